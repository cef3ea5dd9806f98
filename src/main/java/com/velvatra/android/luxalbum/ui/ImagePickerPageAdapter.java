/*
 * Hands a pager the fragments from a caller-supplied list by position. The count is fixed at two,
 * so the list needs at least two fragments, and only the first two are shown.
 */
package com.velvatra.android.luxalbum.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.List;

public class ImagePickerPageAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so getItem indexes straight into it.
     */
    private List<Fragment> fragments;

    public ImagePickerPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;

    }


    @Override
    public Fragment getItem(int position) {
        AppMethodBeat.i(4976);
        Fragment fragment = fragments.get(position);
        AppMethodBeat.o(4976);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
