/*
 * Receives Doric runtime callbacks: log messages go to LogUtil by priority, and script exceptions
 * become crash reports. reportJsException derives a one-line reason and a stack text. It hands
 * them to buildCrashReport, which adds channel, location, device, version and user fields. It then
 * adds the page MD5 plus project and bundle names split from the source file, logs the JSON
 * through Soraka and flushes it at once. When logging is enabled it also shows the stack trace in
 * a dialog on the top activity, posted to the main looper.
 */
package com.velvatra.doric.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bx.soraka.Soraka;
import com.ishumei.smantifraud.SmAntiFraud;
import com.velvatra.accountservice.AccountService;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.locationservice.LocationService;
import com.velvatra.util.app.AppLifecycleManager;
import com.velvatra.util.base.AppUtil;
import com.velvatra.util.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import pub.doric.DoricContext;
import pub.doric.IDoricMonitor;

public class YPPDoricMonitor implements IDoricMonitor {


    /**
     * One formatter shared by every report for the crashTime field, pattern year-month-day
     * hour:minute:second.
     */
    private static final SimpleDateFormat dateFormat;
    static {
        // From API 26 the DISPLAY locale category is used; older releases only offer the single
        // default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault(Locale.Category.DISPLAY));
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    }

    /**
     * Reports the exception together with three values taken from the context; a null context
     * drops the error with no report and no log line.
     */
    @Override
    public void a(DoricContext context, Exception error) {
        if (context != null) {
            reportJsException(error, context.c(), context.b(), context.o());
        }
    }

    @Override
    public void a(int priority, String msg) {
        // Only WARN and ERROR get their own LogUtil levels; VERBOSE, DEBUG, INFO, ASSERT and any
        // other value all fall through to LogUtil.info.
        switch (priority) {
            case Log.WARN:
                LogUtil.warn(msg);
                break;
            case Log.ERROR:
                LogUtil.error(msg);
                break;
            case Log.VERBOSE:
            default:
                LogUtil.info(msg);
                break;
        }
    }

    /**
     * Builds the report in two passes: first the metadata fields, then crashContent, a text dump
     * of every field already present as key=value lines, followed by newlines and the given
     * crashContent. If any put in the first pass throws, the later fields are skipped, but the
     * partly filled report is still returned and dumped.
     */
    private static JSONObject buildCrashReport(String crashReason, String crashContent) {
        JSONObject report = new JSONObject();
        try {
            report.put("packageSource", EnvironmentService.getInstance().getChannel());
            report.put("lat", LocationService.getLocationService().getLastLocation().getLatitude());
            report.put("lng", LocationService.getLocationService().getLastLocation().getLongitude());
            report.put("smId", SmAntiFraud.getDeviceId());
            report.put("category", "Doric");
            report.put("appId", EnvironmentService.getInstance().getBaseUrl());
            report.put("debug", EnvironmentService.getInstance().isLogEnabled());
            report.put("crashTime", dateFormat.format(new Date(System.currentTimeMillis())));
            report.put("platVersion", Build.VERSION.RELEASE);
            report.put("os-build", Build.ID);
            report.put("deviceBrand", Build.BRAND);
            report.put("deviceModel", Build.MODEL);
            report.put("device-fingerprint", Build.FINGERPRINT);
            report.put("platform", "android");
            report.put("thread", "JS Thread");
            report.put("reason", crashReason);
            report.put("uuid", UUID.randomUUID().toString());
            report.put("appVersion", getAppVersion());

            // 设置 unionid
            String unionid = null;
            // unionId prefers the account's yppNo; when that is empty it falls back to the
            // 32-character hex MD5 of the login token; with neither, unionid stays null and
            // org.json's put with a null value leaves no unionId key at all.
            JSONObject userInfo = AccountService.getInstance().getService(JSONObject.class);
            if (userInfo != null) {
                unionid = userInfo.optString("yppNo");
            }
            if (TextUtils.isEmpty(unionid)) {
                String token = AccountService.getInstance().getToken();
                if (!TextUtils.isEmpty(token)) {
                    unionid = computeMd5(token);
                }
            }
            report.put("unionId", unionid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 构建通用 crashContent 对象
        StringBuilder logString = new StringBuilder();
        try {
            // Only keys added by the first pass are listed, and crashContent is put after the
            // loop, so it never appears inside its own dump; a line looks like category=Doric.
            Iterator<String> iter = report.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                logString.append(key + "=" + report.getString(key) + "\n");
            }
            logString.append("\n").append("\n").append("\n");
            logString.append(crashContent).append("\n").append("\n");
            report.put("crashContent", logString.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return report;
    }

    /**
     * Tags debug builds in the appVersion field: with logging enabled a version name such as 2.5.0
     * becomes 2.5.0_debug.
     */
    private static String getAppVersion() {
        if (EnvironmentService.getInstance().isLogEnabled()) {
            return AppUtil.getVersionName() + "_debug";
        }
        return AppUtil.getVersionName();
    }

    private static byte[] gzipCompress(String value) {

        if (TextUtils.isEmpty(value)) {
            return new byte[0];
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(value.getBytes("UTF-8"));
            gzip.flush();
            gzip.close();
            out.close();
            return out.toByteArray();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                out.close();
                if (gzip != null) {
                    gzip.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new byte[0];
    }

    private static boolean shouldSkipReport() {
        if (EnvironmentService.getInstance().isReleaseMode() ||
                YPPCommonLibrary.enabled) {
            return true;
        }
        return false;
    }

    private static void sendCrashReport(JSONObject report) {

        if (shouldSkipReport()) {
            return;
        }

        new Thread("send crash report") {
            @Override
            public void run() {
                try {
                    MediaType mediaType = MediaType.parse("multipart/form-data");
                    RequestBody body = RequestBody.create(mediaType, gzipCompress(report.toString()));
                    Request request = new Request.Builder()
                            .url(crashLogUrl)
                            .header("Accept-Encoding", "gzip")
                            .post(body)
                            .build();

                    Response response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        Log.i("CrashReport", "Crash report send success");
                    } else {
                        Log.e("CrashReport", "Failed to send crash report");
                    }
                } catch (Exception e) {
                    Log.e("CrashReport", "Failed to send crash report " + e);
                }
            }
        }.start();
    }

    /**
     * Writes two lowercase hex characters per byte, high nibble first, so byte 0xA5 gives "a5" and
     * a 16-byte MD5 digest gives 32 characters; the & 0xf mask discards the sign bits that >>>
     * keeps for negative bytes.
     */
    private static String toHexString(byte[] b) {
        char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] buff = new char[b.length * 2];
        int c = 0;
        for (byte aB : b) {
            buff[c++] = HEX_DIGITS[(aB >>> 4) & 0xf];
            buff[c++] = HEX_DIGITS[aB & 0xf];
        }
        return new String(buff);
    }

    /**
     * Hex MD5 of the UTF-8 bytes of content; any failure, including a null content, is swallowed
     * and yields an empty string, so callers always get a non-null value.
     */
    private static String computeMd5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] contentMd5 = digest.digest(content.getBytes(StandardCharsets.UTF_8));
            return toHexString(contentMd5);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Shapes one script exception into a report: a single-line reason, a marked header plus full
     * stack text, and project and bundle names from sourceFile. The result goes to Soraka and
     * LogUtil, and in debug to an on-screen dialog.
     */
    private static void reportJsException(Exception error, final String pageContent, String sourceFile, String extra) {
        StringWriter exceptionStrWriter = new StringWriter();
        String crashReason = "";
        try {
            // For an InvocationTargetException the wrapped exception's message replaces the outer
            // one when a target exists.
            crashReason = error.getLocalizedMessage();
            if (error instanceof InvocationTargetException &&
                    ((InvocationTargetException) error).getTargetException() != null) {
                crashReason = ((InvocationTargetException) error).getTargetException().getLocalizedMessage();
            }
            // A message of three or more lines keeps only its first and third, e.g. "A\nB\nC"
            // becomes "A,C"; a null message makes split throw, and the catch resets the reason to
            // an empty string.
            String[] parts = crashReason.split("\n");
            if (parts.length >= 3) {
                crashReason = parts[0] + "," + parts[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            crashReason = "";
        }
        // Tabs and newlines become spaces so the reason stays on one line inside the $$$ header
        // and the report fields.
        crashReason = crashReason.replace('\t', ' ').replace('\n', ' ');

        String pageMd5 = computeMd5(pageContent);
        // Header format is $$$<page md5>###<reason>$$$, followed by "In <sourceFile>:" and the
        // printed stack trace appended through the same writer.
        exceptionStrWriter.append("$$$").append(pageMd5).append("###").append(crashReason).append("$$$").append("\n");
        exceptionStrWriter.append("In ").append(sourceFile).append(":");
        error.printStackTrace(new PrintWriter(exceptionStrWriter));
        final String stackTrace = exceptionStrWriter.toString();
        JSONObject report = buildCrashReport(crashReason, stackTrace);

        try {
            String projectName = sourceFile;
            String bundleName = sourceFile;
            // Splits at the first underscore: "shop_detail" gives project "shop" and bundle
            // "detail"; with no underscore, or one at index 0, both names stay the whole
            // sourceFile.
            if (!TextUtils.isEmpty(sourceFile)) {
                int sep = sourceFile.indexOf('_');
                if (sep > 0) {
                    projectName = sourceFile.substring(0, sep);
                    bundleName = sourceFile.substring(sep + 1);
                }
            }

            report.put("md5", pageMd5);
            report.put("projectName", projectName);
            report.put("bundleName", bundleName);
            // extra is added only when present, so reports without it carry no extra key.
            if (extra != null) {
                report.put("extra", extra);
            }
            // Logs under the DoricCrash tag with sourceFile and reason, then flushes so the entry
            // is sent immediately rather than waiting for a batch.
            Soraka.INSTANCE.logError("DoricCrash", sourceFile, crashReason, report.toString());
            Soraka.INSTANCE.flushNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.error("JS Exception", stackTrace);

        // debug 模式用 Dialog 显示
        if (EnvironmentService.getInstance().isLogEnabled()) {
            // The AlertDialog must be built on the main thread, so the work is posted to the main
            // looper whatever thread reported the error.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // With no top activity the dialog is simply skipped; the report above has
                    // already been logged.
                    Activity activity = AppLifecycleManager.getInstance().getTopActivity();
                    if (activity != null) {
                        new AlertDialog.Builder(activity)
                                .setTitle("Doric Exception")
                                .setMessage(stackTrace)
                                .show();
                    }
                }
            });
        }
    }

    private static final String crashLogUrl = "https://cat-broker.example/broker-service/crashlog";

    private static OkHttpClient httpClient = new OkHttpClient();
}
