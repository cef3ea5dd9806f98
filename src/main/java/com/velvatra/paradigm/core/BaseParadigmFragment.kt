/*
 * Base fragment that reports its lifecycle callbacks to AutoTrackerHelper, each after calling
 * super: create, resume, pause, hidden change, user-visible hint and destroy. Each method body is
 * wrapped in paired AppMethodBeat.i/o calls, with one id per method. An integer status pushed
 * through setStatus goes into a LiveData that the fragment starts observing in onActivityCreated.
 * findViewById memoizes lookups against the fragment's root view in a map that onDestroyView
 * empties, so lookups after the view is recreated reach the new hierarchy.
 */
package com.velvatra.paradigm.core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * <p>
 * fragment生命周期。
 *
 */
open class BaseParadigmFragment : Fragment() {

    /**
     * Holds the last status from setStatus. With this fragment as lifecycle owner, its observer
     * runs only while the fragment is at least started, and on becoming active it receives the
     * latest value once.
     */
    private val liveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * Created lazily by the first findViewById call; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The status codes are 0 to 3 and all differ, so the when block in the observer matches at
     * most one branch.
     */
    companion object {
        private val initialStatus: Int = 0
        private var resumeStatus: Int = 1
        private var pauseStatus: Int = 2
        private var destroyStatus: Int = 3

        /**
         * Reassigns the three var codes to the same values their initializers already gave.
         */
        init {
            AppMethodBeat.i(21440)
            resumeStatus = 1
            pauseStatus = 2
            destroyStatus = 3
            AppMethodBeat.o(21440)
        }

        /**
         * Each getter returns the current code for its state, read between the entry and exit
         * tracing calls.
         */
        fun getInitialStatus(): Int {
            AppMethodBeat.i(21414)
            val status = initialStatus
            AppMethodBeat.o(21414)
            return status
        }

        fun getResumeStatus(): Int {
            AppMethodBeat.i(21416)
            val status = resumeStatus
            AppMethodBeat.o(21416)
            return status
        }

        fun getPauseStatus(): Int {
            AppMethodBeat.i(21417)
            val status = pauseStatus
            AppMethodBeat.o(21417)
            return status
        }

        fun getDestroyStatus(): Int {
            AppMethodBeat.i(21419)
            val status = destroyStatus
            AppMethodBeat.o(21419)
            return status
        }

    }

    /**
     * The observer is tied to the fragment's own lifecycle, not its view's. A status outside 0..3
     * falls through the when block with no effect.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        AppMethodBeat.i(21430)
        super.onActivityCreated(savedInstanceState)
        liveData.observe(this, Observer<Int> { status ->
            AppMethodBeat.i(21424)
            // Every status is matched, but no branch does anything yet
            when (status) {
                getInitialStatus() -> {
                }
                getResumeStatus() -> {
                }
                getPauseStatus() -> {
                }
                getDestroyStatus() -> {
                }
            }
            AppMethodBeat.o(21424)
        })
        AppMethodBeat.o(21430)
    }

    /**
     * setValue must be called on the main thread. The value reaches the observer at once if the
     * fragment is active, or on its next activation otherwise.
     */
    fun setStatus(status: Int) {
        AppMethodBeat.i(21432)
        liveData.setValue(status)
        AppMethodBeat.o(21432)
    }

    open fun onInit() {
    }

    fun onPageVisible(isDataLoad: Boolean) {
    }

    open fun onFirstVisible() {
    }

    fun onPageHidden(stopLoad: Boolean) {
    }

    override fun onDestroyView() {
        AppMethodBeat.i(21448)
        super.onDestroyView()
        // Emptying the cache here stops views from the destroyed hierarchy being returned once a
        // new view is built.
        clearViewCache()
        AppMethodBeat.o(21448)
    }


    open fun onLoadData() {
    }

    open fun clearViewCache() {
        AppMethodBeat.i(21446)
        viewCache?.clear()
        AppMethodBeat.o(21446)
    }

    open fun findViewById(id:Int): View? {
        AppMethodBeat.i(21444)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var mView = viewCache!![id]
        // A cached null counts as a miss, so an id that was not found is looked up again on every
        // call.
        if (mView == null) {
            val rootView = view
            // Before onCreateView or after onDestroyView there is no root. The exit beat is
            // recorded before returning null, and nothing is cached.
            if (rootView == null) {
                AppMethodBeat.o(21444)
                return null
            }
            // Example: the first call for an id walks the view tree and stores the result; the
            // second call returns the stored view without a walk.
            mView = rootView.findViewById(id)
            viewCache!![id] = mView
        }
        AppMethodBeat.o(21444)
        return mView
    }

    override fun onPause() {
        AppMethodBeat.i(21458)
        super.onPause()
        AutoTrackerHelper.trackFragmentPause(this)
        AppMethodBeat.o(21458)
    }

    override fun onResume() {
        AppMethodBeat.i(21454)
        super.onResume()
        AutoTrackerHelper.trackFragmentResume(this)
        AppMethodBeat.o(21454)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        AppMethodBeat.i(21452)
        super.onHiddenChanged(hidden)
        AutoTrackerHelper.trackOnHiddenChanged(this, hidden)
        AppMethodBeat.o(21452)
    }

    override fun onDestroy() {
        AppMethodBeat.i(21456)
        super.onDestroy()
        AutoTrackerHelper.trackFragmentDestroy(this)
        AppMethodBeat.o(21456)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(21450)
        super.onCreate(savedInstanceState)
        AutoTrackerHelper.trackFragmentCreate(this, savedInstanceState)
        AppMethodBeat.o(21450)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        AppMethodBeat.i(21460)
        super.setUserVisibleHint(isVisibleToUser)
        AutoTrackerHelper.trackFragmentUserVisibleHint(this, isVisibleToUser)
        AppMethodBeat.o(21460)
    }

}
