package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝 SDK 的替身 (stand-in, 不是支付宝的代码): 只有 PayUtil 调用的成员。
 * 没有真实的支付宝, pay 总是答复用户取消 (6001, 未支付); 只有测试自己调用 setResultStatus 才会改变答复。
 */
public class PayTask {
	private static final String CANCELED = "6001";
	private static String resultStatus = CANCELED;

	public PayTask(Activity activity) {
	}

	/**
	 * 测试用: 设置之后 pay 答复的结果码, null 恢复为用户取消
	 */
	public static void setResultStatus(String status) {
		resultStatus = status == null ? CANCELED : status;
	}

	/**
	 * 以支付宝的格式答复: resultStatus={码};result={结果};memo={说明}
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Ignores isShowPayLoading and never contacts Alipay, unlike the real SDK.
		String status = resultStatus;
		String result = "9000".equals(status) || "8000".equals(status) ? orderInfo : "";
		String memo = CANCELED.equals(status) ? "用户中途取消" : "";
		return "resultStatus={" + status + "};result={" + result + "};memo={" + memo + "}";
	}
}
