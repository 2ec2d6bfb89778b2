/*
 * Pulls only the resultStatus code out of an Alipay result string and ignores the other fields.
 */
package com.ixnoza.master.bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝 pay 返回的结果串, 形如 resultStatus={9000};result={...};memo={...}
 */
public class AliPayResult {
	/**
	 * Group 1 takes everything between the braces, so resultStatus={9000} gives 9000; find()
	 * locates the key anywhere in the string.
	 */
	private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

	/** 结果码, 9000 成功, 8000 处理中 */
	private String resultStatus;

	/**
	 * A null string or one without the key leaves resultStatus null.
	 */
	public AliPayResult(String rawResult) {
		if (rawResult != null) {
			Matcher matcher = RESULT_STATUS.matcher(rawResult);
			if (matcher.find()) {
				resultStatus = matcher.group(1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
