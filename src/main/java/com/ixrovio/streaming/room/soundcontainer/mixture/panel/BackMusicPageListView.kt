/*
 * A FrameLayout that shows one list of background-music items, or a placeholder when the list is
 * empty. initPage must run first: it creates the adapter, whose per-item action depends on
 * pageKind (kind 1 removes a favorite, kinds 2 and 3 add one), and adds a footer. bindData then
 * fills the list and passes item clicks to the caller's select callback. A favorite change first
 * makes a network call, and only when that call succeeds does the item's favorite flag change and
 * the add or remove listener hear about it; these requests are kept in a CompositeDisposable that
 * is cleared on detach. The remaining public methods let an outside caller mirror favorite and
 * selection state by matching musicId.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.BackMusic
import com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter.BackMusicAdapter
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.toast.LuxToast
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class BackMusicPageListView : FrameLayout {

    /**
     * Null until initPage runs. Every use goes through a safe call, so methods called earlier do
     * nothing.
     */
    private var adapter: BackMusicAdapter? = null

    /**
     * Holds the in-flight favorite requests so that they can be dropped together when the view
     * detaches.
     */
    private val disposables = CompositeDisposable()

    private var emptyView: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Both listeners are set by the owner and called only from a successful request's onData.
     */
    private var addListener: ((BackMusic) -> Unit)? = null
    private var removeListener: ((BackMusic) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(43714)
        LayoutInflater.from(context).inflate(R.layout.stm_dialog_back_music_listpage, this)
        // Makes this view fill its parent, whatever params the inflater supplied.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        emptyView = findViewById(R.id.listNone)
        recyclerView = findViewById(R.id.list)
        AppMethodBeat.o(43714)
    }


    /**
     * A member extension, usable only inside this class, that lets a subscription chain end in
     * addToComposite() and still return the Disposable.
     */
    fun Disposable.addToComposite(): Disposable {
        AppMethodBeat.i(43698)
        disposables.add(this)
        AppMethodBeat.o(43698)
        return this
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(43699)
        super.onDetachedFromWindow()
        // clear() disposes every held request but keeps the container usable, so requests made
        // after a reattach are still tracked.
        disposables.clear()
        AppMethodBeat.o(43699)
    }

    fun initPage(pageKind: Int) {
        AppMethodBeat.i(43700)
        val list = mutableListOf<BackMusic>()
        adapter = BackMusicAdapter(list, pageKind) { music ->
            AppMethodBeat.i(43695)
            // Any pageKind other than 1, 2 or 3 gives an item action that does nothing.
            when (pageKind) {
                1 -> removeFavorite(music)

                2, 3 -> addFavorite(music)
            }
            AppMethodBeat.o(43695)
        }
        adapter?.bindToRecyclerView(recyclerView)
        recyclerView?.adapter = adapter
        addBottomView()
        AppMethodBeat.o(43700)
    }

    fun setAddListener(addCallBack: ((BackMusic) -> Unit)?) {
        addListener = addCallBack
    }

    fun setRemoveListener(removeCallBack: ((BackMusic) -> Unit)?) {
        removeListener = removeCallBack
    }

    /**
     * A null or empty list shows the placeholder and leaves the adapter's previous data in place.
     * A non-empty list replaces the data and scrolls to the selected item. The click listener is
     * set in both cases.
     */
    fun bindData(list: MutableList<BackMusic>?, onMusicSelectListener: (BackMusic?, ArrayList<BackMusic>?) -> Unit) {
        AppMethodBeat.i(43701)
        if (list == null || list.isEmpty()) {
            showEmptyView(true)
        } else {
            showEmptyView(false)
            adapter?.setNewData(list)
            scrollToSelected()
        }
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                AppMethodBeat.i(43697)
                val music = adapter?.data?.get(position)
                // Becomes null if the adapter's data is not an ArrayList, and the callback then
                // receives null.
                val list = adapter?.data as? ArrayList<BackMusic>
                onMusicSelectListener(music, list)
                // Sets the flag after the callback has run. Other items already flagged stay
                // flagged here; only clearSelection and selectMusic clear them.
                music?.isSelected = true
                adapter?.notifyDataSetChanged()
                AppMethodBeat.o(43697)
            }

        })
        AppMethodBeat.o(43701)
    }

    private fun addBottomView() {
        AppMethodBeat.i(43702)
        // Inflated with the list as parent but not attached to it, because the adapter adds it as
        // a footer.
        val bottomView = LayoutInflater.from(context).inflate(R.layout.stm_view_back_music_bottom, recyclerView, false)
        adapter?.addFooterView(bottomView)
        adapter?.setEnableLoadMore(false)
        AppMethodBeat.o(43702)
    }

    private fun scrollToSelected() {
        AppMethodBeat.i(43703)
        val list = adapter?.data
        if (list == null) {
            AppMethodBeat.o(43703)
            return
        }
        // For example, if the item at index 4 is selected, row 4 is scrolled to the top with
        // offset 0. If no item is selected, nothing moves, and any layout manager that is not a
        // LinearLayoutManager is skipped.
        val selectIndex = list.indexOfFirst { it.isSelected }
        if (selectIndex == -1) {
            AppMethodBeat.o(43703)
            return
        }
        (recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(selectIndex, 0)
        AppMethodBeat.o(43703)
    }


    private fun showEmptyView(visible: Boolean) {
        AppMethodBeat.i(43704)
        if (visible) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
        AppMethodBeat.o(43704)
    }

    private fun addFavorite(music: BackMusic?) {
        AppMethodBeat.i(43705)
        // A null music item sends an empty id. The response data is ignored; only a successful
        // result leads on to onData.
        StreamApi.getMusicDetail(music?.musicId.orEmpty())
                .subscribeWith(object : ApiSubscriber<Any?>() {
                    override fun onData(data: Any?) {
                        AppMethodBeat.i(43693)
                        music?.let {
                            // The listener runs before favorite is set to 1, so it sees the item's
                            // earlier flag value.
                            addListener?.invoke(it)
                            it.favorite = 1
                            adapter?.notifyDataSetChanged()
                            LuxToast.show("已添加至我的歌单")
                        }
                        AppMethodBeat.o(43693)
                    }
                })
                .addToComposite()
        AppMethodBeat.o(43705)
    }

    private fun removeFavorite(music: BackMusic?) {
        AppMethodBeat.i(43706)
        StreamApi.getMusicUrl(music?.musicId.orEmpty())
                .subscribeWith(object : ApiSubscriber<Any?>() {
                    override fun onData(data: Any?) {
                        AppMethodBeat.i(43696)
                        music?.let {
                            // The item is removed before the refresh and the empty check, so
                            // removing the last item shows the placeholder.
                            adapter?.data?.remove(it)
                            it.favorite = 0
                            adapter?.notifyDataSetChanged()
                            removeListener?.invoke(it)
                            showEmptyView(adapter?.data?.isEmpty() == true)
                        }
                        AppMethodBeat.o(43696)
                    }
                })
                .addToComposite()
        AppMethodBeat.o(43706)
    }

    fun prependMusic(music: BackMusic) {
        AppMethodBeat.i(43707)
        // Inserts at the head with no duplicate check. For example, a list of 3 becomes 4 with the
        // new item at index 0, and the placeholder is hidden.
        adapter?.data?.add(0, music)
        adapter?.notifyDataSetChanged()
        showEmptyView(adapter?.data?.isEmpty() == true)
        AppMethodBeat.o(43707)
    }

    fun getListData(): MutableList<BackMusic>? {
        AppMethodBeat.i(43708)
        val v = adapter?.data
        AppMethodBeat.o(43708)
        return v
    }

    //找到歌单收藏列表中这首歌, 去除收藏状态
    fun clearFavorite(music: BackMusic) {
        AppMethodBeat.i(43709)
        // Only the first item whose musicId matches is changed. If none matches, the list is still
        // refreshed but nothing changes.
        adapter?.data?.firstOrNull { it.musicId == music.musicId }?.favorite = 0
        adapter?.notifyDataSetChanged()
        AppMethodBeat.o(43709)
    }

    fun setAdded(music: BackMusic) {
        AppMethodBeat.i(43710)
        adapter?.data?.firstOrNull { it.musicId == music.musicId }?.favorite = 1
        adapter?.notifyDataSetChanged()
        AppMethodBeat.o(43710)
    }

    fun clearSelection() {
        AppMethodBeat.i(43711)
        clearSelectedFlag()
        adapter?.notifyDataSetChanged()
        AppMethodBeat.o(43711)
    }

    private fun clearSelectedFlag() {
        AppMethodBeat.i(43712)
        // Only the first selected item is cleared, so if several are flagged the others stay
        // selected.
        adapter?.data?.firstOrNull { it.isSelected }?.isSelected = false
        AppMethodBeat.o(43712)
    }

    fun selectMusic(music: BackMusic) {
        AppMethodBeat.i(43713)
        clearSelectedFlag()
        // Clears the old selection first so that the old and new items are not both shown as
        // selected. If musicId matches nothing, the list ends up with no selection.
        adapter?.data?.firstOrNull { it.musicId == music.musicId }?.isSelected = true
        adapter?.notifyDataSetChanged()
        AppMethodBeat.o(43713)
    }

}
