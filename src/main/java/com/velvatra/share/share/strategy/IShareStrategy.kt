/*
 * Contract for one way of sharing: share starts it from a FragmentActivity with a ShareModel, and
 * onActivityResult receives forwarded activity results.
 */
package com.velvatra.share.share.strategy

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.velvatra.share.share.model.ShareModel

interface IShareStrategy {

    fun share(activity: FragmentActivity, shareModel: ShareModel)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)


}
