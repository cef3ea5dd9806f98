/*
 * Zips a set of log files into one archive under the app's external files directory, uploads that
 * archive, and then reports the stored file key along with metadata read from a JSON parameter
 * object. Subclasses supply the archive name and the source paths. The constructor reads remark,
 * traceId and businessId and fixes the archive path once, so getLogName must already return its
 * value while the base constructor runs, before any subclass field is set. upload checks the paths
 * on the caller's thread, then zips, uploads and reports on one shared single-thread executor. The
 * archive is deleted before zipping, and again after the report succeeds or fails.
 */
package com.velvatra.logan;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.bean.ResponseResult;
import com.elralix.net.lift.ResultSubscriber;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.fileupload.UploadResultSubscriber;
import com.velvatra.fileupload.repository.model.UploadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class UploadUtil {

    /**
     * Static, so it is shared by every subclass and instance; with one thread, archives from all
     * instances are built and sent one after another in submission order.
     */
    protected final static ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Full archive path, for example <external files dir>/_zegoLog.zip for ZegoUploadUtil; it is
     * set once here and reused for the delete, zip and upload steps.
     */
    private String logPath;
    protected JSONObject params;
    private String remark;
    private String traceId;
    private String businessId;

    public UploadUtil(JSONObject params) {
        this.params = params;
        remark = getRemark();
        traceId = getTraceId();
        businessId = getBusinessId();

        logPath = EnvironmentService.getInstance().getContext().getExternalFilesDir(null)
                + File.separator + getLogName();
    }

    /**
     * 取业务码
     */
    protected String getBusinessId() {
        // Starts at "" so that a lookup that throws, such as one on a null params, returns an
        // empty string; a missing key returns whatever getString gives back instead.
        String businessId = "";
        try {
            businessId = params.getString("businessId");
        } catch (Exception e) {
            Log.e("Logan", "businessId null");
        }
        return businessId;
    }

    /**
     * 取备注内容
     */
    protected String getRemark() {
        String remark = "";
        try {
            // Same fallback rule as getBusinessId.
            remark = params.getString("remark");
        } catch (Exception e) {
            Log.e("Logan", "remark null");
        }
        return remark;
    }


    /**
     * 取TraceId
     */
    protected String getTraceId() {
        String traceId = "";
        try {
            // Same fallback rule as getBusinessId.
            traceId = params.getString("traceId");
        } catch (Exception e) {
            Log.e("Logan", "remark null");
        }
        return traceId;
    }

    /**
     * 取日志日期
     */
    protected String getLogDate() {
        try {
            // monitorTime holds a JSON array in string form, and only its first element is used:
            // "[\"a\",\"b\"]" gives "a". A null value, bad JSON or an empty array all throw here
            // and end in "".
            return JSON.parseArray(params.getString("monitorTime")).getString(0);
        } catch (Exception e) {
            Log.e("Logan", "loadLogDate jsonObject null");
        }
        return "";
    }


    /**
     * 判断是否有文件paths
     */
    protected boolean hasValidLogPaths() {
        boolean hasValidLogPath = false;
        List<String> logPaths = getLogPaths();
        // Returns true as soon as one entry is non-empty. A null or empty list, or a list whose
        // entries are all null or empty, gives false. Whether the files exist is not checked here.
        if (getLogPaths() == null || getLogPaths().isEmpty()) {
            return hasValidLogPath;
        }
        for (String logPath : logPaths) {
            if (!TextUtils.isEmpty(logPath)) {
                hasValidLogPath = true;
                break;
            }
        }
        return hasValidLogPath;
    }

    /**
     * 获取日志名字
     */
    public abstract String getLogName();


    /**
     * 获取日志路径
     */
    public abstract List<String> getLogPaths();


    /**
     * Returns at once; the outcome of the background work shows only in the log.
     */
    public void upload() {
        if (!hasValidLogPaths()) {
            Log.e("Logan", "uploadLog path null");
            return;
        }

        uploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(12883);
                // The name is checked again on the worker thread; an empty name returns before any
                // file is touched.
                if (TextUtils.isEmpty(getLogName())) {
                    Log.e("Logan", "logname  null");
                    AppMethodBeat.o(12883);
                    return;
                }
                // Removes an archive left from an earlier run before a new one is written at the
                // same path.
                deleteFile(logPath);

                // getLogPaths is called again here, so the list zipped is the one returned now,
                // not the one checked in upload.
                zipFiles(getLogPaths(), logPath);
                File upload = new File(logPath);
                // A new UploadExecutor per upload; the file upload and the later uploadLog report
                // both go through this same instance.
                UploadExecutor executor = new UploadExecutor();
                executor.uploadFile(upload, ".zip", new UploadResultSubscriber() {
                    @Override
                    public void onSuccess(UploadResult uploadResult) {
                        AppMethodBeat.i(12882);
                        Log.e("Logan", "onSingleFileUploadSuccess :" + uploadResult.toString());
                        // Sends the stored key, the archive length read at this moment (before any
                        // delete), the three values read in the constructor, the date from
                        // getLogDate, and the literal "false".
                        executor.uploadLog(uploadResult.fileKey,
                                upload.length(),
                                traceId,
                                getLogDate(),
                                remark,
                                businessId,
                                "false",
                                new ResultSubscriber<String>() {
                                    @Override
                                    protected void onSuccess(ResponseResult<String> result) {
                                        AppMethodBeat.i(12880);
                                        super.onSuccess(result);
                                        Log.e("Logan", "上报nim success="
                                                + result.getCode() + " msg :" + result.getMsg() + " mcode: " + result.getMCode() + " data: " + result.getData());
                                        // The archive is removed whether the report succeeds or
                                        // fails, so it does not stay on disk after a reported
                                        // upload.
                                        deleteFile(logPath);
                                        AppMethodBeat.o(12880);
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        AppMethodBeat.i(12881);
                                        super.onError(t);
                                        Log.e("Logan", "上报nim error");
                                        deleteFile(logPath);
                                        AppMethodBeat.o(12881);
                                    }
                                });
                        AppMethodBeat.o(12882);
                    }

                    // On upload failure or error no report is sent, and the archive stays on disk
                    // until the next upload deletes it before zipping.
                    @Override
                    public void onFailure(UploadResult uploadResult) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
                AppMethodBeat.o(12883);
            }
        });
    }

    /**
     * Deletes only an existing file; the result of delete is not checked.
     */
    private void deleteFile(String path) {
        File delete = new File(path);
        if (delete.exists()) {
            Log.e("Logan", "deleteFile lengnth" + delete.length());
            delete.delete();
            Log.e("Logan", "deleteFile success=");
        }
    }

    /**
     * Directories are expanded one level only. Files directly inside are added and subdirectories
     * are skipped by zipFile. An exception stops the loop, leaving later files out of the archive.
     */
    protected void zipFiles(List<String> srcFiles, String desSrc) {
        ZipOutputStream outputStream = null;
        try {
            // FileOutputStream creates desSrc or truncates it to zero length.
            outputStream = new ZipOutputStream(new FileOutputStream(new File(desSrc)));
            for (String srcPath : srcFiles) {
                File src = new File(srcPath);
                // Missing sources are skipped silently. If none exists, finish throws for an
                // archive with no entries, and that exception is only logged.
                if (!src.exists()) {
                    continue;
                }
                if (src.isDirectory()) {
                    File[] files = src.listFiles();
                    for (File file : files) {
                        zipFile(file, outputStream);
                    }
                } else if (src.isFile()) {
                    zipFile(src, outputStream);
                }
            }
            // finish writes the archive's central directory; the close in finally then runs again
            // on a stream that is already closed.
            outputStream.finish();
            outputStream.close();
        } catch (Exception e) {
            Log.e("Logan", "zipFolder error:" + e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    protected void zipFile(File file, ZipOutputStream outputStream) {
        FileInputStream inputStream = null;
        try {
            if (file.exists() && !file.isDirectory()) {
                // The entry name is the bare file name, so files from different directories can
                // share a name. ZipOutputStream rejects a duplicate name, the catch below logs it,
                // and that file is left out.
                ZipEntry entry = new ZipEntry(file.getName());
                inputStream = new FileInputStream(file);
                outputStream.putNextEntry(entry);
                int len = 0;
                // 4 KiB buffer; bytes are copied until read returns -1 at end of file.
                byte[] buf = new byte[1024 * 4];
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                // closeEntry ends this entry so the next putNextEntry starts a fresh one.
                outputStream.closeEntry();
            }
        } catch (Exception e) {
            Log.e("Logan", "zip error:" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
