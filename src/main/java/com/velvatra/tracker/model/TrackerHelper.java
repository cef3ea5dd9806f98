/*
 * Entry point and background reporting for tracking. init registers the lifecycle tracker, starts
 * analytics, registers page labels and sends a launch event. After startPageTracking sets a
 * business page id, going to background starts a repeating report on a private HandlerThread, and
 * returning to foreground cancels it. Without that id, background time is tracked through
 * BackGroundFragment. stopPageTracking clears the id and any pending reports.
 */
package com.velvatra.tracker.model;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.velvatra.analytic.AnalyticTrackerUtils;
import com.velvatra.analytic.entity.AnalyticInitModel;
import com.velvatra.tracker.DataCenter;
import com.velvatra.tracker.TrackerLogUtils;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;
import com.velvatra.tracker.listener.ActivityLifecycleTracker;

/**
 * 埋点帮助类
 */
public class TrackerHelper {
    static final String backgroundPageId = "PageId-BDD874C6"; //进入后台统计pageId
    private static final String launchPageId = "PageId-F9287263"; //启动统计
    private static final String logTag = "TrackerHelper";

    /**
     * The field is volatile because it is written on the caller's thread and read on the handler
     * thread in handleMessage.
     */
    private static volatile String pageId;
    /**
     * The handler is created on the first startPageTracking and then reused. Until then it is
     * null, so the lifecycle callbacks skip messaging.
     */
    private static Handler handler;
    private static final int MSG_PAGE_REPORT = 103;
    /**
     * 60 * 1000 gives 60000 ms, one minute between repeated reports.
     */
    private static long reportIntervalMs = 60 * 1000;

    public static void init(Application app, AnalyticInitModel initModel) {
        app.registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());

        AnalyticTrackerUtils.init(app, initModel);

        AutoTrackerHelper.registerPageLabels();
        // The launch event is sent on every init call with no properties.
        AnalyticTrackerUtils.trackEvent(launchPageId, "", null);

    }

    public static void onEnterBackground() {
        //统计业务层后台上报
        if (pageId != null) {
            if (handler != null) {
                // The first report runs immediately, and handleMessage then schedules each
                // following one.
                handler.sendEmptyMessage(MSG_PAGE_REPORT);
            }
            TrackerLogUtils.debug(logTag, "business pageId is " + pageId);
            return;
        }
        //自动埋点沿用原来策略
        DataCenter.getInstance().register(BackGroundFragment.getInstance());
        DataCenter.getInstance().onPageResumed(BackGroundFragment.getInstance(), true);
    }

    public static void onEnterForeground() {
        //统计业务层埋点返回前台
        if (pageId != null) {
            if (handler != null) {
                // Removing all pending messages ends the self-rescheduling report chain.
                handler.removeCallbacksAndMessages(null);
            }
            return;
        }
        //自动埋点沿用原来策略
        DataCenter.getInstance().updateReferPage(BackGroundFragment.getInstance());
        DataCenter.getInstance().unregister(BackGroundFragment.getInstance());
    }

    public static void startPageTracking(String group) {
        if (TextUtils.isEmpty(group)) {
            return;
        }
        // A later call with another group replaces the id, while the thread and handler are
        // created only once.
        pageId = group;
        if (handler == null) {
            HandlerThread thread = new HandlerThread("TrackerBackGroundThread");
            thread.start();
            handler = new Handler(thread.getLooper(), msg -> handleMessage(msg));
        }
    }

    private static boolean handleMessage(Message msg) {
        // The id is copied locally so that a concurrent stopPageTracking cannot clear it partway
        // through a report.
        String currentPageId = pageId;
        if (currentPageId == null) {
            // Once tracking has stopped, the message is dropped without rescheduling, which ends
            // the chain.
            return true;
        }
        if (msg.what == MSG_PAGE_REPORT) {
            // Each report records CustomFragment under the current id and then posts the next
            // report reportIntervalMs later.
            trackPage(CustomFragment.getInstance(), currentPageId);
            handler.sendEmptyMessageDelayed(MSG_PAGE_REPORT, reportIntervalMs);
        }
        return false;
    }

    /**
     * A full page cycle runs in one call: register, name, resume, update the refer page, then
     * unregister. Each report is therefore recorded as one brief visit to pageName.
     */
    static void trackPage(Object object, String pageName) {
        DataCenter.getInstance().register(object);
        DataCenter.getInstance().setPageName(object, pageName);
        DataCenter.getInstance().resume(object);
        DataCenter.getInstance().updateReferPage(object);
        DataCenter.getInstance().unregister(object);
    }

    public static void stopPageTracking() {
        // The id is cleared before messages are removed. A report already running may still post
        // one more message, and that message finds the id null and stops.
        pageId = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
