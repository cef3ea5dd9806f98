/*
 * Shows one album's media as a three-column grid and lets the user pick images into a shared
 * selection. initData builds the grid, attaches the click handlers, registers with
 * AlbumMediaCollection and starts the load, which calls back into onMediaLoaded. Selection state
 * lives in the ImageSelectedCollection singleton, so picks made in one album are marked again when
 * another album loads. Each selection change recomputes which items can still be picked, redraws
 * the grid and asks AlbumMediaActivity to update its buttons.
 */
package com.ixrovio.album.photos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.album.AlbumMediaNavigator
import com.ixrovio.album.R
import com.ixrovio.album.adapter.AlbumImageAdapter
import com.ixrovio.album.loader.entity.Album
import com.ixrovio.album.loader.entity.MediaItem
import com.ixrovio.album.loader.model.AlbumMediaCollection
import com.ixrovio.album.model.ImageSelectedCollection
import com.ixrovio.album.util.MediaGridInset
import com.elralix.ui.base.BaseFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.velvatra.tracker.annotation.PageId
import kotlinx.android.synthetic.main.album_fragment_album_media.*

@PageId(name = "f259b0bf-71e0-4f2d-828e-14dcd85aab01")
class AlbumMediaFragment : BaseFragment(), AlbumMediaCollection.AlbumMediaCallbacks {

    private val mediaCollection = AlbumMediaCollection()
    // Backing list handed to the adapter, which is refilled in place by onMediaLoaded so the
    // adapter keeps the same reference.
    private val mediaItems = ArrayList<MediaItem>()
    private var imageAdapter: AlbumImageAdapter? = null

    /** 当前已选的图片 */
    private lateinit var selectedCollection: ImageSelectedCollection

    private val childClickListener = BaseQuickAdapter.OnItemChildClickListener { baseAdapter, view, position ->
        AppMethodBeat.i(33546)
        // Only taps on the view with id rlItemPhoto toggle selection; other child views are
        // ignored.
        if (view.id == R.id.rlItemPhoto) {
            val item = baseAdapter.data[position] as MediaItem
            if (item.isSelected) {
                item.isSelected = false
                selectedCollection.removeSelected(item)
                // The count falls by one but the numbers of the items still selected stay as they
                // were.
                item.number = 0
            } else {
                // At the limit the toast is shown and the handler returns before any state or
                // redraw changes.
                if (selectedCollection.getSelectedCount() == selectedCollection.maxCount) {
                    Toast.makeText(
                        context,
                        "最多只能选择${selectedCollection.maxCount}张图",
                        Toast.LENGTH_SHORT
                    ).show()
                    AppMethodBeat.o(33546)
                    return@OnItemChildClickListener
                }
                item.isSelected = true
                selectedCollection.addSelected(item)
                // The new item's number is its place in the selection, for example 3 when it is
                // the third item picked.
                item.number = selectedCollection.getSelectedCount()
            }
            // With maxCount 3 and 3 now selected, every unselected item is marked not optional;
            // removing one clears the mark on all items.
            applyOptionalState(selectedCollection.isFull())
            imageAdapter?.notifyDataSetChanged()
            updateActivityState()
        }
        AppMethodBeat.o(33546)
    }

    override fun getLayoutId(): Int {
        return R.layout.album_fragment_album_media
    }

    override fun initData() {
        AppMethodBeat.i(33548)
        val args = arguments
        val album: Album? = args?.getParcelable(ARGS_ALBUM)
        // The same singleton is read by the item click handler and by the activity, so they all
        // see one selection.
        selectedCollection = ImageSelectedCollection.getInstance()
        val spanCount = 3
        val spacing = resources.getDimensionPixelSize(R.dimen.margin_four)
        rlvAlbumMedia.addItemDecoration(MediaGridInset(spanCount, spacing, true))
        rlvAlbumMedia.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        imageAdapter = AlbumImageAdapter(mediaItems, selectedCollection.singleChoice, activity)
        rlvAlbumMedia.adapter = imageAdapter
        imageAdapter?.setOnItemChildClickListener(childClickListener)
        imageAdapter?.setOnItemClickListener { baseAdapter, view, position ->
            AppMethodBeat.i(33547)
            if (ImageSelectedCollection.getInstance().singleChoice) {
                AlbumMediaNavigator.openPreview(activity!!, position, false)
            } else {
                // Assumes the host is AlbumMediaActivity; any other host makes this cast throw.
                val albumMediaActivity = activity as AlbumMediaActivity
                val item = baseAdapter.data[position] as MediaItem
                val intent = Intent()
                intent.putExtra("extra_result_selection_path", item.filePath)
                albumMediaActivity.setResult(Activity.RESULT_OK, intent)
                albumMediaActivity.finish()
            }
            AppMethodBeat.o(33547)
        }
        // Registering first lets the load's result reach onMediaLoaded; album!! throws if
        // newInstance was not used to supply the argument.
        mediaCollection.register(activity!!, this)
        mediaCollection.loadAlbum(album!!)
        AppMethodBeat.o(33548)
    }

    companion object {
        const val ARGS_ALBUM = "args_album"

        /**
         * Puts the album into the arguments that initData reads back under ARGS_ALBUM.
         */
        fun newInstance(album: Album): AlbumMediaFragment {
            AppMethodBeat.i(33545)
            val args = Bundle()
            args.putParcelable(ARGS_ALBUM, album)
            val fragment = AlbumMediaFragment()
            fragment.arguments = args
            AppMethodBeat.o(33545)
            return fragment
        }
    }

    private fun applyOptionalState(limitReached: Boolean) {
        AppMethodBeat.i(33549)
        if (limitReached) {
            for (mediaItem in mediaItems) {
                // Selected items stay clickable so they can be deselected; all others are blocked.
                mediaItem.isNotOptional = !mediaItem.isSelected
            }
        } else {
            for (mediaItem in mediaItems) {
                mediaItem.isNotOptional = false
            }
        }
        AppMethodBeat.o(33549)
    }

    override fun onMediaLoaded(allImage: List<MediaItem>) {
        AppMethodBeat.i(33550)
        // An empty result keeps whatever was shown before.
        if (allImage.isEmpty()) {
            AppMethodBeat.o(33550)
            return
        }
        if (mediaItems.isNotEmpty()) {
            mediaItems.clear()
        }
        // Marks are restored on the new items before they enter mediaItems, so the first redraw
        // already shows them.
        restoreSelection(allImage)
        mediaItems.addAll(allImage)
        applyOptionalState(selectedCollection.isFull())
        imageAdapter?.notifyDataSetChanged()
        // The selection is handed the list only after it has been filled.
        selectedCollection.setSourceItems(mediaItems)
        refreshSelection()
        AppMethodBeat.o(33550)
    }

    /** 回显选中的数据 */
    private fun restoreSelection(result: List<MediaItem>) {
        AppMethodBeat.i(33551)
        val selectedItems = selectedCollection.getSelectedItems()
        if (selectedItems.isEmpty()) {
            AppMethodBeat.o(33551)
            return
        }
        for (item in result) {
            for (bundle in selectedItems) {
                // Items are matched by file path rather than by object, since a reload produces
                // new MediaItem objects.
                if (TextUtils.equals(item.filePath, bundle.filePath)) {
                    item.isSelected = true
                    item.number = bundle.number
                }
            }
        }
        AppMethodBeat.o(33551)
    }

    private fun updateActivityState() {
        AppMethodBeat.i(33552)
        val mediaActivity = activity as AlbumMediaActivity
        mediaActivity.updateButtonStates()
        AppMethodBeat.o(33552)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(33553)
        // Stops load callbacks once the views they would update are gone.
        mediaCollection.unregister()
        super.onDestroyView()
        AppMethodBeat.o(33553)
    }

    // Redraws the grid and refreshes the activity's buttons; onMediaLoaded calls it after each
    // load.
    fun refreshSelection() {
        AppMethodBeat.i(33554)
        imageAdapter?.notifyDataSetChanged()
        updateActivityState()
        AppMethodBeat.o(33554)
    }
}
