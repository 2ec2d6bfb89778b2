/*
 * Launch screen that waits 1.5 seconds, then opens the guide on first launch and the main screen
 * afterwards.
 */
package com.ixnoza.master.ui;

import android.content.Intent;
import android.os.Handler;

import com.ixnoza.master.R;
import com.ixnoza.master.base.BaseActivity;
import com.ixnoza.master.comm.SpHelper;

/**
 * 启动页
 */

public class SplashActivity extends BaseActivity {

    private boolean isFirst = false;
    private Handler handler = new Handler();
    @Override
    protected int getLayoutResId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {
        // Read once here, before the delay, so the runnable uses the value from launch.
        isFirst = SpHelper.isFirst(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (isFirst){
                    //第一次进入
                    intent = new Intent(SplashActivity.this, GuideActivity.class);
                    // Cleared only on the guide route, so every later launch goes straight to
                    // MainActivity.
                    SpHelper.setFirst(SplashActivity.this, false);

                }else{
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }
                startActivity(intent);
                // Finishing keeps the splash out of the back stack.
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending runnable if the screen closes within 1500 ms, so no next screen opens
        // after it is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }

}
