/*
 * Plays the chosen AlbumItem's video, preferring its cropped uri, starting from the given start
 * position. The use button returns the file path, uri, trim range and frame size to the caller. A
 * missing item closes the screen at once, and an end that is not after start becomes the item's
 * full duration. The frame size is read again from the returned file's metadata, falling back to
 * the item's stored size.
 */
package com.velvatra.android.luxalbum.video;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.TextView;
import android.widget.VideoView;

import com.elralix.ui.base.BaseAppCompatActivity;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.model.AlbumItem;

/**
 * Last step of the video pick: plays the chosen video ("DATA", trimmed by "start_position_key" and
 * "end_position_key" when they are given) and, on "use", returns it to the picker with result 122
 * (videoUrl, videoFileUri, start, end, videoWidth, videoHeight).
 */
public class VideoEditActivity extends BaseAppCompatActivity {
    public static final int RESULT_VIDEO = 122;

    private AlbumItem item;
    private long start;
    private long end;

    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_activity_video_edit;
    }

    @Override
    protected void initData() {
        super.initData();
        item = getIntent().getParcelableExtra("DATA");
        if (item == null) {
            finish();
            return;
        }
        start = getIntent().getLongExtra("start_position_key", 0);
        end = getIntent().getLongExtra("end_position_key", 0);
        // E.g. start 2000 with no end extra (0) gives end = item.duration, so the range runs to
        // the clip's end.
        if (end <= start) {
            end = item.duration;
        }
        VideoView videoView = findViewById(R.id.video);
        videoView.setVideoURI(videoUri());
        videoView.setOnPreparedListener(player -> {
            player.seekTo((int) start);
            player.start();
        });
        TextView useView = findViewById(R.id.tvUseVideo);
        useView.setOnClickListener(v -> useVideo());
    }

    private Uri videoUri() {
        // When a cropped file exists it is both played and returned, while videoUrl still comes
        // from item.getFilePath().
        return item.cropUri != null ? item.cropUri : item.uri;
    }

    private void useVideo() {
        Intent data = new Intent();
        data.putExtra("videoUrl", item.getFilePath());
        data.putExtra("videoFileUri", videoUri());
        data.putExtra("start", (int) start);
        data.putExtra("end", (int) end);
        int width = item.width;
        int height = item.height;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Sizes are read from the file actually returned, so a crop's own frame size replaces
            // the item's.
            retriever.setDataSource(this, videoUri());
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), width);
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), height);
        } catch (RuntimeException ignored) {
            // unreadable file: the sizes from the media store stay
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        data.putExtra("videoWidth", width);
        data.putExtra("videoHeight", height);
        setResult(RESULT_VIDEO, data);
        finish();
    }

    /**
     * Null or non-numeric metadata keeps the given fallback.
     */
    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
