/*
 * FragmentStatePagerAdapter over a fixed fragment list with optional titles that toggles page
 * visibility. instantiateItem shows the page's fragment, and destroyItem hides the listed
 * fragment, each in its own transaction on the stored FragmentManager. Because destroyItem never
 * reaches the superclass, the adapter neither removes these fragments nor saves their state. Most
 * methods wrap their body in AppMethodBeat.i and AppMethodBeat.o calls with a matching argument.
 */
package com.elralix.ui.base;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.List;

public class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private String[] titles;

    public BaseFragmentStatePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        AppMethodBeat.i(35862);
        // Kept separately so that instantiateItem and destroyItem() can open their own transactions on it.
        this.fragmentManager = fragmentManager;
        setData(fragments, null);
        AppMethodBeat.o(35862);
    }

    public BaseFragmentStatePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, String[] titles) {
        super(fragmentManager);
        AppMethodBeat.i(35863);
        this.fragmentManager = fragmentManager;
        setData(fragments, titles);
        AppMethodBeat.o(35863);
    }

    private void setData(List<Fragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.titles = titles;
    }

    public void setTitles(String[] titles) {
        AppMethodBeat.i(35864);
        this.titles = titles;
        notifyDataSetChanged();
        AppMethodBeat.o(35864);
    }

    @Override
    public Fragment getItem(int position) {
        AppMethodBeat.i(35865);
        Fragment fragment = fragments.get(position);
        AppMethodBeat.o(35865);
        return fragment;
    }

    @Override
    public int getCount() {
        AppMethodBeat.i(35866);
        // Requires a non-null list; unlike BaseFragmentPagerAdapter, a null list is not mapped to
        // zero pages.
        int fragmentsSize = fragments.size();
        AppMethodBeat.o(35866);
        return fragmentsSize;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // The empty string when no titles were given; otherwise the title is indexed by position.
        if ((titles != null) && (titles.length != 0)) {
            title = titles[position];
        }
        return title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AppMethodBeat.i(35867);
        // The superclass returns the fragment it already holds for this position, or adds the one
        // from getItem. The show that follows reverses a hide left by destroyItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment)
                .commitAllowingStateLoss();
        AppMethodBeat.o(35867);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        AppMethodBeat.i(35868);
        // Positions outside the list are ignored, and o() is still paired on this early return.
        // The superclass destroyItem() is never called from this method.
        if (position < 0 || position >= fragments.size()) {
            AppMethodBeat.o(35868);
            return;
        }
        // The fragment is looked up by position in the list, not taken from the object argument.
        Fragment fragment = fragments.get(position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding keeps the fragment added along with its view, so scrolling back needs only the
        // show in instantiateItem.
        transaction.hide(fragment)
                .commitAllowingStateLoss();
        AppMethodBeat.o(35868);
    }
}
