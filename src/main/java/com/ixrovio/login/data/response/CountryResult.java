/*
 * Serializable wrapper around the whole country list, held as a list of letter groups.
 */
package com.ixrovio.login.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * 国家列表
 */

public class CountryResult implements Serializable {
	public List<CountryListBean> countryList;

	public CountryResult(List<CountryListBean> countryList) {
		this.countryList = countryList;
	}
}
