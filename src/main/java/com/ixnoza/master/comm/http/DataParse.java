package com.ixnoza.master.comm.http;

import okhttp3.Response;

/**
 * 数据解析接口
 * @param <T>
 */
public interface DataParse<T> {
	/**
	 * 根据okhttp解析
	 * @param response
	 * @return
	 */
	public T doParse(Response response);
}
