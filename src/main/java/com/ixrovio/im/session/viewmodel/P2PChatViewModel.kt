/*
 * Backs a one-to-one chat screen. bindChat stores the conversation's P2PChatExt, registers IM
 * listeners, and starts loading the peer's info, the emoticon set and the first history page.
 * Results reach the UI only through the LiveData fields, so callbacks here assign values rather
 * than return them. History pages, live incoming messages and custom notifications all feed
 * message lists. The latest received message in the first history page, or in each live batch,
 * triggers a read receipt to the server. chatExt and lastTimestamp are shared state read by the
 * send, receipt and paging calls, and the listeners added in bindChat are removed again in
 * onCleared.
 */
package com.ixrovio.im.session.viewmodel

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.ixrovio.album.loader.entity.MediaItem
import com.ixrovio.im.data.api.IMApi
import com.ixrovio.im.data.api.IMBusinessApi
import com.ixrovio.im.data.bean.AnotherInfo
import com.ixrovio.im.data.bean.EmoticonsInfo
import com.ixrovio.im.data.bean.MessageState
import com.ixrovio.im.data.bean.SimpleEmoticonsInfo
import com.ixrovio.im.helper.UploadEmpiricHelper
import com.ixrovio.im.msg.IMMessageWrapper
import com.ixrovio.im.msg.MessageHelper
import com.ixrovio.im.msg.attachment.GiftAttachment
import com.ixrovio.im.msg.attachment.WarnAttachment
import com.ixrovio.im.msg.msg.XxqIMessage
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.userinfo.bean.UserInfo
import com.mivomex.common.SimpleCallback
import com.mivomex.common.SingleLiveData
import com.elralix.ui.viewmodel.RxViewModel
import com.velvatra.accountservice.AccountService
import com.velvatra.android.message.data.P2PChatExt
import com.velvatra.android.message.notification.IMNotificationManager
import com.velvatra.imservice.IMService
import com.velvatra.imservice.IMessage
import com.velvatra.imservice.constant.MsgDirectionEnum
import com.velvatra.imservice.constant.SessionTypeEnum
import com.velvatra.imservice.model.MessageConfig
import com.velvatra.imservice.model.MessageReceipt
import com.velvatra.imservice.model.P2PIMMessageResult
import com.velvatra.imservice.sdk.IMObserver
import com.velvatra.imservice.sdk.RequestCallback
import com.velvatra.imservice.sdk.RequestCallbackWrapper

import java.io.File
import java.util.ArrayList

class P2PChatViewModel(application: Application) : RxViewModel(application) {

    /**
     * Paging cursor for loadHistory. It starts at 0 for the first request and is replaced by each
     * successful result's lastTimestamp, so the next call continues from where the previous page
     * ended.
     */
    private var lastTimestamp = 0L
    /**
     * Number of messages asked for in each history request.
     */
    private val pageSize = 20
    /**
     * Set by bindChat. Its contactId selects the session for history, live-message filtering,
     * receipts and unread reset, and the whole object is passed to MessageHelper when sending.
     */
    private var chatExt: P2PChatExt? = null

    // 消息状态
    var messageState = MutableLiveData<MessageState>()
    // 消息列表
    var messages = MutableLiveData<List<IMessage>>()
    // 消息回执
    var receiptSignal = SingleLiveData<Void>()
    var emptyEvent = MutableLiveData<Void>()
    // 发送失败或重发的消息
    var sentMessage = MutableLiveData<IMMessageWrapper>()
    // 发送成功的消息
    var failedMessage = MutableLiveData<IMMessageWrapper>()
    // 历史消息加载失败
    var clearEvent = MutableLiveData<Void>()
    // 历史消息
    var newMessages = MutableLiveData<List<IMessage>>()
    // loadFollowStatus 请求成功后置为 true
    var followStatus = MutableLiveData<Boolean>()
    // 初始加载
    private var firstLoad = true
    // toast
    var toastEvent = MutableLiveData<Pair<Int, String?>>()
    // 对方信息
    val anotherInfo = MutableLiveData<AnotherInfo>()
    // 表情
    val emoticonsList = MutableLiveData<ArrayList<SimpleEmoticonsInfo>>()
    /**
     * Holds the same list last posted to emoticonsList so callers can read it synchronously; only
     * loadEmoticons writes it.
     */
    var emoticons: ArrayList<SimpleEmoticonsInfo>? = null
        private set

    /**
     * Shared sink for history results. Any code other than 200 fires clearEvent and drops the
     * result, while 200 hands the list to handleMessages.
     */
    private val callback = object : RequestCallbackWrapper<List<IMessage>>() {
        override fun onResult(code: Int, result: List<IMessage>?, exception: Throwable?) {
            if (code != 200) {
                fireClearEvent()
                return
            }

            handleMessages(result)
        }
    }

    private fun fireClearEvent() {
        clearEvent.value = null
    }

    /**
     * Posts a history page to newMessages. A null or empty page posts nothing and leaves firstLoad
     * set, so the receipt step waits for the first non-empty page.
     */
    private fun handleMessages(list: List<IMessage>?) {
        if (list == null || list.isEmpty()) {
            return
        }

        newMessages.value = list
        // Only the first non-empty page sends a receipt, for the received message nearest the end
        // of the list. Example: for [in A, out B, in C, out D] the backward scan skips D and picks
        // C.
        if (firstLoad) {
            firstLoad = false
            // 从末尾查找最近一条收到的消息
            var lastInMsg: IMessage? = null
            val iterator = list.listIterator(list.size)
            while (iterator.hasPrevious()) {
                val iMessage = iterator.previous()
                if (iMessage?.direct == MsgDirectionEnum.In) {
                    lastInMsg = iMessage
                    break
                }
            }
            lastInMsg?.let { sendMsgReceipt(it) }
        }
    }

    /**
     * Forwards every status report from MessageHelper to messageState as a MessageState pair.
     */
    private val stateCallback = object : SimpleCallback<String> {
        override fun onResult(isSuccess: Boolean, extra: String) {
            messageState.value = MessageState(isSuccess, extra)
        }
    }

    /**
     * Live message listener. It keeps only messages whose sessionId matches the bound contact,
     * taking every received message plus gift messages in either direction. Example: batch [gift
     * out A, in B, text out C, in D] posts [A, B, D] and sends a receipt for D, the last received
     * one in batch order.
     */
    private val messageObserver =
            IMObserver<List<IMessage>> { messages ->
                if (messages.isNullOrEmpty()) {
                    return@IMObserver
                }

                val incommingMessages = ArrayList<IMessage>()
                var lastInMsg: IMessage? = null
                messages.forEach { message ->
                    if (TextUtils.equals(message.sessionId, chatExt?.contactId)) {
                        val isReceived = message.direct == MsgDirectionEnum.In
                        val isReward = message.attachment is GiftAttachment
                        if (isReceived) {
                            lastInMsg = message
                        }
                        if (isReceived || isReward) {
                            incommingMessages.add(message)
                        }
                    }
                }
                // If nothing in the batch belongs to this chat, nothing is posted and no receipt
                // is sent.
                if (incommingMessages.isEmpty()) {
                    return@IMObserver
                }

                this.messages.value = incommingMessages
                if (lastInMsg != null) {
                    sendMsgReceipt(lastInMsg!!)
                }
            }

    private val iMNotificationObserver =
            object : IMNotificationManager.IMNotificationObserver {
                // Only the three type codes below are acted on; any other type is ignored.
                override fun onCustomNotificationComing(type: String, data: JSONObject?) {
                    when (type) {
                        "1006" -> {
                            // 创建一条提示消息
                            val messages = ArrayList<IMessage>()
                            val userInfo = AccountService.getInstance().getService(UserInfo::class.java)
                            val warnAttachment = WarnAttachment()
                            warnAttachment.content = "您已拉黑对方，请解除黑名单后重新发送信息"
                            val messageBuilder = IMService.getInstance().messageBuilder
                            val messageTips = messageBuilder.createCustomMessage(userInfo.getUserId(), SessionTypeEnum.P2P, warnAttachment)
                            messages.add(messageTips)
                            this@P2PChatViewModel.messages.value = messages
                        }

                        "1016" -> {
                            // Both toast cases read the "msg" field, which stays null when data is
                            // null; the first pair element tells the observer which case fired.
                            val content = data?.getString("msg")
                            this@P2PChatViewModel.toastEvent.value = Pair(2, content)
                        }

                        "1017" -> {
                            val content = data?.getString("msg")
                            this@P2PChatViewModel.toastEvent.value = Pair(3, content)
                        }
                    }
                }

            }

    /**
     * Any receipt batch, whatever its content, just clears receiptSignal so observers learn that
     * receipts arrived.
     */
    private val receiptObserver = IMObserver<List<MessageReceipt>> { receipts ->
        receiptSignal.clearValue()
    }

    /**
     * chatExt is stored first because the listeners and loadHistory read its contactId.
     */
    fun bindChat(chatExt: P2PChatExt) {
        this.chatExt = chatExt
        registerObservers(true)
        loadAnotherInfo(chatExt.uid, chatExt.contactId)
        loadEmoticons()
        loadHistory()
    }

    /**
     * true registers and false unregisters the same four listener objects, so onCleared undoes
     * exactly what bindChat set up.
     */
    private fun registerObservers(register: Boolean) {
        IMService.getInstance().messageManager.apply {
            observeIncomingMessages(messageObserver, register)
            observeMessageReceipt(receiptObserver, register)
        }
        MessageHelper.setStatusCallback(stateCallback, register)
        IMNotificationManager.updateObserver(iMNotificationObserver, register)
    }

    /**
     * false is passed to ApiSubscriber here, while the other subscribers use its default; the
     * result, null included, goes straight to anotherInfo.
     */
    private fun loadAnotherInfo(uid: String?, contactId: String?) {
        val disposable = IMApi.getLiveSessionInfo(uid, contactId)
                .subscribeWith(object : ApiSubscriber<AnotherInfo>(false) {
                    override fun onData(t: AnotherInfo?) {
                        super.onData(t)
                        anotherInfo.value = t
                    }
                })
        addDisposable(disposable)
    }

    /**
     * Public so the screen can retry; each call replaces both emoticons and emoticonsList with the
     * new response.
     */
    fun loadEmoticons() {
        val disposable = IMBusinessApi.getSimpleEmoticons()
                .subscribeWith(object : ApiSubscriber<ArrayList<SimpleEmoticonsInfo>>() {
                    override fun onData(t: ArrayList<SimpleEmoticonsInfo>?) {
                        super.onData(t)
                        emoticons = t
                        emoticonsList.value = t
                    }
                })
        addDisposable(disposable)
    }

    // 发送回执
    private fun sendMsgReceipt(iMessage: IMessage) {
        // Converts to XxqIMessage to get the server message id; without one no request is made.
        // The response is ignored and the subscription is tracked via addDisposable.
        val xxqMessage = MessageHelper.fromNimMessage(iMessage)
        if (TextUtils.isEmpty(xxqMessage.messageId)) {
            return
        }
        val disposable = IMApi.sendReceipt(xxqMessage.messageId, chatExt?.contactId)
                .subscribeWith(object : ApiSubscriber<String>() {
                })
        addDisposable(disposable)
    }

    /**
     * Reverses the registerObservers(true) made in bindChat after the parent's cleanup.
     */
    override fun onCleared() {
        super.onCleared()
        registerObservers(false)
    }

    // 发送多张图片
    fun sendImages(imgList: ArrayList<MediaItem>) {
        // Each item is sent as its own new image message; items without a filePath are skipped.
        for (media in imgList) {
            val filePath = media.filePath ?: continue
            sendImageFile(filePath, null)
        }
    }

    // 发送图片
    private fun sendImageFile(imgPath: String, message: XxqIMessage?) {
        // With an existing message, the file is uploaded for that message and the result always
        // goes to sentMessage, whatever isSuccess says. With null, a new image message is sent to
        // the bound chat.
        val file = File(imgPath)
        if (message != null) {
            MessageHelper.uploadImageMessage(message, file, object : SimpleCallback<XxqIMessage> {
                override fun onResult(isSuccess: Boolean, t: XxqIMessage) {
                    sentMessage.value = IMMessageWrapper(t)
                }
            })
        } else {
            MessageHelper.sendImageMessage(chatExt, file, object : SimpleCallback<XxqIMessage> {
                override fun onResult(isSuccess: Boolean, t: XxqIMessage) {
                    if (isSuccess) {
                        failedMessage.value = IMMessageWrapper(t)
                        clearUnread()
                    } else {
                        sentMessage.value = IMMessageWrapper(t)
                    }
                }

            })
        }
    }

    // 发送文字
    fun sendText(content: String) {
        // Empty text is ignored before anything is sent.
        if (TextUtils.isEmpty(content)) {
            return
        }
        MessageHelper.sendTextMessage(chatExt, content, object : SimpleCallback<XxqIMessage?> {
            override fun onResult(isError: Boolean, t: XxqIMessage?) {
                // When the callback's flag is true, the message is posted to failedMessage, unread
                // is reset and UploadEmpiricHelper is called with the contact id; otherwise
                // nothing happens here.
                if (isError) {
                    failedMessage.value = IMMessageWrapper(t)
                    clearUnread()

                    UploadEmpiricHelper.uploadEmpiric(chatExt?.contactId, 2, 1)
                }
            }
        })
    }

    // 发送表情
    fun sendEmoticon(info: EmoticonsInfo?) {
        // A null info sends nothing; otherwise the callback is handled exactly like sendText's.
        info?.let {
            MessageHelper.sendEmoticonMessage(chatExt, it, object : SimpleCallback<XxqIMessage?> {
                override fun onResult(isError: Boolean, t: XxqIMessage?) {
                    if (isError) {
                        failedMessage.value = IMMessageWrapper(t)
                        clearUnread()

                        UploadEmpiricHelper.uploadEmpiric(chatExt?.contactId, 2, 1)
                    }
                }
            })
        }
    }

    /**
     * Empty paths are ignored. A non-empty path re-uploads the image for the given existing
     * message rather than creating a new one.
     */
    fun resendImage(imgPath: String, message: XxqIMessage) {
        if (TextUtils.isEmpty(imgPath)) {
            return
        }
        sendImageFile(imgPath, message)
    }

    // 重置未读数
    fun clearUnread() {
        // Passes the bound contact id to setContactType with 0 and a null callback, so there is no
        // result to observe.
        IMService.getInstance().contactManager.setContactType(chatExt?.contactId, 0, null)
    }

    /**
     * Posts true to followStatus whenever closeRiseNotice delivers data, regardless of the Boolean
     * it returns.
     */
    fun loadFollowStatus(fromUid: String, toUid: String) {
        val disposable = IMApi.closeRiseNotice(fromUid, toUid)
                .subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(t: Boolean) {
                        super.onData(t)
                        followStatus.value = true
                    }
                })
        addDisposable(disposable)
    }

    /**
     * Each call fetches the page after the one loaded before, because lastTimestamp is kept
     * between calls.
     */
    fun reloadHistory() {
        loadHistory()
    }

    // 获取历史消息
    private fun loadHistory() {
        // The config asks for unread messages. Without a contact id, the shared callback is
        // notified of an exception and no request is made.
        val conf = MessageConfig()
        conf.unread = true
        if (TextUtils.isEmpty(chatExt?.contactId)) {
            this@P2PChatViewModel.callback.onException(null)
            return
        }
        IMService.getInstance().messageManager
                .sendP2PMessage(chatExt?.contactId, lastTimestamp, pageSize, conf, object : RequestCallback<P2PIMMessageResult> {
                    override fun onSuccess(result: P2PIMMessageResult?) {
                        // A null result keeps lastTimestamp unchanged and notifies nothing.
                        if (result == null) {
                            return
                        }
                        // The cursor is advanced before the list is handled. The list is reversed
                        // in place, so handleMessages' backward scan starts from what was the
                        // first element in service order.
                        this@P2PChatViewModel.lastTimestamp = result.lastTimestamp
                        result.list?.reverse()
                        this@P2PChatViewModel.callback.onSuccess(result.list)
                    }

                    // Failure and exception results go to the shared callback, so they pass
                    // through the same code check as successes.
                    override fun onFailed(code: Int) {
                        this@P2PChatViewModel.callback.onFailed(code)
                    }

                    override fun onException(exception: Throwable) {
                        this@P2PChatViewModel.callback.onException(exception)
                    }
                })
    }

}
