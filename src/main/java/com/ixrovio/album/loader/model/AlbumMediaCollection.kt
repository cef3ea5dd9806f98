/*
 * Loads the media items of one album through a LoaderManager loader and passes them to a single
 * registered listener. After register or registerWithVideo, loadAlbum packs the album into a
 * Bundle and calls initLoader. That leads to onCreateLoader, which picks a photo or video loader
 * from the album's media type, and then to onLoadFinished, which reads the list back from
 * whichever loader finished. The activity is held weakly, so results that arrive after it is gone
 * are dropped.
 */
package com.ixrovio.album.loader.model

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.ixrovio.album.loader.entity.Album
import com.ixrovio.album.loader.entity.MediaItem
import com.ixrovio.album.loader.loader.AlbumMediaLoader
import com.ixrovio.album.loader.loader.AlbumMediaVideoLoader
import java.lang.ref.WeakReference

class AlbumMediaCollection : LoaderManager.LoaderCallbacks<Cursor> {
    private var contextRef: WeakReference<Context>? = null
    private var loaderManager: LoaderManager? = null
    private var callbacks: AlbumMediaCallbacks? = null
    private val loaderId = 2
    /**
     * Both activities use the same "args_album" literal to pass albums to each other.
     */
    val albumArgKey = "args_album"
    /**
     * Passed only to the video loader; it stays true unless registerWithVideo sets it.
     */
    private var videoEnabled = true
    /**
     * Overwritten on each onCreateLoader, so it holds the media type of the last loader created.
     */
    var mediaType = 0

    fun register(activity: FragmentActivity, callbacks: AlbumMediaCallbacks) {
        this.contextRef = WeakReference(activity)
        this.loaderManager = activity.supportLoaderManager
        this.callbacks = callbacks
    }

    fun registerWithVideo(activity: FragmentActivity, callbacks: AlbumMediaCallbacks, videoEnabled: Boolean) {
        this.contextRef = WeakReference(activity)
        this.loaderManager = activity.supportLoaderManager
        this.videoEnabled = videoEnabled
        this.callbacks = callbacks
    }

    fun loadAlbum(album: Album) {
        val args = Bundle()
        args.putParcelable(albumArgKey, album)
        // initLoader reuses an existing loader with this id, so these args only take effect when
        // no such loader exists yet.
        loaderManager?.initLoader(loaderId, args, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val album = args?.getParcelable<Album>(albumArgKey)
        // Requires the Bundle built by loadAlbum, holding an album whose media type is set.
        mediaType = album!!.mediaType!!
        // a positive media type selects the video loader
        return if (mediaType > 0) AlbumMediaVideoLoader.createLoader(
            contextRef?.get()!!, videoEnabled
        ) else AlbumMediaLoader.createLoader(
            contextRef?.get()!!, album
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        contextRef?.get() ?: return
        if (loader is AlbumMediaLoader) {
            callbacks?.onMediaLoaded(loader.getMediaItemList())
        } else if (loader is AlbumMediaVideoLoader) {
            callbacks?.onMediaLoaded(loader.getMediaItemList())
        } else {
            callbacks?.onMediaLoaded(arrayListOf<MediaItem>())
        }
    }

    fun unregister() {
        this.callbacks = null
        loaderManager?.destroyLoader(loaderId)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    interface AlbumMediaCallbacks {
        fun onMediaLoaded(mediaItems: List<MediaItem>)
    }
}
