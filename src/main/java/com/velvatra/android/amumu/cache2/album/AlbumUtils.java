/*
 * Saves an image or video file into the device's shared gallery and reports the outcome through a
 * Result that the public save methods return at once. A save first checks that the activity is
 * alive, then requests storage permission; a denial sets an error, and a grant picks a route with
 * requiresScopedStorage. When both the app's target SDK and the device are at R or later, a new
 * MediaStore row is inserted under DCIM and the bytes are streamed into it. Otherwise the file is
 * copied into a folder named after the app label on external storage and a media scan is
 * broadcast. Either route runs on ThreadPoolUtil, so the returned Result is usually not yet done.
 */
package com.velvatra.android.amumu.cache2.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.amumu.utils.ThreadPoolUtil;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.util.app.AppLifecycleManager;
import com.velvatra.util.base.LogDevUtil;
import com.velvatra.util.permission.Permissions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class AlbumUtils {

    /**
     * Returns a Result that completes later, so callers should attach a Callback rather than read
     * the value at once. A null, finishing or destroyed activity fails the Result before any
     * permission request, and Result replays that stored error to a callback set afterwards.
     */
    public static Result<String> saveImage(Activity activity, File imageFile) {
        AppMethodBeat.i(35333);
        Result<String> result = new Result<>();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            result.setError(new IllegalArgumentException("activity is null or not alive"));
            AppMethodBeat.o(35333);
            return result;
        }
        // Both lambdas capture the same Result the caller already holds, so whichever branch runs
        // completes that instance.
        Permissions.requestStoragePermission(true, activity, () -> dispatchImageSave(result, imageFile), () -> onImagePermissionDenied(result));
        AppMethodBeat.o(35333);
        return result;
    }

    /**
     * Runs only after permission is granted; the route depends on the app's target SDK as well as
     * the device, so an app targeting Q on an R device still takes the copy route.
     */
    private static void dispatchImageSave(Result<String> result, File imageFile) {
        AppMethodBeat.i(35373);
        if (requiresScopedStorage()) {
            insertImageAsync(result, imageFile);
        } else {
            copyImageAsync(result, imageFile);
        }
        AppMethodBeat.o(35373);
    }

    private static void onImagePermissionDenied(Result<String> result) {
        AppMethodBeat.i(35371);
        result.setError(new IllegalArgumentException("No storage permissions"));
        AppMethodBeat.o(35371);
    }

    /**
     * Mirrors saveImage for video; the success value is a display name on the MediaStore route and
     * an absolute path on the copy route.
     */
    public static Result<String> saveVideo(Activity activity, File videoFile) {
        AppMethodBeat.i(35335);
        Result<String> result = new Result<>();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            result.setError(new IllegalArgumentException("activity is null or not alive"));
            AppMethodBeat.o(35335);
            return result;
        }
        Permissions.requestStoragePermission(true, activity, () -> dispatchVideoSave(result, videoFile), () -> onVideoPermissionDenied(result));
        AppMethodBeat.o(35335);
        return result;
    }

    private static void dispatchVideoSave(Result<String> result, File videoFile) {
        AppMethodBeat.i(35368);
        if (requiresScopedStorage()) {
            insertVideoAsync(result, videoFile);
        } else {
            copyVideoAsync(result, videoFile);
        }
        AppMethodBeat.o(35368);
    }

    private static void onVideoPermissionDenied(Result<String> result) {
        AppMethodBeat.i(35365);
        result.setError(new IllegalArgumentException("No storage permissions"));
        AppMethodBeat.o(35365);
    }

    private static Result<String> insertVideoAsync(Result<String> result, File file) {
        AppMethodBeat.i(35336);
        ThreadPoolUtil.getInstance().execute(() -> insertVideoToMediaStore(file, result));
        AppMethodBeat.o(35336);
        return result;
    }

    /**
     * The success value is only the display name, for example 1234.mp4 when currentTimeMillis
     * returns 1234, not a file path or the content Uri.
     */
    private static void insertVideoToMediaStore(File file, Result<String> result) {
        AppMethodBeat.i(35362);
        if (!isReadableFile(file)) {
            result.setError(new IllegalArgumentException("File can't Read"));
            AppMethodBeat.o(35362);
            return;
        }
        String displayName = System.currentTimeMillis() + ".mp4";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // MediaStore has no RELATIVE_PATH column below Q, so it is left out there; this method is
        // reached only after requiresScopedStorage, which already needs R.
        if (supportsRelativePath()) {
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }

        ContentResolver contentResolver = EnvironmentService.getInstance().getContext().getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        // A null Uri means the provider refused the insert, and no bytes are written.
        if (uri != null) {
            try (FileInputStream fis = new FileInputStream(file);
                 BufferedInputStream bis = new BufferedInputStream(fis);
                 OutputStream stream = contentResolver.openOutputStream(uri)) {
                if (stream != null) {
                    BufferedOutputStream bos = new BufferedOutputStream(stream);
                    byte[] buf = new byte[1024];
                    int len = bis.read(buf);
                    // read returns -1 only at end of stream, so the loop copies every chunk of up
                    // to 1024 bytes until the source is exhausted.
                    while (len >= 0) {
                        bos.write(buf, 0, len);
                        bos.flush();
                        len = bis.read(buf);
                    }
                    // Closing the buffer flushes the rest into the provider stream before the
                    // value is published, so a listener sees the name only after all bytes are
                    // written.
                    bos.close();
                    result.setValue(displayName);
                } else {
                    result.setError(new IllegalArgumentException("contentResolver.openOutputStream is null"));
                }
            } catch (IOException e) {
                e.printStackTrace();
                result.setError(e);
            }
        } else {
            result.setError(new IllegalArgumentException("File uri is null"));
        }
        AppMethodBeat.o(35362);
    }

    private static Result<String> copyVideoAsync(Result<String> result, File file) {
        AppMethodBeat.i(35338);
        ThreadPoolUtil.getInstance().execute(() -> copyVideoToGallery(file, result));
        AppMethodBeat.o(35338);
        return result;
    }

    /**
     * No readability check runs first; a missing or unreadable source makes copyFile return false,
     * which becomes an IOException in the Result.
     */
    private static void copyVideoToGallery(File file, Result<String> result) {
        AppMethodBeat.i(35359);
        File fileRootPath = new File(Environment.getExternalStorageDirectory(), AlbumUtils.getAppName());
        if (!fileRootPath.exists()) {
            // mkdir creates only this last directory level and its result is ignored; if it fails,
            // the copy below fails and reports the error.
            fileRootPath.mkdir();
        }
        // With the clock at 1234 this gives external root, then the app label folder, then
        // 1234.mp4; that absolute path becomes the success value.
        String path = fileRootPath.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        if (AlbumUtils.copyFile(file.getAbsolutePath(), path)) {
            result.setValue(path);
        } else {
            result.setError(new IOException("Copy file error,May be file can't read,Please confirm whether you have storage permissions"));
        }
        Context context = EnvironmentService.getInstance().getContext();
        // The scan request is broadcast whether or not the copy succeeded.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
        context.sendBroadcast(intent);
        AppMethodBeat.o(35359);
    }

    /**
     * Uses whichever activity the lifecycle manager reports; a null or finishing one yields a
     * Result that has already failed.
     */
    public static Result<String> saveImageFromCurrentActivity(File imageFile) {
        AppMethodBeat.i(35340);
        Result<String> result = AlbumUtils.saveImage(AppLifecycleManager.getInstance().getCurrentActivity(), imageFile);
        AppMethodBeat.o(35340);
        return result;
    }

    private static Result<String> insertImageAsync(Result<String> result, File file) {
        AppMethodBeat.i(35341);
        ThreadPoolUtil.getInstance().execute(() -> insertImageToMediaStore(file, result));
        AppMethodBeat.o(35341);
        return result;
    }

    private static void insertImageToMediaStore(File file, Result<String> result) {
        AppMethodBeat.i(35357);
        if (!isReadableFile(file)) {
            result.setError(new IllegalArgumentException("File can't Read"));
            AppMethodBeat.o(35357);
            return;
        }

        String mimeType = "image/jpeg";
        String extensionType = ".jpg";
        // Wrapping the file in a file Uri lets isGifUri open it through the ContentResolver;
        // content without the GIF signature is saved as JPEG.
        Uri uri = Uri.fromFile(file);
        if (isGifUri(uri)) {
            mimeType = "image/gif";
            extensionType = ".gif";
        }
        String displayName = System.currentTimeMillis() + extensionType;
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        if (supportsRelativePath()) {
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }

        ContentResolver contentResolver = EnvironmentService.getInstance().getContext().getContentResolver();
        Uri newUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (newUri != null) {
            try (FileInputStream fis = new FileInputStream(file);
                 BufferedInputStream bis = new BufferedInputStream(fis);
                 OutputStream stream = contentResolver.openOutputStream(newUri)) {
                if (stream != null) {
                    BufferedOutputStream bos = new BufferedOutputStream(stream);
                    byte[] buf = new byte[1024];
                    int len = bis.read(buf);
                    while (len >= 0) {
                        bos.write(buf, 0, len);
                        bos.flush();
                        len = bis.read(buf);
                    }
                    bos.close();
                    result.setValue(displayName);
                } else {
                    result.setError(new IllegalArgumentException("contentResolver.openOutputStream is null"));
                }
            } catch (IOException e) {
                e.printStackTrace();
                result.setError(e);
            }
        } else {
            result.setError(new IllegalArgumentException("File uri is null"));
        }
        AppMethodBeat.o(35357);
    }

    /**
     * Resolves the app's visible label, which the copy routes use as a folder name, falling back
     * to "gallerybox" when the package info is null or the package is not found.
     */
    public static String getAppName() {
        String appName;
        AppMethodBeat.i(35343);
        try {
            Context context = EnvironmentService.getInstance().getContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            } else {
                appName = "gallerybox";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AppMethodBeat.o(35343);
            return "gallerybox";
        }
        AppMethodBeat.o(35343);
        return appName;
    }

    private static Result<String> copyImageAsync(Result<String> result, File file) {
        AppMethodBeat.i(35345);
        ThreadPoolUtil.getInstance().execute(() -> copyImageToGallery(file, result));
        AppMethodBeat.o(35345);
        return result;
    }

    /**
     * An unreadable source fails at once here, and in that case no scan broadcast is sent.
     */
    private static void copyImageToGallery(File file, Result<String> result) {
        AppMethodBeat.i(35355);
        if (!isReadableFile(file)) {
            result.setError(new IllegalArgumentException("File can't Read"));
        } else {
            String extensionType = ".jpg";
            if (isGifUri(Uri.fromFile(file))) {
                extensionType = ".gif";
            }
            File fileRootPath = new File(Environment.getExternalStorageDirectory(), AlbumUtils.getAppName());
            if (!fileRootPath.exists()) {
                fileRootPath.mkdir();
            }
            String path = fileRootPath.getAbsolutePath() + File.separator + System.currentTimeMillis() + extensionType;
            if (AlbumUtils.copyFile(file.getAbsolutePath(), path)) {
                result.setValue(path);
            } else {
                result.setError(new IOException("Copy file error,May be file can't read,Please confirm whether you have storage permissions"));
            }

            //  Run the MediaScanner to add the image to the Media Store.
            Context context = EnvironmentService.getInstance().getContext();
            // The broadcast also goes out after a failed copy, pointing at a path that may not
            // exist.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
            context.sendBroadcast(intent);
        }
        AppMethodBeat.o(35355);
    }

    /**
     * Reads the first three bytes and compares them with "gif" ignoring case, which matches the
     * GIF header. Any exception, including a stream that cannot be opened, and a read shorter than
     * three bytes both give false.
     */
    public static boolean isGifUri(Uri uri) {
        AppMethodBeat.i(35349);
        InputStream inputStream = null;
        boolean isGif = false;
        try {
            inputStream = EnvironmentService.getInstance().getContext().getContentResolver().openInputStream(uri);
            byte[] buf = new byte[3];
            if (inputStream.read(buf, 0, 3) == 3) {
                String str = new String(buf);
                if (str.equalsIgnoreCase("gif")) {
                    isGif = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                LogDevUtil.error(e.getMessage());
            }
        }
        AppMethodBeat.o(35349);
        return isGif;
    }


    /**
     * True only for a non-null file that exists and can be read, so null input is handled without
     * throwing.
     */
    public static boolean isReadableFile(File file) {
        AppMethodBeat.i(35350);
        boolean isReadableFile = file != null && file.exists() && file.canRead();
        AppMethodBeat.o(35350);

        return isReadableFile;
    }

    /**
     * Copies the whole source with one FileChannel transfer of input.size() bytes from position 0,
     * returning true on success and false on any exception. An empty source gives an empty target
     * and true, and an existing target is truncated by FileOutputStream. Closing each channel in
     * finally also closes the stream it came from; errors while closing are ignored.
     */
    public static boolean copyFile(String source, String target) {
        AppMethodBeat.i(35352);
        FileChannel input = null;
        FileChannel output = null;
        try {
            FileInputStream fis = new FileInputStream(new File(source));
            input = fis.getChannel();
            FileOutputStream fos = new FileOutputStream(new File(target));
            output = fos.getChannel();
            output.transferFrom(input, 0, input.size());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
            }
            AppMethodBeat.o(35352);
        }
    }

    private static boolean supportsRelativePath() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * True only when both the app's target SDK and the running device are at R or above.
     */
    private static boolean requiresScopedStorage() {
        AppMethodBeat.i(35353);
        ApplicationInfo info = EnvironmentService.getInstance().getContext().getApplicationInfo();
        boolean required = info.targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        AppMethodBeat.o(35353);
        return required;
    }
}
