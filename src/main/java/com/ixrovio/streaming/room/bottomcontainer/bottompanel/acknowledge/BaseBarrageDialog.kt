/*
 * Base bottom dialog for adding or editing one barrage entry. Subclasses supply the input view,
 * title bar, content and request params through the open getters. initView reads an optional
 * BarrageInfo from the arguments to pick add or edit mode, then builds the title bar and attaches
 * a watcher that keeps the remaining-character counter and the save color in sync. submit sends
 * the params plus type, and an id when editing, to StreamApi.redactBarrage. A non-null result
 * becomes a BarrageInfo, is passed to the one-shot callback, and the dialog dismisses. Child views
 * are cached, and the cache and watcher are released in onDestroyView.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText

import com.ixrovio.baselive.extension.booleanOrDefault
import com.ixrovio.baselive.extension.easyRoundView
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmpty
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.select
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog

/**
 * Desc: 弹幕相关弹层的基类Dialog
 */
abstract class BaseBarrageDialog : ManagedDialogFragment() {

    companion object {
        //最大输入字符数
        private const val MAX_DESC_LENGTH = 30
        /**
         * Callers put the BarrageInfo to edit under this key; without it the dialog opens in add
         * mode.
         */
        const val BARRAGE_INFO_KEY = "barrage_info"
    }

    //弹幕实体类, 当redactState为ADD_BARRAGE时, 可能为null
    protected var barrageInfo: BarrageInfo? = null
    /**
     * Only used to choose the add or edit title; whether submit sends an id depends on
     * barrageInfo's id instead.
     */
    private var redactState = RedactState.ADD_BARRAGE
    private var textWatcher: TextWatcher? = null
    /**
     * Cleared right after it is invoked, so each registration gets at most one result.
     */
    private var resultCallback: ((BarrageInfo) -> Unit)? = null

    protected val helper = BarrageDialogHelper()

    //已查找过的子View缓存
    private var childViewCache: HashMap<Int, View?>? = null

    /**
     * CUSTOM changes both the title text and how the status is filled in dispatchResult.
     */
    open fun getBarrageType(): BarrageType {
        return BarrageType.THANKS
    }

    /**
     * While this returns an empty string, submit sends no request.
     */
    open fun getContent(): String {
        return ""
    }

    open fun getInputView(): AppCompatEditText? {
        return null
    }

    open fun getTitleBar(): BarrageTitleBar? {
        return null
    }

    open fun getInputContainer(): View? {
        return null
    }

    /**
     * submit adds "type" and maybe "id" to the returned map, and dispatchResult calls this again
     * to read "intervalTime", where a missing or non-Int value becomes 0.
     */
    open fun getParams(): MutableMap<String, Any> {
        return mutableMapOf()
    }

    open fun setResultCallBack(resultCallBack: (BarrageInfo) -> Unit) {
        resultCallback = resultCallBack
    }

    /**
     * The watcher is removed before super while the input view is still reachable; the cache is
     * emptied afterwards.
     */
    override fun onDestroyView() {
        removeTextWatcher()
        super.onDestroyView()
        clearViewCache()
    }

    override fun onStart() {
        super.onStart()
        helper.makeFullScreen(dialog)
    }

    /**
     * Arguments are loaded before the title bar is built, so getTitleResId sees the right add or
     * edit state.
     */
    override fun initView() {
        applyViewPadding()
        loadArguments()
        initTileBar()
        addTextWatcher()
    }

    private fun applyViewPadding() {
        getInputContainer()?.easyRoundView(R.dimen.qb_px_16)
    }

    private fun loadArguments() {
        // A missing key gives null here, which selects add mode.
        barrageInfo = arguments?.getParcelable(BARRAGE_INFO_KEY)
        redactState =
            if (barrageInfo != null) RedactState.UPDATE_BARRAGE else RedactState.ADD_BARRAGE
    }

    override fun findChildView(@IdRes id: Int): View? {
        // The cache is created lazily on the first lookup.
        val cache = childViewCache ?: HashMap<Int, View?>().also { childViewCache = it }
        var childView = cache[id]
        // A cached null counts as a miss and is looked up again; with no root view, null is
        // returned and nothing is cached.
        if (childView == null) {
            val root = view ?: return null
            childView = root.findViewById(id)
            cache[id] = childView
        }
        return childView
    }

    override fun clearViewCache() {
        childViewCache?.clear()
    }

    private fun initTileBar() {
        getTitleBar()?.let {
            val leftBar = it.reset().setLeftItem(
                BarrageTitleBar.Item().apply {
                    resId = R.string.lux_cancel
                    color = R.color.lux_c5
                    type = BarrageTitleBar.ItemType.TEXT
                }
            )
            // Cancel asks for confirmation and only dismisses after the positive button.
            leftBar.findViewById<TextView>(R.id.tvLeftView).setOnClickListener {
                showConfirmAlert(R.string.stm_cancel_custom_barrage_desc) { dismiss() }
            }
            leftBar.setTitleItem(
                BarrageTitleBar.Item().apply {
                    resId = getTitleResId()
                }
            )
                .setRightItem(
                    BarrageTitleBar.Item().apply {
                        resId = R.string.stm_save_custom_barrage
                        color = R.color.lux_c40
                    }
                )
                .findViewById<TextView>(R.id.tvRightView).setOnClickListener { submit() }
        }
    }

    @StringRes
    private fun getTitleResId(): Int {
        val isAdd = redactState == RedactState.ADD_BARRAGE
        return when (getBarrageType()) {
            // For example, CUSTOM in edit mode gives stm_edit_custom_barrage.
            BarrageType.CUSTOM -> (isAdd).select(R.string.stm_add_custom_barrage, R.string.stm_edit_custom_barrage)
            BarrageType.THANKS -> (isAdd).select(R.string.stm_add_acknowledge_desc, R.string.stm_edit_acknowledge_desc)
        }
    }

    private fun addTextWatcher() {
        getInputView()?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // A null Editable is passed on as empty text.
                updateDescLength(editable.orEmpty())
            }
        }.also { textWatcher = it })
    }

    private fun removeTextWatcher() {
        getInputView()?.let { input ->
            textWatcher?.let {
                input.removeTextChangedListener(it)
                textWatcher = null
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @CallSuper
    open fun updateDescLength(content: CharSequence?) {
        // For example, 12 characters shows 18 in the counter; exactly 30 shows 0 in lux_c42, and
        // any other length uses lux_c5.
        val contentLength = content.orEmpty().length.intOrZero()
        val descColor =
            (contentLength == MAX_DESC_LENGTH).select(R.color.lux_c42, R.color.lux_c5)
        val countTextView = findChildView(R.id.tvBarrageDescLength) as TextView
        countTextView.setTextColor(ResourceUtil.getColor(descColor))
        countTextView.text = (MAX_DESC_LENGTH - contentLength).toString()

        val submitColor =
            ResourceUtil.getColor((content.isNullOrEmpty()).select(R.color.lux_c5, R.color.lux_c40))
        getTitleBar()?.getRightView()?.setTextColor(submitColor)
    }

    private fun getBarrageId(): Int {
        // With no barrageInfo or no id this is 0, so adding sends no id.
        return barrageInfo?.id.intOrZero()
    }

    @CallSuper
    open fun submit() {
        if (getContent().isEmpty()) return

        val params = getParams()
        params["type"] = getBarrageType().type
        // For example, editing entry 7 sends id=7; a new entry omits the key.
        if (getBarrageId() > 0) params["id"] = getBarrageId()
        addDisposable(
            StreamApi.redactBarrage(params).subscribeWith(object : ApiSubscriber<BarrageRedactResult>() {
                override fun onData(data: BarrageRedactResult?) {
                    // A null payload is ignored and the dialog stays open.
                    if (data == null) return
                    dispatchResult(data)
                }
            })
        )
    }

    private fun dispatchResult(result: BarrageRedactResult) {
        val intervalTime = getParams()["intervalTime"] as? Int
        // id and content come from the server result; status is read from isEnabledStatus only for
        // CUSTOM, and THANKS entries always get false.
        val barrage = BarrageInfo(
            intervalTime.intOrZero(),
            if (getBarrageType() == BarrageType.CUSTOM) isEnabledStatus() else false,
            result.id.intOrZero(),
            result.content.orEmptyString()
        )
        resultCallback?.invoke(barrage)
        resultCallback = null
        dismiss()
    }

    open fun isEnabledStatus(): Boolean {
        // true is passed as the default for the status read from barrageInfo.
        return barrageInfo?.status.booleanOrDefault(true)
    }

    /**
     * 显示确认提示
     */
    protected fun showConfirmAlert(@StringRes messageResId: Int, action: () -> Unit) {
        // requireActivity throws if the fragment is no longer attached.
        LuxAlertDialog.Builder(requireActivity()).apply {
            setMessage(ResourceUtil.getString(messageResId))
            setPositiveButton(
                ResourceUtil.getString(R.string.lux_btn_confirm),
                DialogInterface.OnClickListener { _, _ -> action() }
            )
            // The negative button only closes the alert, and the action does not run.
            setNegativeButton(ResourceUtil.getString(R.string.lux_cancel), null)
            show()
        }
    }

    override fun getPriorityOverride(): Int? = 2

    override fun getDimAmount(): Float = 0f

    override fun getGravity(): Int = Gravity.BOTTOM

    /**
     * Together with the bottom gravity and zero dim, touching outside the dialog does not close
     * it.
     */
    override fun cancelOnTouchOutside(): Boolean = false
}
