package com.tencent.mm.opensdk.modelbase;

/**
 * 微信开放 SDK 的替身 (stand-in): 发给微信的请求。
 */
public abstract class BaseReq {
	public abstract int getType();
}
