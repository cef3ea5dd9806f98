/*
 * Loads an album's media cursor and hands it to observers through cursorLiveData.
 */
package com.velvatra.android.luxalbum.ui.preview;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.viewmodel.RxViewModel;
import com.velvatra.android.luxalbum.collection.AlbumMediaLoader;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.model.Album;

public class PreviewViewModel extends RxViewModel {

    public MutableLiveData<Cursor> cursorLiveData;

    public PreviewViewModel(Application application) {
        super(application);
        AppMethodBeat.i(5758);
        cursorLiveData = new MutableLiveData<>();
        AppMethodBeat.o(5758);
    }


    /**
     * 加载相册数据
     */
    public void loadAlbum(Album album) {
        AppMethodBeat.i(5761);
        // The loader runs on the calling thread and postValue delivers the result on the main
        // thread, so this can be called off the main thread; a null cursor is not posted and
        // observers see no change.
        Cursor cursor = AlbumMediaLoader.newInstance(getApplication(), album, false, SelectionSpec.getInstance().mimeTypeSet).loadInBackground();
        if (cursor != null) {
            cursorLiveData.postValue(cursor);
        }
        AppMethodBeat.o(5761);
    }

}
