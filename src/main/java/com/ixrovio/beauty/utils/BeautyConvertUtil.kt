/*
 * Turns the bundled beauty-style JSON into style beans and supplies icon lookups for filters and
 * styles. parseBeautyJson reads the asset once and keeps the resulting map of style name to field
 * map in styleCache for later calls. buildStyleInfo takes one entry of that map and passes the
 * same field map to the filter parser here and to the basic and makeup converters. Filter strength
 * is kept in the JSON as a whole percent and converted to a float fraction, and strengthToPercent
 * converts it back.
 */
package com.ixrovio.beauty.utils

import com.google.gson.reflect.TypeToken
import com.ixrovio.beauty.bean.BeautyStyleFilterInfo
import com.ixrovio.beauty.bean.BeautyStyleInfo
import com.ixrovio.beauty.utils.file.FilterFileUtil
import com.elralix.net.util.JsonUtil
import com.velvatra.environment.EnvironmentService
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

/**
 * 美颜风格配置转换工具(json -> bean)
 */
object BeautyConvertUtil {
    // 风格相关
    private var styleCache: LinkedHashMap<String, HashMap<String, String>>? = null

    // 滤镜名称
    const val FILTER_DEFAULT = "默认"
    const val FILTER_NAIVE = "天真"
    const val FILTER_CALM = "冷静"
    const val FILTER_GENTLE = "轻柔"
    const val FILTER_SUNSET = "日落"
    const val FILTER_CUTE = "可爱"
    const val FILTER_CHILDLIKE = "幼龄"
    const val FILTER_SWEET = "甜嫩"
    const val FILTER_WIND_CHIME = "风铃"
    const val FILTER_PINK = "水粉"

    // 风格名称
    const val STYLE_DEFAULT = "默认"
    const val STYLE_NEW = "新增"

    /**
     * 每个滤镜对应的图标地址
     */
    private val filterIconMap = linkedMapOf(
        "默认" to "https://cdn.example/icons/364331b853d04e66ba27cd76770c2e6c.png",
        "天真" to "https://cdn.example/icons/1e15b6514f50454a94ace765f485d55a.png",
        "冷静" to "https://cdn.example/icons/280f6c680fed42a4a5f29443c75e6b5a.png",
        "轻柔" to "https://cdn.example/icons/2416de5ca34f479d8a373916975e7a04.png",
        "日落" to "https://cdn.example/icons/8e056cbde30d45e6a8f53a22966c47be.png",
        "可爱" to "https://cdn.example/icons/dcd8fc1f2a21452887eeaa06f206371f.png",
        "幼龄" to "https://cdn.example/icons/2c48b6678a034237ac3b9ade105394b5.png",
        "甜嫩" to "https://cdn.example/icons/431908c233e8442aaf0af2fb123afe92.png",
        "风铃" to "https://cdn.example/icons/7f0b20db44ca4893ba2fac1f0900dcfe.png",
        "水粉" to "https://cdn.example/icons/45fdba63c0a6416b89939085ff549294.png"
    )

    /**
     * A title with no entry gets a fixed fallback icon instead of null.
     */
    fun getFilterIcon(title: String) = filterIconMap[title] ?: "https://cdn.example/icons/8e056cbde30d45e6a8f53a22966c47be.png"

    /**
     * linkedMapOf keeps insertion order, so the list always starts with the default filter and
     * follows the declaration order.
     */
    fun getFilterKeys() = filterIconMap.keys.toList()

    fun readFilterFile(fileName: String?) = FilterFileUtil.getModelPath(fileName)

    /**
     * 滤镜配置格式为 "滤镜类型#强度百分比"
     */
    fun parseFilterInfo(singleMap: HashMap<String, String>): BeautyStyleFilterInfo {
        // For "天真#80", filterType becomes "天真" and filterStrength becomes 0.8F. With no "滤镜" key,
        // the object keeps its defaults.
        return BeautyStyleFilterInfo().apply {
            try {
                singleMap["滤镜"]?.split("#")?.let {
                    // filterType is assigned before the strength is parsed. A value with no "#" or
                    // a non-numeric percent throws into the empty catch and keeps that type with
                    // the default strength.
                    filterType = it[0]
                    filterStrength = percentToStrength(it[1].toInt())
                }
            } catch (e: Exception) {
            }
        }
    }

    fun percentToStrength(percent: Int) = percent / 100F

    /**
     * toInt truncates toward zero, so 0.555F gives 55, not 56.
     */
    fun strengthToPercent(strength: Float) = (strength * 100).toInt()

    /**
     * 每个风格对应的图标地址
     */
    private val styleIconUrls = linkedMapOf(
        "默认" to "https://cdn.example/icons/0c8fd164bd4441119bf4f3229cdffd2a.png",
        "质感" to "https://cdn.example/icons/cee18a7215124832ba5bc2756272f6a3.png",
        "幼龄" to "https://cdn.example/icons/56f2f4f1172744c195be78d202e29965.png",
        "精致" to "https://cdn.example/icons/434617c35a9242438694dd6d3200ac49.png",
        "素颜" to "https://cdn.example/icons/ec33be12d62e42b2bd93f10ec08fd3c9.png",
        "元气" to "https://cdn.example/icons/424aecd7c47e459a8549ef57c5ed650d.png",
        "奶盖" to "https://cdn.example/icons/b5faf56f91c249439a977e2e1b586cfa.png",
        "御姐" to "https://cdn.example/icons/40b43bddf66346788e4f0a0a647d8ad7.png",
        "温柔" to "https://cdn.example/icons/aa43a0153ba64f57a7541a787eaa3069.png",
        "立体" to "https://cdn.example/icons/8b7512e5228249229605804f8b6b09c3.png",
        "可爱" to "https://cdn.example/icons/d732fcdd3faf40a1b5bc4f695fab21ed.png",
        "新增" to "https://cdn.example/icons/cc9ddf6653484bc7bd5aedb31d0a62c1.png"
    )

    /**
     * 风格对应的图标地址，未配置的风格返回默认图标
     */
    fun getStyleIcon(id: String): String {
        val url = "https://cdn.example/icons/edadb81e481b4e59a05680273c2f40b7.png"
        // Any id without an entry, such as a style added only in the JSON, gets the fallback icon.
        return if (styleIconUrls.containsKey(id)) styleIconUrls[id] ?: url else url
    }

    /**
     * 加载所有风格表
     */
    fun parseBeautyJson(): LinkedHashMap<String, HashMap<String, String>>? {
        return try {
            // The cache is reused only when it is non-empty, so a null or empty earlier result
            // makes every call read the asset again.
            styleCache?.takeIf { it.isNotEmpty() } ?: kotlin.run {
                val sb = StringBuilder()
                val assets = EnvironmentService.getInstance().context.assets
                // Lines are appended with no separator. This is harmless for JSON, because line
                // breaks only ever appear as whitespace between tokens.
                val bf = BufferedReader(InputStreamReader(assets.open("beauty_style.json"), StandardCharsets.UTF_8))
                var line = bf.readLine()
                while (line != null) {
                    sb.append(line)
                    line = bf.readLine()
                }
                bf.close()
                val result: LinkedHashMap<String, HashMap<String, String>>? =
                    JsonUtil.fromJson(sb.toString(), object : TypeToken<LinkedHashMap<String, HashMap<String, String>>>() {})
                styleCache = result
                result
            }
        } catch (e: IOException) {
            // 读取失败，返回 null
            null
        }
    }

    /**
     * 每个风格对应的默认配置表
     * key -> 风格名称
     * value -> 风格类的数据源 Map
     */
    fun buildStyleInfo(key: String, value: HashMap<String, String>): BeautyStyleInfo? {
        // Only style names that have an icon entry are built. For example, "质感" passes, while an
        // unlisted name returns null.
        if (!styleIconUrls.containsKey(key)) return null
        val filterInfo = parseFilterInfo(value)
        val basicInfo = BeautyConvertBasicUtil.createInfoFromMap(value)
        val makeupInfo = BeautyConvertMakeupUtil.parseMakeupInfo(value)
        // The name is passed both as the first and fourth arguments, and the third argument is
        // false only for the default style.
        return BeautyStyleInfo(key, false, key != STYLE_DEFAULT, key, filterInfo, basicInfo, makeupInfo)
    }
}
