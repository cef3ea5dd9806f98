/*
 * Bottom-anchored single-wheel picker over a list of strings passed in through fragment arguments.
 * initViews reads the list back, binds it to the wheel through a DatePickerAdapter and wires the
 * two buttons. Confirm looks up the wheel's current position in that same list and hands the
 * string to the listener before dismissing, while cancel only dismisses. onStart sizes the window
 * to full screen width and one third of screen height.
 */
package com.velvatra.android.h5container.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.widget.dialog.BaseDialogFragment;
import com.elralix.ui.widget.spinnerwheel.WheelVerticalView;
import com.velvatra.h5container.R;
import com.velvatra.util.base.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SinglePickerDialog extends BaseDialogFragment{

    private static final String KEY_SINGLE_PICKER = "singlePicker";
    private WheelVerticalView dataWheel;
    private List<String> dataList;
    private OnSelectDataListener listener;

    public static SinglePickerDialog newInstance(ArrayList<String> dataSource) {
        AppMethodBeat.i(570);
        Bundle bundle = new Bundle();
        // initViews reads the list back under this same key.
        bundle.putStringArrayList(KEY_SINGLE_PICKER, dataSource);

        SinglePickerDialog fragment = new SinglePickerDialog();
        fragment.setArguments(bundle);
        AppMethodBeat.o(570);
        return fragment;
    }

    @Override
    public void onStart() {
        AppMethodBeat.i(571);
        super.onStart();

        Window window = getDialog().getWindow();
        // If the dialog has no window, the base-class window defaults stay in place.
        if (window == null) {
            AppMethodBeat.o(571);
            return;
        }

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = getDimAmount();

        window.setGravity(getGravity());
        window.setBackgroundDrawableResource(R.color.transparent);
        window.addFlags(getWindowFlags());
        window.setWindowAnimations(R.style.BottomEnterAnimation);
        windowParams.width = ScreenUtil.getScreenWidth(getContext());
        // Example: a 1920-pixel-high screen gives a 640-pixel-tall dialog.
        windowParams.height = ScreenUtil.getScreenHeight(getContext()) / 3;
        window.setAttributes(windowParams);

        AppMethodBeat.o(571);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_single_picker;
    }

    @Override
    protected void initViews() {
        AppMethodBeat.i(572);
        // The key listener consumes only the search key by returning true; every other key, back
        // included, returns false and gets the dialog's usual handling.
        getDialog().setOnKeyListener((di, keyCode, event) -> keyCode == KeyEvent.KEYCODE_SEARCH);

        Bundle bundle = getArguments();
        if (bundle != null) {
            dataList = bundle.getStringArrayList(KEY_SINGLE_PICKER);
        } else {
            dataList = new ArrayList<>();
        }

        view.findViewById(R.id.tvCancel).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.tvSure).setOnClickListener(this::onSureClick);
        dataWheel = (WheelVerticalView) view.findViewById(R.id.wvSinglePicker);
        DatePickerAdapter adapter = createAdapter(dataList);
        dataWheel.setViewAdapter(adapter);


        AppMethodBeat.o(572);
    }

    private void onCancelClick(View v) {
        AppMethodBeat.i(575);
        dismiss();
        AppMethodBeat.o(575);
    }

    private DatePickerAdapter createAdapter(List<String> list) {
        AppMethodBeat.i(573);

        // The context comes from a field of the base class, not from the arguments.
        DatePickerAdapter adapter = new DatePickerAdapter(this.context, list);
        AppMethodBeat.o(573);
        return adapter;
    }

    private void onSureClick(View v) {
        AppMethodBeat.i(574);
        int currentItem = dataWheel.getCurrentItem();
        // A position outside the list, which includes every position when the list is empty,
        // closes the dialog without calling the listener.
        if (currentItem < 0 || currentItem >= dataList.size()) {
            dismiss();
            AppMethodBeat.o(574);
            return;
        }
        String currentData = dataList.get(currentItem);
        if (listener != null) {
            listener.onDataSelected(currentData);
        }

        dismiss();
        AppMethodBeat.o(574);
    }

    /**
     * The listener is read only in onSureClick, so it may be set at any time before confirm.
     */
    public void setOnSelectDataListener(OnSelectDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    public interface OnSelectDataListener {
        void onDataSelected(String data);
    }
}
