/*
 * Exposes account state to Doric scripts and pushes account events back to them. Each plugin
 * instance registers itself as an AccountListener when created and unregisters on teardown.
 * Scripts register callback ids through addAccountListener, and every login, logout or update
 * event resolves all stored callback promises with a JSON object whose event field names the
 * change.
 */
package com.velvatra.doric.common;

import com.github.pengfeizhou.jscore.JSONBuilder;
import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.accountservice.AccountListener;
import com.velvatra.accountservice.AccountService;
import com.velvatra.accountservice.IAccountService;
import com.velvatra.accountservice.LoginType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

@DoricPlugin(name = "account")
public class DoricAccountPlugin extends DoricJavaPlugin implements AccountListener {

    /**
     * Keyed by the script's callback id; registering the same id again replaces the earlier
     * promise, so each id gets one notification per event.
     */
    private Map<String, DoricPromise> promiseHashMap;

    public DoricAccountPlugin(DoricContext doricContext) {
        super(doricContext);
        promiseHashMap = new ConcurrentHashMap<>();
        AccountService.getInstance().addListener(this);
    }

    /**
     * 获取登录信息
     */
    @DoricMethod
    public void getUserInfo(DoricPromise promise) {
        // Resolves with whatever the account service returns for the JSONObject type at the moment
        // of the call.
        promise.resolve(new JavaValue(AccountService.getInstance().getService(JSONObject.class)));
    }

    /**
     * 是否登录
     */
    @DoricMethod
    public void isLogin(DoricPromise promise) {
        promise.resolve(new JavaValue(AccountService.getInstance().isLogin()));
    }

    /**
     * 拉取登录信息
     */
    @DoricMethod
    public void login(DoricPromise promise) {
        // Resolves as soon as refresh returns, without waiting for a result; changed data reaches
        // scripts through the registered listener promises.
        AccountService.getInstance().refresh();
        promise.resolve();
    }

    /**
     * 退出登录
     */
    @DoricMethod
    public void logout(DoricPromise promise) {
        AccountService.getInstance().logout();
        promise.resolve();
    }

    /**
     * 监听账号信息变更
     * @param accountEventId 唯一键，用于移除监听
     */
    @DoricMethod
    public void addAccountListener(String accountEventId, DoricPromise promise) {
        // Builds a promise bound to this context that uses the script's id as its callback id, so
        // later events can be delivered to that callback, separate from the one-shot promise of
        // this call.
        DoricPromise doricPromise = new DoricPromise(getDoricContext(), accountEventId);
        promiseHashMap.put(accountEventId, doricPromise);
        promise.resolve(new JavaValue(accountEventId));
    }

    @DoricMethod
    public void removeAccountListener(String accountEventId, DoricPromise promise) {
        // Removing an unknown id changes nothing and still resolves.
        promiseHashMap.remove(accountEventId);
        promise.resolve();
    }

    @Override
    public void onLogin(IAccountService service, LoginType loginType) {
        //登录成功
        for (DoricPromise promise : promiseHashMap.values()) {
            // Login and update payloads carry userInfo read from the service passed to the
            // callback; logout carries only the event name.
            promise.resolve(new JavaValue(new JSONBuilder().
                    a("event", "login").a("userInfo", service.getService(JSONObject.class)).a()));
        }
    }

    @Override
    public void onLogout(IAccountService api) {
        //退出登录
        for (DoricPromise promise : promiseHashMap.values()) {
            promise.resolve(new JavaValue(new JSONBuilder().
                    a("event", "logout").a()));
        }
    }

    @Override
    public void onUpdated(IAccountService service) {
        //更新数据
        for (DoricPromise promise : promiseHashMap.values()) {
            promise.resolve(new JavaValue(new JSONBuilder().
                    a("event", "update").a("userInfo", service.getService(JSONObject.class)).a()));
        }
    }

    @Override
    public void onTearDown() {
        super.onTearDown();
        // Unregisters after the base teardown so the shared account service stops calling into
        // this released plugin.
        AccountService.getInstance().removeListener(this);
    }
}
