/*
 * Contract for a routing provider that starts a payment from JSON details.
 */
package com.mivomex.common.service

import com.alibaba.android.arouter.facade.template.IProvider

import org.json.JSONObject

interface PayService : IProvider {
    fun pay(info :JSONObject)
}
