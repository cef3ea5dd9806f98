/*
 * ViewPager2 adapter for titled tabs. setData replaces the fragments and titles and gives each new
 * title a stable id, in the order titles are first seen. getItemId and containsItem work from
 * these ids, so FragmentStateAdapter keys each page's fragment by title rather than by position.
 * findFragment looks up a live fragment by the tag "f" plus that id, and getPositionOf uses the
 * layout manager captured when the adapter is attached.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPageAdapter extends InnerPageAdapter {

    private List<Fragment> fragments;

    private List<String> titles;//Tab标题

    /**
     * Ids start at 0 and are never removed, so a title dropped and later re-added gets its old id
     * back.
     */
    private Map<String, Integer> pageIndexById;//标题对应的固定itemId

    private FragmentManager fragmentManager;

    private LinearLayoutManager layoutManager;

    public TabPageAdapter(Fragment fragment) {
        super(fragment);
        AppMethodBeat.i(30312);
        this.fragments = new ArrayList<>();
        this.pageIndexById = new HashMap<>();
        this.titles = new ArrayList<>();
        this.fragmentManager = fragment.getChildFragmentManager();
        AppMethodBeat.o(30312);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        AppMethodBeat.i(30314);
        CharSequence charSequence = titles.get(position);
        AppMethodBeat.o(30314);
        return charSequence;
    }

    @Override
    public int getPositionOf(View view) {
        AppMethodBeat.i(30316);
        // layoutManager is set only in onAttachedToRecyclerView; calling this before attachment
        // throws NullPointerException.
        int position = layoutManager.getPosition(view);
        AppMethodBeat.o(30316);
        return position;
    }

    @Override
    public Fragment createFragment(int position) {
        AppMethodBeat.i(30318);
        Fragment fragment = fragments.get(position);
        AppMethodBeat.o(30318);
        return fragment;
    }

    @Override
    public int getItemCount() {
        AppMethodBeat.i(30320);
        int count = fragments.size();
        AppMethodBeat.o(30320);
        return count;
    }

    /**
     * 设置数据
     */
    public void setData(List<String> titles, List<Fragment> fragments) {
        AppMethodBeat.i(30322);
        // Titles and fragments are paired by index, so both lists are expected to have the same
        // length.
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.titles.clear();
        this.titles.addAll(titles);
        for (int i = 0; i < titles.size(); i++) {//添加key值索引
            if (!pageIndexById.containsKey(titles.get(i))) {
                // Example: setData(["A","B"]) assigns A=0 and B=1; a later setData(["B","C"])
                // keeps B=1 and assigns C=2.
                pageIndexById.put(titles.get(i), pageIndexById.size());
            }
        }
        // ViewPager2 then re-reads the item ids and calls containsItem to decide which existing
        // fragments to keep.
        notifyDataSetChanged();
        AppMethodBeat.o(30322);
    }

    Fragment findFragment(int position) {
        AppMethodBeat.i(30325);
        Fragment fragment = null;
        if (fragmentManager != null) {
            // Returns null if no fragment with that tag is currently in the child fragment
            // manager.
            fragment = fragmentManager.findFragmentByTag("f" + getItemId(position));
        }
        AppMethodBeat.o(30325);
        return fragment;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        AppMethodBeat.i(30326);
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps up to ten off-screen page views cached before they are recycled.
        recyclerView.setItemViewCacheSize(10);
        // The cast throws ClassCastException if the RecyclerView uses a layout manager that is not
        // a LinearLayoutManager.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        AppMethodBeat.o(30326);
    }

    @Override
    public long getItemId(int position) {
        AppMethodBeat.i(30327);
        if (position < titles.size()) {
            // Duplicate titles share one id; the Integer is unboxed, cast to int and widened back
            // to long.
            long temp = pageIndexById.get(titles.get(position));
            AppMethodBeat.o(30327);
            return (int) temp;
        }
        AppMethodBeat.o(30327);
        // Positions past the title list fall back to the position itself as the id.
        return position;
    }

    @Override
    public boolean containsItem(long itemId) {
        AppMethodBeat.i(30329);
        // True only for ids of the titles currently shown.
        boolean ret = false;
        for (String title : titles) {
            // The Integer is unboxed and compared numerically with itemId, so ids of titles no
            // longer shown return false.
            if (pageIndexById.get(title) == itemId) {
                ret = true;
                break;
            }
        }
        AppMethodBeat.o(30329);
        return ret;
    }

}
