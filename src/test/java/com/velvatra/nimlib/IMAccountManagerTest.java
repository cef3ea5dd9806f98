/*
 * Calls login on the IMAccountManager singleton and reads the result in several ways: its request
 * callback, isLogined and getLoginStatus, and either a status observer or a LoginCallBack. Each
 * test idles Robolectric's main looper before asserting, then removes what it installed on the
 * shared manager. With a secret the code is 200 and the last state LOGINED. With a null secret the
 * code is 302, the failure message contains it, and the state is UNLOGIN.
 */
package com.velvatra.nimlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvatra.imservice.base.BaseIMLoginInfo;
import com.velvatra.imservice.constant.StatusCodeEnum;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.imservice.sdk.RequestCallbackWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The IM service facade's account manager logs in on the IM SDK and reports the state. */
@RunWith(RobolectricTestRunner.class)
public class IMAccountManagerTest {

    @Test
    public void loginReportsTheAccountAndTheLoggedInState() {
        IMAccountManager manager = IMAccountManager.getInstance();
        List<StatusCodeEnum> states = new ArrayList<>();
        IMObserver<StatusCodeEnum> observer = states::add;
        // true adds the observer; the same call with false, below, removes it.
        manager.observeLoginStatus(observer, true);
        // One-element arrays let the anonymous callback hand its values back, because Java
        // captures only effectively final locals.
        int[] code = {0};
        BaseIMLoginInfo[] info = {null};
        manager.login("acc1", "secret").setCallback(new RequestCallbackWrapper<BaseIMLoginInfo>() {
            @Override
            public void onResult(int c, BaseIMLoginInfo result, Throwable exception) {
                code[0] = c;
                info[0] = result;
            }
        });
        // Idling the main looper delivers the posted login results before the asserts.
        ShadowLooper.idleMainLooper();
        manager.observeLoginStatus(observer, false);

        assertEquals(200, code[0]);
        assertTrue(info[0].success);
        assertEquals("acc1", info[0].account);
        assertTrue(manager.isLogined());
        // Only the last recorded state is checked.
        assertEquals(StatusCodeEnum.LOGINED, states.get(states.size() - 1));
    }

    @Test
    public void loginWithoutSecretFailsWithTheTokenCodeAndLeavesTheAccountLoggedOut() {
        IMAccountManager manager = IMAccountManager.getInstance();
        int[] code = {0};
        Exception[] failure = {null};
        manager.setLoginCallback(new com.velvatra.imservice.login.LoginCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception e) {
                failure[0] = e;
            }
        });
        manager.login("acc1", null).setCallback(new RequestCallbackWrapper<BaseIMLoginInfo>() {
            @Override
            public void onResult(int c, BaseIMLoginInfo result, Throwable exception) {
                code[0] = c;
            }
        });
        ShadowLooper.idleMainLooper();
        manager.setLoginCallback(null);

        assertEquals(302, code[0]);
        // The code from the request callback must also appear in the failure's message.
        assertTrue(failure[0].getMessage().contains("302"));
        assertFalse(manager.isLogined());
        assertEquals(StatusCodeEnum.UNLOGIN, manager.getLoginStatus());
    }
}
