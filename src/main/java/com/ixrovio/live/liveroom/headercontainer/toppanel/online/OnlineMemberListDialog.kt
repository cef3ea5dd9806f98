/*
 * A bottom-anchored dialog that lists a live room's online members in a ViewPager2 with one page,
 * or two when the nobility config flag is on. When a page is bound, it requests its member list
 * through LiveApi. The result fills that page and also updates a count on the shared top view. Tab
 * clicks move the pager, and page changes move the tab highlight back. Every request subscription
 * goes into one CompositeDisposable, which is cleared when the dialog is dismissed.
 */
package com.ixrovio.live.liveroom.headercontainer.toppanel.online

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixrovio.baselive.base.Provider
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.data.bean.LiveMembersBean
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.network.ApiSubscriber
import com.velvatra.accountservice.AccountService
import com.velvatra.configservice.ConfigService
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** 在线用户列表弹层 */
@PageId(name = "PageId-9FE6685H")
class OnlineMemberListDialog : ManagedDialogFragment() {

    /**
     * Collects the subscriptions from both refresh methods; clearing it in onDismiss disposes any
     * request still pending, so late results no longer reach the page views.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutId(): Int = R.layout.live_dialog_online_member_list

    override fun getGravity(): Int = Gravity.BOTTOM

    /**
     * Must be assigned in initView before the adapter is attached, because getItemCount,
     * onBindViewHolder, the page callback and refreshData all read it.
     */
    private var nobleEnabled: Boolean = false
    override fun initView() {
        //判断贵族是否开启
       nobleEnabled =  ConfigService.getInstance().getBoolean("nobilitySwitch",false)
        // The noble layout uses its own container background; otherwise the generic dialog
        // background is used.
        if (nobleEnabled){
            requireView().findViewById<LinearLayoutCompat>(R.id.onlineMemberContainerView)
                .setBackgroundResource(R.drawable.live_bg_dialog_online_member)
        }else{
            requireView().findViewById<LinearLayoutCompat>(R.id.onlineMemberContainerView)
                .setBackgroundResource(R.drawable.live_bg_dialog)
        }
        // With a limit of 1 and at most two pages, the second page is also created and bound. Both
        // requests therefore start early, and both tab counts fill without a swipe.
        requireView().findViewById<ViewPager2>(R.id.onlineMemberViewPager).offscreenPageLimit = 1
        requireView().findViewById<ViewPager2>(R.id.onlineMemberViewPager).adapter =
            object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // There is a single view type, and each page is a new OnlineMemberPageView with no
                // extra state.
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int,
                ): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(OnlineMemberPageView(parent.context, null)) {
                }

                // With nobility on, page 0 is the noble list and page 1 is the audience list; with
                // it off, the only page is the audience list.
                override fun getItemCount(): Int =if (nobleEnabled) 2 else 1

                // Each bind starts a new request, so a page that is bound again fetches again.
                // Example: nobility on and position 0 calls refreshDataForNoble with size 100 and
                // type 2; position 1 calls refreshData with size 50 and type 0.
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    if (nobleEnabled){
                        if (position == 0) {
                            refreshDataForNoble(holder.itemView as OnlineMemberPageView)
                        } else {
                            refreshData(holder.itemView as OnlineMemberPageView)
                        }
                    }else{
                        refreshData(holder.itemView as OnlineMemberPageView)
                    }

                }
            }
        requireView().findViewById<ViewPager2>(R.id.onlineMemberViewPager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Keeps the top view in step with the pager; the noble background image shows only
                // while the noble page is selected.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    if (nobleEnabled){
                        if (position == 0) {
                            requireView().findViewById<OnlineMemberTopView>(R.id.onlineMemberTopView).selectNobleTab()
                            requireView().findViewById<ImageView>(R.id.onlineMemberNobleBg).apply {
                                visibility = View.VISIBLE
                            }
                        } else {
                            requireView().findViewById<OnlineMemberTopView>(R.id.onlineMemberTopView).selectAudienceTab()
                            requireView().findViewById<ImageView>(R.id.onlineMemberNobleBg).apply {
                                visibility = View.GONE
                            }
                        }
                    }else{
                        requireView().findViewById<OnlineMemberTopView>(R.id.onlineMemberTopView).showSingleTab()
                    }
                }
            })
        // The first listener opens page 0 and the second opens page 1; ViewPager2 clamps the index
        // to its last item when only one page exists.
        requireView().findViewById<OnlineMemberTopView>(R.id.onlineMemberTopView).setOnTabClickListener(
            {
                requireView().findViewById<ViewPager2>(R.id.onlineMemberViewPager).setCurrentItem(0, true)
            },
            {
                requireView().findViewById<ViewPager2>(R.id.onlineMemberViewPager).setCurrentItem(1, true)
            },
        )
        requireView().findViewById<OnlineMemberTopView>(R.id.onlineMemberTopView).setOnCloseClickListener {
            dismiss()
        }
        requireView().findViewById<ViewPager2>(R.id.onlineMemberViewPager).setCurrentItem(0, true)

        // The page-view event is sent only when the room repository is initialized.
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.onFragmentPage(this, "PageId-2D8844AC")
        }
    }

    /**
     * Loads up to 100 noble members. If the data or its count is null, the noble tab shows "0".
     */
    private fun refreshDataForNoble(pageView: OnlineMemberPageView){
       addToComposite(LiveApi.getLiveMembers(LiveRepository.getInstance().liveRoomId, PAGE_SIZE_NOBLE, TYPE_NOBLE)
            .subscribeWith(object : ApiSubscriber<LiveMembersBean>() {
                override fun onData(data: LiveMembersBean?) {
                    super.onData(data)
                    // The view may already be destroyed when the response arrives, so the top view
                    // is looked up null-safely; pageView is captured from the bind.
                    view?.findViewById<OnlineMemberTopView>(R.id.onlineMemberTopView)?.let {
                        it.setNobleNum(data?.count?.toString() ?: "0")
                    }
                    // The callback passed here runs inside the page. For a logged-in user it logs
                    // the user's noble level, or 0 when there is none, and then always closes the
                    // dialog.
                    pageView.setData(data,PAGE_SIZE_NOBLE, TYPE_NOBLE){
                        if (AccountService.getInstance().isLogin) {
                            val level =Provider.INSTANCE.acquire(AccountInfo::class.java)?.noble?.level
                            YppTracker.trackPage(
                                "ElementId-2B822545",
                                "PageId-H89A69BG",
                                "nobelLevel",
                                "${level ?: 0}",
                            )
                        }
                        dismiss()
                    }
                }

                override fun onFailure(e: Throwable) {
                    super.onFailure(e)
                }
            })
        )
    }

    /**
     * Loads up to 50 members of type 0 and shows the total on the audience tab, with "0" as the
     * fallback.
     */
    private fun refreshData(pageView: OnlineMemberPageView) {
        addToComposite(LiveApi.getLiveMembers(LiveRepository.getInstance().liveRoomId, PAGE_SIZE_NORMAL, TYPE_NORMAL)
            .subscribeWith(object : ApiSubscriber<LiveMembersBean>() {
                override fun onData(data: LiveMembersBean?) {
                    super.onData(data)
                    view?.findViewById<OnlineMemberTopView>(R.id.onlineMemberTopView)?.let {
                        it.setAudienceNum(data?.count?.toString() ?: "0")
                    }
                    // Sends 3 when the dual-page layout is active and 1 otherwise; this page gets
                    // no click callback.
                    val listType = if (nobleEnabled) 3 else 1
                    pageView.setData(data,PAGE_SIZE_NORMAL, listType, null)
                }

                override fun onFailure(e: Throwable) {
                    super.onFailure(e)
                }
            })
        )
    }

    /**
     * Logs a different close event depending on whether the repository is initialized; the
     * non-initialized branch attaches anchorUid.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-H684D37B", "PageId-2D8844AC", null)
        }else{
            YppTracker.trackPage("ElementId-FG98G822", "PageId-9FE6685H", "anchorId", LiveRepository.getInstance().anchorUid)
        }
        super.onDismiss(dialog)
        // Runs after super.onDismiss and cancels every request tracked by compositeDisposable.
        compositeDisposable.clear()
    }


    /**
     * Returns the same disposable it was given, so a call can wrap a subscribeWith expression.
     */
    fun addToComposite(disposable: Disposable): Disposable {
        compositeDisposable.add(disposable)
        return disposable
    }

    companion object {

        private const val VIEW_MODE_SINGLE = 0

        private const val VIEW_MODE_DUAL = 1

        private const val PAGE_SIZE_NORMAL = 50

        private const val PAGE_SIZE_NOBLE = 100

        /**
         * These values are sent to getLiveMembers as the member type.
         */
        const val TYPE_NORMAL = 0

        const val TYPE_ONLINE = 1

        const val TYPE_NOBLE = 2

        /**
         * Creates the dialog with an empty arguments Bundle.
         */
        fun newInstance(): OnlineMemberListDialog = OnlineMemberListDialog().apply {
            arguments = Bundle()
        }
    }
}
