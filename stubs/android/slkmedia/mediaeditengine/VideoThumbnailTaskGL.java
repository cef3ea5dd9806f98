// Stand-in for the slkmedia edit engine's VideoThumbnailTaskGL (not served by any registry): takes
// count frames spread evenly over the video with android.media.MediaMetadataRetriever, scales each
// to the asked size, writes it as a JPEG into the output folder and reports it, on its own thread.
package android.slkmedia.mediaeditengine;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbnailTaskGL {

    public interface VideoThumbnailTaskListener {
        void onVideoThumbnail(int index, int count, String path);
    }

    private final String videoPath;
    private final int count;
    private final String outputDir;
    private final int width;
    private final int height;
    private volatile VideoThumbnailTaskListener listener;
    private volatile boolean released;

    public VideoThumbnailTaskGL(String videoPath, int count, String outputDir, int width, int height) {
        this.videoPath = videoPath;
        this.count = count;
        this.outputDir = outputDir;
        this.width = width;
        this.height = height;
    }

    public void setVideoThumbnailTaskListenr(VideoThumbnailTaskListener listener) {
        this.listener = listener;
    }

    public void startWork() {
        new Thread(this::work, "VideoThumbnailTaskGL").start();
    }

    /** Stops the frames not yet taken from being taken or reported. */
    public void release() {
        released = true;
    }

    private void work() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000;
            int written = 0;
            for (int i = 0; i < count && !released; i++) {
                Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                File file = new File(outputDir, "thumb_" + Integer.toHexString(videoPath.hashCode()) + "_" + i + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap.createScaledBitmap(frame, width, height, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                VideoThumbnailTaskListener l = listener;
                if (l != null && !released) {
                    l.onVideoThumbnail(written++, count, file.getPath());
                }
            }
        } catch (RuntimeException | IOException ignored) {
            // an unreadable video gives no thumbnails
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
