/*
 * Runs the setup screen shown before a screen stream starts. It starts the driver's preview,
 * restores the anchor's last channel and cover from the author info API, loads the quality levels,
 * and lets the user pick cover, title, channel and quality through throttled clicks and web pages.
 * Channel choices come back through EventBus and set gameCategory or playGameCategory together
 * with liveType, which validation, the checks and the start request all read. Pressing start runs
 * validateInputs, then a concatArray of five check Observables that signal by completing or
 * erroring their emitter, often from an API callback or a dialog. When all five complete,
 * onLiveStartSuccess hides the panel and calls startStream, whose result is posted as a
 * ScreenStartEvent and handled in onStmStart.
 */
package com.ixrovio.streaming.room

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixrovio.helper.common.utils.HelperIconUtils
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.previewcontainer.room.CategoryShowDialog
import com.ixrovio.streaming.common.utils.NotificationAccess
import com.ixrovio.streaming.common.utils.RetryWithDelay
import com.ixrovio.streaming.common.utils.ScreenFansMaterialProvider
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.common.utils.data.ScreenPreference
import com.ixrovio.streaming.common.utils.data.ScreenQualityRepository
import com.ixrovio.streaming.common.utils.data.UrlConfig
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.streaming.data.bean.AuthorInfo
import com.ixrovio.streaming.data.bean.CheckAccompany
import com.ixrovio.streaming.data.bean.GameCategories
import com.ixrovio.streaming.data.bean.PlayNaturalInfo
import com.ixrovio.streaming.data.bean.PromoteResponse
import com.ixrovio.streaming.data.bean.ScreenQuality
import com.ixrovio.streaming.data.bean.StimulationBean
import com.ixrovio.streaming.data.bean.StreamRoomInfo
import com.ixrovio.streaming.dialog.PermissionDialog
import com.ixrovio.streaming.dialog.PlayNaturalHintDialog
import com.ixrovio.streaming.dialog.SpeedChoiceDialog
import com.ixrovio.streaming.dialog.UploadLogDialog
import com.ixrovio.streaming.dialog.WarnCommHostDialog
import com.ixrovio.streaming.dialog.ZhimaCertifyDialog
import com.ixrovio.streaming.event.ChoiceGameTypeMsg
import com.ixrovio.streaming.event.CloseWebPlugin
import com.ixrovio.streaming.event.ScreenStartEvent
import com.ixrovio.streaming.room.container.bottomcontainer.push.PushSettingDialog
import com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog.OtherSettingDialog
import com.ixrovio.streaming.view.FloatWindowHelper
import com.ixrovio.streaming.view.ScreenStartAnimView
import com.ixrovio.userinfo.bean.IdentityAuthInfo
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.accountservice.AccountService
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.log.LogUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.screen_fragment_preview.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 屏幕推流预览界面 负责处理推流前的各项配置
 */
class ScreenPreviewFragment : BasePreviewFragment() {

    companion object {
        private const val ENABLE_PREVIEW = true
        /**
         * Request code passed to NotificationAccess.openNotificationSettings when
         * checkPushPermission finds notifications disabled.
         */
        private const val NOTIFICATION_REQUEST_CODE = 1120
        /**
         * Quality id that loadQualities falls back to when the current quality's id is not in the
         * fetched list.
         */
        private const val DEFAULT_ID = 1L

        /**
         * Creates the fragment with an empty arguments Bundle; this class never reads arguments.
         */
        fun newInstance(): ScreenPreviewFragment {
            val args = Bundle()
            val fragment = ScreenPreviewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Shared driver from ScreenRoomDriver.getInstance(), resolved on first use. initView sets it
     * up and creates the preview, and onDestroyView destroys the preview.
     */
    private val driver by lazy { ScreenRoomDriver.getInstance() }

    /**
     * Assigned from the first author info reply only; later replies after a type switch don't
     * replace it. Its coverLiveRiskId is zeroed when a new cover uploads and is sent as riskId
     * when the stream starts.
     */
    private var authorInfo: AuthorInfo? = null
    /**
     * onGameChoice clears gameCategory when it sets this one, and clears this one when it sets
     * gameCategory. validateInputs, checkPromoteDialog and onLiveStartSuccess choose between the
     * two by liveType.
     */
    private var playGameCategory: GameCategories? = null     // 陪玩的游戏频道
    /**
     * Written only by checkAccompany's reply. validateInputs refuses to start liveType 3 while
     * this is false.
     */
    private var hasPlayEditFilled = false                    // 是否填写过陪玩档案
    private var gameCategory: GameCategories? = null         // 游戏频道
    /**
     * initView reads this back per user from ScreenPreference, mapping a stored -1 to 1.
     * onStmStart saves it again after a successful start.
     */
    private var liveType = 1                                 // 主直播类型（1 游戏，3 陪玩）
    private var stimulationList: List<StimulationBean>? = null
    /**
     * Top category that updateStimulation matches entries against. It comes from the author info's
     * lastTopCategory on a normal load, or is set to 77 or 3 by onGameChoice when the type
     * switches.
     */
    private var lastCategoryId = 0
    /**
     * Stays null until loadQualities returns; until then, taps on the quality panel do nothing.
     */
    private var qualityList: ArrayList<ScreenQuality>? = null
    /**
     * Starts as a new default quality. initView then replaces it with the saved quality, and
     * loadQualities may replace it again with a matching fetched level.
     */
    private var quality: ScreenQuality = loadSavedQuality()   // 默认屏幕质量
    /**
     * Holds only the check chain built in handleToScreen. It is disposed before a new chain
     * starts, so a second start press cancels a run still waiting on a dialog or request.
     */
    private var disposable: Disposable? = null               // 检查管理，仅管理检查，不管理接口调用

    override fun getLayoutId(): Int = R.layout.screen_fragment_preview

    /**
     * Stores the cropped image uri as imageUrl; validateInputs refuses to start while imageUrl is
     * empty.
     */
    override fun onCropped(uri: String?) {
        imageUrl = uri
    }

    /**
     * Clears the base class's disposables, then has the driver tear down the preview it created in
     * initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        driver.destroyPreview()
    }

    override fun isEventBusEnabled(): Boolean = true

    /**
     * 主线程调度器
     * @return Scheduler 返回AndroidSchedulers.mainThread()
     */
    private fun requestQiniuToken(): Scheduler {
        // Every throttleFirst in initView takes this scheduler, so the 2-second windows are timed
        // on the main thread.
        return AndroidSchedulers.mainThread()
    }

    private fun loadSavedQuality(): ScreenQuality {
        // Builds a fresh default from ScreenPreference each call. It is used for the field's
        // initial value and when the quality picker returns null.
        return ScreenPreference.getInstance().createDefaultScreenQuality()
    }

    /**
     * 加载屏幕质量设置列表
     * 从网络获取质量列表后，尝试匹配保存的quality id
     * 匹配顺序：先尝试匹配保存的id，再尝试匹配DEFAULT_ID
     */
    private fun loadQualities() {
        val disposable = ScreenApi.fetchScreenQualities().subscribeWith(object : ApiSubscriber<ArrayList<ScreenQuality>>() {
            override fun onData(list: ArrayList<ScreenQuality>) {
                // Example: if the current quality id is 5 and the list holds ids 1 and 2, the
                // first search misses and the DEFAULT_ID search finds id 1, which becomes quality
                // and its label. If neither id is present, quality and the label stay as they
                // were.
                qualityList = list
                var matched: ScreenQuality? =
                    qualityList?.firstOrNull { it?.id == quality.id }
                if (matched == null) {
                    matched = qualityList?.firstOrNull { it?.id == DEFAULT_ID }
                }
                if (matched != null) {
                    quality = matched
                    view?.findViewById<TextView>(R.id.choiceBnt)?.text = quality.label
                }
                // The fetched list is published to ScreenQualityRepository even when no entry
                // matched.
                ScreenQualityRepository.instance.qualities = qualityList
            }
        })
        addDisposable(disposable)
    }

    /**
     * 同步用户信息到HelperRepository
     * 从AccountService获取用户基本信息、主播信息，并请求图标URL
     */
    private fun syncUserInfo() {
        // optString and optInt return defaults instead of throwing for missing keys, so absent
        // account fields are stored as those defaults rather than failing the sync.
        val jsonObject = AccountService.getInstance().getService<JSONObject>(JSONObject::class.java)
        HelperRepository.getInstance().setUserInfo(
            jsonObject.optString("uid"),
            jsonObject.optString("nickname"),
            jsonObject.optInt("gender"),
        )
        HelperRepository.getInstance().setAnchorProfile(
            jsonObject.optString("avatar"),
            jsonObject.optString("username"),
            jsonObject.optString("anchorLevelIcon"),
            jsonObject.optString("universeNo"),
        )
        ScreenFansMaterialProvider.requestIconUrl()
    }

    /**
     * Order matters here: syncUserInfo runs first so the title hint below can read the username
     * from HelperRepository, and the driver receives root before createPreview is called.
     */
    override fun initView() {
        super.initView()
        LogUtil.i("[LiveRoom][Push] preview")
        syncUserInfo()
        driver.setupPreview(root)
        driver.createPreview()

        // 获取保存的直播类型
        val saved = GeneralPreference.getInstance().userInfo

        // With no saved user, liveType stays 1. A stored -1 means no saved type and also becomes
        // 1.
        saved?.userId?.let {
            liveType = ScreenPreference.getInstance().getLiveType(it)
            if (liveType == -1) {
                liveType = 1
            }
        }

        // 获取保存的最新屏幕质量
        quality = ScreenQualityRepository.instance.savedScreenQuality

        view?.findViewById<TextView>(R.id.choiceBnt)?.text = quality.label
        view?.findViewById<AppCompatEditText>(R.id.etLiveTitle)?.hint =
            "快来${HelperRepository.getInstance().userInfo.username}直播间"

        val addIconLabel = view?.findViewById<TextView>(R.id.addIcon)
        addIconLabel?.let(HelperIconUtils::applyIconFont)
        view?.findViewById<TextView>(R.id.choiceBnt)?.text = quality.label

        setEditObserve(view?.findViewById<AppCompatEditText>(R.id.etLiveTitle))

        // Each click stream below uses throttleFirst with a 2-second window: the first tap acts,
        // and further taps within the next 2 seconds are dropped. Every subscription goes through
        // addDisposable.
        view?.findViewById<TextView>(R.id.tvPlayDatum)
            ?.let(RxView::clicks)
            ?.throttleFirst(2, TimeUnit.SECONDS, requestQiniuToken())
            ?.apply {
                addDisposable(subscribe {
                    openPlayEdit()
                })
            }

        // 开始直播
        view?.findViewById<LuxButton>(R.id.btnStartLive)
            ?.let(RxView::clicks)
            ?.throttleFirst(2, TimeUnit.SECONDS, requestQiniuToken())
            ?.apply {
                // Starts validation and the ordered check chain. The throttle keeps a fast double
                // tap from disposing and restarting the chain.
                addDisposable(subscribe {
                    handleToScreen()
                })
            }
        view?.findViewById<LinearLayout>(R.id.llGameType)
            ?.let(RxView::clicks)
            ?.throttleFirst(2, TimeUnit.SECONDS, requestQiniuToken())
            ?.apply {
                addDisposable(subscribe {
                    openGameSelect()
                })
            }

        view?.findViewById<TextView>(R.id.tvSelectType)
            ?.let(RxView::clicks)
            ?.throttleFirst(2, TimeUnit.SECONDS, requestQiniuToken())
            ?.apply {
                addDisposable(subscribe {
                    openGameSelect()
                })
            }

        view?.findViewById<ConstraintLayout>(R.id.previewCardView)
            ?.let(RxView::clicks)
            ?.throttleFirst(2, TimeUnit.SECONDS, requestQiniuToken())
            ?.apply {
                addDisposable(subscribe {
                    selectImage()
                })
            }

        view?.findViewById<RelativeLayout>(R.id.rules)
            ?.let(RxView::clicks)
            ?.throttleFirst(2, TimeUnit.SECONDS, requestQiniuToken())
            ?.apply {
                addDisposable(subscribe {
                    // Opens the cover rules page only when the config holds a non-empty url;
                    // otherwise the tap does nothing.
                    val whiteUrl: String? = ConfigService.getInstance()?.getString("liveCoverStandardUrl", "")
                    if (!TextUtils.isEmpty(whiteUrl)) {
                        ARouter.getInstance().build("/webpage/entry")
                            .withString("url", whiteUrl).navigation()
                    }
                })
            }

        // 推送设置
        view?.findViewById<LinearLayout>(R.id.pushBnt)
            ?.let(RxView::clicks)
            ?.throttleFirst(2, TimeUnit.SECONDS, requestQiniuToken())
            ?.apply {
                addDisposable(subscribe {
                    val dialog = PushSettingDialog.newInstance(false)
                    dialog.show(childFragmentManager)
                })
            }
        // 码率选择面板,选择码率档位
        view?.findViewById<RelativeLayout>(R.id.choicePanel)
            ?.let(RxView::clicks)
            ?.throttleFirst(2, TimeUnit.SECONDS, requestQiniuToken())
            ?.apply {
                addDisposable(subscribe {
                    // The picker opens only after loadQualities has filled qualityList, and it is
                    // told the current quality so it can mark it as selected.
                    qualityList?.let {
                        val dialog = SpeedChoiceDialog().newInstance(it, true)
                        dialog.selectedQuality = quality
                        dialog.onItemClickListener = object : SpeedChoiceDialog.OnItemClickListener {
                            override fun onQualitySelected(data: ScreenQuality?) {
                                // A null selection falls back to a new default quality. Either
                                // way, the result is saved to preference and shown on choiceBnt.
                                quality = data ?: loadSavedQuality()
                                ScreenQualityRepository.instance.saveToPreference(quality)
                                view?.findViewById<TextView>(R.id.choiceBnt)?.text =
                                    quality.label
                            }

                            // A long press in the picker opens the log upload dialog instead of
                            // choosing a level.
                            override fun onLogLongClick() {
                                UploadLogDialog.newInstance()
                                    .show(parentFragmentManager)
                            }
                        }
                        dialog.show(parentFragmentManager)
                    }
                })
            }

        // 其他设置
        view?.findViewById<TextView>(R.id.btnSetting)
            ?.let(RxView::clicks)
            ?.throttleFirst(2, TimeUnit.SECONDS, requestQiniuToken())
            ?.apply {
                addDisposable(subscribe {
                    val dialog = OtherSettingDialog.newInstance()
                    dialog.show(childFragmentManager)
                })
            }

        // The first author info load uses isSwitch false, so the server's last channel and top
        // category are restored.
        loadAuthorInfo(liveType)
        loadQualities()

        // The flag is cleared before the dialog shows, so later openings of the screen skip the
        // tip once the preference is updated.
        if (ScreenPreference.getInstance().isShowTipDialog()) {
            ScreenPreference.getInstance().dismissTipDialog()
            val dialog = WarnCommHostDialog.newInstance()
            dialog.clickListener = object : WarnCommHostDialog.OnBntClickListener {
                override fun onConfirmClick() {
                    // Opening overlay settings needs the activity; if the fragment is detached,
                    // confirming does nothing.
                    FloatWindowHelper.instance
                        .openOverlaySettings(activity ?: return)

                }
            }
            dialog.show(parentFragmentManager)
        }
    }

    /**
     * 更新直播间激励提示信息
     * @param data 激励信息列表
     */
    private fun updateStimulation(data: List<StimulationBean>?) {

        // Example: with lastCategoryId 77 and entries for ids 3 and 0, the search for 77 misses
        // and the id-0 entry is used. If there is no id-0 entry either, nothing matches.
        var stimulation = data?.firstOrNull { it.firstCategoryId == lastCategoryId }
        if (stimulation == null) {
            stimulation = data?.firstOrNull { it.firstCategoryId == 0 }
        }
        // Hidden before matching, so the text stays hidden when no entry matches.
        view?.findViewById<TextView>(R.id.tvStimulation)?.visibility = View.GONE
        stimulation?.apply {
            view?.findViewById<TextView>(R.id.tvStimulation)?.text =
                if (url.isNullOrEmpty()) desc else "$desc >"
            view?.findViewById<TextView>(R.id.tvStimulation)?.setOnClickListener {
                ARouter.getInstance().build("/webpage/entry")
                    .withString("url", url).navigation()
            }
            view?.findViewById<TextView>(R.id.tvStimulation)?.visibility = View.VISIBLE
        }
    }

    /**
     * 打开融合页 选择游戏类型
     */
    private fun openGameSelect() {
        LogUtil.i("[LiveRoom][Push] preview edit openSelect")
        // Falls back to an empty string when ConfigService is unavailable or lacks the key.
        val url: String = ConfigService.getInstance()?.getString("helperGameChoiceUrl", "") ?: ""
        ARouter.getInstance().build("/webpage/entry")
            .withString("url", url)
            .navigation()
    }

    /**
     * 使用 保存的陪玩游戏频道 打开陪玩化妆间 融合页
     * 通过UrlConfig.getPlayEditUrl构建URL
     * 设置弹出层样式（高度379，圆角16）
     */
    private fun openPlayEdit() {
        LogUtil.i("[LiveRoom][Push] preview edit openPlayEdit")
        // 构建URL：使用保存的陪玩游戏频道信息
        val userInfo = GeneralPreference.getInstance().userInfo
        // The url is built from the saved user's uid and the chosen accompany category's id and
        // name. Each of these may be null when no user is saved or no accompany channel is chosen.
        val url = UrlConfig.buildInfoUrl(userInfo?.uid, playGameCategory?.categoryId, playGameCategory?.name)
        ARouter.getInstance().build("/webpage/entry/noback")
            .withString("url", url)
            .withInt("containerHeight", 379)
            .withFloat("borderRadius", 16f)
            .navigation()
    }

    /**
     * 更新游戏频道展示信息
     * 根据游戏分类更新UI显示
     * @param data 游戏频道信息
     */
    private fun updateGameCategory(data: GameCategories?) {
        // Null data leaves the channel UI untouched.
        data ?: return
        // Replaces the "select type" placeholder with the channel row.
        view?.findViewById<TextView>(R.id.tvSelectType)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.llGameType)?.visibility = View.VISIBLE
        // tvPlayDatum 填写档案 按钮显示
        // 根据游戏分类更新UI
        data.type?.let { type ->
            when (type) {
                3 -> {
                    // 游戏频道：显示"游戏频道:"，隐藏陪玩档案按钮
                    view?.findViewById<TextView>(R.id.tvPlayDatum)?.visibility = View.GONE
                    view?.findViewById<TextView>(R.id.channelChoice)?.text = "游戏频道:"
                }

                77 -> {
                    // 陪玩频道：显示"陪玩频道:"，显示陪玩档案按钮
                    view?.findViewById<TextView>(R.id.tvPlayDatum)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.channelChoice)?.text = "陪玩频道:"
                }
            }
        }
        // 显示游戏频道名称
        view?.findViewById<TextView>(R.id.channelName)?.text = data.name
    }

    /**
     * 上传封面图文件成功回调
     * 清理风险ID，更新UI显示上传成功的图片
     * @param url 上传成功后的图片URL
     */
    override fun onUploadSuccess(url: String) {

        // Zeroing the risk id means a newly uploaded cover is started with riskId 0, while a cover
        // restored through showCover keeps the server's id. Nothing happens here if author info
        // has not arrived yet.
        authorInfo?.coverLiveRiskId = 0L
        showCover(url)
    }

    /**
     * Shows url as the cover, without touching the risk id.
     */
    private fun showCover(url: String) {
        // 清理 logo，更换 cover
        view?.findViewById<TextView>(R.id.addIcon)?.visibility = View.GONE
        // 清理 禁止图标
        view?.findViewById<TextView>(R.id.tvRenewCoverNo)?.visibility = View.GONE
        // 显示修改按钮
        view?.findViewById<TextView>(R.id.tvRenewCover)?.visibility = View.VISIBLE
        // Loads the cover with an 8dp corner radius converted to pixels.
        view?.findViewById<YppImageView>(R.id.ivLiveCover)?.setRadius(LuxScreenUtil.dp2px(8f))?.loadUrl(url)
    }

    /**
     * 接收游戏类型选择消息（EventBus）
     * 更新游戏频道或陪玩频道信息
     * 如果直播类型未切换，自动切换到对应类型（1 游戏或 3 陪玩）
     * @param data 游戏类型选择消息，包含游戏分类和子分类信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameChoice(data: ChoiceGameTypeMsg) {
        LogUtil.i("[LiveRoom][Push] preview edit openEditBack ${data.gameSubType}")
        // Subtypes other than 77 and 3 are ignored and change nothing.
        when (data.gameSubType) {
            // 陪玩频道
            77 -> {
                // Clears the game choice so that validation, promotion and start read only the
                // accompany channel.
                gameCategory = null
                playGameCategory = GameCategories().also {
                    it.categoryId = data.gameType ?: 0
                    it.name = data.gameName ?: ""
                    it.type = data.gameSubType ?: 3
                }
                updateGameCategory(playGameCategory)
                // Author info is reloaded only on a real type change. isSwitch true keeps
                // lastCategoryId at 77 for the stimulation lookup instead of the server's last
                // channel.
                if (liveType != 3) {
                    liveType = 3
                    lastCategoryId = 77
                    loadAuthorInfo(liveType, true)
                }
                // Refreshes whether the profile is filled for this category; validateInputs
                // depends on hasPlayEditFilled.
                checkAccompany(data.gameType ?: 0)
                // liveType is 3 here, so the exam status is fetched. With a null emitter, the only
                // visible effect is the hint dialog when the anchor has not passed.
                checkPlayNatural(null)
            }
            // 普通游戏频道
            3 -> {
                // Clears the accompany choice so later steps read only the game channel.
                playGameCategory = null
                gameCategory = GameCategories().also {
                    it.categoryId = data.gameType ?: 0
                    it.name = data.gameName ?: ""
                    it.type = data.gameSubType ?: 3
                }
                updateGameCategory(gameCategory)
                // Only a real switch reloads author info. lastCategoryId 3 then drives the
                // stimulation lookup.
                if (liveType != 1) {
                    liveType = 1
                    lastCategoryId = 3
                    loadAuthorInfo(liveType, true)
                }
            }
        }
    }

    /**
     * 接收Web插件关闭事件（EventBus）
     * 从Web页面返回时，重新检查陪玩档案填写状态
     * @param event Web插件关闭事件（预留参数）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWebCloseEvent(event: CloseWebPlugin) {
        // Re-checks the filled state after a web page closes, because the profile may have been
        // edited there. Uses category 0 when no accompany channel is chosen.
        val aid = playGameCategory?.categoryId ?: 0
        checkAccompany(aid)
    }

    /**
     * 加载作者信息
     * 从服务器获取作者信息、激励信息、上次使用的游戏/陪玩频道等
     * @param liveType 直播类型（1 游戏，3 陪玩）
     * @param isSwitch 是否为类型切换（切换时使用当前lastCategoryId，否则从服务器获取）
     */
    private fun loadAuthorInfo(liveType: Int, isSwitch: Boolean = false) {
        // Failed fetches are retried through RetryWithDelay(3, 2000) before the error reaches
        // ApiSubscriber.
        val disposable = ScreenApi.fetchAuthorInfo(liveType)
            .retryWhen(RetryWithDelay(3, 2000))
            .subscribeWith(object : ApiSubscriber<AuthorInfo>() {
                override fun onData(info: AuthorInfo?) {
                    super.onData(info)
                    // A null body is dropped, leaving the current fields and UI as they were.
                    info?.apply { handleAuthorInfo(this, isSwitch) }
                }
            })
        addDisposable(disposable)
    }

    /**
     * 处理作者信息
     * 更新封面、标题、激励信息、游戏/陪玩频道等UI显示
     * @param info 作者信息对象
     * @param isSwitch 是否为类型切换（切换时使用当前lastCategoryId，否则从服务器获取）
     */
    private fun handleAuthorInfo(info: AuthorInfo, isSwitch: Boolean = false) {

        // Cover and title are filled from the first response only. Reloads after a type switch
        // leave what the user has edited. The saved cover is shown and its coverLiveRiskId is
        // kept.
        if (authorInfo == null) {
            authorInfo = info
            imageUrl = info.coverImg
            imageUrl?.let(::showCover)
            view?.findViewById<AppCompatEditText>(R.id.etLiveTitle)?.setText(info.title ?: "")
        }

        stimulationList = info.anchorStimulation
        // Example: a first load whose lastTopCategory id is 77 sets lastCategoryId to 77. A switch
        // keeps the 77 or 3 that onGameChoice just set. A null lastTopCategory gives 0, which
        // selects the id-0 stimulation fallback.
        lastCategoryId = if (isSwitch) lastCategoryId else info.lastTopCategory?.categoryId ?: 0
        stimulationList?.let {
            updateStimulation(it)
        }
        // On a switch, the channel the user just picked through onGameChoice is kept, so the
        // server's last channel is not restored over it.
        if (!isSwitch) {
            when (info.lastTopCategory?.categoryId) {
                77 -> {
                    val lastCategory = info.category
                    if (lastCategory != null) {
                        // Restores the last accompany channel with type 77 and checks its profile
                        // status. gameCategory is not cleared here.
                        playGameCategory = GameCategories(
                            lastCategory.categoryId,
                            lastCategory.categoryName,
                            77,
                        )
                        updateGameCategory(playGameCategory)
                        checkAccompany(lastCategory.categoryId ?: 0)
                    }
                }

                3 -> {
                    val lastCategory = info.category
                    if (lastCategory != null) {
                        // Restores the last game channel with type 3. This path doesn't call
                        // checkAccompany.
                        gameCategory = GameCategories(
                            lastCategory.categoryId,
                            lastCategory.categoryName,
                            3,
                        )
                        updateGameCategory(gameCategory)
                    }
                }
            }
        }
    }

    /**
     * 检查陪玩化妆间是否填写
     * 请求接口查询陪玩资料填写状态
     * 根据检查结果更新UI显示（已填写/未填写）
     * @param categoryId 游戏分类频道ID
     */
    private fun checkAccompany(categoryId: Int) {

        val disposable = ScreenApi.checkAccompany(categoryId).subscribeWith(object :
            ApiSubscriber<CheckAccompany>() {
            override fun onData(t: CheckAccompany?) {
                // tvPlayDatum is made visible only while an accompany channel is chosen, but its
                // text and hasPlayEditFilled are updated either way. A null reply counts as not
                // filled.
                if (playGameCategory != null) {
                    view?.findViewById<TextView>(R.id.tvPlayDatum)?.visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(R.id.tvPlayDatum)?.text = if (t?.isFill == true) {
                    hasPlayEditFilled = true
                    ResourceUtil.getString(R.string.stm_input_already_play_msg)
                } else {
                    hasPlayEditFilled = false
                    ResourceUtil.getString(R.string.stm_input_play_msg)
                }
            }
        })
        addDisposable(disposable)
    }

    /**
     * 检查陪玩直播间专属考核
     * 只有陪玩频道才需要检查
     * 检查结果：
     * - 若 data 返回 isPass：true - 已通过考核正常开启开播流程，发射onComplete
     * - 若 data 返回 isPass：false - 未通过考核展示弹窗，发射onError
     * @param emitter RxJava发射器，用于通知检查结果
     */
    private fun checkPlayNatural(emitter: ObservableEmitter<Boolean>?) {
        // Game-type starts skip this check: the emitter completes at once and no request is made.
        if (liveType != 3) {
            emitter?.onComplete()
            return
        }
        val disposable = ScreenApi.fetchPlayNaturalInfo()
            .subscribeWith(object : ApiSubscriber<PlayNaturalInfo>() {
                override fun onData(info: PlayNaturalInfo?) {
                    super.onData(info)
                    info?.let {
                        if (it.isPass) {
                            emitter?.onComplete()
                        } else {
                            PlayNaturalHintDialog
                                .newInstance { confirm ->
                                    if (confirm && it.examH5Url.isNotEmpty()) {
                                        ARouter.getInstance().build(it.examH5Url).navigation()
                                    }
                                }
                                .show(childFragmentManager)
                            // Erroring ends the handleToScreen chain at this step, so the promote
                            // and permission checks don't run. The hint dialog stays up for the
                            // user's choice.
                            emitter?.onError(Throwable("未通过陪玩资质考核"))
                        }
                    }
                }
            })
        addDisposable(disposable)
    }

    /**
     * 推流开播流程的总入口函数
     * 按以下顺序执行各项检查：
     * 1. checkIdentityAuth - 检查身份认证
     * 2. checkLivePermission - 检查直播权限
     * 3. checkPlayNatural - 检查陪玩专属考核（仅陪玩频道）
     * 4. checkPromoteDialog - 检查推广弹窗
     * 5. checkPushPermission - 检查推送权限
     * 所有检查通过后开始开播，任一检查失败则中断流程
     */
    private fun handleToScreen() {
        // Missing inputs stop here with a toast, before any request is made.
        if (!validateInputs()) return

        // A previous chain still waiting on a dialog or request is disposed, so its later signals
        // are ignored.
        disposable?.dispose()
        // concatArray subscribes to each Observable.create only after the previous one completes,
        // so the checks run one at a time in this order. None of them emits items, which is why
        // onNext is empty. The first error skips the remaining checks and is only logged; when all
        // five complete, onLiveStartSuccess runs.
        disposable = Observable.concatArray(
            Observable.create<Boolean> {
                LogUtil.i("[LiveRoom][Push] begin start checkAuth")
                checkIdentityAuth(it)
            },
            Observable.create<Boolean> {
                LogUtil.i("[LiveRoom][Push] begin start checkLivePermission")
                checkLivePermission(it)
            },
            Observable.create<Boolean> {
                LogUtil.i("[LiveRoom][Push] begin start checkPlayNatural")
                checkPlayNatural(it)
            },
            Observable.create<Boolean> {
                LogUtil.i("[LiveRoom][Push] begin start showPromoteDialog")
                checkPromoteDialog(it)
            },
            Observable.create<Boolean> {
                LogUtil.i("[LiveRoom][Push] begin start checkUsePermission")
                checkPushPermission(it)
            },
        ).subscribe(
            {},
            { LogUtil.i("[LiveRoom][Push] begin start error" + it.message) },
            { onLiveStartSuccess() },
        )

        // Also registered with the base class's disposables, which onDestroyView clears.
        disposable?.apply(::addDisposable)
    }

    // 检查直播图片和标题是否填写完毕
    private fun validateInputs(): Boolean {
        if (TextUtils.isEmpty(imageUrl)) {
            LogUtil.i("[LiveRoom][Push] begin start editError noImg")
            LuxToast.show("请上传一张封面图")
            return false
        }
        // The title text is stored in localImagePath, which onLiveStartSuccess passes to startLive
        // as the title.
        localImagePath = view?.findViewById<AppCompatEditText>(R.id.etLiveTitle)?.text.toString()
        if (TextUtils.isEmpty(localImagePath)) {
            LogUtil.i("[LiveRoom][Push] begin start editError noTitle")
            LuxToast.show("给直播间起个标题，再开播")
            return false
        }
        // Example: liveType 3 with an accompany channel chosen but hasPlayEditFilled false fails
        // at the profile check. liveType 1 needs only gameCategory.
        if (liveType == 1 && gameCategory == null) {
            LogUtil.i("[LiveRoom][Push] begin start editError noGame")
            LuxToast.show("请选择要开播的游戏~")
            return false
        } else if (liveType == 3) {
            if (playGameCategory == null) {
                LogUtil.i("[LiveRoom][Push] begin start editError noPlayWithGame")
                LuxToast.show("请选择要开播的游戏~")
                return false
            }
            if (!hasPlayEditFilled) {
                LogUtil.i("[LiveRoom][Push] begin start editError noPlayWithEdit")
                LuxToast.show("请填写陪玩资料")
                return false
            }
        }
        return true
    }

    // 检查身份认证： 实名等检测
    private fun checkIdentityAuth(emitter: ObservableEmitter<Boolean>) {
        val disposable = ScreenApi.fetchIdentityAuthInfo().subscribeWith(object :
            ApiSubscriber<IdentityAuthInfo>() {

            override fun onData(t: IdentityAuthInfo?) {
                super.onData(t)
                t?.let { info ->
                    if (TextUtils.equals(info.status, "1")) {
                        emitter.onComplete()
                    } else {
                        ZhimaCertifyDialog.newInstance().show(childFragmentManager)
                        emitter.onError(Throwable("需要实名"))
                    }
                }
            }
        },
        )
        addDisposable(disposable)
    }

    /**
     * 检查推广弹窗
     * 根据当前选择的游戏频道ID 获取推广信息
     * 如果需要显示推广弹窗，则显示并处理用户选择
     * 如果不需要显示或获取失败，直接发射onComplete
     * @param emitter RxJava发射器，用于通知检查结果
     */
    private fun checkPromoteDialog(emitter: ObservableEmitter<Boolean>) {
        // Example: liveType 1 with no gameCategory gives id 0, and the step completes without a
        // request.
        val categoryId = (if (liveType == 1) gameCategory else playGameCategory)?.categoryId ?: 0
        if (categoryId == 0) {
            emitter.onComplete()
            return
        }
        val disposable = ScreenApi.fetchPromoteResponse(categoryId.toLong())
            .subscribeWith(object : ApiSubscriber<PromoteResponse>() {
                // The outcomes handled here all complete the emitter, including a failed fetch and
                // a failed cancel, so this step doesn't end the chain on those paths.
                override fun onData(t: PromoteResponse) {
                    if (t.display == true) {
                        val dialog = CategoryShowDialog()
                        dialog.setTitleAndContent(t.title ?: "", t.content ?: "")
                        dialog.setClickListener(object : CategoryShowDialog.OnDialogClickListener {
                            override fun onConfirm(isCancel: Boolean) {
                                dialog.dismiss()
                                if (isCancel) {
                                    // Cancelling asks the server to cancel the promotion before
                                    // the chain moves on; the chain continues whether that call
                                    // succeeds or fails.
                                    ScreenApi.cancelPromote(t.promoteId)
                                        .subscribeWith(object : ApiSubscriber<Boolean>() {
                                            override fun onData(t: Boolean) {
                                                emitter.onComplete()
                                            }

                                            override fun onFailure(e: Throwable) {
                                                super.onFailure(e)
                                                emitter.onComplete()
                                            }
                                        })
                                        .apply { addDisposable(this) }
                                } else {
                                    emitter.onComplete()
                                }
                            }
                        })
                        dialog.show(childFragmentManager)
                    } else {
                        emitter.onComplete()
                    }
                }

                override fun onFailure(e: Throwable) {
                    super.onFailure(e)
                    emitter.onComplete()
                }
            })
        addDisposable(disposable)
    }

    // 检查直播权限：是否可以开播
    private fun checkLivePermission(emitter: ObservableEmitter<Boolean>) {
        ScreenApi.fetchStreamPermission(liveType)
            .subscribe({
                // When livable is false, the server's title and content are shown and the chain
                // ends. A request error is passed on with tryOnError, which doesn't throw if the
                // emitter is already disposed.
                if (it.livable) {
                    emitter.onComplete()
                } else {
                    LuxAlertDialog.Builder(context)
                        .setTitle(it.title)
                        .setMessage(it.content)
                        .setPositiveButton("知道了") { _, _ -> }
                        .show()
                    emitter.onError(Throwable("没有开播权限"))
                }
            }, { emitter.tryOnError(it) })
            .apply { addDisposable(this) }
    }

    /**
     * 检查推送权限
     * 检查通知权限和录音权限
     * 如果两个权限都已授予，直接发射onComplete
     * 如果缺少任一权限，显示权限请求对话框，引导用户授予权限
     * @param emitter RxJava发射器，用于通知检查结果
     */
    private fun checkPushPermission(emitter: ObservableEmitter<Boolean>) {
        // 1.1 检查通知权限
        val hasNotiPermi = NotificationAccess.areNotificationsEnabled()
        // 1.2 录音权限
        val packName = context?.packageName
        val pm: PackageManager? = context?.packageManager
        //检查是否有录音权限
        val permission: Int = pm?.checkPermission("android.permission.RECORD_AUDIO", packName)
            ?: PackageManager.PERMISSION_DENIED
        val hasRecordAudio = permission == PackageManager.PERMISSION_GRANTED
        if (hasNotiPermi && hasRecordAudio) {
            emitter.onComplete()
        } else {
            // 无权限 显示对话框
            val dialog = PermissionDialog().newInstance(hasNotiPermi, hasRecordAudio)
            dialog.listener =
                object : PermissionDialog.ClickListener {
                    override fun onStartClick() {
                        // Without notification access, the user is sent to settings and the chain
                        // ends, so start must be pressed again on return. With notifications on,
                        // only audio is missing, and it is requested at runtime.
                        if (!hasNotiPermi) {
                            NotificationAccess.openNotificationSettings(
                                this@ScreenPreviewFragment,
                                NOTIFICATION_REQUEST_CODE,
                            )
                            emitter.onError(Throwable("去打开推送权限"))
                        } else {
                            requestRecordAudio(emitter)
                        }
                    }
                }
            dialog.show(childFragmentManager)
        }
    }

    /**
     * 请求录音权限
     * 使用RxPermissions请求录音权限
     * 如果权限授予，发射onComplete；如果被拒绝，发射onError
     * @param emitter RxJava发射器，可为null
     */
    private fun requestRecordAudio(emitter: ObservableEmitter<Boolean>?) {
        activity?.let {
            // A grant completes the last check and so triggers onLiveStartSuccess; a denial ends
            // the chain.
            val d = RxPermissions(it).request(Manifest.permission.RECORD_AUDIO)
                .subscribe({ enabled ->
                    if (enabled) emitter?.onComplete() else emitter?.onError(
                        Throwable(
                            "拒绝录音权限",
                        ),
                    )
                })
            addDisposable(d)
        }
    }

    /**
     * 开播准备完成后的执行函数
     * 启动倒计时动画，隐藏预览界面
     * 调用startLive方法请求开播接口
     */
    private fun onLiveStartSuccess() {
        LogUtil.i("[LiveRoom][Push] begin start end success")
        // 隐藏预览面板，开始倒计时动画
        view?.findViewById<ConstraintLayout>(R.id.previewPanel)?.visibility = View.GONE
        (activity?.findViewById<ScreenStartAnimView>(R.id.ivCountDown))?.startCountDown()
        // 开播接口
        val riskId: Long = authorInfo?.coverLiveRiskId ?: 0L
        // Example: liveType 1 sends the game category id, falling back to 3 when it is null. Other
        // types send the accompany id or 0. validateInputs has already required the matching
        // category.
        val categoryId = if (liveType == 1) {
            gameCategory?.categoryId ?: 3
        } else {
            playGameCategory?.categoryId ?: 0
        }
        // Fixed values are sent here: attributeId 0, autoChallengeCategory true and
        // challengeCategoryId 0.
        startLive(
            localImagePath,
            imageUrl ?: "",
            0,
            riskId,
            true,
            categoryId,
            0L,
            quality = quality,
            liveType = liveType,
        )
    }

    // 调用开启直播的接口
    private fun startLive(
        title: String?,
        coverImg: String,
        attributeId: Int,
        riskId: Long,
        autoChallengeCategory: Boolean,
        categoryId: Int,
        challengeCategoryId: Long,
        quality: ScreenQuality?,
        liveType: Int,
    ) {
        val disposable = ScreenApi
            .startStream(
                title ?: "",
                coverImg,
                "TENCENT",
                attributeId,
                riskId,
                autoChallengeCategory,
                categoryId,
                challengeCategoryId,
                quality?.id.toString(),
            )
            .subscribeWith(object : ApiSubscriber<StreamRoomInfo>() {
                override fun onData(t: StreamRoomInfo) {
                    // Repository state is written before the event is posted, so handlers of
                    // ScreenStartEvent find the new room, mode and stabilize configs in place.
                    HelperRepository.getInstance().sendMode = liveType
                    HelperRepository.getInstance().setRoomInfo(t)
                    HelperRepository.getInstance().liveStatus = categoryId
                    ScreenQualityRepository.instance.stabilizeConfigs = t.stabilizeConfigList
                    EventBus.getDefault().post(ScreenStartEvent(t, quality))
                }

                override fun onFailure(e: Throwable) {
                    // A failure clears the stored room and posts an event with a null room and
                    // quality, which onStmStart treats as a failed start.
                    HelperRepository.getInstance().setRoomInfo(null as StreamRoomInfo?)
                    EventBus.getDefault().post(ScreenStartEvent(null, null))
                }
            })
        addDisposable(disposable)
    }

    /**
     * 接收屏幕推流启动事件（EventBus）
     * 处理推流启动结果：
     * - 如果启动失败（roomInfo == null），显示预览界面
     * - 如果启动成功：
     *   - 如果缺少悬浮窗权限，使用通知渠道作为备选
     *   - 保存直播类型设置
     * @param event 屏幕推流启动事件，包含房间信息和屏幕质量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStmStart(event: ScreenStartEvent) {
        // A null room means the start failed; the panel hidden in onLiveStartSuccess is shown
        // again so the user can retry.
        if (event.roomInfo == null) {
            view?.findViewById<ConstraintLayout>(R.id.previewPanel)?.visibility = View.VISIBLE
        } else {
            if (FloatWindowHelper.instance.isOverlayPermissionMissing()) {
                // With overlay permission missing, the notification channel setting is switched
                // on.
                ScreenPreference.getInstance().setUseNofiChannel(true)
            }
            GeneralPreference.getInstance().userInfo?.apply {
                // liveType is saved per user only after a successful start; initView reads it back
                // the next time the screen opens.
                userId?.let { ScreenPreference.getInstance().setLiveType(liveType, it) }
            }
        }
    }
}
