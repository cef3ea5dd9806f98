/*
 * Starts an external face check by opening the URL with a VIEW intent and returns a Flowable of
 * the outcome. A blank URL or a failed launch returns createResultFlow(-1). Otherwise the stream
 * comes from AliPayFaceVerify, which keys a pending subject by the URL so it is answered when the
 * user returns to the activity.
 */
package com.elralix.verification.face.alipay

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.elralix.verification.VerifyResult
import com.elralix.verification.createResultFlow
import com.velvatra.util.base.AppUtil
import com.velvatra.util.log.LogUtil

import io.reactivex.Flowable

object AliPayVerifyService {
    private fun launchAlipayUrl(context: Context, url: String) {
        try {
            val action = Intent()
            action.action = "android.intent.action.VIEW"
            // NEW_TASK lets the intent start from any Context, not only an Activity.
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action.data = Uri.parse(url)
            context.startActivity(action)
            LogUtil.e("launch alipay url: $url")
        } catch (e: Exception) {
            LogUtil.e("launch alipay url: $url + failed: ${e.message}")
            throw e
        }
    }

    fun verify(activity: FragmentActivity, url: String?): Flowable<VerifyResult> {
        if (url.isNullOrBlank()) {
            return createResultFlow(-1)
        }

        try {
            launchAlipayUrl(activity, url)
        } catch (e: Exception) {
            // Launch errors, such as ActivityNotFoundException when nothing handles the URL, are
            // rethrown by launchAlipayUrl and end here as the -1 result.
            return createResultFlow(-1)
        }

        val aliPayFaceVerify = AliPayFaceVerify(activity)
        val flowable = aliPayFaceVerify.verify(url)

        return flowable
    }

    fun isAlipayInstalled(context: Context): Boolean {
        return AppUtil.isAppInstalled(context, "com.eg.android.AlipayGphone")
    }
}
