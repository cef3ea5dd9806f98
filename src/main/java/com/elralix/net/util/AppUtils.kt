/*
 * Reads the running app's own package data, through the application held by NetModule or an
 * Application passed in: its version name, its version code, and an MD5 hex fingerprint of its
 * signing certificate. Each call queries the PackageManager afresh and keeps no state. Every
 * method catches failures and returns a fallback instead of throwing.
 */
package com.elralix.net.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import com.elralix.net.NetModule
import java.security.MessageDigest
import java.util.Locale
import kotlin.jvm.JvmStatic

class AppUtils {
    companion object {
        @JvmStatic
        fun getVersionName(): String? {
            // Falls back to an empty string when the application lookup or getPackageInfo throws.
            return try {
                val packageManager = NetModule.getApplication().packageManager
                val packageInfo = packageManager.getPackageInfo(NetModule.getApplication().packageName, 0)
                packageInfo.versionName
            } catch (e: Exception) {
                ""
            }
        }

        @JvmStatic
        fun getVersionCode(): Int? {
            return try {
                val packageManager = NetModule.getApplication().packageManager
                val packageInfo = packageManager.getPackageInfo(NetModule.getApplication().packageName, 0)
                packageInfo.versionCode
            } catch (e: Exception) {
                // A failed lookup reports 0 rather than null.
                0
            }
        }

        /**
         * 获取应用签名
         *
         * @return 签名
         */
        @Suppress("DEPRECATION")
        @JvmStatic
        fun getAppSignature(application: Application): String? {
            return try {
                @SuppressLint("PackageManagerGetSignatures")
                val signatures: Array<Signature>? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        /** PackageManager.GET_SIGNING_CERTIFICATES */
                        val pi =
                            application.packageManager.getPackageInfo(application.packageName, 0x08000000)
                        // On API 28 and above the certificates come from signingInfo. With several
                        // signers the current APK signers are taken; otherwise the rotation
                        // history of the single signer is used. A null PackageInfo or signingInfo
                        // leaves signatures null.
                        pi?.signingInfo?.run {
                            /** 是否有多个记录 */
                            if (hasMultipleSigners()) {
                                apkContentsSigners
                            } else {
                                signingCertificateHistory
                            }
                        }
                    } else {
                        application.packageManager.getPackageInfo(
                            application.packageName,
                            PackageManager.GET_SIGNATURES
                        )?.signatures
                    }

                // An empty result gives null, the same as an exception does.
                if (null == signatures || signatures.isEmpty()) {
                    return null
                }
                val builder = StringBuilder()
                /** 获取MD5摘要算法的 MessageDigest 对象 */
                val instance = MessageDigest.getInstance("MD5")
                /** 输入想要摘要的字符串 */
                instance.reset()
                // Only the first certificate is hashed, so with several signers the result follows
                // the order the platform reports them in.
                instance.update(signatures[0].toByteArray())
                val digest = instance.digest()
                for (signature in digest) {
                    // Each digest byte is masked to 0..255 and written as two hex digits, with
                    // single digits padded. Byte 10 gives "a", padded to "0a", and byte -1 masks
                    // to 255 and gives "ff". The 16 MD5 bytes therefore yield 32 characters.
                    if (Integer.toHexString(0xFF and signature.toInt()).length == 1) {
                        builder.append("0")
                            .append(
                                Integer.toHexString(
                                    0xFF and signature.toInt()
                                )
                            )
                    } else {
                        builder.append(
                            Integer.toHexString(
                                0xFF and signature.toInt()
                            )
                        )
                    }
                }
                return builder.toString().lowercase(Locale.CHINA)
            } catch (e: Throwable) {
                // Any failure, such as a package lookup error, is printed and mapped to null.
                e.printStackTrace()
                null
            }

        }
    }
}
