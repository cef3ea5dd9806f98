/*
 * Bottom-anchored two-wheel picker: the left wheel lists top-level H5City entries, and the right
 * wheel lists the nested cities of whichever entry is current. newInstance packs the list and two
 * starting indexes into fragment arguments. initViews reads them back, binds the first wheel, then
 * fills the second through loadCities, which runs again with city index 0 whenever the first wheel
 * moves. selectedCities always holds the list last loaded into the second wheel, and confirm reads
 * both wheels' current items and passes the two names to the listener before dismissing.
 */
package com.velvatra.android.h5container.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.widget.dialog.BaseDialogFragment;
import com.elralix.ui.widget.spinnerwheel.AbstractWheel;
import com.elralix.ui.widget.spinnerwheel.WheelVerticalView;
import com.velvatra.android.h5container.entity.H5City;
import com.velvatra.h5container.R;
import com.velvatra.util.base.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市选择器
 */
public class SelectCityPickerDialog extends BaseDialogFragment {

    /**
     * These keys are shared by newInstance and initArguments; if they stop matching, initArguments
     * falls back to an empty list and zero indexes.
     */
    private final static String KEY_CITIES = "CITIES";
    private final static String KEY_PROVINCE_INDEX = "provinceIndex";
    private final static String KEY_CITIES_INDEX = "citiesIndex";
    WheelVerticalView provinceWheel;
    WheelVerticalView cityWheel;
    private List<H5City> cityList;
    /**
     * The nested list of the entry shown on the second wheel; each loadCities call replaces it,
     * and getSelectedCityName reads it.
     */
    private ArrayList<H5City> selectedCities;
    private Context adapterContext;
    /**
     * Starting positions from the arguments, used only for the first fill of both wheels; after
     * that, positions come from the wheels themselves.
     */
    private int provinceIndex;
    private int citiesIndex;
    private OnSelectCityListener listener;

    public static SelectCityPickerDialog newInstance(ArrayList<H5City> cities, int provinceIndex, int citiesIndex){
        // AppMethodBeat.i and .o with the same number bracket each method, and every early return
        // in this class calls the matching .o first, so any new exit path must keep that pairing.
        AppMethodBeat.i(558);

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CITIES, cities);
        bundle.putInt(KEY_PROVINCE_INDEX, provinceIndex);
        bundle.putInt(KEY_CITIES_INDEX, citiesIndex);

        SelectCityPickerDialog fragment = new SelectCityPickerDialog();
        fragment.setArguments(bundle);

        AppMethodBeat.o(558);

        return fragment;
    }

    @Override
    public void onStart() {
        AppMethodBeat.i(559);

        super.onStart();

        // If the dialog has no window, the base-class window defaults stay in place.
        Window window = getDialog().getWindow();
        if (window == null) {
            AppMethodBeat.o(559);
            return;
        }

        // windowParams is edited in place, and the dim, width and height changes are applied
        // together by setAttributes at the end.
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = getDimAmount();

        window.setGravity(getGravity());
        window.setBackgroundDrawableResource(R.color.transparent);
        window.addFlags(getWindowFlags());
        window.setWindowAnimations(R.style.BottomEnterAnimation);
        windowParams.width = ScreenUtil.getScreenWidth(getContext());
        // Example: a 2340-pixel-high screen gives a 780-pixel-tall dialog; integer division drops
        // any remainder.
        windowParams.height = ScreenUtil.getScreenHeight(getContext()) / 3;
        window.setAttributes(windowParams);

        AppMethodBeat.o(559);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_select_city;
    }

    @Override
    protected void initViews() {
        AppMethodBeat.i(560);

        // Must run first: it fills adapterContext and cityList, which createAdapter and loadCities use.
        initArguments();

        view.findViewById(R.id.tvCancel).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.tvSure).setOnClickListener(this::onSureClick);
        provinceWheel = (WheelVerticalView) view.findViewById(R.id.wvProvince);
        cityWheel = (WheelVerticalView) view.findViewById(R.id.wvCity);

        SpinnerWheelAdapter provinceAdapter = createAdapter(cityList);
        provinceWheel.setViewAdapter(provinceAdapter);
        // The position is set before the changing listener is attached, so this call cannot reach
        // onProvinceChanged, and updateCities can still apply the saved city index.
        provinceWheel.setCurrentItem(provinceIndex);
        provinceWheel.addChangingListener(this::onProvinceChanged);

        updateCities();

        AppMethodBeat.o(560);
    }

    private void onCancelClick(View v) {
        AppMethodBeat.i(569);
        dismiss();
        AppMethodBeat.o(569);
    }

    /**
     * A new first-wheel position always resets the second wheel to its first city; the old
     * position is not used.
     */
    private void onProvinceChanged(AbstractWheel wheel, int oldValue, int newValue) {
        AppMethodBeat.i(568);
        loadCities(newValue, 0);
        AppMethodBeat.o(568);
    }

    /**
     * Null arguments and a missing list both yield an empty list, so the isEmpty check in
     * loadCities holds; with null arguments both indexes keep their default 0.
     */
    private void initArguments() {
        AppMethodBeat.i(561);

        // The context is captured once here, so every adapter created later, including those made
        // on wheel changes, uses the same one.
        adapterContext = getContext();

        Bundle bundle = getArguments();
        if (bundle == null) {
            cityList = new ArrayList<>();
            AppMethodBeat.o(561);
            return;
        }

        cityList = (List<H5City>) bundle.getSerializable(KEY_CITIES);
        if (cityList == null) {
            cityList = new ArrayList<>();
        }
        provinceIndex = bundle.getInt(KEY_PROVINCE_INDEX, 0);
        citiesIndex = bundle.getInt(KEY_CITIES_INDEX, 0);

        AppMethodBeat.o(561);
    }

    private SpinnerWheelAdapter createAdapter(List<H5City> cities) {
        AppMethodBeat.i(562);
        SpinnerWheelAdapter adapter = new SpinnerWheelAdapter(adapterContext, cities);
        AppMethodBeat.o(562);
        return adapter;
    }

    /**
     * Used only for the initial fill, passing the stored starting indexes to loadCities.
     */
    private void updateCities() {
        AppMethodBeat.i(563);

        int provinceIndex = this.provinceIndex;
        int citiesIndex = this.citiesIndex;
        loadCities(provinceIndex, citiesIndex);

        AppMethodBeat.o(563);
    }

    /**
     * An empty list leaves the second wheel without an adapter. provinceIndex indexes cityList
     * directly, and citiesIndex goes straight to setCurrentItem. If the chosen entry has no nested
     * list, selectedCities becomes null and confirm then reports a null city name.
     */
    private void loadCities(int provinceIndex, int citiesIndex) {
        AppMethodBeat.i(564);

        if (cityList != null && !cityList.isEmpty()) {
            selectedCities = cityList.get(provinceIndex).cities;
            if (selectedCities == null) {
                AppMethodBeat.o(564);
                return;
            }

            SpinnerWheelAdapter cityAdapter = createAdapter(selectedCities);
            cityWheel.requestLayout();
            cityWheel.setViewAdapter(cityAdapter);
            cityWheel.setCurrentItem(citiesIndex);
        }

        AppMethodBeat.o(564);
    }

    private void onSureClick(View v) {
        AppMethodBeat.i(565);

        // The listener is optional; without it, confirm only dismisses.
        if (listener != null) {
            listener.onCitySelected(getSelectedProvinceName(), getSelectedCityName());
        }

        dismiss();
        AppMethodBeat.o(565);
    }

    private String getSelectedProvinceName() {
        AppMethodBeat.i(566);

        if (cityList == null) {
            AppMethodBeat.o(566);
            return null;
        }

        // The first wheel's position is read at confirm time, not the stored provinceIndex, so the
        // name follows any scrolling since the dialog opened.
        H5City city = cityList.get(provinceWheel.getCurrentItem());
        if (city == null) {
            AppMethodBeat.o(566);
            return null;
        }

        String string = city.name;
        AppMethodBeat.o(566);

        return string;
    }

    private String getSelectedCityName() {
        AppMethodBeat.i(567);
        if (selectedCities == null || selectedCities.isEmpty()) {
            AppMethodBeat.o(567);
            return null;
        }

        // The position is looked up in selectedCities, the list last loaded into the second wheel,
        // so both stay in step.
        H5City city = selectedCities.get(cityWheel.getCurrentItem());
        if (city == null) {
            AppMethodBeat.o(567);
            return null;
        }

        String string = city.name;
        AppMethodBeat.o(567);

        return string;
    }

    /**
     * The listener may be set before or after showing, because it is read only when confirm is
     * pressed.
     */
    public void setOnSelectCityListener(OnSelectCityListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getGravity() {
        // onStart passes this to setGravity, which anchors the window to the screen bottom.
        return Gravity.BOTTOM;
    }

    public interface OnSelectCityListener {
        /**
         * Either name may be null, since both getters return null for missing entries.
         */
        void onCitySelected(String province, String city);
    }
}
