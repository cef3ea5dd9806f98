/*
 * A dialog for editing a custom barrage: a text field for its content and a field for its interval
 * in minutes. The interval field reports values into intervalMinutes through BarrageIntervalLimit,
 * and getParams sends that value converted to seconds. Because the window is told not to resize
 * for the keyboard, keyBoardBlock slides the container up by hand when the keyboard opens. When
 * the keyboard closes, it slides the container back and rewrites the interval field. Opening and
 * destroying the view post FilterKeyboardEvent true and then false.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import com.ixrovio.baselive.extension.easyRoundView
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.select
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.mivomex.common.util.ResourceUtil
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.stm_dialog_redact_custom_barrage.*
import org.greenrobot.eventbus.EventBus


/**
 * 自定义弹幕编辑框
 *
 */
class RedactCustomBarrageDialog : BaseBarrageDialog() {

    private val intervalLimit: BarrageIntervalLimit = BarrageIntervalLimit()

    /**
     * Default interval used when no barrageInfo is given; the keyboard-hide handler writes it into
     * the field.
     */
    private var intervalMinutes: Int = 5

    private var attachedViewCache: HashMap<Int, View?>? = null

    override fun initView() {
        super.initView()
        loadArguments()
        applyViewPadding()
        addTextWatcher()
        initListener()

        IconFontUtils.applyIconFontWithResId(
            tvIntervalArrow,
            R.string.llux_xe6ab
        )

    }

    /**
     * 输入时间间隔
     */
    private fun initListener() {
        // 1-99分钟 间隔限制
        intervalLimit.registerTextWatcher(
            edtCustomInterval,
            1,
            99
        ) {
            // The last value the watcher reports is what getParams sends and what the field is
            // reset to when the keyboard hides.
            this.intervalMinutes = it

        }
        // 监听回车事件
        edtCustomBarrageDesc.run {
            setOnKeyListener { _, keyCode, event ->
                onKeyListener.invoke(this, keyCode, event)
            }
        }
        clInterval.setOnClickListener {
            edtCustomInterval.requestFocus()
            KeyboardUtil.showSoftInput(edtCustomInterval)
            AutoTrackerHelper.trackViewSelected(it)
        }
    }

    /**
     * Consumes only the ACTION_DOWN of Enter, hiding the keyboard; every other key event,
     * including Enter's ACTION_UP, returns false and passes through.
     */
    private val onKeyListener: (v: View, keyCode: Int, event: KeyEvent) -> Boolean
        = { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            KeyboardUtil.hideSoftInput(v)
            true
        } else {
            false
        }
    }

    private fun applyViewPadding() {
        containerView.easyRoundView(R.dimen.qb_px_16)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().post(
            FilterKeyboardEvent(true)
        )
    }

    private fun loadArguments() {
        // ADJUST_NOTHING stops the window from resizing, so keyBoardBlock alone moves the input
        // above the keyboard.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        helper.attachKeyboard(this, keyBoardBlock)
    }

    override fun onDestroyView() {
        helper.detachKeyboard()
        intervalLimit.unbindTextWatcher()
        EventBus.getDefault().post(
            FilterKeyboardEvent(false)
        )
        // Keyboard and watcher hooks are released before super tears the view down, and the view
        // cache is cleared last.
        super.onDestroyView()
        clearViewCache()
    }

    private fun addTextWatcher() {

        // New barrage: nothing is prefilled, and the cursor goes to the end of the interval field.
        if (barrageInfo == null) {
            updateDescLength(null)
            this.edtCustomInterval.setSelection(
                this.edtCustomInterval.editableText.length
            )
            return
        }

        barrageInfo?.let {
            // The stored minutes and the field text come from the same call, so a later
            // keyboard-hide rewrite shows the same number.
            intervalMinutes = it.calculateIntervalTime()
            edtCustomInterval.setText(
                it.calculateIntervalTime().toString()
            )
            edtCustomBarrageDesc.setText(
                it.content
            )
            edtCustomInterval.setSelection(
                edtCustomInterval.editableText.length
            )

        }
    }

    /**
     * Example: container height 1000, rlEditLayout.bottom 900, so 100 px lie below the edit
     * layout. With a 600 px keyboard and a 32 px dimen, sct is 600 - 100 + 32 = 532, and the
     * container moves up 532 px.
     */
    private val keyBoardBlock: (Boolean) -> Unit = block@{
        // Skips all movement if the fragment is no longer attached to an activity.
        val fragmentActivity = activity ?: return@block
        if (it) {
            val keyboardHeight: Int = KeyboardUtil.getKeyboardHeight(fragmentActivity)

            val screenHeight: Int = containerView.height
            val rect =
                rlEditLayout.bottom
            val bottomStatusHeight: Int = screenHeight - rect
            val sct = keyboardHeight - bottomStatusHeight + ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_16)
            containerView.animate().translationY(-sct.toFloat())
                .setDuration(200).start()
        } else {
            containerView.animate().translationY(0.0f)
                .setDuration(200).start()
            edtCustomInterval.setText(intervalMinutes.toString())
        }
    }


    override fun getContent(): String = edtCustomBarrageDesc.text?.toString().orEmptyString()

    /**
     * intervalTime is in seconds, so 5 minutes becomes 300; status is 1 or 0 from
     * isEnabledStatus().
     */
    override fun getParams(): MutableMap<String, Any> {
        val content = edtCustomBarrageDesc.text?.toString().orEmptyString()

        return mutableMapOf<String, Any>().apply {
            put(
                "intervalTime",
                intervalMinutes * 60
            )
            put(
                "content",
                content
            )
            put(
                "status",
                if (isEnabledStatus()) 1 else 0
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.stm_dialog_redact_custom_barrage

    override fun getTitleBar(): BarrageTitleBar = titleBar

    override fun getBarrageType(): BarrageType  = BarrageType.CUSTOM

    override fun getInputView(): AppCompatEditText = edtCustomBarrageDesc

    override fun getInputContainer(): View = containerView

    override fun clearViewCache() {
        attachedViewCache?.clear()
    }

    /**
     * Lookups are cached per id. getOrPut treats a stored null as absent, so ids that find no view
     * are searched again on every call.
     */
    override fun findChildView(viewId: Int): View? {

        if (attachedViewCache == null) {
            attachedViewCache = HashMap()
        }
        return attachedViewCache!!.getOrPut(viewId) { view?.findViewById(viewId) }
    }

    companion object {
        /**
         * 编辑器
         */
        fun newInstance(barrageInfo: BarrageInfo?, resultCallBack: (BarrageInfo) -> Unit): RedactCustomBarrageDialog {
            // The result callback is set and barrageInfo is stored under "barrage_info"; null
            // marks a new barrage.
            return RedactCustomBarrageDialog().apply {
                setResultCallBack(resultCallBack)
                arguments = Bundle().apply {
                    putParcelable("barrage_info", barrageInfo)
                }
            }
        }
    }
}
