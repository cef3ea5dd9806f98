/*
 * Singleton entry point that wires crash catchers to CrashReportManager. initXCrash configures
 * xCrash for Java, native and ANR crashes and reports tombstones already on disk on a background
 * thread. New crash logs go through one callback to CrashReportManager.reportLogFile. The
 * deprecated init instead sets up a Java exception catcher and an ANR watcher that call
 * CrashReportManager.sendCrash. Both paths call CrashReportManager.init before any catcher is
 * installed, and both register a lifecycle callback that records created activity names into the
 * shared recent list.
 */
package com.elralix.crashreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.elralix.crashcatch.anr.AnrCatchManager;
import com.elralix.crashcatch.core.Reporter;
import com.elralix.crashcatch.jue.JUECatcher;
import com.elralix.crashreport.init.BaseCrashReportData;
import com.elralix.crashreport.recent.CrashActivityLifecycleCallback;
import com.elralix.crashreport.recent.RecentActivityLinkedSize;

import java.io.File;

import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.XCrash;

public class YppCrashReportManager {

	private YppCrashReportManager() {
	}

	private final String tag = "YppCrashReportManager";
	/**
	 * Default upload address, kept when CrashParamsBuilder.setUrl is never called.
	 */
	private static final String crashLogUrl = "https://cat-broker.example/broker-service/crashlog";
	/**
	 * Set only by the deprecated init. After initXCrash alone it stays null, and pause, resume and
	 * destroy do nothing.
	 */
	private AnrCatchManager anrCatchManager;

	/**
	 * Filled by the lifecycle callbacks registered in init and initXCrash. This same instance is
	 * returned by getRecentActivities and passed with every sendCrash call.
	 */
	private RecentActivityLinkedSize<String> recentActivities = new RecentActivityLinkedSize<>(10);

	/**
	 * Holder class: the instance is created when getInstance first touches Inner, and JVM class
	 * initialisation guarantees that happens once.
	 */
	private static class Inner {
		private static YppCrashReportManager instance = new YppCrashReportManager();
	}

	public static YppCrashReportManager getInstance() {
		return Inner.instance;
	}

	/**
	 * Each call to init or initXCrash registers another lifecycle callback. Calling both, or
	 * either one twice, adds each created activity to the list more than once.
	 */
	@Deprecated
	public void init(final Application application, String reportUrl, BaseCrashReportData crashReportData, final boolean enableJavaHandler) {

		// DefaultStrategy.isEnabled returns true for any type, so both catchers below are set up.
		final Strategy strategy = new DefaultStrategy();
		CrashReportManager.init(application, crashReportData, reportUrl);
		// 1: throwable
		if (strategy.isEnabled(1)) {
			JUECatcher mJUECatcher = new JUECatcher();
			mJUECatcher.init(application, new JUECatcher.HandlerException() {
				@Override
				public boolean shouldHandle() {
					return enableJavaHandler;
				}
			}, new Reporter() {
				@Override
				public void report(Thread thread, String trace) {
					// Type 1 marks a Java throwable, and the crashing thread's name is sent with
					// the trace.
					CrashReportManager.sendCrash(1, trace, thread.getName(), getRecentActivities());
				}
			});
		}

		// 3: anr
		if (strategy.isEnabled(3)) {

			anrCatchManager = new AnrCatchManager();
			anrCatchManager.init(application, application.getPackageName(), new Reporter() {
				@Override
				public void report(Thread thread, String trace) {
					// Type 3 marks an ANR, and no thread name is passed.
					CrashReportManager.sendCrash(3, trace, null, getRecentActivities());
				}
			});

			anrCatchManager.start();
		}
		application.registerActivityLifecycleCallbacks(new CrashActivityLifecycleCallback() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				recentActivities.add(activity.getClass().getSimpleName());
			}
		});
	}

	public void pauseAnrCatch() {
		if (anrCatchManager != null) {
			anrCatchManager.pause();
		}
	}

	public void resumeAnrCatch() {
		if (anrCatchManager != null) {
			anrCatchManager.resume();
		}
	}

	public void destroyAnrCatch() {
		if (anrCatchManager != null) {
			anrCatchManager.destroy();
		}
	}

	public RecentActivityLinkedSize<String> getRecentActivities() {
		return recentActivities;
	}

	public void sendPendingCrashes() {
		// Runs on a new thread so that reportPendingCrashes does not block the caller.
		new Thread("send crash") {
			@Override
			public void run() {
				CrashReportManager.reportPendingCrashes();
			}
		}.start();
	}

	/**
	 * 初始化 xCrash 并上报已有的 tombstone 文件。
	 *
	 * @param context
	 * @return xCrash 初始化结果；缺少上报数据时返回 -4
	 */
	public int initXCrash(Context context, CrashParamsBuilder builder) {
		Context applicationContext = context.getApplicationContext();
		// A null builder gets the defaults, but a fresh builder has no reportData, so that case
		// also returns -4.
		if (builder == null) {
			builder = new CrashParamsBuilder();
		}
		if (builder.reportData == null) {
			return -4;
		}

		// The cast throws ClassCastException if the application context is not an Application.
		Application application = (Application) applicationContext;
		CrashReportManager.init(application, builder.reportData, builder.url);
		ICrashCallback iCrashCallback = createXCrashCallback();
		// Rethrow is on for all three handlers, so a crash is passed on after xCrash records it.
		// fd, network and logcat dumps are turned off and log counts are capped at 5. For native
		// crashes, all threads are dumped only when their names match the listed patterns, up to
		// 10 threads.
		XCrash.InitParameters initParameters = new XCrash.InitParameters().setAppVersion(builder.reportData.getAppVersion())
				.setJavaRethrow(true).setJavaDumpFds(false).setJavaDumpNetworkInfo(false)
				.setJavaDumpAllThreads(false).setJavaLogCountMax(5).setJavaLogcatSystemLines(0).setJavaLogcatMainLines(0).setJavaLogcatEventsLines(0)
				.setJavaCallback(iCrashCallback).setNativeRethrow(true)
				.setNativeDumpAllThreadsWhiteList(new String[]{
						"^xcrash\\.sample$",
						"^Signal Catcher$",
						"^Jit thread pool$",
						".*(R|r)ender.*",
						".*Chrome.*"})
				.setNativeDumpAllThreadsCountMax(10)
				.setNativeLogCountMax(5).setNativeLogcatSystemLines(0).setNativeLogcatMainLines(0).setNativeLogcatEventsLines(0).
						setNativeCallback(iCrashCallback)
				.setAnrRethrow(true).setAnrCheckProcessState(false).setAnrDumpFds(false).setAnrDumpNetwork(false)
				.setAnrLogCountMax(5).setAnrLogcatSystemLines(0).setAnrLogcatMainLines(0).setAnrLogcatEventsLines(0)
				.setAnrCallback(iCrashCallback).setLogDir(builder.logPath).setLogFileMaintainDelayMs(1000);
		// Each flag explicitly turns its handler on or off, so the builder's values decide rather
		// than xCrash's own defaults.
		if (builder.enableJavaCatch) {
			initParameters.enableJavaCrashHandler();
		} else {
			initParameters.disableJavaCrashHandler();
		}
		if (builder.enableAnrCatch) {
			initParameters.enableAnrCrashHandler();
		} else {
			initParameters.disableAnrCrashHandler();
		}
		if (builder.enableNativeCatch) {
			initParameters.enableNativeCrashHandler();
		} else {
			initParameters.disableNativeCrashHandler();
		}
		// The xCrash result code is returned unchanged once the tombstone scan and the lifecycle
		// callback have been started.
		int result = XCrash.init(context, initParameters);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Logs left by earlier runs are uploaded off the calling thread. The third
				// argument is true here and false in the live crash callback.
				File[] tombstones = TombstoneManager.getAllTombstones();
				for (File tombstone : tombstones) {
					CrashReportManager.reportLogFile(tombstone.getAbsolutePath(), null, true);
				}
			}
		}).start();
		application.registerActivityLifecycleCallbacks(new CrashActivityLifecycleCallback() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				recentActivities.add(activity.getClass().getSimpleName());
			}
		});
		return result;
	}

	/**
	 * One callback object serves Java, native and ANR crashes. It logs the log path and emergency
	 * text, with "(null)" for missing values, and hands both to reportLogFile.
	 */
	private ICrashCallback createXCrashCallback() {
		return new ICrashCallback() {
			@Override
			public void onCrash(String logPath, String emergency) {
				Log.d(tag, "log path: " + (logPath != null ? logPath : "(null)") + ", emergency: " + (emergency != null ? emergency : "(null)"));
				CrashReportManager.reportLogFile(logPath, emergency, false);

			}
		};
	}

	/**
	 * Defaults: upload to crashLogUrl, all three catchers on, no log directory and no report data.
	 * reportData must be set, or initXCrash returns -4.
	 */
	public static class CrashParamsBuilder {
		String url = crashLogUrl;
		String logPath = null;
		boolean enableJavaCatch = true;
		boolean enableNativeCatch = true;
		boolean enableDump = true;
		boolean enableAnrCatch = true;

		BaseCrashReportData reportData;

		public CrashParamsBuilder setReportData(BaseCrashReportData reportData) {
			this.reportData = reportData;
			return this;
		}

		public CrashParamsBuilder setUrl(String url) {
			this.url = url;
			return this;
		}

		public CrashParamsBuilder setLogPath(String logPath) {
			this.logPath = logPath;
			return this;
		}

		public CrashParamsBuilder setEnableJavaCatch(boolean enableJavaCatch) {
			this.enableJavaCatch = enableJavaCatch;
			return this;
		}

		public CrashParamsBuilder setEnableNativeCatch(boolean enableNativeCatch) {
			this.enableNativeCatch = enableNativeCatch;
			return this;
		}

		public CrashParamsBuilder setEnableDump(boolean enableDump) {
			this.enableDump = enableDump;
			return this;
		}

		public CrashParamsBuilder setEnableAnrCatch(boolean enableAnrCatch) {
			this.enableAnrCatch = enableAnrCatch;
			return this;
		}
	}

}
