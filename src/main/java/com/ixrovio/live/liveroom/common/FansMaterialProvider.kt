/*
 * Looks up fan medal materials by medal code, reading them from LivePreference and fetching them
 * through LiveApi when that store has none. Every lookup goes through cachedMaterials, which
 * returns null and starts requestIconUrl when the stored list is null or empty. The fetch is
 * subscribed on the io scheduler, and its result reaches lookups only after saveMaterials hands it
 * to LivePreference, so lookups made before then return null or an empty string.
 */
package com.ixrovio.live.liveroom.common

import android.content.Context
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.user.model.FansMaterialBean
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.network.ApiSubscriber
import com.velvatra.environment.EnvironmentService
import io.reactivex.schedulers.Schedulers

object FansMaterialProvider {
    /**
     * Set only by saveMaterials and read only as the guard in requestIconUrl. A null server result
     * leaves it null, so later empty-cache reads request again, while an empty list makes it
     * non-null and stops further requests.
     */
    private var materials: List<FansMaterialBean?>? = null
    fun requestIconUrl() {
        AppMethodBeat.i(33998)
        if (materials != null) {
            AppMethodBeat.o(33998)
            return
        }
        LiveApi.getFansMaterials().subscribeOn(Schedulers.io())
            .subscribeWith(object : ApiSubscriber<List<FansMaterialBean>>() {
                override fun onData(data: List<FansMaterialBean>?) {
                    AppMethodBeat.i(33997)
                    saveMaterials(data)
                    AppMethodBeat.o(33997)
                }

                private fun saveMaterials(list: List<FansMaterialBean?>?) {
                    AppMethodBeat.i(33996)
                    materials = list
                    LivePreference.getInstance().saveFansMaterialList(list)
                    AppMethodBeat.o(33996)
                }
            })
        AppMethodBeat.o(33998)
    }

    /**
     * Rereads LivePreference on every access, and turns an empty stored list into null so callers
     * see a single missing-data case.
     */
    private val cachedMaterials: List<FansMaterialBean>?
        get() {
            AppMethodBeat.i(33999)
            var cachedFansMaterials = LivePreference.getInstance().getFansMaterialList()
            if (cachedFansMaterials == null || cachedFansMaterials.isEmpty()) {
                requestIconUrl()
                cachedFansMaterials = null
            }
            AppMethodBeat.o(33999)
            return cachedFansMaterials
        }

    fun getMaterial(medalCode: String?): FansMaterialBean? {
        AppMethodBeat.i(34000)
        var material: FansMaterialBean? = null
        for (bean in cachedMaterials.orEmpty()) {
            if (medalCode == bean.medalCode) {
                material = bean
                break
            }
        }
        AppMethodBeat.o(34000)
        return material
    }

    fun getLabel2x(medalCode: String?): String? {
        AppMethodBeat.i(34001)
        val label2x = getLabel(medalCode, 14)
        AppMethodBeat.o(34001)
        return label2x
    }

    /**
     * Returns a label from the first bean whose medalCode equals the argument, and a null code
     * matches a bean with a null code. For example, code X with dpi 16 gives that bean's label3x,
     * and no match gives null.
     */
    fun getLabel(medalCode: String?, dpi: Int): String? {
        AppMethodBeat.i(34002)
        var material: FansMaterialBean? = null
        for (bean in cachedMaterials.orEmpty()) {
            if (medalCode == bean.medalCode) {
                material = bean
                break
            }
        }
        // 14 selects the 2x label, 16 the 3x label, anything else the 1x label
        val label =
            if (dpi == 14) material?.label2x else if (dpi == 16) material?.label3x else material?.label1x
        AppMethodBeat.o(34002)
        return label
    }

    /**
     * Uses the same first-match search as getLabel with dpi 14, but a missing cache, bean or label
     * yields an empty string instead of null.
     */
    fun label2xOrEmpty(medalCode: String?): String {
        AppMethodBeat.i(34003)
        val label2x = cachedMaterials?.firstOrNull { medalCode == it.medalCode }?.label2x ?: ""
        AppMethodBeat.o(34003)
        return label2x
    }

    fun label3xOrEmpty(medalCode: String?): String {
        AppMethodBeat.i(34004)
        val label3x = cachedMaterials?.firstOrNull { medalCode == it.medalCode }?.label3x ?: ""
        AppMethodBeat.o(34004)
        return label3x
    }


    fun getDensityDpi(): Int {
        AppMethodBeat.i(34005)
        val context: Context = EnvironmentService.getInstance().context
        val dpi = context.resources.displayMetrics.densityDpi
        AppMethodBeat.o(34005)
        return dpi
    }
}
