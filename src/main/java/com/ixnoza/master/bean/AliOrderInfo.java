/*
 * Parcelable holder of Alipay order fields, so an order can travel inside an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the same thirteen strings in the same
 * order. That order is not the declaration order: SignType and sign come right after charset.
 */
package com.ixnoza.master.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Order data for Alipay; only payParam is read by PayUtil.aliPay.
 */
public class AliOrderInfo implements Parcelable {
	/**
	 * service
	 */
	public String service;
	/**
	 * partner
	 */
	public String partner;
	/**
	 * charset
	 */
	public String charset;

	/**
	 * notifyUrl
	 */
	public String notifyUrl;
	/**
	 * 订单号
	 */
	public String outTradeNo;
	/**
	 * 主题
	 */
	public String subject;
	/**
	 * 支付类型
	 */
	public String paymentType;
	/**
	 * 商家卖家Id
	 */
	public String sellerId;
	/**
	 * 金额
	 */
	public String totalFee;
	/**
	 * 描述
	 */
	public String body;

	/** SignType*/
	public String SignType;
	/** sign */
	public String sign;
	/**支付参数*/
	public String payParam;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the wire format: a field added here must be read at the same position in
		// the Parcel constructor.
		dest.writeString(this.service);
		dest.writeString(this.partner);
		dest.writeString(this.charset);
		dest.writeString(this.SignType);
		dest.writeString(this.sign);
		dest.writeString(this.notifyUrl);
		dest.writeString(this.outTradeNo);
		dest.writeString(this.subject);
		dest.writeString(this.paymentType);
		dest.writeString(this.sellerId);
		dest.writeString(this.totalFee);
		dest.writeString(this.body);
		dest.writeString(this.payParam);
		
	}

	public AliOrderInfo() {
	}

	/**
	 * Reads mirror writeToParcel one to one. A mismatch shifts every later field, for example sign
	 * would land in notifyUrl.
	 */
	protected AliOrderInfo(Parcel in) {
		this.service = in.readString();
		this.partner = in.readString();
		this.charset = in.readString();
		this.SignType = in.readString();
		this.sign = in.readString();
		this.notifyUrl = in.readString();
		this.outTradeNo = in.readString();
		this.subject = in.readString();
		this.paymentType = in.readString();
		this.sellerId = in.readString();
		this.totalFee = in.readString();
		this.body = in.readString();
		this.payParam = in.readString();
	}

	/**
	 * Android rebuilds the object from a Parcel through this static CREATOR field.
	 */
	public static final Parcelable.Creator<AliOrderInfo> CREATOR = new Parcelable.Creator<AliOrderInfo>() {
		@Override
		public AliOrderInfo createFromParcel(Parcel source) {
			return new AliOrderInfo(source);
		}

		@Override
		public AliOrderInfo[] newArray(int size) {
			return new AliOrderInfo[size];
		}
	};
}
