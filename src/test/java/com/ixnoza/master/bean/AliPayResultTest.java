/*
 * Checks that resultStatus is found both at the start and at the end of the string, even after a
 * result field containing a semicolon, and that an empty string gives null.
 */
package com.ixnoza.master.bean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AliPayResultTest {

    @Test
    public void readsResultStatusWhereverItStands() {
        assertEquals("9000", new AliPayResult("resultStatus={9000};result={out_trade_no=\"A1\"};memo={}").getResultStatus());
        assertEquals("6001", new AliPayResult("memo={用户中途取消};result={a;b};resultStatus={6001}").getResultStatus());
        assertNull(new AliPayResult("").getResultStatus());
    }
}
