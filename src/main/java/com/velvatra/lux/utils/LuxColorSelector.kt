/*
 * Builds a ColorStateList from pairs of state attributes and colors. addColor records one color
 * per state and returns the selector so calls can be chained; toColorStateList turns each entry
 * into a spec with a single state.
 */
package com.velvatra.lux.utils

import android.content.res.ColorStateList
import android.util.SparseIntArray
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * <p>
 * 颜色选择器
 */
class LuxColorSelector {
    private val colorSets: SparseIntArray by lazy {
        AppMethodBeat.i(28136);
        AppMethodBeat.i(28137);
        val sparseIntArray = SparseIntArray()
        AppMethodBeat.o(28137);
        AppMethodBeat.o(28136);
        sparseIntArray
    }

    init {
        AppMethodBeat.i(28142);

        AppMethodBeat.o(28142);
    }

    /**
     * 设置 颜色状态
     * @param key 颜色状态 [android.R.attr.state_pressed] [android.R.attr.state_selected]
     * @param color 颜色
     */
    fun addColor(key: Int, color: Int): LuxColorSelector {
        AppMethodBeat.i(28140);
        // put replaces an earlier color stored under the same state key.
        colorSets.put(key, color)
        AppMethodBeat.o(28140);
        return this
    }

    /**
     * 转化成ColorStateList
     */
    fun toColorStateList(): ColorStateList {
        AppMethodBeat.i(28141);
        // SparseIntArray keeps its keys sorted in ascending order, so specs come out in key order
        // rather than insertion order. ColorStateList uses the first spec that matches, so that
        // order decides which color wins. An empty selector gives empty arrays.
        val size = colorSets.size()
        val states = (0 until size).map { index ->
            intArrayOf(colorSets.keyAt(index))
        }.toTypedArray()
        val colors = (0 until size).map { index ->
            colorSets.get(colorSets.keyAt(index))
        }.toIntArray()
        val colorStateList = ColorStateList(
                states,
                colors
        )
        AppMethodBeat.o(28141);
        return colorStateList
    }

}
