/*
 * Describes how a pay screen closed: the order id, the pay type, and a success flag that starts
 * false and changes only through setSuccess. The pay type is one of the two constants, or null
 * when no method was picked. The two build methods set the type, and the class is Parcelable,
 * writing and reading its fields in one fixed order.
 */
package com.ixnoza.master.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付页关闭时通过 EventBus 发出的结果; payType 为 null 表示没有选择支付方式
 */
public class PayResult implements Parcelable {
	public static final String ALI_PAY = "aliPay";
	public static final String WX_PAY = "wxPay";

	/** 订单号 */
	private String orderId;
	/** 支付方式 */
	private String payType;
	/** 支付是否成功 */
	private boolean success;

	/**
	 * success is not set here, so it stays false until setSuccess(true) is called.
	 */
	public PayResult(String orderId, String payType) {
		this.orderId = orderId;
		this.payType = payType;
	}

	public static PayResult buildAliPay(String orderId) {
		return new PayResult(orderId, ALI_PAY);
	}

	public static PayResult buildWxPay(String orderId) {
		return new PayResult(orderId, WX_PAY);
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPayType() {
		return payType;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.orderId);
		dest.writeString(this.payType);
		// The boolean is stored as one byte, 1 for true; the reader treats any non-zero byte as
		// true.
		dest.writeByte(this.success ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads orderId, payType, then the success byte, matching the order writeToParcel uses.
	 */
	protected PayResult(Parcel in) {
		this.orderId = in.readString();
		this.payType = in.readString();
		this.success = in.readByte() != 0;
	}

	public static final Parcelable.Creator<PayResult> CREATOR = new Parcelable.Creator<PayResult>() {
		@Override
		public PayResult createFromParcel(Parcel source) {
			return new PayResult(source);
		}

		@Override
		public PayResult[] newArray(int size) {
			return new PayResult[size];
		}
	};
}
