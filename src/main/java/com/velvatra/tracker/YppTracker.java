/*
 * Static entry point for the tracker: init sets up TrackerHelper once and sets the initialized
 * flag that DataCenter checks before sending page-view and click events. The other methods forward
 * to the DataCenter single instance or to TrackerHelper. Page params attach to an already
 * registered activity or fragment; clicks are reported against the current page with an optional
 * page-name override, and setGlobalParams sends a property map straight away. The ignoredBind
 * overloads do nothing.
 */
package com.velvatra.tracker;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velvatra.analytic.entity.AnalyticInitModel;
import com.velvatra.tracker.autopoint.core.AutoTrackerUtil;
import com.velvatra.tracker.model.TrackerHelper;

import java.util.Map;

public class YppTracker {

    private static final String TAG = "YppTracker";
    /**
     * Read by DataCenter.sendEvent; stays false until init completes, so page views and clicks
     * before then are dropped.
     */
    static boolean initialized = false;

    /**
     * A second call logs an error and returns. The flag is set only after TrackerHelper.init
     * returns, so if that call throws, init can be called again.
     */
    public static void init(Application application, AnalyticInitModel initModel) {
        if (initialized) {
            TrackerLogUtils.error(TAG, "YppTracker已经初始化");
            return;
        }
        TrackerHelper.init(application, initModel);
        initialized = true;
    }

    /**
     * isRelease is not used; behaves exactly like the two-argument init.
     */
    public static void init(Application application, AnalyticInitModel initModel, boolean isRelease) {
        init(application, initModel);
    }

    public static void setActivityParams(Activity activity, Map<String, String> params) {
        DataCenter.getInstance().addPageParams(activity, params);
    }

    /**
     * Builds a one-entry map with createPropertyMap and merges it like the map overload; an
     * unregistered activity is ignored.
     */
    public static void setActivityParams(Activity activity, String key, String value) {
        Map<String, String> map = AutoTrackerUtil.createPropertyMap(key, value);
        DataCenter.getInstance().addPageParams(activity, map);
    }

    public static void setFragmentParams(Fragment fragment, Map<String, String> params) {
        DataCenter.getInstance().addPageParams(fragment, params);
    }

    public static void setFragmentParams(Fragment fragment, String key, String value) {
        Map<String, String> map = AutoTrackerUtil.createPropertyMap(key, value);
        DataCenter.getInstance().addPageParams(fragment, map);
    }

    /**
     * Reports a click on the current page with no page-name override.
     */
    @Deprecated
    public static void trackEvent(String elementId, Map<String, String> params) {
        DataCenter.getInstance().trackClick(elementId, params, null, false);
    }

    @Deprecated
    public static void trackEvent(String elementId, Map<String, String> params, boolean isRealTime) {
        DataCenter.getInstance().trackClick(elementId, params, null, isRealTime);
    }

    @Deprecated
    public static void trackEvent(String elementId, String propertyName, String propertyValue) {
        Map<String, String> map = AutoTrackerUtil.createPropertyMap(propertyName, propertyValue);
        DataCenter.getInstance().trackClick(elementId, map, null, false);
    }

    @Deprecated
    public static void trackEvent(String elementId, String propertyName, String propertyValue, boolean isRealTime) {
        Map<String, String> map = AutoTrackerUtil.createPropertyMap(propertyName, propertyValue);
        DataCenter.getInstance().trackClick(elementId, map, null, isRealTime);
    }

    /**
     * A non-empty pageId replaces the current page's name in this click only; trackPage("btn", "")
     * reports under the current page.
     */
    public static void trackPage(String elementId, String pageId) {
        DataCenter.getInstance().trackClick(elementId, null, pageId, false);
    }

    public static void trackPage(String elementId, String pageId, Map<String, String> params) {
        DataCenter.getInstance().trackClick(elementId, params, pageId, false);
    }

    public static void trackPage(String elementId, String pageId, String propertyName, String propertyValue) {
        Map<String, String> map = AutoTrackerUtil.createPropertyMap(propertyName, propertyValue);
        DataCenter.getInstance().trackClick(elementId, map, pageId, false);
    }

    public static void trackPage(String elementId, String pageId, Map<String, String> params, boolean isRealTime) {
        DataCenter.getInstance().trackClick(elementId, params, pageId, isRealTime);
    }

    /**
     * Order matters: for a fragment registered as "F1" with current page X, updateReferPage writes
     * "F1" into X's referPage, the rename sets "F2", and resume makes the fragment current and
     * sends a PV with page "F2" and referrer "F1". An unregistered fragment makes all three steps
     * no-ops.
     */
    public static void trackFragmentPage(Fragment fragment, String pageTag) {
        DataCenter.getInstance().updateReferPage(fragment);
        onFragmentPage(fragment, pageTag);
        DataCenter.getInstance().resume(fragment);
    }

    public static void trackActivityPage(Activity activity, String pageTag) {
        DataCenter.getInstance().updateReferPage(activity);
        onActivityPage(activity, pageTag);
        DataCenter.getInstance().resume(activity);
    }

    public static void onActivityPage(Activity activity, String pageId) {
        DataCenter.getInstance().setPageName(activity, pageId);
    }

    public static void onFragmentPage(Fragment fragment, String pageId) {
        DataCenter.getInstance().setPageName(fragment, pageId);
    }

    /**
     * Sends the map at once through DataCenter.trackEvent, filling arg1 in place and skipping the
     * initialized check.
     */
    public static void setGlobalParams(Map<String, String> params, boolean isRealTime) {
        DataCenter.getInstance().trackEvent(params, isRealTime);
    }

    public static void setIgnoreView(View view, boolean ignore) {
        DataCenter.getInstance().setIgnoreView(view, ignore);
    }

    public static void setUserId(String userId) {
        TrackerHelper.startPageTracking(userId);
    }

    public static void flush() {
        TrackerHelper.stopPageTracking();
    }

    @Deprecated
    public static void ignoredBind(View view, String pageId) {

    }

    @Deprecated
    public static void ignoredBind(View view, String elementId, String pageId) {

    }

    @Deprecated
    public static void ignoredBind(View view, String elementId, Map<String, String> params) {

    }

    @Deprecated
    public static void ignoredBind(View view, Map<String, String> params) {

    }

}
