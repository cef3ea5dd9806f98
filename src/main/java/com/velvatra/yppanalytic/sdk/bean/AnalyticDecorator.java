/*
 * Keeps one process-wide object that fills each analytics event with app, device, user, session,
 * time and location fields. Device attributes are read once, in init during construction, and
 * cached. Per-event values such as time, user ids and location are read fresh in each decorate
 * call. The session id is a random UUID set at construction and replaced by refreshSessionId.
 * decorate and refreshSessionId both synchronize on the instance, so a bean never sees a session
 * id mid-update.
 */
package com.velvatra.yppanalytic.sdk.bean;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.yppanalytic.sdk.cache.AnalyticUserManager;
import com.velvatra.yppanalytic.sdk.function.YppAnalyticManager;
import com.velvatra.yppanalytic.sdk.timer.YppTimerService;
import com.velvatra.yppanalytic.sdk.utils.AnalyticLocationHelper;
import com.velvatra.yppanalytic.sdk.utils.AnalyticLogUtils;
import com.velvatra.yppanalytic.sdk.utils.AnalyticTools;
import com.velvatra.yppanalytic.sdk.utils.Constant;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class AnalyticDecorator {

    /**
     * An eight-digit date, a space, then 24-hour time with seconds.
     */
    private static final String DATE_FORMAT = "yyyyMMdd HH:mm:ss";
    private Context mContext;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile AnalyticDecorator instance;
    private String mImei;
    private String mBrand;
    private String mDeviceModel;
    private String mResolution;
    private String mOs;
    private String mOsVersion;
    private String mCarrier;
    /**
     * Overwritten by init during construction, so callers never see the empty default.
     */
    private String mSessionId = "";

    private AnalyticDecorator(Context context) {
        AppMethodBeat.i(32606);
        mContext = context;
        init();
        AppMethodBeat.o(32606);
    }

    /**
     * Builds a new bean on every call. Only the device fields are cached; everything else is
     * re-read each time.
     */
    public synchronized AnalyticBean decorate() {
        AppMethodBeat.i(32608);
        AnalyticBean analyticBean = new AnalyticBean();
        analyticBean.setApp_id(Constant.appInfo.appId);
        analyticBean.setApp_name(Constant.appInfo.appName);
        analyticBean.setApp_version(Constant.appVersion);
        // Retries only a null IMEI, which comes from a missing telephony service or a denied
        // permission, so a grant made later is picked up. An empty string is not retried.
        if (mImei == null) {
            mImei = getImei();
        }
        analyticBean.setImei(mImei);
        analyticBean.setBrand(mBrand);
        analyticBean.setDevice_model(mDeviceModel);
        analyticBean.setResolution(mResolution);
        analyticBean.setOs(mOs);
        analyticBean.setOs_version(mOsVersion);
        analyticBean.setCarrier(mCarrier);
        analyticBean.setSession_id(mSessionId);
        analyticBean.setLocal_time(getLocalTime());
        analyticBean.setUtdid(Constant.appInfo.utdid);
        analyticBean.setUser_id(AnalyticUserManager.getInstance().getUserId());
        analyticBean.setUid(AnalyticUserManager.getInstance().getUid());
        analyticBean.setChannel(Constant.channel);
        analyticBean.setLocal_timestamp(getLocalTimestamp());
        analyticBean.setLongitude(AnalyticLocationHelper.getInstance().getLongitude());
        analyticBean.setLatitude(AnalyticLocationHelper.getInstance().getLatitude());
        AppMethodBeat.o(32608);
        return analyticBean;
    }

    public synchronized void refreshSessionId() {
        AppMethodBeat.i(32610);
        mSessionId = generateSessionId();
        AppMethodBeat.o(32610);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(32612);
        String format = String.format("AnalyticDecorator{mContext=%s, mImei='%s', mBrand='%s', mDeviceModel='%s', mResolution='%s', mOs='%s', mOsVersion='%s', mCarrier='%s', mSessionId='%s'}", this.mContext, this.mImei, this.mBrand, this.mDeviceModel, this.mResolution, this.mOs, this.mOsVersion, this.mCarrier, this.mSessionId);
        AppMethodBeat.o(32612);
        return format;
    }

    private void init() {
        AppMethodBeat.i(32613);
        this.mSessionId = generateSessionId();
        this.mImei = getImei();
        this.mBrand = getBrand();
        this.mDeviceModel = getDeviceModel();
        this.mResolution = getResolution();
        this.mOs = getOs();
        this.mOsVersion = getOsVersion();
        this.mCarrier = getCarrier();
        AnalyticLogUtils.logInfo("YppCustomAnalytic", toString());
        AppMethodBeat.o(32613);
    }

    private String generateSessionId() {
        AppMethodBeat.i(32614);
        String uuid = UUID.randomUUID().toString();
        AppMethodBeat.o(32614);
        return uuid;
    }

    /**
     * Returns null when there is no TelephonyManager or READ_PHONE_STATE is not granted (0 is
     * PERMISSION_GRANTED), and an empty string when no usable value exists. Otherwise it uses the
     * public getImei on API 26 to 28, or reflection and then getDeviceId on older versions.
     */
    private String getImei() {
        AppMethodBeat.i(32617);
        TelephonyManager telephonyManager = getTelephonyManager();
        if (telephonyManager == null) {
            AppMethodBeat.o(32617);
            return null;
        }
        if (ContextCompat.checkSelfPermission(this.mContext, "android.permission.READ_PHONE_STATE") != 0) {
            AppMethodBeat.o(32617);
            return null;
        }
        // On API 29 and above the device is not queried at all.
        if (Build.VERSION.SDK_INT >= 29) {
            AppMethodBeat.o(32617);
            return "";
        } else if (Build.VERSION.SDK_INT >= 26) {
            try {
                String imei = telephonyManager.getImei();
                AppMethodBeat.o(32617);
                return imei;
            } catch (Exception e) {
                e.printStackTrace();
                AppMethodBeat.o(32617);
                return "";
            }
        } else {
            // On API 21 to 25 the method is called by reflection. A null result or an exception
            // falls through to getDeviceId.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    Method declaredMethod = telephonyManager.getClass().getDeclaredMethod("getImei");
                    declaredMethod.setAccessible(true);
                    String str = (String) declaredMethod.invoke(telephonyManager);
                    if (str != null) {
                        AppMethodBeat.o(32617);
                        return str;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                String deviceId = telephonyManager.getDeviceId();
                // Only a 15-character id is kept; null or any other length becomes an empty
                // string.
                if (deviceId == null || deviceId.length() != 15) {
                    AppMethodBeat.o(32617);
                    return "";
                }
                AppMethodBeat.o(32617);
                return deviceId;
            } catch (Exception e) {
                e.printStackTrace();
                AppMethodBeat.o(32617);
                return "";
            }
        }
    }

    private String getBrand() {
        return Build.BRAND;
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Height comes first, so a portrait screen 1080 wide and 2340 tall gives "2340*1080".
     */
    private String getResolution() {
        AppMethodBeat.i(32618);
        String str = getHeight() + "*" + getWidth();
        AppMethodBeat.o(32618);
        return str;
    }

    /**
     * Returns -1 when there is no WindowManager. An exception thrown before the Point is created
     * leaves it null and gives 0, while one thrown later returns whatever x the Point holds.
     */
    private int getWidth() {
        AppMethodBeat.i(32620);
        Point point = null;
        try {
            WindowManager windowManager = (WindowManager) this.mContext.getSystemService("window");
            point = new Point();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getRealSize(point);
            } else {
                AppMethodBeat.o(32620);
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (point != null) {
            int i = point.x;
            AppMethodBeat.o(32620);
            return i;
        }
        AppMethodBeat.o(32620);
        return 0;
    }

    /**
     * Mirrors getWidth but reads y, with the same -1 and 0 outcomes.
     */
    private int getHeight() {
        AppMethodBeat.i(32621);
        Point point = null;
        try {
            WindowManager windowManager = (WindowManager) this.mContext.getSystemService("window");
            point = new Point();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getRealSize(point);
            } else {
                AppMethodBeat.o(32621);
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (point != null) {
            int i = point.y;
            AppMethodBeat.o(32621);
            return i;
        }
        AppMethodBeat.o(32621);
        return 0;
    }

    private String getOs() {
        return "Android";
    }

    private String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Empty without a telephony service; otherwise the operator name as reported, which may itself
     * be empty.
     */
    private String getCarrier() {
        AppMethodBeat.i(32622);
        TelephonyManager telephonyManager = getTelephonyManager();
        if (telephonyManager == null) {
            AppMethodBeat.o(32622);
            return "";
        }
        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        AppMethodBeat.o(32622);
        return networkOperatorName;
    }

    /**
     * Creates a new formatter on each call, so concurrent callers do not share SimpleDateFormat
     * state.
     */
    private String getLocalTime() {
        AppMethodBeat.i(32623);
        String format = new SimpleDateFormat(DATE_FORMAT).format(new Date(System.currentTimeMillis()));
        AppMethodBeat.o(32623);
        return format;
    }

    /**
     * Milliseconds since the epoch as a decimal string.
     */
    private String getLocalTimestamp() {
        AppMethodBeat.i(32624);
        String valueOf = String.valueOf(System.currentTimeMillis());
        AppMethodBeat.o(32624);
        return valueOf;
    }

    /**
     * Not used by decorate; a missing value becomes an empty string instead of null.
     */
    public String getAndroidId() {
        AppMethodBeat.i(32625);
        String android_id = Settings.Secure.getString(this.mContext.getContentResolver(), "android_id");
        if (android_id == null) {
            android_id = "";
        }
        AppMethodBeat.o(32625);
        return android_id;
    }

    /**
     * Uses the context from AnalyticTools, not mContext, so both contexts must be available.
     */
    private static TelephonyManager getTelephonyManager() {
        AppMethodBeat.i(32626);
        TelephonyManager telephonyManager = (TelephonyManager) AnalyticTools.getContext().getSystemService("phone");
        AppMethodBeat.o(32626);
        return telephonyManager;
    }

    /**
     * Lazily creates the singleton with double-checked locking, but locks on YppTimerService.class
     * rather than this class, so it contends with any other code locking that class. The context
     * from YppAnalyticManager must be ready before the first call. The catch only balances
     * AppMethodBeat before rethrowing.
     */
    public static AnalyticDecorator getInstance() {
        AnalyticDecorator analyticDecorator;
        AppMethodBeat.i(32627);
        if (instance == null) {
            synchronized (YppTimerService.class) {
                try {
                    if (instance == null) {
                        instance = new AnalyticDecorator(YppAnalyticManager.getContext());
                    }
                } catch (Throwable e) {
                    AppMethodBeat.o(32627);
                    throw e;
                }
            }
        }
        analyticDecorator = instance;
        AppMethodBeat.o(32627);
        return analyticDecorator;
    }
}
