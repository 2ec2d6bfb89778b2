/*
 * Parcelable holder of WeChat pay order fields, passed between components as seven strings.
 * writeToParcel and the Parcel constructor must keep the same field order, because the Parcel
 * stores values by position, not by name.
 */
package com.ixnoza.master.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WeChat pay order fields, copied one to one into a PayReq by PayUtil.wxPay.
 */
public class WxOrderInfo  implements Parcelable{

	/** appId*/
	public String appId;
	/** partnerId*/
	public String partnerId;
	/** prePayId*/
	public String prePayId;
	/** wxpackage*/
	public String wxpackage;
	/** nonceStr*/
	public String nonceStr;
	/** timestamp*/
	public String timestamp;
	/** sign*/
	public String sign;
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here is the wire format and must match the constructor below.
		dest.writeString(this.appId);
		dest.writeString(this.partnerId);
		dest.writeString(this.prePayId);
		dest.writeString(this.wxpackage);
		dest.writeString(this.nonceStr);
		dest.writeString(this.timestamp);
		dest.writeString(this.sign);
	}

	public WxOrderInfo() {
	}

	/**
	 * Reads in exactly the write order. Adding a field means adding it to both methods at the same
	 * position.
	 */
	protected WxOrderInfo(Parcel in) {
		this.appId = in.readString();
		this.partnerId = in.readString();
		this.prePayId = in.readString();
		this.wxpackage = in.readString();
		this.nonceStr = in.readString();
		this.timestamp = in.readString();
		this.sign = in.readString();
	}

	/**
	 * Static CREATOR that Android uses to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<WxOrderInfo> CREATOR = new Parcelable.Creator<WxOrderInfo>() {
		@Override
		public WxOrderInfo createFromParcel(Parcel source) {
			return new WxOrderInfo(source);
		}

		@Override
		public WxOrderInfo[] newArray(int size) {
			return new WxOrderInfo[size];
		}
	};
}
