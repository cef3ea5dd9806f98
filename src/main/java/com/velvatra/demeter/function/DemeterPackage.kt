/*
 * A lazily created singleton that turns YppDemeter builders into timestamped ContentEntity events
 * and builds the batch's CustomParam. setClient stores the DemeterInitModel that getParam reads.
 * If getParam runs before setClient, the app fields are null, but the OS version and model are
 * still filled from Build.
 */
package com.velvatra.demeter.function

import android.os.Build
import com.velvatra.demeter.YppDemeter
import com.velvatra.demeter.entity.ContentEntity
import com.velvatra.demeter.entity.CustomParam
import com.velvatra.demeter.entity.DemeterInitModel

/**
 * Turns builders into uploadable events and holds the batch header made from the client model.
 */
class DemeterPackage private constructor() {

    companion object {
        private val sInstance by lazy { DemeterPackage() }

        @JvmStatic
        fun getInstance(): DemeterPackage = sInstance
    }

    private var client: DemeterInitModel? = null

    fun setClient(model: DemeterInitModel) {
        client = model
    }

    fun convertToContent(builder: YppDemeter.Builder): ContentEntity {
        // Category and level are stored by name, and the time is stamped at conversion, not when
        // the builder was filled.
        return ContentEntity(
            builder.category.name,
            builder.level.name,
            builder.bizId,
            builder.subBizId,
            builder.reason,
            builder.content,
            System.currentTimeMillis()
        )
    }

    fun getParam(): CustomParam {
        // The named arguments skip os, so it keeps its default "android".
        return CustomParam(
            client?.appVersion,
            client?.appType?.name,
            client?.channel,
            osVersion = Build.VERSION.RELEASE,
            model = Build.MODEL
        )
    }
}
