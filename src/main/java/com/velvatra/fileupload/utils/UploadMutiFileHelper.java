/*
 * Turns per-file upload percents into one progress fraction for a batch, weighting each file by
 * its byte size. loadFiles must run first: it resets all state and records the readable files.
 * getProgress then finds each UploadResult's localPath in that list and adds the sizes of earlier
 * files to the current file's share.
 */
package com.velvatra.fileupload.utils;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.util.base.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadMutiFileHelper {

    private double totalSize = 0;
    private final List<Long> fileSizes;
    private final List<String> filePaths;
    private double uploadedBytes;
    /**
     * lastPercent and lastIndex key the cached lastProgress, which is returned for null, unknown
     * or repeated updates.
     */
    private double lastPercent;
    private int lastIndex;
    private float lastProgress;

    public UploadMutiFileHelper() {
        AppMethodBeat.i(29031);
        totalSize = 0;
        fileSizes = new ArrayList<>();
        filePaths = new ArrayList<>();
        uploadedBytes = 0;
        lastPercent = 0.0;
        lastIndex = -1;
        lastProgress = 0;
        AppMethodBeat.o(29031);
    }

    public void loadFiles(List<String> files) {
        AppMethodBeat.i(29033);
        fileSizes.clear();
        filePaths.clear();
        totalSize = 0;
        uploadedBytes = 0;
        lastPercent = 0.0;
        lastIndex = -1;
        lastProgress = 0;
        if (!ListUtils.isEmpty(files)) {
            for (String path : files) {
                // Unreadable paths are skipped, so indices count only readable files.
                if (UploadUtils.isReadableFile(path)) {
                    File file = new File(path);
                    fileSizes.add(file.length());
                    filePaths.add(path);
                    totalSize += file.length();
                }
            }
        }
        AppMethodBeat.o(29033);
    }

    /**
     * Sums the sizes of files 0 to index-1, so index 0 gives 0.
     */
    private double getSizeBefore(int index) {
        AppMethodBeat.i(29036);
        int position = index - 1;
        long size = 0;
        if (position >= 0) {
            for (int i = 0; i <= position; i++) {
                size += fileSizes.get(i);
            }
        }
        AppMethodBeat.o(29036);
        return size;
    }

    public double getProgress(UploadResult info) {
        AppMethodBeat.i(29037);
        if (info == null) {
            double percent = lastProgress;
            AppMethodBeat.o(29037);
            return percent;
        }
        double percent = info.percent;
        String path = info.localPath;
        // In these cases the file's own percent is returned as is and the cache is left unchanged.
        if (ListUtils.isEmpty(filePaths) || filePaths.size() == 1 || TextUtils.isEmpty(path)) {
            AppMethodBeat.o(29037);
            return percent;
        }
        int currentIndex = filePaths.indexOf(path);
        if (currentIndex <= -1) {
            AppMethodBeat.o(29037);
            return lastProgress;
        }
        if (lastPercent == percent && lastIndex == currentIndex) {
            AppMethodBeat.o(29037);
            return lastProgress;
        }
        lastPercent = percent;
        lastIndex = currentIndex;
        // Example: sizes 100 and 300 give a total of 400. The second file at 0.5 gives 150 bytes,
        // plus the 100 before it, so 250/400 = 0.625. The long cast drops partial bytes.
        long currentFileSize = (long) (fileSizes.get(currentIndex) * percent);
        uploadedBytes = getSizeBefore(currentIndex) + currentFileSize;
        // If every loaded file is empty, the previous progress is kept instead of dividing by
        // zero.
        if (totalSize > 0) {
            lastProgress = (float) (uploadedBytes / totalSize);
        }
        AppMethodBeat.o(29037);
        return lastProgress;
    }

}
