/*
 * Launches the camera app's image capture onto a file this class creates and hands it over as a
 * FileProvider uri. It keeps the file's path and uri so they can be read once the result returns.
 * The activity and fragment are held through weak references, so a pending capture does not keep
 * them reachable. The CaptureStrategy chooses the folder and the provider authority, and
 * startCapture reads its authority, so it must be set first. The result goes to the fragment while
 * it still exists, otherwise to the activity.
 */
package com.velvatra.android.luxalbum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.velvatra.android.luxalbum.helper.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the camera app on a new image file and remembers where the photo goes.
 */
public class MediaStoreCompat {

    private final WeakReference<Activity> context;
    private final WeakReference<Fragment> fragment;
    private CaptureStrategy captureStrategy;
    /**
     * Set by each capture that gets as far as launching and kept until the next one. The caller
     * reads them through getCaptureUri and getCurrentPhotoPath when handling the result.
     */
    private Uri currentPhotoUri;
    private String currentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        this(activity, null);
    }

    public MediaStoreCompat(Fragment fragment) {
        // The activity is taken from the fragment at construction, so the fragment should already
        // be attached then.
        this(fragment.getActivity(), fragment);
    }

    public MediaStoreCompat(Activity activity, Fragment fragment) {
        this.context = new WeakReference<>(activity);
        this.fragment = fragment == null ? null : new WeakReference<>(fragment);
    }

    public static boolean hasCameraFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        captureStrategy = strategy;
    }

    public CaptureStrategy getCaptureStrategy() {
        return captureStrategy;
    }

    /**
     * Opens the camera on a new file; the result comes back to the fragment when there is one,
     * else to the activity.
     */
    public void startCapture(Context context, int requestCode) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles ACTION_IMAGE_CAPTURE, nothing starts and the stored path and uri
        // keep their earlier values.
        if (captureIntent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        File photoFile;
        try {
            photoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (photoFile == null) {
            return;
        }
        currentPhotoPath = photoFile.getAbsolutePath();
        // The camera app gets a content uri built with the strategy's authority, plus a write
        // grant, rather than this app's raw file path.
        currentPhotoUri = FileProvider.getUriForFile(context, captureStrategy.authority, photoFile);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Fragment target = fragment == null ? null : fragment.get();
        if (target != null) {
            target.startActivityForResult(captureIntent, requestCode);
        } else if (this.context.get() != null) {
            this.context.get().startActivityForResult(captureIntent, requestCode);
        }
    }

    /**
     * A new JPEG file named by the time, in the public pictures folder or in the app's own one as
     * the capture strategy says.
     */
    public File createImageFile() throws IOException {
        // Names change only once per second, so two captures in the same second get the same file
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = String.format("JPEG_%s.jpg", timeStamp);
        File storageDir;
        Activity activity = context.get();
        if (captureStrategy != null && captureStrategy.isPublic) {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else if (activity != null) {
            storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            return null;
        }
        if (captureStrategy != null && captureStrategy.directory != null) {
            storageDir = new File(storageDir, captureStrategy.directory);
        }
        // Returns null when the folder is missing and can't be made, or when the storage holding
        // the file isn't mounted. startCapture then does nothing.
        if (storageDir == null || (!storageDir.exists() && !storageDir.mkdirs())) {
            return null;
        }
        File file = new File(storageDir, imageFileName);
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(file))) {
            return null;
        }
        return file;
    }

    public Uri getCaptureUri() {
        return currentPhotoUri;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
