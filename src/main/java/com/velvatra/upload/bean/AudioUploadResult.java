/*
 * Holds the result of an audio upload, adding a persistent id to the shared upload fields;
 * toString prints only that id, not the inherited fields.
 */
package com.velvatra.upload.bean;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * <p>音频上传结果</p>
 */

public class AudioUploadResult extends BaseUploadResult {
    public String persistentId;

    @Override
    public String toString() {
        AppMethodBeat.i(7060);
        String audioUploadResult = "AudioUploadResult{" +
                "persistentId='" + persistentId + '\'' +
                '}';
        AppMethodBeat.o(7060);
        return audioUploadResult;
    }
}
