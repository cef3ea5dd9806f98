/*
 * Keeps the fan-club medal materials and looks them up by medal code. requestIconUrl fetches the
 * list on an io thread and stores it both in memory and in HelperUserInfoPreference. Lookups read
 * only the preference copy. When that copy is missing or empty, a lookup triggers a fetch and
 * returns null, so early lookups miss until the response has been stored.
 */
package com.ixrovio.streaming.common.utils

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.FansMaterialBean
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.common.utils.data.HelperUserInfoPreference
import com.ixrovio.streaming.data.api.ScreenApi
import io.reactivex.schedulers.Schedulers

object ScreenFansMaterialProvider {
    private var cachedMaterials: List<FansMaterialBean>? = null

    fun requestIconUrl() {
        AppMethodBeat.i(25366)
        // cachedMaterials is set only in onData, so every call made before the first response
        // arrives starts another request.
        if (cachedMaterials != null) {
            AppMethodBeat.o(25366)
            return
        }
        ScreenApi.fetchFansMaterials().subscribeOn(Schedulers.io()).subscribeWith(object : ApiSubscriber<List<FansMaterialBean>>() {
            override fun onData(data: List<FansMaterialBean>) {
                AppMethodBeat.i(24908)
                cachedMaterials = data
                HelperUserInfoPreference.getInstance().fansClubIcon = data
                AppMethodBeat.o(24908)
            }
        })
        AppMethodBeat.o(25366)
    }

    private fun loadCachedMaterials(): List<FansMaterialBean>? {
        AppMethodBeat.i(25367)
        var materials: List<FansMaterialBean>? = HelperUserInfoPreference.getInstance().fansClubIcon
        // An empty stored list counts as missing, so the lookup fetches again and returns null.
        if (materials == null || materials.isEmpty()) {
            requestIconUrl()
            materials = null
        }
        AppMethodBeat.o(25367)
        return materials
    }

    fun findMaterialByMedalCode(medalCode: String?): FansMaterialBean? {
        AppMethodBeat.i(25368)
        val material = loadCachedMaterials()?.firstOrNull { medalCode == it.medalCode }
        AppMethodBeat.o(25368)
        return material
    }

    fun getLabel2x(medalCode: String?): String? {
        AppMethodBeat.i(25369)
        val label = getMedalLabel(medalCode, 14)
        AppMethodBeat.o(25369)
        return label
    }

    fun getMedalLabel(medalCode: String?, version: Int): String? {
        AppMethodBeat.i(25370)
        val material = loadCachedMaterials()?.firstOrNull { medalCode == it.medalCode }
        // Version 14 selects label2x and 16 selects label3x; any other value, such as 0, selects
        // label1x. An unknown medal code gives null.
        val label = when (version) {
            14 -> material?.label2x
            16 -> material?.label3x
            else -> material?.label1x
        }
        AppMethodBeat.o(25370)
        return label
    }
}
