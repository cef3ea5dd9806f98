/*
 * Hosts AlbumMediaFragment and a bottom bar on the "/image/albummedia" route. The selection lives
 * in the shared ImageSelectedCollection singleton, and the buttons read their state from it. The
 * album and preview screens are opened through AlbumMediaNavigator and report back in
 * onActivityResult, which swaps in a fragment for a new album, finishes, or refreshes the
 * fragment. Finishing either opens the publish screen or returns the selected file paths to the
 * caller.
 */
package com.ixrovio.album.photos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.album.AlbumMediaNavigator
import com.ixrovio.album.R
import com.ixrovio.album.loader.entity.Album
import com.ixrovio.album.model.ImageSelectedCollection
import com.elralix.ui.base.BaseAppCompatActivity
import com.elralix.ui.util.ActivityUtils
import com.velvatra.tracker.YppTracker
import kotlinx.android.synthetic.main.album_activity_album_media.*

@Route(path = "/image/albummedia")
class AlbumMediaActivity : BaseAppCompatActivity() {
    private lateinit var mediaFragment: AlbumMediaFragment
    override fun getLayoutId(): Int = R.layout.album_activity_album_media

    override fun initData() {
        showBottomBar()
        invokeOnClickListeners()
        // Starts with a default Album until the user picks one on the album screen.
        showAlbumFragment(Album())
    }

    private fun showBottomBar() {
        rlBottom.visibility =
            if (ImageSelectedCollection.getInstance().singleChoice) View.VISIBLE else View.GONE
    }

    private fun showAlbumFragment(album: Album) {
        mediaFragment = AlbumMediaFragment.newInstance(album)
        ActivityUtils.replaceFragment(supportFragmentManager, mediaFragment, R.id.ffAlbumMedia)
    }

    private fun invokeOnClickListeners() {
        tvCancel.setOnClickListener {
            YppTracker.trackEvent("ElementId-E638B3F4", null)
            closeWithAnimation()
        }
        tvAlbum.setOnClickListener { AlbumMediaNavigator.openAlbum(this) }
        tvPreview.setOnClickListener { AlbumMediaNavigator.openPreview(this, 0, true) }
        tvApply.setOnClickListener { finishWithSelection() }
    }

    // Preview and apply are enabled only when at least one item is selected. The apply label
    // depends on sendMode: in send mode with 3 selected it uses the send-count string with 3.
    // Otherwise, with 3 selected and a maxCount of 9, it uses the select-count string with 3 and
    // 9. With nothing selected, each mode falls back to its plain label.
    fun updateButtonStates() {
        val collection = ImageSelectedCollection.getInstance()
        val selected = collection.getSelectedItems()
        tvPreview.isEnabled = selected.isNotEmpty()
        tvApply.isEnabled = selected.isNotEmpty()
        tvApply.text = if (ImageSelectedCollection.getInstance().sendMode) {
            if (selected.isEmpty()) {
                getString(R.string.album_send_text)
            } else {
                getString(R.string.album_send_image_count_text, selected.size)
            }
        } else {
            if (selected.isEmpty()) {
                getString(R.string.album_complete_text)
            } else {
                getString(
                    R.string.album_select_image_count_text,
                    selected.size,
                    ImageSelectedCollection.getInstance().maxCount
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AlbumMediaNavigator.getAlbumRequestCode()) {
            // Missing data or a missing album keeps the current fragment.
            val bundle = data ?: return
            val album = bundle.getParcelableExtra<Album>("args_album") ?: return
            showAlbumFragment(album)
        } else if (requestCode == AlbumMediaNavigator.getPreviewRequestCode()) {
            val previewResult = data?.getBooleanExtra("APPLY_IMAGE", false)
            // Only an explicit true APPLY_IMAGE finishes the screen. A false, absent or null
            // result refreshes the fragment so it re-reads the shared selection.
            if (previewResult != null && previewResult) {
                finishWithSelection()
            } else {
                mediaFragment.refreshSelection()
            }
        }
    }

    private fun finishWithSelection() {
        // With showCamera set, no result is returned; the publish route opens instead, with the
        // topicId extra, which is 0 when absent.
        if (ImageSelectedCollection.getInstance().showCamera) {
            val topicId = intent.getLongExtra("topicId", 0L)
            ARouter.getInstance()
                .build("/moments/publishImage")
                .withLong("topicId", topicId)
                .navigation()
        } else {
            val bundle = Bundle()
            val result = collectSelectedPaths()
            bundle.putStringArrayList("extra_result_selection_path", result)
            val data = Intent()
            data.putExtras(bundle)
            setResult(Activity.RESULT_OK, data)
        }
        closeWithAnimation()
        YppTracker.trackEvent("ElementId-5GGF95D7", null)
    }

    private fun collectSelectedPaths(): ArrayList<String> {
        val result = arrayListOf<String>()
        val collection = ImageSelectedCollection.getInstance()
        val items = collection.getSelectedItems()
        // Items without a file path are skipped, so the list can be shorter than the selection.
        items.forEach { it.filePath?.let(result::add) }
        return result
    }

    private fun closeWithAnimation() {
        finish()
        // Called right after finish so the closing transition uses these animations.
        overridePendingTransition(
            R.anim.album_activity_hold,
            R.anim.album_activity_up_close
        )
    }
}
