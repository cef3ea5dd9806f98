/*
 * Sets up crash and ANR reporting in every process. init first configures Bugly with a callback
 * that marks the crash time and attaches the current user. It then starts YppCrashReportManager
 * with CrashReportData and sends crashes stored from earlier runs. It also pauses ANR catching
 * while the app is in the background. Any throwable during setup is caught and logged, so a
 * reporting failure does not stop app start.
 */
package com.ixrovio.helper.container.init;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.tencent.bugly.webank.crashreport.CrashReport;
import com.ixrovio.helper.common.push.LogUploadManager;
import com.ixrovio.userinfo.bean.UserInfo;
import com.elralix.crashreport.YppCrashReportManager;
import com.elralix.crashreport.init.BaseCrashReportData;
import com.velvatra.accountservice.AccountService;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.moduleinit.ModuleInit;
import com.velvatra.util.app.AppLifecycleManager;
import com.velvatra.util.base.AppUtil;
import com.velvatra.util.base.ListUtils;
import com.velvatra.util.base.crash.CrashCatcher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CrashReportInit extends ModuleInit {

    /**
     * Returned by CrashReportData.getAppCode to identify this app to the crash manager.
     */
    private static final String APP_CODE = "7";

    private final boolean enabled = true;

    @Override
    public String getModuleName() {
        return "CrashReport";
    }

    @Override
    public boolean shouldInit(Application application, String processName) {
        // Returns true in every process, unlike main-process-only modules, so crashes in secondary
        // processes are set up for reporting too.
        return true;
    }

    @Override
    public void init(Application application) {
        AppMethodBeat.i(15133);
        try {
            // bugly的app id
            String appid = "YOUR_BUGLY_APP_ID";
            // 初始化bugly
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
            //设置自定义日志上传策略的回调接口
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

                @Override
                public Map<String, String> onCrashHandleStart(int crashType,
                                                              String errorType,
                                                              String errorMessage,
                                                              String errorStack) {
                    AppMethodBeat.i(16250);
                    // Runs when Bugly begins handling a crash. The returned map is attached to the
                    // report and stays empty with no logged-in user; otherwise the uid is also set
                    // as the Bugly user ID.
                    LogUploadManager.INSTANCE.markCrashTime();
                    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                    UserInfo userInfo = AccountService.getInstance().getService(UserInfo.class);
                    if (userInfo != null) {
                        map.put("uid", userInfo.getUid());
                        map.put("username", userInfo.getUsername());
                        CrashReport.setUserId(userInfo.getUid());
                    }
                    AppMethodBeat.o(16250);
                    return map;
                }

                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType,
                                                               String errorType,
                                                               String errorMessage,
                                                               String errorStack) {
                    AppMethodBeat.i(16251);
                    byte[] bytes;
                    try {
                        // Attaches the fixed string "Extra data." encoded as UTF-8; if encoding
                        // fails, null means no extra data.
                        bytes = "Extra data.".getBytes("UTF-8");
                    } catch (Exception e) {
                        AppMethodBeat.o(16251);
                        return null;
                    }
                    AppMethodBeat.o(16251);
                    return bytes;
                }
            });
            // The false argument is Bugly's debug-mode flag, left off here.
            CrashReport.initCrashReport(application, appid, false, strategy);

            //集团
            YppCrashReportManager.CrashParamsBuilder params = new YppCrashReportManager.CrashParamsBuilder()
                    .setReportData(new CrashReportData());
            params.setUrl("https://cat-broker.example/broker-service/crashlog");

            YppCrashReportManager.getInstance().initXCrash(application,params);
            // Called after initXCrash, so the manager is configured before crashes pending from
            // earlier runs are sent.
            YppCrashReportManager.getInstance().sendPendingCrashes();

            CrashCatcher crashCatcher = new CrashCatcher();
            // When the catcher reports a throwable, every tracked activity is finished.
            crashCatcher.setListener(CrashReportInit::finishAllActivities);
            // ANR detection runs only in the foreground: it resumes on foreground and pauses on
            // background, and nothing is done on exit.
            AppLifecycleManager.getInstance().addAppStatusListener(new AppLifecycleManager.AppStatusListener() {
                @Override
                public void onForeground() {
                    AppMethodBeat.i(16153);
                    YppCrashReportManager.getInstance().resumeAnrCatch();
                    AppMethodBeat.o(16153);
                }

                @Override
                public void onBackground() {
                    AppMethodBeat.i(16155);
                    YppCrashReportManager.getInstance().pauseAnrCatch();
                    AppMethodBeat.o(16155);
                }

                @Override
                public void onExit() {

                }
            });
        } catch (Throwable throwable) {
            Log.e("CrashReportInit", "CrashReportInit初始化失败:" + throwable.getMessage());
        }
        AppMethodBeat.o(15133);
    }

    @Override
    public void asyncInit(Application application) {

    }

    private static void finishAllActivities(Throwable e) {
        AppMethodBeat.i(15135);
        // Finishes each activity in the lifecycle manager's list; an empty list finishes nothing.
        List<Activity> activities = AppLifecycleManager.getInstance().getActivities();
        for (Activity activity : activities) {
            activity.finish();
        }
        AppMethodBeat.o(15135);
    }

    /**
     * Supplies the crash manager with the app code, debug flag, user IDs, activity stack and
     * version tags. getUserData and getActivityStack catch any throwable and return an empty
     * object or empty string instead of failing the report.
     */
    public static class CrashReportData implements BaseCrashReportData {
        @Override
        public String getAppCode() {
            return APP_CODE;
        }

        @Override
        public boolean isDebug() {
            AppMethodBeat.i(16216);
            boolean isDebugMode = EnvironmentService.getInstance().isDebugMode();
            AppMethodBeat.o(16216);
            return isDebugMode;
        }

        @Override
        public JSONObject getUserData() {
            AppMethodBeat.i(16217);
            JSONObject object = new JSONObject();
            try {
                UserInfo userInfo = AccountService.getInstance().getService(UserInfo.class);
                if (userInfo != null) {
                    // Without a logged-in user the returned object is the empty {}.
                    object.put("accId", userInfo.getAccId());
                    object.put("unionId", userInfo.getUniverseNo());
                }
            } catch (Throwable ignored) {
            }
            AppMethodBeat.o(16217);
            return object;
        }

        @Override
        public String getActivityStack() {
            AppMethodBeat.i(16218);
            try {
                List<Activity> list = AppLifecycleManager.getInstance().getActivities();
                if(ListUtils.isEmpty(list)) {
                    AppMethodBeat.o(16218);
                    return "";
                }
                // Example: a list holding a main activity and an XxqH5Activity yields both full
                // class names, in list order, each followed by a newline. Null entries are
                // skipped.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    Activity activity = list.get(i);
                    if (activity != null) {
                        builder.append(activity.getClass().getName()).append("\n");
                    }
                }
                String stack = builder.toString();
                AppMethodBeat.o(16218);
                return stack;
            } catch (Throwable ignored) {
            }
            AppMethodBeat.o(16218);

            return "";
        }

        @Override
        public String getAppTag() {
            AppMethodBeat.i(16219);
            String crashTag = getCrashTag();
            AppMethodBeat.o(16219);
            return crashTag;
        }

        @Override
        public String getAppVersion() {
            AppMethodBeat.i(16220);
            EnvironmentService service = EnvironmentService.getInstance();
            // The suffix depends on isLogEnabled, not on the isDebugMode used by isDebug. Example:
            // version name 1.2.0 with logging enabled gives 1.2.0_debug.
            String version = service.isLogEnabled() ? AppUtil.getVersionName() + "_debug" : AppUtil.getVersionName();
            AppMethodBeat.o(16220);
            return version;
        }

        private String getCrashTag() {
            AppMethodBeat.i(16222);
            // Uses the version code, not the version name: code 120 gives tag xxq_helper120.
            String versionName = "xxq_helper" + AppUtil.getVersionCode();
            AppMethodBeat.o(16222);
            return versionName;
        }
    }
}
