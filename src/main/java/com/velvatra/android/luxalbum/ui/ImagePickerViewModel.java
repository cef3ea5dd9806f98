package com.velvatra.android.luxalbum.ui;

import android.app.Application;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.content.CursorLoader;

import com.elralix.ui.viewmodel.RxViewModel;
import com.velvatra.android.luxalbum.collection.AlbumLoader;
import com.velvatra.android.luxalbum.collection.AlbumMediaLoader;
import com.velvatra.android.luxalbum.helper.MimeType;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.manager.CursorManager;
import com.velvatra.android.luxalbum.model.Album;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The picker's data: the album list, and the image and video cursors of the album shown.
 * loadAlbums reads the folders and then the media of the current album (the first one when
 * none is chosen yet); selectAlbum switches the media to another album.
 */
public class ImagePickerViewModel extends RxViewModel {

    public final MutableLiveData<List<Album>> albums = new MutableLiveData<>();
    /** Images (the spec's mime types) of the current album. */
    public final MutableLiveData<Cursor> cursorData = new MutableLiveData<>();
    /** Videos of the current album, for the video tab. */
    public final MutableLiveData<Cursor> mediaCursor = new MutableLiveData<>();

    public ImagePickerViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadAlbums() {
        SelectionSpec spec = SelectionSpec.getInstance();
        // Loaders are made on the calling (main) thread, as their content observer takes its looper; they query on io.
        CursorLoader loader = AlbumLoader.newInstance(getApplication(), spec.videoOnly);
        addDisposable(Observable.fromCallable(() -> queryAlbums(loader))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    albums.setValue(list);
                    Album current = spec.currentAlbum != null ? spec.currentAlbum : (list.isEmpty() ? null : list.get(0));
                    if (current != null) {
                        selectAlbum(current);
                    }
                }, Throwable::printStackTrace));
    }

    public void selectAlbum(Album album) {
        SelectionSpec spec = SelectionSpec.getInstance();
        CursorLoader imageLoader = AlbumMediaLoader.newInstance(getApplication(), album, spec.capture, spec.mimeTypeSet);
        CursorLoader videoLoader = AlbumMediaLoader.newInstance(getApplication(), album, false, MimeType.ofVideo());
        addDisposable(Observable.fromCallable(() -> {
                    Cursor images = imageLoader.loadInBackground();
                    Cursor videos = videoLoader.loadInBackground();
                    CursorManager.getInstance().putCursor(album, images, CursorManager.MEDIA_TYPE_IMAGE);
                    CursorManager.getInstance().putCursor(album, videos, CursorManager.MEDIA_TYPE_VIDEO);
                    return new Cursor[]{images, videos};
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cursors -> {
                    cursorData.setValue(cursors[0]);
                    mediaCursor.setValue(cursors[1]);
                }, Throwable::printStackTrace));
    }

    private List<Album> queryAlbums(CursorLoader loader) {
        List<Album> list = new ArrayList<>();
        Cursor cursor = loader.loadInBackground();
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            list.add(Album.valueOf(cursor));
        }
        cursor.close();
        return list;
    }
}
