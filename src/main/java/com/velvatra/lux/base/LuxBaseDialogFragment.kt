/*
 * Base dialog fragment: subclasses supply a layout and bind its views, and this class applies a
 * shared theme, a transparent, dimmed, full-width, centered window, content margins and an
 * optional maximum height. onCreate calls initViews and initData before any view exists.
 * onCreateView inflates the layout and lets FragmentDelegates wrap it for the maximum height,
 * onViewCreated calls bindViews, and onStart styles the window and applies margins. Margins and
 * maximum height go into the saved state and are read back from it. show and dismiss catch and
 * drop exceptions from the fragment transactions.
 */
package com.velvatra.lux.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.R
import com.velvatra.lux.utils.setBottomMargin
import com.velvatra.lux.utils.setEndMargin
import com.velvatra.lux.utils.setStartMargin
import com.velvatra.lux.utils.setTopMargin

/**
 * 类说明 ： 弹窗基类，可以根据参数设置 多种样式的dialog
 */
abstract class LuxBaseDialogFragment : AppCompatDialogFragment() {

    /**
     *  margin 依次记录 start、top、end、bottom
     */
    private val mMarginArray: IntArray by lazy { intArrayOf(0, 0, 0, 0) }

    /**
     * Created on first use and kept for the fragment's life, so a height set through setMaxHeight
     * is still there when onCreateView reads it.
     */
    private val mDelegates: FragmentDelegates by lazy {
        AppMethodBeat.i(26026)
        FragmentDelegates(this).also { AppMethodBeat.o(26026) }
    }

    companion object {


        /**
         * Default window animation returned by getWindowAnimations.
         */
        const val NO_VALUE = -1
        private const val KEY_MARGIN_ARRAY = "luxBaseDialogFragment:marginArray"
        private const val KEY_MAX_HEIGHT = "luxBaseDialogFragment:maxHeight"

        // 默认底部样式
        @JvmField
        val STYLE_BOTTOM = R.style.Lux_DialogBottomStyle

        // 默认左边样式
        @JvmField
        val STYLE_LEFT = R.style.Lux_DialogLeftStyle

        // 默认中心放大
        @JvmField
        val STYLE_CENTER_SCALE = R.style.Lux_DialogCenterScale

        // 默认右边样式
        @JvmField
        val STYLE_RIGHT = R.style.Lux_DialogRightStyle

        // 默认上边样式
        @JvmField
        val STYLE_TOP = R.style.Lux_DialogTopStyle

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before onCreateDialog builds the dialog, so the theme applies to it.
        setStyle(STYLE_NORMAL, R.style.Lux_Theme_Base_Dialog)
        isCancelable = true
        // Runs before onCreateView, so these hooks have no views yet; bindViews receives the
        // content view.
        initViews()
        initData()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root's layout params from the XML are not applied here.
        var contextView = inflater.inflate(getLayoutId(), null, false)
        val fragment = mDelegates
        // On re-creation the saved height is read; getInt gives 0 when the key is missing, which
        // leaves the view unwrapped.
        if (savedInstanceState != null) {
            fragment.setMaxHeight(savedInstanceState.getInt(KEY_MAX_HEIGHT))
        }
        return fragment.wrapContentView(contextView, container, savedInstanceState)
    }

    protected abstract fun getLayoutId(): Int


    /**
     * 点击外部时是否取消弹窗
     */
    protected open fun isCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    protected abstract fun bindViews(contentView: View)

    protected open fun applyCancelOnTouchOutside(dialog: Dialog?) {
        dialog?.setCanceledOnTouchOutside(isCancelOnTouchOutside())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog from getCustomDialog takes precedence over the default one.
        val dialog: Dialog? = getCustomDialog() ?: super.onCreateDialog(savedInstanceState)
        applyCancelOnTouchOutside(dialog)
        return dialog!!
    }

    protected open fun getCustomDialog(): Dialog? = null

    open fun show(fragmentManager: FragmentManager?) {
        fragmentManager?.let {
            // Skipped when already added, so repeated calls do not add the fragment twice.
            if (isAdded) return

            showSafely(it)
        }
    }

    private fun showSafely(fragmentManager: FragmentManager) {
        try {
            // The class's canonical name is the tag, and executePendingTransactions makes the add
            // happen before returning; any exception is caught and the call just returns.
            show(fragmentManager, this::class.java.canonicalName)
            fragmentManager.executePendingTransactions()
        } catch (e: Exception) {

        }
    }

    override fun dismiss() {
        try {
            // Goes through dismissAllowingStateLoss, so it can run after state is saved;
            // exceptions are dropped.
            dismissAllowingStateLoss()
        } catch (e: Exception) {

        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Runs in onStart, after the dialog's window exists; onWindowReady comes after the
        // defaults so a subclass can change them.
        applyWindowStyle(window)
        onWindowReady(dialog?.window)

        applyMargins()
    }

    /**
     * 设置margin 数值越大则显示的区域越小
     */
    private fun applyMargins() {
        view?.setStartMargin(mMarginArray[0])
        view?.setTopMargin(mMarginArray[1])
        view?.setEndMargin(mMarginArray[2])
        view?.setBottomMargin(mMarginArray[3])
    }


    /**
     * 设置内容距离window边的margin
     * @param marginStart 距离开始的边距
     * @param marginTop 距离上边距
     * @param marginEnd 距离结束的边距
     * @param marginBottom 距离底部的边
     */
    protected fun setMargin(marginStart: Int = 0, marginTop: Int = 0, marginEnd: Int = 0, marginBottom: Int = 0) {
        // Values take effect at the next onStart and are saved with the instance state.
        mMarginArray[0] = marginStart
        mMarginArray[1] = marginTop
        mMarginArray[2] = marginEnd
        mMarginArray[3] = marginBottom
    }

    /**
     * 设置 dialog的样式
     */
    private fun applyWindowStyle(window: Window?) {
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // FLAG_TRANSLUCENT_STATUS by default; subclasses change it through getWindowFlags.
            window.addFlags(getWindowFlags())
            window.setWindowAnimations(getWindowAnimations())
            val attributes = window.attributes
            if (attributes != null) {
                applyLayoutParams(attributes)
            }
            window.attributes = attributes
        }
    }

    /**
     * 应用默认LayoutParams
     *
     * @param params LayoutParams
     */
    private fun applyLayoutParams(params: WindowManager.LayoutParams) {
        //设置dialog宽度
        params.dimAmount = 0.5F
        // Applied on every onStart, so this gravity and width replace what the theme set, before
        // onWindowReady runs.
        params.gravity = Gravity.CENTER
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * 子类重写该方法以定制自己的Window，比如修改default flag等等
     *
     * @param getWindow Window
     */
    protected open fun onWindowReady(getWindow: Window?) {
    }


    /**
     * 设置dialog 的window 动画
     */
    protected open fun getWindowAnimations(): Int {
        return NO_VALUE
    }

    protected open fun getWindowFlags(): Int {
        return WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved here and read back in both onCreateView and onViewStateRestored.
        outState.putIntArray(KEY_MARGIN_ARRAY, mMarginArray)
        outState.putInt(KEY_MAX_HEIGHT, mDelegates.getMaxHeight())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            val intArray = savedInstanceState.getIntArray(KEY_MARGIN_ARRAY)
            if (intArray != null) {
                // The saved array has four entries because it is written from mMarginArray.
                setMargin(intArray[0], intArray[1], intArray[2], intArray[3])
            }
            mDelegates.setMaxHeight(savedInstanceState.getInt(KEY_MAX_HEIGHT))
        }
    }

    /**
     *  dialog 的最大值
     */
    fun setMaxHeight(height: Int) {
        mDelegates.setMaxHeight(height)
    }

    protected open fun initData() {

    }

    protected open fun initViews() {

    }
}
