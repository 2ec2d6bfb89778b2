package com.ixnoza.master.comm;

/**
 * 第三方分享/登陆参数
 */
public class ThirdPartyParam {
	/**
	 * 微信appid
	 */
	public static final String WX_APPID = "YOUR_WX_APP_ID";
	
	/**
	 * 当前微信appid
	 */
	public static  String wx_current_id = WX_APPID;
}
