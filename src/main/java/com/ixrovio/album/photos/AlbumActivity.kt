/*
 * Lists albums from AlbumCollection. Tapping one returns it to the caller as a RESULT_OK Intent
 * extra under "args_album" and closes the screen with a slide-out animation. The collection is
 * registered in initData and unregistered in onDestroy, so its loader lasts only as long as this
 * screen.
 */
package com.ixrovio.album.photos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixrovio.album.R
import com.ixrovio.album.adapter.AlbumAdapter
import com.ixrovio.album.loader.entity.Album
import com.ixrovio.album.loader.model.AlbumCollection
import com.elralix.ui.base.BaseAppCompatActivity
import kotlinx.android.synthetic.main.album_activity_album.*

class AlbumActivity : BaseAppCompatActivity(), AlbumCollection.AlbumCallbacks {
    private lateinit var adapter: AlbumAdapter
    private lateinit var albums: ArrayList<Album>
    private val collection = AlbumCollection()

    override fun getLayoutId() = R.layout.album_activity_album

    override fun initData() {
        toolbar.apply {
            setNavigationIcon(R.drawable.album_ic_arrow_back)
            setNavigationOnClickListener { finishWithAnimation() }
        }
        albums = arrayListOf()
        adapter = AlbumAdapter(albums)
        rlvAlbumList.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val selected = adapter.data[position] as Album
            val data = Bundle()
            // AlbumMediaActivity reads this key in onActivityResult to show the chosen album's
            // fragment.
            data.putParcelable("args_album", selected)
            val result = Intent()
            result.putExtras(data)
            setResult(Activity.RESULT_OK, result)
            finishWithAnimation()
        }
        collection.register(this, this)
        collection.startLoading()
    }

    override fun onAlbumsLoaded(albums: List<Album>) {
        // An empty result leaves the albums already shown in place.
        if (albums.isEmpty()) {
            return
        }
        if (this.albums.isNotEmpty()) {
            this.albums.clear()
        }
        // The list passed to the adapter's constructor is refilled in place, and
        // notifyDataSetChanged then redraws it.
        this.albums.addAll(albums)
        adapter.notifyDataSetChanged()
    }

    private fun finishWithAnimation() {
        finish()
        overridePendingTransition(
            R.anim.album_activity_hold,
            R.anim.album_activity_out_to_left
        )
    }

    override fun onDestroy() {
        // Clears the listener and destroys the loader, so no later load result reaches this
        // activity.
        collection.unregister()
        super.onDestroy()
    }
}
