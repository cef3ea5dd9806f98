/*
 * Shows the recent-conversation list by binding a RecentContactAdapter to the session list that
 * RecentViewModel holds, and redraws it whenever the view model's list, contact-change or
 * connection-status LiveData fire. initData wires everything in a fixed order: the account
 * listener, the view model, the title bar (which picks the title TextView), the adapter and then
 * the observers. A tap routes by notifyType either to an ARouter notification page or to a chat or
 * stranger screen. A long press opens a popup that pins, unpins or deletes a session through the
 * view model. The title text doubles as the IM connection indicator, updated from view-model
 * status, network checks on visibility and resume, and login callbacks.
 */
package com.ixrovio.im.recent

import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.Soraka
import com.ixrovio.im.IMUtil
import com.ixrovio.im.R
import com.ixrovio.im.event.DismissEvent
import com.ixrovio.im.event.ToP2pChatEvent
import com.ixrovio.im.event.ToStrangerListFragmentEvent
import com.ixrovio.im.helper.MsgOperatePopupwindow
import com.ixrovio.im.msg.RecentContactsWrapper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.mivomex.common.base.UniverseBaseFragment
import com.mivomex.common.util.NetworkUtils
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.velvatra.android.message.data.BlackEvent
import com.velvatra.android.message.data.P2PChatExt
import com.velvatra.util.log.LogUtil
import com.velvatra.imservice.constant.StatusCodeEnum
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.setTopMargin
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 会话列表
 */
@PageId(name = "PageId-85BDC88A")
class NewRecentContactsFragment : UniverseBaseFragment(), AccountListener {

    /**
     * Created in initData through ViewModelProvider, so it is null until then; most uses go
     * through ?. and do nothing before that point.
     */
    private var viewModel: RecentViewModel? = null
    private var adapter: RecentContactAdapter? = null
    /**
     * Points at tvLeft when the fragment is opened with from "IM" and at tvCentre otherwise;
     * showConnectionStatus writes its status text into whichever one initTitleBar chose.
     */
    private var titleView: TextView? = null
    /**
     * Set on every tap before navigating; onResume then hands this contact to
     * adapter.removeContact and clears it, so the handling happens once per tap when the user
     * comes back.
     */
    private var pendingWrapper: RecentContactsWrapper? = null
    /**
     * Rows that are not a RecentContactsWrapper are ignored. A tap reports the row with its unread
     * count, then routes by notifyType: each of the six listed values opens its fixed route with
     * the nickname as title, and any other value goes to openSession. For example, 202 opens
     * /notify/system.
     */
    private val itemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        (adapter.getItem(position) as? RecentContactsWrapper)?.also { wrapper ->
            pendingWrapper = wrapper
            buildTrackParams(wrapper).apply {
                put("UnreadNum", wrapper.unreadCount.toString())
                YppTracker.trackEvent("ElementId-98EE525G", this)
            }
            when (wrapper.notifyType) {
                304 -> navigateToNotify("/notify/union", wrapper.nickname)
                202 -> navigateToNotify("/notify/system", wrapper.nickname)
                301 -> navigateToNotify("/notify/official", wrapper.nickname)
                302 -> navigateToNotify("/notify/anchor", wrapper.nickname)
                303 -> navigateToNotify("/notify/activity", wrapper.nickname)
                208 -> navigateToNotify("/notify/interact", wrapper.nickname)
                else -> openSession(wrapper)
            }

        }
    }
    /**
     * Tracks the row, inflates the operate popup and anchors it on the pressed view; the popup's
     * two callbacks pin or unpin through toggleSessionTop and delete through removeSession.
     * Returning true marks the long press as handled.
     */
    private val itemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
        (adapter.getItem(position) as? RecentContactsWrapper)?.also {
            buildTrackParams(it).apply {
                put("UnreadNum", it.unreadCount.toString())
                YppTracker.trackEvent("ElementId-HCF59GHE", this)
            }
            LayoutInflater.from(context).inflate(R.layout.im_operate_popup_layout, null).apply {
                MsgOperatePopupwindow(this, it, 94F, { isTop -> toggleSessionTop(it, isTop) }, { removeSession(it) }).show(view)
            }
        }
        return@OnItemLongClickListener true
    }

    companion object {
        private const val fromKey = "FROM"
        /**
         * The value is stored under "FROM"; only the exact default "IM" gets the left-title layout
         * in initTitleBar, and any other value or a missing argument gets the centred-title layout
         * with a dismiss button.
         */
        fun newInstance(from: String = "IM"): NewRecentContactsFragment {
            val fragment = NewRecentContactsFragment()
            val bundle = Bundle()
            bundle.putString(fromKey, from)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun isEventBusEnabled() = true
    override fun isFullScreen() = true

    override fun getLayoutId() = R.layout.im_fragment_conversation

    /**
     * Order matters: the view model must exist before initAdapter reads getSessions, and titleView
     * must be set before an observer can push a connection status into it. The account listener
     * added here is removed in onDestroy.
     */
    override fun initData() {
        AccountService.getInstance().addListener(this)
        viewModel = ViewModelProvider(this).get(RecentViewModel::class.java)
        initTitleBar()
        initAdapter()
        observeViewModel()
    }

    /**
     * With "IM", the left TextView becomes the title, the centre one is hidden and the toolbar
     * gets a 24dp top margin. Otherwise, the toolbar sits flush, the centre TextView becomes a
     * 16sp title, and the left one turns into an icon-font button that posts DismissEvent for the
     * host to handle.
     */
    private fun initTitleBar() {
        val from = arguments?.getString(fromKey)
        if (from == "IM") {
            titleView = requireView().findViewById(R.id.tvLeft)
            requireView().findViewById<TextView>(R.id.tvCentre).visibility = View.GONE
            val layout = requireView().findViewById<RelativeLayout>(R.id.rlToolbar)
            layout.setTopMargin(LuxScreenUtil.dp2px(24f))
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlToolbar).setTopMargin(0)
            requireView().findViewById<TextView>(R.id.tvCentre).visibility = View.VISIBLE
            titleView = requireView().findViewById<TextView>(R.id.tvCentre)?.apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F) }
            requireView().findViewById<TextView>(R.id.tvLeft)?.setTextColor(resources.getColor(R.color.lux_c2))
            requireView().findViewById<TextView>(R.id.tvLeft).setText(R.string.llux_xe6bd)
            IconFontUtils.applyIconFont(requireView().findViewById(R.id.tvLeft))
            requireView().findViewById<TextView>(R.id.tvLeft).setOnClickListener {
                EventBus.getDefault().post(DismissEvent())
            }

        }
    }

    /**
     * The first page load and the view model's IM-init subscription start only once, on first
     * visibility, rather than in initData.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        viewModel?.loadMore()
        viewModel?.subscribeImInit()
        LogUtil.d("FragmentFirstVisible  load")
    }

    // 页面可见时尝试建立 IM 连接，不依赖列表中是否有 IM 会话
    override fun dispatchVisible() {
        super.dispatchVisible()
        // Offline, the status is set straight to UNLOGIN without attempting a login; online, the
        // retry runs without checking AccountService.isLogin, unlike observeImConnection.
        if (NetworkUtils.isConnected()) {
            IMUtil.retryLoginIM(null)
        } else {
            showConnectionStatus(StatusCodeEnum.UNLOGIN)
        }
    }

    override fun onResume() {
        super.onResume()
        pendingWrapper?.also {
            adapter?.removeContact(it)
            pendingWrapper = null
        }
        // A new subscription is added on every resume, and each one performs a single network
        // check.
        addDisposable(observeImConnection())
    }

    /**
     * The Flowable emits one placeholder false, which map replaces with NetworkUtils.isConnected()
     * on an io thread, so the check runs off the main thread and the result is handled on the main
     * thread. Connected and logged in retries the IM login, connected but logged out does nothing,
     * and offline shows the unconnected title.
     */
    private fun observeImConnection(): Disposable {
        return Flowable.create<Boolean>(FlowableOnSubscribe { it.onNext(false) }, BackpressureStrategy.BUFFER)
                .map(Function<Boolean, Boolean> { NetworkUtils.isConnected() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<Boolean> { connected ->
                            if (connected) {
                                if (AccountService.getInstance().isLogin) {
                                    IMUtil.retryLoginIM(null)
                                }
                            } else {
                                showConnectionStatus(StatusCodeEnum.UNLOGIN)
                            }
                        }
                )
    }

    /**
     * The adapter gets the list returned by getSessions, or a fresh empty list if the view model
     * is null. refreshAdapter only calls notifyDataSetChanged and never passes a new list, so
     * updates appear only when the view model changes that same list in place.
     */
    private fun initAdapter() {
        adapter = RecentContactAdapter(viewModel?.getSessions() ?: mutableListOf()).also {
            requireView().findViewById<RecyclerView>(R.id.rlvConversationList).adapter = it
            it.setOnItemClickListener(itemClickListener)
            it.setOnItemLongClickListener(itemLongClickListener)
        }
        setupAdapterEmpty()
    }

    /**
     * The empty view is attached but disabled, so it stays hidden before the first load;
     * refreshAdapter enables it once the session list is found empty, and nothing here disables it
     * again.
     */
    private fun setupAdapterEmpty() {
        adapter!!.bindToRecyclerView(requireView().findViewById(R.id.rlvConversationList))
        adapter!!.setEmptyView(R.layout.im_system_notice_empty_layout)
        adapter!!.isUseEmpty(false)
    }


    /**
     * Both list signals only redraw; the status observer feeds showConnectionStatus, whose LOGINED
     * branch triggers another loadMore.
     */
    private fun observeViewModel() {
        viewModel?.listLiveData?.observe(this, Observer {
            refreshAdapter()
        })
        viewModel?.contactChangedLiveData?.observe(this, Observer {
            refreshAdapter()
        })
        viewModel?.connectionStatus?.observe(this, Observer {
            showConnectionStatus(it)
        })
    }

    private fun refreshAdapter() {
        if (viewModel?.getSessions()!!.isEmpty()) {
            adapter?.isUseEmpty(true)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Each status only changes titleView's text, so nothing is shown while titleView is null.
     * UNLOGIN also logs an error every time it is shown, which includes every offline
     * dispatchVisible and every offline resume.
     */
    private fun showConnectionStatus(sce: StatusCodeEnum) {
        when (sce) {
            StatusCodeEnum.CONNECTING -> {
                titleView?.text = "连接中..."
            }
            StatusCodeEnum.SYNCING -> {
                titleView?.text = "同步中..."
            }
            StatusCodeEnum.UNLOGIN -> {
                titleView?.text = "未连接"
                Soraka.logError("IM", "IM_CONNECT_EXCEPTION", "IM连接异常", "未连接")
            }
            // LOGINED resets the title and reloads the list.
            StatusCodeEnum.LOGINED -> {
                titleView?.text = "消息"
                viewModel?.loadMore()
                LogUtil.d(" [NewRecentContactsFragment] : login load")
            }
            else -> {
                titleView?.text = "消息"
            }
        }
    }

    /**
     * A null nickname is sent as an empty notifyTitle.
     */
    private fun navigateToNotify(notifyPath: String, title: String?) {
        ARouter.getInstance().build(notifyPath).withString("notifyTitle", title ?: "").navigation()
    }


    /**
     * Casts context to Activity, so the fragment must be hosted by an Activity; the check compares
     * only the simple class name with "MainActivity".
     */
    private fun isNotMainActivity(): Boolean {
        return (context as Activity).javaClass.simpleName != "MainActivity"

    }

    /**
     * A null uid, contactId or nickname becomes an empty string. Outside MainActivity, it posts
     * ToStrangerListFragmentEvent or ToP2pChatEvent for the host to handle; inside MainActivity,
     * it navigates with ARouter to /recent/strangers or /p2p/entry. A stranger passes only the
     * contactId, as sessionId.
     */
    private fun openSession(wrapper: RecentContactsWrapper) {
        val uid = wrapper.uid ?: ""
        val accId = wrapper.contactId ?: ""
        val name = wrapper.nickname ?: ""
        if (wrapper.isStranger) {
            if (isNotMainActivity()) {
                EventBus.getDefault().post(ToStrangerListFragmentEvent(accId))
            } else {
                ARouter.getInstance().build("/recent/strangers").withString("sessionId", accId).navigation()
            }
        } else if (isNotMainActivity()) {
            P2PChatExt().apply {
                setUid(uid)
                setContactId(accId)
                setName(name)
                EventBus.getDefault().post(ToP2pChatEvent(this))
            }
        } else {
            ARouter.getInstance().build("/p2p/entry").withString("uid", uid).withString("accId", accId).withString("name", name).navigation()
        }
    }

    /**
     * currentIsTop is the row's state before the action: true sends CANCEL_SESSION_TOP and tracks
     * switch "0", while false sends SESSION_TOP and tracks "1".
     */
    private fun toggleSessionTop(wrapper: RecentContactsWrapper, currentIsTop: Boolean) {
        if (currentIsTop) {
            viewModel?.performOperation(RecentOperationType.CANCEL_SESSION_TOP, wrapper)
        } else {
            viewModel?.performOperation(RecentOperationType.SESSION_TOP, wrapper)
        }
        buildTrackParams(wrapper).apply {
            put("UnreadNum", wrapper.unreadCount.toString())
            put("switch", if (currentIsTop) "0" else "1")
            YppTracker.trackEvent("ElementId-3B4ADG37", this)
        }
    }

    /**
     * Deletion is passed to the view model by contactId only; the adapter is not touched here.
     */
    private fun removeSession(wrapper: RecentContactsWrapper) {
        viewModel?.deleteRecent(wrapper.contactId)
        buildTrackParams(wrapper).apply {
            put("UnreadNum", wrapper.unreadCount.toString())
            YppTracker.trackEvent("ElementId-G2B5GF58", this)
        }

    }

    /**
     * Returns a new map on each call, already holding MsgGroupType, which callers extend with
     * their own keys. For example, notifyType 208 gives "2", and any value outside the six listed
     * gives "7".
     */
    private fun buildTrackParams(wrapper: RecentContactsWrapper): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            // 按通知类型上报消息分组
            when (wrapper.notifyType) {
                304 -> put("MsgGroupType", "6")
                202 -> put("MsgGroupType", "4")
                301 -> put("MsgGroupType", "1")
                302 -> put("MsgGroupType", "3")
                303 -> put("MsgGroupType", "5")
                208 -> put("MsgGroupType", "2")
                else -> put("MsgGroupType", "7")
            }
        }
    }

    /**
     * Runs on the main thread. Only a BlackEvent with action 101 deletes a session, using its
     * contractId; null events and other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlackDelRecent(blackEvent: BlackEvent?) {
        if (blackEvent != null && blackEvent.action == 101) {
            viewModel?.deleteRecent(blackEvent.contractId)
        }
    }

    /**
     * Pairs with addListener in initData, so the listener stays registered through view
     * destruction until the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        AccountService.getInstance().removeListener(this)
    }

    override fun onUpdated(sender: IAccountService?) {
    }

    override fun onLogout(sender: IAccountService?) {
    }

    /**
     * Only login reacts, by asking the view model to reload the total red count; the update and
     * logout callbacks do nothing.
     */
    override fun onLogin(sender: IAccountService?, loginType: LoginType?) {
        viewModel?.loadTotalRedCount()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
