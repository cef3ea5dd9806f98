/*
 * Builds the fields of a crash report, either as a string map (buildReportMap, then
 * appendCrashContent) or, in the deprecated path, as a JSONObject (buildReportJson, then
 * buildCrashContent). Both fill in app data from BaseCrashReportData, device data from
 * android.os.Build and a formatted crash time. Both then render the fields as key=value lines,
 * followed by the trace, the URL schema history and the recent activities, and store that text
 * back under crashContent. typeName maps the numeric crash type to the category label.
 */
package com.elralix.crashreport;

import android.os.Build;

import com.elralix.crashreport.init.BaseCrashReportData;
import com.elralix.crashreport.recent.RecentActivityLinkedSize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ReportDataFactory {

	public static final String className = ReportDataFactory.class.getSimpleName();

	/**
	 * These names become the map keys or JSON keys, and also the left side of each key=value line
	 * in crashContent.
	 */
	public static final String CATEGORY_KEY = "category";
	public static final String APP_ID_KEY = "appId";
	public static final String DEBUG_KEY = "debug";
	public static final String CRASH_TIME_KEY = "crashTime";
	public static final String PLATFORM_VERSION_KEY = "platVersion";
	public static final String OS_BUILD_KEY = "os-build";
	public static final String DEVICE_BRAND_KEY = "deviceBrand";
	public static final String DEVICE_MODEL_KEY = "deviceModel";
	public static final String DEVICE_FINGERPRINT_KEY = "device-fingerprint";
	public static final String PLATFORM_KEY = "platform";
	public static final String THREAD_KEY = "thread";
	public static final String REASON_KEY = "reason";
	public static final String APP_VERSION_KEY = "appVersion";
	public static final String MAP_ID_KEY = "mapId";
	public static final String PROCESS_NAME_KEY = "processName";
	public static final String UUID_KEY = "uuid";
	public static final String CRASH_CONTENT_KEY = "crashContent";



	/**
	 * Crash time is local wall-clock time to the second, in year-month-day hour:minute:second
	 * form, with no zone written.
	 */
	private static final SimpleDateFormat dateFormat;

	static {
		// From API level 26 the DISPLAY locale category is used; below that, the plain default
		// locale.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault(Locale.Category.DISPLAY));
		} else {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		}
	}

	/**
	 * Every value is a String, so debug becomes "true" or "false". crashTime is the time of this
	 * call, and each call gets a fresh random UUID, so two reports are never built with the same
	 * id.
	 */
	public static Map<String, String> buildReportMap(BaseCrashReportData crashReportData, String category, String thread, String reason, String processName){
		Map<String, String> reportMap = new HashMap<>();
		reportMap.put(CATEGORY_KEY, category);
		reportMap.put(APP_ID_KEY, crashReportData.getAppId());
		reportMap.put(DEBUG_KEY, String.valueOf(crashReportData.isDebug()));
		reportMap.put(CRASH_TIME_KEY, dateFormat.format(new Date(System.currentTimeMillis())));
		reportMap.put(PLATFORM_VERSION_KEY, Build.VERSION.RELEASE);
		reportMap.put(OS_BUILD_KEY, Build.ID);
		reportMap.put(DEVICE_BRAND_KEY, Build.BRAND);
		reportMap.put(DEVICE_MODEL_KEY, Build.MODEL);
		reportMap.put(DEVICE_FINGERPRINT_KEY, Build.FINGERPRINT);
		reportMap.put(PLATFORM_KEY, "android");
		reportMap.put(THREAD_KEY, thread);
		reportMap.put(REASON_KEY, reason);
		reportMap.put(APP_VERSION_KEY, crashReportData.getAppVersion());
		reportMap.put(MAP_ID_KEY, crashReportData.getMapId());
		reportMap.put(PROCESS_NAME_KEY, processName);
		reportMap.put(UUID_KEY, UUID.randomUUID().toString());
		return reportMap;
	}

	/**
	 * Changes and returns the same map it is given. The text lists every existing entry, then the
	 * trace, the schema history and the activities, each activity on its own line.
	 */
	public static Map<String, String> appendCrashContent(Map<String, String> reportMap, String crashContent, BaseCrashReportData crashReportData, RecentActivityLinkedSize<String> recentActivities){
		StringBuilder builder = new StringBuilder("");
		// Lines follow HashMap iteration order, not the order in which buildReportMap inserted the
		// keys.
		for (Map.Entry<String, String> entry : reportMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			builder.append(key).append("=").append(value).append("\n");
		}
		// These newlines leave blank lines between the header lines and the trace.
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		builder.append(crashContent);
		builder.append("\n");
		builder.append("\n");
		builder.append("Url Schema history full:").append("\n")
				.append(crashReportData.getUrlSchemaHistory())
				.append("\n");
		builder
				.append("Recent Activities:\n{\n");
		// With a null or empty list only the braces remain: "Recent Activities:\n{\n}\n".
		if (recentActivities != null && recentActivities.size() > 0) {
			// Walks from the highest index down to 0, so the list is written in reverse of its
			// index order.
			for (int i = recentActivities.size() - 1; i >= 0; i--) {
				builder.append(recentActivities.get(i)).append("\n");
			}
		}
		String crashContentStr = builder.append("}").append("\n").toString();
		// Stored only after the text is built, so crashContent never appears among its own
		// key=value lines.
		reportMap.put(CRASH_CONTENT_KEY, crashContentStr);
		return reportMap;
	}

	/**
	 * Writes into the object that getBaseJson returns when it is non-null, otherwise into a new
	 * one, overwriting earlier values under the same keys. debug stays a boolean here, and no uuid
	 * is added; putUuid does that separately.
	 */
	@Deprecated
	public static JSONObject buildReportJson(int type, BaseCrashReportData crashReportData, String thread, String reason, String processName) {
		JSONObject jsonObject;

		if(crashReportData.getBaseJson() == null) {
			jsonObject = new JSONObject();
		} else {
			jsonObject = crashReportData.getBaseJson();
		}
		// Any exception from a put is printed, and the object is returned with whatever fields
		// were already set.
		try {
			jsonObject.put(CATEGORY_KEY, typeName(type));
			jsonObject.put(APP_ID_KEY, crashReportData.getAppId());
			jsonObject.put(DEBUG_KEY, crashReportData.isDebug());
			jsonObject.put(CRASH_TIME_KEY, dateFormat.format(new Date(System.currentTimeMillis())));
			jsonObject.put(PLATFORM_VERSION_KEY, Build.VERSION.RELEASE);
			jsonObject.put(OS_BUILD_KEY, Build.ID);
			jsonObject.put(DEVICE_BRAND_KEY, Build.BRAND);
			jsonObject.put(DEVICE_MODEL_KEY, Build.MODEL);
			jsonObject.put(DEVICE_FINGERPRINT_KEY, Build.FINGERPRINT);
			jsonObject.put(PLATFORM_KEY, "android");
			jsonObject.put(THREAD_KEY, thread);
			jsonObject.put(REASON_KEY, reason);
			jsonObject.put(APP_VERSION_KEY, crashReportData.getAppVersion());
			jsonObject.put(MAP_ID_KEY, crashReportData.getMapId());
			jsonObject.put(PROCESS_NAME_KEY, processName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same text layout as appendCrashContent, but keys come from the JSONObject and getString
	 * turns non-string values such as debug into text. Returns the text and also stores it under
	 * crashContent. If building fails, the initial empty ret is returned and nothing is stored.
	 */
	@Deprecated
	public static String buildCrashContent(BaseCrashReportData crashReportData, JSONObject jsonObject, String crashContent, RecentActivityLinkedSize<String> recentActivities) {
		String ret = "";
		StringBuilder builder = new StringBuilder("");
		try {
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				builder.append(key + "=" + jsonObject.getString(key) + "\n");
			}

			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append(crashContent);
			builder.append("\n");
			builder.append("\n");
			builder.append("Url Schema history full:").append("\n")
					.append(crashReportData.getUrlSchemaHistory())
					.append("\n");
			builder
					.append("Recent Activities:\n{\n");
			if (recentActivities != null && recentActivities.size() > 0) {
				for (int i = recentActivities.size() - 1; i >= 0; i--) {
					builder.append(recentActivities.get(i)).append("\n");
				}
			}
			ret = builder.append("}").append("\n").toString();

			putCrashContent(jsonObject, ret);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Failures are printed and swallowed, so callers need no try block.
	 */
	public static void putCrashContent(JSONObject jsonObject,String content){
		try {
			jsonObject.put(CRASH_CONTENT_KEY, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putUuid(JSONObject jsonObject,String uuid) {
		try {
			jsonObject.put(UUID_KEY, uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 3: ANR, 2: JNI, anything else: THROWABLE
	public static String typeName(int type) {
		String typeName = "THROWABLE";

		if(type == 3) {
			typeName = "ANR";
		}else if(type == 2) {
			typeName = "JNI";
		}
		return typeName;
	}
}
