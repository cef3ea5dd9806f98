package com.velvatra.analytic.uploader;

/**
 * Hands out the uploader of each analytics channel.
 */
public class AnalyticUploadFactory {

    public enum UploadControl {
        /**
         * Page durations and custom events of the app's own analytics.
         */
        YPP,
        /**
         * Page views and clicks of auto-tracking.
         */
        TRACKER
    }

    private static final AnalyticUploadFactory INSTANCE = new AnalyticUploadFactory();

    public static AnalyticUploadFactory getInstance() {
        return INSTANCE;
    }

    public IAnalyticAgent getUploader(UploadControl control) {
        return control == UploadControl.TRACKER ? TrackerUploader.getInstance() : YppUploader.getInstance();
    }
}
