/*
 * Exercises BeautySetting's edit copy of the selected style. The selected style is copied into the
 * edit copy, one basic value is changed there and copied back, and the result is saved. The JSON
 * stored by BeautyPreference is then parsed and the same style found by id. The test follows the
 * order copySelectedToEdit, setBasicValue, copyEditToSelected, saveToPreference.
 */
package com.ixrovio.beauty

import com.elralix.net.util.JsonUtil
import com.ixrovio.beauty.bean.BeautySaveInfo
import com.ixrovio.beauty.utils.BeautyConvertBasicUtil
import com.ixrovio.beauty.utils.BeautyPreference
import com.ixrovio.helper.container.init.YppRouterInit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A beauty value edited on the selected style is kept, and saved with the style once committed. */
@RunWith(RobolectricTestRunner::class)
class BeautySettingTest {

    @Test
    fun anEditedValueIsKeptAndSavedWithTheStyle() {
        // Runs the app's router setup before BeautySetting is touched.
        YppRouterInit().init(RuntimeEnvironment.getApplication())
        val key = BeautyConvertBasicUtil.PARAM_KEY_SMOOTH
        val style = BeautySetting.getSelectedStyle()
        BeautySetting.copySelectedToEdit()

        BeautySetting.setBasicValue(key, 80)
        BeautySetting.copyEditToSelected()
        BeautySetting.saveToPreference()

        val saved = JsonUtil.fromJson(BeautyPreference.getInstance().getString(), BeautySaveInfo::class.java)
        val savedStyle = saved.styleList.first { it.id == style.id }
        assertEquals(80, BeautySetting.getSelectedBasicValue(key))
        // The saved strength is the value over 100, so 80 is stored as 0.8.
        assertEquals(0.8f, BeautyConvertBasicUtil.getStrengthByKey(savedStyle.styleBasic, key)!!, 0.001f)
    }
}
