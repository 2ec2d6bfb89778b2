/*
 * Robolectric tests that run SplashActivity past its 1.5-second delay and check which screen it
 * starts next. A first launch opens GuideActivity and clears the SpHelper first-launch flag, and a
 * later launch opens MainActivity. Both tests share the launch helper, which also asserts that the
 * splash finishes itself.
 */
package com.ixnoza.master.ui;

import android.content.Intent;
import android.os.Looper;

import com.ixnoza.master.APP;
import com.ixnoza.master.comm.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** 启动页停留 1.5 秒后打开的界面 */
    private Intent launch() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Runs the main-looper tasks due within 1.5 seconds, so the splash's delayed step happens
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensGuideAndRecordsIt() {
        assertTrue(SpHelper.isFirst(APP.getInstance()));
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SpHelper.isFirst(APP.getInstance()));
    }

    @Test
    public void laterLaunchOpensMainScreen() {
        // The first launch uses up the first-launch flag, so the second launch goes to the main
        // screen.
        launch();
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(main.get().getWindow().getDecorView().isShown());
    }
}
