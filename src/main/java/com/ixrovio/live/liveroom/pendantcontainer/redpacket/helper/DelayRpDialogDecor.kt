/*
 * Preloads the remote images for a delayed red-packet dialog and pendant, records which image URLs
 * have finished loading, and tells a registered adapter once all of the dialog's images are ready.
 * It hands over a model with those URLs and the layout sizes. Load status lives in one DecorState
 * registered with Provider and keyed by URL, so every decor instance and every packet that reuses
 * an image shares it. Only the preload methods create that state; the readiness checks return
 * false until one of them has run. An instance is used by calling setAdapter and the size setters,
 * then checkNetSource, which fills the model, starts the dialog preload and notifies the adapter
 * at most once.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket.helper

import android.text.TextUtils
import android.graphics.drawable.Drawable
import android.view.View
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.im.msg.CRoomRedPacketMessage
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.velvatra.util.log.LogUtil

/**
 * 延迟红包弹框布局更换
 */
class DelayRpDialogDecor {
    /**
     * Receives the model from notifyAdapter; while it is null, readiness goes unreported.
     */
    private var adapter: OnDecorAdapter? = null
    /**
     * Built once per decor and handed to the adapter as this same object, so setter calls made
     * after notification change what the adapter holds.
     */
    private var model = DecorModel()
    /**
     * Set by the first readiness callback so later callbacks from the shared preload do not notify
     * the adapter again.
     */
    private var checked = false

    interface OnDecorAdapter {
        fun onModelReady(model: DecorModel)
    }

    class DecorModel {
        var dialogBackground: String? = null
        var dialogUpCover: String? = null
        var dialogUpCoverError: String? = null
        var dialogUnderCover: String? = null
        var dialogButton: String? = null
        var buttonVisible = false
        var pendantGif: String? = null
        var dialogButtonGif: String? = null
        var buttonColor: String? = null
        /**
         * These sizes keep their defaults until a setter overrides them; fillModel never touches
         * them.
         */
        var pendantWidth: Int = 8
        var pendantHeight: Int = 8
        var dialogWidth: Int = 8
        var dialogHeight: Int = 8
        var dialogUpCoverHeight: Int = 8
        var buttonHeight: Int = 8
    }

    /**
     * Logs the first missing image, copies the dialog URLs into the model and starts the dialog
     * preload. The readiness callback is posted to the view and dropped if the view has been
     * detached or is null.
     */
    fun checkNetSource(info: CRoomRedPacketMessage.RedPacketInfo?, view: View?) {
        LogUtil.debug("RedPacket checkNetSource info: ${describeState(info)}")
        fillModel(info)
        DelayRpDialogDecor.preLoadDialogSource(info) {
            // preLoadDialogSource can call back more than once. For example, if all six URLs were
            // already marked by an earlier packet, each of the six successful loads sees the
            // dialog as ready.
            if (!checked) {
                checked = true
                LogUtil.debug("RedPacket checkNetSource info: ${describeState(info)}")
                // View.post runs the notification on the UI thread after the view's pending work.
                view?.post {
                    if (view.isAttachedToWindow) {
                        notifyAdapter(true)
                    }
                }
            }
        }
    }

    /**
     * Copies only the dialog image and colour fields. A null info leaves the previous values in
     * place, and pendantGif is not copied here.
     */
    fun fillModel(info: CRoomRedPacketMessage.RedPacketInfo?) {
        info?.also {
            model.dialogBackground = it.dialogBackground
            model.dialogUpCover = it.dialogUpCover
            model.dialogUpCoverError = it.dialogUpCoverError
            model.dialogUnderCover = it.dialogUnderCover
            model.dialogButton = it.dialogButton
            model.dialogButtonGif = it.dialogButtonGif
            model.buttonColor = it.buttonColor
        }
    }

    fun setAdapter(adapter: OnDecorAdapter) {
        this.adapter = adapter
    }

    /**
     * A false flag does nothing, and so does a missing adapter.
     */
    fun notifyAdapter(passed: Boolean) {
        if (passed) {
            adapter?.onModelReady(model)
        }
    }

    // 设置角标高度
    fun setPendantHeight(height: Int) {
        model.pendantHeight = height
    }

    fun setDialogWidth(width: Int) {
        model.dialogWidth = width
    }

    fun setDialogHeight(height: Int) {
        model.dialogHeight = height
    }

    // 上封面高度
    fun setDialogUpCoverHeight(height: Int) {
        model.dialogUpCoverHeight = height
    }

    /**
     * Each parameter defaults to the current value, so a caller can change only the height or only
     * the visibility.
     */
    fun setButtonStyle(height: Int = model.buttonHeight, visible: Boolean = model.buttonVisible) {
        model.buttonHeight = height
        model.buttonVisible = visible
    }

    /**
     * Records, per image URL, whether a load has succeeded. Entries are only ever set to true and
     * never removed, so a URL that loaded once counts as loaded for any later packet.
     */
    class DecorState {
        private val loadedSources = HashMap<String, Boolean>()
        /**
         * Null or empty URLs are ignored, so they can never become loaded.
         */
        fun markSourceLoaded(pic: String?, loaded: Boolean) {
            if (pic.isNullOrEmpty()) return
            loadedSources[pic!!] = loaded
        }

        fun isSourceLoaded(pic: String?): Boolean {
            if (pic.isNullOrEmpty()) return false
            return loadedSources[pic!!] == true
        }

        /**
         * Ready only when pendantGif is a non-empty URL whose load has succeeded.
         */
        fun isPendantReady(info: CRoomRedPacketMessage.RedPacketInfo?): Boolean {
            if (info == null) {
                return false
            }
            if (!isSourceLoaded(info.pendantGif)) {
                return false
            }
            return true
        }

        /**
         * All six dialog URLs must be non-empty and loaded. One null or empty field keeps the
         * dialog from ever counting as ready.
         */
        fun isDialogReady(info: CRoomRedPacketMessage.RedPacketInfo?): Boolean {
            if (info == null) {
                return false
            }
            if (!isSourceLoaded(info.dialogBackground)) {
                return false
            }
            if (!isSourceLoaded(info.dialogUpCover)) {
                return false
            }
            if (!isSourceLoaded(info.dialogUpCoverError)) {
                return false
            }
            if (!isSourceLoaded(info.dialogUnderCover)) {
                return false
            }
            if (!isSourceLoaded(info.dialogButton)) {
                return false
            }
            if (!isSourceLoaded(info.dialogButtonGif)) {
                return false
            }
            return true
        }

        /**
         * Checks the fields in the same order as isDialogReady and names the first one not yet
         * loaded. For example, if only the background has loaded, the result is "dialogUpCover, "
         * followed by that URL.
         */
        fun describeState(info: CRoomRedPacketMessage.RedPacketInfo?): String {
            if (info == null) {
                return "dialog failed null"
            }
            if (!isSourceLoaded(info.dialogBackground)) {
                return "dialogBackground, ${info.dialogBackground}"
            }
            if (!isSourceLoaded(info.dialogUpCover)) {
                return "dialogUpCover, ${info.dialogUpCover}"
            }
            if (!isSourceLoaded(info.dialogUpCoverError)) {
                return "dialogUpCoverError, ${info.dialogUpCoverError}"
            }
            if (!isSourceLoaded(info.dialogUnderCover)) {
                return "dialogUnderCover, ${info.dialogUnderCover}"
            }
            if (!isSourceLoaded(info.dialogButton)) {
                return "dialogButton, ${info.dialogButton}"
            }
            if (!isSourceLoaded(info.dialogButtonGif)) {
                return "dialogButtonGif, ${info.dialogButtonGif}"
            }
            // Every check above has passed here, so this always reads "success, true".
            return "success, ${isDialogReady(info)}"
        }
    }

    companion object {

        /** The dialog has images of its own to fetch; otherwise the bundled art is drawn. */
        fun isNetSource(info: CRoomRedPacketMessage.RedPacketInfo?): Boolean = !TextUtils.isEmpty(info?.dialogBackground)

        /** The pendant has no animation of its own to fetch, so the bundled one is shown. */
        fun isLocalSource(info: CRoomRedPacketMessage.RedPacketInfo?): Boolean = TextUtils.isEmpty(info?.pendantGif)

        fun describeState(info: CRoomRedPacketMessage.RedPacketInfo?): String {
            // Returns a fixed message instead of creating the state, so before any preload nothing
            // is registered.
            val decorState = Provider.INSTANCE.acquire(DecorState::class.java) ?: return "dialog log message decorState is null"
            return decorState!!.describeState(info)
        }

        fun isDialogReady(info: CRoomRedPacketMessage.RedPacketInfo?): Boolean {
            val decorState = Provider.INSTANCE.acquire(DecorState::class.java) ?: return false
            return decorState!!.isDialogReady(info)
        }

        fun isPendantReady(info: CRoomRedPacketMessage.RedPacketInfo?): Boolean {
            val decorState = Provider.INSTANCE.acquire(DecorState::class.java) ?: return false
            return decorState!!.isPendantReady(info)
        }

        fun preLoadPendantSource(info: CRoomRedPacketMessage.RedPacketInfo?, function: (() -> Unit)?) {
            // Creates and registers the shared state on first use, even when info is null.
            val decorState = Provider.INSTANCE.acquire(DecorState::class.java) ?: DecorState().apply {
                Provider.INSTANCE.provide(this)
            }
            if (info == null) {
                return
            }
            // A failed or null load never calls back, so the pendant stays not ready for this
            // info.
            preLoadSourceSingle(info.pendantGif) {
                decorState.markSourceLoaded(info.pendantGif, true)
                if (decorState.isPendantReady(info)) {
                    function?.invoke()
                }
            }
        }


        /**
         * Starts six independent loads. Whichever success finds all six URLs marked runs the
         * callback, so completion order does not matter and the callback can run several times.
         */
        fun preLoadDialogSource(info: CRoomRedPacketMessage.RedPacketInfo?, function: (() -> Unit)?) {
            val decorState = Provider.INSTANCE.acquire(DecorState::class.java) ?: DecorState().apply {
                Provider.INSTANCE.provide(this)
            }
            if (info == null) {
                return
            }
            // Each load marks its own URL before checking the whole set. Two fields with the same
            // URL mark the same entry.
            preLoadSourceSingle(info.dialogBackground) {
                decorState.markSourceLoaded(info.dialogBackground, true)
                if (decorState.isDialogReady(info)) {
                    function?.invoke()
                }
            }

            preLoadSourceSingle(info.dialogUpCover) {
                decorState.markSourceLoaded(info.dialogUpCover, true)
                if (decorState.isDialogReady(info)) {
                    function?.invoke()
                }
            }

            preLoadSourceSingle(info.dialogUpCoverError) {
                decorState.markSourceLoaded(info.dialogUpCoverError, true)
                if (decorState.isDialogReady(info)) {
                    function?.invoke()
                }
            }

            preLoadSourceSingle(info.dialogUnderCover) {
                decorState.markSourceLoaded(info.dialogUnderCover, true)
                if (decorState.isDialogReady(info)) {
                    function?.invoke()
                }
            }

            preLoadSourceSingle(info.dialogButton) {
                decorState.markSourceLoaded(info.dialogButton, true)
                if (decorState.isDialogReady(info)) {
                    function?.invoke()
                }
            }

            preLoadSourceSingle(info.dialogButtonGif) {
                decorState.markSourceLoaded(info.dialogButtonGif, true)
                if (decorState.isDialogReady(info)) {
                    function?.invoke()
                }
            }
        }

        /**
         * Calls back only when the loader reports success with a non-null drawable; failures are
         * silent and leave the URL unmarked.
         */
        private fun preLoadSourceSingle(pic: String?, function: () -> Unit) {
            // A null URL starts no load, but an empty one is still passed to the loader.
            pic?: return
            ImageLoaderNew.loadDrawable(pic)
                    .subscribeWith(object : SimpleSubscriber<Drawable>() {
                        override fun onResult(result: Boolean, drawable: Drawable?) {
                            if (result && drawable != null) {
                                function.invoke()
                            }
                        }
                    })
        }
    }
}
