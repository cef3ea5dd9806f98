/*
 * Parcelable result of a recharge call, carrying a payment number, an order number, and prepay
 * data for Alipay as a string and for WeChat and UnionPay as objects.
 */
package com.velvatra.pay.api.model

import android.os.Parcelable

import com.elralix.pay.entity.UnionPayItem
import com.elralix.pay.entity.WxPackage

import kotlinx.android.parcel.Parcelize

/**
 * All five properties are non-null, so every one must be supplied.
 */
@Parcelize
data class PayResultInfo(
        var payNo: String,
        var orderNo: String,
        var alipayPrepay: String,
        var weixinPrepay: WxPackage,
        var unionPayPrepay: UnionPayItem
) : Parcelable
