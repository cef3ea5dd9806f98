/*
 * Downloads a video from a URL and saves it to the device album while a loading dialog is shown.
 * downLoadVideoToLocal gives DownloadManager.instance an entity with a random UUID file name. When
 * the download completes, it builds a File from the entity's save directory and file name and
 * passes it to AlbumUtils.saveVideo. The dialog is a local var captured by every callback. Each
 * end path dismisses it and then sets it to null, so a later callback sees null and skips the
 * dismiss.
 */
package com.ixrovio.basemoments.download

import android.app.Activity
import android.app.Dialog
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.amumu.cache2.album.AlbumUtils
import com.velvatra.android.amumu.cache2.album.Result
import com.velvatra.lux.widget.toast.LuxToast
import java.io.File
import java.util.UUID

class DownLoadManagerUtils {
    companion object {
        fun downLoadVideoToLocal(videoUrl: String, activity: Activity) {
            AppMethodBeat.i(5786)
            var loadingDialog: Dialog? = LuxToast.showLoadingToast(activity);
            var downloadManager = DownloadManager.instance;
            var entity = DownloadEntity();
            // A fresh UUID per call keeps repeated downloads from overwriting each other; no file
            // extension is added.
            var fileName = UUID.randomUUID().toString();
            entity.fileName = fileName;
            entity.url = videoUrl;
            downloadManager.download(entity, object : DownloadManager.OnDownloadListener {
                // Start and progress events are ignored, so the dialog stays static until the
                // download ends.
                override fun onStart() {
                }

                override fun onProgress(downloadEntity: DownloadEntity) {
                    AppMethodBeat.i(5773)
                    AppMethodBeat.o(5773)
                }

                override fun onComplete(downloadEntity: DownloadEntity) {
                    AppMethodBeat.i(5777)
                    var dirPath = downloadEntity.saveDirPath;
                    var fileName = downloadEntity.fileName;
                    // The path is plain concatenation with no separator inserted; for example,
                    // directory "/a/b/" and name "x" give "/a/b/x".
                    var file = File("${dirPath}${fileName}")
                    AlbumUtils.saveVideo(activity, file).setCallback(object : Result.Callback<String> {
                        override fun onSuccess(result: String) {
                            AppMethodBeat.i(5760)
                            // Only a successful album save shows the success toast; the save's
                            // onError below dismisses the dialog without telling the user.
                            LuxToast.showIconToast("保存成功");
                            if (null != loadingDialog) {
                                loadingDialog?.dismiss();
                            }
                            loadingDialog = null;
                            AppMethodBeat.o(5760)
                        }

                        override fun onError(e: Throwable) {
                            AppMethodBeat.i(5764)
                            if (null != loadingDialog) {
                                loadingDialog?.dismiss();
                            }
                            loadingDialog = null;
                            AppMethodBeat.o(5764)
                        }

                        // This can run after onSuccess or onError has already cleared the dialog,
                        // and the null check makes the repeat a no-op.
                        override fun onComplete() {
                            AppMethodBeat.i(5766)
                            if (null != loadingDialog) {
                                loadingDialog?.dismiss();
                            }
                            loadingDialog = null;
                            AppMethodBeat.o(5766)
                        }
                    })
                    AppMethodBeat.o(5777)
                }

                override fun onError(message: String) {
                    AppMethodBeat.i(5780)
                    // A failed download shows the failure toast, and the album save is never
                    // attempted.
                    LuxToast.showIconToast("保存失败");
                    if (null != loadingDialog) {
                        loadingDialog?.dismiss();
                    }
                    loadingDialog = null;
                    AppMethodBeat.o(5780)
                }

            })

            AppMethodBeat.o(5786)
        }
    }
}
