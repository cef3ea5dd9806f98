/*
 * A headless fragment that holds pending result subjects keyed by URL and completes them on the
 * next resume. On each onResume, every pending subject gets VerifyResult(true) followed by
 * onComplete, and then the map is emptied, so each registration is answered once. The other
 * overrides forward lifecycle events to AutoTrackerHelper.
 */
package com.elralix.verification.face.alipay

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.elralix.verification.VerifyResult
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.log.LogUtil

import io.reactivex.subjects.PublishSubject

class VerifyFragment : Fragment() {

    private val faceSubjects = HashMap<String, PublishSubject<VerifyResult>>()
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AutoTrackerHelper.trackFragmentCreate(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        // A retained instance keeps faceSubjects through configuration changes while the user is
        // in the other app. Without it, a recreated fragment would start with an empty map.
        retainInstance = true
    }

    fun getSubject(url: String): PublishSubject<VerifyResult>? {
        return faceSubjects.get(url)
    }

    fun putSubject(url: String, subject: PublishSubject<VerifyResult>) {
        faceSubjects.put(url, subject)
    }

    override fun onResume() {
        super.onResume()

        val set = faceSubjects.entries

        for (entry in set) {
            // The emitted value is always success. Coming back to the activity is taken as the end
            // of the check, and no outcome is read from the other app.
            entry.value.onNext(VerifyResult(true))
            LogUtil.info("emmit alipay face result")
            entry.value.onComplete()
        }
        faceSubjects.clear()
        AutoTrackerHelper.trackFragmentResume(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        AutoTrackerHelper.trackFragmentDestroy(this)
    }

    /**
     * Caches findViewById lookups by id. It returns null while the fragment has no view. A lookup
     * that found nothing is stored as null and is tried again on the next call.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        var view = viewCache!![id]
        if (view == null) {
            val v = this.view
            if (v == null) {
                return null
            }

            view = v.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        AutoTrackerHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        AutoTrackerHelper.trackFragmentUserVisibleHint(this, isVisibleToUser)
    }

    override fun onPause() {
        super.onPause()
        AutoTrackerHelper.trackFragmentPause(this)
    }
}
