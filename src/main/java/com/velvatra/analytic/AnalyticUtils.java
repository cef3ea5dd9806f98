/*
 * Times pages and sends custom events to the YPP uploader, and writes event JSON to the Logan log.
 * startTiming stores an elapsedRealtime stamp per page name in a shared static map. endTiming
 * looks that stamp up, sends the elapsed duration with the previously ended page as referrer, then
 * removes the stamp and makes this page the new lastPageName. trackEvent copies an
 * AnalyticEntityModel into a builder and sends it as a custom event. The legacy methods have empty
 * bodies.
 */
package com.velvatra.analytic;

import android.app.Application;
import android.os.SystemClock;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.dianping.logan.Logan;
import com.velvatra.analytic.entity.AnalyticEntityBuilder;
import com.velvatra.analytic.entity.AnalyticEntityModel;
import com.velvatra.analytic.entity.AnalyticInitModel;
import com.velvatra.analytic.uploader.AnalyticUploadFactory;

import java.util.HashMap;

import org.json.JSONObject;

public class AnalyticUtils {
    /**
     * Start stamps keyed by page name; an entry lives from startTiming until the matching
     * endTiming reports it, and a second startTiming for the same page overwrites the earlier
     * stamp.
     */
    private static final HashMap<String, Long> startTimes;
    /**
     * Name of the most recently ended page, used as referrer by the next timing report and by
     * logEvent; stays null until the first successful endTiming.
     */
    private static String lastPageName = null;

    static {
        AppMethodBeat.i(32003);
        startTimes = new HashMap<>(2);
        AppMethodBeat.o(32003);
    }

    @Deprecated
    public static void initLegacy(Application application, AnalyticInitModel analyticInitModel) {
    }

    @Deprecated
    public static void startLegacy(String name) {
    }

    @Deprecated
    public static void startLegacy2(String name) {
    }

    @Deprecated
    public static void endLegacy(String name, AnalyticEntityModel analyticEntityModel) {
    }

    @Deprecated
    public static void endLegacy(String name) {
    }

    @Deprecated
    public static void endLegacy2(String name) {
    }

    @Deprecated
    public static void trackLegacy(AnalyticEntityModel analyticEntityModel) {
    }

    /**
     * Writes only when Logan.isInitialized() returns true. Any exception while building the JSON drops the
     * entry silently.
     */
    public static void logEvent(AnalyticEntityModel analyticEntityModel) {
        AppMethodBeat.i(31992);
        if (Logan.isInitialized()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("eventName", analyticEntityModel.getEventName());
                jsonObject.put("pageName", analyticEntityModel.getPageName());
                // The referrer comes from the last ended page, not from the model passed in.
                jsonObject.put("referPageName", lastPageName);
                jsonObject.put("properties", analyticEntityModel.getProperties());
                Logan.w(jsonObject.toString(), 4);
            } catch (Exception ignored) {
            }
        }
        AppMethodBeat.o(31992);
    }

    /**
     * Does nothing when no stamp exists for pageName, so endTiming without startTiming sends
     * nothing and leaves lastPageName unchanged. Only the YPP value in uploadControls triggers an
     * upload; other values are looped over and ignored.
     */
    private static void reportTiming(String pageName, AnalyticEntityModel analyticEntityModel, AnalyticUploadFactory.UploadControl... uploadControls) {
        AppMethodBeat.i(31994);
        HashMap<String, Long> hashMap = startTimes;
        if (hashMap.containsKey(pageName)) {
            Long startTime = hashMap.get(pageName);
            // A key mapped to null returns early without removing the entry or updating
            // lastPageName.
            if (startTime == null) {
                AppMethodBeat.o(31994);
                return;
            }
            // elapsedRealtime keeps counting through device sleep and is not moved by wall-clock
            // changes. Example: started at 1000 ms and ended at 4500 ms gives a duration of 3500;
            // a negative result is clamped to 0 by setDuration.
            long elapsedRealtime = SystemClock.elapsedRealtime() - startTime.longValue();
            // The referrer is read before lastPageName is overwritten below, so ending page A and
            // then page B sends B with referPageName A. A null lastPageName is ignored by
            // setReferPageName.
            AnalyticEntityBuilder referPageName = AnalyticEntityBuilder.create().setPageName(pageName).setReferPageName(lastPageName);
            referPageName.setDuration(Long.valueOf(elapsedRealtime));
            if (analyticEntityModel != null) {
                referPageName.addProperties(analyticEntityModel.getProperties());
            }
            for (AnalyticUploadFactory.UploadControl uploadControl : uploadControls) {
                if (uploadControl == AnalyticUploadFactory.UploadControl.YPP) {
                    AnalyticUploadFactory.getInstance().getUploader(AnalyticUploadFactory.UploadControl.YPP).onPageHitTimeEnd(referPageName);
                }
            }
            // Removing the stamp means a second endTiming for the same page reports nothing until
            // startTiming runs again.
            startTimes.remove(pageName);
            lastPageName = pageName;
        }
        AppMethodBeat.o(31994);
    }

    public static void init(Application application, AnalyticInitModel analyticInitModel) {
        AppMethodBeat.i(31995);
        AnalyticUploadFactory.getInstance().getUploader(AnalyticUploadFactory.UploadControl.YPP).initialize(application, analyticInitModel);
        AppMethodBeat.o(31995);
    }

    public static void startTiming(String pageName) {
        AppMethodBeat.i(31997);
        startTimes.put(pageName, Long.valueOf(SystemClock.elapsedRealtime()));
        AppMethodBeat.o(31997);
    }

    public static void endTiming(String pageName) {
        AppMethodBeat.i(31998);
        reportTiming(pageName, null, AnalyticUploadFactory.UploadControl.YPP);
        AppMethodBeat.o(31998);
    }

    public static void endTiming(String pageName, AnalyticEntityModel analyticEntityModel) {
        AppMethodBeat.i(31999);
        reportTiming(pageName, analyticEntityModel, AnalyticUploadFactory.UploadControl.YPP);
        AppMethodBeat.o(31999);
    }

    public static void trackEvent(AnalyticEntityModel analyticEntityModel) {
        AppMethodBeat.i(32000);
        trackEvent(analyticEntityModel, false);
        AppMethodBeat.o(32000);
    }

    public static void trackEvent(AnalyticEntityModel analyticEntityModel, boolean immediate) {
        AppMethodBeat.i(32001);
        // A null model is ignored and nothing is sent.
        if (analyticEntityModel == null) {
            AppMethodBeat.o(32001);
        } else {
            AnalyticUploadFactory.getInstance().getUploader(AnalyticUploadFactory.UploadControl.YPP).onCustomEvent(buildEntity(analyticEntityModel), immediate);
            AppMethodBeat.o(32001);
        }
    }

    private static AnalyticEntityBuilder buildEntity(AnalyticEntityModel analyticEntityModel) {
        AppMethodBeat.i(32002);
        // Only event name, page name and properties are copied; addProperties drops null property
        // values.
        AnalyticEntityBuilder addProperties = AnalyticEntityBuilder.create().setEventName(analyticEntityModel.getEventName()).setPageName(analyticEntityModel.getPageName()).addProperties(analyticEntityModel.getProperties());
        AppMethodBeat.o(32002);
        return addProperties;
    }

    public static String getLastPageName() {
        return lastPageName;
    }
}
