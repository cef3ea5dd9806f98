/*
 * Abstract ViewPager2 fragment adapter that adds a title lookup and a view-to-position lookup for
 * tabs. Its default createFragment and getItemCount read a private list; TabPageAdapter overrides
 * both with its own list.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public abstract class InnerPageAdapter extends FragmentStateAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();

    public InnerPageAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * 获取Tab标题
     * @param position 当前Tab索引
     * @return 标题
     */
    public abstract CharSequence getPageTitle(int position);

    /**
     * 获取当前View对应的可见Tab索引
     * @return 索引
     */
    public abstract int getPositionOf(View view);

    @Override
    public Fragment createFragment(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

}
