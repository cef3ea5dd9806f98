/*
 * Shows a popup list of countries to pick from, built from a CountryResult whose letter groups are
 * split into a pinned "*" header section and a flat lettered list. The CountryResult constructor
 * fills both lists with loadCountries, then bindViews wires the cancel button, the index layout
 * and the adapters to them. A tap on a country goes to the registered OnCountryChooseListener and
 * closes the popup. The width/height constructor does neither step, so its popup has no data and
 * no click handling.
 */
package com.ixrovio.login.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.login.R;
import com.ixrovio.login.adapter.CountryAdapter;
import com.ixrovio.login.data.response.CountryBean;
import com.ixrovio.login.data.response.CountryListBean;
import com.ixrovio.login.data.response.CountryResult;
import com.velvatra.indexable.layout.IndexableLayout;
import com.velvatra.indexable.layout.SimpleHeaderAdapter;
import com.velvatra.pinyin.core.Pinyin;
import com.velvatra.pinyin.lexicons.cncity.CnCityDict;
import com.velvatra.popup.BasePopupWindow;
import com.velvatra.util.base.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: list for choose country
 */
public class CountryPopupWindow extends BasePopupWindow {

  /**
   * Entries of every group whose letter is "*", shown above the lettered list; the header adapter
   * is given this list object itself.
   */
  private final List<CountryBean> headerCountries = new ArrayList<>();
  /**
   * Entries of all other groups, flattened in input order, set as the main adapter's data.
   */
  private final List<CountryBean> letterCountries = new ArrayList<>();

  private OnCountryChooseListener chooseListener;

  private View popupView;
  private View cancelView;
  private IndexableLayout indexLayout;

  public interface OnCountryChooseListener {
    void onCountryChoose(CountryBean data);
  }

  public CountryPopupWindow(Context context, CountryResult countryResult) {
    super(context);
    AppMethodBeat.i(693);
    setOutsideTouchable(false);
    // The lists must be filled before bindViews hands them to the adapters.
    loadCountries(countryResult);
    // bindViews reads popupView, which only createView assigns, so createView must already have
    // run here or findViewById is called on null.
    bindViews(popupView);
    setFocusable(true);
    AppMethodBeat.o(693);
  }

  public CountryPopupWindow(Context context, int width, int height) {
    super(context, width, height);
    AppMethodBeat.i(694);
    this.setOutsideTouchable(false);
    AppMethodBeat.o(694);
  }

  @Override public View createView() {
    AppMethodBeat.i(695);
    popupView = inflateView(R.layout.login_pop_country_list);
    AppMethodBeat.o(695);
    return popupView;
  }

  private void bindViews(View popupView) {
    AppMethodBeat.i(696);
    cancelView = popupView.findViewById(R.id.cancel);
    cancelView.setOnClickListener(v -> onCancelClick(v));

    // Pinyin is configured with the city dictionary each time a popup is built, before the index
    // layout gets its adapter.
    Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(getContext())));
    indexLayout = popupView.findViewById(R.id.index_layout);
    indexLayout.setOverlayStyleCenter();
    indexLayout.showAllLetter(true);
    indexLayout.setLayoutManager(new LinearLayoutManager(getContext()));

    CountryAdapter adapter = new CountryAdapter();

    // "*" 分组的国家作为列表头部
    SimpleHeaderAdapter<CountryBean> headerAdapter = new SimpleHeaderAdapter<>(adapter, "*", null, headerCountries);
    indexLayout.addHeaderAdapter(headerAdapter);

    indexLayout.setAdapter(adapter);
    // Only the entity is used; both positions are passed on but ignored.
    adapter.setOnItemContentClickListener((view, originalPosition, currentPosition, entity) -> onCountrySelected(view, originalPosition, currentPosition, (CountryBean) entity));

    adapter.setData(letterCountries);
    AppMethodBeat.o(696);
  }

  private void onCancelClick(View v) {
    AppMethodBeat.i(699);
    dismiss();
    AppMethodBeat.o(699);
  }

  private void onCountrySelected(View v, int originalPosition, int currentPosition, CountryBean entity) {
    AppMethodBeat.i(698);
    // Without a listener a tap does nothing and the popup stays open.
    if (chooseListener != null) {
      chooseListener.onCountryChoose(entity);
      dismiss();
    }
    AppMethodBeat.o(698);
  }

  /**
   * Appends and never clears, so a second call adds every country again and items repeat.
   * countryResult must be non-null; a null or empty countryList or group adds nothing. Example:
   * groups "*"[A, B], "C"[C1], "D"[D1] give header [A, B] and lettered [C1, D1].
   */
  public void loadCountries(CountryResult countryResult) {
    AppMethodBeat.i(697);
    if(!ListUtils.isEmpty(countryResult.countryList)) {
      for (CountryListBean countryListBean : countryResult.countryList) {
        if (TextUtils.equals(countryListBean.letter, "*")) {
          if (!ListUtils.isEmpty(countryListBean.countries)) {
            for (CountryBean bean : countryListBean.countries) {
              headerCountries.add(bean);
            }
          }
        } else {
          if (!ListUtils.isEmpty(countryListBean.countries)) {
            for (CountryBean bean : countryListBean.countries) {
              letterCountries.add(bean);
            }
          }
        }

      }
    }
    AppMethodBeat.o(697);
  }

  public void setOnCountryChooseListener(OnCountryChooseListener listener) {
    this.chooseListener = listener;
  }
}
