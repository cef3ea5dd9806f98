package com.velvatra.android.luxalbum.helper;

import android.graphics.Point;

import com.velvatra.android.luxalbum.engine.GlideEngine;
import com.velvatra.android.luxalbum.engine.ImageEngine;
import com.velvatra.android.luxalbum.model.Album;
import com.velvatra.android.luxalbum.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The picker's settings for the pick being made: what may be picked, how many, crop and video
 * limits. SelectionCreator fills it (after reset) before the picker opens; the picker's screens
 * read it.
 */
public final class SelectionSpec {
    /** What the picker hands back. */
    public static final int RESULT_TYPE_PATH = 0;
    public static final int RESULT_TYPE_ITEM = 1;
    public static final int RESULT_TYPE_CROP_ITEM = 2;

    /** Crop after picking: none, one image, or every picked image. */
    public static final int MODE_NO_CROP = 0;
    public static final int MODE_CROP = 1;
    public static final int MODE_BATCH_CROP = 2;

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public boolean showGif;
    public boolean videoOnly;
    public boolean compress;
    public boolean videoMode;
    public int spanCount;
    public int gridSpacing;
    public int maxSelectable;
    public boolean isCountable;
    public boolean selectMode;
    public boolean showCheckedView;
    public boolean capture;
    public boolean fromCapture;
    public CaptureStrategy captureStrategy;
    public int mode;
    public int resultType;
    public float cropRatio;
    public boolean rotateEnabled;
    public boolean enableCropVideo;
    public int minVideoDuration;
    public int maxVideoDuration;
    public int cropMinDuration;
    public int showMedia;
    public int pageSize;
    public boolean queryAllMedia;
    public List<AlbumItem> selectedItems = new ArrayList<>();
    public boolean initialized;
    public EditType editType;
    /** The album the picker shows now; the album list and the preview set it. */
    public Album currentAlbum;
    public ImageEngine imageEngine;
    /** Screens slide in from the bottom instead of fading in. */
    public boolean bottomAnimation;
    /** Size of the first picked image, set by the preview before cropping. */
    public Point imageSize;

    private SelectionSpec() {
        reset();
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    /** Back to the defaults: any image, one at a time, four columns, no crop. */
    public void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        showSingleMediaType = false;
        showGif = false;
        videoOnly = false;
        compress = false;
        videoMode = false;
        spanCount = 4;
        gridSpacing = 4;
        maxSelectable = 1;
        isCountable = false;
        selectMode = false;
        showCheckedView = false;
        capture = false;
        fromCapture = false;
        captureStrategy = null;
        mode = MODE_NO_CROP;
        resultType = RESULT_TYPE_PATH;
        cropRatio = 0f;
        rotateEnabled = false;
        enableCropVideo = false;
        minVideoDuration = 0;
        maxVideoDuration = 0;
        cropMinDuration = 0;
        showMedia = 0;
        pageSize = 0;
        queryAllMedia = false;
        selectedItems = new ArrayList<>();
        editType = EditType.NONE;
        currentAlbum = null;
        imageEngine = new GlideEngine();
        bottomAnimation = false;
        imageSize = null;
        initialized = true;
    }

    /** Countable mode shows each picked item's order number instead of a tick. */
    public boolean isCountable() {
        return isCountable;
    }

    public boolean isBottomAnimation() {
        return bottomAnimation;
    }

    public void setImageSize(Point imageSize) {
        this.imageSize = imageSize;
    }
}
