/*
 * Drives a bottom-panel bubble made of a sponsor text view, a count badge and a pair of one-time
 * guide views. Sponsor entries are kind/text pairs kept newest first with one entry per kind, and
 * the text view always shows the entry at index 0. addSponsor hides the badge and the trigger
 * view. removeSponsor shows the next entry, or falls back to the badge once the list is empty. The
 * badge shows only for a positive pending count and hides itself after a timer. Views must be
 * bound first, because every update goes through nullable fields and does nothing while they are
 * null.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel

import android.view.View
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.common.tools.StreamPreference
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class SponsorBubbleUtils {
    private var firstTextView: TextView? = null
    private var badgeView: TextView? = null
    private var triggerView: View? = null
    private var companionView: View? = null
    private var clickListener: SponsorBubbleClickListener? = null
    /**
     * A value of -1 means there is no count. showPendingBadge acts only on values above zero, so
     * both 0 and -1 leave the badge as it is.
     */
    private var pendingCount: Int = -1
    /**
     * Index 0 is the entry on screen. Kinds stay unique because addSponsor removes any pair with
     * the same kind before inserting.
     */
    private var pendingSponsors: ArrayList<Pair<String, String>> = ArrayList()

    /**
     * Holds the auto-hide subscription, so it can be cancelled when the badge is shown again or on
     * reset.
     */
    private var dismissTimer:Disposable? =null

    fun bindFirstTextView(textView: TextView?) {
        AppMethodBeat.i(38010);
        firstTextView = textView
        // A tap reports the kind of the front entry. With an empty list nothing is reported, but
        // the tap is still tracked.
        firstTextView?.setOnClickListener {
            AppMethodBeat.i(38001);
            if (pendingSponsors.size > 0) {
                clickListener?.onSponsorClicked(pendingSponsors[0].first)
            }
            AutoTrackerHelper.trackViewSelected(it);
            AppMethodBeat.o(38001);
        }
        AppMethodBeat.o(38010);
    }

    fun setBadgeView(textView: TextView?) {
        this.badgeView = textView
    }


    private fun showPendingBadge() {
        AppMethodBeat.i(38016);
        // For example, a count of 3 shows the badge text with 3 in it, while 0 or -1 shows
        // nothing.
        if (pendingCount>0) {
            badgeView?.visibility = View.VISIBLE;
            badgeView?.text = "你有 $pendingCount 个任务奖励待领取";
            // Disposing the old timer first restarts the full window when the badge is shown again
            // before it hid.
            dismissTimer?.dispose()
            // 5 秒后自动隐藏
            dismissTimer = Flowable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { 
                        AppMethodBeat.i(38003);
                        AppMethodBeat.i(38005);
                        hideBadge()
                        AppMethodBeat.o(38005);
                        AppMethodBeat.o(38003);
                    })
        }
        AppMethodBeat.o(38016);
    }

    private fun hideBadge() {
        AppMethodBeat.i(38017);
        badgeView?.visibility = View.GONE;
        // Clearing the count stops a later removeSponsor that empties the list from bringing the
        // badge back, unless setPendingCount is called again.
        pendingCount = -1;
        AppMethodBeat.o(38017);
    }

    fun setPendingCount(count: Int) {
        AppMethodBeat.i(38018);
        pendingCount = count
        // While the sponsor text is showing, the count is only stored. removeSponsor shows it
        // later if it is still above zero when the list empties.
        if (firstTextView == null || firstTextView?.visibility != View.VISIBLE) {
            showPendingBadge()
        }
        AppMethodBeat.o(38018);
    }

    fun bindFloatingViews(triggerView: View?, companionView: View?) {
        AppMethodBeat.i(38021);
        this.triggerView = triggerView;
        this.companionView = companionView;
        // 未展示过时显示，并记录为已展示
        if (StreamPreference.getInstance()?.getNewGuideShowed() == false) {
            this.triggerView?.visibility = View.VISIBLE;
            this.companionView?.visibility = View.VISIBLE;

            this.triggerView?.setOnClickListener {
                AppMethodBeat.i(37994);
                hideFloatingViews();
                AutoTrackerHelper.trackViewSelected(it);
                AppMethodBeat.o(37994);
            }
            // The guide is marked as shown as soon as it appears, not on tap, so it appears only
            // once even if never tapped.
            StreamPreference.getInstance()?.setNewGuideShowed();
        }
        AppMethodBeat.o(38021);
    }

    private fun hideFloatingViews() {
        AppMethodBeat.i(38023);
        triggerView?.visibility = View.GONE;
        companionView?.visibility = View.GONE;
        AppMethodBeat.o(38023);
    }

    fun dismiss() {
        AppMethodBeat.i(38024);
        hideFloatingViews()
        AppMethodBeat.o(38024);
    }

    fun addSponsor(kind: String, context:String) {
        AppMethodBeat.i(38025);
        // A new sponsor clears the badge and its count and hides the trigger view before updating
        // the list.
        hideBadge()
        triggerView?.visibility = View.GONE;
        synchronized(pendingSponsors){
            // For example, [(a,x),(b,y)] followed by addSponsor(b,z) becomes [(b,z),(a,x)], and
            // the text view shows z.
            pendingSponsors.firstOrNull{it.first == kind}?.let{pendingSponsors.remove(it)}
            pendingSponsors.add(0,Pair(kind,context))
            firstTextView?.text = pendingSponsors[0].second
            firstTextView?.visibility = View.VISIBLE
        }
        AppMethodBeat.o(38025);
    }

    fun removeSponsor(kind: String) {
        AppMethodBeat.i(38026);
        synchronized(pendingSponsors){
            pendingSponsors.firstOrNull{it.first == kind}?.let{pendingSponsors.remove(it)}
            // For example, removing a from [(a,x),(b,y)] shows y. An unknown kind leaves the list
            // unchanged and just shows the front entry again.
            if (pendingSponsors.size>0) {
                firstTextView?.visibility = View.VISIBLE
                firstTextView?.text = pendingSponsors[0].second
            } else {
                firstTextView?.visibility = View.GONE
                showPendingBadge()
            }
        }
        AppMethodBeat.o(38026);
    }

    /**
     * Returns the kind at index 0, or null when the list is empty.
     */
    fun getFirstSponsorKind():String?{
        AppMethodBeat.i(38027);
        return if (pendingSponsors.size>0){
            AppMethodBeat.o(38027);
            pendingSponsors[0].first
        }else{
            AppMethodBeat.o(38027);
            null
        }
    }

    /**
     * Clears the count and cancels the timer, but leaves the badge's visibility and the sponsor
     * list untouched.
     */
    fun reset(){
        AppMethodBeat.i(38028);
        pendingCount = -1;
        dismissTimer?.dispose()
        AppMethodBeat.o(38028);
    }

    /**
     * Callback that receives the kind of the front entry when the sponsor text view is tapped.
     */
    interface SponsorBubbleClickListener {
        fun onSponsorClicked(kind: String)
    }
}
