/*
 * Builds page and event records with the Ypp page and event builders and saves them through
 * AnalyticProvider from a single lazily created instance. It reads the entity's pageName,
 * referPageName, duration and eventName fields, not the action, label and category fields the
 * tracker uploader uses. onPageHit checks pageUrl and delegates to onPageHitTimeEnd(entity).
 * onCustomEvent(entity) passes saveImmediately as false. The two-argument onPageHitTimeEnd and
 * setGlobalProperties are inherited from BaseUploader, whose bodies are empty, so those calls
 * record nothing here.
 */
package com.velvatra.analytic.uploader;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.analytic.entity.AnalyticEntityBuilder;
import com.velvatra.analytic.tools.AnalyLog;
import com.velvatra.analytic.tools.BaseUploader;
import com.velvatra.yppanalytic.sdk.function.AnalyticProvider;
import com.velvatra.yppanalytic.sdk.function.YppRecordBuilders;

/**
 * Describe: Ypp 打点上传
 */
public class YppUploader extends BaseUploader {
    private static final String TAG = "YppAnalytic";

    private YppUploader() {
    }

    private static class SingletonHolder {
        private static final YppUploader INSTANCE;

        static {
            AppMethodBeat.i(32104);
            INSTANCE = new YppUploader();
            AppMethodBeat.o(32104);
        }
    }

    /**
     * Lazy holder idiom: the instance is created once, when SingletonHolder is first loaded.
     */
    static YppUploader getInstance() {
        AppMethodBeat.i(32105);
        YppUploader instance = YppUploader.SingletonHolder.INSTANCE;
        AppMethodBeat.o(32105);
        return instance;
    }


    @Override
    public void onPageHitTimeEnd(AnalyticEntityBuilder entity) {
        AppMethodBeat.i(32106);
        // A null entity returns without saving or logging.
        if (entity == null) {
            AppMethodBeat.o(32106);
            return;
        }
        YppRecordBuilders.YppRecordPageBuilder pageBuilder;
        // pageName goes to the constructor, referPageName to arg1, duration to arg3 and properties
        // to args. The save uses saveEntities, which takes no saveImmediately choice, unlike the
        // event path.
        pageBuilder = new YppRecordBuilders.YppRecordPageBuilder(entity.pageName);
        // arg1 （来源页面）
        pageBuilder.setArg1(entity.referPageName);
        // arg3 （停留时长）
        pageBuilder.setArg3(entity.duration);
        // Argument
        pageBuilder.setArgs(entity.getProperties());
        AnalyticProvider.getInstance().saveEntities(pageBuilder.build());
        AnalyLog.info(TAG, "onPageHitTimeEnd pagerName = " + entity.pageName + " ,referPage = "
                + entity.referPageName + " ,duration = " + entity.duration + " ,properties = "
                + entity.getProperties());
        AppMethodBeat.o(32106);
    }

    @Override
    public void onPageHit(String pageUrl, String referPageUrl, Long duration) {
        AppMethodBeat.i(32107);
        // TextUtils.isEmpty treats null and "" alike, so either returns with no record.
        // referPageUrl and duration may be null and are passed through.
        if (TextUtils.isEmpty(pageUrl)) {
            AppMethodBeat.o(32107);
            return;
        }
        AnalyticEntityBuilder model = new AnalyticEntityBuilder();
        model.setPageName(pageUrl)
                .setReferPageName(referPageUrl)
                .setDuration(duration);
        onPageHitTimeEnd(model);
        AppMethodBeat.o(32107);
    }

    @Override
    public void onCustomEvent(AnalyticEntityBuilder entity) {
        AppMethodBeat.i(32108);
        onCustomEvent(entity, false);
       AppMethodBeat.o(32108);
    }

    @Override
    public void onCustomEvent(AnalyticEntityBuilder entity, boolean saveImmediately) {
        AppMethodBeat.i(32109);
        // A null entity returns before any record is built.
        if (entity == null) {
            AppMethodBeat.o(32109);
            return;
        }

        // The record holds the event name, the properties and the page name, and is saved with the
        // caller's saveImmediately choice.
        YppRecordBuilders.YppRecordEventBuilder eventBuilder;
        // Event（事件）
        eventBuilder = new YppRecordBuilders.YppRecordEventBuilder(entity.eventName);
        // Argument
        eventBuilder.setArgs(entity.getProperties());
        // Page（页面信息）
        eventBuilder.setPage(entity.pageName);

        AnalyticProvider.getInstance().saveEntitiesSync(eventBuilder.build(), saveImmediately);

        AnalyLog.info(TAG, "onCustomEvent eventName = " + entity.eventName + " ,pageName = "
                + entity.pageName + " ,referPageName = " + entity.referPageName + " ,properties = "
                + entity.getProperties());
       AppMethodBeat.o(32109);
    }
}
