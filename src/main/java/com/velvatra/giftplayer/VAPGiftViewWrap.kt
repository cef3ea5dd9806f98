/*
 * Adapts the VAP AnimView to IPlayer: play stores the config, sets the loop count and starts the
 * file at config.url. Animation events from the library are reposted with post, so the prepared,
 * completion and error listeners run on the view's main thread and always receive PlayerType.VAP.
 * Image and text slots in the animation are filled from the config's extraInfo by each resource's
 * tag, and images go through the fetchResourceResult lookup. stop stores a callback that the next
 * completion event takes and runs once.
 */
package com.velvatra.giftplayer

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.bx.soraka.trace.core.AppMethodBeat
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import java.io.File

class VAPGiftViewWrap
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AnimView(context, attrs, defStyleAttr), IPlayer {
    // Set by play and read by the fetch callbacks. Before the first play it is null, so every
    // fetch returns null.
    private var config: PlayerConfig? = null
    // The listener fields are read when the posted runnable runs, not when the event fires, so a
    // listener replaced in between gets the event. A null listener drops it.
    private var errorListener: ((what: Int, extra: Int, msg: String?) -> Unit)? = null
    private var preparedListener: ((type: Int) -> Unit)? = null
    private var completionListener: ((type: Int) -> Unit)? = null
    private var fetchResourceResult: ((key: String) -> Bitmap?)? = null
    private var stopCallback: (() -> Unit)? = null

    init {
        AppMethodBeat.i(8804);
        setAnimListener(object : SampleCallback.VAPIGiftObserver() {
            override fun onVideoStart() {
                AppMethodBeat.i(8782);
                // post moves the callback onto the view's main-thread queue, so listeners can
                // touch views.
                post(object : Runnable {
                    override fun run() {
                        AppMethodBeat.i(8780);
                        preparedListener?.invoke(PlayerType.VAP)
                        AppMethodBeat.o(8780);
                    }
                })
                AppMethodBeat.o(8782);
            }

            override fun onVideoComplete() {
                AppMethodBeat.i(8784);
                // Runs on the callback's thread, before completion is posted. It is cleared when
                // taken, so it runs only on the first completion after stop sets it.
                val callback = stopCallback
                stopCallback = null
                callback?.invoke()
                post(object : Runnable {
                    override fun run() {
                        AppMethodBeat.i(8777);
                        completionListener?.invoke(PlayerType.VAP)
                        AppMethodBeat.o(8777);
                    }
                })
                AppMethodBeat.o(8784);
            }

            override fun onFailed(errorType: Int, errorMsg: String?) {
                AppMethodBeat.i(8786);
                post(object : Runnable {
                    override fun run() {
                        AppMethodBeat.i(8775);
                        // The error listener gets PlayerType.VAP as what and the library's
                        // errorType as extra.
                        errorListener?.invoke(PlayerType.VAP, errorType, errorMsg)
                        AppMethodBeat.o(8775);
                    }

                })
                AppMethodBeat.o(8786);
            }
        })

        setFetchResource(object : IFetchResource {
            // Example: with extraInfo of avatar to u1, a resource tagged avatar calls
            // fetchResourceResult with u1. A tag missing from the map, a null tag or no config
            // yields null.
            override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
                AppMethodBeat.i(8789);
                val tag = resource.tag
                val extraInfo = config?.extraInfo
                if (tag != null && extraInfo != null && extraInfo.containsKey(tag)) {
                    // An exception from the lookup is caught and reported as a null bitmap instead
                    // of reaching the library.
                    try {
                        val bitmap =
                            fetchResourceResult?.invoke(extraInfo[tag] ?: throw NullPointerException())
                        // With no lookup set, invoke is skipped and null is passed on.
                        result.invoke(bitmap)
                    } catch (e: Exception) {
                        result.invoke(null)
                    }
                } else {
                    result.invoke(null)
                }
                AppMethodBeat.o(8789);
            }

            // Text slots skip the lookup: the extraInfo value for the tag is passed on as the
            // text.
            override fun fetchText(resource: Resource, result: (String?) -> Unit) {
                AppMethodBeat.i(8791);
                val tag = resource.tag
                val extraInfo = config?.extraInfo
                if (tag != null && extraInfo != null && extraInfo.containsKey(tag)) {
                    result.invoke(extraInfo[tag])
                } else {
                    result.invoke(null)
                }
                AppMethodBeat.o(8791);
            }

            override fun releaseResource(resources: List<Resource>) {
                AppMethodBeat.i(8792);
                resources.forEach {
                }
                AppMethodBeat.o(8792);
            }
        })
        AppMethodBeat.o(8804);
    }


    override fun setOnErrorListener(listener: ((what: Int, extra: Int, msg: String?) -> Unit)?) {
        errorListener = listener
    }

    override fun setOnPreparedListener(listener: ((type: Int) -> Unit)?) {
        preparedListener = listener
    }

    override fun setOnCompletionListener(listener: ((type: Int) -> Unit)?) {
        completionListener = listener
    }

    fun setFetchResourceListener(fetchResourceResult: (key: String) -> Bitmap?) {
        AppMethodBeat.i(8798);
        this.fetchResourceResult = fetchResourceResult
        AppMethodBeat.o(8798);
    }

    // config is stored before startPlay so fetch callbacks during playback see this config's
    // extraInfo. The url is opened as a local File path.
    override fun play(config: PlayerConfig) {
        AppMethodBeat.i(8800);
        this.config = config
        setLoop(config.repeat)
        startPlay(File(config.url))
        AppMethodBeat.o(8800);
    }

    // Calling stop again before the earlier callback ran replaces that callback, so only the
    // latest one runs.
    fun stop(function: (() -> Unit)? = null) {
        AppMethodBeat.i(8801);
        stopCallback = function
        stopPlay()
        AppMethodBeat.o(8801);
    }
}
