/*
 * Binds one action-sheet row from an ActionSheetModel. The constructor looks up the row's views
 * once and works out pixel paddings. bind then copies a model into those views each time the
 * holder is reused. The cell's vertical padding and the tips line depend on whether the model has
 * tips text, and only the last row hides its divider.
 */
package com.velvatra.lux.widget.dialog.actionsheet;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.lux.R;
import com.velvatra.lux.utils.LuxResourcesKt;
import com.velvatra.lux.utils.LuxScreenUtil;

/**
 * LuxActionSheet 按钮item ViewHolder
 *
 */
public class ActionSheetViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView tipsView;
    private LinearLayout cellLayout;
    private View lineView;

    /**
     * Used as the left and right padding in both layouts, whether or not tips are shown.
     */
    private int paddingWithTips;
    /**
     * Top and bottom padding for a row with no tips: 18dp converted to pixels.
     */
    private int paddingWithoutTips;
    /**
     * Smaller top and bottom padding of 12dp, used when the tips line is shown under the title.
     */
    private int tipsPadding;

    public ActionSheetViewHolder(View itemView) {
        super(itemView);
        AppMethodBeat.i(20976);
        titleView = (TextView) itemView.findViewById(R.id.itemTitle);
        tipsView = (TextView) itemView.findViewById(R.id.itemTips);
        cellLayout = (LinearLayout) itemView.findViewById(R.id.itemCell);
        lineView = itemView.findViewById(R.id.itemLine);
        paddingWithTips = LuxResourcesKt.getDimensionPixelSize(R.dimen.lux_action_sheet_padding);
        paddingWithoutTips = LuxScreenUtil.dp2px(18.0f);
        tipsPadding = LuxScreenUtil.dp2px(12.0f);
        AppMethodBeat.o(20976);
    }

    public void bind(ActionSheetModel model, boolean isLast) {
        AppMethodBeat.i(20979);
        // The caller supplies isLast; only the final row drops its divider line.
        if (isLast) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        // Null or empty tips selects the single-line layout. The tips text is also cleared so that
        // a recycled view does not keep an earlier row's tips.
        if (TextUtils.isEmpty(model.titleTips)) {
            cellLayout.setPadding(paddingWithTips, paddingWithoutTips, paddingWithTips, paddingWithoutTips);
            tipsView.setVisibility(View.GONE);
            titleView.setText(model.title);
            tipsView.setText("");
        } else {
            cellLayout.setPadding(paddingWithTips, tipsPadding, paddingWithTips, tipsPadding);
            tipsView.setVisibility(View.VISIBLE);
            titleView.setText(model.title);
            tipsView.setText(model.titleTips);
        }

        itemView.setEnabled(model.enable);
        // Each override applies only when it is set, meaning a non-zero colour or a positive size.
        // Otherwise the view's current colour or size is left untouched.
        if (model.titleColor != 0) {
            titleView.setTextColor(model.titleColor);
        }
        if (model.titleSize > 0 ) {
            titleView.setTextSize(model.titleSize);
        }
        if (model.tipsColor != 0) {
            tipsView.setTextColor(model.tipsColor);
        }
        if (model.tipsSize > 0 ) {
            tipsView.setTextSize(model.tipsSize);
        }
        AppMethodBeat.o(20979);
    }
}
