/*
 * Static entry points for the tracker channel. Each event method builds an AnalyticEntityBuilder
 * from its arguments and hands it to the uploader that AnalyticUploadFactory returns for
 * UploadControl.TRACKER. init passes the application and settings to that same uploader's
 * initialize. The shorter overloads forward with immediate set to false. The category form goes to
 * onCustomEvent, the action-only form goes to onPageHitTimeEnd, and trackProperties passes its map
 * straight to setGlobalProperties.
 */
package com.velvatra.analytic;

import android.app.Application;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.analytic.entity.AnalyticEntityBuilder;
import com.velvatra.analytic.entity.AnalyticInitModel;
import com.velvatra.analytic.uploader.AnalyticUploadFactory;

import java.util.Map;

public class AnalyticTrackerUtils {
    public static void init(Application application, AnalyticInitModel analyticInitModel) {
        AppMethodBeat.i(31982);
        AnalyticUploadFactory.getInstance().getUploader(AnalyticUploadFactory.UploadControl.TRACKER).initialize(application, analyticInitModel);
        AppMethodBeat.o(31982);
    }

    public static void trackEvent(String action, String label, Map<String, String> map) {
        AppMethodBeat.i(31983);
        trackEvent(action, label, map, false);
        AppMethodBeat.o(31983);
    }

    public static void trackEvent(String action, String label, Map<String, String> map, boolean immediate) {
        AppMethodBeat.i(31984);
        // The builder's setters ignore an empty action or label, and addProperties drops null
        // values, so a null map yields an event with no properties.
        AnalyticEntityBuilder addProperties = AnalyticEntityBuilder.create().setAction(action).setLabel(label).addProperties(map);
        AnalyticUploadFactory.getInstance().getUploader(AnalyticUploadFactory.UploadControl.TRACKER).onPageHitTimeEnd(addProperties, immediate);
        AppMethodBeat.o(31984);
    }

    public static void trackEvent(String category, String action, String label, Map<String, String> map) {
        AppMethodBeat.i(31985);
        trackEvent(category, action, label, map, false);
        AppMethodBeat.o(31985);
    }

    public static void trackEvent(String category, String action, String label, Map<String, String> map, boolean immediate) {
        AppMethodBeat.i(31987);
        // Category is set alongside action and label; any of the three passed as null or empty
        // stays null on the builder.
        AnalyticEntityBuilder addProperties = AnalyticEntityBuilder.create().setCategory(category).setAction(action).setLabel(label).addProperties(map);
        AnalyticUploadFactory.getInstance().getUploader(AnalyticUploadFactory.UploadControl.TRACKER).onCustomEvent(addProperties, immediate);
        AppMethodBeat.o(31987);
    }

    public static void trackProperties(Map<String, String> map, boolean immediate) {
        AppMethodBeat.i(31988);
        // No builder is involved here, so the map reaches the uploader without the null-value
        // filtering the event paths apply.
        AnalyticUploadFactory.getInstance().getUploader(AnalyticUploadFactory.UploadControl.TRACKER).setGlobalProperties(map, immediate);
        AppMethodBeat.o(31988);
    }
}
