/*
 * Opens the album media screen for a result after preparing the shared ImageSelectedCollection.
 * The Builder gathers the options. start or startWithFragment then resets the collection, applies
 * the options and launches AlbumMediaActivity from an Activity or a Fragment, with the chosen
 * request code and extras and a slide-open transition. openWithSelection only configures the
 * collection with a given selection and launches nothing.
 */
package com.ixrovio.album.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixrovio.album.R;
import com.ixrovio.album.loader.entity.MediaItem;
import com.ixrovio.album.model.ImageSelectedCollection;

import java.util.ArrayList;

public class AlbumMediaImageNavigator {

    public final static String RESULT_SELECTION_PATH = "extra_result_selection_path";

    private static void startFromFragment(Fragment fragment, int requestCode, Bundle bundle) {
        // Returns without launching when the fragment is missing or has no context, but the
        // options already written to the collection stay in place.
        if(fragment == null || fragment.getContext() == null){
            return;
        }
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(fragment.getContext(), AlbumMediaActivity.class);
        fragment.startActivityForResult(intent, requestCode);

        // The transition is set on the host activity, since Fragment has no
        // overridePendingTransition of its own.
        fragment.getActivity().overridePendingTransition(R.anim.album_activity_down_open, R.anim.album_activity_hold);
    }

    private static void startForResult(Activity context, int requestCode, Bundle args) {
        Intent intent = new Intent();
        if (args != null) {
            intent.putExtras(args);
        }
        intent.setClass(context, AlbumMediaActivity.class);
        context.startActivityForResult(intent, requestCode);

        context.overridePendingTransition(R.anim.album_activity_down_open, R.anim.album_activity_hold);
    }

    /**
     * 初始化ImageSelectedCollection参数
     */
    private static void applyConfig(boolean showCamera, int maxCount, boolean singleChoice, boolean sendMode){
        // The reset clears the lists and options left from an earlier session; after it, only
        // these four options are set.
        ImageSelectedCollection collection = ImageSelectedCollection.getInstance();
        collection.reset();
        collection.showCamera = showCamera;
        collection.maxCount = maxCount;
        collection.sendMode = sendMode;
        collection.singleChoice = singleChoice;
    }

    /**
     * Sets up the collection with camera off, up to 9 items and single choice, and stores the
     * given images as the selection. A null list leaves the selection empty, because reset already
     * cleared it.
     */
    public static void openWithSelection(ArrayList<MediaItem> images){
        ImageSelectedCollection collection = ImageSelectedCollection.getInstance();
        collection.reset();
        collection.showCamera = false;
        collection.maxCount = 9;
        collection.singleChoice = true;
        collection.setSelectedItems(images);
    }

    /**
     * Defaults are one item, no camera, single choice off, send mode off and request code 1000.
     * The constructor used decides which launch method works: start uses the Activity and
     * startWithFragment uses the Fragment.
     */
    public static class Builder {

        private Activity activity;
        private Fragment fragment;
        private boolean showCamera = false;
        private int maxCount = 1;
        private boolean singleChoice = false;

        private int requestCode = 1000;
        private Bundle extras;
        private boolean sendMode = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setSingleChoice(boolean singleChoice) {
            this.singleChoice = singleChoice;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setSendMode(boolean sendMode) {
            this.sendMode = sendMode;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }


        /**
         * The options are applied before launching so the opened screen finds them in the
         * collection. Use this only on a Builder created with an Activity.
         */
        public void start(){
            applyConfig(showCamera, maxCount, singleChoice, sendMode);
            startForResult(activity,requestCode,extras);
        }

        /**
         * Fragment version of start. It writes the options even when startFromFragment then
         * returns without launching.
         */
        public void startWithFragment() {
            applyConfig(showCamera, maxCount, singleChoice, sendMode);
            startFromFragment(fragment, requestCode, extras);
        }

    }
}
