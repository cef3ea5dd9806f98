/*
 * Lists the ambient effects of the shared MixAmbientPlayer in a grid and plays one when it is
 * tapped. A tap calls playAmbient, and a load result of 0 marks that item selected, clears the
 * previous one and posts a PLayRunnable that clears the highlight again 2 seconds later. A failed
 * load is retried once before a toast asks the user to tap again. selectedIndex and the handler
 * are the shared state, and onDestroyView cancels pending runnables and clears the current item's
 * flag.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter

import android.app.Application
import android.os.Handler

import androidx.recyclerview.widget.RecyclerView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.Ambient
import com.ixrovio.streaming.room.soundcontainer.mixture.mixplayer.MixAmbientPlayer
import com.mivomex.common.toastview.ToastUtil
import com.elralix.ui.base.BaseFragment
import com.elralix.ui.recycleview.GridItemDecoration
import com.velvatra.util.base.ScreenUtil

class MusicEffectFragment : BaseFragment() {
    private var ambientList: MutableList<Ambient>? = null
    private var mixPlayer: MixAmbientPlayer? = null
    private var adapter: EffectsChoiceAdapterNew? = null
    private var selectedIndex = -1
    private var handler: Handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.stream_music_effect_list
    }

    override fun initData() {
        AppMethodBeat.i(43953);
        mixPlayer = context?. let {
            MixAmbientPlayer.getInstance(it.applicationContext as Application)
        }
        // When the player or its ambients is null, no adapter is created, but the item decoration
        // below is still added.
        ambientList = mixPlayer?.ambients?.toMutableList()
        ambientList?. let {
            adapter = EffectsChoiceAdapterNew(it)
            adapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

            adapter?.setOnItemClickListener { _, _, i ->
                playAmbient(i, 0)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            GridItemDecoration.Builder(requireView().findViewById<RecyclerView>(R.id.recyclerView).context)
                .setHorizontalSpacing(ScreenUtil.dp2px(8f))
                .setVerticalSpacing(ScreenUtil.dp2px(8f))
                .setIncludeEdge(true)
                .build()
        )
        AppMethodBeat.o(43953);
    }

    fun playAmbient(position: Int, retryCount: Int) {
        AppMethodBeat.i(43955);
        mixPlayer?.startAmbient(position, object :MixAmbientPlayer.LoadInterface{
            override fun onLoadResult(result: Int) {
                AppMethodBeat.i(43947);
                //0 表示加载成功
                if (result == 0) {
                    // -1 means nothing has been selected yet, so there is no earlier highlight to
                    // clear.
                    if (selectedIndex != -1) {
                        ambientList?.get(selectedIndex)?.isSelect = false
                    }
                    selectedIndex = position
                    ambientList?.get(position)?.isSelect = true
                    adapter?.notifyDataSetChanged()
                    // Only the latest successful tap keeps a timer: tapping item 3 and then item 5
                    // within 2 seconds leaves only item 5's runnable.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed(
                        PLayRunnable(
                            position,
                            ambientList,
                            adapter
                        ), 2000
                    )
                } else {
                    // A click starts with retryCount 0, so a first failure retries with 1 and a
                    // second failure shows the toast.
                    if (retryCount == 0) {
                        playAmbient(position, retryCount + 1)
                    } else {
                        ToastUtil.showToast("播放失败，请再次点击")
                    }
                }
                AppMethodBeat.o(43947);
            }
        })
        AppMethodBeat.o(43955);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(43959);
        handler.removeCallbacksAndMessages(null)
        // getOrNull lets a selectedIndex of -1 pass without an exception.
        ambientList?.getOrNull(selectedIndex)?.isSelect = false
        super.onDestroyView()
        AppMethodBeat.o(43959);
    }

    /**
     * Holds the list and adapter it was given when posted, and clears the highlight of one
     * position when it runs.
     */
    class PLayRunnable(
        val position: Int,
        private val ambients: MutableList<Ambient>?,
        private val adapter: EffectsChoiceAdapterNew?
    ) : Runnable {
        override fun run() {
            AppMethodBeat.i(43940);
            // The item is cleared and the grid redrawn only if it is still marked selected.
            if (ambients?.get(position)?.isSelect!!) {
                ambients[position].isSelect = false
                adapter?.notifyDataSetChanged()
            }
            AppMethodBeat.o(43940);
        }
    }
}
