/*
 * Keeps the live rooms' persisted settings in one preference store named by PREFS_NAME, reached
 * through a lazily built singleton. Most members wrap one key each in a getter and setter over the
 * base class's get and put. The flags come in three kinds: plain flags, flags read inverted so
 * they are true until marked, and flags that flip the first time they are read. The cached user
 * and the fans material list are stored as JSON strings through one shared Gson. The
 * first-recharge time is kept per user by adding the uid to its key.
 */
package com.ixrovio.baselive;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrovio.baselive.user.model.FansMaterialBean;
import com.ixrovio.baselive.user.model.LiveUserInfo;
import com.velvatra.commonlib.utils.sp.BaseSPUtil;
import com.velvatra.environment.EnvironmentService;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间本地存储: the live rooms' flags, guide marks, times and cached user data, in one
 * preference file.
 */
public class LivePreference extends BaseSPUtil {

    /**
     * Every key below is stored under this one name, which the constructor passes to the base
     * class.
     */
    private static final String PREFS_NAME = "xxq_live";
    private static final String KEY_USER_INFO = "live_user_info";
    private static final String KEY_GUIDE_1 = "guide_1_shown";
    private static final String KEY_DOODLE_GUIDE = "doodle_guide_shown";
    private static final String KEY_DOODLE_TIP = "doodle_tip_shown";
    private static final String KEY_NETWORK_TIP = "network_tip_shown";
    private static final String KEY_NEW_GUIDE = "new_guide_shown";
    private static final String KEY_GUIDE = "guide_shown";
    private static final String KEY_BROADCAST_RULES = "broadcast_rules_shown";
    private static final String KEY_STRAWBERRY_GUIDE = "strawberry_guide_shown";
    private static final String KEY_SHARK_X_RAY_GUIDE = "shark_x_ray_guide_shown";
    private static final String KEY_RISK_GUIDE = "risk_guide_shown";
    private static final String KEY_FLOAT_TIP = "float_tip_enabled";
    private static final String KEY_DORIC_DEBUG_LABEL = "doric_debug_label";
    private static final String KEY_LIVE_TYPE_ONE = "live_type_one";
    private static final String KEY_MIC_MUTED = "mic_muted";
    private static final String KEY_SPEAKER_ON = "speaker_on";
    /**
     * This is a key prefix, not a whole key. The uid is appended to it, so uid "42" gives
     * "first_recharge_time_42", and a null uid gives "first_recharge_time_null" by Java string
     * concatenation.
     */
    private static final String KEY_FIRST_RECHARGE_TIME = "first_recharge_time_";
    private static final String KEY_SHOW_DIALOG_TIME = "detain_dialog_time";
    private static final String KEY_SHOW_OVER_TIME = "detain_show_over_time";
    private static final String KEY_LAST_RECORD_TIME = "detain_last_record_time";
    private static final String KEY_FIRST_SLIDE_ENTER = "first_slide_enter";
    private static final String KEY_PLAY_WITH_GUIDE = "first_show_play_with_guide";
    private static final String KEY_NON_CONTRACT_SEATED = "non_contract_seated";
    private static final String KEY_ON_ACCOMPANY_SEAT = "on_accompany_seat";
    private static final String KEY_GUIDE_ONE = "play_with_guide_one_shown";
    private static final String KEY_MIC_GUIDE = "round_mic_guide_shown";
    private static final String KEY_GUIDE_TWO = "play_with_guide_two_shown";
    private static final String KEY_FANS_MATERIAL = "fans_material_list";
    private static final String KEY_SMILE_REWARD_CLOSE = "smile_reward_close_time";
    private static final String KEY_LONG_CLICK_GUIDE = "long_click_guide_enabled";
    private static final String KEY_GIFT_CONFIG_VERSION = "gift_config_version";
    private static final String KEY_TIP_COUNT = "high_light_tip_count";
    private static final String KEY_HIGH_LIGHT = "high_light_enabled";
    private static final String KEY_STAR_NOTE = "star_note_shown";
    private static final String KEY_BACKGROUND_PLAY = "background_play_enabled";

    /**
     * One Gson instance serves both the user info and the fans material list.
     */
    private static final Gson GSON = new Gson();

    /**
     * volatile makes the fully built instance visible to threads that read it in the unlocked
     * first check of getInstance.
     */
    private static volatile LivePreference instance;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private LivePreference() {
        super(EnvironmentService.getInstance().getContext(), PREFS_NAME);
    }

    public static LivePreference getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (LivePreference.class) {
                if (instance == null) {
                    instance = new LivePreference();
                }
            }
        }
        return instance;
    }

    /** Reads a flag that is true once, the first time it is asked, and false afterwards. */
    private boolean firstTime(String key) {
        // With nothing stored, the default false makes this true and writes true, so the next call
        // returns false. Just asking the question uses up the flag.
        boolean first = !get(key, false);
        if (first) {
            put(key, true);
        }
        return first;
    }

    public LiveUserInfo getUserInfo() {
        // An empty string, the default, means no user is cached, and the method returns null. A
        // stored value that Gson cannot parse throws Gson's exception to the caller.
        String json = get(KEY_USER_INFO, "");
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, LiveUserInfo.class);
    }

    /** A null user clears the cached one. */
    public void saveUserInfo(LiveUserInfo userInfo) {
        // A null user removes the key rather than storing anything, so getUserInfo then falls back
        // to the empty default and returns null.
        if (userInfo == null) {
            remove(KEY_USER_INFO);
        } else {
            put(KEY_USER_INFO, GSON.toJson(userInfo));
        }
    }

    public boolean isGuide1Shown() {
        return get(KEY_GUIDE_1, false);
    }

    public void markGuide1Shown() {
        put(KEY_GUIDE_1, true);
    }

    public boolean shouldShowDoodleGuide() {
        // Inverted read: this is true until markDoodleGuideShown stores true.
        return !get(KEY_DOODLE_GUIDE, false);
    }

    public void markDoodleGuideShown() {
        put(KEY_DOODLE_GUIDE, true);
    }

    public boolean isDoodleTipShown() {
        return get(KEY_DOODLE_TIP, false);
    }

    public void setDoodleTipShown(boolean shown) {
        put(KEY_DOODLE_TIP, shown);
    }

    public void tipNetworkShown(boolean shown) {
        put(KEY_NETWORK_TIP, shown);
    }

    public boolean networkTipShown() {
        return get(KEY_NETWORK_TIP, false);
    }

    public boolean isNewGuideShown() {
        return get(KEY_NEW_GUIDE, false);
    }

    /**
     * The gift-highlight guide flag: true until the guide has been shown (then set false), and
     * the anchor's panel guide sets it once its first pass is done.
     */
    public boolean isGuideShown() {
        // Defaults to true, so on a fresh store this reports true until setGuideShown(false) is
        // called.
        return get(KEY_GUIDE, true);
    }

    public void setGuideShown(boolean shown) {
        put(KEY_GUIDE, shown);
    }

    /** The gift-highlight guide may show while its flag is still set. */
    public boolean isTipEnabled() {
        // Reads the same key as isGuideShown, so both always agree.
        return isGuideShown();
    }

    public int getTipCount() {
        // The count starts at 0 when never set.
        return get(KEY_TIP_COUNT, 0);
    }

    public void setTipCount(int count) {
        put(KEY_TIP_COUNT, count);
    }

    public boolean isHighLightEnabled() {
        // Defaults to true, and no setter in this class writes KEY_HIGH_LIGHT.
        return get(KEY_HIGH_LIGHT, true);
    }

    public boolean shouldShowBroadcastRules() {
        // Each of these four checks goes through firstTime. Calling one only to peek hides its
        // guide for good.
        return firstTime(KEY_BROADCAST_RULES);
    }

    public boolean shouldShowStrawberryGuide() {
        return firstTime(KEY_STRAWBERRY_GUIDE);
    }

    public boolean shouldShowRiskGuide() {
        return firstTime(KEY_RISK_GUIDE);
    }

    public boolean shouldShowSharkXRayGuide() {
        return firstTime(KEY_SHARK_X_RAY_GUIDE);
    }

    public boolean isFloatTipEnabled() {
        // Read-only here: it defaults to true and nothing in this class writes it.
        return get(KEY_FLOAT_TIP, true);
    }

    public boolean isDoricDebugLabelEnabled() {
        return get(KEY_DORIC_DEBUG_LABEL, false);
    }

    public boolean isLiveTypeOne() {
        return get(KEY_LIVE_TYPE_ONE, false);
    }

    public void setLiveTypeOne(boolean one) {
        put(KEY_LIVE_TYPE_ONE, one);
    }

    public boolean isMicMuted() {
        return get(KEY_MIC_MUTED, false);
    }

    public void setMicMuted(boolean muted) {
        put(KEY_MIC_MUTED, muted);
    }

    public boolean isSpeakerOn() {
        return get(KEY_SPEAKER_ON, true);
    }

    public void setSpeakerOn(boolean on) {
        put(KEY_SPEAKER_ON, on);
    }

    /** Per user: the last time that user's first-recharge dialog was shown. */
    public long getFirstRechargeTime(String uid) {
        // A 0 means no time was saved for this uid. Each user gets a separate key, as noted at
        // KEY_FIRST_RECHARGE_TIME.
        return get(KEY_FIRST_RECHARGE_TIME + uid, 0L);
    }

    public void saveFirstRechargeTime(long time, String uid) {
        put(KEY_FIRST_RECHARGE_TIME + uid, time);
    }

    public long getShowDialogTime() {
        // 0 when never saved, like the other detain times below.
        return get(KEY_SHOW_DIALOG_TIME, 0L);
    }

    public void setShowDialogTime(long time) {
        put(KEY_SHOW_DIALOG_TIME, time);
    }

    /** The time spent in rooms on the day of the last record. */
    public long getShowOverTime() {
        return get(KEY_SHOW_OVER_TIME, 0L);
    }

    public void setCurDayShowOverTime(long time) {
        put(KEY_SHOW_OVER_TIME, time);
    }

    public long getLastRecordTime() {
        return get(KEY_LAST_RECORD_TIME, 0L);
    }

    public void setLastRecordTime(long time) {
        put(KEY_LAST_RECORD_TIME, time);
    }

    public boolean isFirstSlideEnter() {
        // Defaults to true until setFirstSlideEnter stores a value.
        return get(KEY_FIRST_SLIDE_ENTER, true);
    }

    public void setFirstSlideEnter(boolean first) {
        put(KEY_FIRST_SLIDE_ENTER, first);
    }

    public void setFirstShowPlayWithGuide(boolean first) {
        // Only a setter exists here; this class never reads KEY_PLAY_WITH_GUIDE.
        put(KEY_PLAY_WITH_GUIDE, first);
    }

    public boolean getNonContractSeated() {
        return get(KEY_NON_CONTRACT_SEATED, false);
    }

    public void setNonContractSeated(boolean seated) {
        put(KEY_NON_CONTRACT_SEATED, seated);
    }

    /** True only the first time it is asked: the mic-sequence guide is then marked as shown. */
    public boolean shouldShowMicGuide() {
        // This repeats the firstTime logic inline: the first call with nothing stored returns true
        // and marks the guide, and every later call returns false.
        boolean show = !get(KEY_MIC_GUIDE, false);
        if (show) {
            put(KEY_MIC_GUIDE, true);
        }
        return show;
    }

    public boolean isOnAccompanySeat() {
        return get(KEY_ON_ACCOMPANY_SEAT, false);
    }

    public void setOnAccompanySeat(boolean onSeat) {
        put(KEY_ON_ACCOMPANY_SEAT, onSeat);
    }

    public boolean isGuideOneShown() {
        return get(KEY_GUIDE_ONE, false);
    }

    public void markGuideOneShown() {
        put(KEY_GUIDE_ONE, true);
    }

    public boolean isGuideTwoShown() {
        return get(KEY_GUIDE_TWO, false);
    }

    public void markGuideTwoShown() {
        put(KEY_GUIDE_TWO, true);
    }

    public List<FansMaterialBean> getFansMaterialList() {
        String json = get(KEY_FANS_MATERIAL, "");
        // No stored list gives a new empty list, not null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type, so Gson builds FansMaterialBean objects. Stored
        // JSON "null" parses to null and becomes an empty list on the next line.
        List<FansMaterialBean> list = GSON.fromJson(json, new TypeToken<List<FansMaterialBean>>() {
        }.getType());
        // The caller gets a new list, and changing it does not change the store until
        // saveFansMaterialList is called.
        return list == null ? new ArrayList<>() : list;
    }

    public void saveFansMaterialList(List<FansMaterialBean> list) {
        // A null list is saved as an empty JSON array, so the getter returns an empty list, the
        // same as when nothing is stored.
        put(KEY_FANS_MATERIAL, GSON.toJson(list == null ? new ArrayList<>() : list));
    }

    /**
     * These accept any key, so a caller that passes one of the named keys above shares that entry.
     */
    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public void putString(String key, String value) {
        // A null value is written as an empty string, so the key exists afterwards instead of
        // being removed.
        put(key, value == null ? "" : value);
    }

    public long getSmileRewardCloseTime() {
        return get(KEY_SMILE_REWARD_CLOSE, 0L);
    }

    public void saveSmileRewardCloseTime() {
        // Stores the wall-clock millis at the moment of the call. The caller passes no time.
        put(KEY_SMILE_REWARD_CLOSE, System.currentTimeMillis());
    }

    public boolean isLongClickGuideEnabled() {
        return get(KEY_LONG_CLICK_GUIDE, true);
    }

    public void disableLongClickGuide() {
        // This class can only turn the guide off, never back on.
        put(KEY_LONG_CLICK_GUIDE, false);
    }

    /** The active time of the last gift update, sent as the version of the gift config to load. */
    public long getGiftConfigVersion() {
        // The key says version, but setGiftActiveTime writes it, and it defaults to 0 when never
        // set.
        return get(KEY_GIFT_CONFIG_VERSION, 0L);
    }

    public void setGiftActiveTime(long activeTime) {
        put(KEY_GIFT_CONFIG_VERSION, activeTime);
    }

    public boolean isStarNoteEnabled() {
        // Inverted read: enabled until markStarNoteShown stores true.
        return !get(KEY_STAR_NOTE, false);
    }

    public void markStarNoteShown() {
        put(KEY_STAR_NOTE, true);
    }

    public boolean isBackgroundPlayEnabled() {
        // Defaults to true, and nothing in this class writes KEY_BACKGROUND_PLAY.
        return get(KEY_BACKGROUND_PLAY, true);
    }
}
