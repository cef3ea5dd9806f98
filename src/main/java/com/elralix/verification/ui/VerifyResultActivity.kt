/*
 * Shows the outcome of a verification and turns the closing of that screen into the final
 * VerifyService outcome. launch, and the start overloads that delegate to it, put the result flag
 * and any non-blank title, description and button text into an Intent. handleArguments reads these
 * back, and the resolve helpers pick either the custom text or a success or failure resource
 * string. When the activity is destroyed for any reason other than a configuration change, a
 * success delivers a VerifyResult and anything else cancels. showSuccessResult and
 * showFailureResult wrap launch for callers such as SlideActivity.
 */
package com.elralix.verification.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elralix.verification.R
import com.elralix.verification.VerifyResult
import com.elralix.verification.VerifyService
import com.elralix.verification.addCloseButton
import com.elralix.verification.getAppName
import com.velvatra.lux.base.BaseActivity
import com.velvatra.lux.utils.getStringById
import com.velvatra.lux.widget.button.LuxButton

class VerifyResultActivity : BaseActivity() {

    private val layoutRes: Int = R.layout.verify_activity_result

    /**
     * Null means no result was read; handleArguments sets it from Bundle.getBoolean, which yields
     * false when the key is absent.
     */
    private var resultFlag: Boolean? = null

    private var titleText: String? = null

    private var descText: String? = null

    private var buttonText: String? = null

    companion object {

        /**
         * Each start overload passes its arguments straight to launch and leaves the rest null, so
         * the resolve helpers fall back to resource strings.
         */
        @JvmStatic
        fun start(context: Context, success: Boolean) = launch(context, success)

        @JvmStatic
        fun start(context: Context, success: Boolean, title: String?) =
                launch(context, success, title)

        @JvmStatic
        fun start(context: Context, success: Boolean, title: String?, description: String?) =
                launch(context, success, title, description)

        private const val RESULT_KEY = "result"

        private const val TITLE_KEY = "title"

        private const val DESC_KEY = "desc"

        private const val BUTTON_TEXT_KEY = "button_text"

        @JvmStatic
        fun launch(
                context: Context,
                success: Boolean,
                title: String? = null,
                description: String? = null,
                buttonText: String? = null
        ) {
            val intent = Intent(context, VerifyResultActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(RESULT_KEY, success)
            // Blank strings are not stored, so a title of "  " reads back as null and
            // finishActionMode falls back to the resource title.
            if (!title.isNullOrBlank()) {
                intent.putExtra(TITLE_KEY, title)
            }
            if (!description.isNullOrBlank()) {
                intent.putExtra(DESC_KEY, description)
            }
            if (!buttonText.isNullOrBlank()) {
                intent.putExtra(BUTTON_TEXT_KEY, buttonText)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = layoutRes

    override fun handleArguments(bundle: Bundle) {
        super.handleArguments(bundle)
        resultFlag = bundle.getBoolean(RESULT_KEY)
        titleText = bundle.getString(TITLE_KEY)
        descText = bundle.getString(DESC_KEY)
        buttonText = bundle.getString(BUTTON_TEXT_KEY)
    }

    override fun initData() {
        super.initData()
        // finishActionMode supplies the toolbar title, which is null only when there is neither a
        // custom title nor a result flag.
        getToolbar()?.addCloseButton(this)?.setTitleText(finishActionMode())
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // With no result flag the whole result block is hidden; otherwise the icon, text and
        // button all follow the flag.
        if (resultFlag == null) {
            findViewById<LinearLayout>(R.id.resultContainer).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.resultContainer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.resultImg).setImageResource(
                    if (resultFlag!!) R.drawable.verify_result_success else R.drawable.verify_result_failed
            )
            findViewById<TextView>(R.id.resultText).text = resolveDesc()
            findViewById<LuxButton>(R.id.resultBtn).text = resolveButtonText()
            findViewById<LuxButton>(R.id.resultBtn).setOnClickListener {
                // Finishing destroys the activity, and onDestroy then reports the outcome to
                // VerifyService.
                finish()
            }
        }
    }

    override fun shouldUseStateLayout(): Boolean {
        return true
    }

    override fun isToolbarEnabled() = true

    /**
     * A custom title takes precedence; otherwise the flag picks the success or the failed title.
     */
    private fun finishActionMode() = when {
        !titleText.isNullOrBlank() -> titleText
        resultFlag != null -> if (resultFlag!!)
            getStringById(R.string.verify_result_success_title)
        else getStringById(R.string.verify_result_failed_title)
        else -> null
    }

    private fun resolveDesc() = when {
        !descText.isNullOrBlank() -> descText
        // Only the success description gets the app name appended; the failed description is used
        // alone.
        resultFlag != null -> if (resultFlag!!)
            getStringById(R.string.verify_result_success_desc) + getAppName(application)
        else getStringById(R.string.verify_result_failed_desc)
        else -> null
    }

    private fun resolveButtonText() = when {
        !buttonText.isNullOrBlank() -> buttonText
        resultFlag != null -> if (resultFlag!!)
            getStringById(R.string.verify_result_success_btn_text)
        else getStringById(R.string.verify_result_failed_btn_text)
        else -> null
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change recreates the activity, so returning here stops the outcome from
        // being reported before the recreated screen closes.
        if (isChangingConfigurations) return
        // Only an explicit true counts as success; false and null both lead to cancel.
        if (resultFlag == true) {
            VerifyService.deliverResult(VerifyResult(true, 1))
        } else {
            VerifyService.cancel()
        }
    }

}

fun showSuccessResult(context: Context) {
    // If starting the result screen throws, the verification is cancelled at once and the
    // exception does not reach the caller.
    try {
        VerifyResultActivity.launch(context, true)
    } catch (e: Exception) {
        VerifyService.cancel()
    }
}

fun showFailureResult(context: Context, description: String? = null) {
    try {
        // A non-null description replaces the failure text, while null keeps the failed resource
        // description.
        VerifyResultActivity.launch(context, false, null, description)
    } catch (e: Exception) {
        VerifyService.cancel()
    }
}
