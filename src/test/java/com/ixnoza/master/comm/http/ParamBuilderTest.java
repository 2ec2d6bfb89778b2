/*
 * Checks order and encoding: the space becomes +, & becomes %26, and the currency character
 * becomes its UTF-8 bytes. The URL has no ?, so the first pair joins with ?.
 */
package com.ixnoza.master.comm.http;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ParamBuilderTest {

    @Test
    public void appendsParamsInOrderEncodedAsUtf8() {
        ParamBuilder builder = new ParamBuilder();
        builder.addParam("OrderID", "A 1&2");
        builder.addParam("cashMoney", "35.5元");
        assertEquals("http://h/p.jsp?OrderID=A+1%262&cashMoney=35.5%E5%85%83", builder.buildGetUrl("http://h/p.jsp"));
    }
}
