package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 微信开放 SDK 的替身 (stand-in, 不是微信的代码)。没有真实的微信: 装着的"微信"支持支付,
 * sendReq 像微信那样打开调用方的 wxapi.WXPayEntryActivity, 答复总是用户取消 (-2, 未支付)。
 * 只有测试自己调用 setPayAnswer / setSupportAPI 才会改变答复或版本。
 */
public class WXAPIFactory {
	private static final int ERR_USER_CANCEL = -2;
	/** 支持支付的微信版本 */
	private static final int PAY_SUPPORTED_API = 0x22000001;
	private static final String EXTRA_TYPE = "wx_command_type";
	private static final String EXTRA_ERR_CODE = "wx_err_code";
	private static final String EXTRA_ERR_STR = "wx_err_str";

	private static int errCode = ERR_USER_CANCEL;
	private static String errStr = "用户取消";
	private static int supportAPI = PAY_SUPPORTED_API;

	/** 测试用: 设置之后支付的答复 */
	public static void setPayAnswer(int code, String str) {
		errCode = code;
		errStr = str;
	}

	/** 测试用: 设置装着的微信版本, 0 表示版本未知 */
	public static void setSupportAPI(int api) {
		supportAPI = api;
	}

	/** 测试用: 恢复为未支付的答复和支持支付的版本 */
	public static void reset() {
		setPayAnswer(ERR_USER_CANCEL, "用户取消");
		setSupportAPI(PAY_SUPPORTED_API);
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored here, whereas the SDK uses it to verify the WeChat app's
	 * signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				// True for any non-empty id, and nothing is sent to WeChat.
				return appId != null && appId.length() > 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_TYPE, req.getType());
				intent.putExtra(EXTRA_ERR_CODE, errCode);
				intent.putExtra(EXTRA_ERR_STR, errStr);
				context.startActivity(intent);
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return supportAPI;
			}

			@Override
			public boolean openWXApp() {
				// Returns true but opens nothing.
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Only intents carrying this stub's own extras are recognised, and each one
				// becomes a PayResp.
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
