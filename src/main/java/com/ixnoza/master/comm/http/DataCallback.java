package com.ixnoza.master.comm.http;

/**
 * 数据回调函数接口
 * @param <T>
 */
public interface DataCallback<T> {
	/**
	 * 失败
	 * @param msg 错误信息
	 * @param cause 原因
	 */
	public void onFailure(String msg,Throwable cause);
	/**
	 * 成功
	 * @param response
	 */
	public void onSuccess(T response);
}
