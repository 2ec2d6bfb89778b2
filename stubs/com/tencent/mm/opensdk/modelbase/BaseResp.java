package com.tencent.mm.opensdk.modelbase;

/**
 * 微信开放 SDK 的替身 (stand-in): 微信的答复, errCode 0 为成功。
 */
public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
