/*
 * Launches an image or video picker screen, or the system camera, and turns the returned Intent
 * into a value on an AsyncCallback that the caller gets back at once. Each picker method prefers
 * an added Fragment and falls back to the Activity, sets picker options through ImagePicker's
 * chain, and starts ImagePickerActivity with one shared request code. The result lambda then
 * parses the extras into an AlbumItem, a list of them or a VideoItem. Camera capture and album
 * loading first ask for a permission and go on only in its callback. Album loading reads
 * MediaStore cursors on an io thread and sets the SelectionSpec singleton's queryAllMedia flag
 * only for that query.
 */
package com.velvatra.android.luxalbum.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.collection.AlbumLoader;
import com.velvatra.android.luxalbum.collection.AlbumMediaLoader;
import com.velvatra.android.luxalbum.model.Album;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.ui.ImagePickerActivity;
import com.velvatra.android.luxalbum.utils.MediaStoreCompat;
import com.velvatra.android.luxalbum.utils.Utils;
import com.velvatra.android.luxalbum.video.VideoItem;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.permission.YppPermission;
import com.velvatra.util.base.ListUtils;
import com.velvatra.util.base.activityresult.ActivityResultUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

public class LuxAlbumManager {
    /**
     * Used for every launch here, camera capture included; each result handler treats any other
     * request code as "No Result".
     */
    private static final int REQUEST_CODE_IMAGE_PICKER = 1005;

    /**
     * Returns at once; the chosen item or an error arrives later on the callback. A null config
     * falls back to the Builder defaults in pickSingleImageInternal.
     */
    public static AsyncCallback<AlbumItem> pickImage(Activity activity, LuxAlbumConfig config) {
        AppMethodBeat.i(3254);
        AsyncCallback<AlbumItem> asyncCallback = pickSingleImageInternal(activity, null, config);
        AppMethodBeat.o(3254);
        return asyncCallback;
    }

    public static AsyncCallback<AlbumItem> pickImage(Fragment fragment, LuxAlbumConfig config) {
        AppMethodBeat.i(3255);
        AsyncCallback<AlbumItem> asyncCallback = pickSingleImageInternal(null, fragment, config);
        AppMethodBeat.o(3255);
        return asyncCallback;
    }

    public static AsyncCallback<List<AlbumItem>> pickImages(Activity activity, int maxSelect, LuxAlbumConfig config) {
        AppMethodBeat.i(3257);
        AsyncCallback<List<AlbumItem>> asyncCallback = pickImagesInternal(activity, null, maxSelect, config);
        AppMethodBeat.o(3257);
        return asyncCallback;
    }

    public static AsyncCallback<List<AlbumItem>> pickImages(Fragment fragment, int maxSelect, LuxAlbumConfig config) {
        AppMethodBeat.i(3258);
        AsyncCallback<List<AlbumItem>> asyncCallback = pickImagesInternal(null, fragment, maxSelect, config);
        AppMethodBeat.o(3258);
        return asyncCallback;
    }

    /**
     * Opens the picker for up to maxSelect images and completes the callback with the chosen list.
     * A null, finishing or destroyed Activity, with no added Fragment, fails the callback at once
     * and nothing is launched; the matching AppMethodBeat.o call is still made before that early
     * return.
     */
    private static AsyncCallback<List<AlbumItem>> pickImagesInternal(Activity activity, Fragment fragment, int maxSelect, LuxAlbumConfig config) {
        AppMethodBeat.i(3259);
        final AsyncCallback<List<AlbumItem>> asyncCallback = new AsyncCallback<>();
        if (config == null) {
            config = new LuxAlbumConfig.Builder().build();
        }
        ImagePicker chooseBuilder;
        ActivityResultUtil resultUtil;
        // isAdded is checked so a detached Fragment drops through to the Activity path instead of
        // being used to launch.
        if (fragment != null && fragment.isAdded()) {
            chooseBuilder = ImagePicker.fromFragment(fragment);
            resultUtil = ActivityResultUtil.fromFragment(fragment);
        } else {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                asyncCallback.setError(new RuntimeException("Activity or Fragment is not alive"));
                AppMethodBeat.o(3259);
                return asyncCallback;
            }
            chooseBuilder = ImagePicker.fromActivity(activity);
            resultUtil = ActivityResultUtil.fromActivity(activity);
        }
        // Clamps to at least one: maxSelect 0 or -3 becomes 1, and the result handler then reads
        // the single-item list extra rather than the bundle.
        int selectMax = Math.max(1, maxSelect);
        // The mime set takes GIFs only when isShowGif is set; the count, crop, rotate and camera
        // switches come straight from the config.
        chooseBuilder
                .createSelectionCreator(config.isShowGif ? MimeType.ofImageIncludeGif() : MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .spanCount(4)
                .countable(config.isCountable)
                .showGif(config.isShowGif)
                .maxSelectable(selectMax)
                .cropRatio(config.cropRatio)
                .cropMode(config.isCrop ? SelectionSpec.MODE_CROP : SelectionSpec.MODE_NO_CROP)
                .rotatable(config.isRotate)
                .capture(config.isUseCamera);
        // The lambda captures selectMax so the handler reads the Intent in the same shape the
        // picker was opened with.
        resultUtil.startForResult(
                ImagePickerActivity.class,
                REQUEST_CODE_IMAGE_PICKER,
                (requestCode, resultCode, data) -> handleMultiImageResult(selectMax, asyncCallback, requestCode, resultCode, data)
        );
        AppMethodBeat.o(3259);
        return asyncCallback;
    }

    /**
     * Every path ends in either setResult or setError on the callback. Only request code 1005 with
     * result code 0x79 and a non-null Intent counts as a result; anything else, a cancel included,
     * becomes "No Result".
     */
    private static void handleMultiImageResult(int selectMax, AsyncCallback<List<AlbumItem>> asyncCallback,
                                               int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(3309);
        if (requestCode == REQUEST_CODE_IMAGE_PICKER && resultCode == 0x79 && data != null) {
            try {
                if (selectMax == 1) {
                    // a single selection comes back as a list extra instead of a bundle
                    ArrayList<Parcelable> selectedList = data.getParcelableArrayListExtra("extra_result_bundle");
                    // isValidIndex covers both a missing extra and an empty list; the first
                    // element must also be an AlbumItem, or the call fails as empty.
                    if (ListUtils.isValidIndex(selectedList, 0)) {
                        Parcelable selected = selectedList.get(0);
                        if (selected instanceof AlbumItem) {
                            AlbumItem selectedItem = (AlbumItem) selected;
                            List<AlbumItem> items = new ArrayList<>();
                            items.add(selectedItem);
                            asyncCallback.setResult(items);
                        } else {
                            asyncCallback.setError(new RuntimeException("Result is Empty"));
                        }
                    } else {
                        asyncCallback.setError(new RuntimeException("Result is Empty"));
                    }
                } else {
                    // With more than one selectable item the list sits under key state_selection
                    // inside a Bundle stored under the same extra key.
                    Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
                    if (resultBundle != null) {
                        ArrayList<AlbumItem> selectedList = resultBundle.getParcelableArrayList("state_selection");
                        // A missing or empty list is an error, so a success always carries at
                        // least one item.
                        if (!ListUtils.isEmpty(selectedList)) {
                            asyncCallback.setResult(selectedList);
                        } else {
                            asyncCallback.setError(new RuntimeException("Result is Empty"));
                        }
                    } else {
                        asyncCallback.setError(new RuntimeException("Result is Empty"));
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the extras goes to the callback instead of escaping
                // the result listener.
                asyncCallback.setError(e);
            }
        } else {
            asyncCallback.setError(new IllegalArgumentException("No Result"));
        }
        AppMethodBeat.o(3309);
    }

    /**
     * Same launch flow as pickImagesInternal, but fixed to one selectable item and without the
     * countable switch; the result is a single AlbumItem.
     */
    private static AsyncCallback<AlbumItem> pickSingleImageInternal(Activity activity, Fragment fragment, LuxAlbumConfig config) {
        AppMethodBeat.i(3260);
        final AsyncCallback<AlbumItem> asyncCallback = new AsyncCallback<>();
        if (config == null) {
            config = new LuxAlbumConfig.Builder().build();
        }
        ImagePicker chooseBuilder;
        ActivityResultUtil resultUtil;
        if (fragment != null && fragment.isAdded()) {
            chooseBuilder = ImagePicker.fromFragment(fragment);
            resultUtil = ActivityResultUtil.fromFragment(fragment);
        } else {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                asyncCallback.setError(new RuntimeException("Activity or Fragment is not alive"));
                AppMethodBeat.o(3260);
                return asyncCallback;
            }
            chooseBuilder = ImagePicker.fromActivity(activity);
            resultUtil = ActivityResultUtil.fromActivity(activity);
        }
        chooseBuilder.createSelectionCreator(config.isShowGif ? MimeType.ofImageIncludeGif() : MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .spanCount(4)
                .showGif(config.isShowGif)
                .maxSelectable(1)
                .cropMode(config.isCrop ? SelectionSpec.MODE_CROP : SelectionSpec.MODE_NO_CROP)
                .cropRatio(config.cropRatio)
                .rotatable(config.isRotate)
                .capture(config.isUseCamera);
        resultUtil.startForResult(
                ImagePickerActivity.class,
                REQUEST_CODE_IMAGE_PICKER,
                (requestCode, resultCode, data) -> handleSingleImageResult(asyncCallback, requestCode, resultCode, data)
        );
        AppMethodBeat.o(3260);
        return asyncCallback;
    }

    /**
     * Reads only the first element of the list extra; any further elements are ignored. Success
     * needs request code 1005, result code 0x79 and a non-null Intent.
     */
    private static void handleSingleImageResult(AsyncCallback<AlbumItem> asyncCallback, int requestCode, int resultCode,
                                                Intent data) {
        AppMethodBeat.i(3307);
        if (requestCode == REQUEST_CODE_IMAGE_PICKER && resultCode == 0x79 && data != null) {
            try {
                ArrayList<Parcelable> selectedList = data.getParcelableArrayListExtra("extra_result_bundle");
                if (ListUtils.isValidIndex(selectedList, 0)) {
                    Parcelable selected = selectedList.get(0);
                    if (selected instanceof AlbumItem) {
                        asyncCallback.setResult((AlbumItem) selected);
                    } else {
                        asyncCallback.setError(new RuntimeException("Result is Empty"));
                    }
                } else {
                    asyncCallback.setError(new RuntimeException("Result is Empty"));
                }
            } catch (Exception e) {
                asyncCallback.setError(e);
            }
        } else {
            asyncCallback.setError(new IllegalArgumentException("No Result"));
        }
        AppMethodBeat.o(3307);
    }

    public static AsyncCallback<VideoItem> pickVideo(Activity activity, LuxAlbumVideoConfig config) {
        AppMethodBeat.i(3262);
        AsyncCallback<VideoItem> callback = pickVideoInternal(activity, null, config);
        AppMethodBeat.o(3262);
        return callback;
    }

    public static AsyncCallback<VideoItem> pickVideo(Fragment fragment, LuxAlbumVideoConfig config) {
        AppMethodBeat.i(3264);
        AsyncCallback<VideoItem> callback = pickVideoInternal(null, fragment, config);
        AppMethodBeat.o(3264);
        return callback;
    }

    /**
     * Opens the picker in video-only mode with the camera, crop switch and duration limits from
     * the config; a null config uses the Builder defaults.
     */
    private static AsyncCallback<VideoItem> pickVideoInternal(Activity activity, Fragment fragment, LuxAlbumVideoConfig config) {
        AppMethodBeat.i(3266);
        final AsyncCallback<VideoItem> asyncCallback = new AsyncCallback<>();
        if (config == null) {
            config = new LuxAlbumVideoConfig.Builder().build();
        }
        ImagePicker chooseBuilder;
        ActivityResultUtil resultUtil;
        if (fragment != null && fragment.isAdded()) {
            chooseBuilder = ImagePicker.fromFragment(fragment);
            resultUtil = ActivityResultUtil.fromFragment(fragment);
        } else {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                asyncCallback.setError(new RuntimeException("Activity or Fragment is not alive"));
                AppMethodBeat.o(3266);
                return asyncCallback;
            }
            chooseBuilder = ImagePicker.fromActivity(activity);
            resultUtil = ActivityResultUtil.fromActivity(activity);
        }
        chooseBuilder
                .createSelectionCreator(
                        MimeType.ofVideo(),
                        true
                )
                .showSingleMediaType(true)
                .videoOnly(true)
                .spanCount(4)
                .capture(config.isUseCamera)
                .enableCropVideo(config.enableCropVideo)
                .selectMinDuration(config.selectMinDuration)
                .cropMinDuration(config.cropMinDuration)
                .cropMaxDuration(config.cropMaxDuration);
        resultUtil.startForResult(
                ImagePickerActivity.class,
                REQUEST_CODE_IMAGE_PICKER,
                (requestCode, resultCode, data) -> handleVideoResult(asyncCallback, requestCode, resultCode, data)
        );
        AppMethodBeat.o(3266);
        return asyncCallback;
    }

    /**
     * Accepts result code 0x7a or RESULT_OK, unlike the image handlers. Missing extras do not
     * fail: the ints default to 0 and path and uri may be null, so a success can carry an empty
     * VideoItem.
     */
    private static void handleVideoResult(AsyncCallback<VideoItem> asyncCallback, int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(3305);
        if (requestCode == REQUEST_CODE_IMAGE_PICKER
                && (resultCode == 0x7a || resultCode == Activity.RESULT_OK)
                && data != null) {
            try {
                VideoItem videoItem = new VideoItem();
                videoItem.start = data.getIntExtra("start", 0);
                videoItem.end = data.getIntExtra("end", 0);
                videoItem.path = data.getStringExtra("videoUrl");
                videoItem.uri = data.getParcelableExtra("videoFileUri");
                videoItem.width = data.getIntExtra("videoWidth", 0);
                videoItem.height = data.getIntExtra("videoHeight", 0);
                asyncCallback.setResult(videoItem);
            } catch (Exception e) {
                asyncCallback.setError(e);
            }
        } else {
            asyncCallback.setError(new IllegalArgumentException("No Result"));
        }
        AppMethodBeat.o(3305);
    }

    /**
     * Asks for camera permission first; the photo path is delivered only after a grant and a
     * RESULT_OK from the camera app. A dead Activity fails the callback before any request.
     */
    public static AsyncCallback<String> captureImage(Activity activity) {
        AppMethodBeat.i(3268);
        AsyncCallback<String> asyncCallback = new AsyncCallback<>();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            asyncCallback.setError(new IllegalArgumentException("Activity is null"));
            AppMethodBeat.o(3268);
            return asyncCallback;
        }
        // The grant or denial arrives later through this lambda, which forwards to
        // onCameraPermissionResult.
        YppPermission.INSTANCE.requestCamera(activity, "bxNormal", aBoolean -> onCameraPermissionResult(activity, asyncCallback, aBoolean));
        AppMethodBeat.o(3268);
        return asyncCallback;
    }

    /**
     * Returns null for the Kotlin Unit result. A denial fails the callback; a grant starts the
     * camera from the Activity.
     */
    private static Unit onCameraPermissionResult(Activity activity, AsyncCallback<String> asyncCallback, Boolean grant) {
        AppMethodBeat.i(3302);
        if (grant) {
            startCamera(activity, null, asyncCallback);
        } else {
            asyncCallback.setError(new IllegalArgumentException("No Camera Permission"));
        }
        AppMethodBeat.o(3302);
        return null;
    }

    public static AsyncCallback<String> captureImage(Fragment fragment) {
        AppMethodBeat.i(3288);
        AsyncCallback<String> asyncCallback = new AsyncCallback<>();
        // The Fragment must be added and attached, since the permission request is made against
        // its Activity.
        if (fragment == null || !fragment.isAdded() || fragment.getActivity() == null) {
            asyncCallback.setError(new IllegalArgumentException("Fragment is null"));
            AppMethodBeat.o(3288);
            return asyncCallback;
        }
        YppPermission.INSTANCE.requestCamera(fragment.getActivity(), "bxNormal",
                aBoolean -> onCameraPermissionResult(fragment, asyncCallback, aBoolean));
        AppMethodBeat.o(3288);
        return asyncCallback;
    }

    /**
     * startCamera checks isAdded again, so a Fragment detached while the permission dialog was
     * open ends in the "not alive" error.
     */
    private static Unit onCameraPermissionResult(Fragment fragment, AsyncCallback<String> asyncCallback, Boolean grant) {
        AppMethodBeat.i(3301);
        if (grant) {
            startCamera(null, fragment, asyncCallback);
        } else {
            asyncCallback.setError(new IllegalArgumentException("No Camera Permission"));
        }
        AppMethodBeat.o(3301);
        return null;
    }

    /**
     * Launches the system camera to write into a new file and delivers that file's absolute path.
     * Each failure on the way (dead host, no camera app, no file, IOException) goes to the
     * callback instead of a launch, and the callback is null-checked at every use.
     */
    private static void startCamera(Activity activity, Fragment fragment, final AsyncCallback<String> cameraCallback) {
        AppMethodBeat.i(3290);
        ImagePicker chooseBuilder;
        ActivityResultUtil resultUtil;
        MediaStoreCompat mediaStoreCompat;
        if (fragment != null && fragment.isAdded()) {
            chooseBuilder = ImagePicker.fromFragment(fragment);
            resultUtil = ActivityResultUtil.fromFragment(fragment);
            mediaStoreCompat = new MediaStoreCompat(fragment);
        } else {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                if (cameraCallback != null) {
                    cameraCallback.setError(new RuntimeException("Activity or Fragment is not alive"));
                }
                AppMethodBeat.o(3290);
                return;
            }
            chooseBuilder = ImagePicker.fromActivity(activity);
            resultUtil = ActivityResultUtil.fromActivity(activity);
            mediaStoreCompat = new MediaStoreCompat(activity);
        }
        // The builder calls come before SelectionSpec is read, and the spec's capture strategy
        // supplies the FileProvider authority used below.
        chooseBuilder.chooseMimeTypes(MimeType.ofImage()).capture(true);
        SelectionSpec spec = SelectionSpec.getInstance();
        mediaStoreCompat.setCaptureStrategy(spec.captureStrategy);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Context context = EnvironmentService.getInstance().getContext();
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE; then
        // nothing is launched and the callback fails.
        if (captureIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile;
            try {
                photoFile = mediaStoreCompat.createImageFile();
                if (photoFile != null) {
                    // The path is taken before launch and captured by the result lambda, because
                    // the camera writes to the EXTRA_OUTPUT uri and the returned Intent is never
                    // read.
                    String path = photoFile.getAbsolutePath();
                    Uri uri = FileProvider.getUriForFile(context, mediaStoreCompat.getCaptureStrategy().authority, photoFile);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Lets the camera app write through the content URI that FileProvider gave for
                    // the file.
                    captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    resultUtil.startForResult(captureIntent, REQUEST_CODE_IMAGE_PICKER, (requestCode, resultCode, data) -> {
                        AppMethodBeat.i(3300);
                        // Any result other than RESULT_OK, a cancel included, is reported as "No
                        // Result".
                        if (requestCode != REQUEST_CODE_IMAGE_PICKER || resultCode != Activity.RESULT_OK) {
                            if (cameraCallback != null) {
                                cameraCallback.setError(new IllegalArgumentException("No Result"));
                            }
                        } else if (cameraCallback != null) {
                            cameraCallback.setResult(path);
                        }
                        AppMethodBeat.o(3300);
                    });
                } else {
                    if (cameraCallback != null) {
                        cameraCallback.setError(new IllegalArgumentException("file not exit"));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (cameraCallback != null) {
                    cameraCallback.setError(e);
                }
            }
        } else {
            if (cameraCallback != null) {
                cameraCallback.setError(new IllegalArgumentException("captureIntent not exit"));
            }
        }
        AppMethodBeat.o(3290);
    }

    /**
     * Requests storage permission, then loads every item of the "all" album for the given mime
     * types. A dead Activity fails the callback before any request.
     */
    public static AsyncCallback<List<AlbumItem>> loadAlbums(Activity activity, Set<MimeType> mimeTypeSet) {
        AppMethodBeat.i(3292);
        AsyncCallback<List<AlbumItem>> asyncCallback = new AsyncCallback<>();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            asyncCallback.setError(new IllegalStateException("activity not alive"));
            AppMethodBeat.o(3292);
            return asyncCallback;
        }
        YppPermission.INSTANCE.requestStorageWithCompat(activity, "bxNormal", true, aBoolean -> onStoragePermissionResult(asyncCallback, mimeTypeSet, aBoolean));
        AppMethodBeat.o(3292);
        return asyncCallback;
    }

    /**
     * Returns null for the Kotlin Unit result; only a grant starts the query.
     */
    private static Unit onStoragePermissionResult(AsyncCallback<List<AlbumItem>> asyncCallback, Set<MimeType> mimeTypeSet, Boolean grant) {
        AppMethodBeat.i(3299);
        if (grant) {
            queryAlbums(asyncCallback, mimeTypeSet);
        } else {
            asyncCallback.setError(new IllegalStateException("has no  storage permission"));
        }
        AppMethodBeat.o(3299);
        return null;
    }

    private static void queryAlbums(AsyncCallback<List<AlbumItem>> asyncCallback, Set<MimeType> mimeTypeSet) {
        AppMethodBeat.i(3294);
        Context context = EnvironmentService.getInstance().getContext();
        List<AlbumItem> listItems = new ArrayList<>();
        // Loading runs on Schedulers.io() and the outcome is delivered on the main thread. The list
        // is created here and filled by collectAlbumItems before being emitted.
        Observable.create((ObservableEmitter<List<AlbumItem>> e) -> collectAlbumItems(context, mimeTypeSet, listItems, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        asyncCallback::setResult,
                        asyncCallback::setError
                );
        AppMethodBeat.o(3294);
    }

    /**
     * Album cursor errors are reported and swallowed, so the emitter still emits one list,
     * possibly empty, and then completes rather than calling onError.
     */
    private static void collectAlbumItems(Context context, Set<MimeType> mimeTypeSet, List<AlbumItem> listItems, ObservableEmitter<List<AlbumItem>> e) throws Exception {
        AppMethodBeat.i(3297);
        List<Album> albums = new ArrayList<>();
        // try-with-resources closes the cursor even when a row fails to parse.
        try (Cursor albumCursor = AlbumLoader.newInstance(context, false).loadInBackground()) {
            if (albumCursor != null && albumCursor.moveToFirst()) {
                do {
                    albums.add(Album.valueOf(albumCursor));
                } while (albumCursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Utils.reportException("getAllPicture 获取相册文件夹出现异常:", exception.getMessage());
        }

        // only the items of the first "all" album are collected
        if (!ListUtils.isEmpty(albums)) {
            for (Album album : albums) {
                if (album.isAll()) {
                    // queryAlbumItems catches its own cursor errors, so a failure there gives a
                    // shorter or empty list rather than an error.
                    List<AlbumItem> allItems = queryAlbumItems(context, album, mimeTypeSet);
                    if (!ListUtils.isEmpty(allItems)) {
                        listItems.addAll(allItems);
                    }
                    break;
                }
            }
        }
        e.onNext(listItems);
        e.onComplete();
        AppMethodBeat.o(3297);
    }

    /**
     * Reads each row of the album's media cursor into an AlbumItem; after an error the rows read
     * so far are still returned.
     */
    private static List<AlbumItem> queryAlbumItems(Context context, Album album, Set<MimeType> mimeTypeSet) {
        AppMethodBeat.i(3295);
        List<AlbumItem> arrayList = new ArrayList<>();
        SelectionSpec spec = SelectionSpec.getInstance();
        // flag is only set for this query; the spec is reset afterwards
        spec.queryAllMedia = true;
        // The loader is built after the flag is set, so it sees queryAllMedia as true.
        try (Cursor cursor = AlbumMediaLoader.newInstance(context, album, false, mimeTypeSet).loadInBackground()) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    arrayList.add(AlbumItem.valueOf(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Utils.reportException("getAllPicture 获取相册出现异常:", exception.getMessage());
        } finally {
            // reset() runs in finally, so the singleton is restored even when the query throws.
            SelectionSpec.getInstance().reset();
        }
        AppMethodBeat.o(3295);
        return arrayList;
    }
}
