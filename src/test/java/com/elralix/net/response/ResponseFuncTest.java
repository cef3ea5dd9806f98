/*
 * Plain JUnit tests of ResponseFunc.apply on hand-built ResponseResult envelopes. Code "8000" with
 * data returns that same data object. Code "9011" throws an ApiException carrying the code, msg,
 * ext and data. "8000" without data throws too.
 */
package com.elralix.net.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elralix.net.bean.ResponseResult;
import com.elralix.net.exception.ApiException;

import org.junit.Test;

import java.util.Collections;

/** The pay queries unwrap the server's envelope; failures carry code, ext and data on. */
public class ResponseFuncTest {

    /**
     * Builds an envelope whose msg is "msg " plus the code and whose ext holds popupTip set to
     * "true". Each field can then be traced into the exception.
     */
    private static <T> ResponseResult<T> result(String code, T data) {
        ResponseResult<T> result = new ResponseResult<>();
        result.code = code;
        result.msg = "msg " + code;
        result.data = data;
        result.ext = Collections.singletonMap("popupTip", "true");
        return result;
    }

    @Test
    public void successGivesTheDataAndAFailureCodeBecomesAnApiException() throws Exception {
        Object data = new Object();
        assertSame(data, new ResponseFunc<>().apply(result("8000", data)));
        try {
            new ResponseFunc<>().apply(result("9011", data));
            fail();
        } catch (ApiException e) {
            assertEquals("9011", e.getCode());
            assertEquals("msg 9011", e.getMessage());
            assertEquals("true", e.ext.get("popupTip"));
            // assertSame shows that the exception carries the same data object, not a copy.
            assertSame(data, e.getObject());
        }
    }

    @Test
    public void successWithoutDataIsDeliveredAsAnErrorWithTheSuccessCode() throws Exception {
        try {
            // Null data with the success code is still an error: the ApiException keeps code
            // "8000" and carries no object.
            new ResponseFunc<>().apply(result("8000", null));
            fail();
        } catch (ApiException e) {
            assertEquals("8000", e.getCode());
            assertNull(e.getObject());
        }
    }
}
