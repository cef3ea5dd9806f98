/*
 * Contract that returns user information as a string, or null.
 */
package com.velvatra.android.h5container.module

interface H5UserInfoModule {
    fun getUserInfo(): String?
}
