/*
 * Shows and edits the chat settings for one peer. ARouter fills accId and uid, and initData sets
 * up the toolbar and gets ChatMsgSetViewModel. Observers then bind its LiveData to the header, the
 * two toggle switches and the defriend row before loadChatSetInfo(uid) asks for the data. A touch
 * on each switch is caught on ACTION_DOWN and turned into a view-model call with accId or uid, and
 * the listener's return value decides whether the Switch also flips itself. Defriending needs a
 * confirmation action sheet, and the header and report rows open other pages for uid.
 */
package com.ixrovio.im.session

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.ChatSetInfo
import com.ixrovio.im.session.viewmodel.ChatMsgSetViewModel
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.ixrovio.network.ApiConfig
import com.mivomex.common.base.UniverseBaseActivity
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.view.SuperTextView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.widget.LuxAvatarView
import com.velvatra.lux.widget.dialog.LuxActionSheet
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.autopoint.AutoTrackerHelper

@Route(path = "/p2p/messageSetting")
class ChatSettingActivity : UniverseBaseActivity() {

    /**
     * Filled from the route extra "accId"; it stays "" if the caller passes none, and it is the id
     * sent with the stick-top, no-disturb and add-blacklist calls.
     */
    @JvmField
    @Autowired(name = "accId")
    var accId = ""

    /**
     * Filled from the route extra "uid"; it is nullable, so the blacklist calls pass
     * uid.orEmpty(), while loadChatSetInfo and the routes take it as it is.
     */
    @JvmField
    @Autowired(name = "uid")
    var uid: String? = ""

    /**
     * Set in initData; the observers and every touch listener use it, so nothing that reads it may
     * run before initData.
     */
    private lateinit var msgP2PSetViewModel: ChatMsgSetViewModel
    /**
     * Keeps the sheet returned by show so that its own item listener can dismiss it.
     */
    private var actionSheet: LuxActionSheet? = null

    override fun getLayoutId() = R.layout.im_p2p_message_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each AppMethodBeat.i call in this file is paired with an AppMethodBeat.o call carrying
        // the same number.
        AppMethodBeat.i(16221)
        // Injection runs before super.onCreate, so accId and uid already hold the route extras for
        // anything the base class does during creation.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(16221)
    }

    override fun initData() {
        AppMethodBeat.i(16223)
        super.initData()
        // Adds toolbar item 1, which closes the screen through onBackPressed, and sets the title.
        findViewById<XxqLuxToolbar>(R.id.p2pToolbar)
            .addItem(ToolbarItem(
                1,
                R.string.llux_xe6af
            ).setOnClickListener(View.OnClickListener {
                AppMethodBeat.i(16197)
                onBackPressed()
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(16197)
            }))
            .setTitleText("聊天设置")

        // The view model comes first, because observeViewModel and the click listeners both call
        // it.
        msgP2PSetViewModel = ViewModelProvider(this).get(ChatMsgSetViewModel::class.java)
        observeViewModel()
        setClickListeners()
        AppMethodBeat.o(16223)
    }

    private fun observeViewModel() {
        AppMethodBeat.i(16225)
        msgP2PSetViewModel.apply {
            // Nothing is shown until data arrives: the header and the report row become visible
            // only here, and a null value leaves the screen as it was.
            chatSetInfo.observe(this@ChatSettingActivity) {
                AppMethodBeat.i(16192)
                it?.let { vo ->
                    findViewById<ConstraintLayout>(R.id.layoutHeader).visibility = View.VISIBLE
                    // The user block is optional; when it is null the header is shown but not
                    // filled.
                    vo.user?.let { user -> bindUserHeader(user) }
                    bindToggles(vo.firstSetList)
                    bindDefriendState(vo.secondSetList)
                    findViewById<SuperTextView>(R.id.spReport).visibility = View.VISIBLE
                }
                AppMethodBeat.o(16192)
            }
            // noDisturbState sets the checked state of swTopMsg, and a null value throws because
            // of !!.
            noDisturbState.observe(this@ChatSettingActivity) {
                AppMethodBeat.i(16194)
                findViewById<Switch>(R.id.swTopMsg).isChecked = it!!
                AppMethodBeat.o(16194)
            }
            // topState sets the checked state of swNotDisturb, and a null value also throws.
            topState.observe(this@ChatSettingActivity) {
                AppMethodBeat.i(16196)
                findViewById<Switch>(R.id.swNotDisturb).isChecked = it!!
                AppMethodBeat.o(16196)
            }
            // The request is sent only after all three observers are registered.
            loadChatSetInfo(uid)
        }
        AppMethodBeat.o(16225)
    }

    private fun bindUserHeader(vo: ChatSetInfo.ImUserVO) {
        AppMethodBeat.i(16227)
        findViewById<LuxAvatarView>(R.id.ivAvatar)
            .loadAvatar(vo.avatar)
        findViewById<TextView>(R.id.tvName)
            .text = vo.nickname
        // The level icon is hidden when levelIcon is null or empty, but loadUrl is still called
        // with that value.
        findViewById<YppImageView>(R.id.ivLevel).visibility = if (vo.levelIcon.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<YppImageView>(R.id.ivLevel).loadUrl(vo.levelIcon)
        AppMethodBeat.o(16227)
    }

    /**
     * An empty or null list hides both toggle rows. A non-empty list shows them, but the switches
     * are set only when it has at least two items: item 0 sets swNotDisturb and item 1 sets
     * swTopMsg, and status 1 means checked. For example, a one-item list shows the rows and leaves
     * both switches unchanged.
     */
    private fun bindToggles(list: List<ChatSetInfo.SetItemVO>?) {
        AppMethodBeat.i(16228)
        if (!list.isNullOrEmpty()) {
            registerEventBus(true)
            if (list.size >= 2) {
                findViewById<Switch>(R.id.swNotDisturb).isChecked = list[0].status == 1
                findViewById<Switch>(R.id.swTopMsg).isChecked = list[1].status == 1
            }
        } else registerEventBus(false)
        AppMethodBeat.o(16228)
    }

    /**
     * Despite its name, it only shows (true) or hides (false) the no-disturb row, the top-message
     * row and the divider after them.
     */
    private fun registerEventBus(register: Boolean) {
        AppMethodBeat.i(16229)
        findViewById<RelativeLayout>(R.id.rlMsgNotDisturb).visibility = if (register) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.rlMsgTop).visibility = if (register) View.VISIBLE else View.GONE
        findViewById<View>(R.id.vSecondDivider).visibility = if (register) View.VISIBLE else View.GONE
        AppMethodBeat.o(16229)
    }

    /**
     * The defriend row appears only when the list has items, and its switch takes only the first
     * item's status, with 1 meaning checked.
     */
    private fun bindDefriendState(secondSetList: List<ChatSetInfo.SetItemVO>?) {
        AppMethodBeat.i(16231)
        when (secondSetList.isNullOrEmpty()) {
            false -> {
                findViewById<RelativeLayout>(R.id.rlDefriend).visibility = View.VISIBLE
                findViewById<Switch>(R.id.swDefriend).isChecked = secondSetList?.get(0)?.status == 1
            }
            true -> findViewById<RelativeLayout>(R.id.rlDefriend).visibility = View.GONE
        }
        AppMethodBeat.o(16231)
    }

    private fun setClickListeners() {
        AppMethodBeat.i(16233)
        // Returning true from onTouch consumes the touch so the Switch does not toggle itself.
        // When swNotDisturb is checked, the block calls setStickTop(status, accId) and the
        // listener returns false, so the Switch handles the touch. When it is unchecked, it calls
        // setStickTop(enableType, accId) and returns true, so the switch stays off until topState
        // changes it.
        findViewById<Switch>(R.id.swNotDisturb).setOnTouchListener { v, event ->
            AppMethodBeat.i(16204)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    AppMethodBeat.o(16204)
                    // also runs the block with the current checked state, and the ! then turns
                    // that state into the listener's return value.
                    !findViewById<Switch>(R.id.swNotDisturb).isChecked.also { switchState ->
                        if (switchState) msgP2PSetViewModel.setStickTop(msgP2PSetViewModel.status, accId)
                        else msgP2PSetViewModel.setStickTop(msgP2PSetViewModel.enableType, accId)
                    }
                }
                else -> {
                    AppMethodBeat.o(16204)
                    false
                }
            }
        }

        // Works the same way as the swNotDisturb listener, but calls setNoDisturb; noDisturbState
        // is what later updates this switch.
        findViewById<Switch>(R.id.swTopMsg).setOnTouchListener { v, event ->
            AppMethodBeat.i(16207)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    AppMethodBeat.o(16207)
                    !findViewById<Switch>(R.id.swTopMsg).isChecked.also { switchState ->
                        if (switchState) msgP2PSetViewModel.setNoDisturb(msgP2PSetViewModel.status, accId)
                        else msgP2PSetViewModel.setNoDisturb(msgP2PSetViewModel.enableType, accId)
                    }
                }
                else -> {
                    AppMethodBeat.o(16207)
                    false
                }
            }
        }

        // When checked, a press calls unBlackList and returns false, so the Switch turns itself
        // off. When unchecked, the press is consumed and only opens the confirmation sheet; the
        // switch is turned on only if the user confirms there.
        findViewById<Switch>(R.id.swDefriend).setOnTouchListener { v, event ->
            AppMethodBeat.i(16210)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    AppMethodBeat.o(16210)
                    when (findViewById<Switch>(R.id.swDefriend).isChecked) {
                        true -> {
                            msgP2PSetViewModel.unBlackList(uid.orEmpty())
                            false
                        }
                        false -> {
                            showDefriendActionSheet()
                            true
                        }
                    }
                }
                else -> {
                    AppMethodBeat.o(16210)
                    false
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.layoutHeader).setOnClickListener {
            AppMethodBeat.i(16214)
            // Opens the peer's profile page with the raw uid, which may be null.
            ARouter.getInstance().build("/userCenter/personal/detail")
                .withString("uid", uid).navigation()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(16214)
        }
        findViewById<SuperTextView>(R.id.spReport).setOnClickListener {
            AppMethodBeat.i(16215)
            // The route is the configured "xxqReportUrl" prefix joined to the IM report URL for
            // uid; when the config key is missing, the "" default leaves only the second part.
            ARouter.getInstance().build(ConfigService.getInstance().getString("xxqReportUrl", "") +
                    ApiConfig.H5ReportConfig.IM.getReportUrl(uid)).navigation()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(16215)
        }
        AppMethodBeat.o(16233)
    }

    private fun showDefriendActionSheet() {
        AppMethodBeat.i(16235)
        LuxActionSheet.Builder().run {
            // The sheet lists the grey hint text at position 0 and the red "确定" confirm item at
            // position 1.
            setModels(mutableListOf<ActionSheetModel>().also {
                it.add(ActionSheetModel(getString(R.string.im_added_black_hint_text)).also { itmModel ->
                    itmModel.titleColor = ResourceUtil.getColor(R.color.xxqui_9F9F9F)
                })
                it.add(ActionSheetModel("确定").also { itmModel ->
                    itmModel.titleColor = ResourceUtil.getColor(R.color.xxqui_FF2D55)
                })
            })
            setListener(object : ActionSheetListener {
                override fun onItemClick(position: Int) {
                    AppMethodBeat.i(16200)
                    // Any item click closes the sheet, but only position 1 blacklists the peer and
                    // turns the switch on; tapping the hint or cancelling leaves the switch off.
                    actionSheet?.dismiss()
                    if (position == 1) {
                        msgP2PSetViewModel.addBlackList(uid.orEmpty(), accId)
                        findViewById<Switch>(R.id.swDefriend).isChecked = true
                    }
                    AppMethodBeat.o(16200)
                }

                override fun onCancel() {
                    // do nothing
                }
            })
            // The returned sheet is stored before any item can be clicked, which lets the listener
            // above dismiss it.
            actionSheet = show(supportFragmentManager)
        }
        AppMethodBeat.o(16235)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The focus change is passed to AppMethodBeat after the superclass has handled it.
        AppMethodBeat.at(this, hasFocus)
    }
}
