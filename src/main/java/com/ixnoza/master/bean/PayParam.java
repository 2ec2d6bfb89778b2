/*
 * Response shape for a pay request: a nested Result with a status code, error text and Alipay or
 * WeChat payment data.
 */
package com.ixnoza.master.bean;

public class PayParam {
	
	public Result Result;
	
	public static class Result{
		public int result;
		/**错误消息*/
		public String errorMsg;
		/**支付宝支付信息**/
		public String aliPayInfo;
		/**微信支付信息**/
		public WxOrderInfo weixinPayInfo;
	}
}
