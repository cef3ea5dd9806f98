/*
 * Checks free space on a storage path against a size given in megabytes. The app cache directory
 * and its "imAudio" subfolder are resolved once, when the class is first loaded. Both
 * hasEnoughSpace overloads share getAvailableSize, which reads StatFs for the path.
 */
package com.velvatra.nimlib.utils;

import android.os.StatFs;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;

public class StorageUtil {

    public static final String cachePath;
    /**
     * 音频文件存储目录
     */
    public static final String audioCachePath;

    static {
        AppMethodBeat.i(4574);
        // Runs in the static initializer, so EnvironmentService must already hold a Context before
        // this class is first touched.
        cachePath = EnvironmentService.getInstance().getContext().getCacheDir().getPath();
        audioCachePath = cachePath + "/imAudio";
        AppMethodBeat.o(4574);
    }

    public static boolean hasEnoughSpace(String path, int minSize) {
        AppMethodBeat.i(4570);
        long availableBlockSize = getAvailableSize(path);

        // minSize is in megabytes and the comparison is strict. For example, minSize 5 gives
        // 5*1024*1024 = 5242880 bytes, and exactly that many free bytes returns false.
        boolean hasEnough = availableBlockSize > minSize * 1024 * 1024;
        AppMethodBeat.o(4570);
        return hasEnough;
    }

    private static long getAvailableSize(String path) {
        AppMethodBeat.i(4572);
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSizeLong();
        // Multiplies the free block count by the block size to get the free bytes available to the
        // app.
        long availableBlockSize = stat.getAvailableBlocksLong() * blockSize;
        AppMethodBeat.o(4572);
        return availableBlockSize;
    }

    public static boolean hasEnoughSpace(int minSize) {
        AppMethodBeat.i(4573);
        long availableBlockSize = getAvailableSize(cachePath);

        boolean hasEnough = availableBlockSize > minSize * 1024 * 1024;
        AppMethodBeat.o(4573);
        return hasEnough;
    }
}
