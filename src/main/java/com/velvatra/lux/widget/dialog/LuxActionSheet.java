/*
 * Shows a bottom-anchored dialog fragment that lists selectable rows, configured through the
 * nested Builder. Builder.show creates the sheet around that Builder and shows it. When the views
 * are bound, the title, cancel button and list are filled from the Builder, and the window is set
 * to full width and 75% of screen height at the bottom. The Builder stays shared with the live
 * sheet: updateItem, setItemTitle and setListener write into it, and the adapter reads it on every
 * bind and click. With the no-argument constructor the Builder is null, so every setup step
 * returns early and the default dim and cancel behaviour apply.
 */
package com.velvatra.lux.widget.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.lux.R;
import com.velvatra.lux.base.LuxBaseDialogFragment;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.widget.button.LuxButton;
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener;
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel;
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LuxActionSheet extends LuxBaseDialogFragment {

    /**
     * Fraction of the screen height used as the window height; see getDelegates.
     */
    private static final float HEIGHT_RATIO = 0.75f;

    /**
     * Holds all configuration and the row list; null when the sheet was made with the public
     * constructor.
     */
    private Builder builder;
    private TextView titleView;
    private FrameLayout titleFrame;
    private RecyclerView recyclerView;
    private LuxButton cancelButton;

    /**
     * Leaves builder null, so setupTitle, setupCancelButton and setupList return early and the
     * defaults of getDimAmount and isCancelOnTouchOutside apply.
     */
    public LuxActionSheet() {

    }

    private LuxActionSheet(Builder builder) {
        this.builder = builder;
    }

    /**
     * Returns early on a null window or null attributes. Otherwise it sets full width, 75% height,
     * bottom gravity and the dim level, then writes the attributes back, since edits to the
     * returned params only take effect through setAttributes.
     */
    @Override
    protected void onWindowReady(Window window) {
        AppMethodBeat.i(20898);
        if (window == null) {
            AppMethodBeat.o(20898);
            return;
        }

        WindowManager.LayoutParams wmlp = window.getAttributes();
        if (wmlp == null) {
            AppMethodBeat.o(20898);
            return;
        }

        wmlp.width = getMarginArray();
        wmlp.height = getDelegates();
        wmlp.gravity = applyMargins();
        wmlp.dimAmount = getDimAmount();
        window.setAttributes(wmlp);
        AppMethodBeat.o(20898);
    }

    /**
     * Screen height times 0.75, truncated by the int cast; for a 1920 px screen this gives 1440.
     */
    private int getDelegates() {
        AppMethodBeat.i(20901);
        int heightPixels = (int) (LuxScreenUtil.getScreenHeight(getContext()) * HEIGHT_RATIO);
        AppMethodBeat.o(20901);
        return heightPixels;
    }

    /**
     * True when there is no builder or builder.cancelable is set, which the Builder defaults to
     * true; onBackgroundClick also uses this to decide whether a tap dismisses.
     */
    @Override
    protected boolean isCancelOnTouchOutside() {
        AppMethodBeat.i(20903);
        boolean b = builder == null || builder.cancelable;
        AppMethodBeat.o(20903);
        return b;
    }

    /**
     * Falls back to 0.5 when there is no builder or dimAmount is not positive, which covers the
     * unset default of 0 and NaN; setDimAmount(0.3f) yields 0.3, setDimAmount(0) yields 0.5.
     */
    private float getDimAmount() {
        AppMethodBeat.i(20905);
        if (builder == null || !(builder.dimAmount > 0)) {
            AppMethodBeat.o(20905);
            return 0.5f;
        }
        float f = builder.dimAmount;
        AppMethodBeat.o(20905);
        return f;
    }

    @StyleRes
    @Override
    protected int getWindowAnimations() {
        return STYLE_BOTTOM;
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return R.layout.lux_action_sheet_layout;
    }

    /**
     * Taps that reach the root view go to onBackgroundClick, so they dismiss only when the sheet
     * is cancelable.
     */
    @Override
    public void bindViews(View view) {
        AppMethodBeat.i(20910);
        titleView = view.findViewById(R.id.actionSheetTitle);
        recyclerView = view.findViewById(R.id.actionSheetRv);
        cancelButton = view.findViewById(R.id.actionSheetCancel);
        titleFrame = view.findViewById(R.id.actionSheetTitleFr);
        view.setOnClickListener(this::onBackgroundClick);
        setupTitle();
        setupCancelButton();
        setupList();
        AppMethodBeat.o(20910);
    }

    private void onBackgroundClick(View v) {
        AppMethodBeat.i(20925);
        if (isCancelOnTouchOutside()) {
            dismiss();
        }
        AppMethodBeat.o(20925);
    }

    /**
     * Installs a vertical adapter only when items were given; with null items the list has no
     * adapter, so updateItem and setItemTitle skip their refresh.
     */
    private void setupList() {
        AppMethodBeat.i(20913);
        if (builder == null) {
            AppMethodBeat.o(20913);
            return;
        }
        if (builder.items != null) {
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(new RecyclerView.Adapter<ActionSheetViewHolder>() {
                @NonNull
                @Override
                public ActionSheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    AppMethodBeat.i(20849);
                    View itemView = LayoutInflater.from(getContext())
                            .inflate(R.layout.lux_action_sheet_list_item, parent, false);
                    ActionSheetViewHolder viewHolder = new ActionSheetViewHolder(itemView);
                    AppMethodBeat.o(20849);
                    return viewHolder;
                }

                @Override
                public void onBindViewHolder(@NonNull ActionSheetViewHolder holder, int position) {
                    AppMethodBeat.i(20851);
                    // The second argument flags the final row, e.g. with 3 items only position 2
                    // passes true; items are read from the builder on each bind, so in-place
                    // changes show after notifyItemChanged.
                    holder.bind(builder.items.get(position), position == builder.items.size() - 1);
                    // The lambda captures the position of this bind, and a rebind after a change
                    // replaces the listener.
                    holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
                    AppMethodBeat.o(20851);
                }

                // Forwards the row index to whatever listener the builder holds at click time, so
                // one set later through setListener still receives clicks; the sheet is not
                // dismissed here.
                private void onItemClicked(int position, View v) {
                    AppMethodBeat.i(20860);
                    if (builder.listener != null) {
                        builder.listener.onItemClick(position);
                    }
                    AppMethodBeat.o(20860);
                }

                @Override
                public int getItemCount() {
                    AppMethodBeat.i(20852);
                    int size = builder.items.size();
                    AppMethodBeat.o(20852);
                    return size;
                }
            });
        }
        AppMethodBeat.o(20913);
    }

    /**
     * Replaces the model in the builder's list, which is the same list passed to setModels, then
     * rebinds that row. Null items and positions outside 0 to size-1 are ignored; with 3 items,
     * position 3 does nothing.
     */
    public void updateItem(ActionSheetModel item, int position) {
        AppMethodBeat.i(20914);
        if (item == null) {
            AppMethodBeat.o(20914);
            return;
        }
        if (builder != null && builder.items != null && position < builder.items.size() && position >= 0) {
            builder.items.set(position, item);
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyItemChanged(position);
            }
        }
        AppMethodBeat.o(20914);
    }


    /**
     * Changes the title of the existing model in place instead of replacing it, then rebinds that
     * row; null titles and out-of-range positions are ignored.
     */
    public void setItemTitle(String title, int pos) {
        AppMethodBeat.i(20915);
        if (title == null) {
            AppMethodBeat.o(20915);
            return;
        }
        if (builder != null && builder.items != null && pos < builder.items.size() && pos >= 0) {
            builder.items.get(pos).title = title;
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyItemChanged(pos);
            }
        }
        AppMethodBeat.o(20915);
    }

    /**
     * Each setting applies only when given: null colors, a text color of 0 and empty text are
     * treated as unset and keep the layout's values.
     */
    private void setupCancelButton() {
        AppMethodBeat.i(20917);
        if (builder == null) {
            AppMethodBeat.o(20917);
            return;
        }
        if (builder.cancelColors != null) {
            cancelButton.setColors(builder.cancelColors);
        }
        if (builder.cancelTextColor != 0) {
            cancelButton.setTextColor(builder.cancelTextColor);
        }
        if (!TextUtils.isEmpty(builder.cancelText)) {
            cancelButton.setText(builder.cancelText);
        }
        cancelButton.setOnClickListener(this::onCancelClicked);
        AppMethodBeat.o(20917);
    }

    /**
     * Notifies onCancel before dismissing, so the listener runs while the sheet is still shown.
     */
    private void onCancelClicked(View v) {
        AppMethodBeat.i(20924);
        if (builder.listener != null) {
            builder.listener.onCancel();
        }
        dismiss();
        AppMethodBeat.o(20924);
    }

    /**
     * Size and color of 0 count as unset. An empty or null title hides the title frame and clears
     * the list's top padding; otherwise the padding is set in a posted step, because the frame has
     * no measured height until layout has run.
     */
    private void setupTitle() {
        AppMethodBeat.i(20919);
        if (builder == null) {
            AppMethodBeat.o(20919);
            return;
        }
        titleView.setText(builder.title);
        if (builder.titleSize != 0) {
            titleView.setTextSize(builder.titleSize);
        }
        if (builder.titleColor != 0) {
            titleView.setTextColor(builder.titleColor);
        }
        titleView.getPaint().setFakeBoldText(builder.titleBold);
        if (TextUtils.isEmpty(builder.title)) {
            titleFrame.setVisibility(View.GONE);
            recyclerView.setPadding(0, 0, 0, 0);
        } else {
            titleFrame.setVisibility(View.VISIBLE);
            //计算一下高度
            titleFrame.post(this::adjustListPadding);
        }
        AppMethodBeat.o(20919);
    }

    /**
     * Offsets the list by the title frame's measured height so the first row starts below it, then
     * scrolls to the top so that row stays visible after the padding change.
     */
    private void adjustListPadding() {
        AppMethodBeat.i(20923);
        int height = titleFrame.getHeight();
        recyclerView.setPadding(0, height, 0, 0);
        //回到顶部
        recyclerView.scrollToPosition(0);
        AppMethodBeat.o(20923);
    }

    /**
     * Replaces the listener in the shared builder, which takes effect on the next click; without a
     * builder the call is ignored.
     */
    public void setListener(ActionSheetListener l) {
        AppMethodBeat.i(20922);
        if (builder == null) {
            AppMethodBeat.o(20922);
            return;
        }
        builder.listener = l;
        AppMethodBeat.o(20922);
    }

    /**
     * Window width, always match parent.
     */
    private int getMarginArray() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Window gravity, always bottom.
     */
    private int applyMargins() {
        return Gravity.BOTTOM;
    }

    /**
     * Collects the sheet's settings; the sheet keeps this instance and reads it after it is shown,
     * so edits made through the sheet land here.
     */
    public static final class Builder {
        private String title;
        private int titleColor;
        private int titleSize;
        private boolean titleBold;
        private int[] cancelColors;
        private int cancelTextColor;
        private String cancelText;
        /**
         * Set by setItems or setModels; stays null if neither received a list.
         */
        private List<ActionSheetModel> items;
        private ActionSheetListener listener;
        private boolean cancelable = true;
        private float dimAmount;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setTitleBold(boolean titleBold) {
            this.titleBold = titleBold;
            return this;
        }

        public Builder setCancelColor(@ColorInt int color) {
            this.cancelColors = new int[]{color};
            return this;
        }

        public Builder setCancelColors(@ColorInt int[] colors) {
            this.cancelColors = colors;
            return this;
        }

        public Builder setCancelTextColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Wraps each string in an ActionSheetModel in order; a null or empty list leaves items
         * unchanged, so a list from an earlier setModels call remains.
         */
        public Builder setItems(List<String> list) {
            AppMethodBeat.i(20874);
            if (list != null && !list.isEmpty()) {
                final List<ActionSheetModel> sheetModels = new ArrayList<>();
                for (String itemString : list) {
                    sheetModels.add(new ActionSheetModel(itemString));
                }
                setModels(sheetModels);
            }
            AppMethodBeat.o(20874);
            return this;
        }

        /**
         * Stores the reference itself, so updateItem later writes into the caller's list.
         */
        public Builder setModels(List<ActionSheetModel> list) {
            this.items = list;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /**
         * Creates a sheet around this Builder and shows it through the base class with the given
         * manager; the returned sheet can still update rows or the listener.
         */
        public LuxActionSheet show(FragmentManager manager) {
            AppMethodBeat.i(20877);
            LuxActionSheet sheet = new LuxActionSheet(this);
            sheet.show(manager);
            AppMethodBeat.o(20877);
            return sheet;
        }
    }
}
