/*
 * Drives the words customization tab: a text field whose content is checked by the server and, on
 * success, written into the shared CustomGiftInfo together with the tab's price. The views are
 * inflated from a ViewStub the first time getProvider runs, and that same call binds every
 * listener and sets the price label, so setTabInfo has to supply the price before the tab is first
 * shown. onShow refills the field from the saved words. The text watcher keeps the confirm button
 * and the clear icon in step with that saved value. A keyboard listener registered in
 * attachContainer raises the whole container while the keyboard is open, and release removes it.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.goneOrVisible
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmpty
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationTab
import com.ixrovio.live.liveroom.giftcontainer.gift.CustomGiftInfo
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.util.ResourceUtil
import com.velvatra.android.keyboard.IPanelStatusListener
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.lux.utils.LuxViews
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 说人话定制tab - 一个文本框，一个确定按钮
 * 支持复用功能：保存现场，恢复场景，重置功能
 */
internal class WordsTab : BaseTab() {

    private var editText: AppCompatEditText? = null
    private var sureButton: LuxButton? = null
    private var priceView: TextView? = null
    /**
     * Price of the words, taken from setTabInfo; 0 selects the free label and is also what
     * blockWords stores when the words are cleared.
     */
    private var price: Int = 0
    private var clearView: TextView? = null
    /**
     * Non-null once the stub has been inflated, so it also marks whether the views below have been
     * looked up and wired.
     */
    private var layout: ConstraintLayout? = null
    /**
     * Only its bottom edge is read, to work out how far translateForKeyboard must lift the
     * container.
     */
    private var tabContainer: ViewGroup? = null

    // 键盘监听器
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private fun getProvider(): ConstraintLayout? {
        AppMethodBeat.i(46303)
        // Runs only on the first call (or the first after release), so listeners are bound once
        // rather than on every show or hide.
        layout ?: kotlin.run {
            layout = (findView(R.id.wordsStub) as ViewStub?)?.inflate() as ConstraintLayout?
            tabContainer = findView(R.id.flTabContainer)
            priceView = findView(R.id.tvWordsPrice)
            editText = findView(R.id.editWords)
            sureButton = findView(R.id.btnSureWords)
            clearView = findView(R.id.tvClearWords)
            initClearIcon()
            bindListeners()
            // The label is set only here, so a price changed by a later setTabInfo call is not
            // shown until the views are inflated again.
            updatePriceText()
        }
        AppMethodBeat.o(46303)
        return layout
    }

    /**
     * 更新价格文本显示
     */
    private fun updatePriceText() {
        AppMethodBeat.i(46304)
        priceView?.text = if (price == 0) {
            ResourceUtil.getString(R.string.live_free_words)
        } else {
            ResourceUtil.getFormattedString(R.string.live_words_price, price)
        }
        AppMethodBeat.o(46304)
    }

    /**
     * 初始化清除图标
     */
    private fun initClearIcon() {
        AppMethodBeat.i(46305)
        clearView?.run {
            IconFontUtils.applyIconFont(this)
        }
        AppMethodBeat.o(46305)
    }

    /**
     * 绑定监听器
     */
    private fun bindListeners() {
        AppMethodBeat.i(46306)
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            // Fires for typing and for setText alike, so clearText and restoreInput also resync
            // the button and clear icon.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                AppMethodBeat.i(46298)
                val value = s.orEmpty()
                refreshSureButton(value)
                setClearVisible(isEmpty = value.isEmpty())
                AppMethodBeat.o(46298)
            }
        })
        sureButton?.setOnClickListener {
            AppMethodBeat.i(46299)
            val text = editText?.text.toString()
            // Confirming an empty field clears the saved words with price 0 instead of asking the
            // server; clearText then makes the watcher disable the button, because the saved and
            // typed words are now both empty.
            if (text.isEmpty()) {
                blockWords("", 0)
                clearText()
                clearFocusAndHide()
            } else {
                verifyWords(text)
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(46299)
        }
        clearView?.setOnClickListener {
            AppMethodBeat.i(46300)
            clearText()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(46300)
        }
        editText?.setOnFocusChangeListener { v, hasFocus ->
            AppMethodBeat.i(46301)
            // Regaining focus brings the clear icon back for non-empty text.
            if (v is AppCompatEditText && hasFocus) {
                val value = v.text.orEmpty()
                setClearVisible(isEmpty = value.isEmpty())
            }
            AppMethodBeat.o(46301)
        }
        AppMethodBeat.o(46306)
    }

    /**
     * 清除文本内容
     */
    private fun clearText() {
        AppMethodBeat.i(46307)
        editText?.setText("")
        AppMethodBeat.o(46307)
    }

    /**
     * 清理焦点并隐藏键盘
     */
    private fun clearFocusAndHide() {
        AppMethodBeat.i(46308)
        editText?.clearFocus()
        hideKeyboard()
        AppMethodBeat.o(46308)
    }

    /**
     * 校验说人话文本
     */
    private fun verifyWords(words: String) {
        AppMethodBeat.i(46309)
        // Only the success path is handled here; no local state changes unless the server accepts
        // the words.
        if (!TextUtils.isEmpty(words)) {
            (LiveApiNew.verifyWords(words)
                .subscribeWith(object : XxqResultSubscriber<Any?>() {
                    override fun onSuccess(model: Any?) {
                        AppMethodBeat.i(46302)
                        clearFocusAndHide()
                        blockWords(words, price)
                        // The saved words now equal the field, so this disables the button until
                        // the text is edited again.
                        refreshSureButton(words)
                        // Passes true, the same value the watcher uses for empty text.
                        setClearVisible(true)
                        AppMethodBeat.o(46302)
                    }
                })).addToComposite()
        }
        AppMethodBeat.o(46309)
    }

    /**
     * 校验保存的文本内容
     */
    private fun refreshSureButton(words: CharSequence) {
        AppMethodBeat.i(46310)
        val orderWords = getSavedWords()
        // Enabled only when the typed text differs from the saved words and they are not both
        // empty. With "hi" saved: typing "hi" disables the button, and an empty field enables it
        // so the words can be cleared. With nothing saved, an empty field stays disabled.
        val enableDelete = !TextUtils.equals(orderWords, words) && !(words.isEmpty() && orderWords.isEmpty())
        sureButton?.run {
            isEnabled = enableDelete
            isSelected = enableDelete
        }
        AppMethodBeat.o(46310)
    }

    /**
     * 控制清除按钮显示
     */
    private fun setClearVisible(isEmpty: Boolean) {
        AppMethodBeat.i(46311)
        clearView?.goneOrVisible(isEmpty)
        AppMethodBeat.o(46311)
    }

    /**
     * 获取保存的说人话的信息
     */
    private fun getSavedWords(): String {
        AppMethodBeat.i(46312)
        // The words are kept in the gift info's url field, which blockWords writes and
        // restoreInput reads back.
        val orderWords1 = getGiftInfo().url
        AppMethodBeat.o(46312)
        return orderWords1
    }

    /**
     * 保存说人话的控制信息
     */
    private fun blockWords(words: String, price: Int) {
        AppMethodBeat.i(46313)
        val info = getGiftInfo()
        // Skips the update when the words are unchanged, so repeated confirms publish nothing.
        if (info.url == words) {
            AppMethodBeat.o(46313)
            return
        }
        observe(CustomGiftInfo::class.java)?.update {
            AppMethodBeat.i(46295)
            AppMethodBeat.i(46296)
            // The price is written into sortOrder; the same info object is mutated and returned as
            // the new value.
            info.sortOrder = price
            info.url = words
            AppMethodBeat.o(46296)
            AppMethodBeat.o(46295)
            info
        }
        AppMethodBeat.o(46313)
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        AppMethodBeat.i(46315)
        val input = editText
        // Hides the keyboard only when the edit text exists and the activity reports the keyboard
        // as visible.
        if (input != null && getFragmentActivity()?.let { LuxViews.isKeyboardVisible(it) } == true) {
            KeyboardUtil.hideSoftInput(input)
        }
        AppMethodBeat.o(46315)
    }

    /**
     * 注册键盘监听器
     */
    private fun registerKeyboardListener() {
        AppMethodBeat.i(46316)
        getFragmentActivity()?.let { act ->
            layoutListener = KeyboardUtil.registerKeyboardListenerWithCallback(act, object : IPanelStatusListener {
                override fun onKeyboardShowing(isShowing: Boolean) {
                    AppMethodBeat.i(46297)
                    translateForKeyboard(isShowing)
                    AppMethodBeat.o(46297)
                }

                // Only the showing flag is used, so the height callbacks do nothing.
                override fun refreshHeight(screenHeight: Int) {}
                override fun getHeight(): Int = 0
            }, null)
        }
        AppMethodBeat.o(46316)
    }

    /**
     * 根据键盘显示状态，使整个输入区域一起上移或复位
     */
    private fun translateForKeyboard(showing: Boolean) {
        AppMethodBeat.i(46317)
        val activity = getFragmentActivity()
        val dialog = container
        if (activity != null && dialog != null) {
            // A missing tabContainer counts as bottom 0, which lifts the container by the keyboard
            // height minus the full tab bar height.
            val bottom = tabContainer?.bottom.intOrZero()
            if (showing) {
                val keyboardHeight = KeyboardUtil.getKeyboardHeight(activity)
                val tabBarHeight = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_176)
                // The area is raised by the keyboard height minus the space already below
                // tabContainer inside the tab bar. For example, keyboard 800, tab bar 300 and bottom
                // 100 give an offset of 600, so translationY is -600.
                val offset = keyboardHeight - (tabBarHeight - bottom)
                // Both directions animate over 200 ms, so the container moves up and returns at
                // the same speed.
                dialog.animate().translationY(-offset.toFloat()).setDuration(200L).start()
            } else {
                dialog.animate().translationY(0f).setDuration(200L).start()
            }
        }
        AppMethodBeat.o(46317)
    }

    /**
     * 注销键盘监听器
     */
    private fun unregisterKeyboardListener() {
        AppMethodBeat.i(46318)
        getFragmentActivity()?.findViewById<ViewGroup>(android.R.id.content)?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        layoutListener = null
        AppMethodBeat.o(46318)
    }

    /**
     * 恢复说人话标签场景
     */
    private fun restoreInput() {
        AppMethodBeat.i(46319)
        // Setting the text runs the watcher, so the button and the clear icon match the restored
        // words.
        editText?.setText(getGiftInfo().url)
        AppMethodBeat.o(46319)
    }

    override fun attachContainer(dialog: ViewGroup) {
        AppMethodBeat.i(46320)
        super.attachContainer(dialog)
        // 注册键盘监听
        registerKeyboardListener()
        AppMethodBeat.o(46320)
    }

    override fun onHide() {
        AppMethodBeat.i(46321)
        super.onHide()
        // Calling getProvider here inflates the views even if the tab is hidden before it was ever
        // shown.
        getProvider()?.visibleOrGone(false)
        hideKeyboard()
        AppMethodBeat.o(46321)
    }

    override fun onShow() {
        AppMethodBeat.i(46322)
        super.onShow()
        getProvider()?.visibleOrGone(true)
        // Any unconfirmed edit from the last visit is replaced by the saved words.
        restoreInput()
        AppMethodBeat.o(46322)
    }

    override fun release() {
        AppMethodBeat.i(46323)
        // 注销键盘监听 (before super.release(), which clears the container the activity is found through)
        unregisterKeyboardListener()
        super.release()
        // 释放view
        editText = null
        sureButton = null
        priceView = null
        // Reset along with the views, so after release the price comes only from a new setTabInfo
        // call.
        price = 0
        clearView = null
        layout = null
        tabContainer = null
        AppMethodBeat.o(46323)
    }

    override fun getTabType(): TabType = TabType.WORDS

    override fun setTabInfo(info: CustomizationTab) {
        AppMethodBeat.i(46324)
        super.setTabInfo(info)
        // 设置说人话的价格
        price = info.price
        AppMethodBeat.o(46324)
    }

}
