/*
 * Home screen built on BaseActivity. Its hooks do nothing, and getLayoutResId returns 0.
 */
package com.ixnoza.master.ui;

import com.ixnoza.master.base.BaseActivity;

/**
 * 主页
 */

public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }

}
