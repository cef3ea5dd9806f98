/*
 * Lists every cached component as a header row holding its key, followed by a row holding its
 * ComponentCacheData. The rows are shown in a RecyclerView. Tapping a data row navigates through
 * ARouter to /doricdownload/doricJsEdit with the cache's isInternal flag, cache path and a
 * "jsName.version" filename. Taps on header rows, or on positions with no item, do nothing.
 */
package com.velvatra.android.doricdownload.view.jsbrowse

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.velvatra.android.doricdownload.R
import com.velvatra.android.doricdownload.utils.ComponentCacheData
import com.velvatra.android.doricdownload.utils.DoricCaheHelper
import kotlinx.android.synthetic.main.activity_doricjs_browse.*

/**
 * 浏览缓存与缓存版本
 */
class DoricJsBrowseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(33387)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doricjs_browse)
        title = "JsBrowse"
        val dataList : MutableList<DoricJsBrowseModel> = ArrayList()
        // Each entry adds exactly two rows, so n caches give 2n items and an empty cache gives an
        // empty list. Group order follows HashMap iteration, which is not fixed.
        val allCaches: HashMap<String, ComponentCacheData> = DoricCaheHelper.getAllCaches()
        for ((key, value) in allCaches) {
            // The header row is built from true and the key. The click handler relies on the
            // second row's t being the ComponentCacheData.
            dataList.add(DoricJsBrowseModel(true, key))
            dataList.add(DoricJsBrowseModel(value))
        }
        val adapter = DoricJsBrowseAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this@DoricJsBrowseActivity)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                AppMethodBeat.i(33380)
                // Reads from the adapter created above rather than the baseAdapter parameter.
                val model: DoricJsBrowseModel? = adapter.getItem(position) as DoricJsBrowseModel?
                if (model != null && !model.isHeader) {
                    ARouter.getInstance()
                            .build("/doricdownload/doricJsEdit")
                            .withBoolean("isInternal", (model.t as ComponentCacheData).isInternal)
                            .withString("filepath", (model.t as ComponentCacheData).cachePath)
                            .withString("filename", String.format("%s.%s",
                                    (model.t as ComponentCacheData).jsName, (model.t as ComponentCacheData).version))
                            .navigation()
                }
                AppMethodBeat.o(33380)
            }
        })
        AppMethodBeat.o(33387)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Forwards each focus change to AppMethodBeat after the superclass has handled it.
        AppMethodBeat.at(this, hasFocus)
    }
}
