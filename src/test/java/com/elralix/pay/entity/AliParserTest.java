/*
 * Feeds the parser one answer string made of semicolon-separated key={value} parts and checks the
 * three values it extracts, including an empty result. It also checks that an empty string yields
 * a null status.
 */
package com.elralix.pay.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The Alipay answer decides success (9000), cancel (6001) or failure. */
public class AliParserTest {

    @Test
    public void readsStatusMemoAndResultAndNothingFromAnEmptyAnswer() {
        AliParser parser = new AliParser("resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals("6001", parser.getResultStatus());
        assertEquals("用户中途取消", parser.getMemo());
        assertEquals("", parser.getResult());
        assertNull(new AliParser("").getResultStatus());
    }
}
