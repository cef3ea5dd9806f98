/*
 * Fetches script components and game files by component key, and checks a batch of keys against
 * the server for newer versions. Each public call hands its work to DownloaderExecutor. The worker
 * reads the locally cached VersionPath, and a fresh DoricDownloaderHelper asks DoricApi for the
 * component, downloads and verifies the file, and calls back through Utils.executor. Only
 * downloadFile stores its helper in the shared field, so cancel reaches only the most recent file
 * download.
 */
package com.velvatra.android.doricdownload;

import android.content.Context;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.doricdownload.downloader.DownloaderExecutor;
import com.velvatra.android.doricdownload.downloader.download.Utils;
import com.velvatra.android.doricdownload.repository.BatchComponentRequest;
import com.velvatra.android.doricdownload.repository.ComponentDTO;
import com.velvatra.android.doricdownload.repository.ComponentRequest;
import com.velvatra.android.doricdownload.repository.DoricApi;
import com.velvatra.android.doricdownload.repository.VersionPath;
import com.velvatra.android.doricdownload.utils.DoricCaheHelper;
import com.velvatra.android.doricdownload.utils.FileUtils;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.util.base.LogDevUtil;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoricDownloader {
    public static final String TAG = "DoricDownloader";

    /**
     * Helper of the latest downloadFile call, replaced on each call. It is assigned inside the
     * executor task, so a cancel that runs before that task starts finds null or an older helper.
     */
    private DoricDownloaderHelper helper;

    /**
     * volatile so that getInstance's double-checked locking publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DoricDownloader instance;

    public interface DoricDownloaderCallBack {
        void onSuccess(String path);

        void onError(Exception e);
    }


    /**
     * Callback for game-file downloads. isZip is true when a new file was downloaded and passed
     * its MD5 check, and false when the already cached path is returned unchanged.
     */
    public interface DoricFileDownloaderCallBack {
        void onSuccess(String path, boolean isZip);

        void onError(Exception e);

        /**
         * Empty default so implementers that ignore progress need not override it.
         */
        default void onProgress(int percent) {
        }
    }


    /**
     * The context is used only on the first call, and the constructor ignores it. Later calls
     * return the existing instance whatever context they pass.
     */
    public static DoricDownloader getInstance(final Context context) {
        AppMethodBeat.i(32789);
        if (instance == null) {
            synchronized (DoricDownloader.class) {
                if (instance == null) {
                    instance = new DoricDownloader(context);
                }
            }
        }
        DoricDownloader doricDownloader = instance;
        AppMethodBeat.o(32789);
        return doricDownloader;
    }

    private DoricDownloader(final Context context) {

    }

    public void cancel() {
        AppMethodBeat.i(32790);
        if (this.helper != null) {
            this.helper.cancel();
        }
        AppMethodBeat.o(32790);
    }


    /**
     * Loads a component's script on a DownloaderExecutor thread. If a cached or bundled path
     * exists, the script is read at once. When useCache is set, that script is delivered
     * immediately, and the server is still asked for a newer version. Example: with v3 cached and
     * v4 on the server, the callback receives the v3 script, while v4 is downloaded in the
     * background without a second callback.
     */
    public void downloadWithCache(final String componentKey, final boolean useCache, DoricDownloaderCallBack callback) {
        AppMethodBeat.i(32791);
        DownloaderExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(32782);
                VersionPath versionPath = DoricCaheHelper.getCachedVersionPath(componentKey);
                // isCacheData chooses between a file in the download cache and a file bundled in
                // the app's assets.
                if (!TextUtils.isEmpty(versionPath.path)) {
                    String script = versionPath.isCacheData ? FileUtils.readFile(versionPath.path) : FileUtils.readAssetFile(EnvironmentService.getInstance().getContext(), versionPath.path);
                    if (useCache) {
                        // Clearing needCallback stops the helper from calling the same callback a
                        // second time, and it also silences that helper's later error callbacks.
                        versionPath.needCallback = false;
                        Utils.executor.execute(() -> notifySuccess(callback, script));
                    }
                }
                // Runs whether or not a cached script was delivered, so a newer server version can
                // still be fetched for later loads.
                DoricDownloaderHelper doricDownloaderHelper = new DoricDownloaderHelper();
                doricDownloaderHelper.fetchComponent(componentKey, versionPath, callback);
                AppMethodBeat.o(32782);
            }

            private void notifySuccess(DoricDownloaderCallBack callBack, String script) {
                AppMethodBeat.i(32783);
                if (callBack != null) {
                    callBack.onSuccess(script);
                }
                AppMethodBeat.o(32783);
            }

        });
        AppMethodBeat.o(32791);
    }


    /**
     * Fetches a game file. needCallback is forced to true, so network errors, download errors and
     * results all reach the callback.
     */
    public void downloadFile(final String componentKey, final DoricFileDownloaderCallBack callback) {
        AppMethodBeat.i(32792);
        DownloaderExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(32784);
                VersionPath versionPath = DoricCaheHelper.getGamesVersionPath(componentKey);
                versionPath.needCallback = true;
                // Stored in the field before fetchFile starts, so that cancel can stop the
                // download this call begins.
                helper = new DoricDownloaderHelper();
                helper.fetchFile(componentKey, versionPath, callback);
                AppMethodBeat.o(32784);
            }
        });
        AppMethodBeat.o(32792);
    }

    /**
     * 迭代list列表，校验文件更新
     *
     * @param componentList 业务方组件列表
     */
    public void checkUpdates(final List<String> componentList) {
        AppMethodBeat.i(32794);
        if (componentList == null || componentList.size() == 0) {
            AppMethodBeat.o(32794);
            return;
        }
        DownloaderExecutor.getInstance().executeInBackground(() -> {
            DoricDownloader.this.checkComponentVersions(componentList);
        });

        AppMethodBeat.o(32794);
    }

    /**
     * Builds one batch request from the usable keys and their cached versions. It remembers each
     * key's VersionPath so the reply can be matched back by componentKey. Components whose server
     * version differs from the local one are downloaded silently, with no callback.
     */
    private void checkComponentVersions(List<String> list) {
        AppMethodBeat.i(32795);
        List<ComponentRequest> componentRequests = new CopyOnWriteArrayList<>();
        final HashMap<String, VersionPath> versionPaths = new HashMap<>();
        for (String componentKey : list) {
            // Null and blank keys are skipped. A duplicate key adds two requests but only one map
            // entry, and the later VersionPath wins.
            if (componentKey != null && !componentKey.trim().isEmpty()) {
                VersionPath versionPath = DoricCaheHelper.getCachedVersionPath(componentKey);
                componentRequests.add(new ComponentRequest(componentKey, versionPath.version));
                versionPaths.put(componentKey, versionPath);
            }
        }
        BatchComponentRequest batchComponentRequest = new BatchComponentRequest();
        batchComponentRequest.componentRequests = componentRequests;
        DoricApi.getBatchComponents(batchComponentRequest)
                .subscribe(new DisposableSubscriber<List<ComponentDTO>>() {
                    @Override
                    public void onNext(List<ComponentDTO> componentDTOS) {
                        AppMethodBeat.i(32788);
                        handleComponents(componentDTOS);
                        AppMethodBeat.o(32788);
                    }

                    @Override
                    public void onError(Throwable t) {
                        AppMethodBeat.i(32786);
                        // Batch failure and completion are only logged, with an empty message.
                        // Nothing is retried or reported to a caller.
                        LogDevUtil.debug("");
                        AppMethodBeat.o(32786);
                    }

                    @Override
                    public void onComplete() {
                        AppMethodBeat.i(32787);
                        LogDevUtil.debug("");
                        AppMethodBeat.o(32787);
                    }

                    public void handleComponents(List<ComponentDTO> componentDTOS) {
                        AppMethodBeat.i(32785);
                        if (componentDTOS == null || componentDTOS.size() == 0) {
                            AppMethodBeat.o(32785);
                            return;
                        }
                        for (final ComponentDTO componentDTO : componentDTOS) {
                            // The lookup relies on the server returning only keys that were sent,
                            // because versionPaths has no entry for any other key.
                            final VersionPath versionPath = versionPaths.get(componentDTO.componentKey);
                            String clientVersion = versionPath.version;
                            // 服务端的版本号和本地不相等才下载
                            if (componentDTO.version != null && !componentDTO.version.equals(clientVersion)) {
                                DoricDownloaderHelper helper = new DoricDownloaderHelper();
                                // silent true sends the task to executeInBackground. With a null
                                // callback, every notify helper skips delivery.
                                helper.startDownload(true, componentDTO, versionPath, null);
                            }
                        }
                        AppMethodBeat.o(32785);
                    }
                });
        AppMethodBeat.o(32795);
    }
}
