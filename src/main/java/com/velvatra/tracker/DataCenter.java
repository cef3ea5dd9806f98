/*
 * Tracks which registered page (activity, fragment or dialog fragment) is current and emits
 * page-view and click events carrying the current and referring page names. Pages are registered
 * into a weak-keyed map of PageEntity records; resuming a registered page makes its record
 * current, copies the outgoing record's referPage into it and sends a PV event. Dialog fragments
 * also go on a stack, so closing one resumes the dialog below it or, once the stack is empty, the
 * last non-dialog page held weakly in pageRef. PV and click events are dropped until
 * YppTracker.initialized is set, but trackEvent sends regardless.
 */
package com.velvatra.tracker;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.dianping.logan.Logan;
import com.velvatra.analytic.AnalyticTrackerUtils;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;
import com.velvatra.tracker.autopoint.core.AutoTrackerUtil;
import com.velvatra.tracker.model.EventBean;
import com.velvatra.tracker.model.EventType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class DataCenter {

    /**
     * Starts as an empty record, so the first resumed page inherits an empty referPage. After a
     * resume it is the same object stored in pageEntities, so writes to it also change that page's
     * record.
     */
    private PageEntity currentPage = new PageEntity();
    /**
     * Weak keys let an entry disappear once its page object is garbage-collected, even if
     * unregister is never called.
     */
    private WeakHashMap<Object, PageEntity> pageEntities;

    /**
     * Holds only DialogFragment objects, pushed in register and removed in popPage.
     */
    private Stack<Object> pageStack;
    private static final String ARG_KEY = "arg1";
    /**
     * Last resumed page that is not a dialog; held weakly so the tracker does not keep it alive,
     * and it is what resumes when the dialog stack empties.
     */
    private WeakReference<Object> pageRef;

    private static class Inner {
        private static DataCenter instance = new DataCenter();
    }

    public static DataCenter getInstance() {
        return Inner.instance;
    }

    private DataCenter() {
        pageEntities = new WeakHashMap<>();
        pageStack = new Stack<>();
    }

    /**
     * The page name is the object's page id when it has one, otherwise a name from
     * AutoTrackerHelper. Registering the same object again replaces its record, dropping any
     * params added earlier.
     */
    public void register(Object pageObject) {
        if (null == pageObject) {
            return;
        }
        if (AutoTrackerUtil.isFragmentWithoutPageId(pageObject)) {
            return;
        }

        PageEntity entity = new PageEntity();
        String pageId = AutoTrackerUtil.getPageId(pageObject);
        entity.page = TextUtils.isEmpty(pageId) ? AutoTrackerHelper.getPageName(pageObject) : pageId;
        pageEntities.put(pageObject, entity);
        if (pageObject instanceof DialogFragment) {
            pushPage(pageObject);
        }
    }

    public void resume(Object pageObject) {
        onPageResumed(pageObject, false);
    }

    /**
     * Unregistered or unnamed pages are ignored.
     */
    public void onPageResumed(Object pageObject, boolean isRealTime) {
        if (null == pageObject) {
            return;
        }
        PageEntity entry = pageEntities.get(pageObject);
        if (entry != null && !TextUtils.isEmpty(entry.page)) {
            // The root view is tagged before the ignore check, so ignored pages are still tagged
            // but never become current or send a PV.
            AutoTrackerUtil.tagRootView(pageObject);
            if (AutoTrackerUtil.shouldIgnorePage(pageObject)) {
                return;
            }
            // The referPage inherited here is what updateReferPage last wrote into the outgoing
            // record, e.g. pushPage over activity A writes "A", so the dialog's PV reports A as
            // its referrer.
            entry.referPage = currentPage.referPage;
            currentPage = entry;
            EventBean exposureEvent = buildEvent(entry, EventType.PV);
            sendEvent(exposureEvent, isRealTime);
            // A dialog becomes current but does not replace pageRef, so the page underneath can be
            // resumed after the last dialog closes.
            if (pageObject instanceof DialogFragment) {
                return;
            }
            pageRef = new WeakReference<>(pageObject);
        }
    }

    public void updateReferPage(Object pageObject) {
        if (null == pageObject) {
            return;
        }
        PageEntity entry = pageEntities.get(pageObject);
        if (entry != null && !TextUtils.isEmpty(entry.page)) {
            if (AutoTrackerUtil.shouldIgnorePage(pageObject)) {
                return;
            }
            currentPage.referPage = entry.page;
        }
    }

    /**
     * Before pushing, the outgoing page (the top dialog, or pageRef when no dialog is open) is
     * written as the current record's referPage.
     */
    private void pushPage(Object pageObject) {
        if (pageStack.empty()) {
            updateReferPage(pageRef == null ? null : pageRef.get());
        } else {
            updateReferPage(pageStack.peek());
        }
        pageStack.push(pageObject);
    }

    /**
     * When the stack is empty on entry, nothing is popped and pageRef is resumed.
     */
    private void popPage(Object pageObject) {
        if (!pageStack.isEmpty()) {
            if (pageStack.peek() == pageObject) {
                pageStack.pop();
            } else {
                // remove the dialog from inside the stack, keeping the ones above it
                int distance = pageStack.search(pageObject);
                LinkedList<Object> objects = new LinkedList<>();
                for (int i = 1; i <= distance; i++) {
                    Object t = pageStack.pop();
                    if (i != distance) {
                        objects.addFirst(t);
                    }
                }
                for (Object o : objects) {
                    pageStack.push(o);
                }
                return;
            }
        }

        // After the top dialog is removed, whatever is now visible is resumed and sends a fresh
        // PV; a cleared pageRef yields null and resume does nothing.
        if (pageStack.isEmpty()) {    //恢复Activity数据
            resume(pageRef == null ? null : pageRef.get());
        } else {
            resume(pageStack.peek());
        }
    }

    /**
     * Skips the same objects register skips, so a fragment without a page id is neither pushed nor
     * popped.
     */
    public void unregister(Object pageObject) {
        if (null == pageObject) {
            return;
        }
        if (AutoTrackerUtil.isFragmentWithoutPageId(pageObject)) {
            return;
        }

        if (pageObject instanceof DialogFragment) {
            popPage(pageObject);
        }
        pageEntities.remove(pageObject);
    }

    /**
     * Renames only registered pages; the new name shows up in the next PV or click for that page.
     */
    public void setPageName(Object pageObject, String pageName) {
        if (null == pageObject) {
            return;
        }
        PageEntity entry = pageEntities.get(pageObject);
        if (entry != null) {
            entry.page = pageName;
        }
    }

    /**
     * Params are merged into the page's record, with later keys overwriting earlier ones.
     * buildEvent copies them into every later PV for that page and into clicks while it is
     * current.
     */
    void addPageParams(Object pageObject, Map<String, String> params) {
        PageEntity entry = pageEntities.get(pageObject);
        if (null == params) {
            return;
        }
        if (entry != null) {
            entry.params.putAll(params);
        }
    }

    /**
     * Only PV and CLICK are sent; any other type falls through the switch and is dropped, as is a
     * click without an element id.
     */
    private void sendEvent(EventBean eventBean, boolean isRealTime) {
        if (!YppTracker.initialized) {
            return;
        }
        if (null == eventBean) {
            return;
        }
        switch (eventBean.type) {
            case PV:
                TrackerLogUtils.verbose("YppTracker", eventBean.toString());
                Logan.w(eventBean.toString(), 2);
                AnalyticTrackerUtils.trackEvent(eventBean.page, eventBean.refer_page, eventBean.ext, isRealTime);
                break;
            case CLICK:
                if (TextUtils.isEmpty(eventBean.elementId)) {
                    return;
                }
                TrackerLogUtils.verbose("YppTracker", eventBean.toString());
                Logan.w(eventBean.toString(), 2);
                AnalyticTrackerUtils.trackEvent(eventBean.elementId, eventBean.page, eventBean.refer_page, eventBean.ext, isRealTime);
                break;
        }
    }

    /**
     * ext is a fresh copy, so extra params added to one event do not leak into the page's stored
     * params.
     */
    private EventBean buildEvent(PageEntity pageEntity, EventType type) {
        EventBean eventBean = new EventBean();
        eventBean.page = pageEntity.page;
        eventBean.refer_page = pageEntity.referPage;
        eventBean.time = System.currentTimeMillis();
        eventBean.type = type;
        eventBean.ext = new HashMap<>();
        eventBean.ext.putAll(pageEntity.params);
        return eventBean;
    }

    /**
     * Click params overlay the current page's params. A non-empty pageId replaces the page name
     * for this event only, e.g. trackClick("btn", null, "P2", false) on current page "P1" reports
     * page "P2" with P1's referPage.
     */
    void trackClick(String elementId, Map<String, String> params, String pageId, boolean isRealTime) {
        if (TextUtils.isEmpty(elementId)) {
            return;
        }
        EventBean clickEvent = buildEvent(currentPage, EventType.CLICK);
        if (params != null) {
            clickEvent.ext.putAll(params);
        }
        clickEvent.elementId = elementId;
        if (!TextUtils.isEmpty(pageId)) {
            clickEvent.page = pageId;
        }
        sendEvent(clickEvent, isRealTime);
    }

    /**
     * arg1 is filled with the current referPage when it is absent or empty; the caller's map is
     * changed in place. Unlike PV and click events, this is not blocked before initialization.
     */
    void trackEvent(Map<String, String> params, boolean isRealTime) {
        if (null == params) {
            return;
        }
        if (params.containsKey(ARG_KEY)) {
            if (TextUtils.isEmpty(params.get(ARG_KEY))) {
                params.put(ARG_KEY, currentPage.referPage);
            }
        } else {
            params.put(ARG_KEY, currentPage.referPage);
        }
        TrackerLogUtils.verbose("YppTracker", params.toString());
        Logan.w(params.toString(), 2);
        AnalyticTrackerUtils.trackProperties(params, isRealTime);
    }

    void setIgnoreView(View view, boolean isIgnore) {
        if (view != null) {
            // A null tag clears the marker, so the same view can be switched back to tracked.
            view.setTag(R.id.trackerIgnoreView, isIgnore ? "isIgnore" : null);
        }
    }

    /**
     * One page's tracking record; all fields start non-null, so buildEvent can copy params without
     * a null check.
     */
    private static class PageEntity {
        String page;
        String referPage;
        Map<String, String> params;

        PageEntity() {
            page = "";
            referPage = "";
            params = new HashMap<>();
        }
    }

}
