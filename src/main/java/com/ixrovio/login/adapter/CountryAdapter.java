/*
 * Renders an indexed country list, building title rows and country rows separately through the
 * overridden IndexableAdapter hooks. Each kind of row has its own layout and its own ViewHolder
 * that looks up its TextViews once. Title rows show the index letter, and country rows show a
 * CountryBean's name and code. Each bind method checks the holder type first, so a holder of the
 * other kind is left untouched. Every method and constructor brackets its body with
 * AppMethodBeat.i and .o using one shared id.
 */
package com.ixrovio.login.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.login.R;
import com.ixrovio.login.data.response.CountryBean;
import com.velvatra.indexable.layout.IndexableAdapter;
import com.velvatra.indexable.layout.IndexableEntity;

/**
 * 国家Adapter
 */

public class CountryAdapter extends IndexableAdapter {
    /**
     * Holds the letter TextView of a group title row, found once here so that binding needs no
     * lookup.
     */
    public static class CountryGroupViewHolder extends RecyclerView.ViewHolder {
        private final TextView letterView;

        public CountryGroupViewHolder(View view) {
            super(view);
            AppMethodBeat.i(328);
            letterView = view.findViewById(R.id.letter);
            AppMethodBeat.o(328);
        }
    }

    /**
     * Holds the two TextViews of one country row: cityView receives the country name and countView
     * the code.
     */
    public static class CountryContentViewHolder extends RecyclerView.ViewHolder {
        private final TextView cityView;
        private final TextView countView;

        public CountryContentViewHolder(View view) {
            super(view);
            AppMethodBeat.i(325);
            cityView = view.findViewById(R.id.city);
            countView = view.findViewById(R.id.count);
            AppMethodBeat.o(325);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        AppMethodBeat.i(331);
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_item_group_country_list_pop, parent, false);
        RecyclerView.ViewHolder viewHolder = new CountryGroupViewHolder(view);
        AppMethodBeat.o(331);
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        AppMethodBeat.i(332);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_item_country_list_pop, parent, false);
        RecyclerView.ViewHolder viewHolder = new CountryContentViewHolder(view);
        AppMethodBeat.o(332);
        return viewHolder;
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String letter) {
        AppMethodBeat.i(333);
        if (holder instanceof CountryGroupViewHolder) {
            ((CountryGroupViewHolder) holder).letterView.setText(letter);
        }
        AppMethodBeat.o(333);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, IndexableEntity indexableEntity) {
        AppMethodBeat.i(335);
        // The cast assumes every content entity is a CountryBean; any other IndexableEntity type
        // would throw ClassCastException here.
        bindCountry(holder, (CountryBean) indexableEntity);
        AppMethodBeat.o(335);
    }

    public void bindCountry(RecyclerView.ViewHolder holder, CountryBean countryBean) {
        AppMethodBeat.i(334);
        if (holder instanceof CountryContentViewHolder) {
            CountryContentViewHolder countryContentViewHolder = (CountryContentViewHolder) holder;
            countryContentViewHolder.cityView.setText(countryBean.countryName);
            countryContentViewHolder.countView.setText(countryBean.countryCode);
        }
        AppMethodBeat.o(334);
    }
}
