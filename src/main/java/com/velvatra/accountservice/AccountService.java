/*
 * Singleton front for the IAccountService implementation found through ARouter. Every query and
 * action is forwarded to that implementation. After login, logout or update, it posts a message to
 * a main-thread Handler, which notifies the registered AccountListeners. Adding and removing
 * listeners go through the same Handler, so the listener set changes only on the main thread, in
 * order with events queued before it. Listeners are therefore notified later, on the main thread,
 * not inside the forwarded call.
 */
package com.velvatra.accountservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.HashSet;

public class AccountService implements IAccountService {
    /**
     * Message codes read by handleMessage; each code selects one switch case.
     */
    private static final int LOGIN_WHAT = 1;
    private static final int LOGOUT_WHAT = 2;
    private static final int UPDATED_WHAT = 3;
    private static final int ADD_LISTENER_WHAT = 4;
    private static final int REMOVE_LISTENER_WHAT = 5;
    /**
     * Looked up once in the constructor; every later delegated call uses this same reference.
     */
    private final IAccountService accountService;

    private static class Inner {
        private static AccountService instance;

        static {
            AppMethodBeat.i(18472);
            instance = new AccountService();
            AppMethodBeat.o(18472);
        }
    }

    public static AccountService getInstance() {
        AppMethodBeat.i(18474);
        AccountService instance = Inner.instance;
        AppMethodBeat.o(18474);
        return instance;
    }

    /**
     * Bound to the main Looper, so handleMessage runs on the main thread whichever thread sent the
     * message.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AppMethodBeat.i(18471);
            switch (msg.what) {
                case LOGIN_WHAT:
                    // Iterating the HashSet is valid because adds and removes also run in this
                    // handler, never during the loop. A callback that calls addListener only
                    // queues a message.
                    for (AccountListener accountListener : listeners) {
                        accountListener.onLogin(AccountService.this, (LoginType) msg.obj);
                    }

                    break;

                case LOGOUT_WHAT:
                    for (AccountListener accountListener : listeners) {
                        accountListener.onLogout(AccountService.this);
                    }

                    break;

                case UPDATED_WHAT:
                    for (AccountListener accountListener : listeners) {
                        accountListener.onUpdated(AccountService.this);
                    }

                    break;

                case ADD_LISTENER_WHAT:
                    // A listener added twice is stored once, so it is notified once per event.
                    listeners.add((AccountListener) msg.obj);

                    break;

                case REMOVE_LISTENER_WHAT:
                    // Removing a listener that is not registered has no effect.
                    listeners.remove(msg.obj);
                    break;
            }
            AppMethodBeat.o(18471);
        }
    };

    /**
     * Touched only in the constructor and the handler. HashSet order makes the notification order
     * unspecified.
     */
    private HashSet<AccountListener> listeners;

    /**
     * Empty; setup happens in the private constructor instead.
     */
    @Override
    public void init(Context context){

    }

    private AccountService() {
        AppMethodBeat.i(18473);
        listeners = new HashSet<>();
        accountService = ARouter.getInstance().navigation(IAccountService.class);
        AppMethodBeat.o(18473);
    }

    @Override
    public boolean isLogin() {
        AppMethodBeat.i(18475);
        boolean isLogin = accountService.isLogin();
        AppMethodBeat.o(18475);
        return isLogin;
    }

    @Override
    public void refresh() {
        AppMethodBeat.i(18476);
        accountService.refresh();
        AppMethodBeat.o(18476);
    }

    @Override
    public void login(Object entrance, LoginType type) {
        AppMethodBeat.i(18477);
        accountService.login(entrance, type);
        // The type travels in msg.obj and is cast back to LoginType in handleMessage. Listeners
        // run on the main thread rather than inside this call.
        Message.obtain(handler, LOGIN_WHAT, type).sendToTarget();
        AppMethodBeat.o(18477);
    }

    @Override
    public void logout() {
        AppMethodBeat.i(18478);
        accountService.logout();
        // Logout and update carry no payload; listeners receive only this service.
        Message.obtain(handler, LOGOUT_WHAT).sendToTarget();
        AppMethodBeat.o(18478);
    }

    @Override
    public void update(Object entrance) {
        AppMethodBeat.i(18479);
        accountService.update(entrance);
        Message.obtain(handler, UPDATED_WHAT).sendToTarget();
        AppMethodBeat.o(18479);
    }

    @Override
    public String getUid() {
        AppMethodBeat.i(18480);
        String token = accountService.getUid();
        AppMethodBeat.o(18480);
        return token;
    }

    @Override
    public String getToken() {
        AppMethodBeat.i(18481);
        String token = accountService.getToken();
        AppMethodBeat.o(18481);
        return token;
    }

    @Override
    public <T> T getService(Class<? extends T> clazz) {
        AppMethodBeat.i(18482);
        T service = accountService.getService(clazz);
        AppMethodBeat.o(18482);
        return service;
    }

    public void addListener(AccountListener l) {
        AppMethodBeat.i(18483);
        // Registration is queued, not applied at once. An event already queued before this call
        // skips l, while events posted after it reach l.
        Message.obtain(handler, ADD_LISTENER_WHAT, l).sendToTarget();
        AppMethodBeat.o(18483);
    }

    public void removeListener(AccountListener l) {
        AppMethodBeat.i(18484);
        // Removal is queued as well, so events already waiting in the queue are still delivered to
        // l.
        Message.obtain(handler, REMOVE_LISTENER_WHAT, l).sendToTarget();
        AppMethodBeat.o(18484);
    }
}
