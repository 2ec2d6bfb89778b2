/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null before
 * that runs.
 */
package com.ixnoza.master;

import android.app.Application;

/**
 * 应用入口, 供没有界面上下文的地方(如提示)使用
 */
public class APP extends Application {
	private static APP instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static APP getInstance() {
		return instance;
	}
}
