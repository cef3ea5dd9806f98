/*
 * Manages beauty styles, each made of a filter, 31 face and skin values and seven makeup
 * name/strength pairs. Styles are loaded from the map that BeautyConvertUtil.parseBeautyJson
 * returns, with a built-in style as fallback. They can be copied field by field between objects
 * and pushed to an OnBeautyControlListener. The apply methods share three process-wide cache
 * objects that record the last values sent, so each call forwards only what differs from that
 * cache. The copy and isChanged methods use no shared state and only read or write the objects
 * passed to them.
 */
package com.ixrovio.beauty.bean.helper

import com.ixrovio.beauty.OnBeautyControlListener
import com.ixrovio.beauty.bean.BeautySaveInfo
import com.ixrovio.beauty.bean.BeautyStyleBasicInfo
import com.ixrovio.beauty.bean.BeautyStyleFilterInfo
import com.ixrovio.beauty.bean.BeautyStyleInfo
import com.ixrovio.beauty.bean.BeautyStyleMakeupInfo
import com.ixrovio.beauty.utils.BeautyConvertUtil

/**
 * As a Kotlin object this has a single instance, so the three caches below are shared by every
 * caller of the apply methods.
 */
object BeautySourceManager {
    /**
     * Last filter type and strength recorded by applyFilter. It starts with the values of a
     * default BeautyStyleFilterInfo, so a first apply whose values equal those defaults sends
     * nothing to the listener.
     */
    private val filterState = BeautyStyleFilterInfo()
    /**
     * Last 31 basic values recorded by applyBasic, compared and updated one field at a time.
     */
    private val basicState = BeautyStyleBasicInfo()
    /**
     * Last seven makeup name/strength pairs recorded by applyMakeup.
     */
    private val makeupState = BeautyStyleMakeupInfo()

    /** 加载保存的美颜样式，没有时使用默认样式 */
    fun loadSaveInfo(): BeautySaveInfo {
        // The stored styles are parsed again on every call; nothing is kept between loads.
        val map = BeautyConvertUtil.parseBeautyJson()
        val styles = mutableListOf<BeautyStyleInfo>()

        // isNullOrEmpty covers both a null result and an empty map, so the loop only runs when
        // there are entries.
        if (!map.isNullOrEmpty()) {
            for ((id, style) in map.entries) {
                val info = BeautyConvertUtil.buildStyleInfo(id, style)
                // Entries that buildStyleInfo turns into null are dropped, so a map whose entries
                // all fail to build also ends in the fallback below.
                if (info != null) styles.add(info)
            }
        }
        // This runs both when nothing is stored and when every stored entry failed to build, so
        // the returned list always holds at least one style.
        if (styles.isEmpty()) {
            // This id equals the selected id returned at the end of the method, so in the fallback
            // case the selection names a style that is in the list.
            val defaultId = "默认"
            val styleFilter = BeautyStyleFilterInfo()
            // 前 26 项按构造顺序给出，其余使用默认值
            val styleBasic = BeautyStyleBasicInfo(
                0.35F, 0.75F, 0.2F, 0.0F, 0.0F, 0.0F, 0.4F, 0.3F, 0.1F, 0.0F,
                0.0F, 0.5F, 0.5F, 0.5F, 0.5F, 0.5F, 0.0F, 0.5F, 0.5F, 0.0F,
                0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F
            )
            val styleMakeup = BeautyStyleMakeupInfo()
            // The fallback style uses "默认" as both id and display string, and both boolean flags
            // are false.
            val defaultStyle = BeautyStyleInfo(defaultId, false, false, "默认", styleFilter, styleBasic, styleMakeup)
            styles.add(defaultStyle)
        }

        // The selected id passed here is the literal "默认" in every case, whichever styles were
        // loaded.
        return BeautySaveInfo(
            styles,
            "默认"
        )
    }

    /**
     * Looks up one stored style by id and parses the JSON again on each call. It returns null for
     * a null id, a null map, an unknown key, or an entry that buildStyleInfo rejects.
     */
    fun findStyle(styleId: String?): BeautyStyleInfo? {
        if (styleId == null) return null
        val map = BeautyConvertUtil.parseBeautyJson()
        val style = map?.get(styleId) ?: return null
        // The requested id is passed along, so the built style carries the key it was stored
        // under.
        return BeautyConvertUtil.buildStyleInfo(styleId, style)
    }

    /**
     * Builds a new style in memory with a default filter, default makeup and the first 26 basic
     * values at zero. This method itself stores nothing.
     */
    fun createStyle(): BeautyStyleInfo {
        // Every call uses this same literal as both id and name, so two created styles that are
        // not renamed share one id.
        val styleName = "新增"
        val filter = BeautyStyleFilterInfo()
        // 前 26 项置零，其余使用默认值
        val basic = BeautyStyleBasicInfo(
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F
        )
        val makeup = BeautyStyleMakeupInfo()
        // Both boolean flags are false, as in the fallback style of loadSaveInfo.
        return BeautyStyleInfo(
            styleName, false, false, styleName,
            filter, basic, makeup
        )
    }

    /** 执行样式数据复制 */
    fun copyStyle(source: BeautyStyleInfo?, target: BeautyStyleInfo?) {
        // If either side is null the whole copy does nothing and target is left unchanged.
        if (source == null || target == null) return
        // Id, flags and name are copied as well, so afterwards target carries source's identity. A
        // caller that needs target's old id must read it before this call.
        target.id = source.id
        target.canDelete = source.canDelete
        target.canEdit = source.canEdit
        target.styleName = source.styleName
        //逐项复制
        val sourceFilter = source.styleFilter
        val targetFilter = target.styleFilter
        // The nested filter, basic and makeup objects are updated in place rather than replaced,
        // so anything else holding target's sub-objects sees the new values. A null sub-object on
        // either side makes that helper skip its part.
        copyFilterInfo(sourceFilter, targetFilter)

        val sourceBasic = source.styleBasic
        val targetBasic = target.styleBasic
        copyBasicInfo(sourceBasic, targetBasic)

        val sourceMakeup = source.styleMakeup
        val targetMakeup = target.styleMakeup
        copyMakeupInfo(sourceMakeup, targetMakeup)
    }

    /** 复制滤镜数据 */
    fun copyFilterInfo(source: BeautyStyleFilterInfo?, target: BeautyStyleFilterInfo?) {
        // If either side is null, target is left unchanged.
        if (source == null || target == null) return
        // Type and strength are copied together: if either one differs, both are overwritten, so
        // afterwards target matches source in both fields.
        if (source.filterType != target.filterType || source.filterStrength != target.filterStrength) {
            target.filterType = source.filterType
            target.filterStrength = source.filterStrength
        }
    }

    /**
     * Sends the filter to the listener only when its type or strength differs from filterState.
     * Example: the cache holds (A, 0.5) and source is (A, 0.8), so the cache becomes (A, 0.8) and
     * setFilterStrength(A, 0.8) is called once. Calling again with the same source sends nothing.
     */
    fun applyFilter(source: BeautyStyleFilterInfo?, listener: OnBeautyControlListener?) {
        if (source == null) return
        val cacheVal = filterState
        // The cache is written before the listener call and even when listener is null. An apply
        // made without a listener therefore marks the values as sent, and a later apply of the
        // same values with a listener will not resend them.
        if (source.filterType != cacheVal.filterType || source.filterStrength != cacheVal.filterStrength) {
            cacheVal.filterType = source.filterType
            cacheVal.filterStrength = source.filterStrength
            listener?.setFilterStrength(source.filterType, source.filterStrength)
        }
    }

    /** 复制美颜数据 */
    fun copyBasicInfo(source: BeautyStyleBasicInfo?, target: BeautyStyleBasicInfo?) {
        // Copies all 31 basic fields. Each comparison guards only its own assignment, so
        // afterwards target matches source field for field, whatever it held before. A new field
        // has to be added here, in applyBasic and in isBasicChanged to be copied, sent and
        // detected.
        if (source == null || target == null) return
        if (source.reddenStrength != target.reddenStrength) target.reddenStrength = source.reddenStrength
        if (source.smoothStrength != target.smoothStrength) target.smoothStrength = source.smoothStrength
        if (source.whitenStrength != target.whitenStrength) target.whitenStrength = source.whitenStrength
        if (source.deheightlightStrength != target.deheightlightStrength) target.deheightlightStrength = source.deheightlightStrength
        if (source.constractStrength != target.constractStrength) target.constractStrength = source.constractStrength
        if (source.saturatiStrength != target.saturatiStrength) target.saturatiStrength = source.saturatiStrength

        if (source.enlargeEyeStrength != target.enlargeEyeStrength) target.enlargeEyeStrength = source.enlargeEyeStrength
        if (source.shrinkFaceStrength != target.shrinkFaceStrength) target.shrinkFaceStrength = source.shrinkFaceStrength
        if (source.shrinkJawStrength != target.shrinkJawStrength) target.shrinkJawStrength = source.shrinkJawStrength
        if (source.narrowFaceStrength != target.narrowFaceStrength) target.narrowFaceStrength = source.narrowFaceStrength
        if (source.narrowNoseStrength != target.narrowNoseStrength) target.narrowNoseStrength = source.narrowNoseStrength
        if (source.noseLengthStrength != target.noseLengthStrength) target.noseLengthStrength = source.noseLengthStrength
        if (source.chinLengthStrength != target.chinLengthStrength) target.chinLengthStrength = source.chinLengthStrength
        if (source.mouthSizeStrength != target.mouthSizeStrength) target.mouthSizeStrength = source.mouthSizeStrength
        if (source.philtrumLengthStrength != target.philtrumLengthStrength) target.philtrumLengthStrength = source.philtrumLengthStrength

        if (source.hairlineHeightStrength != target.hairlineHeightStrength) target.hairlineHeightStrength = source.hairlineHeightStrength
        if (source.faceShapeStrength != target.faceShapeStrength) target.faceShapeStrength = source.faceShapeStrength
        if (source.eyeDistanceStrength != target.eyeDistanceStrength) target.eyeDistanceStrength = source.eyeDistanceStrength
        if (source.eyeAngleStrength != target.eyeAngleStrength) target.eyeAngleStrength = source.eyeAngleStrength
        if (source.openCanthusStrength != target.openCanthusStrength) target.openCanthusStrength = source.openCanthusStrength
        if (source.profileRhinoplastyStrength != target.profileRhinoplastyStrength) target.profileRhinoplastyStrength = source.profileRhinoplastyStrength

        if (source.brightEyeStrength != target.brightEyeStrength) target.brightEyeStrength = source.brightEyeStrength
        if (source.darkCirclesStrength != target.darkCirclesStrength) target.darkCirclesStrength = source.darkCirclesStrength
        if (source.removeNasolabialFoldsStrength != target.removeNasolabialFoldsStrength) target.removeNasolabialFoldsStrength = source.removeNasolabialFoldsStrength
        if (source.whiteTeethStrength != target.whiteTeethStrength) target.whiteTeethStrength = source.whiteTeethStrength
        if (source.appleMulesStrength != target.appleMulesStrength) target.appleMulesStrength = source.appleMulesStrength

        if (source.beautyRoundEyeRatio != target.beautyRoundEyeRatio) target.beautyRoundEyeRatio = source.beautyRoundEyeRatio
        if (source.beautyShrinkCheekBoneRatio != target.beautyShrinkCheekBoneRatio) target.beautyShrinkCheekBoneRatio = source.beautyShrinkCheekBoneRatio
        if (source.beautySharpenStrength != target.beautySharpenStrength) target.beautySharpenStrength = source.beautySharpenStrength
        if (source.beautyOpenExternalCanThusRatio != target.beautyOpenExternalCanThusRatio) target.beautyOpenExternalCanThusRatio = source.beautyOpenExternalCanThusRatio
        if (source.beautyThinnerHeadRatio != target.beautyThinnerHeadRatio) target.beautyThinnerHeadRatio = source.beautyThinnerHeadRatio
    }

    /**
     * For each of the 31 fields that differs from basicState, stores the new value and calls
     * setBeautyValue with that field's fixed key. Fields that have not changed send nothing, and
     * calls go out in the order of the blocks below.
     */
    fun applyBasic(source: BeautyStyleBasicInfo?, listener: OnBeautyControlListener?) {
        if (source == null) return
        val cacheVal = basicState

        // As in applyFilter, the cache is written before the listener call and also when listener
        // is null.
        if (source.reddenStrength != cacheVal.reddenStrength) {
            cacheVal.reddenStrength = source.reddenStrength
            // Each of the 31 blocks uses a different key string, and the listener receives it
            // exactly as written here.
            listener?.setBeautyValue("红润", source.reddenStrength)
        }
        // Example: basicState.smoothStrength is 0.0 and a style with 0.75 arrives. Only this block
        // fires, storing 0.75 and calling setBeautyValue("磨皮", 0.75). Applying the same style
        // again sends no call at all.
        if (source.smoothStrength != cacheVal.smoothStrength) {
            cacheVal.smoothStrength = source.smoothStrength
            listener?.setBeautyValue("磨皮", source.smoothStrength)
        }
        if (source.whitenStrength != cacheVal.whitenStrength) {
            cacheVal.whitenStrength = source.whitenStrength
            listener?.setBeautyValue("美白", source.whitenStrength)
        }
        if (source.deheightlightStrength != cacheVal.deheightlightStrength) {
            cacheVal.deheightlightStrength = source.deheightlightStrength
            listener?.setBeautyValue("去高光", source.deheightlightStrength)
        }
        if (source.constractStrength != cacheVal.constractStrength) {
            cacheVal.constractStrength = source.constractStrength
            listener?.setBeautyValue("对比度", source.constractStrength)
        }
        if (source.saturatiStrength != cacheVal.saturatiStrength) {
            cacheVal.saturatiStrength = source.saturatiStrength
            listener?.setBeautyValue("饱和度", source.saturatiStrength)
        }
        if (source.enlargeEyeStrength != cacheVal.enlargeEyeStrength) {
            cacheVal.enlargeEyeStrength = source.enlargeEyeStrength
            listener?.setBeautyValue("大眼", source.enlargeEyeStrength)
        }
        if (source.shrinkFaceStrength != cacheVal.shrinkFaceStrength) {
            cacheVal.shrinkFaceStrength = source.shrinkFaceStrength
            listener?.setBeautyValue("瘦脸", source.shrinkFaceStrength)
        }
        if (source.shrinkJawStrength != cacheVal.shrinkJawStrength) {
            cacheVal.shrinkJawStrength = source.shrinkJawStrength
            listener?.setBeautyValue("小脸", source.shrinkJawStrength)
        }
        if (source.narrowFaceStrength != cacheVal.narrowFaceStrength) {
            cacheVal.narrowFaceStrength = source.narrowFaceStrength
            listener?.setBeautyValue("窄脸", source.narrowFaceStrength)
        }
        if (source.narrowNoseStrength != cacheVal.narrowNoseStrength) {
            cacheVal.narrowNoseStrength = source.narrowNoseStrength
            listener?.setBeautyValue("瘦鼻翼", source.narrowNoseStrength)
        }
        if (source.noseLengthStrength != cacheVal.noseLengthStrength) {
            cacheVal.noseLengthStrength = source.noseLengthStrength
            listener?.setBeautyValue("长鼻", source.noseLengthStrength)
        }
        if (source.chinLengthStrength != cacheVal.chinLengthStrength) {
            cacheVal.chinLengthStrength = source.chinLengthStrength
            listener?.setBeautyValue("下巴", source.chinLengthStrength)
        }
        if (source.mouthSizeStrength != cacheVal.mouthSizeStrength) {
            cacheVal.mouthSizeStrength = source.mouthSizeStrength
            listener?.setBeautyValue("嘴型", source.mouthSizeStrength)
        }
        if (source.philtrumLengthStrength != cacheVal.philtrumLengthStrength) {
            cacheVal.philtrumLengthStrength = source.philtrumLengthStrength
            listener?.setBeautyValue("缩人中", source.philtrumLengthStrength)
        }
        if (source.hairlineHeightStrength != cacheVal.hairlineHeightStrength) {
            cacheVal.hairlineHeightStrength = source.hairlineHeightStrength
            listener?.setBeautyValue("额头", source.hairlineHeightStrength)
        }
        if (source.faceShapeStrength != cacheVal.faceShapeStrength) {
            cacheVal.faceShapeStrength = source.faceShapeStrength
            listener?.setBeautyValue("瘦脸型", source.faceShapeStrength)
        }
        if (source.eyeDistanceStrength != cacheVal.eyeDistanceStrength) {
            cacheVal.eyeDistanceStrength = source.eyeDistanceStrength
            listener?.setBeautyValue("眼距", source.eyeDistanceStrength)
        }
        if (source.eyeAngleStrength != cacheVal.eyeAngleStrength) {
            cacheVal.eyeAngleStrength = source.eyeAngleStrength
            listener?.setBeautyValue("眼睛角度", source.eyeAngleStrength)
        }
        if (source.openCanthusStrength != cacheVal.openCanthusStrength) {
            cacheVal.openCanthusStrength = source.openCanthusStrength
            listener?.setBeautyValue("开眼角", source.openCanthusStrength)
        }
        if (source.profileRhinoplastyStrength != cacheVal.profileRhinoplastyStrength) {
            cacheVal.profileRhinoplastyStrength = source.profileRhinoplastyStrength
            listener?.setBeautyValue("侧脸隆鼻", source.profileRhinoplastyStrength)
        }
        if (source.brightEyeStrength != cacheVal.brightEyeStrength) {
            cacheVal.brightEyeStrength = source.brightEyeStrength
            listener?.setBeautyValue("亮眼", source.brightEyeStrength)
        }
        if (source.darkCirclesStrength != cacheVal.darkCirclesStrength) {
            cacheVal.darkCirclesStrength = source.darkCirclesStrength
            listener?.setBeautyValue("祛黑眼圈", source.darkCirclesStrength)
        }
        if (source.removeNasolabialFoldsStrength != cacheVal.removeNasolabialFoldsStrength) {
            cacheVal.removeNasolabialFoldsStrength = source.removeNasolabialFoldsStrength
            listener?.setBeautyValue("祛法令纹", source.removeNasolabialFoldsStrength)
        }
        if (source.whiteTeethStrength != cacheVal.whiteTeethStrength) {
            cacheVal.whiteTeethStrength = source.whiteTeethStrength
            listener?.setBeautyValue("白牙", source.whiteTeethStrength)
        }
        if (source.appleMulesStrength != cacheVal.appleMulesStrength) {
            cacheVal.appleMulesStrength = source.appleMulesStrength
            listener?.setBeautyValue("苹果肌", source.appleMulesStrength)
        }

        // These last five fields follow the same compare, store and send pattern, each with its
        // own key.
        if (source.beautyRoundEyeRatio != cacheVal.beautyRoundEyeRatio) {
            cacheVal.beautyRoundEyeRatio = source.beautyRoundEyeRatio
            listener?.setBeautyValue("圆眼", source.beautyRoundEyeRatio)
        }
        if (source.beautyShrinkCheekBoneRatio != cacheVal.beautyShrinkCheekBoneRatio) {
            cacheVal.beautyShrinkCheekBoneRatio = source.beautyShrinkCheekBoneRatio
            listener?.setBeautyValue("瘦颧骨", source.beautyShrinkCheekBoneRatio)
        }
        if (source.beautySharpenStrength != cacheVal.beautySharpenStrength) {
            cacheVal.beautySharpenStrength = source.beautySharpenStrength
            listener?.setBeautyValue("锐化", source.beautySharpenStrength)
        }
        if (source.beautyOpenExternalCanThusRatio != cacheVal.beautyOpenExternalCanThusRatio) {
            cacheVal.beautyOpenExternalCanThusRatio = source.beautyOpenExternalCanThusRatio
            listener?.setBeautyValue("开外眼角", source.beautyOpenExternalCanThusRatio)
        }
        if (source.beautyThinnerHeadRatio != cacheVal.beautyThinnerHeadRatio) {
            cacheVal.beautyThinnerHeadRatio = source.beautyThinnerHeadRatio
            listener?.setBeautyValue("小头", source.beautyThinnerHeadRatio)
        }
    }

    /** 复制美妆数据 */
    fun copyMakeupInfo(source: BeautyStyleMakeupInfo?, target: BeautyStyleMakeupInfo?) {
        // If either side is null, this does nothing.
        if (source == null || target == null) return
        // Each slot's name and strength are copied as a pair when either one differs, so after the
        // call all seven pairs equal those of source.
        if (source.lipsName != target.lipsName || source.lipsStrength != target.lipsStrength) {
            target.lipsName = source.lipsName
            target.lipsStrength = source.lipsStrength
        }
        if (source.blushName != target.blushName || source.blushStrength != target.blushStrength) {
            target.blushName = source.blushName
            target.blushStrength = source.blushStrength
        }
        if (source.faceName != target.faceName || source.faceStrength != target.faceStrength) {
            target.faceName = source.faceName
            target.faceStrength = source.faceStrength
        }
        if (source.browName != target.browName || source.browStrength != target.browStrength) {
            target.browName = source.browName
            target.browStrength = source.browStrength
        }
        if (source.eyeshadowName != target.eyeshadowName || source.eyeshadowStrength != target.eyeshadowStrength) {
            target.eyeshadowName = source.eyeshadowName
            target.eyeshadowStrength = source.eyeshadowStrength
        }
        if (source.eyelinerName != target.eyelinerName || source.eyelinerStrength != target.eyelinerStrength) {
            target.eyelinerName = source.eyelinerName
            target.eyelinerStrength = source.eyelinerStrength
        }
        if (source.eyelashName != target.eyelashName || source.eyelashStrength != target.eyelashStrength) {
            target.eyelashName = source.eyelashName
            target.eyelashStrength = source.eyelashStrength
        }
    }

    /**
     * Compares each of the seven name/strength pairs with makeupState. Where a pair differs, it
     * stores both values and calls setMakeupValue with the slot key, the name and the strength.
     */
    fun applyMakeup(source: BeautyStyleMakeupInfo?, listener: OnBeautyControlListener?) {
        if (source == null) return
        val cacheVal = makeupState
        // Example: the cache holds lips (L, 0.5) and source has (L, 0.6). The name matches but the
        // strength differs, so setMakeupValue("口红", L, 0.6) is still sent with the unchanged name.
        if (source.lipsName != cacheVal.lipsName || source.lipsStrength != cacheVal.lipsStrength) {
            cacheVal.lipsName = source.lipsName
            cacheVal.lipsStrength = source.lipsStrength
            // Slots are sent in this fixed order: lips, blush, face, brow, eyeshadow, eyeliner,
            // eyelash. A null listener still updates the cache.
            listener?.setMakeupValue("口红", source.lipsName, source.lipsStrength)
        }
        if (source.blushName != cacheVal.blushName || source.blushStrength != cacheVal.blushStrength) {
            cacheVal.blushName = source.blushName
            cacheVal.blushStrength = source.blushStrength
            listener?.setMakeupValue("腮红", source.blushName, source.blushStrength)
        }
        if (source.faceName != cacheVal.faceName || source.faceStrength != cacheVal.faceStrength) {
            cacheVal.faceName = source.faceName
            cacheVal.faceStrength = source.faceStrength
            listener?.setMakeupValue("修容", source.faceName, source.faceStrength)
        }
        if (source.browName != cacheVal.browName || source.browStrength != cacheVal.browStrength) {
            cacheVal.browName = source.browName
            cacheVal.browStrength = source.browStrength
            listener?.setMakeupValue("眉毛", source.browName, source.browStrength)
        }
        if (source.eyeshadowName != cacheVal.eyeshadowName || source.eyeshadowStrength != cacheVal.eyeshadowStrength) {
            cacheVal.eyeshadowName = source.eyeshadowName
            cacheVal.eyeshadowStrength = source.eyeshadowStrength
            listener?.setMakeupValue("眼影", source.eyeshadowName, source.eyeshadowStrength)
        }
        if (source.eyelinerName != cacheVal.eyelinerName || source.eyelinerStrength != cacheVal.eyelinerStrength) {
            cacheVal.eyelinerName = source.eyelinerName
            cacheVal.eyelinerStrength = source.eyelinerStrength
            listener?.setMakeupValue("眼线", source.eyelinerName, source.eyelinerStrength)
        }
        if (source.eyelashName != cacheVal.eyelashName || source.eyelashStrength != cacheVal.eyelashStrength) {
            cacheVal.eyelashName = source.eyelashName
            cacheVal.eyelashStrength = source.eyelashStrength
            listener?.setMakeupValue("眼睫毛", source.eyelashName, source.eyelashStrength)
        }
    }


    /** 判断美颜数值是否有修改 */
    fun isBasicChanged(source: BeautyStyleBasicInfo?, target: BeautyStyleBasicInfo?): Boolean {
        // Returns false when either side is null, so a missing object counts as unchanged, not
        // changed.
        if (source == null || target == null) return false
        // Checks the same 31 fields that copyBasicInfo copies and stops at the first difference.
        // For example, two objects that differ only in beautyThinnerHeadRatio still return true. A
        // field left out of this chain would never be detected as changed.
        return source.reddenStrength != target.reddenStrength || source.smoothStrength != target.smoothStrength
                || source.whitenStrength != target.whitenStrength || source.deheightlightStrength != target.deheightlightStrength
                || source.constractStrength != target.constractStrength || source.saturatiStrength != target.saturatiStrength

                || source.enlargeEyeStrength != target.enlargeEyeStrength || source.shrinkFaceStrength != target.shrinkFaceStrength
                || source.shrinkJawStrength != target.shrinkJawStrength || source.narrowFaceStrength != target.narrowFaceStrength
                || source.narrowNoseStrength != target.narrowNoseStrength || source.noseLengthStrength != target.noseLengthStrength
                || source.chinLengthStrength != target.chinLengthStrength || source.mouthSizeStrength != target.mouthSizeStrength
                || source.philtrumLengthStrength != target.philtrumLengthStrength

                || source.hairlineHeightStrength != target.hairlineHeightStrength || source.faceShapeStrength != target.faceShapeStrength
                || source.eyeDistanceStrength != target.eyeDistanceStrength || source.eyeAngleStrength != target.eyeAngleStrength
                || source.openCanthusStrength != target.openCanthusStrength || source.profileRhinoplastyStrength != target.profileRhinoplastyStrength

                || source.brightEyeStrength != target.brightEyeStrength || source.darkCirclesStrength != target.darkCirclesStrength
                || source.removeNasolabialFoldsStrength != target.removeNasolabialFoldsStrength || source.whiteTeethStrength != target.whiteTeethStrength
                || source.appleMulesStrength != target.appleMulesStrength

                || source.beautyRoundEyeRatio != target.beautyRoundEyeRatio || source.beautyShrinkCheekBoneRatio != target.beautyShrinkCheekBoneRatio
                || source.beautySharpenStrength != target.beautySharpenStrength || source.beautyOpenExternalCanThusRatio != target.beautyOpenExternalCanThusRatio
                || source.beautyThinnerHeadRatio != target.beautyThinnerHeadRatio
    }

    /**
     * Returns false when either side is null, the same rule as isBasicChanged.
     */
    fun isMakeupChanged(source: BeautyStyleMakeupInfo?, target: BeautyStyleMakeupInfo?): Boolean {
        if (source == null || target == null) return false
        // Checks both name and strength of all seven pairs, so a change to a name alone counts as
        // a change. This matches the pair rule in copyMakeupInfo and applyMakeup.
        return source.lipsName != target.lipsName || source.lipsStrength != target.lipsStrength
                || source.blushName != target.blushName || source.blushStrength != target.blushStrength
                || source.faceName != target.faceName || source.faceStrength != target.faceStrength
                || source.browName != target.browName || source.browStrength != target.browStrength
                || source.eyeshadowName != target.eyeshadowName || source.eyeshadowStrength != target.eyeshadowStrength
                || source.eyelinerName != target.eyelinerName || source.eyelinerStrength != target.eyelinerStrength
                || source.eyelashName != target.eyelashName || source.eyelashStrength != target.eyelashStrength
    }
}
