/*
 * Shows a bottom-anchored dialog with three linked wheels for picking a birth date, and reports
 * the pick as milliseconds to a listener. The caller builds it with newInstance, whose yyyy-MM-dd
 * string seeds the selected year, month and day strings; initView then fills the year and month
 * wheels, selects the matching rows and builds the day wheel. Year and month change listeners
 * re-parse the numeric year and month fields and rebuild the day list so its length fits the
 * month. On confirm the chosen date is checked against a minimum age before the listener is called
 * and the dialog closes.
 */
package com.mivomex.common.dialog.selectdate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivomex.common.R;
import com.mivomex.common.R2;
import com.mivomex.common.toastview.SnackBarUtil;
import com.mivomex.common.util.DateUtil;
import com.mivomex.common.view.BaseDialogFragment;
import com.elralix.ui.widget.spinnerwheel.AbstractWheel;
import com.elralix.ui.widget.spinnerwheel.WheelVerticalView;
import com.velvatra.util.base.ResourceUtils;
import com.velvatra.util.base.ScreenUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelectDateDialog extends BaseDialogFragment {

    private static final String TAG = SelectDateDialog.class.getSimpleName();
    private static final String KEY_BIRTHDAY = "BIRTHDAY";
    private OnSelectDateListener listener;
    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;
    /**
     * Used when newInstance gets a null or empty string; readDefaultDate cuts the seed at fixed
     * positions, so any seed must keep the yyyy-MM-dd layout.
     */
    public static final String DEFAULT_BIRTHDAY = "1990-01-01";
    public static final int MIN_AGE = 18;
    private List<String> years;
    private List<String> months;
    private List<String> days;
    /**
     * Rows the wheels snap back to when the age check fails: yearIndex is set only in initView,
     * while monthIndex also follows month changes and dayIndex is recomputed on every day-list
     * rebuild.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;
    /**
     * Numeric year and month parsed from wheel rows; updateDays reads them to size the day list.
     */
    private int year;
    private int month;
    /**
     * A day equal to this string is mapped straight to row 0 by updateDayIndex without searching.
     */
    private static final String DEFAULT_DAY = "01";

    @BindView(R2.id.wvYear)
    WheelVerticalView wvYear;
    @BindView(R2.id.wvMonth)
    WheelVerticalView wvMonth;
    @BindView(R2.id.wvDay)
    WheelVerticalView wvDay;

    public static SelectDateDialog newInstance(String birthday) {
        // Empty or null input falls back to DEFAULT_BIRTHDAY, so the argument holds a string
        // readDefaultDate can slice.
        if (TextUtils.isEmpty(birthday)) {
            birthday = DEFAULT_BIRTHDAY;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BIRTHDAY, birthday);
        SelectDateDialog dialog = new SelectDateDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.MenuBottomDialogAnimation;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_date;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this, rootView);
        if (getDialog().getWindow() != null) {
            // Integer division runs first, so a 1920-pixel-tall screen gives 1920 / 3 * 2 = 1280
            // pixels, two thirds of the height.
            getDialog().getWindow().getAttributes().height = ScreenUtil.getScreenHeight() / 3 * 2;
        }
        // Returning true for the search key consumes it; every other key returns false and is left
        // to the default handling.
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> isSearchKey(dialogInterface, keyCode, keyEvent));
        // Must run before the loops below, which call equals on selectedYear and selectedMonth and
        // would throw if they were still null.
        readDefaultDate();
        years = createYearList();
        // Sets year and month from the first row of each list.
        parseYear(years, 0);
        months = createMonthList();
        parseMonth(months, 0);
        // Finds the row whose text equals the seeded year; with the list starting at Y-100, a seed
        // year S sits at row S-(Y-100). With no match yearIndex keeps its earlier value.
        for (int index = 0; index < years.size(); index++) {
            if (selectedYear.equals(years.get(index))) {
                yearIndex = index;
            }
        }
        BirthdayWheelAdapter adapter = createAdapter(years);
        wvYear.setViewAdapter(adapter);
        // The row is selected before the changing listener is attached below.
        wvYear.setCurrentItem(yearIndex);
        wvYear.addChangingListener(this::onYearChanged);
        for (int index = 0; index < months.size(); index++) {
            if (selectedMonth.equals(months.get(index))) {
                monthIndex = index;
            }
        }
        adapter = createAdapter(months);
        wvMonth.setViewAdapter(adapter);
        wvMonth.setCurrentItem(monthIndex);
        wvMonth.addChangingListener(this::onMonthChanged);
        // Builds the first day list from the current year and month fields.
        updateDays(year, month);
    }

    private void onYearChanged(AbstractWheel wheel, int oldValue, int newValue) {
        parseYear(years, newValue);
        // Read before updateDays replaces days, because the wheel's current row still indexes the
        // old list; a day the new year lacks, such as 29 in a non-leap February, falls back to row
        // 0.
        selectedDay = days.get(wvDay.getCurrentItem());
        updateDays(year, month);
    }

    private void onMonthChanged(AbstractWheel wheel, int oldValue, int newValue) {
        monthIndex = newValue;
        // A month change always resets the day to the first row.
        selectedDay = DEFAULT_DAY;
        parseMonth(months, newValue);
        updateDays(year, month);
    }

    private void readDefaultDate() {
        // Without arguments the selected strings stay null.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        String birthday = bundle.getString(KEY_BIRTHDAY);
        if (!TextUtils.isEmpty(birthday)) {
            // Slices by position: characters 0 to 3 are the year, 5 and 6 the month, the last two
            // the day, so "1990-01-01" gives "1990", "01" and "01".
            selectedYear = birthday.substring(0, 4);
            selectedMonth = birthday.substring(5, 7);
            selectedDay = birthday.substring(birthday.length() - 2);
            Log.i(TAG, "setDefaultDate: " + selectedYear + "---" + selectedMonth + "----" + selectedDay);
        }
    }

    private void parseYear(List<String> years, int index) {
        // Parses the row text as a decimal integer; zero-padded rows like "07" parse to 7.
        year = Integer.parseInt(years.get(index));
    }

    private void parseMonth(List<String> months, int index) {
        month = Integer.parseInt(months.get(index));
    }

    // Rebuilds the day wheel for the given year and month
    private void updateDays(int year, int month) {
        days = createDayList(year, month);
        // The index is looked up only after the new list exists, so it is searched among the new
        // month's days.
        updateDayIndex();
        BirthdayWheelAdapter adapter = createAdapter(days);
        wvDay.setViewAdapter(adapter);
        wvDay.setCurrentItem(dayIndex);
    }

    /**
     * Finds selectedDay's row in days; each miss resets dayIndex to 0 until a hit breaks the loop,
     * so a day absent from the list, such as "31" in a 30-day month, ends at row 0.
     */
    private void updateDayIndex() {
        if (DEFAULT_DAY.equals(selectedDay)) {
            dayIndex = 0;
        } else {
            for (int i = 0; i < days.size(); i++) {
                if (selectedDay.equals(days.get(i))) {
                    dayIndex = i;
                    break;
                } else {
                    dayIndex = 0;
                }
            }
        }
    }

    /**
     * Century years must divide by 400 to be leap (2000 is, 1900 is not); other years need only
     * divide by 4.
     */
    private boolean isLeapYear(int year) {
        if (year % 100 == 0) {
            if (year % 400 == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            if (year % 4 == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    private BirthdayWheelAdapter createAdapter(List<String> birthday) {
        return new BirthdayWheelAdapter(getContext(), birthday);
    }

    // The 100 years before the current one
    private List<String> createYearList() {
        List<String> years = new ArrayList<>();
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.getDefault());
        // The current year is read by formatting now with the pattern yyyy in the default locale;
        // the loop then adds Y-100 through Y-1, 100 entries, the current year excluded.
        int currentYear = Integer.parseInt(format.format(new Date(currentTimeMillis)));
        for (int i = currentYear - 100; i <= currentYear - 1; i++) {
            years.add(i + "");
        }
        return years;
    }

    private List<String> createMonthList() {
        List<String> months = new ArrayList<>();
        // Zero-padded "01" to "12" so rows compare equal to the month sliced from the seed.
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                months.add("0" + i);
            } else {
                months.add("" + i);
            }
        }
        return months;
    }

    private List<String> createDayList(int year, int month) {
        int days;
        // Month numbers outside 1 to 12 fall to the default of 30 days; February asks isLeapYear
        // for 29 or 28.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                if (isLeapYear(year)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
            default:
                days = 30;
                break;
        }

        List<String> days_list = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            // Days are zero-padded like "05" so they match day strings sliced from the seed.
            if (i < 10) {
                days_list.add("0" + i);
            } else {
                days_list.add("" + i);
            }
        }

        return days_list;
    }

    @OnClick(R2.id.tvCancel)
    public void onClickCancel(View view) {
        dismiss();
    }

    @OnClick(R2.id.tvSure)
    public void onClickSure(View view) {
        // The date string is built from the current row of all three wheels; if parsing returns
        // null the method stops and the dialog stays open.
        selectedYear = years.get(wvYear.getCurrentItem());
        selectedMonth = months.get(wvMonth.getCurrentItem());
        selectedDay = days.get(wvDay.getCurrentItem());
        String date = selectedYear + "-" + selectedMonth + "-" + selectedDay;
        Date birthday = parseDate(date);
        if (birthday == null) {
            return;

        }
        // A birth date after the cutoff means the user is younger than MIN_AGE; the wheels animate
        // back to the stored rows and the dialog stays open.
        if (birthday.after(getMaxBirthday())) {
            SnackBarUtil.showError(ResourceUtils.getString(R.string.birthday_range_min_age, MIN_AGE));
            wvYear.setCurrentItem(yearIndex, true);
            wvMonth.setCurrentItem(monthIndex, true);
            wvDay.setCurrentItem(dayIndex, true);
            return;
        }
        // The listener receives the millis that DateUtil computes from the same string; it is
        // optional, and the dialog closes either way.
        long millis = DateUtil.parseDateToMillis(date);
        if (listener != null) {
            listener.onDateSelected(millis);
        }
        dismiss();
    }

    public static Date parseDate(String date) {
        // Uses the pattern yyyy-MM-dd in the default locale; a parse failure is printed and null
        // is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date birthday = null;
        try {
            birthday = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return birthday;
    }

    // Latest birth date that still meets the minimum age
    private Date getMaxBirthday() {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        // Only the year field moves back by MIN_AGE; month, day and time of day stay as now, so
        // the cutoff is the same calendar moment MIN_AGE years earlier.
        instance.set(Calendar.YEAR, year - MIN_AGE);
        Date maxBirthday = null;
        try {
            maxBirthday = instance.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxBirthday;
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        // Holds a single listener; a later call replaces the earlier one, and null turns reporting
        // off.
        this.listener = listener;
    }

    public interface OnSelectDateListener {
        void onDateSelected(long date);
    }

    private static boolean isSearchKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
