/*
 * Web page for parts content, built on H5ViewPage. It keeps its own half-screen flag, taken from
 * the constructor's h, changed by setHalfScreen and returned by parseLoadingParams. Before the
 * base view is created, it makes the web view's background transparent. When a page finishes, it
 * calls the registered LoadingInterface, and applyPageState returns false.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.page.H5ViewPage

class PartsWebH5ViewPage constructor(h: Boolean, refresh: Boolean) : H5ViewPage(h, refresh) {
    interface LoadingInterface{
        fun showLoading()
    }
    private var loadingInterface : LoadingInterface?=null
    private var halfScreen2 : Boolean
    init {
        halfScreen2=h
    }
    fun setHalfScreen(halfScreen:Boolean){
        this.halfScreen2=halfScreen
    }
    fun parseLoadingParams(): Boolean {
        return halfScreen2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppMethodBeat.i(31581)
        // Read before super.onCreateView; if webView is null at this point, no background is set.
        val webView = webView
        webView?.setBackgroundColor(Color.TRANSPARENT)
        var view = super.onCreateView(inflater, container, savedInstanceState)
        AppMethodBeat.o(31581)
        return view
    }
    fun setLoadingInterface(loadingInterface : LoadingInterface){
        AppMethodBeat.i(31583)
        this.loadingInterface=loadingInterface
        AppMethodBeat.o(31583)
    }

    override fun onPageFinished() {
        AppMethodBeat.i(31586)
        // Without a registered interface, finishing a page does nothing.
        loadingInterface?.showLoading()
        AppMethodBeat.o(31586)
    }

    override fun applyPageState(): Boolean {
        return false
    }
}
