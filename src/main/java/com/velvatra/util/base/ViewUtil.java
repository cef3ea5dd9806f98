/*
 * Small view helpers: two give a RecyclerView a linear or grid layout manager built from the
 * RecyclerView's own context, and one reads the trimmed text a view displays.
 */
package com.velvatra.util.base;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

public class ViewUtil {

    public static void setLinearLayout(RecyclerView recyclerView, int orientation) {
        AppMethodBeat.i(16838);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        // LinearLayoutManager accepts only RecyclerView.HORIZONTAL or RecyclerView.VERTICAL here
        // and throws IllegalArgumentException for any other value.
        layoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
        // A fixed size tells RecyclerView that adapter changes will not alter its own dimensions,
        // so these helpers suit lists whose size does not depend on the item count.
        recyclerView.setHasFixedSize(true);
        AppMethodBeat.o(16838);
    }

    public static void setGridLayout(RecyclerView recyclerView, int spanCount) {
        AppMethodBeat.i(16839);
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        AppMethodBeat.o(16839);
    }

    public static String getTrimmedText(View view) {
        AppMethodBeat.i(16840);
        // EditText is a subclass of TextView, so both branches read the text the same way; a null
        // view or any other view type yields an empty string.
        if (view instanceof EditText) {
            String text = ((EditText) view).getText().toString().trim();
            AppMethodBeat.o(16840);
            return text;
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            AppMethodBeat.o(16840);
            return text;
        } else {
            AppMethodBeat.o(16840);
            return "";
        }
    }
}
