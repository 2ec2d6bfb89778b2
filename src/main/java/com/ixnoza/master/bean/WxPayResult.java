package com.ixnoza.master.bean;

/**
 * Outcome of a WeChat payment.
 */
public class WxPayResult {
	/**错误消息**/
	public String cause;
	/**错误码**/
	public int code;
	/**支付是否成功**/
	public boolean isSuccess;
}
