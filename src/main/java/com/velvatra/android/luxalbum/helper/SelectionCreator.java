/*
 * Fills the shared SelectionSpec singleton for one pick, then starts the picker activity. The
 * constructor resets the spec, so each pick starts from the defaults, and every chained setter
 * writes one field of that same instance. forResult packs the preselected items into a bundle and
 * starts the activity by class name. The result goes back to the fragment when ImagePicker holds
 * one, and otherwise to the activity.
 */
package com.velvatra.android.luxalbum.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velvatra.android.luxalbum.collection.SelectedItemCollection;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.environment.EnvironmentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builds one pick: each call sets a SelectionSpec value, and forResult opens the picker for a
 * result under the request code, on the fragment when the pick started from one.
 */
public final class SelectionCreator {
    /**
     * Resolved by class name through Intent.setClassName, so renaming that activity breaks
     * forResult without a compile error.
     */
    static final String PICKER_ACTIVITY = "com.velvatra.android.luxalbum.ui.ImagePickerActivity";

    private final ImagePicker imagePicker;
    private final SelectionSpec spec;
    /**
     * Remembers that enableCrop(true) was last called, so a later maxSelectable can re-derive the
     * crop mode. cropMode clears it.
     */
    private boolean autoCropMode;

    SelectionCreator(ImagePicker imagePicker, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.imagePicker = imagePicker;
        spec = SelectionSpec.getInstance();
        // The spec is a singleton, so without this reset the settings of the previous pick would
        // carry over.
        spec.reset();
        spec.mimeTypeSet = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
        // EnumSet equality compares members, so this is true only for exactly the full video set.
        // ofVideo() gives true, while ofImage() or a set of just MP4 gives false.
        spec.videoMode = MimeType.ofVideo().equals(mimeTypes);
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        spec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        spec.spanCount = spanCount;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        // enableCrop picks its mode from maxSelectable, so the mode is redone here. For example,
        // enableCrop(true) followed by maxSelectable(9) moves the mode from MODE_CROP to
        // MODE_BATCH_CROP.
        if (autoCropMode) {
            enableCrop(true);
        }
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        spec.isCountable = countable;
        return this;
    }

    public SelectionCreator isMultipleMode(boolean multiple) {
        spec.selectMode = multiple;
        return this;
    }

    public SelectionCreator isShowThumbCheck(boolean show) {
        spec.showCheckedView = show;
        return this;
    }

    /** With capture, photos go to the app's pictures folder that clearAllCache clears, shared through the app's file provider. */
    public SelectionCreator capture(boolean capture) {
        spec.capture = capture;
        // Turning capture off also drops the strategy, so the spec never keeps a strategy while
        // capture is false.
        spec.captureStrategy = !capture ? null : new CaptureStrategy(false,
                EnvironmentService.getInstance().getContext().getPackageName() + ".fileprovider", "imagepciker_capture");
        return this;
    }

    public SelectionCreator isCapture(boolean capture) {
        return capture(capture);
    }

    public SelectionCreator showGif(boolean showGif) {
        spec.showGif = showGif;
        return this;
    }

    public SelectionCreator rotatable(boolean rotatable) {
        spec.rotateEnabled = rotatable;
        return this;
    }

    public SelectionCreator cropRatio(float cropRatio) {
        spec.cropRatio = cropRatio;
        return this;
    }

    public SelectionCreator aspectRatio(float aspectRatio) {
        return cropRatio(aspectRatio);
    }

    /** A single pick hands back its item, cropped first in crop mode. */
    public SelectionCreator cropMode(int mode) {
        // An explicit mode wins over enableCrop. Clearing the flag stops a later maxSelectable
        // from overwriting it.
        autoCropMode = false;
        spec.mode = mode;
        // Only this method sets resultType. enableCrop changes only the mode.
        spec.resultType = mode == SelectionSpec.MODE_NO_CROP ? SelectionSpec.RESULT_TYPE_ITEM : SelectionSpec.RESULT_TYPE_CROP_ITEM;
        return this;
    }

    /** Crop each picked image: one crop for a single pick, a batch for several. */
    public SelectionCreator enableCrop(boolean enable) {
        autoCropMode = enable;
        // Worked cases: with crop off the mode is MODE_NO_CROP; with crop on, maxSelectable 1
        // gives MODE_CROP and maxSelectable 3 gives MODE_BATCH_CROP.
        spec.mode = !enable ? SelectionSpec.MODE_NO_CROP
                : spec.maxSelectable > 1 ? SelectionSpec.MODE_BATCH_CROP : SelectionSpec.MODE_CROP;
        return this;
    }

    /** Whether picked images are compressed before they are returned. */
    public SelectionCreator compress(boolean compress) {
        spec.compress = compress;
        return this;
    }

    public SelectionCreator videoOnly(boolean videoOnly) {
        spec.videoOnly = videoOnly;
        return this;
    }

    public SelectionCreator videoMinDuration(int seconds) {
        spec.minVideoDuration = seconds;
        return this;
    }

    public SelectionCreator selectMinDuration(int seconds) {
        return videoMinDuration(seconds);
    }

    public SelectionCreator enableCropVideo(boolean enable) {
        spec.enableCropVideo = enable;
        return this;
    }

    public SelectionCreator cropMinDuration(int seconds) {
        spec.cropMinDuration = seconds;
        return this;
    }

    /** The longest part the video crop screen lets the user keep (it reads maxVideoDuration). */
    public SelectionCreator cropMaxDuration(int seconds) {
        spec.maxVideoDuration = seconds;
        return this;
    }

    public SelectionCreator showMedia(int showMedia) {
        spec.showMedia = showMedia;
        return this;
    }

    public SelectionCreator pageSize(int pageSize) {
        spec.pageSize = pageSize;
        return this;
    }

    /** Items shown as already picked. */
    public SelectionCreator selectedItems(List<AlbumItem> items) {
        // Copies the list, so later changes to the caller's list don't reach the spec. A null list
        // becomes an empty one.
        spec.selectedItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = imagePicker.getActivity();
        // Without an activity the picker isn't opened and nothing is reported.
        if (activity == null) {
            return;
        }
        SelectedItemCollection selected = new SelectedItemCollection(activity);
        // Seeds a selection collection with the preselected items, and its bundle becomes the
        // picker's starting selection.
        selected.overwrite(spec.selectedItems, 0);
        Bundle bundle = selected.toBundle();
        Intent intent = new Intent().setClassName(activity, PICKER_ACTIVITY);
        intent.putExtra("extra_default_bundle", bundle);
        Fragment fragment = imagePicker.getFragment();
        // Starting through the fragment sends the result to the fragment's onActivityResult under
        // the same request code.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
