/*
 * Loads the device's albums through a LoaderManager loader and hands the list to one registered
 * listener. register must run before startLoading, whose initLoader call leads to onCreateLoader
 * and then onLoadFinished; unregister drops the listener and destroys the loader. The activity is
 * held weakly, and a finished load is dropped once it is gone.
 */
package com.ixrovio.album.loader.model

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.ixrovio.album.loader.entity.Album
import com.ixrovio.album.loader.loader.AlbumLoader
import java.lang.ref.WeakReference

class AlbumCollection : LoaderManager.LoaderCallbacks<Cursor> {

    private var contextRef: WeakReference<Context>? = null
    private var loaderManager: LoaderManager? = null
    private var callbacks: AlbumCallbacks? = null
    private val loaderId = 1

    interface AlbumCallbacks {
        fun onAlbumsLoaded(albums: List<Album>)
    }

    fun register(activity: AppCompatActivity, callbacks: AlbumCallbacks) {
        this.contextRef = WeakReference(activity)
        this.loaderManager = activity.supportLoaderManager
        this.callbacks = callbacks
    }

    fun startLoading() {
        loaderManager?.initLoader(loaderId, null, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Requires register to have run and the activity to still be reachable.
        return AlbumLoader.createLoader(contextRef?.get()!!)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        contextRef?.get() ?: return
        if (loader is AlbumLoader) {
            // The list is read from the loader itself; the cursor passed in is not used.
            callbacks?.onAlbumsLoaded(loader.getAlbumList())
        } else {
            callbacks?.onAlbumsLoaded(arrayListOf())
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    fun unregister() {
        callbacks = null
        loaderManager?.destroyLoader(loaderId)
    }
}
