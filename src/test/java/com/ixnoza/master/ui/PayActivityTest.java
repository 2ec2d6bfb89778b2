/*
 * Drives PayActivity end to end under Robolectric against a local PayServer. setUp passes the
 * server's address to PayActivity through a system property and registers the test on EventBus.
 * Every PayResult the screen posts is recorded in posting order. open builds an OrderInfo whose
 * deadline is now plus the given seconds and starts the screen. tearDown destroys every opened
 * screen, unregisters, stops the server and resets PayTask's result status and WXAPIFactory, so
 * settings from one test do not carry into the next.
 */
package com.ixnoza.master.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixnoza.master.APP;
import com.ixnoza.master.MainLooper;
import com.ixnoza.master.R;
import com.ixnoza.master.bean.OrderInfo;
import com.ixnoza.master.bean.PayResult;
import com.ixnoza.master.comm.PayUtil;
import com.ixnoza.master.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import payserver.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private PayServer server;
    /**
     * Every screen started by open, so tearDown can take each one to destroyed.
     */
    private final List<ActivityController<PayActivity>> opened = new ArrayList<>();
    private final List<PayResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed in, and getPort gives the port actually in use for the property.
        server = new PayServer(0);
        System.setProperty(PayActivity.PAY_SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        // Registration is needed for onPayResult to receive the posted PayResult events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        for (ActivityController<PayActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        server.stop();
        PayTask.setResultStatus(null);
        WXAPIFactory.reset();
    }

    @Subscribe
    public void onPayResult(PayResult result) {
        results.add(result);
    }

    private ActivityController<PayActivity> open(String orderId, long secondsLeft) {
        // endTime is in seconds, so the millisecond clock is divided by 1000; secondsLeft 3 gives
        // a deadline three seconds from now.
        OrderInfo order = new OrderInfo(orderId, "长途汽车票", "35.50",
                System.currentTimeMillis() / 1000 + secondsLeft);
        Intent intent = new Intent(APP.getInstance(), PayActivity.class).putExtra(PayActivity.ORDER_INFO_ARG, order);
        // setup() takes the screen through create, start and resume, so the order is already shown
        // when this returns.
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    private static String text(PayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void payScreenShowsOrderCountsDownAndCloses() throws Exception {
        PayActivity pay = open("A100", 3).get();
        assertEquals("长途汽车票", text(pay, R.id.tvProductName));
        assertEquals("35.50", text(pay, R.id.tvProductPrice));
        // Depending on how far into the current second the screen opened, 1 to 3 seconds remain,
        // shown as mm:ss under an hour.
        assertTrue(text(pay, R.id.tvRemainTime).matches("请在00:0[1-3]内完成支付"));

        // The deadline comes from the wall clock, so real time must pass; idling then lets the
        // next countdown tick run and show the expired text.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("超过有效支付时间，请重新下单", text(pay, R.id.tvRemainTime));
        // After the deadline, a pay click shows a timeout toast instead of starting payment.
        pay.findViewById(R.id.wxPayLayout).performClick();
        assertEquals("订单已超时，请重新下单", ShadowToast.getTextOfLatestToast());

        // The return button closes the screen and posts exactly one PayResult, with no pay type
        // and success false.
        pay.findViewById(R.id.ivbReturn).performClick();
        assertTrue(pay.isFinishing());
        assertEquals(1, results.size());
        assertEquals("A100", results.get(0).getOrderId());
        assertNull(results.get(0).getPayType());
        assertFalse(results.get(0).isSuccess());
    }

    @Test
    public void countdownBeyondAnHourShowsHoursMinutesSeconds() {
        PayActivity pay = open("A101", 2 * 3600).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two hours minus the seconds that passed gives 01:59:5x; at an hour or more the text
        // switches to hours, minutes and seconds.
        assertTrue(text(pay, R.id.tvRemainTime).matches("请在01时59分5\\d秒内完成支付"));
    }

    @Test
    public void alipayClosesUnpaidByDefaultAndPaidOn9000Or8000() throws Exception {
        PayActivity pay = open("A200", 600).get();
        pay.findViewById(R.id.aliPayLayout).performClick();
        // Both pay buttons are disabled while the pay request runs.
        assertFalse(pay.findViewById(R.id.aliPayLayout).isEnabled());
        assertFalse(pay.findViewById(R.id.wxPayLayout).isEnabled());
        // The loading dialog is added through the fragment manager, so pending transactions must
        // run before it shows.
        pay.getSupportFragmentManager().executePendingTransactions();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no status set, the Alipay answer is neither 9000 nor 8000, so the screen closes
        // with success false.
        MainLooper.waitFor(pay::isFinishing);
        assertEquals(PayResult.ALI_PAY, results.get(0).getPayType());
        assertFalse(results.get(0).isSuccess());

        // Both 9000 and 8000 must close the screen with success true.
        for (String status : new String[]{"9000", "8000"}) {
            PayTask.setResultStatus(status);
            PayActivity paid = open("A201", 600).get();
            paid.findViewById(R.id.aliPayLayout).performClick();
            MainLooper.waitFor(paid::isFinishing);
            assertTrue(results.get(results.size() - 1).isSuccess());
        }
    }

    /**
     * Clicks WeChat pay, waits until the screen starts WXPayEntryActivity, then runs that entry
     * with the started Intent. It checks that both screens finish and returns the last PayResult,
     * which must be a WeChat one.
     */
    private PayResult payByWeChat() throws Exception {
        PayActivity pay = open("A300", 600).get();
        pay.findViewById(R.id.wxPayLayout).performClick();
        Intent[] answer = new Intent[1];
        // The assignment inside the lambda keeps the started Intent for use after the wait.
        MainLooper.waitFor(() -> (answer[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        // Building the entry with that Intent lets it hand the Intent to the SDK, which answers
        // through onResp and finishes the entry.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(pay.isFinishing());
        PayResult result = results.get(results.size() - 1);
        assertEquals(PayResult.WX_PAY, result.getPayType());
        return result;
    }

    @Test
    public void weChatAnswersThroughEntryActivity() throws Exception {
        // With no answer set, the pay fails; setPayAnswer(0, null) makes errCode 0, which the
        // entry activity posts as success.
        assertFalse(payByWeChat().isSuccess());
        WXAPIFactory.setPayAnswer(0, null);
        assertTrue(payByWeChat().isSuccess());
    }

    @Test
    public void weChatTooOldIsRefused() {
        PayActivity pay = open("A301", 600).get();
        // Supported with the default setting; each setSupportAPI value below makes isSupportPay
        // return false with the toast asserted right after it.
        assertTrue(PayUtil.isSupportPay(pay));
        WXAPIFactory.setSupportAPI(0x21020000);
        assertFalse(PayUtil.isSupportPay(pay));
        assertEquals("您当前使用的微信版本过低或未安装", ShadowToast.getTextOfLatestToast());
        WXAPIFactory.setSupportAPI(0x21020001);
        assertFalse(PayUtil.isSupportPay(pay));
        assertEquals("您当前使用的微信版本过低\n不支付支付功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payDataErrorsKeepTheScreenOpen() throws Exception {
        // An empty order id makes the Alipay click fail with a toast, and the screen stays open.
        ActivityController<PayActivity> controller = open("", 600);
        controller.get().findViewById(R.id.aliPayLayout).performClick();
        MainLooper.waitFor(() -> "订单号不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // recreate rebuilds the screen as on a configuration change; the first PayResult, posted
        // on return, is expected to carry the pay type picked before recreation.
        controller.recreate().get().findViewById(R.id.ivbReturn).performClick();
        assertEquals(PayResult.ALI_PAY, results.get(0).getPayType());

        MockWebServer mock = new MockWebServer();
        // Three queued answers: result 1 with an empty aliPayInfo, then result 1 with no pay data,
        // then a 500.
        mock.enqueue(new MockResponse().setBody("{\"Result\":{\"result\":1,\"aliPayInfo\":\"\"}}"));
        mock.enqueue(new MockResponse().setBody("{\"Result\":{\"result\":1}}"));
        mock.enqueue(new MockResponse().setResponseCode(500));
        mock.start();
        // Later screens read this property, so only the screen opened after this line uses the
        // mock server.
        System.setProperty(PayActivity.PAY_SERVER_PROPERTY, "http://127.0.0.1:" + mock.getPort());
        PayActivity pay = open("A400", 600).get();
        // The Alipay click takes the first answer and the WeChat click the second; both are
        // rejected as invalid pay parameters.
        for (int id : new int[]{R.id.aliPayLayout, R.id.wxPayLayout}) {
            // Cleared so waitFor cannot match the toast left by the previous click.
            ShadowToast.reset();
            pay.findViewById(id).performClick();
            MainLooper.waitFor(() -> "支付参数无效".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The first pass gets the 500, and the second cannot connect after shutdown; both show the
        // retry toast and re-enable the buttons.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                mock.shutdown();
            }
            ShadowToast.reset();
            pay.findViewById(R.id.aliPayLayout).performClick();
            MainLooper.waitFor(() -> "获取支付数据失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(pay.findViewById(R.id.aliPayLayout).isEnabled());
            assertTrue(pay.findViewById(R.id.wxPayLayout).isEnabled());
        }
        // Data errors leave the screen open for another attempt.
        assertFalse(pay.isFinishing());
    }
}
