/*
 * Turns page-hit and custom-event calls into tracker records built with
 * YppRecordBuilders.YppTrackerBuilder, and saves them through AnalyticProvider from a single
 * lazily created instance. Page hits put the entity's action into the page id and its label into
 * arg1, with the event flag false. Custom events set the flag true and also carry category as the
 * element id. onPageHit funnels into onPageHitTimeEnd(entity), which, like the one-argument
 * onCustomEvent, passes saveImmediately as false. Global properties skip the builder and go
 * straight to the provider.
 */
package com.velvatra.analytic.uploader;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.analytic.entity.AnalyticEntityBuilder;
import com.velvatra.analytic.tools.AnalyLog;
import com.velvatra.analytic.tools.BaseUploader;
import com.velvatra.yppanalytic.sdk.function.AnalyticProvider;
import com.velvatra.yppanalytic.sdk.function.YppRecordBuilders;

import java.util.Map;

/**
 * Describe: Tracker 打点上传
 */
public class TrackerUploader extends BaseUploader {
    private static final String TAG = "TrackerAnalytic";

    private TrackerUploader() {
    }

    private static class SingletonHolder {
        private static final TrackerUploader INSTANCE;

        static {
            AppMethodBeat.i(32095);
            INSTANCE = new TrackerUploader();
            AppMethodBeat.o(32095);
        }
    }

    /**
     * The instance is created when SingletonHolder is first loaded, on the first call here; JVM
     * class initialisation makes that creation happen once even with concurrent callers.
     */
    static TrackerUploader getInstance() {
        AppMethodBeat.i(32096);
        TrackerUploader instance = TrackerUploader.SingletonHolder.INSTANCE;
        AppMethodBeat.o(32096);
        return instance;
    }

    @Override
    public void onPageHit(String pageUrl, String referPageUrl, Long duration) {
        AppMethodBeat.i(32098);
        AnalyticEntityBuilder model = new AnalyticEntityBuilder();
        // pageUrl becomes action and referPageUrl becomes label. The model passed on is never
        // null, so a record is saved even when pageUrl is null.
        model.setAction(pageUrl)
                .setLabel(referPageUrl);
        onPageHitTimeEnd(model);
        AppMethodBeat.o(32098);
    }

    @Override
    public void onPageHitTimeEnd(AnalyticEntityBuilder entity) {
        AppMethodBeat.i(32099);
        onPageHitTimeEnd(entity, false);
        AppMethodBeat.o(32099);
    }


    @Override
    public void onPageHitTimeEnd(AnalyticEntityBuilder entity, boolean saveImmediately) {
        AppMethodBeat.i(32100);
        // A null entity returns before anything is built, saved or logged. The closing o call is
        // repeated so the i/o pair stays matched on this path.
        if (entity == null) {
            AppMethodBeat.o(32100);
            return;
        }

        YppRecordBuilders.YppTrackerBuilder builder = new YppRecordBuilders.YppTrackerBuilder();
        // false marks a page record; onCustomEvent uses true for events.
        builder.setEventFlag(false);
        builder.setPageId(entity.action);
        builder.setArg1(entity.label);
        builder.setArgs(entity.getProperties());

        // The record is saved before the log line, and saveImmediately is forwarded unchanged. The
        // log line appears only when AnalyLog is enabled.
        AnalyticProvider.getInstance().saveEntitiesSync(builder.build(), saveImmediately);

        AnalyLog.info(TAG, "onPageHitTimeEnd pageId = " + entity.action + " ,referPageId = " + entity.label
                + " ,properties = " + entity.getProperties());
        AppMethodBeat.o(32100);
    }

    @Override
    public void onCustomEvent(AnalyticEntityBuilder entity) {
        AppMethodBeat.i(32101);
        onCustomEvent(entity, false);
        AppMethodBeat.o(32101);
    }

    @Override
    public void onCustomEvent(AnalyticEntityBuilder entity, boolean saveImmediately) {
        AppMethodBeat.i(32102);
        if (entity == null) {
            AppMethodBeat.o(32102);
            return;
        }

        YppRecordBuilders.YppTrackerBuilder builder = new YppRecordBuilders.YppTrackerBuilder();
        // true marks an event record. Action and label fill the page id and arg1 exactly as on
        // page hits, so both kinds share those fields.
        builder.setEventFlag(true);
        builder.setElementId(entity.category);
        builder.setPageId(entity.action);
        builder.setArg1(entity.label);
        builder.setArgs(entity.getProperties());

        AnalyticProvider.getInstance().saveEntitiesSync(builder.build(), saveImmediately);

        AnalyLog.info(TAG, "onCustomEvent elementId = " + entity.category + " ,pageId = " + entity.action
                + " ,referPageId = " + entity.label + " ,properties = " + entity.getProperties());
       AppMethodBeat.o(32102);
    }

    @Override
    public void setGlobalProperties(Map<String, String> properties, boolean resetFirst) {
        AppMethodBeat.i(32103);
        // A null or empty map returns without calling the provider, so an empty map with
        // resetFirst true resets nothing.
        if (properties == null || properties.size() == 0) {
            AppMethodBeat.o(32103);
            return;
        }
        // resetFirst is passed through unchanged with the whole map.
        AnalyticProvider.getInstance().saveEntitiesAsync(properties, resetFirst);
        AppMethodBeat.o(32103);
    }
}
