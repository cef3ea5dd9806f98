/*
 * Starts the SDK and maps response codes to GYEventHandler callbacks. init runs only in the main
 * process. It stores the context and app id and, unless the SDK is already enabled, does one of
 * three things: reports a missing app id as 10014; reports a failed Gtc start as 10012; or
 * registers the cid receiver when needed, prepares log upload and launches InitThread. InitThread
 * then loads runtime state, posts 10000 and possibly 29003, marks the SDK enabled, uploads logs,
 * refreshes config and records a feedback entry. dispatchResponse holds the code-to-callback
 * switch used both for direct delivery from GYEventBus and for broadcasts accepted by
 * handleIntent.
 */
package com.g.bratanix.runtime;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Base64;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.g.bratanix.GYEventHandler;
import com.g.bratanix.GYManager;
import com.g.bratanix.GYResponse;
import com.g.bratanix.config.ConfigFetcher;
import com.g.bratanix.event.SdkEvent;
import com.g.bratanix.log.LogUploader;
import com.g.bratanix.receiver.CidReceiver;
import com.g.bratanix.storage.ConfigManager;
import com.g.bratanix.storage2.DeviceIdStore;
import com.g.bratanix.storage2.helper.ContextHelper;
import com.g.bratanix.util.DeviceInfo2;
import com.g.bratanix.util.Logger2;
import com.g.bratanix.util.ManifestUtils;
import com.getui.gtc.GtcManager;
import com.getui.gtc.GtcService;

import java.util.List;

public class GyCore {
    /**
     * Created lazily by getInstance.
     */
    private static GyCore instance = null;

    /**
     * Same double-checked, trace-balanced pattern as GYEventBus.getInstance.
     */
    public static GyCore getInstance() {
        AppMethodBeat.i(25475);
        if (instance == null) {
            synchronized (GyCore.class) {
                try {
                    if (instance == null) {
                        instance = new GyCore();
                    }
                } catch (Throwable e) {
                    AppMethodBeat.o(25475);
                    throw e;
                }
            }
        }
        GyCore core = instance;
        AppMethodBeat.o(25475);
        return core;
    }

    /**
     * The main process is the one whose pid matches this process and whose name equals the package
     * name. Any exception thrown here ends init through its catch.
     */
    private boolean isMainProcess(Context context) {
        AppMethodBeat.i(25482);
        ActivityManager acm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = acm.getRunningAppProcesses();
        String packageName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        boolean isMain = false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == myPid && packageName.equals(process.processName)) {
                isMain = true;
                break;
            }
        }
        AppMethodBeat.o(25482);

        return isMain;
    }

    /**
     * 注册个推cid
     */
    private void registerCidReceiver(Context context) {
        AppMethodBeat.i(25492);
        try {
            // Reads the PUSH_APPID meta-data. An empty value only logs a failure, and a non-empty
            // one registers CidReceiver for an action ending in that id.
            String appId = ManifestUtils.getMetaData(context, "PUSH_APPID");
            String msg;
            if (TextUtils.isEmpty(appId)) {
                msg = "registerCidReceiver failure, appid:" + appId;
            } else {
                IntentFilter intentFilter = new IntentFilter("com.igexin.sdk.action." + appId);
                context.registerReceiver(new CidReceiver(), intentFilter);
                msg = "registerCidReceiver success, appid:" + appId;
            }
            Logger2.info((Object) msg);
        } catch (Exception e) {
            Logger2.error((Object) e);
        }
        AppMethodBeat.o(25492);

    }

    /**
     * Prefers GY_APPID and falls back to PUSH_APPID. It needs the context already stored, which is
     * why init sets the context first. If both are empty, init reports 10014.
     */
    private String readAppId() {
        AppMethodBeat.i(25484);
        String appId = ManifestUtils.getMetaData(GYRuntimeInfo.getContext(), "GY_APPID");

        if (TextUtils.isEmpty(appId)) {
            appId = ManifestUtils.getMetaData(GYRuntimeInfo.getContext(), "PUSH_APPID");
        }
        AppMethodBeat.o(25484);

        return appId;
    }


    /**
     * Fetches config when the stored version differs from the built-in version string, or when
     * more time than the configured interval has passed. abs() keeps a clock moved backwards from
     * producing a negative gap: last 1000, now 500 gives 500.
     */
    private static void fetchSdkConfig() {
        AppMethodBeat.i(25486);
        Logger2.debug("BRATANIX-GYCore", "-->startFetchSdkConfig-->");
        long interval = Math.abs(System.currentTimeMillis() - GYRuntimeInfo.getLastConfigTime());
        if (!"GY-2.0.0.5".equals(ConfigManager.getInstance().getConfig().getString("version", "")) || interval > GYRuntimeInfo.getConfigInterval()) {
            Logger2.debug("BRATANIX-GYCore", "-->fetch config-->");
            // Stored before the fetch is issued, so a fetch that throws still restarts the
            // interval.
            GYRuntimeInfo.setLastConfigTime(System.currentTimeMillis());
            new ConfigFetcher().fetch();
        }
        AppMethodBeat.o(25486);

    }

    private final String initAction = "com.getui.action.initialize.gy";

    /**
     * Class.forName throws when the Gtc library is absent. If the manifest declares GtcService,
     * the service is started with initAction and a Base64 copy of the SdkInfo class name under key
     * "10010". Otherwise GtcManager is called directly with the context.
     */
    private boolean initGtc() {
        AppMethodBeat.i(25487);
        try {
            Logger2.debug("BRATANIX-GYCore","initGtc");
            Class.forName("com.getui.gtc.GtcManager");
            if (ManifestUtils.hasService(GYRuntimeInfo.getContext(), "com.getui.gtc.GtcService")){
                Logger2.debug("BRATANIX-GYCore","initGtc startService");
                Intent intent = new Intent();
                intent.setAction(initAction);
                intent.setClass(GYRuntimeInfo.getContext(), GtcService.class);
                byte[] pha = Base64.encode(GYManager.SdkInfo.class.getName().getBytes(), Base64.DEFAULT);
                intent.putExtra("10010", pha);
                GYRuntimeInfo.getContext().startService(intent);

            }else {
                Logger2.debug("BRATANIX-GYCore","initGtc init context");
                GtcManager.a(GYRuntimeInfo.getContext());
            }
        } catch (Exception e) {
            Logger2.error(e);
            AppMethodBeat.o(25487);

            // On failure, init still goes ahead when isGetuiExist() reports true.
            return GYRuntimeInfo.isGetuiExist();
        }
        AppMethodBeat.o(25487);

        return true;
    }

    /**
     * Every throwable is swallowed, so a failed start is reported only through the events
     * dispatched here.
     */
    public void init(Context context) {
        AppMethodBeat.i(25477);
        try {
            if (isMainProcess(context)) {
                //保存上下文， appid
                GYRuntimeInfo.setContext(context);
                GYRuntimeInfo.setAppId(readAppId());
                Logger2.info("initCtSdk sdk appid:" + GYRuntimeInfo.getAppId());
                // Once the SDK is enabled, a repeat call only refreshes the context and app id.
                if (!GYRuntimeInfo.isSdkEnabled()) {
                    SdkEvent sdkEvent;
                    if (TextUtils.isEmpty(GYRuntimeInfo.getAppId())) {
                        sdkEvent = SdkEvent.obtain(10014,
                                GYResponse.obtain(false, 10014, "APPID 为空"));
                        // Dispatched directly rather than posted, because the bus is not yet
                        // registered on this path.
                        GYEventBus.getInstance().dispatch(sdkEvent);
                    } else {

                        GYRuntimeInfo.setFetchKeyHost(DeviceInfo2.getFetchKeyHost());
                        //注册事件通知
                        GYEventBus.getInstance().register();
                        if (!initGtc()) {
                            sdkEvent = SdkEvent.obtain(10012,
                                    GYResponse.obtain(false, 10012, "缺少核心依赖库"));
                            GYEventBus.getInstance().dispatch(sdkEvent);
                        } else {
                            Logger2.info("bratanix core run");
                            if (GYRuntimeInfo.isGetuiExist()) {
                                registerCidReceiver(context);
                            }
                            LogUploader.getInstance().init(GYRuntimeInfo.getContext());

                            // Keeps runtime loading, log upload and config fetch off the calling
                            // thread.
                            new InitThread().start();
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            //do nothing
        }
        AppMethodBeat.o(25477);

    }


    /**
     * Accepts only broadcasts addressed to this package with the action GYEventBus builds from the
     * app id. Anything else is ignored silently.
     */
    public void handleIntent(Context context, Intent intent, GYEventHandler handler) {
        AppMethodBeat.i(25491);
        try {
            String packageName = intent.getPackage();
            if (TextUtils.isEmpty(packageName) || !packageName.equals(context.getPackageName())) {
                //do nothing
            } else if (("com.getui.gy.action." + GYRuntimeInfo.getAppId()).equals(intent.getAction())) {
                // A missing or wrongly typed extra ends either in no callback (null) or in the
                // onError 10013 path below.
                GYResponse gyResponse = (GYResponse) intent.getSerializableExtra("response");
                dispatchResponse(context, gyResponse, handler);
            }
        } catch (Exception e) {
            handler.onError(context, GYResponse.obtain(false, 10013, "未知错误"));
            Logger2.error(e);
        }
        AppMethodBeat.o(25491);

    }

    /**
     * A null response is ignored. For most codes the success flag is overwritten before the
     * handler is called, and unknown codes go to onError.
     */
    public void dispatchResponse(Context context, GYResponse gyResponse, GYEventHandler handler) {
        AppMethodBeat.i(25490);
        if (gyResponse == null) {
            AppMethodBeat.o(25490);
            return;
        }
        Logger2.debug("BRATANIX-GYCore", "code:" + gyResponse.getCode());
        switch (gyResponse.getCode()) {
            // Calls onInit with true whatever flag the response carries.
            case 10000:
                handler.onInit(context, true);
                break;
            case 11000:
                handler.onFetchVerifyCodeSuccess(context, gyResponse.getMsg());
                break;
            case 20001:
            case 20003:
            case 21001:
            case 22002:
                gyResponse.setSuccess(true);
                handler.onVerify(context, gyResponse);
                break;
            case 20002:
            case 22001:
                gyResponse.setSuccess(true);
                handler.onSendVerifyCode(context, gyResponse);
                break;
            case 90003:
            case 90006:
                gyResponse.setSuccess(false);
                handler.onSendVerifyCode(context, gyResponse);
                break;
            case 10016:
                gyResponse.setSuccess(true);
                handler.onPicReady(context, gyResponse);
                break;
            case 27001:
            case 28001:
                gyResponse.setSuccess(true);
                handler.onCaptchaVerify(context, gyResponse);
                break;
            case 10015:
            case 28002:
                gyResponse.setSuccess(false);
                handler.onCaptchaVerify(context, gyResponse);
                break;
            // Collapses these codes into one result: for example 90004 becomes code 90001 with the
            // fixed failure message before onVerify runs.
            case 90001:
            case 90004:
            case 90005:
                gyResponse.setSuccess(false);
                gyResponse.setCode(90001);
                gyResponse.setMsg("云验证失败");
                handler.onVerify(context, gyResponse);
                break;
            case 90002:
                gyResponse.setSuccess(false);
                handler.onVerify(context, gyResponse);
                break;
            // Ignores the response payload and passes the uid currently held by GYRuntimeInfo.
            case 29003:
                handler.onGyUidReceived(context, GYRuntimeInfo.getGyUid());
                break;
            default:
                gyResponse.setSuccess(false);
                handler.onError(context, gyResponse);
                Logger2.info(gyResponse.getMsg());
        }
        AppMethodBeat.o(25490);


    }


    /**
     * Background start-up steps, run in order. An exception at any step skips all the steps after
     * it.
     */
    private class InitThread extends Thread {

        @Override
        public void run() {
            AppMethodBeat.i(25494);
            try {
                GYRuntimeInfo.loadRuntime();
                GYEventBus.getInstance().postCode(10000, "初始化成功");
                // Posted only when a gy uid is already loaded and the initialized flag is not yet
                // set, so it fires once until the flag is cleared.
                if (!TextUtils.isEmpty(GYRuntimeInfo.getGyUid()) && !GYRuntimeInfo.isInitialized()) {
                    GYEventBus.getInstance().postCode(29003, "");
                    GYRuntimeInfo.setInitialized(true);
                }
                // Set after the 10000 and 29003 posts, so on this path postCode built those
                // responses without a gy uid.
                GYRuntimeInfo.setSdkEnabled(true);

                LogUploader.getInstance().start();
                LogUploader.getInstance().upload();
                // Runs after the enabled flag is set, and fetches only when the version or
                // interval check requires it.
                fetchSdkConfig();
                Logger2.info("bratanix start success");
                DeviceIdStore.getInstance(GYRuntimeInfo.getContext()).setExtra(ContextHelper.getExtra(GYRuntimeInfo.getContext()));
                // Saves a feedback record with action id 10000 and no ext once start-up succeeds.
                Feedback.submitFeedback("10000");
            } catch (Exception e) {
                Logger2.error((Object) e);
            }
            AppMethodBeat.o(25494);

        }
    }


    /**
     * Stores the flag through GYRuntimeInfo.setSmsEnabled.
     */
    public void setDebugMode(boolean enable) {
        AppMethodBeat.i(25479);
        GYRuntimeInfo.setSmsEnabled(enable);
        AppMethodBeat.o(25479);

    }

    /**
     * Returns whatever init last stored in GYRuntimeInfo.
     */
    public String getAppId() {
        AppMethodBeat.i(25480);
        String appId = GYRuntimeInfo.getAppId();
        AppMethodBeat.o(25480);

        return appId;
    }


}
