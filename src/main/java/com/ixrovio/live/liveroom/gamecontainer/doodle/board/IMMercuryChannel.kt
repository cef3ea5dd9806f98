/*
 * Connects the channel calls to WhiteBoardInterface. Each session method first stores a callback
 * in the matching WhiteBoardInterface field, then starts the request and returns whatever error
 * that start gives back. The callbacks log the outcome and pass it to the listener. Create and
 * join accept an error with a non-negative code as success, while leave and dissolve fail on any
 * error. validateData forwards the data through sendConferenceData.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle.board

import com.velvatra.mercury.library.whiteboard.RTSConference
import com.velvatra.mercury.library.whiteboard.RTSConferenceData
import com.velvatra.mercury.library.whiteboard.RTSError
import com.velvatra.mercury.library.whiteboard.WhiteBoardInterface
import com.velvatra.util.log.LogUtil

class IMMercuryChannel : IIMChannel {
    override fun createSession(conference: RTSConference, onRTSResultListener: OnRTSResultListener?): RTSError? {
        // The callback is assigned before reserveConference so a result has a callback to reach.
        // It lives on WhiteBoardInterface, not on this object, so each later create assigns it
        // again for its own listener.
        WhiteBoardInterface.reserveCallback = { rtsConference, error ->
            if (error == null) {
                LogUtil.i("[LiveRoom][MercuryChannel] create rts session success")
                onRTSResultListener?.onSuccess(rtsConference)
            } else {
                // A non-negative error code still counts as success
                if (error.code >= 0) {
                    LogUtil.i("[LiveRoom][MercuryChannel] create rts session success code : ${error.code}")
                    onRTSResultListener?.onSuccess(rtsConference)
                } else {
                    LogUtil.e("[LiveRoom][MercuryChannel] create rts session failed code : ${error.code}")
                    onRTSResultListener?.onFailure(error)
                }
            }
        }
        // This error goes back to the caller on its own path, apart from anything the callback
        // later reports.
        return WhiteBoardInterface.reserveConference(conference)
    }

    override fun joinSession(conference: RTSConference, onRTSResultListener: OnRTSResultListener?): RTSError? {
        // This uses the same order as create: joinCallback is set before joinConference starts the
        // request.
        WhiteBoardInterface.joinCallback = { rtsConference, error ->
            if (error == null) {
                LogUtil.i("[LiveRoom][MercuryChannel] join rts session success")
                onRTSResultListener?.onSuccess(rtsConference)
            } else {
                // A non-negative error code still counts as success
                if (error.code >= 0) {
                    LogUtil.i("[LiveRoom][MercuryChannel] join rts session success code : ${error.code}")
                    onRTSResultListener?.onSuccess(rtsConference)
                } else {
                    LogUtil.e("[LiveRoom][MercuryChannel] join rts session failed code : ${error.code}")
                    onRTSResultListener?.onFailure(error)
                }
            }
        }
        return WhiteBoardInterface.joinConference(conference)
    }

    override fun leaveSession(conference: RTSConference, onRTSResultListener: OnRTSResultListener?): RTSError? {
        // Unlike create and join, leave sends any non-null error to onFailure whatever its code,
        // so code 0 counts as a failure here.
        WhiteBoardInterface.exitCallback = { rtsConference, error ->
            if (error == null) {
                LogUtil.i("[LiveRoom][MercuryChannel] leave rts session success")
                onRTSResultListener?.onSuccess(rtsConference)
            } else {
                LogUtil.e("[LiveRoom][MercuryChannel] leave rts session failed code : ${error.code}")
                onRTSResultListener?.onFailure(error)
            }
        }
        return WhiteBoardInterface.leaveConference(conference)
    }

    override fun dissolveSession(conference: RTSConference, onRTSResultListener: OnRTSResultListener?): RTSError? {
        // Dissolve sets closeCallback before closeConference, and it also fails on any non-null
        // error.
        WhiteBoardInterface.closeCallback = { rtsConference, error ->
            if (error == null) {
                LogUtil.i("[LiveRoom][MercuryChannel] dissolve rts session success")
                onRTSResultListener?.onSuccess(rtsConference)
            } else {
                LogUtil.e("[LiveRoom][MercuryChannel] dissolve rts session failed code : ${error.code}")
                onRTSResultListener?.onFailure(error)
            }
        }
        return WhiteBoardInterface.closeConference(conference)
    }

    override fun validateData(data: RTSConferenceData): Boolean {
        // The Boolean from sendConferenceData is returned as is, and no callback is set for this
        // call.
        return WhiteBoardInterface.sendConferenceData(data)
    }
}
