package com.tencent.mm.opensdk.constants;

/**
 * 微信开放 SDK 的替身 (stand-in): 只有本应用用到的常量。
 */
public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
