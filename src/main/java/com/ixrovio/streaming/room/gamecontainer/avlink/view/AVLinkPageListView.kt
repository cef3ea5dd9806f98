/*
 * Inflates a list page into this frame and fills its RecyclerView with invite recommendations,
 * showing an empty placeholder instead when there are none. showRecommendations builds a fresh
 * adapter on every call, binds it to the list and hands it the click listener. getCachedView
 * memoizes findViewById results by id until clearCache empties the map.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkRecommend
import com.ixrovio.streaming.room.gamecontainer.avlink.AVLinkPKGameAdapter

/**
 * 连麦邀请
 *
 */
class AVLinkPageListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface OnInviteListener {
        fun onInvite(avLinkRecommend: AVLinkRecommend)
    }

    var onInviteListener: OnInviteListener? = null
    var adapter : AVLinkPKGameAdapter? = null
    private var emptyView: LinearLayout? = null
    private var recyclerView: RecyclerView? = null

    init {
        AppMethodBeat.i(40821)
        LayoutInflater.from(context).inflate(R.layout.stm_dialog_av_link_pk_game_listpage, this)
        // Set after inflation so the page asks for its parent's full width and height; a parent
        // that adds this view with its own params would replace these.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        emptyView = findViewById(R.id.listNone)
        recyclerView = findViewById(R.id.list)
        AppMethodBeat.o(40821)
    }

    fun showRecommendations(recommendations: List<AVLinkRecommend>?, listener: AVLinkPKGameAdapter.InviteClickListener) {
        AppMethodBeat.i(40820)
        // A null list and an empty list are handled alike: the placeholder is shown and the list
        // is removed from layout.
        if (recommendations.isNullOrEmpty()) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }

        // A new adapter is created even for a null or empty list, so the previous adapter and its
        // listener are dropped and the public adapter field always refers to the latest one.
        adapter = AVLinkPKGameAdapter(recommendations)
        adapter!!.bindToRecyclerView(recyclerView)
        recyclerView?.adapter = adapter
        // The listener is set on each new adapter, so callers must pass it on every call.
        adapter!!.inviteClickListener = listener
        AppMethodBeat.o(40820)
    }

     /**
      * Created on first lookup; a null result is stored too, but because the lookup checks for
      * null, that id is searched again on the next call.
      */
     private var viewCache: HashMap<Int, View?>? = null

    fun getCachedView(resId: Int): View? {
        AppMethodBeat.i(40822)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            view = this.findViewById(resId)
            viewCache!![resId] = view
        }
        AppMethodBeat.o(40822)
        return view
    }

    /**
     * Empties the map but keeps it; the next getCachedView calls findViewById again, so call this
     * if the children change to avoid returning stale views.
     */
    fun clearCache() {
        AppMethodBeat.i(40823)
        viewCache?.clear()
        AppMethodBeat.o(40823)
    }
}
