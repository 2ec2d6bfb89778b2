/*
 * Reads and writes the "first" boolean in the tm_config preference file through
 * SharedPreferenceUtil.
 */
package com.ixnoza.master.comm;

import android.content.Context;

import com.ixnoza.master.comm.util.SharedPreferenceUtil;

public class SpHelper {
	private static final String configFileName = "tm_config";

	/**
	 * 是否第一次登入
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFirst(Context context) {
		// Passes true as the fallback value, and casts the stored result to Boolean.
		return (Boolean) SharedPreferenceUtil.getPreference(context, configFileName, "first", true);
	}

	/**
	 * 设置是否第一次登入
	 * 
	 * @param context
	 * @param isFirst
	 */
	public static void setFirst(Context context, boolean isFirst) {
		SharedPreferenceUtil.savePreference(context, configFileName, "first", isFirst);
	}
}
