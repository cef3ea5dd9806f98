/*
 * Hands out one result stream per URL for a face check that runs outside the app. The constructor
 * finds or attaches a headless VerifyFragment on the activity. verify then reuses or registers a
 * PublishSubject under the URL in that fragment, and the fragment emits on it when the activity
 * resumes.
 */
package com.elralix.verification.face.alipay

import androidx.fragment.app.FragmentActivity

import com.elralix.verification.VerifyResult
import com.velvatra.util.log.LogUtil

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject

class AliPayFaceVerify(activity: FragmentActivity) {

    private val tag = "YPP_AliPayFaceVerify"
    private val fragment: VerifyFragment

    init {
        fragment = findOrAddFragment(activity)
    }

    fun verify(url: String): Flowable<VerifyResult> {
        LogUtil.info("start alipay face verify")

        // Calls with the same URL share one subject, so all their subscribers receive the same
        // single result.
        var subject = fragment.getSubject(url)

        if (subject == null) {
            subject = PublishSubject.create<VerifyResult>()
            fragment.putSubject(url, subject)
        }

        return subject.toFlowable(BackpressureStrategy.LATEST)
    }

    private fun findOrAddFragment(activity: FragmentActivity): VerifyFragment {
        // The fixed tag lets later instances on the same activity reuse the fragment that is
        // already attached instead of adding another one.
        var fragment = activity.supportFragmentManager.findFragmentByTag(tag) as? VerifyFragment
        if (fragment == null) {
            fragment = VerifyFragment()
            activity.supportFragmentManager.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss()
            LogUtil.info("add alipay face verify fragment")
        }
        return fragment
    }
}
