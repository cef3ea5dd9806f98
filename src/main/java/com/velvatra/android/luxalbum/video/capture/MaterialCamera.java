/*
 * Fluent builder for a video capture screen: setters store options and return this, buildPostcard
 * packs them as extras on an ARouter route to "/capture/camera", and start navigates there with a
 * request code so the result returns to the caller's onActivityResult. Numeric and icon options
 * left at their -1 or 0 defaults are not sent, leaving them to the target screen. The length
 * limit, save directory, primary color and the listed booleans are always sent. The constructor
 * seeds the primary color from the activity theme.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MaterialCamera {

    /**
     * Also used by the record activity when the user cancels after playback; the value matches
     * Activity.RESULT_CANCELED.
     */
    public final static int RESULT_CANCELED = 0;
    public final static int RESULT_RECORDED = 1;
    public final static int STATE_PREVIEW = 4;
    public final static int STATE_RECORDING = 5;
    public final static int STATE_PLAYBACK = 6;
    public final static String EXTRA_ERROR = "mcam_error";
    public final static String EXTRA_STATUS = "mcam_status";
    public final static int FACING_FRONT = 1;
    public final static int FACING_BACK = 2;
    /**
     * Milliseconds, with -1 as the unset value; unlike the other numeric options it is always put
     * in the postcard, even as -1.
     */
    private long lengthLimit = -1;
    private boolean allowRetry = true;
    private boolean autoSubmit = false;
    private String saveDir;
    private boolean showPortraitWarning = true;
    private boolean defaultToFrontFacing = false;
    private boolean countdownImmediately = false;
    private boolean retryExits = false;
    private boolean restartTimerOnRetry = false;
    private boolean continueTimerInPlayback = true;
    private boolean playbackEnabled = false;
    /**
     * The -1 and 0 initial values below mark options as unset, and buildPostcard leaves those keys
     * out.
     */
    private int videoBitRate = -1;
    private int audioBitRate = -1;
    private int videoFrameRate = -1;
    private int videoPreferredHeight = -1;
    private float videoPreferredAspect = -1f;
    private int primaryColor;
    private int iconRecord;
    private int iconStop;
    private int iconFrontCamera;
    private int iconRearCamera;
    private int iconPlay;
    private int iconPause;
    private int iconRestart;
    private int labelRetry;
    private int labelUseVideo;
    private long maxFileSize = -1;
    private int qualityProfile = -1;
    /**
     * Used for theme and resource lookups; start takes its own activity for navigation.
     */
    private Activity activity;

    public MaterialCamera(Activity activity) {
        AppMethodBeat.i(7447);
        this.activity = activity;
        // Reads colorPrimary from the activity theme, using 0 when the theme lacks it.
        primaryColor = CameraUtil.getThemeColor(activity, R.attr.colorPrimary, 0);
        AppMethodBeat.o(7447);
    }

    /**
     * Takes milliseconds directly; the seconds and minutes variants convert to this unit before
     * calling it.
     */
    public MaterialCamera lengthLimit(long limit) {
        this.lengthLimit = limit;
        return this;
    }

    public MaterialCamera lengthLimitSeconds(float seconds) {
        AppMethodBeat.i(7449);
        // Converts to milliseconds and truncates to int: 2.5 seconds becomes 2500, and 0.0015
        // seconds becomes 1.
        MaterialCamera materialCamera = lengthLimit((int) (seconds * 1000));
        AppMethodBeat.o(7449);
        return materialCamera;
    }

    public MaterialCamera lengthLimitMinutes(float minutes) {
        AppMethodBeat.i(7451);
        // 1.5 minutes becomes 1.5 * 1000 * 60 = 90000 ms; the int cast drops fractions of a
        // millisecond.
        MaterialCamera materialCamera = lengthLimit((int) (minutes * 1000 * 60));
        AppMethodBeat.o(7451);
        return materialCamera;
    }

    public MaterialCamera allowRetry(boolean allow) {
        this.allowRetry = allow;
        return this;
    }

    public MaterialCamera autoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
        return this;
    }

    public MaterialCamera countdownImmediately(boolean countdown) {
        this.countdownImmediately = countdown;
        return this;
    }

    public MaterialCamera saveDir(File dir) {
        AppMethodBeat.i(7453);
        // A null directory clears saveDir; the String cast selects the String overload instead of
        // recursing into this one.
        if (dir == null) {
            MaterialCamera materialCamera = saveDir((String) null);
            AppMethodBeat.o(7453);
            return materialCamera;
        }
        MaterialCamera materialCamera = saveDir(dir.getAbsolutePath());
        AppMethodBeat.o(7453);
        return materialCamera;
    }

    public MaterialCamera saveDir(String directory) {
        this.saveDir = directory;
        return this;
    }

    public MaterialCamera primaryColor(int color) {
        this.primaryColor = color;
        return this;
    }

    public MaterialCamera primaryColorRes(int color) {
        AppMethodBeat.i(7454);
        // Resolves the color resource to its value at call time; only the resolved int is kept.
        MaterialCamera materialCamera = primaryColor(activity.getResources().getColor(color));
        AppMethodBeat.o(7454);
        return materialCamera;
    }

    public MaterialCamera primaryColorAttr(int colorAttr) {
        AppMethodBeat.i(7455);
        MaterialCamera materialCamera = primaryColor(CameraUtil.getThemeColor(activity, colorAttr, 0));
        AppMethodBeat.o(7455);
        return materialCamera;
    }

    public MaterialCamera showPortraitWarning(boolean show) {
        this.showPortraitWarning = show;
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean frontFacing) {
        this.defaultToFrontFacing = frontFacing;
        return this;
    }

    public MaterialCamera retryExits(boolean exits) {
        this.retryExits = exits;
        return this;
    }

    public MaterialCamera restartTimerOnRetry(boolean restart) {
        this.restartTimerOnRetry = restart;
        return this;
    }

    public MaterialCamera continueTimerInPlayback(boolean cont) {
        this.continueTimerInPlayback = cont;
        return this;
    }

    public MaterialCamera enablePlayback() {
        this.playbackEnabled = true;
        return this;
    }

    @Deprecated
    public MaterialCamera videoBitRateLegacy(int bitRate) {
        AppMethodBeat.i(7456);
        MaterialCamera materialCamera = videoBitRate(bitRate);
        AppMethodBeat.o(7456);
        return materialCamera;
    }

    public MaterialCamera videoBitRate(int bitRate) {
        this.videoBitRate = bitRate;
        return this;
    }

    public MaterialCamera audioBitRate(int bitRate) {
        this.audioBitRate = bitRate;
        return this;
    }

    public MaterialCamera videoFrameRate(int frameRate) {
        this.videoFrameRate = frameRate;
        return this;
    }

    public MaterialCamera videoPreferredHeight(int height) {
        this.videoPreferredHeight = height;
        return this;
    }

    public MaterialCamera videoPreferredAspect(float aspectRatio) {
        this.videoPreferredAspect = aspectRatio;
        return this;
    }

    public MaterialCamera maxFileSize(long fileSize) {
        this.maxFileSize = fileSize;
        return this;
    }

    public MaterialCamera qualityProfile(@QualityProfile int qualityProfile) {
        this.qualityProfile = qualityProfile;
        return this;
    }

    public MaterialCamera iconRecord(int icon) {
        this.iconRecord = icon;
        return this;
    }

    public MaterialCamera iconStop(int icon) {
        this.iconStop = icon;
        return this;
    }

    public MaterialCamera iconFrontCamera(int icon) {
        this.iconFrontCamera = icon;
        return this;
    }

    public MaterialCamera iconRearCamera(int icon) {
        this.iconRearCamera = icon;
        return this;
    }

    public MaterialCamera iconPlay(int icon) {
        this.iconPlay = icon;
        return this;
    }

    public MaterialCamera iconPause(int icon) {
        this.iconPause = icon;
        return this;
    }

    public MaterialCamera iconRestart(int icon) {
        this.iconRestart = icon;
        return this;
    }

    public MaterialCamera labelRetry(int text) {
        this.labelRetry = text;
        return this;
    }

    public MaterialCamera labelUseVideo(int text) {
        this.labelUseVideo = text;
        return this;
    }

    public Postcard buildPostcard() {
        AppMethodBeat.i(7458);
        // String extras are put even when null, so an unset save directory arrives as a null
        // save_dir.
        Postcard postcard = ARouter.getInstance().build("/capture/camera")
                .withLong("length_limit", lengthLimit)
                .withBoolean("allow_retry", allowRetry)
                .withBoolean("auto_submit", autoSubmit)
                .withString("save_dir", saveDir)
                .withInt("primary_color", primaryColor)
                .withBoolean("show_portrait_warning", showPortraitWarning)
                .withBoolean("default_to_front_facing", defaultToFrontFacing)
                .withBoolean("countdown_immediately", countdownImmediately)
                .withBoolean("retry_exits", retryExits)
                .withBoolean("restart_timer_on_retry", restartTimerOnRetry)
                .withBoolean("continue_timer_in_playback",
                        continueTimerInPlayback);

        // For example, videoBitRate(0) and the default -1 both leave out video_bit_rate, while
        // 2000000 adds it.
        if (videoBitRate > 0) {
            postcard.withInt("video_bit_rate", videoBitRate);
        }

        if (audioBitRate > 0) {
            // The audio bit rate goes under the key audio_encoding_bit_rate, not audio_bit_rate.
            postcard.withInt("audio_encoding_bit_rate", audioBitRate);
        }

        if (videoFrameRate > 0)
            postcard.withInt("video_frame_rate", videoFrameRate);

        if (videoPreferredHeight > 0)
            postcard.withInt("video_preferred_height",
                    videoPreferredHeight);

        // The float aspect is compared with 0, so the default -1f and any zero or negative ratio
        // are dropped.
        if (videoPreferredAspect > 0)
            postcard.withFloat("video_preferred_aspect",
                    videoPreferredAspect);

        // Unlike the bit rates, which must be above 0, file size and quality profile are sent
        // whenever they are 0 or more, so 0 passes through.
        if (maxFileSize > -1) postcard.withLong("max_allowed_file_size", maxFileSize);

        if (qualityProfile > -1) postcard.withInt("quality_profile", qualityProfile);

        // Icon and label values of 0 count as not set and are omitted.
        if (iconRecord != 0) postcard.withInt("icon_record", iconRecord);

        if (iconStop != 0) postcard.withInt("icon_stop", iconStop);

        if (iconFrontCamera != 0)
            postcard.withInt("icon_front_camera", iconFrontCamera);

        if (iconRearCamera != 0)
            postcard.withInt("icon_rear_camera", iconRearCamera);

        if (iconPlay != 0) postcard.withInt("icon_play", iconPlay);

        if (iconPause != 0) postcard.withInt("icon_pause", iconPause);

        if (iconRestart != 0)
            postcard.withInt("icon_restart", iconRestart);

        if (labelRetry != 0)
            postcard.withInt("label_retry", labelRetry);

        if (labelUseVideo != 0)
            postcard.withInt("label_use_video", labelUseVideo);
        AppMethodBeat.o(7458);
        return postcard;
    }

    public void start(Activity activity, int requestCode) {
        AppMethodBeat.i(7459);
        // A fresh postcard is built on each call, so options changed after one start apply to the
        // next.
        buildPostcard().navigation(activity, requestCode);
        AppMethodBeat.o(7459);
    }

    /**
     * Source-only annotation on qualityProfile's argument; it declares no allowed values, so it
     * does not restrict what can be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QualityProfile {
    }
}
