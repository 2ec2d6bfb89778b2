/*
 * Static payment helpers. wxPay copies a WxOrderInfo into a PayReq and sends it through a WeChat
 * API object registered under WX_APPID. isSupportPay checks the installed WeChat API level before
 * paying. aliPay runs the blocking Alipay PayTask on a new thread and posts an AliPayResult to the
 * caller's Handler, tagged with the caller's what code.
 */
package com.ixnoza.master.comm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixnoza.master.bean.AliOrderInfo;
import com.ixnoza.master.bean.AliPayResult;
import com.ixnoza.master.bean.WxOrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayUtil {
	/**
	 * 微信支付
	 * 
	 * @param activity
	 * @param orderInfo
	 */
	public static void wxPay(Activity activity, WxOrderInfo orderInfo) {// 跳转到微信支付页面
		// The app is registered before sendReq on the same API object.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, ThirdPartyParam.WX_APPID, true);
		msgApi.registerApp(ThirdPartyParam.WX_APPID);
		PayReq request = new PayReq();
		request.appId = orderInfo.appId;
		request.partnerId = orderInfo.partnerId;
		request.prepayId = orderInfo.prePayId;
		request.nonceStr = orderInfo.nonceStr;
		request.timeStamp = orderInfo.timestamp;
		request.packageValue = orderInfo.wxpackage;
		request.sign = orderInfo.sign;
		msgApi.sendReq(request);

	}

	public static boolean isSupportPay(Activity activity) {
		boolean flag = true;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, ThirdPartyParam.WX_APPID);
		// 检查当前手机是否支持微信支付
		int wxSdkVersion = msgApi.getWXAppSupportAPI();
		// A level of 0 opens WeChat and still returns true, because the later check also accepts
		// 0. A nonzero level below the first threshold shows a toast and returns false without
		// registering. A level between the two thresholds registers, shows a toast and returns
		// false.
		if (wxSdkVersion == 0) {
			msgApi.openWXApp();
		} else {
			if (wxSdkVersion < 0x21020001) {
				Toast.makeText(activity, "您当前使用的微信版本过低或未安装", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		// 将该app注册到微信
		msgApi.registerApp(ThirdPartyParam.WX_APPID);
		// 检测微信版本是否支持支付
		if (wxSdkVersion == 0 || wxSdkVersion >= 0x22000001) {
			flag = true;
		} else {
			flag = false;
			Toast.makeText(activity, "您当前使用的微信版本过低" + "\n" + "不支付支付功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 支付宝支付
	 * 
	 * @param activity
	 */
	public static void aliPay(final Activity activity, final Handler handler, final int msgWhat, final AliOrderInfo info) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				// pay blocks until the user finishes, so it runs on this worker thread. Only
				// payParam is sent.
				String result = alipay.pay(info.payParam, true);

				// The result reaches whichever thread owns the handler's Looper, with msgWhat
				// letting the caller tell it apart from other messages.
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = new AliPayResult(result);
				handler.sendMessage(msg);
			}
		};

		// 启动支付线程
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
