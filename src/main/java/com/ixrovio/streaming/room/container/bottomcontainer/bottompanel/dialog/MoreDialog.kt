/*
 * Shows a bottom-aligned dialog with two lists, each filled by its own MoreAdapter: one holds the
 * clarity entry, the other holds share and help center. initView builds both adapters, binds them
 * to RecyclerViews looked up through findCachedView, then fills them from createQualityItems and
 * createToolItems. A tap is handled by comparing the item's text with known labels. Clarity and
 * share dismiss the dialog and then notify the OnClickListener, while help center dismisses and
 * opens a web route. Looked-up views stay in viewCache until onDestroyView clears it.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.bottompanel.dialog

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiConfig
import com.ixrovio.streaming.R
import com.ixrovio.streaming.util.RouterUtils
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

/**
 * 开播更多弹窗：开播清晰度、分享、帮助中心
 */
class MoreDialog : BaseDialogFragment() {

    /**
     * Both adapters stay null until initView runs, and the click handlers read items back through
     * these fields.
     */
    private var toolsAdapter: MoreAdapter? = null
    private var othersAdapter: MoreAdapter? = null

    /**
     * When null, taps on clarity or share still dismiss the dialog but notify no one.
     */
    private var listener: OnClickListener? = null

    companion object {
        /**
         * These labels both build the items and match taps. The clarity text is a literal repeated
         * in initView and createQualityItems, so a change must be made in both places.
         */
        private val shareLabel = "分享"
        private val helpCenterLabel = "帮助中心"

        fun newInstance(): MoreDialog {
            AppMethodBeat.i(24202);
            val dialog = MoreDialog()
            AppMethodBeat.o(24202);
            return dialog
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.screen_dialog_more
    }

    fun setListener(listener: OnClickListener?) {
        this.listener = listener
    }

    fun getListener():OnClickListener? = listener

    fun setNonNullListener(listener: OnClickListener) {
        AppMethodBeat.i(24422);
        this.listener = listener
        AppMethodBeat.o(24422);
    }

    /**
     * findCachedView returns null while this.view is null, so this must run after the root view
     * exists.
     */
    override fun initView() {
        AppMethodBeat.i(24424);
        toolsAdapter = MoreAdapter()
        toolsAdapter?.bindToRecyclerView(findCachedView(R.id.rlvTools) as RecyclerView?)
        toolsAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                AppMethodBeat.i(23494);
                val item = toolsAdapter?.getItem(position)
                // Dispatch goes by text, not position, so a null item or an unmatched text does
                // nothing.
                when (item?.text) {
                    "开播清晰度" -> {
                        // dismiss runs before the callback, so the listener is notified with the
                        // dialog already closing.
                        dismiss()
                        listener?.onClarityChanged()
                    }
                }
                AppMethodBeat.o(23494);
            }
        })
        toolsAdapter?.setNewData(createQualityItems())
        othersAdapter = MoreAdapter()
        othersAdapter?.bindToRecyclerView(findCachedView(R.id.rlvOthers) as RecyclerView?)
        othersAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                AppMethodBeat.i(23475);
                val item = othersAdapter?.getItem(position)
                when (item?.text) {
                    shareLabel -> {
                        dismiss()
                        listener?.onShare()
                    }
                    helpCenterLabel -> {
                        dismiss()
                        // This branch needs no listener; it builds the help page address from the
                        // configured web base URL.
                        RouterUtils.openRoute("${ApiConfig.getWebBaseUrl()}/xxq/help-center/index.html?sceneId=5")
                    }
                }
                AppMethodBeat.o(23475);
            }
        })
        othersAdapter?.setNewData(createToolItems())
        AppMethodBeat.o(24424);

    }

    private fun createQualityItems():ArrayList<MoreBean> {
        AppMethodBeat.i(24425);
        return ArrayList<MoreBean>().also {
            it.add(MoreBean(R.drawable.screen_icon_quality,"开播清晰度",false))
        }.also {
            AppMethodBeat.o(24425);
        }
    }

    private fun createToolItems():ArrayList<MoreBean> {
        AppMethodBeat.i(24426);
        return ArrayList<MoreBean>().also {
            it.add(MoreBean(R.drawable.screen_icon_share,shareLabel,false))
            it.add(MoreBean(R.drawable.screen_icon_feedback,helpCenterLabel,false))
        }.also {
            AppMethodBeat.o(24426);
        }
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Creates the cache on first use, then finds each id under the root view once and caches it.
     * If the root view is missing, it returns null without caching, so a later call can still
     * succeed.
     */
    fun findCachedView(viewId: Int): View? {
        AppMethodBeat.i(24428);
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache?.get(viewId)
        if (view == null) {
            view = this.view
            if (view == null) {
                AppMethodBeat.o(24428);
                return null
            }
            view = view.findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view.also {
            AppMethodBeat.o(24428);
        }
    }

    /**
     * Clearing stops views from a destroyed hierarchy from being returned after the view is
     * recreated.
     */
    override fun clearViewCache() {
        AppMethodBeat.i(24429);
        viewCache?.clear()
        AppMethodBeat.o(24429);
    }

    inner class MoreAdapter : BaseQuickAdapter<MoreBean, BaseViewHolder>(R.layout.screen_item_more) {
        /**
         * Binds one row: icon, text, and a dot set to GONE rather than INVISIBLE when showDot is
         * false, so it takes no space.
         */
        override fun convert(holder: BaseViewHolder, bean: MoreBean) {
            AppMethodBeat.i(23789);
            val tvIcon = holder.getView<ImageView>(R.id.tvIcon)
            val tvText = holder.getView<TextView>(R.id.tvText)
            val vMoreDot = holder.getView<View>(R.id.vMoreDot)
            with(tvIcon) {
                setImageResource(bean.icon)
            }
            with(tvText) {
                text = (bean.text)
            }
            if (bean.showDot) {
                vMoreDot.visibility = View.VISIBLE
            } else {
                vMoreDot.visibility = View.GONE
            }
            AppMethodBeat.o(23789);
        }
    }

    override fun onDestroyView() {
        AppMethodBeat.i(24430);
        super.onDestroyView()
        // Runs after super so that later lookups start from an empty cache.
        clearViewCache()
        AppMethodBeat.o(24430);
    }

    /**
     * Callbacks for the two taps the dialog does not handle itself; help center is handled
     * internally.
     */
    interface OnClickListener {
        fun onClarityChanged()

        fun onShare()
    }
}
