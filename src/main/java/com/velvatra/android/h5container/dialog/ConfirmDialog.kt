/*
 * Shows a two-button confirm dialog whose texts and click callbacks are set on MenuBuilder and
 * then copied into the dialog by the builder constructor. When the dialog starts, its window is
 * sized to 80% of the screen width and taps outside are ignored. initViews then hides the title,
 * content or cancel row when its text is empty. Each button runs its callback and then dismisses
 * the dialog.
 */
package com.velvatra.android.h5container.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.elralix.ui.widget.dialog.BaseDialogFragment
import com.velvatra.h5container.R
import com.velvatra.util.base.ScreenUtil

/**
 * @Desc：确定取消框
 */
class ConfirmDialog: BaseDialogFragment {
    /**
     * These fields are filled only by the builder constructor and stay null after the no-arg one.
     */
    private var title:String? = null
    private var content:String? = null
    private var cancelText:String? = null
    private var ensureText:String? = null
    private var ensureCallback:SingleButtonCallback?= null
    private var cancelCallback:SingleButtonCallback? = null

    /**
     * Leaves all fields null, so initViews would hide the title, content and cancel row and show a
     * blank confirm button.
     */
    constructor()
    constructor(builder: MenuBuilder){
        title = builder.title
        content = builder.content
        cancelText = builder.cancelText
        ensureText = builder.ensureText
        ensureCallback = builder.ensureCallback
        cancelCallback = builder.cancelCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system recreates the dialog through the no-arg constructor, so a restored one has
        // lost its texts and callbacks; it closes rather than show a blank dialog with dead buttons.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        //设置窗口大小
        val params = dialog?.window?.attributes

        params?.let {
            // Width is 80% of the screen width, truncated to an int; for example, 1080 px gives
            // 864 px. Height is left unchanged.
            it.width = (ScreenUtil.getScreenWidth(context) * 0.8).toInt()
        }
        // Writing the attributes back is what makes the window apply the changed width.
        dialog?.window?.attributes = params
        // Only the buttons close the dialog here; taps outside it don't.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_confirm
    }

    override fun initViews() {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvEnsure = view.findViewById<TextView>(R.id.tvEnsure)
        val barrier = view.findViewById<View>(R.id.barrier)
        // TextUtils.isEmpty treats null and "" alike, so an unset title hides the view.
        if(TextUtils.isEmpty(title)){
            tvTitle.visibility = View.GONE
        }else{
            tvTitle.text = title
        }
        if(TextUtils.isEmpty(content)){
            tvContent.visibility = View.GONE
        }else{
            tvContent.text = content
        }
        // With no cancel text, both the cancel button and the barrier view go away, leaving a
        // single-button dialog.
        if(TextUtils.isEmpty(cancelText)){
            tvCancel.visibility = View.GONE
            barrier.visibility = View.GONE
        }else{
            tvCancel.text = cancelText
            tvCancel.setOnClickListener {
                cancelCallback?.onClick()
                dismiss()
            }
        }
        // The confirm button is always shown; a null ensureText just leaves it without text.
        tvEnsure.text = ensureText
        tvEnsure.setOnClickListener {
            // The callback runs first and then the dialog closes; with no callback, the button
            // only closes it.
            ensureCallback?.onClick()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each with* setter stores its value and returns the same builder, so calls chain, and build()
     * hands the builder to the copying constructor. Changing the builder afterwards doesn't affect
     * a dialog that is already built.
     */
    class MenuBuilder{
        var title:String? = null
        var content:String? = null
        var cancelText:String? = null
        var ensureText:String? = null
        var ensureCallback:SingleButtonCallback? = null
        var cancelCallback:SingleButtonCallback? = null

        fun withTitle(title:String?): MenuBuilder {
            this.title = title
            return this
        }

        fun withContent(content:String?): MenuBuilder {
            this.content = content
            return this
        }

        fun withCancelText(cancelText:String?): MenuBuilder {
            this.cancelText = cancelText
            return this
        }

        fun withEnsureText(ensureText:String?): MenuBuilder {
            this.ensureText = ensureText
            return this
        }

        /**
         * Callbacks must be non-null here, unlike the text setters, which accept null.
         */
        fun withEnsureCallback(callback:SingleButtonCallback):MenuBuilder{
            this.ensureCallback = callback
            return this
        }

        fun withCancelCallback(callback:SingleButtonCallback):MenuBuilder{
            this.cancelCallback = callback
            return this
        }

        fun build(): ConfirmDialog {
            return ConfirmDialog(this)
        }
    }

    /**
     * Argument-free click hook used by both buttons.
     */
    interface SingleButtonCallback{
        fun onClick()
    }
}
