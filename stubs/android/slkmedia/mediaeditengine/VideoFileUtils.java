// Stand-in for the slkmedia edit engine's VideoFileUtils (not served by any registry): reads a
// video's size and rotation with android.media.MediaMetadataRetriever.
package android.slkmedia.mediaeditengine;

import android.media.MediaMetadataRetriever;

public class VideoFileUtils {

    public static class MediaInfo {
        public int videoWidth;
        public int videoHeight;
        public int videoRotation;
        public long durationMs;
    }

    /** The video's metadata, or null when the file cannot be read. */
    public static MediaInfo getMediaInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            MediaInfo info = new MediaInfo();
            info.videoWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.videoHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.videoRotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
