/*
 * Bottom-aligned dialog of actions on one chat text message. fromMessage copies the sender name,
 * labels, plain content, full text and uid into fragment arguments, and initView reads them back
 * to draw the message and wire four buttons. At, reply and repeat each log a tracking event, hand
 * their data to the ChatOperateListener, then dismiss. Report dismisses and, for a logged-in user,
 * opens a report page built from remote config.
 */
package com.ixrovio.live.liveroom.chatcontainer.sendmessage

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.user.model.LabelList
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.network.ApiConfig
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.accountservice.AccountService
import com.velvatra.configservice.ConfigService
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.JsonUtil
import kotlinx.android.synthetic.main.live_dialog_chat_operate.*

@PageId(name = "PageId-36DBC435")
class ChatOperateDialog : BaseDialogFragment() {

    companion object {

        private const val ARG_NAME = "name"
        private const val ARG_CONTENT = "content"
        private const val ARG_LABELS = "labels"
        private const val ARG_COMPLETE = "complete"
        private const val ARG_UID = "uid"

        /**
         * The message must be a CRoomTextMessage, because the cast throws for any other subtype.
         * The label list travels as a JSON string and is parsed back in initView. completeText is
         * kept as a CharSequence, while content is turned into a String.
         */
        fun fromMessage(message: CRoomMessage): ChatOperateDialog {
            AppMethodBeat.i(33695)
            val bundle = Bundle()
            message as CRoomTextMessage
            bundle.putString(ARG_NAME, message.userName)
            bundle.putString(ARG_LABELS, JsonUtil.toJson(message.labelList))
            bundle.putString(ARG_CONTENT, message.content?.toString())
            bundle.putString(ARG_UID, message.uid)
            bundle.putCharSequence(ARG_COMPLETE, message.completeText)
            val chatDialog = ChatOperateDialog()
            chatDialog.arguments = bundle
            AppMethodBeat.o(33695)
            return chatDialog
        }
    }

    private var listener: ChatOperateListener? = null

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getLayoutId(): Int = R.layout.live_dialog_chat_operate

    override fun initView() {
        AppMethodBeat.i(33700)
        // A missing arguments bundle or a null value falls back to empty text, so later steps
        // never see null.
        val name: String = arguments?.getString(ARG_NAME, "") ?: ""
        val labels: String = arguments?.getString(ARG_LABELS, "") ?: ""
        val content: String = arguments?.getString(ARG_CONTENT, "") ?: ""
        val complete: CharSequence = arguments?.getCharSequence(ARG_COMPLETE) ?: ""
        val uid: String = arguments?.getString(ARG_UID, "") ?: ""
        // Maps the room's category id to the liveRoomType value attached to every tracking event
        // below. Ids 77, 3, 4 and 5 give "1" to "4", and any other id gives "0".
        val liveRoomType = when (LiveRepository.getInstance().getCategoryId()) {
            77 -> "1"
            3 -> "2"
            4 -> "3"
            5 -> "4"
            else -> "0"
        }
        // Labels are bound before the text is built because their width, read on the next line,
        // sizes the leading blank.
        val labelList: LabelList = JsonUtil.fromJson(labels, LabelList::class.java)
        userLabel.bindLabels(labelList)
        val labelWidth = userLabel.getLabelWidth()
        val spanUtils = SpanUtils()
        // A blank as wide as the labels goes in front of the full message text, so the text begins
        // after the label row.
        spanUtils.appendSpace(labelWidth)
        spanUtils.append(complete)
        tvMsgContent.text = spanUtils.create()

        // @Ta
        tvAtUser.setOnClickListener {
            AppMethodBeat.i(33696)
            YppTracker.trackPage("ElementId-38DEAC4F", "PageId-36DBC435", mapOf(Pair("liveRoomType", liveRoomType)))
            // At passes only the sender name, while reply below passes name and content and repeat
            // passes content alone.
            listener?.onAtUser(name)
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(33696)
        }
        // 回复
        tvReply.setOnClickListener {
            AppMethodBeat.i(33697)
            YppTracker.trackPage("ElementId-97FB4C5H", "PageId-36DBC435", mapOf(Pair("liveRoomType", liveRoomType)))
            listener?.onReply(name, content)
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(33697)
        }
        // 重复
        tvRepeat.setOnClickListener {
            AppMethodBeat.i(33698)
            YppTracker.trackPage("ElementId-DH6ECD3D", "PageId-36DBC435", mapOf(Pair("liveRoomType", liveRoomType)))
            listener?.onRepeat(content)
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(33698)
        }
        // 举报
        btnReport.setOnClickListener {
            AppMethodBeat.i(33699)
            YppTracker.trackPage("ElementId-C6B2724C", "PageId-36DBC435", mapOf(Pair("liveRoomType", liveRoomType)))
            // The dialog closes before the login check, so it is gone whichever branch runs.
            dismiss()
            // 必须先登录
            if (!AccountService.getInstance().isLogin()) {
                // Without a login, the click asks the account service to refresh and stops there,
                // and no report page opens.
                AccountService.getInstance().refresh()
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(33699)
                return@setOnClickListener
            }
            // The report page's base comes from remote config. When it is empty nothing opens,
            // though the dialog is already dismissed.
            val host = ConfigService.getInstance().getString("xxqReportUrl", "")
            if (!TextUtils.isEmpty(host)) {
                // Appends a path built from the current live id and the message sender's uid to
                // that base.
                val url: String =
                    "$host${ApiConfig.H5ReportConfig.LIVE_MESSAGE.getReportUrl(LiveRepository.getInstance().liveId, uid)}"
                ARouter.getInstance().build(url).navigation()
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(33699)
        }
        AppMethodBeat.o(33700)
    }

    // The listener is kept only in this field. Until this is called, at, reply and repeat just
    // track and dismiss.
    fun setListener(listener: ChatOperateListener) {
        AppMethodBeat.i(33701)
        this.listener = listener
        AppMethodBeat.o(33701)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(33851)
        super.onDestroyView()
        AppMethodBeat.o(33851)
    }
}
