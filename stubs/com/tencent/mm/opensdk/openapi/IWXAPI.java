/*
 * Only a few of the SDK's methods.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * 微信开放 SDK 的替身 (stand-in): 本应用调用的成员。
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	int getWXAppSupportAPI();

	boolean openWXApp();

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
