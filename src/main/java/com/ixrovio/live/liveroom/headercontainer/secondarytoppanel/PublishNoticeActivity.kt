/*
 * Screen for writing or editing a live-room notice: the title and content fields start from the
 * injected noticeInfo, are trimmed to length limits as the user types, and are sent through
 * LiveApi.publishLiveNotice on publish. Every close request goes through the overridden finish(),
 * which compares the fields with noticeInfo and asks for confirmation before discarding edits.
 * Actual closing happens only in exitWithAnimation, which calls the framework finish and plays the
 * exit animation. A successful publish posts NoticeUpdateEvent and then closes without asking.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.NoticeInfo
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.toastview.SnackBarUtil
import com.elralix.ui.base.BaseAppCompatActivity
import com.velvatra.android.keyboard.IPanelStatusListener
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.rx.SimpleObserver

@Route(path = "/live/publishNotice")
class PublishNoticeActivity : BaseAppCompatActivity() {
    /**
     * The snackbar texts in the watchers state 15 and 500 literally, so they must change together
     * with these limits.
     */
    private val maxTitleLength = 15
    private val maxContentLength = 500

    // 由 ARouter 注入
    @JvmField
    var noticeInfo: NoticeInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(48810)
        // Fills noticeInfo from the intent, so it has to run before any code that reads
        // noticeInfo.
        ARouter.getInstance().inject(this)
        this.overridePendingTransition(R.anim.live_enter_activity_anim, R.anim.live_activity_hold)
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(48810)
    }

    override fun getLayoutId(): Int {
        return R.layout.live_activity_publish_notice
    }

    override fun initData() {
        AppMethodBeat.i(48811)
        super.initData()
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.tvClearNoticeTitle))

        // 取消按钮点击事件
        findViewById<TextView>(R.id.tvCancelNotice).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(48799)
                // This calls the overridden finish(), so Cancel shows the unsaved-changes dialog
                // when the fields differ from noticeInfo.
                finish()
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(48799)
            }
        })
        // 清空标题点击事件
        findViewById<TextView>(R.id.tvClearNoticeTitle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(48800)
                findViewById<AppCompatEditText>(R.id.etNoticeTitle).setText("")
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(48800)
            }
        })
        // With a null noticeInfo, null is passed here and the field starts empty.
        findViewById<AppCompatEditText>(R.id.etNoticeTitle).setText(noticeInfo?.title)
        // Moves the cursor to the end of the prefilled title.
        findViewById<AppCompatEditText>(R.id.etNoticeTitle)
            .setSelection(findViewById<AppCompatEditText>(R.id.etNoticeTitle).text.toString().length)
        findViewById<AppCompatEditText>(R.id.etNoticeContent).setText(noticeInfo?.notice)

        // 标题输入框文本变化监听
        RxTextView.textChanges(findViewById<AppCompatEditText>(R.id.etNoticeTitle))
            .subscribe(object : SimpleObserver<CharSequence>() {
                public override fun onNext(charSequence: CharSequence) {
                    AppMethodBeat.i(48801)
                    super.onNext(charSequence)
                    // The clear icon is shown only while the title has text.
                    findViewById<TextView>(R.id.tvClearNoticeTitle).visibility =
                        if (charSequence.isNotEmpty()) View.VISIBLE else View.GONE

                    // For example, pasting 20 characters keeps the first 15. The setText call
                    // emits again with length 15, which passes this check, so it does not loop.
                    // The selection is reset because setText moves the cursor.
                    if (charSequence.length > maxTitleLength) {
                        SnackBarUtil.showMessage("公告标题最多输入15字")
                        findViewById<AppCompatEditText>(R.id.etNoticeTitle).setText(
                            charSequence.toString().substring(0, maxTitleLength)
                        )
                        findViewById<AppCompatEditText>(R.id.etNoticeTitle)
                            .setSelection(findViewById<AppCompatEditText>(R.id.etNoticeTitle).length())
                    }
                    AppMethodBeat.o(48801)
                }
            })

        // 内容输入框文本变化监听
        RxTextView.textChanges(findViewById<AppCompatEditText>(R.id.etNoticeContent))
            .subscribe(object : SimpleObserver<CharSequence>() {
                public override fun onNext(charSequence: CharSequence) {
                    AppMethodBeat.i(48803)
                    super.onNext(charSequence)
                    // Same trimming as the title: for example, 520 pasted characters become the
                    // first 500, and the cursor moves to the end.
                    if (charSequence.length > maxContentLength) {
                        SnackBarUtil.showMessage("公告内容最多输入500字")
                        findViewById<AppCompatEditText>(R.id.etNoticeContent).setText(
                            charSequence.toString().substring(0, maxContentLength)
                        )
                        findViewById<AppCompatEditText>(R.id.etNoticeContent)
                            .setSelection(findViewById<AppCompatEditText>(R.id.etNoticeContent).length())
                    }
                    AppMethodBeat.o(48803)
                }
            })

        // 发布按钮点击事件
        findViewById<TextView>(R.id.tvNoticePublish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(48805)
                sendNotice()
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(48805)
            }
        })
        // Only visibility changes are used: getHeight reports 0 and refreshHeight ignores updates.
        KeyboardUtil.registerKeyboardListenerWithCallback(this, object : IPanelStatusListener {
            public override fun getHeight(): Int {
                return 0
            }

            public override fun onKeyboardShowing(isShowing: Boolean) {
                AppMethodBeat.i(48806)
                // Only the content field is resized, and only while it holds focus.
                if (findViewById<AppCompatEditText>(R.id.etNoticeContent).isFocused) {
                    val layoutParams =
                        findViewById<AppCompatEditText>(R.id.etNoticeContent).layoutParams
                    // For example, a 2000px screen, an 800px keyboard and 220dp = 660px at density
                    // 3 give 540px while the keyboard shows and 1340px after it hides.
                    val targetHeight = if (isShowing) {
                        LuxScreenUtil.getScreenHeight() - KeyboardUtil.getKeyboardHeight(this@PublishNoticeActivity) - LuxScreenUtil.dp2px(
                            220f
                        )
                    } else {
                        LuxScreenUtil.getScreenHeight() - LuxScreenUtil.dp2px(220f)
                    }
                    layoutParams.height = targetHeight
                    findViewById<AppCompatEditText>(R.id.etNoticeContent).layoutParams = layoutParams
                }
                AppMethodBeat.o(48806)
            }

            public override fun refreshHeight(height: Int) {}
        }, null)
        AppMethodBeat.o(48811)
    }

    /**
     * 发布/编辑公告
     */
    private fun sendNotice() {
        AppMethodBeat.i(48812)
        val noticeTitle = findViewById<AppCompatEditText>(R.id.etNoticeTitle).text.toString()
        val noticeContent = findViewById<AppCompatEditText>(R.id.etNoticeContent).text.toString()
        // Only an empty title with non-empty content is blocked. Both fields empty, or a title
        // with no content, are still sent.
        if (TextUtils.isEmpty(noticeTitle) && !TextUtils.isEmpty(noticeContent)) {
            LuxToast.showIconToast("请输入标题后重试")
            AppMethodBeat.o(48812)
            return
        }
        addDisposable(
            LiveApi.publishLiveNotice(noticeTitle, noticeContent)
                .subscribeWith(object : ApiSubscriber<Any?>() {
                    // Only the success path is handled here. It tells listeners the notice
                    // changed, then closes through exitWithAnimation, which skips the
                    // unsaved-changes dialog.
                    override fun onData(data: Any?) {
                        AppMethodBeat.i(48798)
                        super.onData(data)
                        // 通知公告已更新
                        LiveHelper.postEvent(LiveEvent.NoticeUpdateEvent)
                        exitWithAnimation()
                        AppMethodBeat.o(48798)
                    }
                })
        )
        AppMethodBeat.o(48812)
    }

    /**
     * 双重确认弹窗：点击取消返回
     */
    override fun finish() {
        AppMethodBeat.i(48813)
        showRemind()
        AppMethodBeat.o(48813)
    }

    private fun showRemind() {
        AppMethodBeat.i(48814)
        // The negative "取消" button discards the edits and exits. The positive "确定" button only
        // dismisses the dialog, so the user stays on the screen with the edits kept.
        if (hasUnsavedChanges()) {
            LuxAlertDialog.Builder(this)
                .setMessage("编辑的内容尚未保存，是否要继续编辑？")
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    public override fun onClick(dialog: DialogInterface, which: Int) {
                        AppMethodBeat.i(48807)
                        exitWithAnimation()
                        AutoTrackerHelper.trackDialogClick(dialog, which)
                        AppMethodBeat.o(48807)
                    }
                })
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    public override fun onClick(dialog: DialogInterface, which: Int) {
                        AppMethodBeat.i(48808)
                        dialog.dismiss()
                        AutoTrackerHelper.trackDialogClick(dialog, which)
                        AppMethodBeat.o(48808)
                    }
                })
                .show()
        } else {
            exitWithAnimation()
        }
        AppMethodBeat.o(48814)
    }

    private fun exitWithAnimation() {
        AppMethodBeat.i(48815)
        // Calls the framework finish directly, so it does not re-enter the overridden finish() and
        // the dialog.
        super.finish()
        // The exit transition is set after finishing so it applies to this close.
        this.overridePendingTransition(R.anim.live_activity_hold, R.anim.live_exit_activity_anim)
        AppMethodBeat.o(48815)
    }

    private fun hasUnsavedChanges(): Boolean {
        AppMethodBeat.i(48816)
        // Compares the current fields with noticeInfo. When noticeInfo is null, null != "" is
        // true, so even untouched empty fields count as changed and closing shows the dialog.
        val hasChanges =
            noticeInfo?.title != findViewById<AppCompatEditText>(R.id.etNoticeTitle).text.toString() ||
                    noticeInfo?.notice != findViewById<AppCompatEditText>(R.id.etNoticeContent).text.toString()
        AppMethodBeat.o(48816)
        return hasChanges
    }

    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
