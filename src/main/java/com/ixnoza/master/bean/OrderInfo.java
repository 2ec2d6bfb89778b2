/*
 * Carries one order's id, name, amount and deadline as a Parcelable, so it can travel in an Intent
 * extra. The public constructor and the Parcel constructor fill the same four fields.
 */
package com.ixnoza.master.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待支付的订单, 由调用方放进 PayActivity 的 orderInfo 参数
 */
public class OrderInfo implements Parcelable {
	/** 订单号 */
	private String orderId;
	/** 商品名称 */
	private String name;
	/** 金额 */
	private String cashMoney;
	/** 支付截止时间, 自 1970 年起的秒数 */
	private long endTime;

	public OrderInfo(String orderId, String name, String cashMoney, long endTime) {
		this.orderId = orderId;
		this.name = name;
		this.cashMoney = cashMoney;
		this.endTime = endTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getName() {
		return name;
	}

	public String getCashMoney() {
		return cashMoney;
	}

	public long getEndTime() {
		return endTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the reads in the Parcel constructor, or fields come back
		// shifted into the wrong members.
		dest.writeString(this.orderId);
		dest.writeString(this.name);
		dest.writeString(this.cashMoney);
		dest.writeLong(this.endTime);
	}

	/**
	 * Reads three strings, then the long, in the same order writeToParcel wrote them.
	 */
	protected OrderInfo(Parcel in) {
		this.orderId = in.readString();
		this.name = in.readString();
		this.cashMoney = in.readString();
		this.endTime = in.readLong();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild an OrderInfo, or an array of them,
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel source) {
			return new OrderInfo(source);
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};
}
