/*
 * Polls a condition every 10 ms for up to 500 tries, about 5 seconds. Between checks it runs
 * pending main-looper messages, so callbacks posted to the main thread can fire. The test fails if
 * the condition is still false at the end.
 */
package com.ixnoza.master;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试用: 一边运行主线程的消息, 一边等待其他线程(网络、支付)的结果, 最多 5 秒
 */
public class MainLooper {

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
