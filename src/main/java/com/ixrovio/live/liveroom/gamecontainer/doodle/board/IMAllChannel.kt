/*
 * Wraps an IMMercuryChannel and sends every operation to it. For create and join, the mercury
 * callback and the error mercury returns directly both become one RTSRxEntity, emitted by an
 * Observable. The subscriber then unpacks that entity into a listener call. The delegate is the
 * class's only state, and the other operations pass through unchanged.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle.board

import com.velvatra.mercury.library.whiteboard.RTSConference
import com.velvatra.mercury.library.whiteboard.RTSConferenceData
import com.velvatra.mercury.library.whiteboard.RTSError
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Create and join go through RxJava, so the mercury request starts on Schedulers.io() instead of
 * the caller's thread. Leave, dissolve and validation run on the caller's thread.
 */
class IMAllChannel : IIMChannel {

    /**
     * Every operation goes to this one instance, which is created with the channel and never
     * reassigned.
     */
    private val mercuryChannel: IMMercuryChannel = IMMercuryChannel()

    override fun createSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        var error: RTSError? = null
        // The source merges both ways a create can end into one RTSRxEntity: the listener callback
        // and an error returned at once by mercury. A success carries the conference, and a
        // failure carries the error.
        Observable.create(ObservableOnSubscribe<RTSRxEntity> { emitter ->
            error = mercuryChannel.createSession(conference, object : OnRTSResultListener {
                override fun onSuccess(conference: RTSConference) {
                    // This guard matters because onComplete disposes the emitter, so only the
                    // first outcome is delivered. For example, a failure callback that arrives
                    // after the returned error has completed the stream is dropped.
                    if (!emitter.isDisposed) {
                        val entity = RTSRxEntity(true, conference)
                        emitter.onNext(entity)
                        emitter.onComplete()
                    }
                }

                override fun onFailure(e: RTSError) {
                    if (!emitter.isDisposed) {
                        val entity = RTSRxEntity(false, null, e)
                        emitter.onNext(entity)
                        emitter.onComplete()
                    }
                }
            })
            // A non-null error returned straight from mercury becomes a failure entity too, unless
            // a callback has already completed the stream.
            error?.let { e ->
                if (!emitter.isDisposed) {
                    emitter.onNext(RTSRxEntity(false, null, e))
                    emitter.onComplete()
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    // A success whose conference is null, or a failure whose error is null,
                    // reaches neither listener method.
                    if (it.isSuccess()) {
                        it.conference?.let { conference ->
                            listener?.onSuccess(conference)
                        }
                    } else {
                        it.error?.let { e ->
                            listener?.onFailure(e)
                        }
                    }
                })
        return error
    }

    override fun joinSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        var error: RTSError? = null
        // This follows the same flow as createSession, except that mercury's join replaces its
        // create.
        Observable.create(ObservableOnSubscribe<RTSRxEntity> { emitter ->
            error = mercuryChannel.joinSession(conference, object : OnRTSResultListener {
                override fun onSuccess(conference: RTSConference) {
                    if (!emitter.isDisposed) {
                        val entity = RTSRxEntity(true, conference)
                        emitter.onNext(entity)
                        emitter.onComplete()
                    }
                }

                override fun onFailure(e: RTSError) {
                    if (!emitter.isDisposed) {
                        val entity = RTSRxEntity(false, null, e)
                        emitter.onNext(entity)
                        emitter.onComplete()
                    }
                }
            })
            // The direct error from join is emitted only if no callback has completed the stream
            // first.
            error?.let { e ->
                if (!emitter.isDisposed) {
                    emitter.onNext(RTSRxEntity(false, null, e))
                    emitter.onComplete()
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    // The entity is unpacked as in createSession, so null fields reach no listener
                    // method.
                    if (it.isSuccess()) {
                        it.conference?.let { conference ->
                            listener?.onSuccess(conference)
                        }
                    } else {
                        it.error?.let { e ->
                            listener?.onFailure(e)
                        }
                    }
                })
        return error
    }

    override fun leaveSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        // The listener and the returned error pass through as they are, with no entity wrapping
        // and no scheduler change.
        return mercuryChannel.leaveSession(conference, listener)
    }

    override fun dissolveSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError? {
        // Dissolve is forwarded the same way as leave.
        return mercuryChannel.dissolveSession(conference, listener)
    }

    override fun validateData(data: RTSConferenceData): Boolean {
        // Returns mercury's Boolean unchanged.
        return mercuryChannel.validateData(data)
    }
}
