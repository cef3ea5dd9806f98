/*
 * Links a fixed set of beauty-parameter string keys to three things: an integer index, a string
 * resource id for a title, and one strength field of BeautyStyleBasicInfo. The key constants are
 * the only link between the tables. strengthIndexMap and the two when blocks cover the same 31
 * keys. titleResIdMap holds those 31 plus four more (reset, beauty look, fine tune, eye) that have
 * titles but no strength field. createInfoFromMap uses strengthIndexMap as a filter and
 * setStrengthByKey as the writer, so a new adjustable key needs an entry in that map and a branch
 * in both when blocks. Both maps are filled once at object initialisation and only read
 * afterwards.
 */
package com.ixrovio.beauty.utils

import android.util.ArrayMap
import com.ixrovio.beauty.R
import com.ixrovio.beauty.bean.BeautyStyleBasicInfo

object BeautyConvertBasicUtil {

    /**
     * Every table and when block matches these values by exact string equality. Changing a value
     * changes which keys callers such as createInfoFromMap's input map must supply; a near-miss
     * key is silently ignored rather than rejected.
     */
    const val PARAM_KEY_RESET = "重置"
    const val PARAM_KEY_SMOOTH = "磨皮"
    const val PARAM_KEY_WHITEN = "美白"
    const val PARAM_KEY_FACE_SLIM = "瘦脸"
    const val PARAM_KEY_REDDEN = "红润"
    const val PARAM_KEY_SATURATION = "饱和度"
    const val PARAM_KEY_BEAUTY_LOOK = "美容"
    const val PARAM_KEY_FINE_TUNE = "微整"
    const val PARAM_KEY_BIG_EYE = "大眼"
    const val PARAM_KEY_ROUND_EYE = "圆眼"
    const val PARAM_KEY_EYE_DISTANCE = "眼距"
    const val PARAM_KEY_OPEN_CANTHUS = "开眼角"
    const val PARAM_KEY_BRIGHT_EYE = "亮眼"
    const val PARAM_KEY_EXTERNAL_CANTHUS = "开外眼角"
    const val PARAM_KEY_EYE_ANGLE = "眼睛角度"
    const val PARAM_KEY_EYE = "眼睛"
    const val PARAM_KEY_SMALL_FACE = "小脸"
    const val PARAM_KEY_NARROW_FACE = "窄脸"
    const val PARAM_KEY_THIN_HEAD = "小头"
    const val PARAM_KEY_FACE_SHAPE = "瘦脸型"
    const val PARAM_KEY_CHEEKBONE = "瘦颧骨"
    const val PARAM_KEY_PROFILE_NOSE = "侧脸隆鼻"
    const val PARAM_KEY_MOUTH_SIZE = "嘴型"
    const val PARAM_KEY_HAIRLINE = "额头"
    const val PARAM_KEY_NARROW_NOSE = "瘦鼻翼"
    const val PARAM_KEY_NOSE_LENGTH = "长鼻"
    const val PARAM_KEY_CHIN_LENGTH = "下巴"
    const val PARAM_KEY_PHILTRUM = "缩人中"
    const val PARAM_KEY_APPLE_MUSCLE = "苹果肌"
    const val PARAM_KEY_DEHIGHLIGHT = "去高光"
    const val PARAM_KEY_SHARPEN = "锐化"
    const val PARAM_KEY_CONTRAST = "对比度"
    const val PARAM_KEY_DARK_CIRCLES = "祛黑眼圈"
    const val PARAM_KEY_TEETH_WHITEN_EXTRA = "祛法令纹"
    const val PARAM_KEY_TEETH_WHITEN = "白牙"

    /**
     * Index per adjustable key. The 31 values are distinct, but they follow no declaration order
     * and do not run contiguously from 0: 0, 2 and 16 to 19 are absent. The key set also decides
     * which entries createInfoFromMap accepts.
     */
    private val strengthIndexMap = ArrayMap<String, Int>().apply {
        put(PARAM_KEY_SMOOTH, 3)
        put(PARAM_KEY_WHITEN, 4)
        put(PARAM_KEY_FACE_SLIM, 6)
        put(PARAM_KEY_REDDEN, 1)
        put(PARAM_KEY_SATURATION, 9)
        put(PARAM_KEY_BIG_EYE, 5)
        put(PARAM_KEY_ROUND_EYE, 12)
        put(PARAM_KEY_EYE_DISTANCE, 27)
        put(PARAM_KEY_OPEN_CANTHUS, 29)
        put(PARAM_KEY_BRIGHT_EYE, 31)
        put(PARAM_KEY_EXTERNAL_CANTHUS, 36)
        put(PARAM_KEY_EYE_ANGLE, 28)
        put(PARAM_KEY_SMALL_FACE, 7)
        put(PARAM_KEY_NARROW_FACE, 11)
        put(PARAM_KEY_THIN_HEAD, 15)
        put(PARAM_KEY_FACE_SHAPE, 26)
        put(PARAM_KEY_CHEEKBONE, 13)
        put(PARAM_KEY_PROFILE_NOSE, 30)
        put(PARAM_KEY_MOUTH_SIZE, 23)
        put(PARAM_KEY_HAIRLINE, 25)
        put(PARAM_KEY_NARROW_NOSE, 20)
        put(PARAM_KEY_NOSE_LENGTH, 21)
        put(PARAM_KEY_APPLE_MUSCLE, 35)
        put(PARAM_KEY_DEHIGHLIGHT, 10)
        put(PARAM_KEY_SHARPEN, 14)
        put(PARAM_KEY_CONTRAST, 8)
        put(PARAM_KEY_DARK_CIRCLES, 32)
        put(PARAM_KEY_TEETH_WHITEN_EXTRA, 33)
        put(PARAM_KEY_TEETH_WHITEN, 34)
        put(PARAM_KEY_PHILTRUM, 24)
        put(PARAM_KEY_CHIN_LENGTH, 22)
    }

    /**
     * Title string resource per key, including the four entries without a strength field, so it is
     * the only table that knows about PARAM_KEY_RESET, PARAM_KEY_BEAUTY_LOOK, PARAM_KEY_FINE_TUNE
     * and PARAM_KEY_EYE.
     */
    private val titleResIdMap = HashMap<String, Int>().apply {
        put(PARAM_KEY_RESET, R.string.llux_xe643)
        put(PARAM_KEY_SMOOTH, R.string.llux_xe630)
        put(PARAM_KEY_WHITEN, R.string.llux_xe641)
        put(PARAM_KEY_FACE_SLIM, R.string.llux_xe635)
        put(PARAM_KEY_REDDEN, R.string.llux_xe63d)
        put(PARAM_KEY_SATURATION, R.string.llux_xe648)
        put(PARAM_KEY_EYE, R.string.llux_xe714)
        put(PARAM_KEY_FINE_TUNE, R.string.llux_xe716)
        put(PARAM_KEY_BEAUTY_LOOK, R.string.llux_xe715)
        put(PARAM_KEY_BIG_EYE, R.string.llux_xe63f)
        put(PARAM_KEY_ROUND_EYE, R.string.llux_xe707)
        put(PARAM_KEY_EYE_DISTANCE, R.string.llux_xe640)
        put(PARAM_KEY_OPEN_CANTHUS, R.string.llux_xe62f)
        put(PARAM_KEY_BRIGHT_EYE, R.string.llux_xe62d)
        put(PARAM_KEY_EXTERNAL_CANTHUS, R.string.llux_xe709)
        put(PARAM_KEY_EYE_ANGLE, R.string.llux_xe631)
        put(PARAM_KEY_SMALL_FACE, R.string.llux_xe63a)
        put(PARAM_KEY_NARROW_FACE, R.string.llux_xe637)
        put(PARAM_KEY_THIN_HEAD, R.string.llux_xe702)
        put(PARAM_KEY_FACE_SHAPE, R.string.llux_xe63c)
        put(PARAM_KEY_CHEEKBONE, R.string.llux_xe6fc)
        put(PARAM_KEY_PROFILE_NOSE, R.string.llux_xe639)
        put(PARAM_KEY_MOUTH_SIZE, R.string.llux_xe642)
        put(PARAM_KEY_HAIRLINE, R.string.llux_xe64a)
        put(PARAM_KEY_NARROW_NOSE, R.string.llux_xe64b)
        put(PARAM_KEY_NOSE_LENGTH, R.string.llux_xe638)
        put(PARAM_KEY_APPLE_MUSCLE, R.string.llux_xe62c)
        put(PARAM_KEY_DEHIGHLIGHT, R.string.llux_xe634)
        put(PARAM_KEY_SHARPEN, R.string.llux_xe70b)
        put(PARAM_KEY_CONTRAST, R.string.llux_xe62e)
        put(PARAM_KEY_DARK_CIRCLES, R.string.llux_xe633)
        put(PARAM_KEY_TEETH_WHITEN_EXTRA, R.string.llux_xe636)
        put(PARAM_KEY_TEETH_WHITEN, R.string.llux_xe63e)
        put(PARAM_KEY_PHILTRUM, R.string.llux_xe63b)
        put(PARAM_KEY_CHIN_LENGTH, R.string.llux_xe632)
    }

    /**
     * Returns -1 as a sentinel for any key outside strengthIndexMap, including the four title-only
     * keys. For example, PARAM_KEY_SMOOTH gives 3 and PARAM_KEY_RESET gives -1.
     */
    fun getIndexByKey(key: String): Int {
        return strengthIndexMap[key] ?: -1
    }

    /**
     * Unlike getIndexByKey, a missing key yields null, not a sentinel, so callers must handle the
     * nullable result.
     */
    fun getTitleResId(title: String): Int? {
        return titleResIdMap[title]
    }

    /**
     * Mutates the given instance in place. The when has no else branch, so a key outside the 31
     * handled ones, such as PARAM_KEY_RESET, does nothing and reports nothing. Each branch here
     * mirrors a branch in getStrengthByKey, and the two must stay paired so a value written under
     * a key reads back under the same key.
     */
    fun setStrengthByKey(basicInfo: BeautyStyleBasicInfo, key: String, strength: Float) {
        when (key) {
            PARAM_KEY_SMOOTH -> basicInfo.smoothStrength = strength
            PARAM_KEY_WHITEN -> basicInfo.whitenStrength = strength
            PARAM_KEY_FACE_SLIM -> basicInfo.shrinkFaceStrength = strength
            PARAM_KEY_REDDEN -> basicInfo.reddenStrength = strength
            PARAM_KEY_SATURATION -> basicInfo.saturatiStrength = strength
            PARAM_KEY_BIG_EYE -> basicInfo.enlargeEyeStrength = strength
            PARAM_KEY_SMALL_FACE -> basicInfo.shrinkJawStrength = strength
            PARAM_KEY_NARROW_FACE -> basicInfo.narrowFaceStrength = strength
            PARAM_KEY_CHEEKBONE -> basicInfo.beautyShrinkCheekBoneRatio = strength
            PARAM_KEY_PROFILE_NOSE -> basicInfo.profileRhinoplastyStrength = strength
            PARAM_KEY_MOUTH_SIZE -> basicInfo.mouthSizeStrength = strength
            PARAM_KEY_CHIN_LENGTH -> basicInfo.chinLengthStrength = strength
            PARAM_KEY_NOSE_LENGTH -> basicInfo.noseLengthStrength = strength
            PARAM_KEY_NARROW_NOSE -> basicInfo.narrowNoseStrength = strength
            PARAM_KEY_BRIGHT_EYE -> basicInfo.brightEyeStrength = strength
            PARAM_KEY_CONTRAST -> basicInfo.constractStrength = strength
            PARAM_KEY_SHARPEN -> basicInfo.beautySharpenStrength = strength
            PARAM_KEY_THIN_HEAD -> basicInfo.beautyThinnerHeadRatio = strength
            PARAM_KEY_APPLE_MUSCLE -> basicInfo.appleMulesStrength = strength
            PARAM_KEY_ROUND_EYE -> basicInfo.beautyRoundEyeRatio = strength
            PARAM_KEY_EXTERNAL_CANTHUS -> basicInfo.beautyOpenExternalCanThusRatio = strength
            PARAM_KEY_OPEN_CANTHUS -> basicInfo.openCanthusStrength = strength
            PARAM_KEY_HAIRLINE -> basicInfo.hairlineHeightStrength = strength
            PARAM_KEY_FACE_SHAPE -> basicInfo.faceShapeStrength = strength
            PARAM_KEY_EYE_DISTANCE -> basicInfo.eyeDistanceStrength = strength
            PARAM_KEY_EYE_ANGLE -> basicInfo.eyeAngleStrength = strength
            PARAM_KEY_DEHIGHLIGHT -> basicInfo.deheightlightStrength = strength
            PARAM_KEY_DARK_CIRCLES -> basicInfo.darkCirclesStrength = strength
            PARAM_KEY_TEETH_WHITEN_EXTRA -> basicInfo.removeNasolabialFoldsStrength = strength
            PARAM_KEY_TEETH_WHITEN -> basicInfo.whiteTeethStrength = strength
            PARAM_KEY_PHILTRUM -> basicInfo.philtrumLengthStrength = strength
        }
    }

    /**
     * Read counterpart of setStrengthByKey, with the same key-to-field pairs. The else branch
     * returns null for any unhandled key, so a null here means the key is unknown to this object.
     */
    fun getStrengthByKey(basicInfo: BeautyStyleBasicInfo, key: String): Float? {
        return when (key) {
            PARAM_KEY_SMOOTH -> basicInfo.smoothStrength
            PARAM_KEY_WHITEN -> basicInfo.whitenStrength
            PARAM_KEY_FACE_SLIM -> basicInfo.shrinkFaceStrength
            PARAM_KEY_REDDEN -> basicInfo.reddenStrength
            PARAM_KEY_SATURATION -> basicInfo.saturatiStrength
            PARAM_KEY_BIG_EYE -> basicInfo.enlargeEyeStrength
            PARAM_KEY_SMALL_FACE -> basicInfo.shrinkJawStrength
            PARAM_KEY_NARROW_FACE -> basicInfo.narrowFaceStrength
            PARAM_KEY_CHEEKBONE -> basicInfo.beautyShrinkCheekBoneRatio
            PARAM_KEY_PROFILE_NOSE -> basicInfo.profileRhinoplastyStrength
            PARAM_KEY_MOUTH_SIZE -> basicInfo.mouthSizeStrength
            PARAM_KEY_CHIN_LENGTH -> basicInfo.chinLengthStrength
            PARAM_KEY_NOSE_LENGTH -> basicInfo.noseLengthStrength
            PARAM_KEY_NARROW_NOSE -> basicInfo.narrowNoseStrength
            PARAM_KEY_BRIGHT_EYE -> basicInfo.brightEyeStrength
            PARAM_KEY_CONTRAST -> basicInfo.constractStrength
            PARAM_KEY_SHARPEN -> basicInfo.beautySharpenStrength
            PARAM_KEY_THIN_HEAD -> basicInfo.beautyThinnerHeadRatio
            PARAM_KEY_APPLE_MUSCLE -> basicInfo.appleMulesStrength
            PARAM_KEY_ROUND_EYE -> basicInfo.beautyRoundEyeRatio
            PARAM_KEY_EXTERNAL_CANTHUS -> basicInfo.beautyOpenExternalCanThusRatio
            PARAM_KEY_OPEN_CANTHUS -> basicInfo.openCanthusStrength
            PARAM_KEY_HAIRLINE -> basicInfo.hairlineHeightStrength
            PARAM_KEY_FACE_SHAPE -> basicInfo.faceShapeStrength
            PARAM_KEY_EYE_DISTANCE -> basicInfo.eyeDistanceStrength
            PARAM_KEY_EYE_ANGLE -> basicInfo.eyeAngleStrength
            PARAM_KEY_DEHIGHLIGHT -> basicInfo.deheightlightStrength
            PARAM_KEY_DARK_CIRCLES -> basicInfo.darkCirclesStrength
            PARAM_KEY_TEETH_WHITEN_EXTRA -> basicInfo.removeNasolabialFoldsStrength
            PARAM_KEY_TEETH_WHITEN -> basicInfo.whiteTeethStrength
            PARAM_KEY_PHILTRUM -> basicInfo.philtrumLengthStrength
            else -> null
        }
    }

    /**
     * Builds a fresh BeautyStyleBasicInfo from string percentages keyed by parameter name. Entries
     * are applied one at a time in the map's iteration order. Because HashMap keys are unique, no
     * field can be written twice. An empty map returns an instance with only its constructed
     * defaults.
     */
    fun createInfoFromMap(singleMap: HashMap<String, String>): BeautyStyleBasicInfo {
        val mInfo = BeautyStyleBasicInfo()
        singleMap.forEach { (key, value) ->
            if (strengthIndexMap.containsKey(key)) {
                // A failure on one entry skips just that entry and leaves its field at the
                // constructed default; the loop continues with the others. The catch covers both
                // the parse and the conversion. For example, {"磨皮"="40", "美白"="abc", "重置"="1"}
                // sets only the smooth field: "abc" throws, and "重置" is filtered out above.
                try {
                    // Only whole-number text parses. "50.5", "" or " 50" throw
                    // NumberFormatException and are dropped by the catch below, so callers must
                    // store percentages as plain integers.
                    val percent = value.toInt()
                    // The stored value is whatever BeautyConvertUtil.percentToStrength returns for
                    // the integer, not the percentage itself. getStrengthByKey therefore reads
                    // back converted strengths, not the original strings.
                    val strength = BeautyConvertUtil.percentToStrength(percent)
                    setStrengthByKey(mInfo, key, strength)
                } catch (e: Exception) {
                    // ignore parse error
                }
            }
        }
        // The result is a new object on every call and never shares state with singleMap.
        return mInfo
    }
}
