/*
 * Implements a live-room chat input panel inside a FrameLayout. setupInput fills the edit text
 * from text, draft or hint, stores the reply target and barrage mode, then wires the text watcher,
 * emoticon pager, click handlers and hot-word row. show and hide switch visibility and the soft
 * keyboard, and post a KeyboardEvent on EventBus. Sent text, emoticons and noble-switch clicks go
 * to ChatMsgListenerManager.inputListener. barrageMode drives the switch icon, the length filter
 * and the remaining count, and canSendBarrage can turn the mode off when the quota is spent. Panel
 * height depends on portraitMode, so call setPortrait before setContainerHeight and setupInput.
 */
package com.ixrovio.live.liveroom.chatcontainer.sendmessage

import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.chatcontainer.chatmessage.ChatMsgListenerManager
import com.ixrovio.live.liveroom.chatcontainer.chatmessage.EmoticonItemClickListener
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.adapter.EmotionListAdapter
import com.ixrovio.live.liveroom.common.adapter.HotWordsAdapter
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.data.bean.HotWordState
import com.ixrovio.live.liveroom.common.data.bean.Noble
import com.ixrovio.live.liveroom.common.data.bean.NobleBarrageState
import com.ixrovio.live.liveroom.common.tools.MaxTextFilter
import com.ixrovio.live.liveroom.corecontainer.slide.widget.NotchHelper
import com.ixrovio.live.pages.api.bean.res.EmoticonsInfo
import com.ixrovio.live.pages.api.bean.res.SimpleEmoticonsInfo
import com.mivomex.common.util.ResourceUtil
import com.velvatra.accountservice.AccountService
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.base.rx.SimpleObserver

import kotlinx.android.synthetic.main.live_input_window.view.*

import org.greenrobot.eventbus.EventBus

import io.reactivex.disposables.Disposable

/**
 * Inflates live_input_window into itself and starts GONE. Listeners, emoticon pages and hot words
 * exist only after setupInput has run.
 */
class ChatSendInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each group becomes one EmoticonFragment page plus one indicator icon in initEmotions. Null
     * gives no pages.
     */
    private var emoticonGroups: ArrayList<SimpleEmoticonsInfo>? = null
    /**
     * Passed to onSendMessage and onEmoticonSelected. A non-null value also turns hot words off in
     * applyInput.
     */
    private var replyTarget: String? = null
    /**
     * 1 means noble barrage on (20-character limit, remaining count shown). 2 means off. Any other
     * value is the normal mode; both non-1 modes use a 30-character limit.
     */
    private var barrageMode = 0
    private var hotWordsAdapter: HotWordsAdapter? = null
    /**
     * True while the emoticon panel has replaced the keyboard. hideIfIdle will not hide then, and
     * hide resets it.
     */
    private var emoticonPanelOpen = false
    private var hotWordsEnabled = true
    /**
     * Hint restored by setSendVisible when the text becomes empty, because the hint is blanked
     * while there is text.
     */
    private var defaultHint: CharSequence? = null
    private var portraitMode = true
    /**
     * True while tvChangeKeyboard shows the emoticon icon, meaning the next tap switches from
     * keyboard to emoticon panel.
     */
    private var emoticonsVisible = true
    /**
     * Panel heights per orientation. updateContainerHeight picks one by portraitMode, and
     * setContainerHeight overwrites them.
     */
    private var portraitHeight = 0
    private var landscapeHeight = 0
    /**
     * Disposed before each rebind so repeated setupInput calls do not stack text watchers.
     */
    private var textChangesDisposable: Disposable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.live_input_window, this, true)
        visibility = View.GONE
        // For example, a 2340 px screen height gives 2340 / 2.6 = 900.
        portraitHeight = (ScreenUtil.getScreenHeight() / 2.6).toInt()
        // Integer division happens first: a width of 1000 gives 1000 / 3 = 333, then 333 * 2 =
        // 666.
        landscapeHeight = ScreenUtil.getScreenWidth() / 3 * 2
    }

    /**
     * 设置参数显示输入框
     */
    fun setupInput(
        hint: String?,
        replyTarget: String?,
        text: String?,
        draft: String?,
        mode: Int = 0,
        emoticons: ArrayList<SimpleEmoticonsInfo>?,
        hotWords: List<HotWordState>?
    ): ChatSendInputView {
        // Stored before initAll because initEmotions reads it.
        emoticonGroups = emoticons
        // Runs before initAll so defaultHint is set when the text watcher's first emission calls
        // setSendVisible.
        applyInput(hint, replyTarget, text, draft)
        // Must precede initAll, since refreshBarrage reads barrageMode.
        barrageMode = mode
        initAll()
        // Runs last because it reads hotWordsEnabled, which applyInput set.
        setupHotWords(hotWords)
        return this
    }

    /**
     * 更新左右边距: 全面屏模式刘海屏
     */
    private fun updateLayoutMargins() {
        // The layout params are changed in place, then reassigned to each view at the end so the
        // new margins take effect.
        val tvNobilitySwitch = findViewById<TextView>(R.id.tvNobleSwitch)
        val layoutNobleSwitch = tvNobilitySwitch.layoutParams as RelativeLayout.LayoutParams
        val edtMsg = findViewById<AppCompatEditText>(R.id.edt_msg)
        val layoutEdtMessage = edtMsg.layoutParams as RelativeLayout.LayoutParams
        val vpEmotions = findViewById<ViewPager2>(R.id.vpEmotions)
        val layoutEmotions = vpEmotions.layoutParams as ConstraintLayout.LayoutParams
        val emotionsIndicator = findViewById<RecyclerView>(R.id.emotionsIndicator)
        val layoutEmotionsIndicator = emotionsIndicator.layoutParams as ConstraintLayout.LayoutParams
        val btnSend = findViewById<TextView>(R.id.btn_send)
        val layoutBtnSend = btnSend.layoutParams as RelativeLayout.LayoutParams

        // In notch landscape, both edges get 46dp. Here the nobility switch keeps whatever
        // visibility it already had.
        if (NotchHelper.hasNotch(this) && isLandscape()) {
            //刘海屏横屏: 两侧留出46dp
            layoutNobleSwitch.marginStart = LuxScreenUtil.dp2px(46F)
            layoutEmotions.marginStart = LuxScreenUtil.dp2px(46F)
            layoutEmotions.marginEnd = LuxScreenUtil.dp2px(46F)
            layoutEmotionsIndicator.marginStart = LuxScreenUtil.dp2px(46F)
            layoutEdtMessage.marginEnd = LuxScreenUtil.dp2px(46F)
            layoutBtnSend.marginEnd = LuxScreenUtil.dp2px(46F)
        } else {
            layoutNobleSwitch.marginStart = LuxScreenUtil.dp2px(12F)
            layoutEdtMessage.marginEnd = LuxScreenUtil.dp2px(12F)
            layoutBtnSend.marginEnd = LuxScreenUtil.dp2px(12F)
            layoutEmotions.marginStart = LuxScreenUtil.dp2px(0F)
            layoutEmotions.marginEnd = LuxScreenUtil.dp2px(0F)
            layoutEmotionsIndicator.marginStart = LuxScreenUtil.dp2px(16F)

            // The switch is shown only when the nobilitySwitch config flag is true and the user is
            // not the anchor. Each such show also tracks a page event with the uid and noble
            // level.
            if (ConfigService.getInstance()
                    .getBoolean("nobilitySwitch", false) && !LiveRepository.getInstance().isSelfAnchor()
            ) {
                tvNobilitySwitch.visibility = View.VISIBLE
                val pageMap = ArrayMap<String, String>()
                pageMap.put("userId", AccountService.getInstance().uid)
                val noble = Provider.INSTANCE.acquire(AccountInfo::class.java)?.noble
                // Falls back to "0" when there is no AccountInfo, no noble or no level.
                pageMap.put("nobleLevel", noble?.level?.toString() ?: "0")
                YppTracker.trackPage(
                    "ElementId-56D47234",
                    "PageId-H89A69BG",
                    pageMap
                )
            } else {
                tvNobilitySwitch.visibility = View.GONE
            }
        }
        tvNobilitySwitch.layoutParams = layoutNobleSwitch
        edtMsg.layoutParams = layoutEdtMessage
        vpEmotions.layoutParams = layoutEmotions
        emotionsIndicator.layoutParams = layoutEmotionsIndicator
        btnSend.layoutParams = layoutBtnSend
    }

    /**
     * 显示输入框
     */
    fun show() {
        // The keyboard opens after 100 ms and the view appears after 200 ms. The EventBus post and
        // margin update below run at once.
        postDelayed({
            KeyboardUtil.showSoftInput(edt_msg)
        }, 100)
        postDelayed({
            visibility = View.VISIBLE
        }, 200)
        EventBus.getDefault().post(LiveEvent.KeyboardEvent(true))
        updateLayoutMargins()
    }

    /**
     * 隐藏输入框
     */
    fun hide() {
        visibility = GONE
        EventBus.getDefault().post(LiveEvent.KeyboardEvent(false))
        KeyboardUtil.hideSoftInput(edt_msg)
        // Cleared so a later hideIfIdle(false) can hide again.
        emoticonPanelOpen = false
    }

    fun setPortrait(portrait: Boolean) {
        portraitMode = portrait
    }

    fun setContainerHeight(height: Int) {
        // Heights of 350 or less are ignored. For example, 300 keeps the stored height, while 800
        // is saved for the current orientation and applied at once.
        if (height <= 0 || height <= 350) {
            return
        }
        if (portraitMode) {
            portraitHeight = height
        } else {
            landscapeHeight = height
        }
        updateContainerHeight()
    }

    private fun initAll() {
        // 更新面板高度和弹幕状态
        refreshBarrage()
        // 监听输入框输入
        bindInputWatcher()
        // 初识化表情选择面板
        initEmotions()
        // 绑定点击事件
        bindClickListeners()
    }

    private fun updateContainerHeight() {
        // Only llContainer's height changes; its other layout params are kept.
        val layoutParams = llContainer.layoutParams
        layoutParams.height = if (portraitMode) portraitHeight else landscapeHeight
        llContainer.layoutParams = layoutParams

    }

    private fun refreshBarrage() {
        updateContainerHeight()
        updateBarrageHint()
    }

    private fun updateBarrageHint() {
        if (barrageMode == 1) {
            //开启弹幕
            IconFontUtils.applyIconFontWithResId(tvNobleSwitch, R.string.live_nobly_barrage_on)
            tvNobleSwitch.setTextColor(ResourceUtil.getColor(R.color.live_D8A464))
            // Assigning filters replaces the whole array, so earlier filters are dropped. On mode
            // allows 20 characters, the other modes 30.
            edt_msg.filters = arrayOf<InputFilter>(MaxTextFilter(20))
            val noble = Provider.INSTANCE.acquire(AccountInfo::class.java)?.noble
            // Shows the remaining barrage count. The text becomes null when no noble is provided.
            tvBarrageCount.text = noble?.remainBarrages?.toString()
            tvBarrageCount.visibility = View.VISIBLE
        } else if (barrageMode == 2) {
            //关闭弹幕
            IconFontUtils.applyIconFontWithResId(tvNobleSwitch, R.string.live_nobly_barrage_off)
            tvNobleSwitch.setTextColor(ResourceUtil.getColor(R.color.lux_c4))
            edt_msg.filters = arrayOf<InputFilter>(MaxTextFilter(30))
            tvBarrageCount.visibility = View.INVISIBLE
        } else {
            //普通模式
            IconFontUtils.applyIconFontWithResId(tvNobleSwitch, R.string.live_nobly_barrage_enable)
            tvNobleSwitch.setTextColor(ResourceUtil.getColor(R.color.lux_c4))
            edt_msg.filters = arrayOf<InputFilter>(MaxTextFilter(30))
            tvBarrageCount.visibility = View.INVISIBLE
        }
    }

    /**
     * 监听输入框输入
     */
    private fun bindInputWatcher() {
        // Hides the send button until the watcher's first emission decides otherwise.
        setSendVisible(false)
        textChangesDisposable?.dispose()
        // textChanges emits the current text on subscribe, so prefilled text from applyInput shows
        // the send button immediately.
        RxTextView.textChanges(edt_msg ?: AppCompatEditText(context))
            .doOnSubscribe { textChangesDisposable = it }
            .subscribe(object : SimpleObserver<CharSequence>() {
                override fun onNext(t: CharSequence) {
                    super.onNext(t)
                    setSendVisible(t.isNotEmpty())
                    // Uses the same non-empty test as the send button, so the edit-text margin
                    // changes together with it.
                    updateSendMargin(t.isNotEmpty())
                }
            })
    }

    /**
     * 刘海屏横屏时调整输入框右边距
     */
    private fun updateSendMargin(hasText: Boolean) {
        if (NotchHelper.hasNotch(this) && isLandscape()) {
            val layout = edt_msg.layoutParams as RelativeLayout.LayoutParams
            // Uses 12dp while there is text and 46dp when empty, matching the 46dp that
            // updateLayoutMargins sets for this case.
            layout.marginEnd = if (hasText) LuxScreenUtil.dp2px(12f) else LuxScreenUtil.dp2px(46f)
            edt_msg.layoutParams = layout
        }
    }

    /**
     * 初识化表情选择面板
     */
    private fun initEmotions() {
        // Filled in parallel so pager page i and indicator item i refer to the same group.
        val fragments = ArrayList<Fragment>()
        val emotionsIcon = ArrayList<String>()
        emoticonGroups?.forEach {
            // Null emoticons inside a group are dropped. A null group passes a null list, and its
            // icon becomes an empty string.
            fragments.add(EmoticonFragment.newInstance(it?.emoticonList?.filterNotNull()?.let { list -> ArrayList(list) }, isLandscape()))
            emotionsIcon.add(it?.parentIcon ?: "")
        }

        // The pager adapter is set only when the current activity is a FragmentActivity; otherwise
        // the pager keeps its previous adapter.
        val activity = AppLifecycleManager.getInstance().currentActivity as? FragmentActivity
        activity?.let {
            val adapter = EmotionListAdapter(fragments, it)
            vpEmotions.adapter = adapter
        }

        val emotionsIndicatorAdapter = EmotionNavigatorAdapter(emotionsIcon)
        emotionsIndicator.adapter = emotionsIndicatorAdapter
        // Tapping indicator i selects page i. The page callback below moves the highlight back,
        // keeping the two in step.
        emotionsIndicatorAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                vpEmotions.setCurrentItem(i)
            }
        })

        vpEmotions.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(i: Int) {
                super.onPageSelected(i)
                emotionsIndicatorAdapter.setSelectedPosition(i)
            }
        })

        // Replaces the shared listener on every setupInput. An emoticon is forwarded only when
        // canSendBarrage allows it; otherwise the barrage mode is toggled.
        ChatMsgListenerManager.emoticonListener = object : EmoticonItemClickListener {
            override fun onEmoticonClick(emoticon: EmoticonsInfo) {
                if (canSendBarrage()) {
                    ChatMsgListenerManager.inputListener
                        ?.onEmoticonSelected(replyTarget, emoticon)
                } else {
                    toggleBarrageMode()
                }
            }
        }
    }

    /**
     * 隐藏输入框 但可能不会隐藏
     */
    fun hideIfIdle(keepOpen: Boolean) {
        // Hides only when the caller does not ask to keep it open and the emoticon panel is not
        // showing.
        if (!keepOpen && !emoticonPanelOpen) {
            hide()
        }
    }

    private fun updateEmoticonIcon(inEmotionsMode: Boolean) {
        if (inEmotionsMode) {
            IconFontUtils.applyIconFontWithResId(tvChangeKeyboard, R.string.live_icon_emoticons)
        } else {
            IconFontUtils.applyIconFontWithResId(tvChangeKeyboard, R.string.live_icon_keyboard)
        }
        // Records which icon is displayed so the next tap knows which way to switch.
        emoticonsVisible = inEmotionsMode
    }

    private fun bindClickListeners() {
        updateEmoticonIcon(true)
        // Swaps between keyboard and emoticon panel. Hiding the keyboard marks the panel open, so
        // hideIfIdle leaves the view up.
        tvChangeKeyboard.setOnClickListener {
            if (emoticonsVisible) {
                updateEmoticonIcon(false)
                KeyboardUtil.hideSoftInput(edt_msg)
                emoticonPanelOpen = true
            } else {
                updateEmoticonIcon(true)
                KeyboardUtil.showSoftInput(edt_msg)
                emoticonPanelOpen = false
            }
            YppTracker.trackPage(
                "ElementId-36AAFBF2",
                "PageId-H89A69BG",
                null
            )
            AutoTrackerHelper.trackViewSelected(it)
        }

        // Sends first, then tracks. The event and its parameters depend on
        // LiveRepository.isInitialized.
        btn_send.setOnClickListener {
            sendMessage()
            if (LiveRepository.getInstance().isInitialized()) {
                YppTracker.trackPage(
                    "ElementId-A9A9H2F3",
                    "PageId-4D5DFHCC"
                )
            } else {
                YppTracker.trackPage(
                    "ElementId-4239BCH5",
                    "PageId-H89A69BG", "anchorId",
                    LiveRepository.getInstance().anchorUid
                )
            }
            AutoTrackerHelper.trackViewSelected(it)
        }

        // With no noble, only tracking runs. Otherwise the mode toggles only when level is at
        // least barrageBoundary and status is 1; any other noble hides the panel. Both cases then
        // refresh the hint and report the current mode.
        tvNobleSwitch.setOnClickListener {
            val noble = Provider.INSTANCE.acquire(AccountInfo::class.java)?.noble
            if (noble != null) {
                val status = noble.status
                if (noble.level >= noble.barrageBoundary && status != null && status == 1) {
                    toggleBarrageMode()
                } else {
                    hide()
                }
                updateNoble(noble)
                ChatMsgListenerManager.inputListener?.onNobleClick(noble, barrageMode)
            }
            AutoTrackerHelper.trackViewSelected(it)
        }

        touch_side.setOnClickListener {
            hide()
            AutoTrackerHelper.trackViewSelected(it)
        }
    }

    /**
     * In on mode the hint becomes the noble's remainBarragesDesc; otherwise it is the default
     * string. Either way it is saved as defaultHint for setSendVisible.
     */
    private fun updateNoble(noble: Noble) {
        if (barrageMode == 1) {
            setHintText(noble.remainBarragesDesc)
        } else {
            edt_msg.setHint(R.string.live_say_something)
        }
        defaultHint = edt_msg.getHint()
    }

    private fun setHintText(tvRemainBarrageDesc: String?) {
        edt_msg.hint = tvRemainBarrageDesc
        val input = edt_msg.text.toString()
        // Trims text already typed to 20 code points to match the on-mode filter. For example, 25
        // plain characters keep the first 20.
        if (input.length > 20) {
            // The end index is found through code points, so a character stored as two chars is
            // kept whole.
            val end = input.offsetByCodePoints(0, input.codePointCount(0, 20))
            edt_msg.setText(input.substring(0, end))
            edt_msg.setSelection(edt_msg.text?.length ?: 0)
        }
    }

    private fun setupHotWords(hotWords: List<HotWordState>?) {
        // Shown only in portrait, for a fresh message (no text, no reply target), with a non-empty
        // list.
        if (!isLandscape() && hotWordsEnabled && !hotWords.isNullOrEmpty()) {
            val finishCount = hotWords.count { it.state == 1 }
            // Once 3 or more words have state 1 the row stays hidden. For example, states
            // [1,1,0,0,0,0] give 2 finished, so the row shows the first four state-0 words.
            if (finishCount >= 3) {
                rv_hot_word.visibility = View.GONE
                return
            }
            rv_hot_word.visibility = View.VISIBLE
            rv_hot_word.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            hotWordsAdapter = HotWordsAdapter()
            rv_hot_word.adapter = hotWordsAdapter
            // 更新热词数据
            hotWordsAdapter?.setNewData(hotWords.filter { it.state == 0 }.take(4))
            hotWordsAdapter?.setOnItemClickListener(object : com.elralix.ui.recycleview.BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: com.elralix.ui.recycleview.BaseQuickAdapter<Any, com.elralix.ui.recycleview.BaseViewHolder>,
                    view: View,
                    i: Int
                ) {
                    // A tap sends the phrase with the third argument true, marks it state 1, hides
                    // the panel, then recounts state-1 entries in the list given to setupHotWords.
                    val item = hotWordsAdapter?.data?.get(i)
                    if (item != null) {
                        val phrase = item.text.orEmpty()
                        if (!TextUtils.isEmpty(phrase)) {
                            if (canSendBarrage()) {
                                item.state = 1
                                ChatMsgListenerManager.inputListener?.onSendMessage(null, phrase, true)
                                hide()
                                val finishCount = hotWords.count { it.state == 1 }
                                if (finishCount >= 3) {
                                    rv_hot_word.visibility = View.GONE
                                    return
                                }
                                // 更新热词数据
                                hotWordsAdapter?.setNewData(hotWords.filter { it.state == 0 }.take(4))
                            } else {
                                // Same fallback as typed text: when the quota check fails, the
                                // mode toggles instead of sending.
                                toggleBarrageMode()
                            }
                        }
                    }
                }
            })
        } else {
            rv_hot_word.visibility = View.GONE
        }
    }

    /**
     * Precedence is text, then a non-empty draft, then hint, then the default string. Only the
     * hint branch clears the edit text; the default branch leaves its current text.
     */
    private fun applyInput(hint: String?, replyTarget: String?, text: String?, draft: String?) {
        if (text != null) {
            edt_msg.setText(text)
            edt_msg.setSelection(text.length)
        } else {
            if (!TextUtils.isEmpty(draft)) {
                edt_msg.setText(draft)
                edt_msg.setSelection(draft?.length ?: 0)
            } else {
                if (hint != null) {
                    edt_msg.setText("")
                    edt_msg.hint = hint
                } else {
                    edt_msg.setHint(R.string.live_say_something)
                }
            }
        }
        defaultHint = edt_msg.getHint()
        this.replyTarget = replyTarget
        // Hot words are offered only when neither prefilled text nor a reply target was given.
        this.hotWordsEnabled = text == null && replyTarget == null
    }

    private fun sendMessage() {
        val input = edt_msg.text.toString()
        // Empty input does nothing. A successful send hides the panel, then clears the text, which
        // the watcher turns into hiding the send button.
        if (!TextUtils.isEmpty(input)) {
            if (canSendBarrage()) {
                val target = replyTarget
                ChatMsgListenerManager.inputListener?.onSendMessage(target, input, false)
                hide()
                edt_msg.setText("")
            } else {
                toggleBarrageMode()
            }
        }
    }

    /**
     * Returns false only when the NobleBarrageState switch is 1, a noble exists and remainBarrages
     * is 0. It then shows a toast and provides NobleBarrageState(2). Every other case, including
     * no noble, returns true.
     */
    private fun canSendBarrage(): Boolean {
        val noble = Provider.INSTANCE.acquire(AccountInfo::class.java)?.noble
        val state = Provider.INSTANCE.acquire(NobleBarrageState::class.java)
        if (state != null && state.getBarrageSwitchState() == 1 && noble != null && noble.remainBarrages == 0) {
            LuxToast.showIconToast("本月贵族弹幕已用完")
            Provider.INSTANCE.provide(NobleBarrageState(2))
            return false
        }
        return true
    }

    private fun toggleBarrageMode() {
        // 1 becomes 2, and any other value, including 0, becomes 1. The hint, filter and count are
        // then refreshed.
        barrageMode = if (barrageMode == 1) {
            2
        } else {
            1
        }
        updateBarrageHint()
    }

    private fun setSendVisible(visible: Boolean) {
        btn_send.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            // The hint is blanked while there is text, and defaultHint is restored when the text
            // empties, if defaultHint is non-empty.
            edt_msg.setHint("")
        } else if (!TextUtils.isEmpty(defaultHint)) {
            edt_msg.hint = defaultHint
        }
    }

    private fun isLandscape(): Boolean {
        return !portraitMode
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Back hides the panel and returns false, so the event is reported as not handled here.
        // Other keys go to the default dispatch.
        return if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            hide()
            false
        } else {
            super.dispatchKeyEvent(event)
        }
    }

}
