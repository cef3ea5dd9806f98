/*
 * Shows the device's videos in a three-column grid, loads them through AlbumMediaCollection and
 * hands a tapped video to PreviewVideoActivity. initData reads the isNotResult flag, wires the
 * cancel button and sets up the list; setupRecyclerView registers this activity as the
 * collection's callback before calling loadAlbum, and onMediaLoaded fills the adapter. When the
 * preview returns OK with VIDEO_PARAMS, the flag decides whether the params go on to the
 * publish-video route or back to the caller as this activity's result. Either way the page then
 * closes through exitPage, and onDestroy unregisters the collection.
 */
package com.ixrovio.album.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.album.R
import com.ixrovio.album.adapter.VideoAdapter
import com.ixrovio.album.data.AlbumVideoParams
import com.ixrovio.album.loader.entity.Album
import com.ixrovio.album.loader.entity.MediaItem
import com.ixrovio.album.loader.model.AlbumMediaCollection
import com.ixrovio.album.util.MediaGridInset
import com.ixrovio.album.util.generateWH
import com.elralix.ui.base.BaseAppCompatActivity
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import kotlinx.android.synthetic.main.album_activity_video_select.*

@PageId(name = "91142682-a71b-44c8-95ff-7de9440039f7")
class AlbumVideoActivity : BaseAppCompatActivity(), AlbumMediaCollection.AlbumMediaCallbacks {

    // Assigned in setupRecyclerView before the collection is registered, so onMediaLoaded finds it
    // set.
    private lateinit var mVideoAdapter: VideoAdapter
    // When true, a previewed video is forwarded to the publish-video route instead of being
    // returned to the caller; it comes from the isNotResult extra and is false when that extra is
    // absent.
    private var notResult = false
    private val mediaCollection = AlbumMediaCollection()

    override fun getLayoutId() = R.layout.album_activity_video_select

    override fun initData() {
        AppMethodBeat.i(33569);
        notResult = intent.getBooleanExtra("isNotResult", false)
        tvCancel.setOnClickListener {
            AppMethodBeat.i(33568);
            exitPage()
            AutoTrackerHelper.trackViewSelected(it);
            AppMethodBeat.o(33568);
        }
        setupRecyclerView()
        AppMethodBeat.o(33569);
    }

    @SuppressLint("WrongConstant")
    private fun setupRecyclerView() {
        AppMethodBeat.i(33570);
        val padding = resources.getDimensionPixelSize(R.dimen.margin_four)
        rlvVideoList.addItemDecoration(MediaGridInset(3, padding, true));
        rlvVideoList.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        // Starts with no data; rows appear only once onMediaLoaded replaces them.
        mVideoAdapter = VideoAdapter(null)
        rlvVideoList.adapter = mVideoAdapter

        mVideoAdapter.setOnItemClickListener { adapter, _, position ->
            AppMethodBeat.i(33567);
            // The cast holds for lists put in by onMediaLoaded, the only place this page replaces
            // the adapter's data.
            val item = adapter.data[position] as MediaItem
            // Width and height are read from the file only for the tapped item, right before it is
            // passed to the preview.
            item.generateWH()
            PreviewVideoActivity.start(this, item)
            AppMethodBeat.o(33567);
        }

        val album = Album();
        album.mediaType = 1
        // Registering comes before loadAlbum so the load has a callback to report to in
        // onMediaLoaded.
        mediaCollection.registerWithVideo(this, this, false)
        mediaCollection.loadAlbum(album)
        AppMethodBeat.o(33570);
    }

    override fun onMediaLoaded(allImage: List<MediaItem>) {
        AppMethodBeat.i(33571);
        // An empty result is ignored, so the grid keeps whatever it showed rather than being
        // cleared; the early return still closes the AppMethodBeat pair.
        if (allImage.isEmpty()){
            AppMethodBeat.o(33571);
            return
        }
        mVideoAdapter.replaceData(allImage)
        AppMethodBeat.o(33571);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(33572);
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for PreviewVideoActivity.requestCode is handled; anything else
        // leaves this page open.
        if (resultCode == Activity.RESULT_OK && requestCode == PreviewVideoActivity.requestCode) {
            // The preview returns its AlbumVideoParams under the VIDEO_PARAMS key, and the same
            // key is used on both outgoing paths below.
            val albumVideoParams = data!!.getSerializableExtra("VIDEO_PARAMS") as AlbumVideoParams;
            if (notResult) {
                val bundle = Bundle()
                bundle.putSerializable("VIDEO_PARAMS", albumVideoParams)
                // Passes on the topicId extra this activity was started with, or 0 when it was
                // absent.
                bundle.putLong("topicId", intent.getLongExtra("topicId", 0L))
                ARouter.getInstance().build("/moments/publishVideo").with(bundle).navigation()
            } else {
                // This local shadows the activity's own intent property; it only carries the
                // params back as the result.
                val intent = Intent()
                intent.putExtra("VIDEO_PARAMS", albumVideoParams)
                setResult(Activity.RESULT_OK, intent)
            }
            // Both branches end by closing this page.
            exitPage()
        }
        AppMethodBeat.o(33572);
    }

    override fun onDestroy() {
        AppMethodBeat.i(33573);
        // Pairs with registerWithVideo in setupRecyclerView and runs before the activity is torn
        // down.
        mediaCollection.unregister()
        super.onDestroy()
        AppMethodBeat.o(33573);
    }

    private fun exitPage() {
        AppMethodBeat.i(33574);
        YppTracker.trackEvent("ElementId-373FG984", null)
        finish()
        // Called right after finish() so the close uses the album hold and up-close animations
        // instead of the default transition.
        overridePendingTransition(R.anim.album_activity_hold, R.anim.album_activity_up_close)
        AppMethodBeat.o(33574);
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
