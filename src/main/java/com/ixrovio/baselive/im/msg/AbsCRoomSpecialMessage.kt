/*
 * Adds MP4 effect sources to room messages. parseData also reads the mp4List and md5List arrays,
 * hasEffect checks for usable URLs, and sourceConvert pairs each URL with an md5 by index.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.ixrovio.baselive.extension.orZero
import com.ixrovio.baselive.extension.removeEmptyStrings
import com.velvatra.util.base.JsonUtil
import com.velvatra.util.log.LogUtil
import java.util.LinkedList

/**
 * @description <p>包含mp4效果处理</p>
 **/
abstract class AbsCRoomSpecialMessage(val msgType: Int) : AbsCRoomMessage(msgType) {

    // http 链接
    var mp4List: MutableList<String>? = null
    var md5List: List<String>? = null

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        parseMp4Array(data)
    }

    open fun parseMp4Array(data: JSONObject) {
        // Any failure ends parsing quietly, and if mp4List fails then md5List is not read; missing
        // arrays leave the fields as they were.
        kotlin.runCatching {
            data.getJSONArray("mp4List")?.also {
                mp4List = JsonUtil.fromJsonType(it.toString(), object : TypeToken<List<String>>() {}.type)
            }
            data.getJSONArray("md5List")?.also {
                md5List = JsonUtil.fromJsonType(it.toString(), object : TypeToken<List<String>>() {}.type)
            }
        }
    }

    open fun hasEffect(): Boolean {
        // This changes mp4List itself before the test, so a later sourceConvert sees the altered
        // list.
        mp4List?.removeEmptyStrings()
        return mp4List?.isNotEmpty() == true
    }

    open fun sourceConvert(): LinkedList<SpecialSource> {
        val srcList = LinkedList<SpecialSource>()
        // A size mismatch is only logged, and the conversion still runs.
        if (mp4List?.size != md5List?.size) {
            LogUtil.e("[SpecialPlayConvert][sourceConvert] md5List and mp4list size is not equal")
        }
        mp4List?.forEachIndexed { index, mp4Url ->
            val md5 = if (index < md5List?.size.orZero()) md5List?.get(index) else ""
            srcList.add(SpecialSource(mp4Url, md5))
        }
        return srcList
    }
}
