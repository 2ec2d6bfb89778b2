package com.ixnoza.master.comm.http;

/**
 * 进度监听
 *
 */
public interface ProgressListener {
	/**
	 * 进度发生变化时触发此函数
	 * @param max 总进度
	 * @param value 当前进度
	 */
	public void onPublishProgress(long max, long value);
	
	/**
	 * 完成时的状态
	 * @param success 
	 * @param msg
	 */
	public void onComplete(boolean success, String msg);
}
