/*
 * Checks login state through AccountService and reports it to an optional listener, returning the
 * same answer as a boolean.
 */
package com.ixrovio.userinfo.provider;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.accountservice.AccountService;

public class LoginManager {

    /**
     * A no-op base listener, so callers override only the callback they need.
     */
    public static class SimpleLoginListener implements ILoginListener {
        @Override
        public void onLoggedIn() {
            // do nothing
        }

        @Override
        public void onNotLoggedIn() {
        }
    }

    public interface ILoginListener {
        /**
         * 已经登录
         */
        void onLoggedIn();

        /**
         * 没有登录
         */
        void onNotLoggedIn();
    }


    /**
     * Returns true when logged in. Otherwise it asks AccountService to refresh, calls
     * onNotLoggedIn and returns false. A null listener is allowed and is skipped.
     */
    public static boolean ensureLoggedIn(ILoginListener loginListener) {
        AppMethodBeat.i(5602);
        if (!AccountService.getInstance().isLogin()) {
            AccountService.getInstance().refresh();
            if (loginListener != null) {
                loginListener.onNotLoggedIn();
            }
            AppMethodBeat.o(5602);
            return false;
        } else {
            if (loginListener != null) {
                loginListener.onLoggedIn();
            }
        }
        AppMethodBeat.o(5602);
        return true;
    }
}
