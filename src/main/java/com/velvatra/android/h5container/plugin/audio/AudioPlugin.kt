/*
 * Serves audio requests from web content. These cover recording through NewRecordAudioBiz or the
 * H5Manager audio module, reading the audio mode, and checking or requesting the record-audio
 * permission. onPrepare registers six action names. handleEvent first stores the latest bridge
 * context and event in fields, then dispatches on the action. Several replies arrive later through
 * callbacks that send through the stored context field, so a newer event changes the context they
 * reply through. The destroy action releases the recorder and clears it, so the next record
 * request builds a new one.
 */
package com.velvatra.android.h5container.plugin.audio

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import com.velvatra.permission.YppPermission

class AudioPlugin : H5SimplePlugin() {

    companion object {
        const val ACTION_RECORD_SERVICE = "audio_recordService"
        const val ACTION_SIMPLE_RECORD = "audio_simpleRecord"
        const val ACTION_CHECK_MODE = "audio_checkMode"
        const val ACTION_CHECK_RECORD_GRANTED = "audio_checkRecordGranted"
        const val ACTION_ACQUIRE_RECORD_AUTH = "audio_acquireRecordAuth"
        const val ACTION_AUDIO_RESOURCE_DESTORY = "audio_destory"
    }

    /**
     * Created on the first record-service action and reused by later ones until the destroy action
     * releases it.
     */
    private var recordAudioBiz: NewRecordAudioBiz? = null
    /**
     * Overwritten on every handleEvent call. The reply lambdas and several synchronous branches
     * send through this field rather than through the parameter.
     */
    private var h5BridgeContext: H5BridgeContext? = null
    /**
     * Also set on every call. Inside handleEvent and its lambdas, the parameter of the same name
     * shadows this field, so each reply uses the event that started its request.
     */
    private var h5Event: H5Event? = null

    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event) {
        AppMethodBeat.i(5580);
        this.h5BridgeContext = bridgeContext
        this.h5Event = h5Event
        // Without an audio module, every action gets code -10001 before dispatch. That includes
        // the permission actions, which do not use the module.
        if (H5Manager.getAudioModule() == null) {
            bridgeContext.sendBridgeResult(h5Event, ResponseData(-10001, "", null));
            AppMethodBeat.o(5580);
            return
        }
        val action = h5Event.action
        if (action != null) {
            when (action) {
                ACTION_RECORD_SERVICE -> {
                    // fastjson getIntValue yields 0 for a missing key. So actionType is null only
                    // when params itself is null, and then nothing is done and no reply is sent.
                    val actionType = h5Event.params?.getIntValue("action")
                    // Falls back to 0 both when the key is absent and when params is null.
                    val businessType = h5Event.params?.getIntValue("businessType") ?: 0

                    actionType?.let {
                        if (recordAudioBiz == null) {
                            // The cast throws if the container's activity is not an Activity.
                            recordAudioBiz = NewRecordAudioBiz(h5Context.activity as Activity)
                        }
                        // The callback is set again on every request, so the latest one replies
                        // with key and url for the event captured here.
                        recordAudioBiz?.setResultCallback { key, url ->
                            AppMethodBeat.i(5575);
                            val jsonObject = JSONObject()
                            jsonObject.put("key", key)
                            jsonObject.put("url", url)
                            val responseData = ResponseData(0, "", jsonObject)
                            h5BridgeContext?.sendBridgeResult(h5Event, responseData)
                            AppMethodBeat.o(5575);
                        }

                        recordAudioBiz?.setContentType(businessType)
                        val params = JSONObject()
                        // The action number is passed on as actionType in a new params object.
                        // What each value does is decided by handleAction.
                        params.put("actionType", it)
                        recordAudioBiz?.handleAction(params)
                    }

                }
                ACTION_SIMPLE_RECORD -> {
                    // As with the record service, only a null params object skips the request. A
                    // missing maxTime is forwarded as 0.
                    val maxTime = h5Event.params?.getIntValue("maxTime")
                    maxTime?.let {
                        H5Manager.getAudioModule()
                            ?.recordAudio(bridgeContext, it) { key, url ->
                                AppMethodBeat.i(5577);
                                val jsonObject = JSONObject()
                                jsonObject.put("key", key)
                                jsonObject.put("url", url)
                                val responseData = ResponseData(0, "", jsonObject)
                                h5BridgeContext?.sendBridgeResult(h5Event, responseData)
                                AppMethodBeat.o(5577);
                            }
                    }
                }
                ACTION_CHECK_MODE -> {
                    // Replies at once. The result field holds whatever getAudioVolume returns,
                    // null included.
                    val audioMode = H5Manager.getAudioModule()?.getAudioVolume(bridgeContext)
                    val jsonObject = JSONObject()
                    jsonObject.put("result", audioMode)
                    val responseData = ResponseData(0, "", jsonObject)
                    h5BridgeContext?.sendBridgeResult(h5Event, responseData)
                }
                ACTION_CHECK_RECORD_GRANTED -> {
                    // Reports 1 when RECORD_AUDIO is already granted and 0 otherwise, without
                    // prompting the user.
                    val isRecordGranted: Int =
                        if (ActivityCompat.checkSelfPermission(
                                h5Context.activity as Context,
                                Manifest.permission.RECORD_AUDIO
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            1
                        } else {
                            0
                        }

                    val jsonObject = JSONObject()
                    jsonObject.put("recordAudio", isRecordGranted)
                    val responseData = ResponseData(0, "", jsonObject)
                    h5BridgeContext?.sendBridgeResult(h5Event, responseData)
                }
                ACTION_ACQUIRE_RECORD_AUTH -> {
                    // Requests the permission with the tag "h5". The callback's boolean becomes 1
                    // or 0 under recordAudio, the same shape as the check action's reply.
                    YppPermission.requestRecordAudio(
                        h5Context.activity as Activity,
                        "h5"
                    ) {
                        AppMethodBeat.i(5579);
                        val isGranted: Int = if (it) {
                            1
                        } else {
                            0
                        }
                        val jsonObject = JSONObject()
                        jsonObject.put("recordAudio", isGranted)
                        val responseData = ResponseData(0, "", jsonObject)
                        h5BridgeContext?.sendBridgeResult(h5Event, responseData)
                        AppMethodBeat.o(5579);
                    }
                }
                ACTION_AUDIO_RESOURCE_DESTORY -> {
                    // Destroy sends no reply. Clearing the field makes the next record-service
                    // action build a new recorder.
                    recordAudioBiz?.release()
                    recordAudioBiz = null
                }
            }
        }
        AppMethodBeat.o(5580);
    }

    /**
     * Registers the six action names that handleEvent dispatches on.
     */
    override fun onPrepare(h5EventFilter: H5EventFilter) {
        AppMethodBeat.i(5581);
        h5EventFilter.addEventName(ACTION_RECORD_SERVICE)
        h5EventFilter.addEventName(ACTION_SIMPLE_RECORD)
        h5EventFilter.addEventName(ACTION_CHECK_MODE)
        h5EventFilter.addEventName(ACTION_CHECK_RECORD_GRANTED)
        h5EventFilter.addEventName(ACTION_ACQUIRE_RECORD_AUTH)
        h5EventFilter.addEventName(ACTION_AUDIO_RESOURCE_DESTORY)
        AppMethodBeat.o(5581);
    }
}
