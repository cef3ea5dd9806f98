/*
 * Provides an Executor that runs work on the main thread, plus helpers that pick a storage
 * directory and copy an OkHttp response body into a file. One copy helper streams with no locking
 * and throws its failures to the caller. The other holds a per-path lock from a
 * DiskCacheWriteLocker and handles its own errors. Download code can run on a worker thread and
 * hand its callbacks to Utils.executor so they reach the UI thread.
 */
package com.velvatra.android.doricdownload.downloader.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.doricdownload.downloader.DiskCacheWriteLocker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import okhttp3.Response;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class Utils {

    /**
     * execute() only queues the runnable on the main looper and returns at once, so runnables run
     * later on the main thread in the order they were posted.
     */
    public static final Executor executor;

    static {
        AppMethodBeat.i(32894);
        executor = new Executor() {
            private final Handler handler;

            {
                AppMethodBeat.i(32884);
                handler = new Handler(Looper.getMainLooper());
                AppMethodBeat.o(32884);
            }

            @Override
            public void execute(Runnable r) {
                AppMethodBeat.i(32886);
                handler.post(r);
                AppMethodBeat.o(32886);
            }
        };
        AppMethodBeat.o(32894);
    }

    /**
     * 下载输入流
     * @param response  Response
     * @param destFileDir   目标目录
     * @param destFileName  目标文件名
     * @throws IOException
     */
    public static void saveResponseToFile(Response response , String destFileDir , String destFileName) throws IOException {
        AppMethodBeat.i(32888);
        InputStream is = null;
        FileOutputStream fos = null;
        // Each pass writes only the len bytes just read, so a short final chunk is copied exactly.
        // The loop ends when read() returns -1.
        byte[] buf = new byte[2048];
        int len = 0;
        try {
            is = response.body().byteStream();
            File dir = new File(destFileDir);
            if(!dir.exists()){
                // The result of mkdirs() is not checked; if the directory still does not exist,
                // the FileOutputStream constructor throws an IOException to the caller.
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            while((len = is.read(buf)) != -1){
                fos.write(buf, 0, len);
            }
            fos.flush();
        }finally {
            if(is != null){
                try {
                    is.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(fos != null){
                try {
                    fos.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            AppMethodBeat.o(32888);
        }
    }

    public static String getDiskCachePath(Context context) {
        AppMethodBeat.i(32890);
        String cachePath;
        // When external storage is mounted, the first entry of the app-specific external files
        // directories is used. Otherwise the internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath();
            AppMethodBeat.o(32890);
            return cachePath;
        } else {
            cachePath = context.getApplicationContext().getFilesDir().getAbsolutePath();
            AppMethodBeat.o(32890);
            return cachePath;
        }

    }

    public static void writeResponseToFileLocked(Response response , String destFileDir , String destFileName, DiskCacheWriteLocker locker){
        // The lock is keyed on the absolute file path, so writers of the same file run one at a
        // time. Errors are printed and not rethrown; a partly written file is deleted.
        AppMethodBeat.i(32892);
        BufferedSource bufferedSource = null;
        BufferedSink bufferedSink = null;
        File dir = new File(destFileDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        try {
            bufferedSource = response.body().source();
            locker.lock(file.getAbsolutePath());
            // The sink is opened only after the lock is held, so the file is truncated and
            // rewritten only while this path is locked.
            bufferedSink = Okio.buffer(Okio.sink(file));
            Buffer buffer = bufferedSink.buffer();
            // Each read moves up to 8192 bytes into the sink's own buffer. emitCompleteSegments()
            // writes full segments to the file, which keeps memory bounded. The final flush writes
            // what is left.
            while (bufferedSource.read(buffer,8192) != -1){
                bufferedSink.emitCompleteSegments();
            }
            bufferedSink.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A non-null sink means the file was already opened and truncated, so only then is the
            // incomplete file removed.
            if (bufferedSink != null) {
                file.delete();
            }
        }finally {
            Util.closeQuietly(bufferedSink);
            Util.closeQuietly(bufferedSource);
            // Unlocking in finally releases the path on every exit, including after a caught
            // exception.
            locker.unlock(file.getAbsolutePath());
            AppMethodBeat.o(32892);
        }
    }
}
