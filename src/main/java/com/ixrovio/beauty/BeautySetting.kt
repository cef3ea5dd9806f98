/*
 * Keeps a lazily loaded, persisted list of beauty styles with a selected id, the selected style
 * object and one working copy ("edit") that all value setters and listeners use. The first
 * getSaveInfo call runs initialize: it loads the list from preferences or from
 * BeautySourceManager, resolves the selected style, then copies that style into the edit copy. UI
 * code reads and writes percentages that are converted to and from strengths inside the edit copy.
 * copyEditToSelected commits the edit copy back, and saveToPreference writes the whole list out as
 * JSON.
 */
package com.ixrovio.beauty

import android.text.TextUtils
import com.ixrovio.beauty.bean.BeautySaveInfo
import com.ixrovio.beauty.bean.BeautyStyleBasicInfo
import com.ixrovio.beauty.bean.BeautyStyleFilterInfo
import com.ixrovio.beauty.bean.BeautyStyleInfo
import com.ixrovio.beauty.bean.BeautyStyleMakeupInfo
import com.ixrovio.beauty.bean.helper.BeautySourceManager
import com.ixrovio.beauty.utils.BeautyConvertBasicUtil
import com.ixrovio.beauty.utils.BeautyConvertMakeupUtil
import com.ixrovio.beauty.utils.BeautyConvertUtil
import com.ixrovio.beauty.utils.BeautyPreference
import com.velvatra.util.base.JsonUtil

/**
 * 美颜参数设置类 对上提供接口，内部完成对保存信息、选择美颜信息和编辑美颜信息的转换
 */
object BeautySetting {

    /**
     * Null until the first getSaveInfo call. After that it holds the style list and styleSelectId
     * that saveToPreference serializes.
     */
    private var saveInfo: BeautySaveInfo? = null
    /**
     * Usually an element of saveInfo's styleList, picked by getSelectedStyle. setSelectedStyle can
     * replace it with any style object.
     */
    private var selectedStyle: BeautyStyleInfo? = null

    // 编辑中的美颜信息
    private var editStyle = BeautyStyleInfo(
        "edit",
        styleName = "edit",
        styleFilter = BeautyStyleFilterInfo(),
        styleBasic = BeautyStyleBasicInfo(),
        styleMakeup = BeautyStyleMakeupInfo()
    )

    /**
     * After removal the first remaining style becomes selected by id. Removing the last style
     * leaves an empty list, and index 0 then throws. The cached selectedStyle field is not changed
     * here.
     */
    fun removeStyle(removeStyle: BeautyStyleInfo?) {
        removeStyle?.let {
            getSaveInfo().styleList.remove(it)
            getSaveInfo().styleSelectId = getSaveInfo().styleList[0].id
        }
    }

    /**
     * The new style starts as a copy of the current edit values and can be deleted and edited. Its
     * id is the name followed by the current epoch milliseconds, so name "a" at 1234 ms gives
     * "a1234". It is selected by id only, so selectedStyle keeps pointing at the old style until
     * getSelectedStyle runs.
     */
    fun addStyle(name: String) {
        val newStyle = BeautySourceManager.createStyle().apply {
            BeautySourceManager.copyStyle(editStyle, this)
            id = name + System.currentTimeMillis()
            canDelete = true
            canEdit = true
            this.styleName = name
        }
        getSaveInfo().styleList.add(newStyle)
        getSaveInfo().styleSelectId = newStyle.id
    }

    /**
     * Changes only the cached object. The persisted styleSelectId stays as it was.
     */
    fun setSelectedStyle(item: BeautyStyleInfo) {
        selectedStyle = item
    }

    /**
     * Changes only the persisted id. The cached selectedStyle is refreshed on the next
     * getSelectedStyle call.
     */
    fun selectStyle(item: BeautyStyleInfo) {
        getSaveInfo().styleSelectId = item.id
    }

    /**
     * On the first call, initialize loads the data and also fills selectedStyle and the edit copy
     * as side effects.
     */
    fun getSaveInfo(): BeautySaveInfo {
        saveInfo?.let {
            return it
        }
        initialize()
        return saveInfo!!
    }

    /**
     * The whole list is scanned, so if several styles share the id, the last one wins. If no id
     * matches, an already cached selectedStyle is kept. The first style is chosen, and its id
     * written back, only when nothing is cached.
     */
    fun getSelectedStyle(): BeautyStyleInfo {
        val info = getSaveInfo()

        info.styleList.forEach {
            if (info.styleSelectId == it.id) {
                selectedStyle = it
            }
        }

        if (selectedStyle == null) {
            selectedStyle = info.styleList[0]
            info.styleSelectId = info.styleList[0].id
        }
        return selectedStyle!!
    }

    /**
     * Deletable styles are compared against their own stored basic values. Other styles are
     * compared against the style BeautySourceManager.findStyle returns for the same id.
     */
    val isBasicModified: Boolean
        get() {
            if (selectedStyle != null && selectedStyle!!.canDelete) {
                return BeautySourceManager.isBasicChanged(selectedStyle?.styleBasic, editStyle.styleBasic)
            }
            val selectStyle = BeautySourceManager.findStyle(selectedStyle?.id)
            return BeautySourceManager.isBasicChanged(selectStyle?.styleBasic, editStyle.styleBasic)
        }

    /**
     * Uses the same two-way choice as isBasicModified, applied to the makeup block.
     */
    val isMakeupModified: Boolean
        get() {
            if (selectedStyle != null && selectedStyle!!.canDelete) {
                return BeautySourceManager.isMakeupChanged(selectedStyle?.styleMakeup, editStyle.styleMakeup)
            }
            val selectStyle = BeautySourceManager.findStyle(selectedStyle?.id)
            return BeautySourceManager.isMakeupChanged(selectStyle?.styleMakeup, editStyle.styleMakeup)
        }

    /**
     * For a deletable style, only the edit copy is refilled from the stored style. Otherwise, the
     * style from findStyle refills both the edit copy and the selected style, so the selected
     * style's own basic values are reverted as well.
     */
    fun resetBasic() {
        if (selectedStyle != null && selectedStyle!!.canDelete) {
            BeautySourceManager.copyBasicInfo(selectedStyle?.styleBasic, editStyle.styleBasic)
        } else {
            val selectStyle = BeautySourceManager.findStyle(selectedStyle?.id)
            BeautySourceManager.copyBasicInfo(selectStyle?.styleBasic, editStyle.styleBasic)
            BeautySourceManager.copyBasicInfo(selectStyle?.styleBasic, selectedStyle?.styleBasic)
        }
    }

    /**
     * Mirrors resetBasic for the makeup block.
     */
    fun resetMakeup() {
        if (selectedStyle != null && selectedStyle!!.canDelete) {
            BeautySourceManager.copyMakeupInfo(selectedStyle?.styleMakeup, editStyle.styleMakeup)
        } else {
            val selectStyle = BeautySourceManager.findStyle(selectedStyle?.id)
            BeautySourceManager.copyMakeupInfo(selectStyle?.styleMakeup, editStyle.styleMakeup)
            BeautySourceManager.copyMakeupInfo(selectStyle?.styleMakeup, selectedStyle?.styleMakeup)
        }
    }

    /**
     * Passes selectedStyle first and editStyle second. addStyle uses the same order to seed a new
     * style from the edit copy.
     */
    fun copySelectedToEdit() {
        BeautySourceManager.copyStyle(selectedStyle, editStyle)
    }

    /**
     * Commits edits into selectedStyle. When that object came from getSelectedStyle, it sits in
     * saveInfo's list, so a later saveToPreference persists the change.
     */
    fun copyEditToSelected() {
        BeautySourceManager.copyStyle(editStyle, selectedStyle)
    }

    /**
     * Filter type and strength are read and written directly, with no percent conversion.
     */
    var filterType: String
        get() = editStyle.styleFilter.filterType
        set(type) {
            editStyle.styleFilter.filterType = type
        }
    var filterStrength: Float
        get() = editStyle.styleFilter.filterStrength
        set(filterStrength) {
            editStyle.styleFilter.filterStrength = filterStrength
        }

    /**
     * Returns -1 when the key yields no strength, so callers can tell an unknown key from a real
     * value.
     */
    fun getBasicValue(key: String): Int {
        val strength = BeautyConvertBasicUtil.getStrengthByKey(editStyle.styleBasic, key)
        return if (strength != null) {
            BeautyConvertUtil.strengthToPercent(strength)
        } else -1
    }

    /**
     * Returns 0 when there is no selected style or it has no basic block, and -1 for an unknown
     * key. This differs from getBasicValue.
     */
    fun getSelectedBasicValue(key: String): Int {
        return if (selectedStyle != null && selectedStyle!!.styleBasic != null) {
            val strength = BeautyConvertBasicUtil.getStrengthByKey(selectedStyle!!.styleBasic, key)
            if (strength != null) {
                BeautyConvertUtil.strengthToPercent(strength)
            } else -1
        } else {
            0
        }
    }

    /**
     * The UI percentage is converted to a strength before it is stored in the edit copy.
     */
    fun setBasicValue(key: String, percent: Int) {
        val strength = BeautyConvertUtil.percentToStrength(percent)
        BeautyConvertBasicUtil.setStrengthByKey(editStyle.styleBasic, key, strength)
    }

    fun setMakeupValue(parentTitle: String, title: String, percent: Int) {
        val strength = BeautyConvertUtil.percentToStrength(percent)
        BeautyConvertMakeupUtil.applyItem(editStyle.styleMakeup, parentTitle, title, strength)
    }

    fun getMakeupTitles(): List<String> {
        return BeautyConvertMakeupUtil.getAppliedCategories(editStyle.styleMakeup)
    }

    fun getMakeupName(parentTitle: String): String {
        return BeautyConvertMakeupUtil.getItemName(editStyle.styleMakeup, parentTitle)
    }

    /**
     * A missing makeup item is treated as strength 0 before conversion.
     */
    fun getMakeupValue(parentTitle: String): Int {
        val strength = BeautyConvertMakeupUtil.getItemStrength(editStyle.styleMakeup, parentTitle) ?: 0f
        return BeautyConvertUtil.strengthToPercent(strength)
    }

    fun getSelectedMakeupValue(parentTitle: String): Int {
        return if (selectedStyle != null && selectedStyle!!.styleMakeup != null) {
            val strength = BeautyConvertMakeupUtil.getItemStrength(selectedStyle!!.styleMakeup, parentTitle) ?: 0f
            BeautyConvertUtil.strengthToPercent(strength)
        } else {
            0
        }
    }

    /**
     * Each add* method passes the current edit-copy values and the listener to
     * BeautySourceManager's apply methods.
     */
    fun addFilterListener(listener: OnBeautyControlListener?) {
        BeautySourceManager.applyFilter(editStyle.styleFilter, listener)
    }

    fun addBasicListener(listener: OnBeautyControlListener?) {
        BeautySourceManager.applyBasic(editStyle.styleBasic, listener)
    }

    fun addMakeupListener(listener: OnBeautyControlListener?) {
        BeautySourceManager.applyMakeup(editStyle.styleMakeup, listener)
    }

    /**
     * Applies the filter, basic and makeup blocks in that order.
     */
    fun addAllListeners(listener: OnBeautyControlListener?) {
        BeautySourceManager.applyFilter(editStyle.styleFilter, listener)
        BeautySourceManager.applyBasic(editStyle.styleBasic, listener)
        BeautySourceManager.applyMakeup(editStyle.styleMakeup, listener)
    }

    fun saveToPreference() {
        val json = JsonUtil.toJson(saveInfo)
        BeautyPreference.getInstance().saveString(json)
    }

    /**
     * Stored JSON is accepted only if it parses and holds at least one style. Otherwise the list
     * from BeautySourceManager is written to preferences and returned.
     */
    private fun loadSaveInfo(): BeautySaveInfo {
        val json = BeautyPreference.getInstance().getString()
        if (!TextUtils.isEmpty(json)) {
            val list = com.elralix.net.util.JsonUtil.fromJson(json, BeautySaveInfo::class.java)
            if (list != null && list.styleList.size > 0) {
                return list
            }
        }
        val info = BeautySourceManager.loadSaveInfo()
        val saveJson = com.elralix.net.util.JsonUtil.toJson(info)
        BeautyPreference.getInstance().saveString(saveJson)
        return info
    }

    /**
     * saveInfo must be assigned before getSelectedStyle runs, because getSelectedStyle calls
     * getSaveInfo, which would otherwise run initialize again.
     */
    private fun initialize() {
        saveInfo = loadSaveInfo()
        selectedStyle = getSelectedStyle()
        copySelectedToEdit()
    }
}
