/*
 * Runs a live room's chat input panel. It lazily inflates the panel from a ViewStub, resizes it
 * from a global layout listener that watches the visible window frame for the soft keyboard, and
 * on room init loads hot words, emoticons and noble barrage state into the shared provider. Chat,
 * mention and reply events open the panel through a chain: showInputDialog, then an optional noble
 * info request, then buildInputParams, then setEmoticonData. The inputDialogListener turns the
 * panel's callbacks into posted LiveEvents. The unsent draft lives in `content`, and setup must
 * run before onCreate so the keyboard listener has a view to attach to.
 */
package com.ixrovio.live.liveroom.chatcontainer.sendmessage

import android.graphics.Rect
import android.text.TextUtils
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.chatcontainer.chatmessage.ChatMsgInputListener
import com.ixrovio.live.liveroom.chatcontainer.chatmessage.ChatMsgListenerManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.data.bean.HotWordState
import com.ixrovio.live.liveroom.common.data.bean.LiveHotWord
import com.ixrovio.live.liveroom.common.data.bean.Noble
import com.ixrovio.live.liveroom.common.data.bean.NobleBarrageState
import com.ixrovio.live.liveroom.common.entity.HotWords
import com.ixrovio.live.pages.api.bean.res.AllEmoticonEntity
import com.ixrovio.live.pages.api.bean.res.EmoticonsInfo
import com.ixrovio.live.pages.api.bean.res.SimpleEmoticonsInfo
import com.ixrovio.network.ApiSubscriber
import com.velvatra.accountservice.AccountService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.pattern.IObserver
import com.velvatra.tracker.YppTracker

import kotlin.math.abs

class XYZInputWindowComponent : BaseComponent() {

    private var contentView: ViewGroup? = null
    /**
     * Message type tag passed in EncodeMsgEvent when an emoticon, rather than text, is sent.
     */
    private val msg_type_emoticon = 1

    override fun setup(rootView: ViewGroup) {
        super.setup(rootView)
        contentView = rootView
    }

    override fun onCreate() {
        super.onCreate()
        observerKeyBoard()
    }

    override fun onRoomReset(type: WhereType) {}

    override fun onRoomEnter(type: WhereType) {}

    /**
     * CLOSE only hides an existing panel. INIT starts both network loads and registers a new
     * AccountInfo observer on each call.
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        when (type) {
            RefreshType.CLOSE -> getInputView()?.hide()
            RefreshType.INIT -> {
                getHotWords()
                getEmotionsList()
                initBarrageState()
            }
            else -> {}
        }
    }

    private fun initBarrageState() {
        Provider.INSTANCE.observe(AccountInfo::class.java).addObserver(object : IObserver<AccountInfo> {
            override fun onChanged(t: AccountInfo?) {
                checkNobleState(t)
            }
        })
    }

    private fun checkNobleState(t: AccountInfo?) {
        val nobleLevel: Noble? = t?.noble
        // Status stays null when there is no account or no noble entry, so such users keep
        // whatever barrage state is already provided.
        val status: Int? = if (t == null || nobleLevel == null) null else nobleLevel.status
        if (status != null && status == 1) {
            val state = acquire(NobleBarrageState::class.java)
            // Provides NobleBarrageState(2) for status 1 only when no state exists yet or its
            // switch is not open, so an already open switch is not overwritten.
            if (state == null || !state.isBarrageSwitchOpen()) {
                provide(NobleBarrageState(2))
            }
        }
    }

    override fun onRoomExit(type: WhereType) {
        content = null
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        getInputView()?.setPortrait(isVertical)
        // Clearing the baseline makes the next layout pass re-seed it with the new orientation's
        // frame height.
        previousDisplayHeight = 0
    }

    override fun onReceiveEvent(event: LiveEvent) {
        if (event is LiveEvent.ChatClickEvent) {
            // Uses the defaults, so the saved draft in `content` is restored into the panel.
            showInputDialog()
        } else if (event is LiveEvent.AtUserClickEvent) {
            // Passing content = null opens a mention without the saved draft.
            showInputDialog(atName = event.atName, content = null)
        } else if (event is LiveEvent.ReplyClickEvent) {
            showInputDialog(event.hint, event.replied, content = null)
        } else if (event is LiveEvent.MsgSendStateEvent) {
            // The draft is kept after a failed send and cleared only when the state is true.
            if (event.state) {
                content = null
            }
        } else if (event is LiveEvent.KeyboardEvent) {
            // Republishes the keyboard event to the provider so other components can acquire its
            // latest value.
            provide(event)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        content = null
        chatSendView = null
        contentView?.also {
            it.viewTreeObserver?.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
        }
        contentView = null
        // Drops the shared listener slots that setEmoticonData fills, so they no longer reference
        // this component.
        ChatMsgListenerManager.emoticonListener = null
        ChatMsgListenerManager.inputListener = null
    }

    /**
     * Visible frame height last seen with the keyboard hidden; 0 means not yet measured.
     */
    private var previousDisplayHeight = 0
    /**
     * Keyboard state from the previous layout pass, used to react only to transitions.
     */
    private var lastKeyboardShowing = false
    private var mOnGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Attaches only if contentView is already set, which setup does before onCreate; without it no
     * keyboard tracking happens.
     */
    private fun observerKeyBoard() {
        mOnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val defaultWindowHeight = LuxScreenUtil.getScreenHeight()
                val windowView = contentView?.getChildAt(0)
                val displayFrame = Rect()
                windowView?.getWindowVisibleDisplayFrame(displayFrame)
                val currentDisplayHeight = displayFrame.bottom - displayFrame.top
                // The first layout pass seeds the baseline, which gives a keyboard height of 0 on
                // that pass.
                if (previousDisplayHeight == 0) {
                    previousDisplayHeight = currentDisplayHeight
                }
                // Height change since the last keyboard-hidden layout. Example: baseline 2000px,
                // keyboard opens to a 1200px frame, so 800 goes to setContainerHeight and the
                // baseline stays 2000 until the keyboard hides.
                val keyboardHeight = abs(currentDisplayHeight - previousDisplayHeight)
                // Measured against the full screen height, not the baseline. Example: screen 2340,
                // frame 2200 gives 140, so the keyboard counts as hidden and the baseline moves to
                // 2200.
                val heightDifference = defaultWindowHeight - currentDisplayHeight
                // a visible frame more than 350px shorter than the screen means the keyboard is up
                val isKeyboardShowing = heightDifference > 350
                if (isKeyboardShowing) {
                    getInputView()?.setContainerHeight(keyboardHeight)
                } else {
                    // The baseline only moves while the keyboard is hidden, so an open keyboard is
                    // always measured against a keyboard-free height.
                    previousDisplayHeight = currentDisplayHeight
                }

                // hideIfIdle runs once per show or hide transition, not on every layout pass.
                if (lastKeyboardShowing != isKeyboardShowing) {
                    chatSendView?.hideIfIdle(isKeyboardShowing)
                }
                lastKeyboardShowing = isKeyboardShowing
            }
        }

        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
    }

    private fun getEmotionsList(callback: ((ArrayList<SimpleEmoticonsInfo>?) -> Unit)? = null) {
        val subscribe = LiveApi.getUserEmoticons().subscribeWith(object : ApiSubscriber<ArrayList<SimpleEmoticonsInfo>>() {

            override fun onData(list: ArrayList<SimpleEmoticonsInfo>?) {
                super.onData(list)
                // Copies the list into a nullable-element ArrayList for AllEmoticonEntity. A null
                // response still provides an entity holding null.
                provide(AllEmoticonEntity(list?.let { ArrayList<SimpleEmoticonsInfo?>(it) }))
                callback?.invoke(list)
            }

            override fun onFailure(e: Throwable?) {
                super.onFailure(e)
                // Callers get null on failure, so buildInputParams still opens the panel without
                // emoticons.
                callback?.invoke(null)
            }
        })
        addToComposite(subscribe)
    }

    private fun showInputDialog(
        hint: String? = null,
        replied: String? = null,
        atName: String? = null,
        content: String? = this.content
    ) {
        // A logged-out user gets an account refresh and no panel.
        if (!AccountService.getInstance().isLogin) {
            AccountService.getInstance().refresh()
            return
        }
        val barrageState = acquire(NobleBarrageState::class.java)
        val isBarrage = barrageState?.isBarrageSwitchOpen() ?: false
        // Note the reordered argument list of getNobleInfo, which the call matches.
        if (isBarrage) getNobleInfo(replied, atName, content, hint)
        else buildInputParams(hint, replied, atName, content)
    }

    private fun getHotWords() {
        // Hot words are only requested for logged-in users. A null response leaves the cached hot
        // words as they were.
        if (!AccountService.getInstance().isLogin) return
        val subscribe = LiveApi.getLiveHotWords(LiveRepository.getInstance().liveRoomId)
            .subscribeWith(object : ApiSubscriber<List<LiveHotWord>>() {
                override fun onData(data: List<LiveHotWord>?) {
                    if (data == null) return
                    LiveRepository.getInstance().setHotWords(data)
                    // Each hot word starts with state 0.
                    provide(HotWords(true, data.map { HotWordState(it.text, 0) }))
                }
            })
        addToComposite(subscribe)
    }

    private fun getNobleInfo(replied: String?, atName: String?, content: String?, hint: String?) {
        val nobleApply = LiveApi.getNobleInfo().subscribeWith(object : ApiSubscriber<Noble?>() {
            override fun onData(t: Noble?) {
                super.onData(t)
                // A null noble result opens nothing. Otherwise the cached AccountInfo gets the new
                // noble and is provided again.
                t?.also {
                    acquire(AccountInfo::class.java)?.also { info ->
                        info.noble = it
                        provide(info)
                    }
                    // The noble's remainBarragesDesc replaces the caller's hint. Only the failure
                    // path keeps the original hint.
                    buildInputParams(it.remainBarragesDesc, replied, atName, content)
                }
            }

            override fun onFailure(e: Throwable?) {
                super.onFailure(e)
                buildInputParams(hint, replied, atName, content)
            }
        })
        addToComposite(nobleApply)
    }

    private fun buildInputParams(hint: String?, replied: String?, atName: String?, content: String?) {
        val barrageState = acquire(NobleBarrageState::class.java)
        // Defaults to state 0 when no NobleBarrageState has been provided.
        val state = barrageState?.getBarrageSwitchState() ?: 0
        val emoticon = acquire(AllEmoticonEntity::class.java)
        // An absent or empty cached list triggers a fetch, and the panel opens from its callback,
        // with null on failure.
        if (emoticon?.allEmoticon == null || emoticon.allEmoticon?.isNullOrEmpty() == true) {
            getEmotionsList { list ->
                setEmoticonData(hint, replied, atName, content, state, list)
            }
        } else {
            // Null entries are filtered out into a fresh ArrayList before the panel receives them.
            setEmoticonData(hint, replied, atName, content, state, emoticon.allEmoticon?.filterNotNull()?.let { ArrayList(it) })
        }
    }

    private fun setEmoticonData(
        hint: String?,
        replied: String?,
        atName: String?,
        content: String?,
        state: Int,
        emoticonsList: ArrayList<SimpleEmoticonsInfo>?
    ) {
        getInputView()?.also { view ->
            val hotWords = acquire(HotWords::class.java)
            // show runs only if setupInput returns a view. Hot words go in as null if none were
            // provided.
            view.setupInput(hint, replied, atName, content, state, emoticonsList, hotWords?.data)?.show()
        }
        // Reassigned on every opening, and cleared again in onDestroyView.
        ChatMsgListenerManager.inputListener = inputDialogListener
    }

    private var chatSendView: ChatSendInputView? = null

    private fun getInputView(): ChatSendInputView? {
        // The result is cached because a ViewStub inflates once and then leaves the hierarchy.
        if (chatSendView == null) {
            chatSendView =
                (getView(R.id.inputWindow) as ViewStub?)?.inflate() as? ChatSendInputView
        }
        return chatSendView
    }

    private val inputDialogListener: ChatMsgInputListener = object : ChatMsgInputListener {
        override fun onSendMessage(replyTo: String?, content: String, isBarrage: Boolean) {
            // Empty text sends nothing. Barrage sends are also tracked, with the category id
            // mapped to a room type code and unlisted ids sent as "0".
            if (TextUtils.isEmpty(content).not()) {
                postEvent(LiveEvent.EncodeMsgEvent(replyTo, content))
                if (isBarrage) {
                    YppTracker.trackPage(
                        "ElementId-58CGB237", "PageId-H89A69BG", mapOf(
                            Pair(
                                "wordType",
                                "2"
                            ),
                            Pair(
                                "liveRoomType", when (LiveRepository.getInstance().getCategoryId()) {
                                    3 -> "2"
                                    4 -> "3"
                                    5 -> "4"
                                    77 -> "1"
                                    else -> "0"
                                }
                            )
                        )
                    )
                }
            }
        }

        override fun onInsertText(text: String?) {
            // Stores the panel's current text as the draft that showInputDialog restores by
            // default.
            content = text
        }

        override fun onNobleClick(noble: Noble?, state: Int) {
            // The chosen state is provided before any eligibility check, so it applies even when
            // no dialog follows.
            provide(NobleBarrageState(state))
            // No dialog opens for a null noble, or for one at or above the barrage boundary with
            // status 1.
            if (noble == null || (noble.level >= noble.barrageBoundary && noble.status != null && noble.status == 1)) return
            // A boundary of 0 or below falls back to level 3. Example: boundary 0 and level 1 open
            // the dialog with 3.
            val lv = if (noble.barrageBoundary <= 0) 3 else noble.barrageBoundary
            val dialog = NobleOpenDialog.newInstance(noble.level, lv, noble.status)
            getFragmentManager("LiveRoomActivity", "StreamingActivity")?.also {
                dialog.show(it)
            }
        }

        override fun onEmoticonSelected(replyTo: String?, info: EmoticonsInfo?) {
            YppTracker.trackPage("ElementId-D46BF2H8", "PageId-H89A69BG", null)
            val userInfo = LiveUserManager.getInstance().userInfo
            // Users below level 2 see the intro dialog, with an empty icon if info has none, and
            // the method returns without hiding the panel or sending.
            if (userInfo.level < 2) {
                getFragmentManager("LiveRoomActivity", "StreamingActivity")?.also {
                    EmojiIntroduceDialog.newInstance(info?.icon ?: "").show(it)
                    YppTracker.trackPage("ElementId-7D43BCG7", "PageId-H89A69BG", null)
                }
                return
            }

            // The panel hides even when info is null, though nothing is posted then.
            getInputView()?.hide()
            if (info != null) {
                postEvent(
                    LiveEvent.EncodeMsgEvent(
                        replyTo,
                        info.text ?: "动态表情",
                        false,
                        false,
                        msg_type_emoticon,
                        info.emoticonId,
                        info.bigImage
                    )
                )
            }
        }
    }

    /**
     * Draft text carried between openings. Room exit, a successful send and onDestroyView all
     * clear it.
     */
    private var content: String? = null
}
