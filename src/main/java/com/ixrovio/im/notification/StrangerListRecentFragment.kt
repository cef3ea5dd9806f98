/*
 * Shows the recent stranger conversations held by StrangerViewModel. From this list the user can
 * open a one-to-one chat, delete an entry from a long-press popup, or mark unread messages as
 * read. initData creates the ViewModel before the adapter, because the adapter is built from the
 * ViewModel's contacts. onResume then reloads the data, and each finishEvent either replaces the
 * adapter data or shows the empty layout and posts a BlackEvent. When the host is not
 * StrangerListRecentActivity, opening a chat and going back are posted as EventBus events instead
 * of routing or finishing the activity.
 */
package com.ixrovio.im.notification

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.event.PopStackEvent
import com.ixrovio.im.event.ToP2pChatEvent
import com.ixrovio.im.helper.MsgOperatePopupwindow
import com.ixrovio.im.helper.SimpleRequestCallback
import com.ixrovio.im.msg.RecentContactsWrapper
import com.mivomex.common.base.UniverseBaseFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.velvatra.android.message.data.BlackEvent
import com.velvatra.android.message.data.P2PChatExt
import com.velvatra.imservice.IMService
import com.velvatra.imservice.constant.SessionTypeEnum
import com.velvatra.imservice.sdk.RecentContact
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import org.greenrobot.eventbus.EventBus

class StrangerListRecentFragment : UniverseBaseFragment() {
    private var viewModel: StrangerViewModel? = null
    private var contactAdapter: StrangerContactAdapter? = null
    /**
     * Read from the "SESSION_ID" argument in initData, and null if there are no arguments. It keys
     * the unread query, the contact flag call and the BlackEvent.
     */
    var sessionId: String? = ""

    override fun getLayoutId(): Int = R.layout.im_strange_men_fragment

    override fun initData() {
        AppMethodBeat.i(14354)

        // 获取会话ID参数并初始化ViewModel
        sessionId = arguments?.getString("SESSION_ID")
        // Order matters here. setupAdapter reads viewModel.contacts, and observeViewModel needs
        // contactAdapter to exist before finishEvent fires.
        viewModel = ViewModelProvider(this).get(StrangerViewModel::class.java)
        setupAdapter()      // 初始化适配器
        observeViewModel()  // 设置数据观察

        // Both helpers look up views, and setupToolbar uses view!!, so initData must run after the
        // fragment's view has been created.
        setupRightButton()     // 设置右上角按钮
        setupToolbar()         // 配置工具栏

        AppMethodBeat.o(14354)
    }

    override fun onResume() {
        AppMethodBeat.i(14355)
        super.onResume()
        // 页面恢复时刷新数据
        viewModel?.resetAndReload()
        AppMethodBeat.o(14355)
    }

    /** 配置右上角"一键已读"按钮 */
    private fun setupRightButton() {
        AppMethodBeat.i(14357)
        // If the view or btn_right is missing, the button is skipped without an error.
        view?.findViewById<Button>(R.id.btn_right)?.apply {
            visibility = View.VISIBLE
            text = "一键已读"
            setOnClickListener {
                checkUnread()  // 点击时检查未读消息
                AutoTrackerHelper.trackViewClick(it)
            }}
        AppMethodBeat.o(14357)
    }

    /** 配置工具栏 */
    private fun setupToolbar() {
        AppMethodBeat.i(14359)
        setTitle("陌生人消息")
        view!!.findViewById<Toolbar>(R.id.toolbar).apply {
            // 设置返回图标
            setNavigationIcon(R.drawable.im_icon_nav_back)

            // 嵌入模式下调整标题大小
            if (isEmbedded()) {
                // The title shrinks to 16sp only when the host is not StrangerListRecentActivity.
                findViewById<TextView>(R.id.txv_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        }

        AppMethodBeat.o(14359)
    }

    /** 检查当前会话是否有未读消息 */
    private fun checkUnread() {
        AppMethodBeat.i(14360)
        // The query looks up sessionId as a P2P session, and the answer comes back asynchronously
        // in onSuccess.
        IMService.getInstance().contactManager.queryRecentContact(sessionId, SessionTypeEnum.P2P, object : SimpleRequestCallback<RecentContact?>() {
            override fun onSuccess(param: RecentContact?) {
                AppMethodBeat.i(14338)
                super.onSuccess(param)
                // A null contact and an unread count of zero both lead to the toast. Any nonzero
                // count opens the confirmation dialog.
                if (param != null && param.unreadCount != 0) {
                    showMarkAllReadDialog()  // 有未读消息显示确认弹窗
                } else {
                    LuxToast.show("没有未读消息")
                }
                AppMethodBeat.o(14338)
            }
        })
        AppMethodBeat.o(14360)
    }

    /** 显示全部标记已读确认弹窗 */
    private fun showMarkAllReadDialog() {
        AppMethodBeat.i(14361)
        // Only the positive button calls setContactFlag for sessionId. It passes a null callback,
        // so the page gets no success or failure. Cancel only dismisses, and both buttons report
        // the click to the tracker.
        LuxAlertDialog.Builder(activity)
                .setMessage("是否将全部未读消息标为已读？")
                .setNegativeButton("取消") { dialog, which ->
                    dialog.dismiss()
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                }
                .setPositiveButton("确定") { dialog, which ->
                    AppMethodBeat.i(14348)
                    // 调用SDK接口清空未读
                    IMService.getInstance().contactManager.setContactFlag(sessionId, 3001, null)
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                    AppMethodBeat.o(14348)
                }
                .show()

        AppMethodBeat.o(14361)
    }

    /** 初始化适配器 */
    private fun setupAdapter() {
        AppMethodBeat.i(14363)
        // The adapter starts with whatever viewModel.contacts holds at this moment. Later lists
        // reach it through setNewData in observeViewModel.
        contactAdapter = StrangerContactAdapter(viewModel?.contacts)
        // 绑定数据到RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rlStrangeList).adapter = contactAdapter
        // 设置点击监听
        contactAdapter!!.setOnItemClickListener(itemClickListener)
        contactAdapter!!.setOnItemLongClickListener(itemLongClickListener)
        // 配置适配器
        configAdapter()

        AppMethodBeat.o(14363)
    }

    /** 配置适配器属性 */
    private fun configAdapter() {
        AppMethodBeat.i(14365)
        contactAdapter!!.apply {
            // Binds to the same RecyclerView that setupAdapter already gave this adapter.
            bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rlStrangeList))
            // 设置空布局视图
            setEmptyView(R.layout.im_system_notice_empty_layout)
            // The empty layout is registered but kept hidden. The observer turns it on only when a
            // load finishes with no contacts.
            isUseEmpty(false)
        }

        AppMethodBeat.o(14365)
    }

    /** 设置ViewModel数据观察 */
    private fun observeViewModel() {
        AppMethodBeat.i(14367)
        viewModel?.finishEvent?.observe(this, Observer { _ ->
            AppMethodBeat.i(14205)
            AppMethodBeat.i(14206)
            // contacts!! throws if the ViewModel or its list is null. An empty list turns on the
            // empty view, redraws and posts a BlackEvent. A non-empty list replaces the adapter
            // data.
            if (viewModel?.contacts!!.isEmpty()) {
                contactAdapter?.isUseEmpty(true)
                contactAdapter?.notifyDataSetChanged()
                sendBlackEvent()
            } else {
                contactAdapter?.setNewData(viewModel?.contacts)
            }
            AppMethodBeat.o(14206)
            AppMethodBeat.o(14205)
        })
        AppMethodBeat.o(14367)
    }

    /** 发送黑名单事件 */
    private fun sendBlackEvent() {
        AppMethodBeat.i(14369)
        // Posts a BlackEvent built with the code 101 and with sessionId as its contract id.
        EventBus.getDefault().post(
                BlackEvent(
                    101
                ).apply { setContractId(sessionId) }
        )
        AppMethodBeat.o(14369)
    }

    /** 列表项点击监听 */
    private val itemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        AppMethodBeat.i(14207)
        (adapter.getItem(position) as? RecentContactsWrapper)?.let { contact ->
            val uid = contact.uid.orEmpty()
            // orEmpty turns null fields into empty strings, so the event and the route always
            // receive non-null values.
            val accId = contact.contactId.orEmpty()
            val name = contact.nickname.orEmpty()

            // When embedded, the host receives a ToP2pChatEvent. Otherwise ARouter opens
            // "/p2p/entry" with the uid, accId and name extras.
            if (isEmbedded()) {
                // 嵌入模式跳转逻辑
                EventBus.getDefault().post(
                        ToP2pChatEvent(
                            P2PChatExt().apply {
                                setUid(uid)
                                setContactId(accId)
                                setName(name)
                            }
                        )
                )
            } else {
                // 发起单聊路由跳转
                ARouter.getInstance().build("/p2p/entry").apply {
                    withString("uid", uid)
                    withString("accId", accId)
                    withString("name", name)
                    navigation(activity)
                }
            }
        }
        AppMethodBeat.o(14207)
    }

    /** 列表项长按监听 */
    private val itemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
        AppMethodBeat.i(14212)
        (adapter.getItem(position) as? RecentContactsWrapper)?.let { contact ->
            // 创建弹出窗口
            MsgOperatePopupwindow(
                LayoutInflater.from(activity)
                    .inflate(R.layout.im_stranger_operate_popup_layout, null),
                contact,
                49.0f,
                {  // 未使用的回调
                },
                {  // 删除回调
                    // Deletion is keyed by contactId, or an empty string when it is null.
                    viewModel?.deleteRecent(contact.contactId.orEmpty())
                }
            ).show(view!!)
            AppMethodBeat.o(14212)
            // Both paths return false. Items that are not RecentContactsWrapper show no popup.
            return@OnItemLongClickListener false
        }
        AppMethodBeat.o(14212)
        return@OnItemLongClickListener false
    }

    /** 处理返回事件 */
    override fun finishActivity(): Boolean {
        AppMethodBeat.i(14371)
        // When embedded, a PopStackEvent is posted and false is returned without calling super.
        // Otherwise the base class result is returned.
        if (isEmbedded()) {
            // 嵌入模式发布退栈事件
            EventBus.getDefault().post(PopStackEvent())
            AppMethodBeat.o(14371)
            return false
        }
        val result = super.finishActivity()
        AppMethodBeat.o(14371)
        return result
    }

    /** 判断是否嵌入模式 */
    private fun isEmbedded(): Boolean {
        AppMethodBeat.i(14373)
        // Any other host counts as embedded, including a null activity when the fragment is
        // detached.
        val embedded = activity !is StrangerListRecentActivity
        AppMethodBeat.o(14373)
        return embedded
    }

    override fun onDestroyView() {
        AppMethodBeat.i(14392)
        super.onDestroyView()
        AppMethodBeat.o(14392)
    }

    companion object {
        init {
            AppMethodBeat.i(14377)
            AppMethodBeat.o(14377)
        }

        /** 创建新实例 */
        fun newInstance(sessionId: String): StrangerListRecentFragment {
            AppMethodBeat.i(14204)
            return StrangerListRecentFragment().apply {
                arguments = Bundle().apply {
                    putString("SESSION_ID", sessionId)
                }
            }.also {
                AppMethodBeat.o(14204)
            }
        }
    }
}
