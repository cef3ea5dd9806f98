/*
 * A shared Fragment annotated with PageId "CustomFragment". TrackerHelper.trackPage uses it as the
 * page object for each periodic report while a business page id is active. Its page name is set to
 * that id on each report, and each lifecycle override calls super before forwarding to
 * AutoTrackerHelper.
 */
package com.velvatra.tracker.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velvatra.tracker.annotation.PageId;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

@PageId(name = "CustomFragment")
public class CustomFragment extends Fragment {

    private static class Singleton {
        /**
         * The instance is created lazily, once, and reused for every report.
         */
        private static final CustomFragment instance = new CustomFragment();
    }

    public static CustomFragment getInstance() {
        return CustomFragment.Singleton.instance;
    }

    // Fragment回调转发给自动埋点
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AutoTrackerHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        AutoTrackerHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AutoTrackerHelper.trackFragmentResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AutoTrackerHelper.trackFragmentDestroy(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoTrackerHelper.trackFragmentCreate(this,savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AutoTrackerHelper.trackFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
