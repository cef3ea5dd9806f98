/*
 * Gives onLogin, onLogout and onUpdated empty default bodies, so implementers override only the
 * account events they need.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType

interface SimpleAccountListener : AccountListener {
    override fun onLogin(sender: IAccountService?, type: LoginType?) {}
    override fun onLogout(sender: IAccountService?) {}
    override fun onUpdated(sender: IAccountService?) {}
}
