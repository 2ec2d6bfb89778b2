package com.ixnoza.master.comm.http;

/**
 * Byte-level progress of an upload or download.
 */
public interface OkHttpProgressListener {
    /**
     *
     * @param total 文件总字节数
     * @param progress 已上传或下载的字节文件
     */
    public void onProgress(long total, long progress);
}
