/*
 * Sends login-flow log entries to the server and keeps failed ones in the local log store. Each
 * log* method builds one LoginLogEntry from LogConfig's carrier and network values and passes it
 * to uploadLog, which saves the content only if the upload fails. uploadCachedLogs first moves a
 * pending exit point from shared preferences into the store, then loads every stored entry.
 * uploadLogs sends those entries one at a time, starting each next upload from the previous
 * callback. Every method catches Throwable and only logs it.
 */
package com.g.bratanix.carrier;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.g.bratanix.GYResponse;
import com.g.bratanix.GyCallBack;
import com.g.bratanix.log.Logger2;
import com.g.bratanix.runtime.GYRuntimeInfo;
import com.g.bratanix.storage.ConfigManager;
import com.g.bratanix.storage.db.LogEntry;
import com.g.bratanix.upload.LogUploader;

import java.util.List;

/**
 * @desc: 日志上传管理器
 */
public class LogUploadManager {

    /**
     * Set by the first uploadCachedLogs call and never cleared in this class, so later calls only
     * log and return. It is set before any work, so a failure during the pass still leaves it set.
     */
    private static volatile boolean uploading = false;

    /**
     * 上传缓存的日志到服务端
     */
    public static void uploadCachedLogs() {
        AppMethodBeat.i(24654);
        try {

            if (uploading == true) {
                Logger2.log("本地日志已经上传过");
                AppMethodBeat.o(24654);
                return;
            }

            uploading = true;

            // Without a runtime context the shared-preferences step is skipped, but stored logs
            // are still loaded and sent.
            if (GYRuntimeInfo.getContext() != null) {
                //处理存在 shared 中的退出埋点
                final SharedPreferences sp = GYRuntimeInfo.getContext().getSharedPreferences("elogin", Context.MODE_PRIVATE);
                if (sp.contains("exit_e_login")) {
                    String pointSpString = sp.getString("exit_e_login", "");
                    // An empty value is not saved, yet the key is removed either way. A saved
                    // point is stamped with the current time.
                    if (!TextUtils.isEmpty(pointSpString)) {
                        ConfigManager.getInstance().getLogStore().save(pointSpString, System.currentTimeMillis());
                    }
                    sp.edit().remove("exit_e_login").apply();
                }
            }

            // uploadLogs removes entries from this list, so the list must be modifiable.
            List<LogEntry> logs = ConfigManager.getInstance().getLogStore().loadAll();

            if (logs == null || logs.isEmpty()) {
                Logger2.log("本地没有待上传的日志");
                AppMethodBeat.o(24654);
                return;
            }

            Logger2.log("开始上传本地日志");
            // Returns once the first upload has started; the rest of the list is sent from the
            // upload callbacks.
            uploadLogs(logs);

        } catch (Throwable t) {
            Logger2.logError(t);
        }
        AppMethodBeat.o(24654);
    }

    /**
     * 删除日志
     */
    private static void deleteLog(LogEntry logEntry) {
        AppMethodBeat.i(24657);
        try {
            ConfigManager.getInstance().getLogStore().delete(logEntry.getId());
        } catch (Throwable t) {
            Logger2.logError(t);
        }
        AppMethodBeat.o(24657);
    }

    /**
     * 上传日志
     */
    public static void uploadLog(final LoginLogEntry entry) {
        AppMethodBeat.i(24652);
        try {
            Logger2.log("准备上传日志:" + entry);
            LogUploader.getInstance().upload(entry.getContent(), new GyCallBack() {

                @Override
                public void onFailed(GYResponse response) {
                    AppMethodBeat.i(24570);
                    Logger2.logWithTag("LogUploadManager", "上传日志失败,准备存入数据库");
                    try {
                        // Only a failed single upload is stored, stamped with the save time. If
                        // saving throws, the entry is only logged.
                        ConfigManager.getInstance().getLogStore().save(entry.getContent(), System.currentTimeMillis());
                    } catch (Throwable t) {
                        Logger2.logError(t);
                    }
                    AppMethodBeat.o(24570);
                }

                @Override
                public void onSuccess(GYResponse response) {
                    AppMethodBeat.i(24569);
                    Logger2.logWithTag("LogUploadManager", "上传日志成功");
                    AppMethodBeat.o(24569);
                }

            });
        } catch (Throwable t) {
            Logger2.logError(t);
        }
        AppMethodBeat.o(24652);
    }

    /**
     * 上传日志到服务端
     */
    public static void uploadLogs(final List<LogEntry> logs) {
        AppMethodBeat.i(24655);
        try {
            if (null != logs && !logs.isEmpty()) {
                Logger2.log("" + logs.size() + "");
                // Taking the head on each call shrinks the list by one, so [a, b, c] is sent as a,
                // then b, then c, and the empty list ends the chain in the else branch.
                final LogEntry entry = logs.remove(0);

                // Expired entries are deleted unsent, and the next one is handled at once on the
                // same call stack.
                if (entry.isExpired()) {
                    Logger2.log("当前日志已经过期,直接删除");
                    deleteLog(entry);
                    uploadLogs(logs);
                } else {
                    // The next entry starts only from this upload's callback, so within one pass
                    // the entries are sent one after another.
                    LogUploader.getInstance().upload(entry.getContent(), new GyCallBack() {

                        @Override
                        public void onSuccess(GYResponse response) {
                            AppMethodBeat.i(25091);
                            Logger2.log("日志上传成功，准备删除本地记录，继续上传剩余日志");
                            // Only a successful upload removes the entry from the store.
                            deleteLog(entry);
                            uploadLogs(logs);
                            AppMethodBeat.o(25091);
                        }

                        @Override
                        public void onFailed(GYResponse response) {
                            AppMethodBeat.i(25092);
                            Logger2.log("日志上传失败，继续上传剩余日志");
                            // A failed entry stays in the store and is not retried in this pass.
                            uploadLogs(logs);
                            AppMethodBeat.o(25092);
                        }
                    });
                }
            } else {
                Logger2.log("当前队列没有剩余日志，任务结束");
            }
        } catch (Throwable t) {
            Logger2.logError(t);
        }
        AppMethodBeat.o(24655);
    }


    /**
     * 埋点上传自定义事件
     */
    public static void logEvent(boolean isCache, Object operatorType, String customMethod,
                                String key) {
        AppMethodBeat.i(24647);
        try {
            // The carrier and network types come from LogConfig, and the carrier name is derived
            // from the type. String.valueOf turns a null operatorType into the text null.
            LoginLogEntry entry = LoginLogEntry.preLogin(CtaUtils.getCarrierName(LogConfig.getInstance().getCarrierType()), LogConfig.getInstance().getCarrierType(), LogConfig.getInstance().getNetworkType(), isCache,
                    String.valueOf(operatorType), customMethod,
                    System.currentTimeMillis(), key);
            uploadLog(entry);
        } catch (Throwable t) {
            Logger2.logError(t);
        }
        AppMethodBeat.o(24647);
    }


    /**
     * 上传自定义日志事件
     */
    public static void logString(String message) {
        AppMethodBeat.i(24650);
        try {
            // Unlike logEvent, isCache is always true, the operator and key are empty, and message
            // sits where logEvent puts customMethod.
            LoginLogEntry entry = LoginLogEntry.openAuthPage(CtaUtils.getCarrierName(LogConfig.getInstance().getCarrierType()), LogConfig.getInstance().getCarrierType(), LogConfig.getInstance().getNetworkType(), true,
                    "", message,
                    System.currentTimeMillis(), "");
            uploadLog(entry);
        } catch (Throwable t) {
            Logger2.logError(t);
        }
        AppMethodBeat.o(24650);
    }

    /**
     * 上传自定义事件
     */
    public static void logCustom(boolean isCache, Object operatorType, String customMethod,
                                 String key) {
        AppMethodBeat.i(24648);
        try {
            // Same arguments as logEvent, built with the eLogin factory instead.
            LoginLogEntry entry = LoginLogEntry.eLogin(CtaUtils.getCarrierName(LogConfig.getInstance().getCarrierType()), LogConfig.getInstance().getCarrierType(), LogConfig.getInstance().getNetworkType(), isCache,
                    String.valueOf(operatorType), customMethod,
                    System.currentTimeMillis(), key);
            uploadLog(entry);
        } catch (Throwable t) {
            Logger2.logError(t);
        }
        AppMethodBeat.o(24648);
    }

    /**
     * 上传日志事件
     */
    public static void logFailure(String message) {
        AppMethodBeat.i(24651);
        try {
            // Same arguments as logString, built with the clickOnLogin factory instead.
            LoginLogEntry entry = LoginLogEntry.clickOnLogin(CtaUtils.getCarrierName(LogConfig.getInstance().getCarrierType()), LogConfig.getInstance().getCarrierType(), LogConfig.getInstance().getNetworkType(), true,
                    "", message,
                    System.currentTimeMillis(), "");
            uploadLog(entry);
        } catch (Throwable t) {
            Logger2.logError(t);
        }
        AppMethodBeat.o(24651);
    }

    /**
     * 上传自定义事件
     */
    public static void logObject(Object operatorType, String customMethod,
                                 String key) {
        AppMethodBeat.i(24646);
        try {
            // The carrier name, types and isCache are blank or zero here. customMethod takes the
            // last slot, which the other methods give to key, and key is set as the scene instead.
            LoginLogEntry entry = LoginLogEntry.create("", 0, 0, false,
                    String.valueOf(operatorType), "",
                    System.currentTimeMillis(), customMethod);
            entry.setScene(key);
            uploadLog(entry);
        } catch (Throwable t) {
            Logger2.logError(t);
        }
        AppMethodBeat.o(24646);
    }
}
