package com.velvatra.tracker.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velvatra.tracker.annotation.PageId;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

@PageId(name = "CustomFragment")
public class CustomFragment extends Fragment {

    /**
     * One shared instance. TrackerHelper.trackPage sets its page name to the business pageId
     * before each report.
     */
    private static class Singleton {
        private static final CustomFragment instance = new CustomFragment();
    }

    public static CustomFragment getInstance() {
        return CustomFragment.Singleton.instance;
    }

    // Fragment回调转发给自动埋点
    @Override
    public void c(boolean hidden) {
        // Each override calls super first, then forwards the same arguments to AutoTrackerHelper.
        super.c(hidden);
        AutoTrackerHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void D_() {
        super.D_();
        AutoTrackerHelper.trackFragmentPause(this);
    }

    @Override
    public void C_() {
        super.C_();
        AutoTrackerHelper.trackFragmentResume(this);
    }

    @Override
    public void o() {
        super.o();
        AutoTrackerHelper.trackFragmentDestroy(this);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        AutoTrackerHelper.trackFragmentCreate(this,savedInstanceState);
    }

    @Override
    public void d(boolean isVisibleToUser) {
        super.d(isVisibleToUser);
        AutoTrackerHelper.trackFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
