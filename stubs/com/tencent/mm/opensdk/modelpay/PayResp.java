/*
 * Lacks the SDK's prepayId and extData fields.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信开放 SDK 的替身 (stand-in): 支付的答复。
 */
public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
