/*
 * Groups the countries under one letter; the list is stored by reference exactly as passed, not
 * copied.
 */
package com.ixrovio.login.data.response;

import java.io.Serializable;
import java.util.List;

public class CountryListBean implements Serializable {
    public List<CountryBean> countries;
    public String letter;

    public CountryListBean(String letter, List<CountryBean> countries) {
        this.letter = letter;
        this.countries = countries;
    }
}
