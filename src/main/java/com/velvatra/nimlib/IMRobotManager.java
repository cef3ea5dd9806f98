/*
 * Wraps the NIM SDK robot service behind IRobotManager and converts every SDK robot model into the
 * app's NimRobotInfo or RobotChangedNotify through ConvertUtils. Lookup methods call the SDK
 * synchronously and return converted results. fetchRobots instead returns an InvocationFutureImpl
 * that the SDK callback completes later. observeRobotChange records each app observer together
 * with the SDK observer created for it, so that exact SDK observer can be unregistered later. A
 * single private-constructor instance is handed out, so every caller shares the same observer map.
 */
package com.velvatra.nimlib;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.robot.RobotService;
import com.netease.nimlib.sdk.robot.RobotServiceObserve;
import com.velvatra.imservice.base.IRobotManager;
import com.velvatra.imservice.model.NimRobotInfo;
import com.velvatra.imservice.model.RobotChangedNotify;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.imservice.sdk.InvocationFuture;
import com.velvatra.nimlib.common.InvocationFutureImpl;
import com.velvatra.nimlib.utils.ConvertUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IMRobotManager implements IRobotManager {


    /**
     * Holder-class idiom: the JVM creates the instance once, on first use of getInstance.
     */
    private static class Inner {
        private static final IMRobotManager INSTANCE;

        static {
            AppMethodBeat.i(1073);
            INSTANCE = new IMRobotManager();
            AppMethodBeat.o(1073);
        }
    }

    @Override
    public List<NimRobotInfo> getAllRobots() {
        AppMethodBeat.i(1076);
        // The SDK list is converted to app-side models before it is returned, so callers never
        // handle SDK robot types.
        List<NimRobotInfo> list = ConvertUtils.toRobotInfoList(NIMClient.getService(RobotService.class).getAllRobots());
        AppMethodBeat.o(1076);
        return list;
    }

    @Override
    public NimRobotInfo getRobotInfo(String account) {
        AppMethodBeat.i(1078);
        NimRobotInfo info = ConvertUtils.toRobotInfo(NIMClient.getService(RobotService.class).getRobotInfo(account));
        AppMethodBeat.o(1078);
        return info;
    }

    @Override
    public List<NimRobotInfo> getRobotInfos(List<String> accountList) {
        AppMethodBeat.i(1079);
        List<NimRobotInfo> list = ConvertUtils.toRobotInfoList(NIMClient.getService(RobotService.class).getRobotInfoList(accountList));
        AppMethodBeat.o(1079);
        return list;
    }

    @Override
    public boolean isRobot(String account) {
        AppMethodBeat.i(1081);
        boolean robot = NIMClient.getService(RobotService.class).isRobot(account);
        AppMethodBeat.o(1081);
        return robot;
    }

    @Override
    public InvocationFuture<List<NimRobotInfo>> fetchRobots() {
        AppMethodBeat.i(1083);
        // The future is returned immediately and completed only when pullAllRobots reports back
        // through nimCallback. On success the list is converted; failure codes and exceptions are
        // passed through unchanged.
        final InvocationFutureImpl<List<NimRobotInfo>> future = new InvocationFutureImpl<>();


        RequestCallback<List<com.netease.nimlib.sdk.robot.model.NimRobotInfo>> nimCallback = new RequestCallback<List<com.netease.nimlib.sdk.robot.model.NimRobotInfo>>() {

            private void handleSuccess(List<com.netease.nimlib.sdk.robot.model.NimRobotInfo> result) {
                AppMethodBeat.i(1069);
                future.onSuccess(ConvertUtils.toRobotInfoList(result));
                AppMethodBeat.o(1069);
            }

            @Override
            public void onSuccess(List<com.netease.nimlib.sdk.robot.model.NimRobotInfo> param) {
                AppMethodBeat.i(1072);
                handleSuccess(param);
                AppMethodBeat.o(1072);
            }

            @Override
            public void onFailed(int code) {
                AppMethodBeat.i(1070);
                future.onFailed(code);
                AppMethodBeat.o(1070);
            }

            @Override
            public void onException(Throwable exception) {
                AppMethodBeat.i(1071);
                future.onException(exception);
                AppMethodBeat.o(1071);
            }
        };

        NIMClient.getService(RobotService.class).pullAllRobots().setCallback(nimCallback);
        AppMethodBeat.o(1083);
        return future;
    }

    @Override
    public void observeRobotChange(final IMObserver<RobotChangedNotify> observer, boolean register) {
        AppMethodBeat.i(1084);

        if (register) {
            // observer must not be null, because ConcurrentHashMap.containsKey throws
            // NullPointerException on a null key. Registering an observer that is already mapped
            // does nothing, so one app observer never gets two SDK observers. The tracing exit
            // call is repeated on this early return so it stays paired with the entry call.
            if (observerMap.containsKey(observer)) {
                AppMethodBeat.o(1084);
                return;
            }

            // Each registration builds a new SDK observer that wraps this app observer. It is
            // stored below because unregistering must give the SDK the identical instance.
            Observer<com.netease.nimlib.sdk.robot.model.RobotChangedNotify> nimObserver = notify -> dispatchNotify(observer, notify);
            NIMClient.getService(RobotServiceObserve.class).observeRobotChangedNotify(nimObserver, true);

            observerMap.put(observer, nimObserver);

        } else {
            // Unregistering looks up the SDK observer made at registration, detaches it from the
            // SDK, and only then drops the mapping.
            Observer<com.netease.nimlib.sdk.robot.model.RobotChangedNotify> nimObserver = observerMap.get(observer);
            NIMClient.getService(RobotServiceObserve.class).observeRobotChangedNotify(nimObserver, false);
            observerMap.remove(observer);
        }
        AppMethodBeat.o(1084);
    }

    /**
     * Converts each SDK notification into the app model before delivery. A null observer receives
     * nothing.
     */
    private static void dispatchNotify(IMObserver<RobotChangedNotify> observer, com.netease.nimlib.sdk.robot.model.RobotChangedNotify notify) {
        AppMethodBeat.i(1087);
        if (observer != null) {
            observer.onEvent(ConvertUtils.toRobotChangedNotify(notify));
        }
        AppMethodBeat.o(1087);
    }

    /**
     * Keyed by the caller's observer object, so unregistering only works with the same instance
     * that was registered.
     */
    private ConcurrentHashMap<IMObserver<RobotChangedNotify>, Observer<com.netease.nimlib.sdk.robot.model.RobotChangedNotify>> observerMap;

    private IMRobotManager() {
        AppMethodBeat.i(1074);
        observerMap = new ConcurrentHashMap<>();
        AppMethodBeat.o(1074);
    }

    public static IMRobotManager getInstance() {
        AppMethodBeat.i(1075);
        IMRobotManager manager = Inner.INSTANCE;
        AppMethodBeat.o(1075);
        return manager;
    }
}
