/*
 * Process-wide singleton of the monitoring service, created lazily by double-checked locking on a
 * volatile field so concurrent first callers share one instance. Its constructor passes a product
 * id parsed from EnvironmentService, and the current account token as the unionId.
 */
package com.velvatra.monitor;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.accountservice.AccountService;
import com.velvatra.environment.EnvironmentService;

public class MyMonitorService extends BaseMonitorService {
    private static volatile MyMonitorService instance;

    public static MyMonitorService getInstance() {
        AppMethodBeat.i(30733);
        // The volatile read lets the unlocked first check see only a fully built instance, and the
        // second check inside the lock stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (MyMonitorService.class) {
                if (instance == null) {
                    instance = new MyMonitorService();
                }
            }
        }
        AppMethodBeat.o(30733);
        return instance;
    }

    private MyMonitorService() {
        // The token is read once here; if it is empty, BaseMonitorService fetches it again at
        // upload time.
        super(parseProductId(EnvironmentService.getInstance().getBaseUrl()), AccountService.getInstance().getToken());
        AppMethodBeat.i(30734);
        AppMethodBeat.o(30734);
    }

    /**
     * Parses the app type as an integer: EnvironmentService's getBaseUrl gives it, not a URL
     * (HelperEnvironmentService answers "3"). "12" gives 12, and empty, null or non-numeric text
     * gives 0.
     */
    private static int parseProductId(String flavor) {
        AppMethodBeat.i(30735);
        if (TextUtils.isEmpty(flavor)) {
            AppMethodBeat.o(30735);
            return 0;
        } else {
            try {
                int productId = Integer.valueOf(flavor);
                AppMethodBeat.o(30735);
                return productId;
            } catch (Exception e) {
                // 非数字时按0处理
            }
        }
        AppMethodBeat.o(30735);
        return 0;
    }
}
