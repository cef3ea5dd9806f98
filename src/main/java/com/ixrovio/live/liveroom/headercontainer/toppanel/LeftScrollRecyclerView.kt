/*
 * A RecyclerView subclass for the top panel that adds no behaviour. Its only constructor takes a
 * context and attributes, so it is built from XML inflation.
 */
package com.ixrovio.live.liveroom.headercontainer.toppanel

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Desc: 顶部面板使用的 RecyclerView
 * <p>
 */
class LeftScrollRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        AppMethodBeat.i(48951) //LeftScrollRecyclerView.<init>
        AppMethodBeat.o(48951) //LeftScrollRecyclerView.<init> (Landroid.content.Context;Landroid.util.AttributeSet;)V
    }
}
