/*
 * Supplies a MagicIndicator CommonNavigator with one scaling title view per string and a rebound
 * indicator, and reports tab clicks by index to an optional listener. The title list is set only
 * at construction, and getCount reads its size, so getTitleView indexes must stay below it.
 * Colours from the three-argument constructor go to every title view; the one-argument form leaves
 * both at 0.
 */
package com.ixrovio.basemoments.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.basemoments.widget.UniverseReboundPagerIndicator;
import com.ixrovio.basemoments.widget.UniverseScalePagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class UniverseCommonNavAdapter extends CommonNavigatorAdapter {

    private List<String> titles;
    /**
     * Both colours are passed unchanged to each title view and stay 0 unless the three-argument
     * constructor is used.
     */
    private int normalColor = 0;
    private int selectedColor = 0;

    public UniverseCommonNavAdapter(List<String> titles){
        AppMethodBeat.i(831);
        setTitles(titles);
        AppMethodBeat.o(831);
    }

    public UniverseCommonNavAdapter(List<String> titles, int normalColor, int selectedColor) {
        AppMethodBeat.i(832);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        setTitles(titles);
        AppMethodBeat.o(832);
    }

    private void setTitles(List<String> titles){
        AppMethodBeat.i(833);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null
        // list is kept by reference, so later changes to it show up in getCount and getTitleView.
        if (titles == null) {
            this.titles = new ArrayList<>(0);
        } else {
            this.titles = titles;
        }
        AppMethodBeat.o(833);
    }
    
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * Optional; while it is null, tab clicks do nothing.
     */
    private OnTabClickListener tabClickListener;

    public void setOnTabClickListener(OnTabClickListener listener){
        tabClickListener = listener;
    }

    @Override
    public int getCount() {
        AppMethodBeat.i(834);
        int count = titles.size();
        AppMethodBeat.o(834);
        return count;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        AppMethodBeat.i(835);
        // Each call creates a new view, and the lambda captures index so a click reports that
        // tab's position.
        UniverseScalePagerTitleView universeScalePagerTitleView = new UniverseScalePagerTitleView(context, normalColor, selectedColor);
        universeScalePagerTitleView.setText(titles.get(index));
        universeScalePagerTitleView.setOnClickListener(view -> {
            onTabClicked(index, view);
        });
        AppMethodBeat.o(835);
        return  universeScalePagerTitleView;
    }

    private void onTabClicked(int index, View view){
        AppMethodBeat.i(838);
        if (tabClickListener != null){
            tabClickListener.onTabClick(index);
        }
        AppMethodBeat.o(838);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        AppMethodBeat.i(836);
        // A new indicator is created on every call.
        UniverseReboundPagerIndicator universeReboundPagerIndicator = new UniverseReboundPagerIndicator(context);
        AppMethodBeat.o(836);
        return universeReboundPagerIndicator;
    }

    private float dpToPx(Context context, int dp){
        AppMethodBeat.i(837);
        // Converts dp to px by display density, e.g. 4dp at density 3.0 gives 12f.
        float dpValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        AppMethodBeat.o(837);
        return dpValue;
    }
}
