/*
 * Sets process-wide default header and footer factories for SmartRefreshLayout, so refresh layouts
 * built after this call get CustomRefreshHead and CustomRefreshFoot. The setters are called on the
 * class rather than on an instance, so one call covers every later layout. It therefore needs to
 * run before the first refresh layout is created.
 */
package com.ixrovio.lux

import android.content.Context
import com.ixrovio.lux.smartrefresh.CustomRefreshFoot
import com.ixrovio.lux.smartrefresh.CustomRefreshHead
import com.velvatra.refresh.layout.SmartRefreshLayout
import com.velvatra.refresh.layout.api.DefaultRefreshFooterCreator
import com.velvatra.refresh.layout.api.DefaultRefreshHeaderCreator
import com.velvatra.refresh.layout.api.RefreshFooter
import com.velvatra.refresh.layout.api.RefreshHeader
import com.velvatra.refresh.layout.api.RefreshLayout

object LuxInitUtils {

    /**
     * 初始化SmartRefreshLayout组件
     */
    fun initSmartRefreshLayout() {
        //设置 Header 为 CustomRefreshHead
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
            // Called once per layout that needs a header, and a new header instance is returned
            // each time, so no header is shared between layouts.
            override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
                return createHeader(context, layout)
            }

            // Only the context is used and the layout argument is ignored.
            private fun createHeader(context: Context, layout: RefreshLayout): RefreshHeader {
                return CustomRefreshHead(context)
            }
        })

        //设置 Footer 为 CustomRefreshFoot
        SmartRefreshLayout.setDefaultRefreshFooterCreator(object : DefaultRefreshFooterCreator {
            // Like the header factory, this builds a fresh footer for each layout.
            override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
                return createFooter(context, layout)
            }

            private fun createFooter(context: Context, layout: RefreshLayout): RefreshFooter {
                return CustomRefreshFoot(context)
            }

        })
    }
}
