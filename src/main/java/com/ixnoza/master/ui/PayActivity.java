package com.ixnoza.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnoza.master.APP;
import com.ixnoza.master.R;
import com.ixnoza.master.base.BaseActivity;
import com.ixnoza.master.bean.AliOrderInfo;
import com.ixnoza.master.bean.AliPayResult;
import com.ixnoza.master.bean.OrderInfo;
import com.ixnoza.master.bean.PayParam;
import com.ixnoza.master.bean.PayResult;
import com.ixnoza.master.bean.WxPayResult;
import com.ixnoza.master.comm.PayUtil;
import com.ixnoza.master.comm.http.AbsDataCallback;
import com.ixnoza.master.comm.http.OKHttpUtils;
import com.ixnoza.master.comm.http.ParamBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the order with a countdown and pays through Alipay or WeChat Pay. Every finish() posts a
 * PayResult on the EventBus.
 */
public class PayActivity extends BaseActivity {
    private static String TAG = "callSdkPay";
    public static final String ORDER_INFO_ARG = "orderInfo";
    /** 支付服务器地址(协议://主机:端口)的系统属性 */
    public static final String PAY_SERVER_PROPERTY = "pay.server";
    private static final int ALIPAY_MSG_FLAG = 17;
    private static final int UNCHOSEN = -1;
    private static final int ALIPAY_TYPE = 1;
    private static final int WXPAY_TYPE = 2;

    private int payType = UNCHOSEN;

    private ImageButton ivbReturn;
    private TextView tvRemainTime;
    private TextView tvProductName;
    private TextView tvProductPrice;
    private View aliPay;
    private View wxPay;

    private String orderId;
    private String money;
    private long endTime;
    private String productName;
    private PayResult payResult;

    /**
     * Created on the main thread. It receives the Alipay outcome as ALIPAY_MSG_FLAG and also
     * drives countdownRunnable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALIPAY_MSG_FLAG: {
                    AliPayResult aliPayResult = (AliPayResult) msg.obj;
                    String resultStatus = aliPayResult.getResultStatus();
                    // Both "9000" and "8000" count as success. Any other status leaves payResult
                    // unchanged, but the screen still closes.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payResult.setSuccess(true);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        payResult.setSuccess(true);
                    }
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.pay_activity;
    }

    @Override
    protected void initUIComponent() {
        ivbReturn = (ImageButton) findViewById(R.id.ivbReturn);
        tvRemainTime = (TextView) findViewById(R.id.tvRemainTime);
        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);
        aliPay = findViewById(R.id.aliPayLayout);
        wxPay = findViewById(R.id.wxPayLayout);
    }

    @Override
    protected void processLogic() {
        if (!TextUtils.isEmpty(productName)){
            tvProductName.setText(productName);
        }

        if (!TextUtils.isEmpty(money)){
            tvProductPrice.setText(money);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes any pending tick before posting so that repeated resumes never run two countdown
        // chains.
        handler.removeCallbacks(countdownRunnable);
        handler.post(countdownRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void setListener() {
        ivbReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no order info endTime is 0, so every tap is reported as timed out.
                if (endTime - System.currentTimeMillis() <= 0){
                    Toast.makeText(APP.getInstance(),"订单已超时，请重新下单",Toast.LENGTH_LONG).show();
                }else{
                    payType = ALIPAY_TYPE;
                    // payResult is built on tap, before the server call. finish() then reports
                    // this order and channel even if the SDK never answers.
                    payResult = PayResult.buildAliPay(orderId);
                    getPayInfo();
                }
            }
        });

        wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endTime - System.currentTimeMillis() <= 0){
                    Toast.makeText(APP.getInstance(),"订单已超时，请重新下单",Toast.LENGTH_LONG).show();
                }else {
                    payType = WXPAY_TYPE;
                    payResult = PayResult.buildWxPay(orderId);
                    getPayInfo();
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Parcelable parcelable = intent.getParcelableExtra(ORDER_INFO_ARG);
            // Without an OrderInfo the order fields stay null and endTime stays 0. The countdown
            // then shows nothing, and both pay buttons report a timeout.
            if (parcelable == null || !(parcelable instanceof OrderInfo)) {
                return;
            }

            OrderInfo orderInfo = (OrderInfo) parcelable;
            orderId = orderInfo.getOrderId();
            money = orderInfo.getCashMoney();
            productName = orderInfo.getName();
            // The order's end time is in seconds, while currentTimeMillis is in milliseconds.
            // Multiplying by 1000L keeps the product in long arithmetic.
            endTime = orderInfo.getEndTime() * 1000L;
        }
    }

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        super.handleSavedInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }

        // Restores the chosen channel and result so that a WxPayResult arriving after recreation
        // still has a payResult to update.
        payType = savedInstanceState.getInt("payType", UNCHOSEN);
        payResult = savedInstanceState.getParcelable("payResult");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys are written only when set. On restore they fall back to UNCHOSEN and null.
        if (payType != UNCHOSEN){
            outState.putInt("payType",payType);
        }

        if (payResult != null){
            outState.putParcelable("payResult",payResult);
        }
    }

    /**
     * The back button, an Alipay result and a WeChat result all end here. If no payment was
     * started, a PayResult is built from orderId alone.
     */
    @Override
    public void finish() {
        handler.removeCallbacks(countdownRunnable);
        if (payResult == null){
            payResult = new PayResult(orderId,null);
        }
        EventBus.getDefault().post(payResult);
        super.finish();
    }

    private void getPayInfo() {
        // Both buttons stay disabled while the request is in flight so another tap cannot start a
        // second one. Either callback re-enables them unless the activity is finishing.
        aliPay.setEnabled(false);
        wxPay.setEnabled(false);
        showLoading("正在加载...", false);

        // The base URL comes from the pay.server system property, with a fixed default; the path
        // is appended to it.
        String url = System.getProperty(PAY_SERVER_PROPERTY, "http://203.0.113.10:8080") +
                "/WFTravelMaster/jsp/InterfaceService/BusTravel/BusTravelOrderPayRedy.jsp";
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam("OrderID", orderId);
        paramBuilder.addParam("cashMoney", money + "");
        url = paramBuilder.buildGetUrl(url);
        OKHttpUtils.init().asyncGet(url, new AbsDataCallback<PayParam>() {
            @Override
            public void onSuccess(PayParam data) {
                // Callbacks can arrive after the user has left, so UI updates are skipped while
                // finishing.
                if (!PayActivity.this.isFinishing()) {
                    dismissLoading();
                    aliPay.setEnabled(true);
                    wxPay.setEnabled(true);
                    callSdkPay(data);
                }
            }

            @Override
            public void onFailure(String reason, Throwable throwable) {
                Log.d(TAG, "获取支付数据失败\n" + reason);
                if (!PayActivity.this.isFinishing()) {
                    dismissLoading();
                    aliPay.setEnabled(true);
                    wxPay.setEnabled(true);
                    Toast.makeText(APP.getInstance(), "获取支付数据失败，请重试",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayResult resp) {
        payResult.setSuccess(resp.isSuccess);
        finish();
    }

    /**
     * A result of 0 shows the server's errorMsg, 1 starts the SDK for the chosen channel, and any
     * other value does nothing.
     */
    private void callSdkPay(PayParam payParam) {
        if (payParam == null || payParam.Result == null) {
            Log.e(TAG, "支付参数数据为null");
            Toast.makeText(APP.getInstance(), "支付参数无效", Toast.LENGTH_LONG).show();
            return;
        }

        if (payParam.Result.result == 0) {
            Toast.makeText(APP.getInstance(), payParam.Result.errorMsg + "",
                    Toast.LENGTH_LONG).show();
        } else if (payParam.Result.result == 1) {
            if (payType == ALIPAY_TYPE) {
                AliOrderInfo aliOrderInfo = new AliOrderInfo();
                aliOrderInfo.payParam = payParam.Result.aliPayInfo;
                if (TextUtils.isEmpty(aliOrderInfo.payParam)) {
                    Log.e(TAG, "支付宝支付，参数数据为null");
                    Toast.makeText(APP.getInstance(), "支付参数无效", Toast.LENGTH_LONG).show();
                } else {
                    PayUtil.aliPay(PayActivity.this, handler, ALIPAY_MSG_FLAG, aliOrderInfo);
                }
            } else if (payType == WXPAY_TYPE) {
                if (payParam.Result.weixinPayInfo == null) {
                    Log.e(TAG, "微信支付，参数数据为null");
                    Toast.makeText(APP.getInstance(), "支付参数无效", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PayActivity.this, "正在支付，请稍等...", Toast.LENGTH_LONG).show();
                    PayUtil.wxPay(PayActivity.this, payParam.Result.weixinPayInfo);
                }
            }
        }
    }

    /**
     * Ticks once per second while endTime is set and stops itself at expiry. With endTime 0 it
     * shows nothing and never reposts.
     */
    Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            if (endTime > 0) {
                long curTime = System.currentTimeMillis();
                long remainTime = endTime - curTime;
                if (remainTime <= 0) {
                    handler.removeCallbacks(this);
                    tvRemainTime.setText("超过有效支付时间，请重新下单");
                } else {
                    tvRemainTime.setText(String.format("请在%s内完成支付", getNiceTime(remainTime / 1000)));
                    handler.postDelayed(countdownRunnable, 1000);
                }
            }
        }
    };

    /**
     * Takes seconds. Under an hour it returns mm:ss, for example 125 gives "02:05". Otherwise it
     * uses the 时/分/秒 form, for example 3725 gives "01时02分05秒".
     */
    private String getNiceTime(long time) {
        if (time <= 0) {
            return "00:00";
        } else {
            long minute = time / 60;
            if (minute < 60) {
                long second = time % 60;
                return unitFormat(minute) + ":" + unitFormat(second);
            } else {
                long hour = minute / 60;
                minute %= 60;
                long second = time - hour * 3600 - minute * 60;
                return unitFormat(hour) + "时" +
                        unitFormat(minute) + "分" +
                        unitFormat(second) + "秒";
            }
        }
    }

    /**
     * Zero-pads values 0 to 9 to two digits; other values, including negatives, are printed
     * unchanged.
     */
    private static String unitFormat(long i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Long.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
