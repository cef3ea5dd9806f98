/*
 * Builds the top part of a stream preview screen: the live title field, cover image, category
 * chooser, location toggle and, for audio rooms, the room background. The constructor inflates the
 * layout and then wires the location and click handlers. setChannelType starts the data flow: it
 * loads the author info, which fills in the title, cover, category and background, and for the
 * audio type it also fetches the list of backgrounds. The getters let the host read back title,
 * cover sources, location, category and risk ids when it builds a start request. Every Rx
 * subscription added to the shared CompositeDisposable is cleared when the view detaches.
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.MonitorSubType
import com.bx.soraka.MonitorType
import com.bx.soraka.Soraka
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.data.bean.BackChoice
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.AuthorInfo
import com.ixrovio.streaming.data.bean.CategoryInfo
import com.ixrovio.streaming.data.bean.LiveCategories
import com.ixrovio.streaming.room.RoomSingleton
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.view.ViewPager2Adapter
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.toastview.SnackBarUtil
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.util.ImageLoaderNew
import com.velvatra.configservice.ConfigService
import com.velvatra.locationservice.Location
import com.velvatra.locationservice.LocationListener
import com.velvatra.locationservice.LocationService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.permission.YppPermission
import com.velvatra.tracker.YppTracker
import com.velvatra.util.base.LocationUtils
import com.velvatra.util.base.rx.SimpleObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.stm_preview_top.view.*

class PreviewTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    // Run by the throttled cover tap wired in initClicks; while null, a tap does nothing.
    private var onCoverClick: (() -> Unit)? = null
    private var authorInfo: AuthorInfo? = null
    private var liveCategories: LiveCategories? = null
    // The JvmName annotations rename the generated accessors so they do not clash on the JVM with
    // the explicit getBackChoice() and setBackChoice(BackChoice?) declared further down.
    @get:JvmName("backChoiceValue") @set:JvmName("assignBackChoice") var backChoice: BackChoice? = null
    // Filled only by a successful getBackImgs response; the getter is renamed to avoid a JVM clash
    // with getBackChoices().
    @get:JvmName("backChoicesValue") var backChoices: List<BackChoice>? = null
    private var categoryInfo: CategoryInfo? = null
    // Starts true only when the stored preference and fine-location permission are both on;
    // requestCity success sets it true and the hide dialog sets it false.
    private var showLocation: Boolean = false
    // Both coordinates stay 0.0 until a location fix or setLocation arrives, and are reset to 0.0
    // when location is hidden.
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()
    private val disposables = CompositeDisposable()
    private var channelType: Int = 2
    // Drives the channel icon, the tracking "type" value (index minus one) and the "tab" query of
    // the channel web page.
    private var cateTabIndex: Int = 3
    // When true, loadAuthorInfo keeps a locally chosen background instead of replacing it with a
    // different one from the server; the setter is renamed to avoid clashing with
    // setBackChoiced(Boolean).
    @set:JvmName("assignBackChoiced") var backChoiced = false

    // The inflate must come first, because both init helpers reach views through the synthetic
    // properties; initLocationView must run before initClicks, because initClicks reads the
    // showLocation value it sets.
    init {
        LayoutInflater.from(context).inflate(R.layout.stm_preview_top, this, true)
        initLocationView()
        initClicks()
    }

    fun getLatitude(): Double {
        return latitude
    }

    fun getLongitude(): Double {
        return longitude
    }

    fun getShowLocation(): Boolean {
        return showLocation
    }

    fun getLocation(): String {
        return cityName
    }

    fun setCateTab(indexTab: Int) {
        cateTabIndex = indexTab
        updateTabIcon()
    }

    // Index 2 widens the cover container to dp_170 and sets its icon; 3 and 4 only swap the icon;
    // any other index changes nothing.
    private fun updateTabIcon() {
        when (cateTabIndex) {
            2 -> {
                val layoutParams = rlPreviewImg?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.apply {
                    width = context.resources.getDimension(R.dimen.dp_170).toInt()
                }
                rlPreviewImg?.layoutParams = layoutParams
                channelIcon?.loadResource(R.drawable.stm_pc_tab_icon5)
            }
            3 -> channelIcon?.loadResource(R.drawable.stm_pc_tab_icon6)
            4 -> channelIcon?.loadResource(R.drawable.stm_pc_tab_icon4)
        }
    }

    // Stays empty until requestCity or setLocation fills it, and is emptied again when location is
    // hidden; getLocation returns it as is.
    private var cityName = ""

    // Ignores null or empty fixes; otherwise it stores the coordinates and resolves them to a city
    // name through requestCity. It is registered only as a one-shot listener.
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location?) {
            if (location != null && !location.isEmpty) {
                latitude = location.latitude
                longitude = location.longitude
                requestCity(latitude, longitude)
            }
        }
    }

    private fun initLocationView() {
        IconFontUtils.applyIconFont(ivLocation)
        // The context is cast to Activity, so this view must be created with an Activity context
        // or the cast throws.
        val isPermissionGranted = YppPermission.isPermissionGranted(context as Activity, Manifest.permission.ACCESS_FINE_LOCATION)
        showLocation = GeneralPreference.getInstance().isShowLocation() && isPermissionGranted
        tvLocation.setTextColor(if (showLocation) Color.parseColor("#FFFFFF") else Color.parseColor("#D8D8D8"))
        ivLocation.setTextColor(if (showLocation) Color.parseColor("#FFFFFF") else Color.parseColor("#D8D8D8"))
        // throttleFirst drops any further taps within one second of the first. Example: with
        // cateTabIndex 3 the tracked type is "2", and result is "1" when the enable dialog is
        // about to open.
        RxView.clicks(llLocation).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribeBy(
            onNext = {
                val map = LinkedHashMap<String, String>()
                map["type"] = (cateTabIndex - 1).toString()
                map["result"] = if (!showLocation) "1" else "0"
                YppTracker.trackPage("ElementId-5A37E8H2", "PageId-H89A69BG", map)
                if (!showLocation) {
                    // The hint bubble is hidden as soon as the user taps to enable location,
                    // whatever the dialog outcome.
                    ivLocatioHint.visibility = View.GONE
                    LuxAlertDialog.Builder(context)
                        .setMessage("开启显示位置后，你将被推荐给同城的观众获得更多人气，确定开启吗")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定开启") { dialog, which ->
                            YppPermission.requestLocation(context as Activity, "xxqNormal") { granted ->
                                if (granted) {
                                    // If permission is granted but GPS is off, only the settings
                                    // screen opens; no location is requested in that branch, so
                                    // the user has to tap again afterwards.
                                    if (!LocationUtils.isGpsEnabled()) {
                                        LocationUtils.openLocationSettings()
                                    } else {
                                        LocationService.getLocationService().addOnceListener(locationListener)
                                    }
                                }
                            }
                        }
                        .show()
                } else {
                    LuxAlertDialog.Builder(context)
                        .setMessage("隐藏位置后，你将无法被系统推荐给同城的观众，确定关闭吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定关闭") { dialog, which ->
                            cityName = ""
                            // Hiding wipes the coordinates and city and persists false, so the
                            // next screen starts with location off as well.
                            latitude = 0.0
                            longitude = 0.0
                            tvLocation.text = "显示位置"
                            tvLocation.setTextColor(Color.parseColor("#D8D8D8"))
                            ivLocation.setTextColor(Color.parseColor("#D8D8D8"))
                            showLocation = false
                            GeneralPreference.getInstance().setShowLocation(showLocation)
                        }
                        .show()
                }
            }
        ).addTo(disposables)

        // Titles over 15 characters show a snackbar and are cut to the first 15. The setText call
        // emits again with length 15, which passes the check, and the cursor is then moved to the
        // end. Example: pasting 20 characters keeps the first 15.
        etLiveTitle?.let { view ->
            @Suppress("CheckResult")
            RxTextView.textChanges(view)
                .subscribe(object : SimpleObserver<CharSequence>() {
                    override fun onNext(charSequence: CharSequence) {
                        super.onNext(charSequence)
                        if (charSequence.length > 15) {
                            SnackBarUtil.show("最多可输入15字哦～")
                            etLiveTitle.setText(charSequence.toString().substring(0, 15))
                            etLiveTitle.setSelection(view.length())
                        }
                    }
                })
        }

        IconFontUtils.applyIconFontWithResId(channelArrow, R.string.llux_xe6ab)
    }

    private fun initClicks() {

        RxView.clicks(choiceChannel).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    openChannelChoice()
                }
            )
            .addTo(disposables)
        RxView.clicks(rlPreviewImg).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    onCoverClick?.invoke()
                }
            )
            .addTo(disposables)
        // The hint can only be placed after layout, because widths are 0 before it, hence the
        // post; the callback is skipped if the view has detached meanwhile. Example: button x 100,
        // button width 80, hint width 40 gives hint x = 100 - 20 + 40 = 120.
        if (!showLocation) {
            ivLocatioHint.visibility = View.VISIBLE
            llLocation.post {
                if (!isAttachedToWindow) return@post
                // center the hint horizontally over the location button
                ivLocatioHint.x = llLocation.x - ivLocatioHint.width / 2 + llLocation.width / 2
            }
        }
    }

    fun setOnCoverClickListener(click: () -> Unit) {
        this.onCoverClick = click
    }

    // Types 0, 1 and 2 set the chooser label; other types keep the current one. The author-info
    // request and, for the audio type, the background request run concurrently, so getBackImgs may
    // find no authorInfo yet and then picks the first list item.
    fun setChannelType(type: Int, function: ((Int) -> Unit)? = null) {
        channelType = type
        when (type) {
            0 -> {
                channelName.text = "选择品类"
            }
            1 -> {
                channelName.text = "选择游戏"
            }
            2 -> {
                channelName.text = "选择品类"
            }
        }
        loadAuthorInfo(type, function)
        if (type == PushStmType.audioTypeId) {
            getBackImgs()
        }
    }

    // The monitor start and end calls bracket the request, and end is logged on both success and
    // failure. On data, the title and cover are applied, the info is kept, and the category is
    // copied with firstCategoryId set to the last top category id, or 0 when there is none.
    private fun loadAuthorInfo(type: Int, function: ((Int) -> Unit)? = null) {
        monitorStart()
        StreamApi.getAuthorInfo(type).subscribeWith(object : ApiSubscriber<AuthorInfo>() {
            override fun onData(info: AuthorInfo) {
                monitorEnd()
                applyAuthorInfo(info)
                this@PreviewTopView.authorInfo = info
                info.category?.apply {
                    liveCategories = info.category
                    liveCategories?.firstCategoryId = info.lastTopCategory?.categoryId ?: 0
                }
                // For type 4, a missing local background adopts the server one. Example: local id
                // 5 and server id 7 switch to 7 only while backChoiced is false; null ids compare
                // as 0.
                if (type == 4) {
                    if (backChoice == null) {
                        backChoice = info.background
                    } else if ((backChoice?.id ?: 0L) != (info.background?.id ?: 0L) && !backChoiced) {
                        backChoice = info.background
                    }
                    backChoice?.let {
                        setBackChoice(backChoice)
                    }
                }
                // The callback always fires on success, receiving 0 when the author info has no
                // category.
                function?.invoke(info.category?.categoryId ?: 0)
            }

            override fun onFailure(e: Throwable) {
                monitorEnd()
            }
        }).addTo(disposables)
    }

    // Updates the chooser name and icon. Only type 2 touches the companion section, which shows
    // either the supported state (enabled or not) or the unsupported feedback state; other types
    // leave those views as they were.
    fun updateCategory(type: Int, gameId: Int, categoryInfo: CategoryInfo) {
        // Falls back to gameId when the category carries no id. A first broadcast's config has no category to update.
        (liveCategories ?: LiveCategories(nodeCategoryList = null).also { liveCategories = it }).categoryId = categoryInfo.categoryId ?: gameId
        this.categoryInfo = categoryInfo

        channelName?.text = categoryInfo.name
        channelIcon?.loadUrl(categoryInfo.icon)

        if (type == 2) {
            companionChannel?.visibility = View.VISIBLE
            if (categoryInfo.anchorAccompanyVO?.canAccompany == true) {
                companionTitle?.text = "该游戏支持开黑"
                supportedContainer?.visibility = View.VISIBLE
                unsupportedContainer?.visibility = View.GONE
                if (categoryInfo.anchorAccompanyVO?.accompany == true) {
                    supportedBtn?.text = "已开启"
                } else {
                    supportedBtn?.text = "去开启"
                }
                // Posts a dialog event whose JSON carries micState 0, the gameId, living false and
                // the current accompany flag, with a null flag sent as false. The categoryInfo
                // captured here is the one from this call, and a later updateCategory call
                // replaces the listener.
                supportedContainer?.setOnClickListener {
                    val jsonObject = JSONObject().apply {
                        put("micState", 0)
                        put("gameId", gameId)
                        put("living", false)
                        put("accompanySwitch", categoryInfo.anchorAccompanyVO?.accompany.booleanOrFalse())
                    }
                    LiveHelper.postEvent(LiveEvent.DoricEvent(
                            "Live_showAccompanySettingDialog",
                            jsonObject.toString()))
                }
            } else {
                companionTitle?.text = "该游戏不支持开黑"
                supportedContainer?.visibility = View.GONE
                unsupportedContainer?.visibility = View.VISIBLE
                unsupportedBtn?.text = "想开黑"
                unsupportedBtn?.setTextColor(Color.parseColor("#FFFFFFFF"))
                // On success the button turns to a half-transparent "sent" look and its listener
                // is removed, so feedback goes out at most once per updateCategory call; a failure
                // leaves the button tappable.
                unsupportedBtn?.setOnClickListener {
                    StreamApi.getBizCategory(gameId).subscribeWith(object : ApiSubscriber<Any>() {
                        override fun onData(data: Any?) {
                            LuxToast.showIconToast("啵克已收到你的反馈并会及时处理~")
                            unsupportedBtn?.text = "已反馈"
                            unsupportedBtn?.setTextColor(Color.parseColor("#80FFFFFF"))
                            unsupportedBtn?.setOnClickListener(null)
                        }
                    })
                }
            }
        }
    }

    // Prefers the author's background when its id is non-zero, else the first list item; an empty
    // list with no author background applies nothing. A failure only shows a toast.
    private fun getBackImgs() {
        disposables.add(
            StreamApi.getBackChoices().subscribeWith(object : ApiSubscriber<List<BackChoice>>() {

                override fun onData(data: List<BackChoice>) {
                    backChoices = data
                    val backId = if ((authorInfo?.background?.id ?: 0L) != 0L) {
                        authorInfo?.background
                    } else backChoices?.firstOrNull()
                    backId?.let { setBackChoice(it) }
                }

                override fun onFailure(e: Throwable) {
                    ToastUtil.show("背景加载失败，请退出重试")
                }
            })
        )
    }

    private fun applyAuthorInfo(info: AuthorInfo) {
        etLiveTitle?.setText(info.title)
        setCoverImages(info.coverImgSquare, info.coverImg)
    }

    /**
     * 直播间栏目选择
     */
    private fun openChannelChoice() {
        ConfigService.getInstance()?.getString("liveStmChannelChoice", "")?.let {
            if (!TextUtils.isEmpty(it)) {
                ARouter.getInstance().build("/webpage/entry")
                    .withString("url", it + "?yppHideNavBar=1&tab=$cateTabIndex")
                    .navigation()
            }
        }
    }

    // The square cover wins over the rectangular one, and the bundled square drawable is the last
    // fallback; all three use an 8dp corner radius.
    private fun setCoverImages(coverSquare: String?, cover: String?) {
        when {
            !coverSquare.isNullOrEmpty() ->
                this.ivLiveCover.setRadius(LuxScreenUtil.dp2px(8f)).loadUrl(coverSquare)
            !cover.isNullOrEmpty() ->
                this.ivLiveCover.setRadius(LuxScreenUtil.dp2px(8f)).loadUrl(cover)
            else -> this.ivLiveCover.setRadius(LuxScreenUtil.dp2px(8f)).loadResource(R.drawable.stm_icon_cover_square)
        }

    }

    // Stores the choice at once, while the drawable loads asynchronously. When it arrives, it is
    // kept in RoomSingleton and set as the background of the visible page at index 3, if that page
    // exists.
    fun setBackChoice(backChoice: BackChoice?) {
        this.backChoice = backChoice
        disposables.add(
            ImageLoaderNew.loadDrawable(backChoice?.img, context)
                .subscribe { drawable ->
                    RoomSingleton.instance.drawable = drawable
                    val videoPanelGroup = findCurrentVideoPanel(3)
                    videoPanelGroup?.background = drawable
                }
        )
    }

    // The type argument is used as the pager index. This returns null when the activity, pager,
    // adapter, fragment, fragment view or videoPanel is missing, or when the fragment at that
    // index is not visible.
    private fun findCurrentVideoPanel(type: Int): ViewGroup? {
        val activity = this.context as? Activity
        val viewPager2 = activity?.findViewById<ViewPager2>(R.id.viewPager)
        val adapter = viewPager2?.adapter as? ViewPager2Adapter
        if (adapter != null) {
            return adapter.fragmentList?.withIndex()?.firstOrNull { (index, fg) ->
                index == type && fg.isVisible
            }.let {
                return@let it?.value?.view?.findViewById<ViewGroup>(R.id.videoPanel)
            }
        }
        return null
    }

    // The showing values are what gets displayed and the coverImage values are what gets sent in
    // the request; each pair is updated together in setCoverSources.
    private var showingSquareSource: String? = null
    private var coverImageSquare: String? = null
    private var showingRectangleSource: String? = null
    private var coverImage: String? = null

    // Each pair is stored only when its request value is non-empty. The display then uses the
    // incoming showing arguments, not the stored fields, so a null square source falls through to
    // the rectangular one. Any new cover resets the author's coverLiveRiskId to 0.
    fun setCoverSources(showingSquareSource: String?, coverImageSquare: String?, showingRectangleSource: String?, coverImage: String?) {
        if (!coverImageSquare.isNullOrEmpty()) {
            this.showingSquareSource = showingSquareSource
            this.coverImageSquare = coverImageSquare
        }
        if (!coverImage.isNullOrEmpty()) {
            this.showingRectangleSource = showingRectangleSource
            this.coverImage = coverImage
        }
        if (!coverImageSquare.isNullOrEmpty() || !coverImage.isNullOrEmpty()) {
            setCoverImages(showingSquareSource, showingRectangleSource)
            authorInfo?.apply {
                coverLiveRiskId = 0
            }
        }
    }

    // Clearing cancels pending requests and click streams; unlike dispose, clear leaves the
    // container usable for later adds.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    private fun monitorStart() {
        Soraka.logMonitor(this, MonitorType.CUSTOM, "Anchor",
            MonitorSubType.START, "DrawStart", false)
    }

    private fun monitorEnd() {
        Soraka.logMonitor(this, MonitorType.CUSTOM, "Anchor",
            MonitorSubType.END, "DrawEnd", false)
    }

    // Both risk-id getters return 0 when no author info has loaded.
    fun getAuthorCoverLiveRiskId(): Long {
        return authorInfo?.coverLiveRiskId ?: 0L
    }

    fun getCategoryInfo(): CategoryInfo? {
        return categoryInfo
    }

    fun getAuthorTitleLiveRiskId(): Long {
        return authorInfo?.titleLiveRiskId ?: 0L
    }

    // A local cover set through setCoverSources wins; otherwise the author's cover is used, and ""
    // when neither exists. The square variant below follows the same order.
    fun getCoverImageReq(): String {
        return if (!coverImage.isNullOrEmpty()) {
            coverImage ?: ""
        } else authorInfo?.coverImg ?: ""
    }

    fun getCoverImageSquareReq(): String {
        return if (!coverImageSquare.isNullOrEmpty()) {
            coverImageSquare ?: ""
        } else authorInfo?.coverImgSquare ?: ""
    }

    fun getLiveCategorie(): LiveCategories? {
        return liveCategories
    }

    fun getBackChoice(): BackChoice? {
        return backChoice
    }

    fun getBackChoices(): List<BackChoice>? {
        return backChoices
    }
    fun setBackChoiced(b: Boolean) {
        backChoiced = b
    }
    fun getLiveTitle(): String {
        return etLiveTitle?.text?.toString().toString()
    }

    // Falls back to the author's cover URLs when no showing source was set; the rectangular
    // variant below does the same.
    fun getShowingSquareSource(): String {
        return if (!showingSquareSource.isNullOrEmpty()) {
            showingSquareSource ?: ""
        } else authorInfo?.coverImgSquare ?: ""
    }

    fun getShowingRectangleSource(): String {
        return if (!showingRectangleSource.isNullOrEmpty()) {
            showingRectangleSource ?: ""
        } else authorInfo?.coverImg ?: ""
    }

    // An empty city shows placeholder text, but cityName stays empty. Any success marks location
    // as shown, turns both labels white and persists the flag.
    private fun requestCity(lat: Double, lng: Double) {
        StreamApi.getCity(lat, lng).subscribeWith(object : ApiSubscriber<String>() {
            override fun onData(city: String) {
                if (city.isEmpty()) {
                    tvLocation.text = "火星"
                } else {
                    tvLocation.text = city
                }
                cityName = city
                showLocation = true
                tvLocation.setTextColor(Color.parseColor("#FFFFFF"))
                ivLocation.setTextColor(Color.parseColor("#FFFFFF"))
                GeneralPreference.getInstance().setShowLocation(showLocation)
            }
        }).addTo(disposables)
    }

    // Sets only the label, city and coordinates; showLocation, the colours and the stored
    // preference are left unchanged.
    fun setLocation(city: String, lat: Double, lng: Double) {
        tvLocation.text = city
        cityName = city
        latitude = lat
        longitude = lng
    }
}
