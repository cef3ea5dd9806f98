/*
 * Serves three bridge actions from H5 pages: previewing images through the image module, uploading
 * one base64 image string, and picking album images, then uploading each chosen file. handleEvent
 * stores the bridge context and the event in fields. This lets the picker result, which arrives
 * later through the listener registered in onInitialize, answer a stored event. The pick request
 * also stores the business type, the multiple flag and the selection collection, which the
 * listener and onCropSuccess read afterwards. So a pick event must be handled before its picker
 * result arrives. Both upload paths show a loading dialog kept in a shared field.
 */
package com.velvatra.android.h5container.plugin.image

import android.app.Dialog
import android.content.Intent
import android.util.Base64

import com.alibaba.fastjson.JSONObject
import com.elralix.net.lift.RxSchedulers
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Context
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.core.H5ResultListener
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import com.velvatra.android.luxalbum.collection.SelectedItemCollection
import com.velvatra.android.luxalbum.helper.ImagePicker
import com.velvatra.android.luxalbum.helper.MimeType
import com.velvatra.android.luxalbum.model.AlbumItem
import com.velvatra.fileupload.UploadResultSubscriber
import com.velvatra.fileupload.YppUploadManager
import com.velvatra.fileupload.repository.model.UploadResult
import com.velvatra.lux.widget.toast.LuxToast

/**
 * 图片插件
 */
class ImagePlugin : H5SimplePlugin() {

    /**
     * The action names are registered in onPrepare and matched in handleEvent. The request code is
     * passed to forResult and checked again in the result listener.
     */
    companion object {
        const val ACTION_PREVIEW_IMAGE = "image_previewImage"
        const val ACTION_UPLOAD_IMAGE = "image_uploadImage"
        const val ACTION_PICK_AND_UPLOAD_IMAGE = "image_pickAndUploadImage"
        const val REQUEST_CODE_IMAGE_PLUGIN = 3031
    }

    /**
     * handleEvent overwrites this and h5Event on every call. The result listener returns early
     * while no event has been handled yet.
     */
    private var h5BridgeContext: H5BridgeContext? = null
    private var h5Event: H5Event? = null
    /**
     * Only the pick action sets this. The upload action uses a local variable of the same name
     * instead.
     */
    private var businessType: Int = 0
    private var loadingDialog: Dialog? = null
    /**
     * Created by the pick action. The listener's multiple branch reads it, so a pick request must
     * run first.
     */
    private lateinit var mSelectedCollection: SelectedItemCollection
    /**
     * Decides how the picker result is parsed and which key the response uses.
     */
    private var multiple: Boolean = false

    override fun handleEvent(bridgeContext: H5BridgeContext, c: H5Event?) {
        h5BridgeContext = bridgeContext
        h5Event = c

        when (c?.action) {
            ACTION_PREVIEW_IMAGE -> {
                H5Manager.getImageModule()?.chooseImage(bridgeContext, c.params) {
                    // Preview answers with an empty response once chooseImage calls back.
                    h5BridgeContext?.sendBridgeResult(c, ResponseData.EMPTY)
                }
            }
            ACTION_UPLOAD_IMAGE -> {
                // base64格式图片
                val data: String? = c.params?.getString("data")
                val quality = c.params?.getIntValue("quality") ?: 0.5
                // This local shadows the field, so a base64 upload leaves the stored pick type
                // unchanged.
                val businessType = c.params?.getIntValue("businessType") ?: 0
                val businessTypeString = getBusinessTypeString(businessType)
                if (data != null) {
                    loadingDialog = h5BridgeContext?.activity?.let { LuxToast.showDefaultLoadingToast(it) }
                    // Only the exact PNG data-URL prefix is removed. Whatever remains is decoded
                    // with Base64.DEFAULT.
                    YppUploadManager.uploadBytes(businessTypeString, Base64.decode(data.replace("data:image/png;base64,", ""), Base64.DEFAULT))
                            .compose(RxSchedulers.ioToMain())
                            .subscribeWith(object : UploadResultSubscriber() {

                                // Success replies with code 0 and a single "url" value. The error
                                // and failure paths only dismiss the dialog and show a toast,
                                // without sending a bridge result.
                                override fun onSuccess(result: UploadResult?) {
                                    val jsonObject = JSONObject()
                                    jsonObject["url"] = result?.url
                                    val response = ResponseData(0, "", jsonObject)
                                    h5BridgeContext?.sendBridgeResult(c, response)
                                    loadingDialog?.dismiss()
                                }

                                override fun onError(t: Throwable) {
                                    loadingDialog?.dismiss()
                                    LuxToast.show("上传失败")
                                }

                                override fun onFailure(result: UploadResult?) {
                                    loadingDialog?.dismiss()
                                    LuxToast.show("上传失败")
                                }
                            })
                }
            }
            ACTION_PICK_AND_UPLOAD_IMAGE -> {
                businessType = c.params?.getIntValue("businessType") ?: 0
                var maxCount = c.params?.getIntValue("maxPickCount") ?: 1
                multiple = c.params?.getBoolean("multiple") ?: false
                val aspectRatio = c.params?.getFloatValue("aspectRatio") ?: 0f

                mSelectedCollection = SelectedItemCollection(h5Context?.activity)
                mSelectedCollection.onCreate(h5Context?.activity?.intent?.getBundleExtra("extra_result_bundle"))

                // Multiple selection is kept only when multiple is true and maxCount is neither 0
                // nor 1. For example, multiple=true with maxPickCount missing gives getIntValue 0,
                // which turns into maxCount 1 with multiple false.
                if (multiple && maxCount != 1 && maxCount != 0) {

                } else {
                    maxCount = 1
                    multiple = false
                }
                // Opens the picker in four columns with cropping enabled, pre-filled with the
                // current selection. Its result comes back through the listener added in
                // onInitialize, keyed by REQUEST_CODE_IMAGE_PLUGIN.
                ImagePicker
                        .fromActivity(bridgeContext.activity)
                        .createSelectionCreator(MimeType.ofImage(), true)
                        .countable(true)
                        .spanCount(4)
                        .maxSelectable(maxCount)
                        .aspectRatio(aspectRatio)
                        .enableCrop(true)
                        .selectedItems(mSelectedCollection.getSelectedData())
                        .forResult(REQUEST_CODE_IMAGE_PLUGIN)
            }
        }
    }

    /**
     * Registering the action names is what routes these events to handleEvent.
     */
    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(ACTION_PREVIEW_IMAGE)
        h5EventFilter.addEventName(ACTION_UPLOAD_IMAGE)
        h5EventFilter.addEventName(ACTION_PICK_AND_UPLOAD_IMAGE)
    }

    override fun onInitialize(h5Context: H5Context?) {
        super.onInitialize(h5Context)
        h5Context?.addResultListener(object : H5ResultListener {
            override fun onResult(requestCode: Int, resultCode: Int, intent: Intent?) {
                if (h5BridgeContext == null) return
                if (requestCode == REQUEST_CODE_IMAGE_PLUGIN && resultCode == 121 && intent != null) {
                    // In multiple mode the result is a bundle of selection state, which overwrites
                    // mSelectedCollection before every item is uploaded. In single mode the same
                    // key holds a string list, and only its first path is uploaded.
                    if (multiple) {
                        val bundleExtra = intent.getBundleExtra("extra_result_bundle")
                        if (bundleExtra != null) {
                            val selected = bundleExtra.getParcelableArrayList<AlbumItem>("state_selection")
                            val collectionType = bundleExtra.getInt("state_collection_type", 0)
                            mSelectedCollection.overwrite(selected, collectionType)
                            val itemList = mSelectedCollection.asList()
                            onCropSuccess(itemList as ArrayList<AlbumItem>)
                        }
                    }else {
                        // If the extra is absent, path is null and an item is still built with
                        // that null path.
                        val path = intent.getStringArrayListExtra("extra_result_bundle")?.get(0)
                        val arrayList = arrayListOf<AlbumItem>()
                        val item = AlbumItem()
                        item.path = path
                        arrayList.add(item)
                        onCropSuccess(arrayList)
                    }
                }
            }
        })
    }

    /**
     * @param data 待上传的图片
     */
    private fun onCropSuccess(data: ArrayList<AlbumItem>) {
        // Starts one upload per item at once. Each success increments a counter shared by all the
        // callbacks, and the reply is sent when the counter equals data.size. URLs are added in
        // completion order. With three items finishing second, first, third, urlList follows that
        // order and the reply goes out on the third success. If any upload fails, the counter
        // never reaches the size, so no reply is sent.
        val businessTypeString = getBusinessTypeString(businessType)
        loadingDialog = h5BridgeContext?.activity?.let { LuxToast.showDefaultLoadingToast(it) }
        var uploadSuccessCount = 0
        val urlList = arrayListOf<String>()
        for (item in data) {
            YppUploadManager.uploadFile(businessTypeString, item.path)
                    .compose(RxSchedulers.ioToMain())
                    .subscribeWith(object : UploadResultSubscriber() {

                        override fun onSuccess(result: UploadResult?) {
                            uploadSuccessCount++
                            urlList.add(result?.url ?: "")
                            if (uploadSuccessCount == data.size) {
                                loadingDialog?.dismiss()
                                LuxToast.show("上传成功")
                                val jsonObject = JSONObject()
                                // In single mode "url" still holds a list, with one element.
                                jsonObject[if (multiple) "urls" else "url"] = urlList
                                val response = ResponseData(0, "", jsonObject)

                                // This uses the h5Event field, so the reply goes to whichever
                                // event handleEvent stored last.
                                h5BridgeContext?.sendBridgeResult(h5Event, response)
                                loadingDialog?.dismiss()
                            }
                        }

                        override fun onError(t: Throwable) {
                            loadingDialog?.dismiss()
                            LuxToast.show("上传失败")
                        }

                        override fun onFailure(result: UploadResult?) {
                            loadingDialog?.dismiss()
                            LuxToast.show("上传失败")
                        }
                    })
        }
    }

    /**
     * Maps the numeric business type to an upload channel name. Any value outside 0..6 falls back
     * to "bxUser", the same as 1.
     */
    private fun getBusinessTypeString(type: Int): String {
        return when (type) {
            0 -> "bxContent"
            1 -> "bxUser"
            2 -> "xxqContent"
            3 -> "xxqUser"
            4 -> "xxqLive"
            5 -> "yuerUser"
            6 -> "yuerContent"
            else -> "bxUser"
        }
    }
}
