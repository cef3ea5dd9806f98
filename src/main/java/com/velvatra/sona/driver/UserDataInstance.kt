/*
 * Keeps one lazily created, lock-guarded holder for the current UserData, which stays null until
 * setUserData is called.
 */
package com.velvatra.sona.driver

import com.velvatra.sona.data.entity.UserData

class UserDataInstance private constructor() {
    private var userData: UserData? = null

    fun getUserData(): UserData? = userData

    fun setUserData(userData: UserData) {
        this.userData = userData
    }

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserDataInstance() }

        @JvmStatic
        val instance by instanceLazy
    }
}
