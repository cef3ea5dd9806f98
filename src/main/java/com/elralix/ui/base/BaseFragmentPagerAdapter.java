/*
 * FragmentPagerAdapter over a caller-supplied fragment list with optional page titles, whose data
 * can be swapped later through setters that call notifyDataSetChanged. Every constructor and every
 * public method except getPageTitle wraps its body in AppMethodBeat.i and AppMethodBeat.o calls
 * with a matching argument.
 */
package com.elralix.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.List;

public class BaseFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    /**
     * The caller's list reference is stored as given, and it is protected so subclasses can read
     * it.
     */
    protected List<T> fragments;
    private String[] titles;

    public BaseFragmentPagerAdapter(FragmentManager fragmentManager, List<T> fragments) {
        super(fragmentManager);
        AppMethodBeat.i(35854);
        // Constructors without titles leave titles null, so getPageTitle returns an empty string
        // for every page.
        setData(fragments, null);
        AppMethodBeat.o(35854);
    }

    public BaseFragmentPagerAdapter(FragmentManager fragmentManager, List<T> fragments, String[] titles) {
        super(fragmentManager);
        AppMethodBeat.i(35855);
        setData(fragments, titles);
        AppMethodBeat.o(35855);
    }

    /**
     * behavior is passed straight to FragmentPagerAdapter; with the resume-only behavior that
     * adapter stops calling setUserVisibleHint, which BaseFragment uses for visibility.
     */
    public BaseFragmentPagerAdapter(FragmentManager fragmentManager, int behavior, List<T> fragments) {
        super(fragmentManager, behavior);
        AppMethodBeat.i(35856);
        setData(fragments, null);
        AppMethodBeat.o(35856);
    }


    public BaseFragmentPagerAdapter(FragmentManager fragmentManager, int behavior, List<T> fragments, String[] titles) {
        super(fragmentManager, behavior);
        AppMethodBeat.i(35857);
        setData(fragments, titles);
        AppMethodBeat.o(35857);
    }

    private void setData(List<T> fragments, String[] titles) {
        this.fragments = fragments;
        this.titles = titles;
    }

    public void setTitles(String[] titles) {
        AppMethodBeat.i(35858);
        this.titles = titles;
        // Replacing the titles refreshes the pager so tab labels read getPageTitle again.
        notifyDataSetChanged();
        AppMethodBeat.o(35858);
    }

    public void setFragments(List<T> fragments) {
        AppMethodBeat.i(35859);
        this.fragments = fragments;
        notifyDataSetChanged();
        AppMethodBeat.o(35859);
    }

    @Override
    public Fragment getItem(int position) {
        AppMethodBeat.i(35860);
        Fragment item = fragments.get(position);
        AppMethodBeat.o(35860);
        return item;
    }

    @Override
    public int getCount() {
        AppMethodBeat.i(35861);
        int size = 0;
        // A null list and an empty list both report zero pages.
        if ((fragments != null) && (!fragments.isEmpty())) {
            size = fragments.size();
        }
        AppMethodBeat.o(35861);
        return size;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = "";
        // With no titles or an empty array every page title is the empty string; otherwise the
        // title is taken by position.
        if ((titles != null) && (titles.length != 0)) {
            title = titles[position];
        }
        return title;
    }
}
