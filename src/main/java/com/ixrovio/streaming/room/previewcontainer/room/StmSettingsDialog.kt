/*
 * Shows a bottom sheet that lists feature entries passed in through the fragment arguments, and
 * reports the tapped entry's type and scheme to a registered listener before closing. newInstance
 * stores the list in a Bundle, and setupRecyclerView reads it back and hands it to the adapter,
 * whose convert fills in each row. Child views are found through a map cache that onDestroyView
 * empties. Set the listener before items are tapped, or a tap only dismisses the sheet.
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.screen.data.bean.FeatureInfo
import com.mivomex.common.view.BaseBottomSheetFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView
import java.util.ArrayList

class StmSettingsDialog : BaseBottomSheetFragment() {

    private var settingListener: ((type: Int?, scheme: String?) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.stm_setting_dialog
    }

    fun setSettingListener(listener: ((type: Int?, scheme: String?) -> Unit)?) {
        settingListener = listener
    }

    fun getSettingListener(): ((type: Int?, scheme: String?) -> Unit)? {
        return settingListener
    }

    override fun setupRecyclerView() {
        AppMethodBeat.i(43090)
        // Null when there are no arguments or no list under the key, and the adapter is then given
        // null.
        val data: ArrayList<FeatureInfo>? = arguments?.getParcelableArrayList(SETTINGS_DATA_KEY)
        val adapter = SettingsMoreAdapter(data)
        val recyclerView = getCachedView(R.id.rlvMoreSetting) as RecyclerView
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            AppMethodBeat.i(43083)
            // A safe cast, so a non-FeatureInfo item sends null type and scheme to the listener.
            val feature: FeatureInfo? = quickAdapter.getItem(position) as? FeatureInfo
            getSettingListener()?.invoke(feature?.type, feature?.scheme)
            // Runs after the listener, so the sheet closes even when no listener is set.
            dismiss()
            AppMethodBeat.o(43083)
        }
        AppMethodBeat.o(43090)
    }

    inner class SettingsMoreAdapter(data: ArrayList<FeatureInfo>?) :
        BaseQuickAdapter<FeatureInfo, BaseViewHolder>(R.layout.stm_item_feature, data) {

        override fun convert(helper: BaseViewHolder, item: FeatureInfo) {
            AppMethodBeat.i(43078)
            val fetureIcon: YppImageView = helper.getView(R.id.tvIcon)
            val text: TextView = helper.getView(R.id.tvText)
            val dotRed: View = helper.getView(R.id.vMoreDot)
            fetureIcon.loadModel(item.icon)
            text.text = item.name
            // Both branches are needed because row holders are reused, and a stale dot would
            // otherwise stay visible.
            if (item.isNewFeature()) {
                dotRed.visibility = View.VISIBLE
            } else {
                dotRed.visibility = View.GONE
            }
            AppMethodBeat.o(43078)
        }
    }

    companion object {

        private const val SETTINGS_DATA_KEY = "settingsData"

        fun newInstance(data: ArrayList<FeatureInfo>?): StmSettingsDialog {
            AppMethodBeat.i(43076)
            val args = Bundle()
            args.putParcelableArrayList(SETTINGS_DATA_KEY, data)
            val fragment = StmSettingsDialog()
            fragment.arguments = args
            AppMethodBeat.o(43076)
            return fragment
        }
    }

    /**
     * Created lazily on the first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onDestroyView() {
        AppMethodBeat.i(43095)
        super.onDestroyView()
        // Clears entries that point into the destroyed view, so the next view's lookups start
        // fresh.
        clearViewCache()
        AppMethodBeat.o(43095)
    }

    fun clearViewCache() {
        AppMethodBeat.i(43094)
        viewCache?.clear()
        AppMethodBeat.o(43094)
    }

    // Finds a child view by id, caching it until the view is destroyed.
    fun getCachedView(id: Int): View? {
        AppMethodBeat.i(43093)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        // A miss is also stored as null, so an id that was not found is searched again on each
        // call.
        if (view == null) {
            val root = getView()
            // Returns null without caching when no view exists, and still closes the AppMethodBeat
            // pair.
            if (root == null) {
                AppMethodBeat.o(43093)
                return null
            }
            view = root.findViewById<View>(id)
            viewCache?.put(id, view)
        }
        AppMethodBeat.o(43093)
        return view
    }

    override fun getDimAmount() = 0.4f

}
