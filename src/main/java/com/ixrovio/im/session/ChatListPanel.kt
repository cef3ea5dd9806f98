/*
 * Drives a chat RecyclerView: it sets up the adapter for pulling older pages from the top, merges
 * history pages and live messages into the adapter's list, and keeps the list scrolled to the
 * newest message. setHistoryMessages prepends pages, and the first call does extra work guarded by
 * firstLoad. addMessage and addMessages append at the end and may post a delayed MSG_REFRESH to
 * the main-thread handler, which scrolls down later. Several methods share lastMessage and
 * avatarFrame, so avatars and frames applied to new wrappers follow earlier loads. Tapping a
 * picture opens a full-screen viewer over every image in the list, with a sheet for saving the
 * image.
 */
package com.ixrovio.im.session

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.AnotherInfo
import com.ixrovio.im.data.bean.CouplePatterInfo
import com.ixrovio.im.data.bean.MessageState
import com.ixrovio.im.helper.IPictureLargeListener
import com.ixrovio.im.msg.IMMessageWrapper
import com.ixrovio.im.msg.MessageHelper
import com.ixrovio.im.msg.msg.ImageContent
import com.ixrovio.im.msg.msg.MessageStatus
import com.ixrovio.lux.perviewphoto.DefaultNumIndicator
import com.mivomex.common.SingleLiveData
import com.mivomex.common.download.DownloadImage
import com.mivomex.common.toastview.SnackBarUtil
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.velvatra.imservice.IMessage
import com.velvatra.imservice.attchment.IImageAttachment
import com.velvatra.imservice.constant.MsgDirectionEnum
import com.velvatra.imservice.constant.MsgTypeEnum
import com.velvatra.imservice.constant.SessionTypeEnum
import com.velvatra.lux.widget.dialog.LuxActionSheet
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel
import com.velvatra.tracker.YppTracker
import com.velvatra.util.app.AppLifecycleManager

import net.mikaelzero.mojito.Mojito
import net.mikaelzero.mojito.impl.SimpleMojitoViewCallback

/**
 * @desc 私信列表控件辅助类
 */
class ChatListPanel(private val recyclerView: RecyclerView) : Handler.Callback, IPictureLargeListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.UpFetchListener {
    private var context: Context? = null
    /**
     * Set by setHistoryMessages when a page holds fewer than 20 messages.
     */
    private var lastPage = false
    /**
     * Holds the wrapper whose avatar is copied onto other wrappers by applyLastAvatar; it is null
     * until the first history page or a later incoming message sets it.
     */
    private var lastMessage: IMMessageWrapper? = null
    private var actionSheet: LuxActionSheet? = null
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context)
    /**
     * Stays true until the first non-null history page has been handled, which also scrolls to the
     * bottom once.
     */
    private var firstLoad = true
    /**
     * Bound to the main looper with this panel as callback, so delayed MSG_REFRESH messages arrive
     * in handleMessage on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), this)
    private var avatarFrame: String? = ""
    /**
     * Built lazily with this panel as its picture listener, so onPictureLargeClick runs when an
     * image in a row is tapped.
     */
    private val adapter: MessageAdapter by lazy {
        AppMethodBeat.i(16127)
        val messageAdapter = MessageAdapter(null, this@ChatListPanel)
        AppMethodBeat.o(16127)
        messageAdapter
    }
    var loadMoreData: SingleLiveData<Void> = SingleLiveData<Void>()
    var messageLiveData: MutableLiveData<IMMessageWrapper> = MutableLiveData<IMMessageWrapper>()

    init {
        AppMethodBeat.i(16185)
        context = recyclerView.context
        initRecyclerView()
        AppMethodBeat.o(16185)
    }

    private fun initRecyclerView() {
        AppMethodBeat.i(16147)
        // Up-fetch starts on and load-more stays off, because older messages are fetched at the
        // top and never at the bottom.
        adapter.setUpFetchEnable(true)
        adapter.setEnableLoadMore(false)
        adapter.setStartUpFetchPosition(10)
        adapter.setOnItemChildClickListener(this)
        adapter.setUpFetchListener(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Change animations are turned off so that frequent notifyItemChanged calls (send state,
        // image progress) redraw without flicker; the cast requires the animator to be a
        // SimpleItemAnimator.
        recyclerView.itemAnimator?.changeDuration = 0
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        AppMethodBeat.o(16147)
    }

    override fun onPictureLargeClick(view: ImageView, url: String) {
        AppMethodBeat.i(16149)
        val images: MutableList<String> = getImageUrls()
        // The URL is matched in the list built by getImageUrls, which keeps the adapter's order; a
        // URL not found there opens the first image.
        var index: Int = images.indexOf(url)
        if (index == -1) {
            index = 0
        }
        // The viewer gets every image URL, the start index, one source view per image (the same
        // tapped view repeated), a number indicator and a callback.
        Mojito.a(context).a(images)
                .a(index)
                .a(*(Array(size = images.size, init = { _ -> view as View })))
                .a(DefaultNumIndicator())
                .a(object : SimpleMojitoViewCallback() {
                    override fun a(activity: FragmentActivity?, view: View, x: Float, y: Float, position: Int) {
                        AppMethodBeat.i(16131)
                        // The callback's position indexes the same images list, so the sheet
                        // offers the image the viewer is showing.
                        buildSaveImageSheet(images[position])
                        AppMethodBeat.o(16131)
                    }
                })
                .a()
        AppMethodBeat.o(16149)
    }

    private fun getImageUrls(): ArrayList<String> {
        AppMethodBeat.i(16151)
        val messages: ArrayList<String> = ArrayList()
        // Only rows with itemType 2 are taken as image rows. Stored messages give their attachment
        // URL, and wrappers with no IMessage give the local ImageContent path.
        adapter.data.filter { iMMessageWrapper: IMMessageWrapper -> iMMessageWrapper.itemType == 2 }.forEach { iMMessageWrapper: IMMessageWrapper ->
            val message: IMessage? = iMMessageWrapper.message
            if (message != null) {
                (message.attachment as? IImageAttachment)?.let { messages.add(it.url) }
            } else {
                (iMMessageWrapper.messageContent as? ImageContent)?.let { messages.add(it.path) }
            }
        }
        AppMethodBeat.o(16151)
        return messages
    }

    private fun buildSaveImageSheet(imageUrl: String) {
        AppMethodBeat.i(16148)
        val builder = LuxActionSheet.Builder()
        val itemSaveImage = ActionSheetModel(ResourceUtil.getString(R.string.im_save_image_text))
        val models: MutableList<ActionSheetModel> = ArrayList()
        models.add(itemSaveImage)
        builder.setModels(models)
        builder.setListener(object : ActionSheetListener {
            override fun onItemClick(position: Int) {
                AppMethodBeat.i(16134)
                actionSheet?.dismiss()
                if (position == 0) {
                    SnackBarUtil.show(ResourceUtil.getString(R.string.im_download_image_to_native))
                    val downloadImage = DownloadImage()
                    // Saving uses the URL captured when the sheet was built, not whatever image is
                    // shown when the item is tapped.
                    downloadImage.saveImage(context, imageUrl)
                }
                AppMethodBeat.o(16134)
            }

            override fun onCancel() {}
        })

        // The current activity must be a FragmentActivity; the sheet is kept so the item click can
        // dismiss it.
        actionSheet = builder.show((AppLifecycleManager.getInstance().currentActivity as FragmentActivity).supportFragmentManager)

        AppMethodBeat.o(16148)
    }

    private fun scrollToBottom() {
        AppMethodBeat.i(16152)
        recyclerView.scrollToPosition(adapter.lastPosition)
        AppMethodBeat.o(16152)
    }

    fun refreshAndScroll() {
        AppMethodBeat.i(16157)
        val messageList: MutableList<IMMessageWrapper> = adapter.data
        updateReadState(messageList)
        // The read marker is updated at once, but the redraw is posted so it runs after any layout
        // pass in progress.
        recyclerView.post { adapter.notifyDataSetChanged() }
        AppMethodBeat.o(16157)
    }

    fun addMessage(message: IMMessageWrapper) {
        AppMethodBeat.i(16158)
        adapter.markTimeTips(listOf(message))
        adapter.addData(message)
        // Unlike addMessages, a single added message always schedules a scroll to the bottom,
        // whatever the user's scroll position.
        handler.sendEmptyMessageDelayed(MSG_REFRESH, 300)
        AppMethodBeat.o(16158)
    }

    fun addMessages(messages: List<IMessage>) {
        AppMethodBeat.i(16159)
        // Checked before anything is added, so the list scrolls only if the user was already
        // showing the last row.
        val atBottom: Boolean = isAtBottom()
        val wrapperList: MutableList<IMMessageWrapper> = mutableListOf()
        var dataChanged = false
        for (message in messages) {
            val wrapper = IMMessageWrapper(message)
            wrapper.avatarFrame = avatarFrame
            // Admin-sent messages are wrapped but never shown.
            if (!wrapper.isAdminSend) {
                wrapperList.add(wrapper)
            }
            // When an incoming message's avatar differs from the stored one, lastMessage becomes
            // that wrapper and every row gets its avatar below; nothing changes while lastMessage
            // is null.
            if (isIncomingMessage(message) && lastMessage != null && lastMessage?.avatar != wrapper.avatar) {
                lastMessage = wrapper
                dataChanged = true
            }
            // Any row already holding the same message is removed first, so a message that arrives
            // again replaces its old row.
            removeMessage(message)
        }
        if (dataChanged) {
            adapter.markTimeTips(wrapperList)
            adapter.addData(wrapperList)
            val allMessageData: MutableList<IMMessageWrapper> = adapter.data
            applyLastAvatar(allMessageData)
            adapter.notifyDataSetChanged()
        } else {
            adapter.markTimeTips(wrapperList)
            adapter.addData(wrapperList)
        }
        if (atBottom) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 300)
        }
        AppMethodBeat.o(16159)
    }

    fun updateAvatarFrame(info: AnotherInfo?) {
        AppMethodBeat.i(16160)
        // Only received messages take the other user's frame; a null info clears the frame for
        // them and for wrappers made later.
        avatarFrame = info?.anotherUser?.avatarFrame
        val messageData: MutableList<IMMessageWrapper> = adapter.data
        if (messageData.isNotEmpty()) {
            for (wrapper in messageData) {
                if (wrapper.isReceivedMessage) {
                    wrapper.avatarFrame = avatarFrame
                }
            }
            adapter.notifyDataSetChanged()
        }
        AppMethodBeat.o(16160)
    }

    fun updateImgProgress(messageWrapper: IMMessageWrapper) {
        AppMethodBeat.i(16162)
        // The row is found by localMsgId. Both contents are cast to ImageContent, so this must
        // only be called for image messages.
        val index: Int = indexOfMessage(messageWrapper.localMsgId)
        if (index >= 0) {
            val wrapper: IMMessageWrapper = adapter.data[index]
            (wrapper.messageContent as ImageContent).imgProgress = (messageWrapper.messageContent as ImageContent).imgProgress
            adapter.notifyItemChanged(index)
        }
        AppMethodBeat.o(16162)
    }

    fun setHistoryMessages(messages: List<IMessage>?) {
        AppMethodBeat.i(16164)
        // The fetching flag is cleared first, even when messages is null, so the adapter can ask
        // for another page.
        adapter.setUpFetching(false)
        if (messages == null) {
            AppMethodBeat.o(16164)
            return
        }
        // Pages hold 20 messages. A page of 15 means nothing older remains, so up-fetch is turned
        // off.
        lastPage = messages.size < 20
        if (lastPage) {
            adapter.setUpFetchEnable(false)
        }
        // Rows added live before the first page arrived may repeat history entries; only on that
        // first load are such duplicates removed.
        val canRemoveOld: Boolean = firstLoad && adapter.data.size > 0
        val wrapperList: MutableList<IMMessageWrapper> = ArrayList()
        for (message: IMessage in messages) {
            if (canRemoveOld) {
                removeMessage(message)
            }
            val wrapper = IMMessageWrapper(message)
            wrapper.avatarFrame = avatarFrame
            if (!wrapper.isAdminSend) {
                wrapperList.add(wrapper)
            }
        }
        // lastMessage is taken from this page before the page's avatars are rewritten from it.
        updateLastMessage(wrapperList)
        applyLastAvatar(wrapperList)
        adapter.markOlderTimeTips(wrapperList)
        // History is older than what is shown, so it goes in at index 0 with time tips marked for
        // older data.
        adapter.addData(0, wrapperList)
        val messageList: MutableList<IMMessageWrapper> = adapter.data
        updateReadState(messageList)
        if (firstLoad) {
            firstLoad = false
            scrollToBottom()
        }
        AppMethodBeat.o(16164)
    }

    fun finishLoadMore() {
        AppMethodBeat.i(16165)
        adapter.setUpFetchEnable(false)
        AppMethodBeat.o(16165)
    }

    fun jumpToBottom() {
        AppMethodBeat.i(16166)
        scrollToBottom()
        AppMethodBeat.o(16166)
    }

    override fun onUpFetch() {
        AppMethodBeat.i(16167)
        // The fetching flag stays on until setHistoryMessages clears it; finishLoadMore turns
        // up-fetch off for good.
        adapter.setUpFetching(true)
        loadMoreData.clearValue()
        AppMethodBeat.o(16167)
    }

    fun onMessageStateChanged(messageState: MessageState) {
        AppMethodBeat.i(16154)
        val index: Int = indexOfMessage(messageState.localMsgId)
        if (index >= 0) {
            val wrapper: IMMessageWrapper = adapter.data[index]
            // Only the send status changes; a state whose localMsgId matches no row is ignored.
            wrapper.msgStatus = if (messageState.success) MessageStatus.success else MessageStatus.fail
            adapter.notifyItemChanged(index)
        }
        AppMethodBeat.o(16154)
    }

    fun cancelPendingRefresh() {
        AppMethodBeat.i(16156)
        // Drops a scroll still waiting from addMessage or addMessages.
        handler.removeMessages(MSG_REFRESH)
        AppMethodBeat.o(16156)
    }

    private fun updateLastMessage(wrapperList: MutableList<IMMessageWrapper>) {
        AppMethodBeat.i(16169)
        if (firstLoad) {
            // Walks from the newest wrapper back and stops at the first incoming one. With none,
            // lastMessage ends on the oldest wrapper; an empty list leaves it unchanged.
            for (index in wrapperList.size - 1 downTo 0) {
                lastMessage = wrapperList[index]
                if (isIncomingMessage(lastMessage!!.message)) {
                    break
                }
            }
        }
        AppMethodBeat.o(16169)
    }

    private fun removeMessage(message: IMessage?) {
        AppMethodBeat.i(16171)
        message?.let {
            val messageData: MutableList<IMMessageWrapper> = adapter.data
            // Only the first matching row is removed, and break stops the loop before it can run
            // past the shortened list.
            for (i in 0 until messageData.size) {
                val wrapper: IMMessageWrapper? = messageData[i]
                if (wrapper?.message?.isTheSame(message) == true) {
                    adapter.remove(i)
                    break
                }
            }
        }
        AppMethodBeat.o(16171)
    }

    private fun isIncomingMessage(message: IMessage): Boolean {
        AppMethodBeat.i(16173)
        // Tips and notifications are excluded, so system rows never set lastMessage.
        val incoming = message.direct == MsgDirectionEnum.In && message.msgType != MsgTypeEnum.tip && message.msgType != MsgTypeEnum.notification
        AppMethodBeat.o(16173)
        return incoming
    }

    private fun isAtBottom(): Boolean {
        AppMethodBeat.i(16175)
        val atBottom = layoutManager.findLastVisibleItemPosition() >= adapter.lastPosition
        AppMethodBeat.o(16175)
        return atBottom
    }

    private fun applyLastAvatar(wrapperList: MutableList<IMMessageWrapper>) {
        AppMethodBeat.i(16177)
        for (wrapper in wrapperList) {
            // Every wrapper gets the same avatar; with no lastMessage the loop stops at once and
            // avatars stay as they were.
            lastMessage?.let {
                wrapper.avatar = it.avatar
            } ?: break
        }
        AppMethodBeat.o(16177)
    }

    private fun updateReadState(messageList: MutableList<IMMessageWrapper>) {
        AppMethodBeat.i(16179)
        // Scans from the newest row and hands the first sent-and-read message's uuid and time to
        // the adapter, so older rows need not be checked.
        for (index in messageList.size - 1 downTo 0) {
            val message: IMessage? = messageList[index].message
            if (message != null && isSentAndRead(message)) {
                adapter.setSessionId(message.uuid)
                adapter.setLastReadTime(message.time)
                break
            }
        }
        AppMethodBeat.o(16179)
    }

    private fun isSentAndRead(message: IMessage): Boolean {
        AppMethodBeat.i(16181)
        // Only one-to-one outgoing chat messages that the other side has read count; tips and
        // notifications never do.
        val sentAndRead = message.sessionType == SessionTypeEnum.P2P && message.direct == MsgDirectionEnum.Out && message.msgType != MsgTypeEnum.tip && message.msgType != MsgTypeEnum.notification && message.isRemoteRead
        AppMethodBeat.o(16181)
        return sentAndRead
    }

    private fun indexOfMessage(localMsgId: String): Int {
        AppMethodBeat.i(16182)
        val messageData: MutableList<IMMessageWrapper> = adapter.data
        for ((index, wrapper) in messageData.withIndex()) {
            // TextUtils.equals treats two nulls as equal, so a null id can match a wrapper whose
            // id is also null.
            if (TextUtils.equals(localMsgId, wrapper.localMsgId)) {
                AppMethodBeat.o(16182)
                return index
            }
        }
        AppMethodBeat.o(16182)
        return -1
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        AppMethodBeat.i(16183)
        // A position whose item is not a message wrapper ends the click with nothing done.
        val itemData: IMMessageWrapper = adapter.getItem(position) as? IMMessageWrapper ?: run {
            AppMethodBeat.o(16183)
            return
        }
        when (view.id) {
            R.id.message_item_portrait_left -> {
                val uid = itemData.uid
                ARouter.getInstance().build("/userCenter/personal/detail").withString("uid", uid).navigation()
                YppTracker.trackEvent("ElementId-6FD3773H", "user_id", uid)
            }
            R.id.message_item_alert -> {
                // The row shows as sending before the type is checked. Type 1 is sent, type 21 is
                // resent, and type 2 is handed to messageLiveData observers.
                itemData.msgStatus = MessageStatus.sending
                when (itemData.customMsgType) {
                    1 -> MessageHelper.sendMessage(itemData.xxqIMessage, null)
                    21 -> MessageHelper.resendMessage(itemData.xxqIMessage, null)
                    2 -> messageLiveData.value = itemData
                }
            }
            R.id.rlCpMessage -> {
                val couplePatternInfo: CouplePatterInfo? = itemData.patternInfo as? CouplePatterInfo
                // Received pattern messages open the sender-side link and sent ones open linkUrl;
                // a null info passes a null URL.
                val cpUrl: String? = if (itemData.isReceivedMessage) couplePatternInfo?.fromLinkUrl else couplePatternInfo?.linkUrl
                ARouter.getInstance().build("/webpage/entry").withString("url", cpUrl).navigation()
            }
        }
        AppMethodBeat.o(16183)
    }

    override fun handleMessage(msg: Message): Boolean {
        AppMethodBeat.i(16184)
        when (msg.what) {
            MSG_REFRESH -> {
                scrollToBottom()
            }
        }
        AppMethodBeat.o(16184)
        // Returning false lets the Handler's own handleMessage run after this one.
        return false
    }

    companion object {
        /**
         * The only message code this panel posts: a delayed scroll to the bottom.
         */
        const val MSG_REFRESH = 1
    }
}
