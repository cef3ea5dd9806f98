/*
 * Shows one notification session's paged list of union messages and lets the user agree to or
 * reject pending requests. initData sets up the toolbar and mute header and binds the adapter over
 * unionList. It then sets up the refresh layout, which sends the first loadData; each page appends
 * to unionList and stores the server's next anchor. An agree or reject tap first asks
 * checkUnionMsg whether the action is allowed, then shows a confirmation dialog. Only a confirmed
 * setUnionMsgStatus answer of true marks the model handled. Resuming marks the session read, and
 * back sets RESULT_OK.
 */
package com.ixrovio.im.notification

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.data.api.IMBusinessApi
import com.ixrovio.im.data.bean.MsgUnionModel
import com.ixrovio.im.data.bean.NotifyUnionList
import com.ixrovio.im.data.bean.UnionMsgCheckResult
import com.ixrovio.im.helper.NotifySessionIdManager
import com.ixrovio.im.view.NotifyHeaderView
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.base.UniverseBaseActivity
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.util.DateUtil
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.imservice.IMService
import com.velvatra.imservice.constant.SessionTypeEnum
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.nimlib.model.wrapper.P2PDBContactWrapper
import com.velvatra.refresh.layout.SmartRefreshLayout
import com.velvatra.refresh.layout.api.RefreshLayout
import com.velvatra.refresh.layout.listener.OnRefreshListener
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.im_activity_notify_list.*

@Route(path = "/notify/union")
@PageId(name = "PageId-9A5CH675")
class UnionMessageActivity : UniverseBaseActivity() {

    // Kotlin runs initializers in declaration order, so this i call and the o call in the later
    // init block bracket every property initializer between them.
    init {
        AppMethodBeat.i(15109)
    }

    // Key in model.data whose value becomes the text of the confirmation dialog.
    private val toastTextKey = "toastText"
    // Type codes are sent to checkUnionMsg and setUnionMsgStatus. Any type not equal to rejectType
    // is treated as agree in every comparison below.
    private val rejectType = 2
    private val agreeType = 1

    // @JvmField makes this a plain field, so the autowired injector can assign the intent extra
    // directly over this resource default.
    @JvmField
    var notifyTitle: String? = ResourceUtil.getString(R.string.im_union_message)
    // Paging cursor. It starts empty, and an empty value makes loadData treat the response as the
    // first page. Each response replaces it with the server's anchor, or with empty when that is
    // null.
    private var anchor = ""

    // The adapter holds this same list, so code changes it in place and then calls
    // notifyDataSetChanged.
    private val unionList = ArrayList<MsgUnionModel?>()

    // Lazy, so the adapter is built on first use in initRecyclerView, after unionList has been
    // initialized.
    private val unionListAdapter by lazy {
        AppMethodBeat.i(15065)
        val adapter = NewUnionListAdapter(unionList)
        AppMethodBeat.o(15065)
        adapter
    }

    // Read once when the activity is constructed. The mute query, the switch dialog and
    // markSessionRead all use this value.
    private val sessionId = NotifySessionIdManager.sessionIdG

    override fun getLayoutId(): Int {
        return R.layout.im_activity_notify_list
    }

    // initRefreshLayout sends the first request, so the adapter must already be bound by
    // initRecyclerView.
    override fun initData() {
        AppMethodBeat.i(15078)
        super.initData()
        handleHeader()
        initRecyclerView()
        initRefreshLayout()
        AppMethodBeat.o(15078)
    }

    private fun handleHeader() {
        AppMethodBeat.i(15079)
        // The left item goes back through onBackPressed, so it sets the result. The right item
        // opens the mute switch dialog.
        notifyListToolbar.addLeftItem(ToolbarItem(1, R.string.llux_xe6af)
                .setOnClickListener(View.OnClickListener { view ->
                    AppMethodBeat.i(14948)
                    onBackPressed()
                    AutoTrackerHelper.trackViewClick(view)
                    AppMethodBeat.o(14948)
                }))
                .addRightItem(ToolbarItem(1, R.string.llux_xe6ad)
                        .setOnClickListener(View.OnClickListener { view ->
                            AppMethodBeat.i(14954)
                            showMenuDialog()
                            AutoTrackerHelper.trackViewClick(view)
                            AppMethodBeat.o(14954)
                        }))
                .setShowDivider(true)
                .setTitle(notifyTitle)

        notifyHeaderView.setHintText(ResourceUtil.getString(R.string.im_union_notify_hint))

        val preference = GeneralPreference.getInstance()
        // nowTime is captured once here. onClose stores this value, not the moment the header was
        // closed.
        val nowTime = System.currentTimeMillis()
        // Compares the stored last close time with now. The header below is shown only when this
        // result is false.
        val exceedOneDay = DateUtil.isWithin24Hours(preference.lastNotifyTime, nowTime)
        // The header is shown only for a muted session
        NotifyOperationMenu().queryRecentContact(sessionId) { r ->
            AppMethodBeat.i(14960)
            if (r is P2PDBContactWrapper && r.freeDisturb() && !exceedOneDay) {
                notifyHeaderView.visibility = View.VISIBLE
            } else {
                notifyHeaderView.visibility = View.GONE
            }
            AppMethodBeat.o(14960)
        }

        // onOpen turns free-disturb off for this session. onClose records nowTime, which the next
        // header check reads through isWithin24Hours.
        notifyHeaderView.setNotifyHeaderListener(object : NotifyHeaderView.NotifyHeaderListener {
            override fun onOpen() {
                AppMethodBeat.i(14965)
                NotifyOperationMenu.getInstance().setFreeDisturb(false, sessionId)
                AppMethodBeat.o(14965)
            }

            override fun onClose() {
                AppMethodBeat.i(14967)
                preference.lastNotifyTime = nowTime
                AppMethodBeat.o(14967)
            }
        })
        AppMethodBeat.o(15079)
    }

    private fun showMenuDialog() {
        AppMethodBeat.i(15081)
        // The callback hides the header only when the switch reports open; otherwise the header's
        // visibility is left as it was.
        NotifyOperationMenu().showSwitchDialog(sessionId) { isOpen ->
            AppMethodBeat.i(15057)
            if (isOpen) {
                notifyHeaderView.visibility = View.GONE
            }
            AppMethodBeat.o(15057)
        }
        AppMethodBeat.o(15081)
    }

    private fun initRecyclerView() {
        AppMethodBeat.i(15083)
        // reverseLayout true puts adapter position 0 at the bottom, so the list fills upward from
        // the bottom edge.
        rlvNoticeList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        unionListAdapter.bindToRecyclerView(rlvNoticeList)
        unionListAdapter.setOnItemChildClickListener(itemChildClickListener)
        AppMethodBeat.o(15083)
    }

    // This is a property, so it is created at construction and is already set when
    // initRecyclerView attaches it. Items whose data is not a MsgUnionModel are ignored.
    private val itemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
            AppMethodBeat.i(14989)
            (adapter.data[i] as? MsgUnionModel)?.let { model ->
                when (view.id) {
                    R.id.ivTextAvatar -> {
                        // When the model has data, its applyUid entry is the target, otherwise
                        // model.uid is. The tracking event logs senderId instead.
                        var targetUid = if (model.data != null) model.data!!["applyUid"] else model.uid
                        ARouter.getInstance().build("/userCenter/personal/detail").withString("uid", targetUid)
                                .navigation()
                        YppTracker.trackEvent("ElementId-GFFA3ED5", "targetUid", model.senderId)
                    }

                    R.id.btnTextReject -> {
                        // The model is relabelled and the list redrawn only after setUnionMsgStatus
                        // returns true.
                        sendConfirm(model.data, rejectType, model)
                    }

                    R.id.btnTextConfirm -> {
                        sendConfirm(model.data, agreeType, model)
                    }

                    // A non-null pattern's linkUrl takes precedence over url; a null or empty link
                    // does nothing.
                    R.id.cardClickView -> {
                        val url = if (model.pattern == null) model.url else model.pattern!!.linkUrl
                        if (!TextUtils.isEmpty(url)) ARouter.getInstance().build(url).navigation()
                    }
                }
            }
            AppMethodBeat.o(14989)
        }
    }

    init {
        AppMethodBeat.o(15109)
    }

    // Only changes the model. The caller must notify the adapter to show the label and hide the
    // buttons.
    private fun markHandled(model: MsgUnionModel, type: Int) {
        AppMethodBeat.i(15085)
        model.handledResult = if (type == rejectType) "已拒绝" else "已同意"
        model.isbutton = false
        AppMethodBeat.o(15085)
    }

    // The request is added to the activity's disposables. A true result opens the confirmation
    // dialog with the server message; false only toasts that message. Failures go only to
    // ApiSubscriber's default handling.
    private fun sendConfirm(map: HashMap<String, String>?, type: Int, model: MsgUnionModel) {
        AppMethodBeat.i(15088)
        addDisposable(IMBusinessApi.checkUnionMsg(map, type).subscribeWith(object : ApiSubscriber<UnionMsgCheckResult>() {
            override fun onData(msgCheckerInfo: UnionMsgCheckResult) {
                AppMethodBeat.i(14940)
                super.onData(msgCheckerInfo)
                if (msgCheckerInfo.result) {
                    showConfirmDialog(model, type, msgCheckerInfo.msg)
                } else {
                    LuxToast.showIconToast(msgCheckerInfo.msg)
                }
                AppMethodBeat.o(14940)
            }
        }))
        AppMethodBeat.o(15088)
    }

    // There are three cases. With no message, content over 28 characters goes in the dialog body
    // and shorter content goes in the title. With a message, content always goes in the title and
    // msg is not shown. Example: the 4-character prefix plus a 30-character toastText gives 34,
    // which goes to the body.
    private fun showConfirmDialog(model: MsgUnionModel, type: Int, msg: String?) {
        AppMethodBeat.i(15091)
        val content = (if (type == rejectType) "确定拒绝" else "确定同意") + getDisplayText(model)
        if (TextUtils.isEmpty(msg)) {
            // Long text goes into the dialog body instead of the title
            if (content.length > 28) {
                LuxAlertDialog.Builder(this).setMessage(content).setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                    AppMethodBeat.i(15011)
                    dialog.dismiss()
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                    AppMethodBeat.o(15011)
                })
                        .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                            AppMethodBeat.i(15022)
                            sendHandleResult(model, type)
                            AutoTrackerHelper.trackDialogClick(dialog, which)
                            AppMethodBeat.o(15022)
                        })
                        .show()
            } else {
                LuxAlertDialog.Builder(this).setTitle(content).setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                    AppMethodBeat.i(15028)
                    dialog.dismiss()
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                    AppMethodBeat.o(15028)
                })
                        .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                            AppMethodBeat.i(15035)
                            sendHandleResult(model, type)
                            AutoTrackerHelper.trackDialogClick(dialog, which)
                            AppMethodBeat.o(15035)
                        })
                        .show()
            }
        } else {
            LuxAlertDialog.Builder(this).setTitle(content).setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                AppMethodBeat.i(15042)
                dialog.dismiss()
                AutoTrackerHelper.trackDialogClick(dialog, which)
                AppMethodBeat.o(15042)
            })
                    .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                        AppMethodBeat.i(15050)
                        sendHandleResult(model, type)
                        AutoTrackerHelper.trackDialogClick(dialog, which)
                        AppMethodBeat.o(15050)
                    })
                    .show()
        }
        AppMethodBeat.o(15091)
    }

    // With no data, the model title is used. With data but without the toastText key, the result
    // is an empty string, so the dialog shows only the prefix.
    private fun getDisplayText(model: MsgUnionModel): String? {
        AppMethodBeat.i(15093)
        val text = if (model.data == null) {
            model.title
        } else {
            if (model.data!!.containsKey(toastTextKey)) {
                model.data!![toastTextKey]
            } else {
                ""
            }
        }
        AppMethodBeat.o(15093)
        return text
    }

    // senderId is read before the request, so both outcomes track the same uid. Result "0" means
    // success and "1" means failure.
    private fun sendHandleResult(model: MsgUnionModel, type: Int) {
        AppMethodBeat.i(15094)
        val targetUid = model.senderId
        addDisposable(IMBusinessApi.setUnionMsgStatus(model.data, type).subscribeWith(object : ApiSubscriber<Boolean>() {
            override fun onData(result: Boolean?) {
                AppMethodBeat.i(14972)
                super.onData(result)
                // Only a true answer marks the model handled, redraws it and tells the user.
                if (result != true) {
                    AppMethodBeat.o(14972)
                    return
                }
                markHandled(model, type)
                // The whole list is redrawn because the model's position is not tracked.
                unionListAdapter.notifyDataSetChanged()
                if (type == rejectType) {
                    LuxToast.showIconToast("已拒绝")
                    trackElement("ElementId-F48659CE", targetUid, "0")
                } else {
                    ToastUtil.show("已同意")
                    trackElement("ElementId-AG6CG289", targetUid, "0")
                }
                AppMethodBeat.o(14972)
            }

            override fun onFailure(e: Throwable?) {
                AppMethodBeat.i(14979)
                super.onFailure(e)
                if (type == rejectType) {
                    trackElement("ElementId-F48659CE", targetUid, "1")
                } else trackElement("ElementId-AG6CG289", targetUid, "1")
                AppMethodBeat.o(14979)
            }
        }))
        AppMethodBeat.o(15094)
    }

    // A null uid is sent as an empty string, so the params map never holds null.
    private fun trackElement(elementId: String, targetUid: String?, result: String) {
        AppMethodBeat.i(15095)
        val params = HashMap<String, String>()
        params["targetUid"] = targetUid ?: ""
        params["result"] = result
        YppTracker.trackEvent(elementId, params)
        AppMethodBeat.o(15095)
    }

    private fun initRefreshLayout() {
        AppMethodBeat.i(15097)
        // Load-more is off, so pull-to-refresh is the only paging gesture.
        sRefreshLayout.setEnableLoadMore(false)
        // Pulling loads the next page from the current anchor
        sRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                AppMethodBeat.i(14982)
                loadData()
                AppMethodBeat.o(14982)
            }
        })

        // anchor is still empty here, so this response is handled as the first page.
        loadData()

        initEmptyView()
        AppMethodBeat.o(15097)
    }

    // The empty layout is registered but stays off until the first page shows whether the list is
    // empty.
    private fun initEmptyView() {
        AppMethodBeat.i(15099)
        unionListAdapter.setEmptyView(R.layout.im_system_notice_empty_layout)
        unionListAdapter.isUseEmpty(false)
        AppMethodBeat.o(15099)
    }

    private fun loadData() {
        AppMethodBeat.i(15102)
        addDisposable(IMBusinessApi.getNotifyUnionMore(anchor, 20).subscribeWith(object : ApiSubscriber<NotifyUnionList>() {
            override fun onData(t: NotifyUnionList) {
                AppMethodBeat.i(14995)
                super.onData(t)
                // The spinner stops before the list changes, whether or not the page has items.
                finishRefresh()
                val list = t.list

                // Only the first page clears the list and sets the empty view. For example, a
                // first page of 0 items shows the empty layout, and later pages never change that
                // flag.
                if (TextUtils.isEmpty(anchor)) {
                    unionList.clear()
                    unionListAdapter.isUseEmpty(list.isEmpty())
                }

                anchor = t.anchor ?: ""
                // Later pages are appended after existing items. With the reversed layout, they
                // appear above the older ones.
                unionList.addAll(list)
                unionListAdapter.notifyDataSetChanged()
                AppMethodBeat.o(14995)
            }

            override fun onFailure(e: Throwable?) {
                AppMethodBeat.i(15003)
                super.onFailure(e)
                finishRefresh()
                AppMethodBeat.o(15003)
            }
        }))
        AppMethodBeat.o(15102)
    }

    private fun finishRefresh() {
        AppMethodBeat.i(15104)
        // Both indicators are closed, so whichever one is running stops.
        sRefreshLayout.finishRefresh()
        sRefreshLayout.finishLoadMore()
        AppMethodBeat.o(15104)
    }

    override fun onResume() {
        AppMethodBeat.i(15076)
        super.onResume()
        val imService = IMService.getInstance()
        // Runs on every resume, including a return from a profile or link screen, so messages that
        // arrive meanwhile are also marked read.
        imService.getMessageManager().markSessionRead(sessionId, SessionTypeEnum.P2P)
        AppMethodBeat.o(15076)
    }

    override fun onBackPressed() {
        AppMethodBeat.i(15107)
        // The result is set before super, which finishes the activity, so the caller receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
        AppMethodBeat.o(15107)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
