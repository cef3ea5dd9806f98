/*
 * Adds and removes a close-game control that is inflated into a given parent.
 */
package com.velvatra.sona.component.internel.game.helper

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velvatra.sona.component.internel.game.R

object ViewHelper {
    fun addCloseGameView(context: Context, root: ViewGroup): View {
        // Because attachToRoot is true, the returned view is root itself, so both lookups below
        // search the root hierarchy.
        val view = LayoutInflater.from(context).inflate(R.layout.sona_game_close_layout, root, true)
        val closeGameView = view.findViewById<TextView>(R.id.tvCloseGame)
        CommonHelper.setIconText(closeGameView, R.string.sona_iconfont_game_over)
        // The shadow has a 1 px radius and is offset 0.5 dp downward, converted to pixels with the
        // screen density.
        closeGameView.setShadowLayer(1f, 0F, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.5f, context.resources.displayMetrics
        ), 0x33000000)
        // The caller receives the container view rather than the text view.
        return view.findViewById(R.id.llCloseGame)
    }

    fun removeCloseGameView(root: ViewGroup) {
        // Finds the first container with this id; when none exists, nothing is removed.
        val leaveGameView = root.findViewById<LinearLayout>(R.id.llCloseGame)
        root.let {
            if (leaveGameView != null) {
                it.removeView(leaveGameView)
            }
        }
    }
}
