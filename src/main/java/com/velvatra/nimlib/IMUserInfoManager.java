/*
 * Bridges the NIM SDK user-profile service to IIMUserInfoManager and converts between SDK and app
 * user-info types through ConvertUtils. Synchronous reads return converted results directly.
 * fetchUserInfos and updateUserInfo return InvocationFutureImpl objects that the SDK completes
 * later. observeUserInfoChange maps each app observer to the SDK observer created for it, so the
 * same SDK instance can later be unregistered. One shared instance holds that map for all callers.
 */
package com.velvatra.nimlib;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.velvatra.imservice.base.IIMUserInfoManager;
import com.velvatra.imservice.constant.UserInfoFieldEnum;
import com.velvatra.imservice.model.IMUserInfo;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.imservice.sdk.InvocationFuture;
import com.velvatra.nimlib.common.InvocationFutureImpl;
import com.velvatra.nimlib.utils.ConvertUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMUserInfoManager implements IIMUserInfoManager {


    /**
     * Holder-class idiom: the JVM creates the single instance lazily, on first use of getInstance.
     */
    private static class Inner {
        private static final IMUserInfoManager INSTANCE;

        static {
            AppMethodBeat.i(1111);
            INSTANCE = new IMUserInfoManager();
            AppMethodBeat.o(1111);
        }
    }

    /**
     * Keyed by the caller's observer object, so unregistering needs the same instance that was
     * registered. ConcurrentHashMap rejects null keys, so a null observer fails here.
     */
    private ConcurrentHashMap<IMObserver<List<IMUserInfo>>, Observer<List<NimUserInfo>>> observerMap;

    private IMUserInfoManager() {
        AppMethodBeat.i(1112);
        observerMap = new ConcurrentHashMap<>();
        AppMethodBeat.o(1112);
    }

    public static IMUserInfoManager getInstance() {
        AppMethodBeat.i(1113);
        IMUserInfoManager manager = Inner.INSTANCE;
        AppMethodBeat.o(1113);
        return manager;
    }

    @Override
    public InvocationFuture<List<IMUserInfo>> fetchUserInfos(List<String> accounts) {
        AppMethodBeat.i(1114);
        final InvocationFutureImpl<List<IMUserInfo>> future = new InvocationFutureImpl<>();
        // Adapts the SDK callback to the app future. Successful results are converted from
        // NimUserInfo to IMUserInfo, while failure codes and exceptions pass through untouched.
        RequestCallback<List<NimUserInfo>> nimCallback = new RequestCallback<List<NimUserInfo>>() {

            private void handleSuccess(List<NimUserInfo> result) {
                AppMethodBeat.i(1105);
                future.onSuccess(ConvertUtils.toUserInfoList(result));
                AppMethodBeat.o(1105);
            }

            @Override
            public void onSuccess(List<NimUserInfo> param) {
                AppMethodBeat.i(1108);
                handleSuccess(param);
                AppMethodBeat.o(1108);
            }

            @Override
            public void onFailed(int code) {
                AppMethodBeat.i(1106);
                future.onFailed(code);
                AppMethodBeat.o(1106);
            }

            @Override
            public void onException(Throwable exception) {
                AppMethodBeat.i(1107);
                future.onException(exception);
                AppMethodBeat.o(1107);
            }
        };

        // The future is returned before the fetch finishes, and callers read the result once the
        // SDK completes it.
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(nimCallback);
        AppMethodBeat.o(1114);
        return future;
    }

    @Override
    public List<IMUserInfo> getUserInfoList(List<String> accounts) {
        AppMethodBeat.i(1115);
        List<IMUserInfo> list = ConvertUtils.toUserInfoList(NIMClient.getService(UserService.class).getUserInfoList(accounts));
        AppMethodBeat.o(1115);
        return list;
    }

    @Override
    public IMUserInfo getUserInfo(String account) {
        AppMethodBeat.i(1116);
        IMUserInfo info = ConvertUtils.toUserInfo(NIMClient.getService(UserService.class).getUserInfo(account));
        AppMethodBeat.o(1116);
        return info;
    }

    @Override
    public List<IMUserInfo> getAllUserInfos() {
        AppMethodBeat.i(1117);
        List<IMUserInfo> list = ConvertUtils.toUserInfoList(NIMClient.getService(UserService.class).getAllUserInfo());
        AppMethodBeat.o(1117);
        return list;
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> kv) {
        AppMethodBeat.i(1118);
        // Unlike fetchUserInfos, no adapter is built. The future itself is passed to setCallback,
        // so it also acts as the SDK callback, and its Void result needs no conversion.
        InvocationFutureImpl<Void> callback = new InvocationFutureImpl<>();

        // Keys are translated from the app's UserInfoFieldEnum to the SDK's enum before the map is
        // sent.
        Map<com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum, Object> nimKv = ConvertUtils.toNimUserInfoFieldMap(kv);

        NIMClient.getService(UserService.class).updateUserInfo(nimKv).setCallback(callback);
        AppMethodBeat.o(1118);
        return callback;
    }

    @Override
    public void observeUserInfoChange(final IMObserver<List<IMUserInfo>> observer, boolean register) {
        AppMethodBeat.i(1119);

        if (register) {
            // Registering an already mapped observer is a no-op, so updates are never delivered
            // twice. The exit trace call is repeated here to keep it paired with the entry.
            if (observerMap.containsKey(observer)) {
                AppMethodBeat.o(1119);
                return;
            }

            Observer<List<NimUserInfo>> nimObserver = new Observer<List<NimUserInfo>>() {
                @Override
                public void onEvent(List<NimUserInfo> nimUserInfos) {
                    AppMethodBeat.i(1109);
                    // Each SDK update batch is converted and delivered to the app observer as a
                    // single list.
                    observer.onEvent(ConvertUtils.toUserInfoList(nimUserInfos));
                    AppMethodBeat.o(1109);
                }
            };
            NIMClient.getService(UserServiceObserve.class)
                    .observeUserInfoUpdate(nimObserver, true);

            observerMap.put(observer, nimObserver);

        } else {
            // Fetches the SDK observer created at registration and detaches it from the SDK before
            // removing the mapping.
            Observer<List<NimUserInfo>> nimObserver = observerMap.get(observer);
            NIMClient.getService(UserServiceObserve.class)
                    .observeUserInfoUpdate(nimObserver, false);

            observerMap.remove(observer);
        }
        AppMethodBeat.o(1119);
    }
}
