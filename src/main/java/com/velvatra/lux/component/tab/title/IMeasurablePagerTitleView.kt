package com.velvatra.lux.component.tab.title

/** A tab title that tells where its content (its text) lies, for an indicator as wide as the text. */
interface IMeasurablePagerTitleView : IPagerTitleView {
    fun getContentLeft(): Int
    fun getContentTop(): Int
    fun getContentRight(): Int
    fun getContentBottom(): Int
}
