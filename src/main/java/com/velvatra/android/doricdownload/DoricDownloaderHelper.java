/*
 * Does the per-request work for DoricDownloader. It asks DoricApi for a component's latest info
 * and downloads the file when the server version differs from the local one. It then checks the
 * file against the server's MD5, records the outcome with Reporter and delivers the result through
 * Utils.executor. Scripts live under the "Doric" cache service for the current environment and are
 * registered in DoricCaheHelper, while game files live under the "Games" service and are returned
 * as a path. VersionPath.needCallback decides whether outcomes reach the caller.
 */
package com.velvatra.android.doricdownload;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.amumu.cache2.CacheManager;
import com.velvatra.android.doricdownload.downloader.DownloaderCallBack;
import com.velvatra.android.doricdownload.downloader.DownloaderExecutor;
import com.velvatra.android.doricdownload.downloader.download.Utils;
import com.velvatra.android.doricdownload.downloader2.BaseDownloadTask;
import com.velvatra.android.doricdownload.reporter.Reporter;
import com.velvatra.android.doricdownload.repository.ComponentDTO;
import com.velvatra.android.doricdownload.repository.ComponentRequest;
import com.velvatra.android.doricdownload.repository.DoricApi;
import com.velvatra.android.doricdownload.repository.VersionPath;
import com.velvatra.android.doricdownload.utils.ComponentCacheData;
import com.velvatra.android.doricdownload.utils.DoricCaheHelper;
import com.velvatra.android.doricdownload.utils.FileUtils;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.util.base.LogDevUtil;
import com.velvatra.util.log.LogUtil;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;

public class DoricDownloaderHelper {

    /**
     * Assigned only by fetchFile's handler. Tasks started by startDownload are not kept, so cancel
     * cannot stop script downloads.
     */
    private BaseDownloadTask downloadTask;


    /**
     * Sends the locally known version so the server can compare against it. The reply goes to
     * handleComponent, and an API failure becomes "api network error" only when needCallback is
     * set.
     */
    public void fetchComponent(String componentKey, final VersionPath versionPath, DoricDownloader.DoricDownloaderCallBack callback) {
        AppMethodBeat.i(32831);
        final ComponentRequest request = new ComponentRequest();
        request.componentKey = componentKey;
        // Example: with no cached version, the request sends "1". With "5" cached, it sends "5".
        request.currentComponentVersion = !TextUtils.isEmpty(versionPath.version) ? versionPath.version : "1";
        DoricApi.getComponent(request)
                .subscribe(new DisposableSubscriber<ComponentDTO>() {
                    @Override
                    public void onNext(ComponentDTO componentDTO) {
                        AppMethodBeat.i(32798);
                        handleComponent(componentDTO);
                        AppMethodBeat.o(32798);
                    }

                    @Override
                    public void onError(Throwable t) {
                        AppMethodBeat.i(32797);
                        LogUtil.info(DoricDownloader.TAG, "doric js download failed" + request.componentKey);
                        // With needCallback false, which happens after downloadWithCache has
                        // delivered a cached script, network failures are only logged.
                        if (versionPath.needCallback) {
                            Utils.executor.execute(() -> notifyNetworkError(callback));
                        }
                        AppMethodBeat.o(32797);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleComponent(final ComponentDTO componentDTO) {
                        AppMethodBeat.i(32796);
                        // An empty or missing componentKey in the reply means the server has no
                        // package for this key. In that case no download is attempted.
                        if (componentDTO.componentKey == null || componentDTO.componentKey.equals("")) {
                            //没找到对应数据包
                            if (versionPath.needCallback) {
                                Utils.executor.execute(() -> notifyNoKeyError(callback));
                            }
                        } else {
                            //下载
                            startDownload(false, componentDTO, versionPath, callback);
                        }
                        AppMethodBeat.o(32796);
                    }

                    private void notifyNoKeyError(DoricDownloader.DoricDownloaderCallBack callback) {
                        AppMethodBeat.i(32800);
                        if (callback != null) {
                            callback.onError(new Exception("no component key error"));
                        }
                        AppMethodBeat.o(32800);
                    }

                    private void notifyNetworkError(DoricDownloader.DoricDownloaderCallBack callback) {
                        AppMethodBeat.i(32799);
                        if (callback != null) {
                            callback.onError(new Exception("api network error"));
                        }
                        AppMethodBeat.o(32799);
                    }
                });
        AppMethodBeat.o(32831);
    }


    /**
     * Downloads componentDTO to <Doric cache dir>/<componentKey> when its version differs from
     * versionPath.version. silent selects the background executor path. Null arguments return at
     * once, and an empty key or version returns after the version comparison without downloading.
     */
    public void startDownload(final boolean silent, final ComponentDTO componentDTO, final VersionPath versionPath, final DoricDownloader.DoricDownloaderCallBack callback) {
        AppMethodBeat.i(32832);
        if (componentDTO == null || versionPath == null) {
            AppMethodBeat.o(32832);
            return;
        }
        // Runs when the task finishes. It reads the downloaded file as text. Verifying,
        // registering the cache entry, reporting and calling back happen only when needCallback is
        // set.
        DownloaderCallBack downloaderCallBack = new DownloaderCallBack() {
            @Override
            public void onSuccess(String s) {
                AppMethodBeat.i(32803);
                final String script = FileUtils.readFile(s);
                if (versionPath.needCallback) {
                    if (!TextUtils.isEmpty(script)) {
                        // The MD5 is computed over the script text read from the file and must
                        // equal the server's md5. A null or empty server md5 always takes the
                        // failure branch.
                        if (componentDTO.md5 != null && !TextUtils.isEmpty(componentDTO.md5) && componentDTO.md5.equals(FileUtils.getStringMd5(script))) {
                            Reporter reporter = new Reporter();
                            // Reporter receives status "0" on this accepted path and "1" on each
                            // rejected path below.
                            reporter.reportStatus(componentDTO.componentKey, componentDTO.version, "0");
                            LogUtil.info(DoricDownloader.TAG, "doric js download success " + componentDTO.componentKey);
                            // The cache entry points at the downloaded file and records the server
                            // version. A later getCachedVersionPath for this key can then find
                            // this file and send this version.
                            ComponentCacheData data = new ComponentCacheData();
                            data.jsName = componentDTO.componentKey;
                            data.cachePath = s;
                            data.version = componentDTO.version;
                            data.isInternal = false;
                            DoricCaheHelper.saveCache(componentDTO.componentKey, data);
                            Utils.executor.execute(() -> notifySuccess(callback, script));
                        } else {
                            Reporter reporter = new Reporter();
                            reporter.reportStatus(componentDTO.componentKey, componentDTO.version, "1");
                            LogUtil.info(DoricDownloader.TAG, "doric js download failed " + componentDTO.componentKey);
                            // The target path is rebuilt exactly as startDownload built it, so the
                            // rejected file is deleted and not left where later loads look for it.
                            String cacheFileDirPath = CacheManager.getInstance().getService(0, "Doric", EnvironmentService.getInstance().getEnvName(), true).getPath();
                            String downPath = cacheFileDirPath + File.separator + componentDTO.componentKey;
                            FileUtils.deletePath(downPath);
                            // This null check is what lets notifyReadErrorNoNull call the callback
                            // without checking it again.
                            if (callback != null) {
                                Utils.executor.execute(() -> notifyReadErrorNoNull(callback));
                            }
                        }

                    } else {
                        // An empty or unreadable file gets the same report and deletion as an MD5
                        // mismatch. notifyReadError checks for null itself.
                        LogUtil.info(DoricDownloader.TAG, "doric js download failed " + componentDTO.componentKey);
                        Reporter reporter = new Reporter();
                        reporter.reportStatus(componentDTO.componentKey, componentDTO.version, "1");
                        String cacheFileDirPath = CacheManager.getInstance().getService(0, "Doric", EnvironmentService.getInstance().getEnvName(), true).getPath();
                        String downPath = cacheFileDirPath + File.separator + componentDTO.componentKey;
                        FileUtils.deletePath(downPath);
                        Utils.executor.execute(() -> notifyReadError(callback));
                    }
                }
                AppMethodBeat.o(32803);
            }

            @Override
            public void onError(Exception e) {
                AppMethodBeat.i(32804);
                LogUtil.info(DoricDownloader.TAG, "doric js download failed " + componentDTO.componentKey);
                Reporter reporter = new Reporter();
                reporter.reportSuccessStatus(componentDTO.componentKey, componentDTO.version);
                // Download failures reach the caller only when needCallback is set.
                if (versionPath.needCallback) {
                    Utils.executor.execute(() -> notifyError(callback, e));
                }
                AppMethodBeat.o(32804);
            }

            private void notifySuccess(DoricDownloader.DoricDownloaderCallBack callback, String script) {
                AppMethodBeat.i(32808);
                if (callback != null) {
                    callback.onSuccess(script);
                }
                AppMethodBeat.o(32808);
            }

            private void notifyError(DoricDownloader.DoricDownloaderCallBack callback, Exception e) {
                AppMethodBeat.i(32805);
                if (callback != null) {
                    callback.onError(e);
                }
                AppMethodBeat.o(32805);
            }

            private void notifyReadErrorNoNull(DoricDownloader.DoricDownloaderCallBack callback) {
                AppMethodBeat.i(32807);
                callback.onError(new Exception("read file error"));
                AppMethodBeat.o(32807);
            }

            private void notifyReadError(DoricDownloader.DoricDownloaderCallBack callback) {
                AppMethodBeat.i(32806);
                if (callback != null) {
                    callback.onError(new Exception("read file error"));
                }
                AppMethodBeat.o(32806);
            }
        };
        try {
            // Downloads only when the cached version differs from the server's. When they are
            // equal, the cached file stays as it is and nothing is called back from here.
            if (!versionPath.version.equals(componentDTO.version)) {
                String cacheFileDirPath = CacheManager.getInstance().getService(0, "Doric", EnvironmentService.getInstance().getEnvName(), true).getPath();
                String downPath = cacheFileDirPath + File.separator + componentDTO.componentKey;
                if (TextUtils.isEmpty(componentDTO.componentKey) || TextUtils.isEmpty(componentDTO.version)) {
                    AppMethodBeat.o(32832);
                    return;
                }
                LogDevUtil.verbose(DoricDownloader.TAG, "start to download " + componentDTO.componentKey);
                BaseDownloadTask task = new BaseDownloadTask(componentDTO.url, downPath, componentDTO.version, downloaderCallBack);
                // Any existing file at the target is deleted before the task is queued, so the
                // previous version's file is gone from that path once the download starts.
                FileUtils.deleteFile(new File(downPath));
                // Silent downloads, used by batch update checks, go to executeInBackground. Others
                // go to execute.
                if (silent) {
                    DownloaderExecutor.getInstance().executeInBackground(task);
                } else {
                    DownloaderExecutor.getInstance().execute(task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(32832);
    }


    /**
     * Game-file counterpart of fetchComponent. It sends the same kind of request, with "1" when no
     * version is known. If the server version equals the sent version, the cached path is returned
     * with isZip false. Otherwise the file is downloaded to <Games cache dir>/<componentKey>,
     * checked against the file's MD5 and returned with isZip true. Nothing is saved through
     * DoricCaheHelper on this path.
     */
    public void fetchFile(String componentKey, VersionPath versionPath, DoricDownloader.DoricFileDownloaderCallBack callback) {
        AppMethodBeat.i(32833);
        final ComponentRequest request = new ComponentRequest();
        request.componentKey = componentKey;
        request.currentComponentVersion = !TextUtils.isEmpty(versionPath.version) ? versionPath.version : "1";
        DoricApi.getComponent(request)
                .subscribe(new DisposableSubscriber<ComponentDTO>() {
                    @Override
                    public void onNext(ComponentDTO componentDTO) {
                        AppMethodBeat.i(32827);
                        handleComponent(componentDTO);
                        AppMethodBeat.o(32827);
                    }

                    @Override
                    public void onError(Throwable t) {
                        AppMethodBeat.i(32825);
                        // downloadFile always sets needCallback to true, so this branch runs for
                        // every file request it makes.
                        if (versionPath.needCallback) {
                            Utils.executor.execute(() -> notifyNetworkError(callback));
                        }
                        AppMethodBeat.o(32825);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Builds the download callback first, then decides between downloading and
                    // returning the cached path.
                    public void handleComponent(final ComponentDTO componentDTO) {
                        AppMethodBeat.i(32823);
                        DownloaderCallBack downloaderCallBack = new DownloaderCallBack() {
                            @Override
                            public void onSuccess(String s) {
                                AppMethodBeat.i(32809);
                                // A null componentDTO ends the handler quietly, with no report and
                                // no callback.
                                if (componentDTO == null) {
                                    AppMethodBeat.o(32809);
                                    return;
                                }
                                if (!TextUtils.isEmpty(s)) {
                                    // getFileMd5 hashes the file at path s, unlike the script
                                    // path, which hashes the text read from the file.
                                    if (componentDTO.md5 != null && !TextUtils.isEmpty(componentDTO.md5) && componentDTO.md5.equals(FileUtils.getFileMd5(s))) {
                                        Reporter reporter = new Reporter();
                                        // Reporting uses the requested key and the version the
                                        // client sent, not the server's version.
                                        reporter.reportStatus(request.componentKey, request.currentComponentVersion, "0");
                                        if (callback != null) {
                                            // notifyFileReady does not check for null itself, so
                                            // the guard has to stay here.
                                            Utils.executor.execute(() -> notifyFileReady(callback, s));
                                        }
                                    } else {
                                        Reporter reporter = new Reporter();
                                        reporter.reportStatus(request.componentKey, request.currentComponentVersion, "1");
                                        // On an MD5 mismatch, the file at <Games cache
                                        // dir>/<componentKey> is deleted before the error is sent.
                                        String cacheFileDirPath = CacheManager.getInstance().getService(0, "Games").getPath();
                                        String downPath = cacheFileDirPath + File.separator + componentDTO.componentKey;
                                        FileUtils.deleteFile(new File(downPath));
                                        Utils.executor.execute(() -> notifyFileReadError(callback));
                                    }

                                } else {
                                    Reporter reporter = new Reporter();
                                    reporter.reportStatus(request.componentKey, request.currentComponentVersion, "1");
                                    String cacheFileDirPath = CacheManager.getInstance().getService(0, "Games").getPath();
                                    String downPath = cacheFileDirPath + File.separator + componentDTO.componentKey;
                                    FileUtils.deleteFile(new File(downPath));
                                    Utils.executor.execute(() -> notifyReadError(callback));
                                }
                                AppMethodBeat.o(32809);
                            }

                            @Override
                            public void onError(Exception e) {
                                AppMethodBeat.i(32810);
                                Reporter reporter = new Reporter();
                                reporter.reportSuccessStatus(request.componentKey, request.currentComponentVersion);
                                if (versionPath.needCallback) {
                                    Utils.executor.execute(() -> notifyError(callback, e));
                                }
                                AppMethodBeat.o(32810);
                            }

                            @Override
                            public int onProgress(int percent) {
                                AppMethodBeat.i(32811);
                                Utils.executor.execute(() -> notifyProgress(callback, percent));
                                AppMethodBeat.o(32811);
                                return 0;
                            }

                            private void notifyFileReady(DoricDownloader.DoricFileDownloaderCallBack callback, String path) {
                                AppMethodBeat.i(32818);
                                callback.onSuccess(path, true);
                                AppMethodBeat.o(32818);
                            }

                            private void notifyFileReadError(DoricDownloader.DoricFileDownloaderCallBack callback) {
                                AppMethodBeat.i(32816);
                                if (callback != null) {
                                    callback.onError(new Exception("read file error"));
                                }
                                AppMethodBeat.o(32816);
                            }

                            private void notifyReadError(DoricDownloader.DoricFileDownloaderCallBack callback) {
                                AppMethodBeat.i(32815);
                                if (callback != null) {
                                    callback.onError(new Exception("read file error"));
                                }
                                AppMethodBeat.o(32815);
                            }

                            private void notifyError(DoricDownloader.DoricFileDownloaderCallBack callback, Exception e) {
                                AppMethodBeat.i(32813);
                                if (callback != null) {
                                    callback.onError(e);
                                }
                                AppMethodBeat.o(32813);
                            }

                            private void notifyProgress(DoricDownloader.DoricFileDownloaderCallBack callback, int percent) {
                                AppMethodBeat.i(32812);
                                if (callback != null) {
                                    callback.onProgress(percent);
                                }
                                AppMethodBeat.o(32812);
                            }
                        };
                        try {
                            // Compares against the version sent, so a missing local version counts
                            // as "1". Example: with nothing cached and the server at "1", no
                            // download runs and versionPath.path is reported as it stands.
                            if (!request.currentComponentVersion.equals(componentDTO.version)) {
                                if (TextUtils.isEmpty(componentDTO.componentKey) || TextUtils.isEmpty(componentDTO.version)) {
                                    AppMethodBeat.o(32823);
                                    return;
                                }
                                String cacheFileDirPath = CacheManager.getInstance().getService(0, "Games").getPath();
                                String downPath = cacheFileDirPath + File.separator + componentDTO.componentKey;
                                // Stored in the field so cancel can stop this download.
                                // downloadFile creates a new helper for each call, so a newer call
                                // does not overwrite this task's field.
                                downloadTask = new BaseDownloadTask(componentDTO.url, downPath, componentDTO.version, downloaderCallBack);
                                FileUtils.deleteFile(new File(downPath));
                                DownloaderExecutor.getInstance().execute(downloadTask);
                            } else {
                                // Versions match, so the cached path is delivered without
                                // downloading, with isZip false.
                                Utils.executor.execute(() -> notifyPathReady(callback, versionPath));
                            }
                        } catch (Exception e) {
                            // Setup failures are printed and swallowed, and the callback is not
                            // told.
                            e.printStackTrace();
                        }
                        AppMethodBeat.o(32823);
                    }

                    private void notifyNetworkError(DoricDownloader.DoricFileDownloaderCallBack callback) {
                        AppMethodBeat.i(32829);
                        if (callback != null) {
                            callback.onError(new Exception("api network error"));
                        }
                        AppMethodBeat.o(32829);
                    }

                    private void notifyPathReady(DoricDownloader.DoricFileDownloaderCallBack callback, VersionPath versionPath) {
                        AppMethodBeat.i(32830);
                        if (callback != null) {
                            callback.onSuccess(versionPath.path, false);
                        }
                        AppMethodBeat.o(32830);
                    }
                });
        AppMethodBeat.o(32833);
    }

    /**
     * Stops only the task fetchFile started on this helper. Before that task exists, it does
     * nothing.
     */
    public void cancel() {
        AppMethodBeat.i(32834);
        if (this.downloadTask != null) {
            this.downloadTask.cancel();
        }
        AppMethodBeat.o(32834);
    }

}
