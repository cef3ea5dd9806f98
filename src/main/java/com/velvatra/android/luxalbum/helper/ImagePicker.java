/*
 * Starts an image selection from an Activity or Fragment and clears the album's cached files. The
 * host is held only through weak references, so getActivity and getFragment can return null once
 * it is gone. chooseMimeTypes and createSelectionCreator hand this picker to a SelectionCreator
 * for further setup. The static cleanup deletes top-level files in the crop folder and the capture
 * folder on short-lived background threads, while the two FileUtil cache directories are deleted
 * on the calling thread.
 */
package com.velvatra.android.luxalbum.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.utils.FileUtil;
import com.velvatra.environment.EnvironmentService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePicker {
    public static final int REQUEST_CAPTURE = 0x2001;
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    private ImagePicker(Activity activity) {
        // fragmentRef wraps null here, so getFragment returns null for pickers built from an
        // Activity.
        this(activity, null);
    }

    private ImagePicker(Fragment fragment) {
        // getActivity returns null for a fragment that is not yet attached, and in that case
        // activityRef holds null.
        this(fragment.getActivity(), fragment);
        AppMethodBeat.i(3171);
        AppMethodBeat.o(3171);
    }

    private ImagePicker(Activity activity, Fragment fragment) {
        AppMethodBeat.i(3172);
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
        AppMethodBeat.o(3172);
    }

    /**
     * Start the image picker from an Activity.
     *
     * @param activity Activity instance.
     * @return image picker instance.
     */
    public static ImagePicker fromActivity(Activity activity) {
        AppMethodBeat.i(3173);
        ImagePicker imagePicker = new ImagePicker(activity);
        AppMethodBeat.o(3173);
        return imagePicker;
    }

    /**
     * Start the image picker from a Fragment.
     *
     * @param fragment Fragment instance.
     * @return image picker instance.
     */
    public static ImagePicker fromFragment(Fragment fragment) {
        AppMethodBeat.i(3174);
        ImagePicker imagePicker = new ImagePicker(fragment);
        AppMethodBeat.o(3174);
        return imagePicker;
    }

    Activity getActivity() {
        AppMethodBeat.i(3176);
        Activity activity = this.activityRef.get();
        AppMethodBeat.o(3176);
        return activity;
    }

    Fragment getFragment() {
        AppMethodBeat.i(3177);
        Fragment fragment = this.fragmentRef != null ? this.fragmentRef.get() : null;
        AppMethodBeat.o(3177);
        return fragment;
    }

    /**
     * Entrance for image picker configurations.
     *
     * @param mimeTypes mime types to be selected.
     * @return {@link SelectionCreator} for image picker configurations.
     * @see SelectionCreator
     */
    public SelectionCreator chooseMimeTypes(Set<MimeType> mimeTypes) {
        AppMethodBeat.i(3179);
        // Passes true as mediaTypeExclusive; createSelectionCreator lets callers choose the flag.
        SelectionCreator chooseMimeTypes = this.createSelectionCreator(mimeTypes, true);
        AppMethodBeat.o(3179);
        return chooseMimeTypes;
    }

    public SelectionCreator createSelectionCreator(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        AppMethodBeat.i(3180);
        SelectionCreator selectionCreator = new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
        AppMethodBeat.o(3180);
        return selectionCreator;
    }

    public static void clearAllCache() {
        AppMethodBeat.i(3181);
        Context context = EnvironmentService.getInstance().getContext();
        File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, and the
        // capture-folder step is then skipped; otherwise the path is the pictures directory plus
        // imagepciker_capture.
        String cameraPath = picturesDir == null ? null : picturesDir.getPath()
                + File.separator + "imagepciker_capture";
        // The two folder clears run asynchronously, so this method can return before those files
        // are gone; the deleteDir calls below finish before it returns.
        clearCropCacheAsync(context);
        if (cameraPath != null) {
            clearDirectoryAsync(context, cameraPath);
        }
        com.velvatra.util.base.FileUtil.deleteDir(FileUtil.getCacheDir(context));
        com.velvatra.util.base.FileUtil.deleteDir(FileUtil.getExtraCacheDir(context));
        AppMethodBeat.o(3181);
    }

    /**
     * 清除指定目录的缓存图片，专门针对相册控件
     *
     * @param cameraPath 缓存拍摄图片的文件地址
     */
    public static void clearCacheDir(String cameraPath) {
        // Same cleanup as clearAllCache but with a caller-chosen capture folder; cameraPath must
        // not be null, since new File(null) throws inside the background task.
        AppMethodBeat.i(3183);
        Context context = EnvironmentService.getInstance().getContext();
        clearCropCacheAsync(context);
        clearDirectoryAsync(context, cameraPath);
        com.velvatra.util.base.FileUtil.deleteDir(FileUtil.getCacheDir(context));
        com.velvatra.util.base.FileUtil.deleteDir(FileUtil.getExtraCacheDir(context));
        AppMethodBeat.o(3183);
    }

    private static void clearCropCacheAsync(final Context context) {
        AppMethodBeat.i(3184);
        // A new single-thread executor is created on each call. shutdown right after execute lets
        // the queued task run to the end and then lets the thread exit, while refusing further
        // tasks.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(3124);
                deleteCropCache(context);
                AppMethodBeat.o(3124);
            }
        });
        executor.shutdown();
        AppMethodBeat.o(3184);
    }

    private static void deleteCropCache(Context context) {
        AppMethodBeat.i(3190);
        // The crop folder is tmpcrop under the app's internal cache directory.
        String tmpCropDirPath = context.getCacheDir().getPath() + File.separator + "tmpcrop";
        File tmpCropDir = new File(tmpCropDirPath);
        if (tmpCropDir.exists() && tmpCropDir.isDirectory()) {
            File[] files = tmpCropDir.listFiles();
            // listFiles returns null on an I/O error, and that case is treated like an empty
            // folder.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    deleteFile(file);
                }
            }
        }
        AppMethodBeat.o(3190);
    }

    private static void clearDirectoryAsync(final Context context, final String cameraPath) {
        AppMethodBeat.i(3185);
        // Same executor pattern as clearCropCacheAsync.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(3122);
                deleteDirectoryContents(cameraPath);
                AppMethodBeat.o(3122);
            }
        });
        executor.shutdown();
        AppMethodBeat.o(3185);
    }

    private static void deleteDirectoryContents(String cameraPath) {
        AppMethodBeat.i(3188);
        File externalCacheDir = new File(cameraPath);
        // A missing path or a plain file leaves nothing to do.
        if (!(externalCacheDir.exists() && externalCacheDir.isDirectory())) {
            AppMethodBeat.o(3188);
            return;
        }
        File[] files = externalCacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                deleteFile(file);
            }
        }
        AppMethodBeat.o(3188);
    }

    /**
     * Deletes only regular files and returns false for directories, missing files or a failed
     * delete, so folders nested inside the cleaned directories stay in place.
     */
    public static boolean deleteFile(File file) {
        AppMethodBeat.i(3186);
        boolean hasDeleted = false;
        if (file.isFile() && file.exists()) {
            hasDeleted = file.delete();
        }
        AppMethodBeat.o(3186);
        return hasDeleted;
    }
}
