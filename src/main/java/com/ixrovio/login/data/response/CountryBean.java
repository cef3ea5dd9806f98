/*
 * List entry with a country name and code that serves both as an IndexableEntity and as a
 * Serializable value.
 */
package com.ixrovio.login.data.response;

import com.velvatra.indexable.layout.IndexableEntity;

import java.io.Serializable;

/**
 * 国家数据源
 */

public class CountryBean implements IndexableEntity, Serializable {
    public String countryCode;
    public String countryName;

    public CountryBean(String countryName, String countryCode) {
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    @Override
    public String getFieldIndexBy() {
        return countryName;
    }

    /**
     * Replaces countryName, since the name is the field the index is built from.
     */
    @Override
    public void setFieldIndexBy(String indexField) {
        this.countryName = indexField;
    }

    /**
     * The pinyin value is ignored; the bean has no field to keep it in.
     */
    @Override
    public void setFieldPinyinIndexBy(String indexField) {

    }
}
