// Stand-in for the media player's capability constants (native player library, not served):
// whether the device has an H.265 (HEVC) video encoder, asked of the platform's codec list.
package android.slkmedia.mediaplayer.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class ConstantsUtils {
    public static boolean isH265EncoderSupport() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if ("video/hevc".equalsIgnoreCase(type)) return true;
            }
        }
        return false;
    }
}
