/*
 * Shows a bottom-popup card for one live-room user, identified by the uid passed into newInstance,
 * and lets the viewer report, manage, follow or set that user as room manager. initView reads the
 * arguments, wires click listeners and LiveData observers on an activity-scoped
 * StreamUserInfoViewModel, then asks it to fetch the profile. Each reply arrives through the
 * observers, which refill the views or open the manage menu. The LivePeopleInfo last held by the
 * view model is the shared state: clicks read it, and the state observers write follow and manager
 * flags back into it before relabelling buttons. Most methods bracket their body with
 * AppMethodBeat.i and AppMethodBeat.o calls on a matching number, including before each early
 * return.
 */
package com.ixrovio.streaming.room.container.dialogcontainer.card

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.helper.common.utils.HelperIconUtils
import com.ixrovio.network.ApiConfig
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.ScreenFansMaterialProvider
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.data.bean.LiveManageInfo
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.view.BaseDialogFragment
import com.mivomex.common.view.BottomMenuDialog
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ResourceUtils
import com.velvatra.util.base.ScreenUtil

import kotlinx.android.synthetic.main.screen_dialog_user_info.*

import java.text.DecimalFormat

/**
 *    desc   : 用户信息卡弹窗
 */
class UserInfoCardDialog : BaseDialogFragment() {

    companion object {
        init {
            AppMethodBeat.i(22441)
            AppMethodBeat.o(22441)
        }

        /**
         * Builds the dialog with the target uid stored under the "uid" key, which loadArguments
         * reads back during initView.
         */
        fun newInstance(uid: String): UserInfoCardDialog {
            AppMethodBeat.i(24766)
            val args = Bundle().apply {
                putString("uid", uid)
            }

            val fragment = UserInfoCardDialog().apply {
                arguments = args
            }
            AppMethodBeat.o(24766)
            return fragment
        }
    }

    /**
     * Obtained from the host activity in initView, so its scope is the activity rather than this
     * dialog; being lateinit, any use before initView assigns it throws.
     */
    private lateinit var mLiveViewModel: StreamUserInfoViewModel

    /**
     * Taken from HelperRepository's liveRoomId, not from the arguments; the manage menu opens only
     * when it is non-null and passes it as the operator id.
     */
    private var selfUserId: String? = null
    /**
     * Not set by loadArguments; it gets a value only when bindUserInfo receives the first profile.
     */
    private var targetUserId: String? = null
    /**
     * Starts as the argument uid, then is replaced by the uid of the loaded profile.
     */
    private var targetUid: String? = null

    /**
     * Both fields are set only when an arguments Bundle exists; without one, targetUid stays null
     * and the first fetch passes an empty string.
     */
    private fun loadArguments() {
        AppMethodBeat.i(22426)
        arguments?.apply {
            selfUserId = HelperRepository.getInstance().liveRoomId
            targetUid = getString("uid")
        }
        AppMethodBeat.o(22426)
    }

    // Larger avatar and spacing on long screens
    private fun isLongScreen(): Boolean {
        // Masks screenLayout down to its long-ness bits and compares them with LONG_YES, so both
        // LONG_NO and LONG_UNDEFINED give false.
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_LONG_MASK) ==
                Configuration.SCREENLAYOUT_LONG_YES
    }

    /**
     * Only on long screens: enlarges the avatar to 60dp square and sets wider margins on the
     * avatar, level row and signature; other screens keep the layout's own values.
     */
    private fun adjustLayoutMargins() {
        AppMethodBeat.i(22427)
        if (isLongScreen()) {
            ivAvatar.layoutParams.apply {
                this as ViewGroup.MarginLayoutParams
                topMargin = ScreenUtil.dp2px(30f)
                width = ScreenUtil.dp2px(60f)
                height = ScreenUtil.dp2px(60f)
            }
            llLevel.apply {
                layoutParams.apply {
                    (this as ViewGroup.MarginLayoutParams).topMargin = ScreenUtil.dp2px(15f)
                }
            }
            tvSign.apply {
                layoutParams.apply {
                    (this as ViewGroup.MarginLayoutParams).apply {
                        topMargin = ScreenUtil.dp2px(15f)
                        bottomMargin = ScreenUtil.dp2px(18f)
                    }
                }
            }
        }
        AppMethodBeat.o(22427)
    }

    override fun getLayoutResId() = R.layout.screen_dialog_user_info

    override fun getAnimationStyle(): Int {
        return R.style.StreamPopupDialogAnimation
    }

    /**
     * Order matters: arguments are loaded before the fetch so targetUid is set, and observers are
     * registered before the fetch so its reply reaches bindUserInfo.
     */
    override fun initView() {
        AppMethodBeat.i(22428)
        val parent = activity
        if (parent != null) {
            mLiveViewModel = ViewModelProvider(parent).get(StreamUserInfoViewModel::class.java)
        } else {
            dismiss()
        }
        loadArguments()
        bindClickListeners()
        observeViewModel()
        // On this first call targetUserId is still null, so an empty string is passed for it,
        // while targetUid carries the argument uid.
        mLiveViewModel.fetchPeopleInfo(targetUserId ?: "", targetUid ?: "")
        adjustLayoutMargins()
        AppMethodBeat.o(22428)
    }

    private fun observeViewModel() {
        AppMethodBeat.i(22429)
        mLiveViewModel.apply {
            // Each observer uses the fragment as its LifecycleOwner, so updates arrive only while
            // it is at least started and stop once it is destroyed.
            peopleInfo.observe(this@UserInfoCardDialog, Observer { bindUserInfo(it) })
            // manageInfo is requested by the management click; the menu opens only once a profile
            // is loaded and selfUserId is known, otherwise the reply is dropped.
            manageInfo.observe(this@UserInfoCardDialog, Observer {
                val peopleInfo = peopleInfo.value
                if (peopleInfo != null && selfUserId != null) {
                    showManageMenu(selfUserId!!, it, peopleInfo)
                }
            })

            // The Boolean from adminState is written into the cached profile's isFollow and
            // relabels the follow button, so the next tvFollow click branches on the server's
            // answer.
            adminState.observe(this@UserInfoCardDialog, Observer {
                peopleInfo.value?.apply {
                    isFollow = it
                    updateFollowButton(isFollow)
                }
            })

            // managerState likewise writes isAdmin, which decides whether the next tvAdmin click
            // adds or removes a manager.
            managerState.observe(this@UserInfoCardDialog, Observer {
                peopleInfo.value?.apply {
                    isAdmin = it
                    updateAdminButton(isAdmin)
                }
            })
        }
        AppMethodBeat.o(22429)
    }

    /**
     * Every branch needs a loaded profile; clicks made before the first peopleInfo value arrives
     * do nothing.
     */
    private fun handleViewClick(v: View) {
        AppMethodBeat.i(22431)
        val peopleInfo = mLiveViewModel.peopleInfo.value
        if (peopleInfo != null) {
            when (v.id) {
                R.id.llReport -> {
                    // Base report URL from remote config; an empty value skips navigation, but the
                    // dialog is still dismissed.
                    val url =
                        ConfigService.getInstance().getString("xxqReportUrl", "")
                    if (!TextUtils.isEmpty(url)) {
                        // The anchor check picks the LIVE_ANCHOR or LIVE_USER report path, built
                        // from the current liveId and the target uid and appended to the base URL,
                        // which ARouter then opens.
                        val userInfo = if (HelperRepository.getInstance().isAnchor(peopleInfo.userId)) {
                            //主播
                            url +
                                    ApiConfig.H5ReportConfig.LIVE_ANCHOR.getReportUrl(
                                        HelperRepository.getInstance().liveId,
                                        peopleInfo.uid
                                    )
                        } else {
                            //用户
                            url +
                                    ApiConfig.H5ReportConfig.LIVE_USER.getReportUrl(
                                        HelperRepository.getInstance().liveId,
                                        peopleInfo.uid
                                    )
                        }
                        ARouter.getInstance()
                            .build(userInfo)
                            .navigation()
                    }
                    dismiss()
                }
                R.id.llManagement -> {
                    // The operator here is the logged-in user from GeneralPreference, while the
                    // menu opened later passes selfUserId; without a stored userId no request is
                    // sent.
                    val selfUserInfo = GeneralPreference.getInstance().getUserInfo()
                    if (selfUserInfo?.userId != null) {
                        mLiveViewModel.fetchManageInfo(selfUserInfo.userId, peopleInfo.userId ?: "")
                    }
                }
                R.id.tvAdmin -> {
                    // Branches on the cached isAdmin flag; the view model's answer comes back
                    // through managerState.
                    if (peopleInfo.isAdmin) {
                        mLiveViewModel.removeManager(peopleInfo.userId ?: "")
                    } else {
                        mLiveViewModel.addManager(peopleInfo.userId ?: "")
                    }
                }
                R.id.tvFollow -> {
                    // Unfollowing asks for confirmation first: only the positive button calls
                    // removeAdmin, and both buttons are reported to the click tracker. Following
                    // calls addAdmin without confirmation; the new state returns via adminState.
                    if (peopleInfo.isFollow) {
                        LuxAlertDialog.Builder(context)
                            .setMessage("确定要取消关注该用户吗?")
                            .setPositiveButton("确定") { dialog: DialogInterface?, which: Int ->
                                mLiveViewModel.removeAdmin(peopleInfo.userId ?: "")
                                AutoTrackerHelper.trackDialogClick(dialog, which)
                            }.setNegativeButton("再想想") { dialog: DialogInterface?, which: Int ->
                                AutoTrackerHelper.trackDialogClick(dialog, which)
                            }
                            .show()
                    } else {
                        mLiveViewModel.addAdmin(peopleInfo.userId ?: "")
                    }

                }
            }
        }

        AppMethodBeat.o(22431)
    }

    /**
     * Applies the icon font to the report and management icons, then gives all four clickable
     * views the same handler followed by a tracking call.
     */
    private fun bindClickListeners() {
        AppMethodBeat.i(22432)
        HelperIconUtils.applyIconFont(ifReport)
        HelperIconUtils.applyIconFont(ifManagement)

        llReport.setOnClickListener { view ->
            AppMethodBeat.i(23997)
            handleViewClick(view)
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(23997)
        }

        llManagement.setOnClickListener { view ->
            AppMethodBeat.i(23894)
            handleViewClick(view)
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(23894)
        }

        tvAdmin.setOnClickListener { view ->
            AppMethodBeat.i(23694)
            handleViewClick(view)
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(23694)
        }

        tvFollow.setOnClickListener { view ->
            AppMethodBeat.i(22633)
            handleViewClick(view)
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(22633)
        }

        AppMethodBeat.o(22432)
    }

    /**
     * Counts of 10000 and over are shown in units of ten thousand with one decimal and a "W"
     * suffix, e.g. 12345 → 1.2345 → "1.2W"; 9999 stays "9999" and null shows "0".
     */
    private fun formatCount(count: Long?): String {
        AppMethodBeat.i(22433)
        if (count == null) {
            AppMethodBeat.o(22433)
            return "0"
        }
        return if (count >= 10000) {
            val stringBuilder = DecimalFormat("#.0").format(count.toDouble() / 10000) + "W"
            AppMethodBeat.o(22433)
            stringBuilder;
        } else {
            val stringBuilder = count.toString()
            AppMethodBeat.o(22433)
            stringBuilder
        }
    }

    /**
     * Besides filling the views, records the loaded profile's userId and uid in targetUserId and
     * targetUid.
     */
    private fun bindUserInfo(peopleInfo: LivePeopleInfo) {
        AppMethodBeat.i(22434)
        targetUserId = peopleInfo.userId
        targetUid = peopleInfo.uid
        ivPrivilege.loadUrl(peopleInfo.profileFrame)
        ivAvatar.setCircleType(1).loadUrl(peopleInfo.avatar)
        tvNickName.text = peopleInfo.username
        // Gender 0 picks the female icon; every other value shows the male icon.
        ivGender.setImageResource(
            if (peopleInfo.gender == 0) {
                R.drawable.ic_female
            } else {
                R.drawable.ic_male
            }
        )

        tvId.text = getString(R.string.screen_universe_no_text, peopleInfo.universeNo)
        tvFans.text = getString(R.string.screen_fan_count_text, formatCount(peopleInfo.fanCount))
        bindUserLevelIcons(peopleInfo)

        // A null or empty signature shows a fixed placeholder text instead.
        peopleInfo.signature.apply {
            tvSign.text = if (TextUtils.isEmpty(this)) {
                "这个人很懒，什么都没有留下～"
            } else {
                this
            }
        }

        updateAdminButton(peopleInfo.isAdmin)
        // 关注状态
        updateFollowButton(peopleInfo.isFollow)
        bindFansMember(peopleInfo)
        AppMethodBeat.o(22434)
    }

    /**
     * For the room's anchor it uses the anchor level icon and anchor medal, for anyone else the
     * user level icon and user medal. Each image, and the certification label, is hidden when its
     * URL is null or empty and loaded otherwise.
     */
    private fun bindUserLevelIcons(peopleInfo: LivePeopleInfo) {

        AppMethodBeat.i(22435)
        val levelIcon: String?
        val anchorMedal: String?
        if (HelperRepository.getInstance().isAnchor(peopleInfo.userId)) {
            levelIcon = peopleInfo.anchorLevelIcon
            anchorMedal = peopleInfo.anchorMedal

        } else {
            levelIcon = peopleInfo.levelIcon
            anchorMedal = peopleInfo.userMedal
        }

        //等级
        if (TextUtils.isEmpty(levelIcon)) {
            ivVIPLevel.visibility = View.GONE
        } else {
            ivVIPLevel.visibility = View.VISIBLE
            ivVIPLevel.loadUrl(levelIcon)
        }

        //佩戴的模样
        if (TextUtils.isEmpty(anchorMedal)) {
            ivUserImg.visibility = View.GONE
        } else {
            ivUserImg.visibility = View.VISIBLE
            ivUserImg.loadUrl(anchorMedal)
        }

        val official = peopleInfo.certificationLabel
        if (TextUtils.isEmpty(official)) {
            ivOfficial.visibility = View.GONE
        } else {
            ivOfficial.visibility = View.VISIBLE
            ivOfficial.loadUrl(official)

        }
        AppMethodBeat.o(22435)
    }

    private fun updateAdminButton(isAdmin: Boolean) {
        AppMethodBeat.i(22436)
        tvAdmin.text = if (isAdmin) "取消房管" else "设为房管"
        AppMethodBeat.o(22436)
    }

    private fun updateFollowButton(isFollow: Boolean) {
        AppMethodBeat.i(22437)
        tvFollow.text =
            if (isFollow) {
                "已关注"
            } else {
                "+关注"
            }
        tvFollow.setTextColor(Color.parseColor(if (isFollow) "#999999" else "#4A90E2"))
        AppMethodBeat.o(22437)
    }

    /**
     * The fan-club view is shown whenever the label list is non-empty, but it is filled only when
     * the list holds a type 3 label with a non-null param.
     */
    private fun bindFansMember(peopleInfo: LivePeopleInfo) {
        AppMethodBeat.i(22438)
        if (peopleInfo.labelList.isNullOrEmpty()) {
            fsUserInfo.visibility = View.GONE
        } else {
            fsUserInfo.visibility = View.VISIBLE
            val labelItem = findMedalLabel(peopleInfo.labelList)
            if (labelItem != null && labelItem.param != null) {
                val commonBean = labelItem.param
                // The badge URL comes from the medal code with a size argument of 16, next to the
                // 16px image size set below.
                val badgeUrl = ScreenFansMaterialProvider.getMedalLabel(commonBean.medalCode, 16)
                fsUserInfo.setFansMemberInfo(
                    badgeUrl,
                    commonBean.fansClubName,
                    commonBean.fansLevel
                )

                fsUserInfo.setNamePadding(
                    resources.getDimension(R.dimen.qb_px_18),
                    resources.getDimension(R.dimen.qb_px_4)
                )
                fsUserInfo.setImgWh(resources.getDimension(R.dimen.qb_px_16).toInt())

                fsUserInfo.setShowTextSize(12F)
            }
        }
        AppMethodBeat.o(22438)
    }

    /**
     * Returns the first label whose type is 3, or null when the list is empty or none matches;
     * with several type 3 labels, list order decides.
     */
    private fun findMedalLabel(list: List<UserLabel>): UserLabel? {
        AppMethodBeat.i(22439)
        list.forEach {
            when (it.type) {
                3 -> {
                    AppMethodBeat.o(22439)
                    return it
                }
            }
        }
        AppMethodBeat.o(22439)
        return null
    }

    /**
     * Builds four mute entries and one kick entry. Durations are in minutes and match the item
     * texts: 10, 60, 1440, and -1 for permanent.
     */
    private fun showManageMenu(operatorId: String, manageInfo: LiveManageInfo, targetPeopleInfo: LivePeopleInfo) {
        AppMethodBeat.i(22440)
        val bottomBuilder = BottomMenuDialog.BottomMenuBuilder()
        val muteTexts =
            arrayOf("禁言10分钟", "禁言1小时", "禁言24小时", "永久禁言")
        // When the user is already muted, only the entry whose duration equals muteDuration
        // becomes an accent-coloured cancel item that calls unmuteMember with that duration. The
        // other three are added with false and no handler, so a muteDuration outside 10, 60, 1440
        // and -1 leaves all four without one.
        if (manageInfo.isMute) {
            if (10 == manageInfo.muteDuration) {
                bottomBuilder.addItem(
                    "取消" + muteTexts[0],
                    ResourceUtils.getColor(R.color.xxqui_colorAccent)
                ) { view ->
                    AppMethodBeat.i(25676)
                    mLiveViewModel.unmuteMember(operatorId, targetPeopleInfo.userId ?: "", 10)
                    AutoTrackerHelper.trackViewOnClick(view)
                    AppMethodBeat.o(25676)
                }
            } else {
                bottomBuilder.addItem(muteTexts[0], false, null)
            }

            if (60 == manageInfo.muteDuration) {
                bottomBuilder.addItem("取消" + muteTexts[1], ResourceUtils.getColor(R.color.xxqui_colorAccent)) { view ->
                    AppMethodBeat.i(22380)
                    mLiveViewModel.unmuteMember(operatorId, targetPeopleInfo.userId ?: "", 60)
                    AutoTrackerHelper.trackViewOnClick(view)
                    AppMethodBeat.o(22380)
                }
            } else {
                bottomBuilder.addItem(muteTexts[1], false, null)
            }

            if (1440 == manageInfo.muteDuration) {
                bottomBuilder.addItem("取消" + muteTexts[2], ResourceUtils.getColor(R.color.xxqui_colorAccent)) { view ->
                    AppMethodBeat.i(25438)
                    mLiveViewModel.unmuteMember(operatorId, targetPeopleInfo.userId ?: "", 1440)
                    AutoTrackerHelper.trackViewOnClick(view)
                    AppMethodBeat.o(25438)
                }
            } else {
                bottomBuilder.addItem(muteTexts[2], false, null)
            }

            if (-1 == manageInfo.muteDuration) {
                bottomBuilder.addItem("取消" + muteTexts[3], ResourceUtils.getColor(R.color.xxqui_colorAccent)) { view ->
                    AppMethodBeat.i(25357)
                    mLiveViewModel.unmuteMember(operatorId, targetPeopleInfo.userId ?: "", -1)
                    AutoTrackerHelper.trackViewOnClick(view)
                    AppMethodBeat.o(25357)
                }
            } else {
                bottomBuilder.addItem(muteTexts[3], false, null)
            }


        } else {
            // When not muted, each of the four entries calls muteMember with its own duration.
            bottomBuilder.addItem(muteTexts[0]) { view ->
                AppMethodBeat.i(25014)
                mLiveViewModel.muteMember(operatorId, targetPeopleInfo.userId ?: "", 10)

                AutoTrackerHelper.trackViewOnClick(view)
                AppMethodBeat.o(25014)
            }

            bottomBuilder.addItem(muteTexts[1]) { view ->
                AppMethodBeat.i(24675)
                mLiveViewModel.muteMember(operatorId, targetPeopleInfo.userId ?: "", 60)

                AutoTrackerHelper.trackViewOnClick(view)
                AppMethodBeat.o(24675)
            }

            bottomBuilder.addItem(muteTexts[2]) { view ->
                AppMethodBeat.i(22954)
                mLiveViewModel.muteMember(operatorId, targetPeopleInfo.userId ?: "", 1440)

                AutoTrackerHelper.trackViewOnClick(view)
                AppMethodBeat.o(22954)
            }

            bottomBuilder.addItem(muteTexts[3]) { view ->
                AppMethodBeat.i(24823)
                mLiveViewModel.muteMember(operatorId, targetPeopleInfo.userId ?: "", -1)

                AutoTrackerHelper.trackViewOnClick(view)
                AppMethodBeat.o(24823)
            }
        }
        val kickOutTexts =
            arrayOf("踢出房间24小时", "取消踢出房间")
        // isKick chooses between cancelKickOut and kickOutMember, both called with 24 * 60 = 1440
        // minutes and the whole profile rather than only its userId.
        if (manageInfo.isKick) {
            bottomBuilder.addItem(kickOutTexts[1]) { view ->
                AppMethodBeat.i(22745)
                mLiveViewModel.cancelKickOut(operatorId, targetPeopleInfo, 24 * 60)

                AutoTrackerHelper.trackViewOnClick(view)
                AppMethodBeat.o(22745)
            }
        } else {
            bottomBuilder.addItem(kickOutTexts[0]) { view ->
                AppMethodBeat.i(25216)
                mLiveViewModel.kickOutMember(operatorId, targetPeopleInfo, 24 * 60)

                AutoTrackerHelper.trackViewOnClick(view)
                AppMethodBeat.o(25216)
            }
        }

        // Shown through childFragmentManager, so the menu is a child of this dialog and is
        // destroyed with it.
        bottomBuilder.build().show(childFragmentManager)
        AppMethodBeat.o(22440)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(22450)
        super.onDestroyView()
        AppMethodBeat.o(22450)
    }
}
