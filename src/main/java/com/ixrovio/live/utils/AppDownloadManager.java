/*
 * Downloads an APK through the system DownloadManager and opens the installer when it finishes.
 * startDownload checks the URL and name, takes the target path from a cache service, enqueues the
 * request, remembers its id and registers a receiver for download-complete broadcasts. The
 * receiver queries that id; on success with the APK MIME type it launches the install and
 * unregisters itself, and on failure it shows a toast and unregisters. downloadManager and
 * downloadId are set by startDownload and read by the receiver, so the receiver relies on a
 * download having been started.
 */
package com.ixrovio.live.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.mivomex.common.toastview.ToastUtil;
import com.velvatra.android.amumu.cache2.CacheManager;
import com.velvatra.android.amumu.cache2.CacheService;
import com.velvatra.util.log.LogUtil;

import java.io.File;

public class AppDownloadManager {

    // 下载管理器
    private DownloadManager downloadManager;

    // 下载广播监听器
    private BroadcastReceiver downloadReceiver;

    private Context context;

    /**
     * Id of the most recent enqueued download; a second startDownload overwrites it, so the
     * receiver then follows only the newer download.
     */
    private long downloadId;

    private String downloadDirectory;

    public AppDownloadManager(Context context) {
        AppMethodBeat.i(28410);
        this.context = context;
        downloadDirectory = Environment.DIRECTORY_DOWNLOADS;
        downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                AppMethodBeat.i(28409);
                Cursor cursor = null;
                try {
                    // The broadcast's own extras are not read; the status is looked up for the
                    // remembered downloadId instead.
                    Uri downloadedUri = downloadManager.getUriForDownloadedFile(downloadId);

                    String mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    cursor = downloadManager.query(query);
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL: {
                                // The install runs only when the system reports a URI and the APK
                                // MIME type; any other successful download just unregisters the
                                // receiver.
                                if (downloadedUri != null && InstallUtils.isApkMimeType(mimeType)) {
                                    Uri fileUri = InstallUtils.getDownloadedUri(cursor);
                                    installApk(context, fileUri);
                                } else {
                                    unregisterDownloadReceiver();
                                }
                            }
                            break;
                            case DownloadManager.STATUS_FAILED:
                                ToastUtil.show("下载失败");
                                unregisterDownloadReceiver();
                                break;
                            // Pending, running or paused statuses leave the receiver registered
                            // for a later broadcast.
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    AppMethodBeat.o(28409);
                }
            }
        };
        AppMethodBeat.o(28410);
    }

    public void startDownload(String apkUrl, String apkName) {
        AppMethodBeat.i(28411);
        if (TextUtils.isEmpty(apkUrl)) {
            AppMethodBeat.o(28411);
            return;
        }
        if (TextUtils.isEmpty(apkName)) {
            AppMethodBeat.o(28411);
            return;
        }

        CacheService cacheService = CacheManager.getInstance().getService(2, "YuerLive", apkName);
        cacheService.prepare();

        // 创建请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        // 在通知栏中显示，下载完成后仍显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(apkName);
        // Either suffix is enough, e.g. name "app.apk" with a URL lacking ".apk" still gets the
        // APK MIME type the receiver checks for.
        if (apkUrl.endsWith(".apk") || apkName.endsWith(".apk")) {
            request.setMimeType(InstallUtils.APK_MIME_TYPE);
        }

        request.setDescription("正在下载");
        request.setVisibleInDownloadsUi(true);

        String path = cacheService.getPath();
        request.setDestinationUri(Uri.fromFile(new File(path)));
        // 获取下载管理器
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 将下载请求加入下载队列
        downloadId = downloadManager.enqueue(request);
        // 注册广播接收者，监听下载状态
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        AppMethodBeat.o(28411);
    }

    /**
     * 安装apk并注销下载广播
     */
    private void installApk(Context context, Uri fileUri) {
        AppMethodBeat.i(28412);
        try {
            InstallUtils.startInstall(context, fileUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the stored context, not the broadcast's, to unregister; the install and the
        // unregister are caught separately so a failed install still unregisters.
        try {
            this.context.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(28412);
    }

    private void unregisterDownloadReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here.
            context.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
