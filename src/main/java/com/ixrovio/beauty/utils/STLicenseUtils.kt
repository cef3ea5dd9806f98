package com.ixrovio.beauty.utils

import android.content.Context
import com.sensetime.stmobile.STMobileAuthentificationNative
import com.velvatra.util.log.LogUtil
import java.io.IOException

/**
 * Activation of the beauty SDK with the licence file of the app's assets. Unless the SDK accepts it,
 * the SDK stays unlicensed and the render plugins run without effects.
 */
object STLicenseUtils {
    private const val LICENSE_NAME = "SenseME.lic"

    @Volatile
    var isActivated = false
        private set

    @JvmStatic
    fun checkLicense(context: Context): Boolean {
        val license = try {
            context.assets.open(LICENSE_NAME).use { String(it.readBytes()) }
        } catch (e: IOException) {
            null
        }
        val result = if (license.isNullOrEmpty()) STMobileAuthentificationNative.ST_E_INVALID_AUTH
        else STMobileAuthentificationNative.generateActiveCodeFromBuffer(context, license, license.length)
        isActivated = result == STMobileAuthentificationNative.ST_OK
        if (!isActivated) {
            LogUtil.e("[Beauty] licence refused: $result")
        }
        return isActivated
    }
}
