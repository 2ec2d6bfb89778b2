/*
 * Receives callbacks from the WeChat SDK. onCreate hands its launch Intent to the SDK, which calls
 * onResp. For a pay response, onResp posts a WxPayResult built from the error code and text to the
 * default EventBus. The screen finishes after any response.
 */
package com.ixnoza.master.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ixnoza.master.bean.WxPayResult;
import com.ixnoza.master.comm.ThirdPartyParam;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页: 微信支付完成后打开此页, 结果以 WxPayResult 通过 EventBus 交给 PayActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created with the app id from ThirdPartyParam and is used only to parse
        // this Intent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, ThirdPartyParam.WX_APPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxPayResult result = new WxPayResult();
            result.code = resp.errCode;
            result.cause = resp.errStr;
            // Only errCode 0 counts as success; any other code, such as a cancel, is posted with
            // isSuccess false.
            result.isSuccess = resp.errCode == 0;
            EventBus.getDefault().post(result);
        }
        // Runs for every response type, not only pay, so the screen does not stay open after a
        // callback.
        finish();
    }
}
