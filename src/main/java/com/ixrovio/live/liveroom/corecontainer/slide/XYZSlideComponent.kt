/*
 * Drives vertical swiping between live rooms. It attaches to the activity's swipe layout and keeps
 * an ordered map of the rooms around the current one. On each completed swipe it picks the
 * neighbour in that direction, switches the repository to it and asks the room driver to enter it.
 * The map comes from initSlideRoomData, either as paired up/down pages or as one search page, and
 * slideLiveRoom extends it by one page when the current room nears an edge. The current room id,
 * both end flags and the ban state are shared across methods and reset together in onDestroy.
 */
package com.ixrovio.live.liveroom.corecontainer.slide

import android.text.TextUtils
import android.view.View
import com.github.florent37.kotlin.pleaseanimate.a
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.ListType
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomState
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.SlideOrientation
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.LiveRoomDriver
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.api.LiveApiNewService
import com.ixrovio.live.liveroom.common.data.api.LiveApiService
import com.ixrovio.live.liveroom.common.data.bean.RecommendInfo
import com.ixrovio.live.liveroom.common.data.bean.SlideInfo
import com.ixrovio.live.liveroom.common.data.bean.SlidePageRequestV2
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.entity.MicStatus
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.ixrovio.live.liveroom.corecontainer.slide.widget.SwipeActivity
import com.ixrovio.live.liveroom.corecontainer.slide.widget.SwipeLayout
import com.ixrovio.live.pages.api.BixinApiService
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.params.RequestParam
import com.velvatra.locationservice.LocationService
import com.velvatra.tracker.YppTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList

class XYZSlideComponent : BaseComponent() {
    private var swipeLayout: SwipeLayout? = null
    /**
     * Insertion order is the layout order. Entries before the current room's key are reached in
     * the UP direction and entries after it in the DOWN direction. Keys are room ids, so a room
     * returned twice keeps its first position and only its value is replaced.
     */
    private var liveRoomInfoMap: LinkedHashMap<String, SlideInfo.LiveRoomInfo> = linkedMapOf()
    /**
     * Id of the room currently shown. It is set when data is loaded and again in
     * refreshNextLiveRoom, and it anchors every neighbour lookup in the map.
     */
    private var liveRoomId: String? = null
    /**
     * Page size sent with every paged request, per direction, so an initial paged load can hold up
     * to 5 + 1 + 5 = 11 rooms.
     */
    private val size = 5
    /**
     * Becomes true when the server marks the upper list as finished; while it is true,
     * slideLiveRoom stops fetching rooms above.
     */
    private var isTopEnd = false
    /**
     * Becomes true when the lower list is reported finished; while it is true, slideLiveRoom stops
     * fetching rooms below.
     */
    private var isBottomEnd = false
    /**
     * Ban state last decided by a data load: true when the map holds only one room.
     * onChangeOrientation restores it on return to portrait.
     */
    private var isBanSwipe = false

    override fun onRoomReset(type: WhereType) {

    }

    /**
     * The entry type decides the work. DEFAULT attaches the layout, which loads data itself. SLIDE
     * lifts the ban set in onSwitched after 1000 ms. PREV and NEXT rebuild the neighbour map
     * around the room now held by the repository.
     */
    override fun onRoomEnter(type: WhereType) {
        when (type) {
            WhereType.DEFAULT -> initSwipeLayout()
            WhereType.SLIDE -> getSwipeLayout()?.postDelayed({ swipeLayout?.setBanSwipe(false, 3) }, 1000)
            // Arguments map onto initSlideRoomData by position: secondaryType becomes categoryId,
            // roomRank becomes recommendType, secondaryId becomes keyword, sortOrder becomes
            // liveCategoryId and pendingCount becomes tabSubType. A missing cover falls back to an
            // empty string.
            WhereType.PREV, WhereType.NEXT ->
                initSlideRoomData(
                    LiveRepository.instance.liveRoomId,
                    LiveRepository.instance.getCoverImage() ?: "",
                    LiveRepository.instance.secondaryType,
                    LiveRepository.instance.roomRank,
                    LiveRepository.instance.secondaryId,
                    LiveRepository.instance.sortOrder,
                    LiveRepository.instance.pendingCount
                ) {
                    // it is true when the map ended up with a single room. It is stored for
                    // onChangeOrientation before the ban is applied and the shadow covers are
                    // refreshed.
                    isBanSwipe = it
                    getSwipeLayout()?.setBanSwipe(it, 1)
                    getSwipeLayout()?.loadShadowImages(getTopImage(), getBottomImage())
                }
            else -> {

            }
        }
    }

    override fun onRoomRefresh(
        type: RefreshType,
        roomType: RoomType,
        liveType: LiveType
    ) {
        when (type) {
            // A RESTORE refresh re-attaches the layout. initSwipeLayout returns at once when the
            // layout is already attached, so no second listener is added.
            RefreshType.RESTORE -> initSwipeLayout()
            else -> {

            }
        }
    }

    override fun onRoomExit(type: WhereType) {

    }

    override fun onChangeOrientation(isVertical: Boolean) {
        // In portrait the ban from the last data load comes back; in landscape swiping is always
        // banned.
        getSwipeLayout()?.setBanSwipe(if (isVertical) isBanSwipe else true, 2)
    }

    /**
     * Clears every shared field, so a later entry starts from an empty map with both end flags
     * false.
     */
    override fun onDestroy() {
        super.onDestroy()
        swipeLayout = null
        liveRoomInfoMap.clear()
        liveRoomId = null
        isTopEnd = false
        isBottomEnd = false
        isBanSwipe = false
    }

    override fun onReceiveEvent(event: LiveEvent) {
        // Confirmation is requested when a game, the mic or a seat is active. A status object that
        // cannot be acquired counts as inactive; for example, an active mic with the other two
        // missing gives setConfirm(true).
        if (event is LiveEvent.SwipeConfirmEvent) {
            val gameActive = acquire(GameStatus::class.java)?.isAnyActive() ?: false
            val micActive = acquire(MicStatus::class.java)?.isActive() ?: false
            val seatOccupied = acquire(NonContractMyInfo::class.java)?.isSeatOccupied() ?: false
            getSwipeLayout()?.setConfirm(gameActive || micActive || seatOccupied)
        } else if (event is LiveEvent.SwipeEnableEvent) {
            // The event's isBanSwipe value is passed straight to setEnableGesture.
            getSwipeLayout()?.setEnableGesture(event.isBanSwipe)
        }
    }

    /**
     * Attaches the layout on first use. It can still return null when the context is not a
     * SwipeActivity, which is why every caller uses safe calls.
     */
    private fun getSwipeLayout(): SwipeLayout? {
        return if (swipeLayout == null) {
            initSwipeLayout()
            swipeLayout
        } else {
            swipeLayout
        }
    }

    private fun initSwipeLayout() {
        // This guard keeps setup to one run per attached layout, so only one SwipeListener is ever
        // registered on it.
        if (swipeLayout != null) return
        val context = context
        // Only a SwipeActivity supplies a swipe layout. For any other context swipeLayout stays
        // null and the component does nothing with gestures.
        if (context !is SwipeActivity) {
            return
        }

        swipeLayout = context.swipeLayout
        swipeLayout?.setEdgeTrackingEnabled(12)
        swipeLayout?.addSwipeListener(object : SwipeLayout.SwipeListener {
            // Orientation 0 slides DOWN and 1 slides UP; any other value only posts the slide
            // event. Swiping is banned first, so no second switch can start while the next room
            // loads; the SLIDE branch of onRoomEnter lifts the ban.
            override fun onSwitched(orientation: Int) {
                swipeLayout?.setBanSwipe(true, 4)
                when (orientation) {
                    0 -> {
                        // This callback runs after the next room id has been chosen, so the shadow
                        // covers are computed around the new room before the room state is reset
                        // with WhereType.SLIDE.
                        slideLiveRoom(
                            SlideOrientation.DOWN.ordinal,
                            LiveRepository.instance.roomRank,
                            LiveRepository.instance.secondaryType
                        ) {
                            swipeLayout?.loadShadowImages(getTopImage(), getBottomImage())
                            LiveRoomDriver.instance.changeRoomState(RoomState.RESET(WhereType.SLIDE))
                        }
                        // This branch tracks direction "1" and the UP branch tracks "2", both with
                        // the shared subtitle as track info.
                        YppTracker.trackPage(
                            "ElementId-E45G42D3",
                            "PageId-H89A69BG",
                            mapOf("direction" to "1", "trackinfo" to LiveRepository.instance.shareSubtitle)
                        )
                    }
                    1 -> {
                        slideLiveRoom(
                            SlideOrientation.UP.ordinal,
                            LiveRepository.instance.roomRank,
                            LiveRepository.instance.secondaryType
                        ) {
                            swipeLayout?.loadShadowImages(getTopImage(), getBottomImage())
                            LiveRoomDriver.instance.changeRoomState(RoomState.RESET(WhereType.SLIDE))
                        }
                        YppTracker.trackPage(
                            "ElementId-E45G42D3",
                            "PageId-H89A69BG",
                            mapOf("direction" to "2", "trackinfo" to LiveRepository.instance.shareSubtitle)
                        )
                    }
                }
                // Posted right after the slide starts, so it can arrive before the page fetch or
                // the room switch has finished.
                postEvent(LiveEvent.RoomSlideEvent)
            }

            override fun onSwitchRequested(orientation: Int, onConfirmAction: () -> Unit) {
                // The switch is not performed here. onConfirmAction is handed to the room driver,
                // which decides whether to run it.
                LiveRoomDriver.instance.confirmOperation(false, onConfirmAction)
            }
        })

        // On a first slide entry in portrait the room list is not loaded at once. A hint animation
        // runs first and the load happens in the last step of its chain; the preference is then
        // cleared, so later entries take the else branch.
        if (LivePreference.getInstance().isFirstSlideEnter()) {
            swipeLayout?.firstEnter = true
            if (isVertical) {
                val view: View? = getView(R.id.btnChangeOrientation)
                // The orientation button stays disabled for the whole chain and is re-enabled in
                // its final step.
                view?.isEnabled = false
                // first-entry swipe hint animation; the room list is loaded once it ends
                a(1500L) {
                    swipeLayout?.let {
                        a(it).a {
                            it.setBanSwipe(true, 5)
                            a(100.0f)
                        }
                    }
                }.a(700L) {
                    swipeLayout?.let {
                        a(it).a {
                            d()
                        }
                    }
                }.a(1000L).a(1500L) {
                    swipeLayout?.let {
                        a(it).a {
                            c(100.0f)
                        }
                    }
                }.a(700L) {
                    swipeLayout?.let {
                        a(it).a {
                            d()
                        }
                    }
                }.a(1000L).a {
                    // Final step: restore the button, lift the ban set at the start of the chain,
                    // then load data exactly as the regular path does.
                    view?.isEnabled = true
                    swipeLayout?.setBanSwipe(false, 6)
                    initSlideRoomData(
                        LiveRepository.instance.liveRoomId,
                        LiveRepository.instance.getCoverImage() ?: "",
                        LiveRepository.instance.secondaryType,
                        LiveRepository.instance.roomRank,
                        LiveRepository.instance.secondaryId,
                        LiveRepository.instance.sortOrder,
                        LiveRepository.instance.pendingCount
                    ) {
                        isBanSwipe = it
                        swipeLayout?.setBanSwipe(it, 1)
                        swipeLayout?.loadShadowImages(getTopImage(), getBottomImage())
                    }
                    // Cleared only after the load has started. RoomEnterAnimFinishEvent then
                    // signals on the event bus that the hint has ended.
                    LivePreference.getInstance().setFirstSlideEnter(false)
                    postEvent(LiveEvent.RoomEnterAnimFinishEvent)
                }.d()
            }
        } else {
            // Regular path: load immediately. The callback stores the ban decision and refreshes
            // the shadow covers.
            initSlideRoomData(
                LiveRepository.instance.liveRoomId,
                LiveRepository.instance.getCoverImage() ?: "",
                LiveRepository.instance.secondaryType,
                LiveRepository.instance.roomRank,
                LiveRepository.instance.secondaryId,
                LiveRepository.instance.sortOrder,
                LiveRepository.instance.pendingCount
            ) {
                isBanSwipe = it
                swipeLayout?.setBanSwipe(it, 1)
                swipeLayout?.loadShadowImages(getTopImage(), getBottomImage())
            }
        }
    }

    /**
     * Builds liveRoomInfoMap around liveRoomId from one of three sources, chosen by the
     * repository's roomRank: category paging, one search page, or recommendation paging. The map
     * is cleared only inside each response handler, so old neighbours stay usable until new data
     * arrives. The callback receives true when a single room is known.
     */
    private fun initSlideRoomData(
        liveRoomId: String,
        coverImage: String,
        categoryId: Int,
        recommendType: Int,
        keyword: String = "",
        liveCategoryId: Int,
        tabSubType: Int,
        callback: (Boolean) -> Unit
    ) {
        // Stored before any request, so neighbour lookups already anchor on this room while the
        // requests run.
        this.liveRoomId = liveRoomId
        val roomRank = LiveRepository.instance.roomRank
        when {
            roomRank == ListType.CATEGORY_LIVE.typeId -> {
                // Two requests of size rooms each, one UP and one DOWN from the current room.
                // zipWith waits for both and emits them as one pair, so the map is rebuilt in a
                // single pass.
                val upPage = ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
                    .getSwipeCategory(liveCategoryId, SlidePageRequestV2(liveRoomId, size, SlideOrientation.UP.ordinal))
                val downPage = ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
                    .getSwipeCategory(
                        liveCategoryId,
                        SlidePageRequestV2(
                            liveRoomId,
                            size,
                            SlideOrientation.DOWN.ordinal
                        )
                    )


                addToComposite(
                    upPage.zipWith(downPage, BiFunction<ResponseResult<SlideInfo>, ResponseResult<SlideInfo>,
                            Pair<ResponseResult<SlideInfo>, ResponseResult<SlideInfo>>> { upResult, downResult ->
                        upResult to downResult
                    })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Insertion order places the rooms above first, then the current room,
                            // then the rooms below. For example, up [A,B], current X and down
                            // [C,D] give A,B,X,C,D, so X's previous entry is B and its next entry
                            // is C.
                            liveRoomInfoMap.clear()
                            // A failed upper page adds no rooms and its end flag is not read. The
                            // lower page's end flag is read whatever its code is.
                            if (ResponseResult.isSuccess(it.first.code)) {
                                it.first.data?.list?.forEach { info ->
                                    liveRoomInfoMap[info.liveRoomId] = info
                                }
                                it.first.data?.let { data ->
                                    if (data.end) {
                                        isTopEnd = true
                                    }
                                }
                            }
                            // The current room is added with the given cover only when its id is
                            // non-empty. If a page already held it, it keeps the position where it
                            // was first inserted and only its value is replaced.
                            if (!TextUtils.isEmpty(liveRoomId)) {
                                liveRoomInfoMap[liveRoomId] = SlideInfo.LiveRoomInfo(coverImage, liveRoomId)
                            }
                            if (ResponseResult.isSuccess(it.second.code)) {
                                it.second.data?.list?.forEach { info ->
                                    liveRoomInfoMap[info.liveRoomId] = info
                                }
                            }
                            it.second.data?.let { data ->
                                if (data.end) {
                                    isBottomEnd = true
                                }
                            }
                            // A single entry means there is no neighbour to swipe to, so true bans
                            // swiping.
                            if (liveRoomInfoMap.size == 1) {
                                callback(true)
                            } else {
                                callback(false)
                            }
                        }
                )
            }
            // Search mode sends one request for up to 50 results matching keyword, with the last
            // known city. No end flags are set here, and slideLiveRoom never fetches more for this
            // mode.
            roomRank == ListType.SEARCH.typeId -> {
                val api = ApiServiceManager.getInstance().obtainService(BixinApiService::class.java)
                val searchParam = RequestParam.paramBuilder().putParam("keys", keyword)
                    .putParam("pageNo", 0)
                    .putParam("pageSize", 50)
                    .putParam("city", LocationService.getLocationService().lastLocation.city)
                    .putParam("type", ListType.SEARCH.typeId)
                    .build()
                addToComposite(
                    api.search(searchParam.requestBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            liveRoomInfoMap.clear()
                            // The current room goes in first, so it sits at index 0 with no
                            // previous entry; DOWN swipes walk through the results in server
                            // order.
                            if (!TextUtils.isEmpty(liveRoomId)) {
                                liveRoomInfoMap[liveRoomId] = SlideInfo.LiveRoomInfo(coverImage, liveRoomId)
                            }
                            if (ResponseResult.isSuccess(it.code)) {
                                // Search results may lack a cover, which is stored as an empty
                                // string.
                                it.data?.liveRoom?.liveRoomResults?.forEach { info ->
                                    liveRoomInfoMap[info.liveRoomId] =
                                        SlideInfo.LiveRoomInfo(info.coverImage ?: "", info.liveRoomId)
                                }
                            }
                            if (liveRoomInfoMap.size == 1) {
                                callback(true)
                            } else {
                                callback(false)
                            }
                        }
                )
            }
            else -> {
                // Recommendation mode uses the same up/down pairing and merge order as the
                // category branch, but through swipeRecommend with categoryId, recommendType and
                // tabSubType in each request.
                val upPage = ApiServiceManager.getInstance().obtainService(LiveApiNewService::class.java)
                    .swipeRecommend(
                        RecommendInfo(
                            liveRoomId,
                            size,
                            SlideOrientation.UP.ordinal,
                            categoryId,
                            recommendType,
                            tabSubType
                        )
                    )
                val downPage = ApiServiceManager.getInstance().obtainService(LiveApiNewService::class.java)
                    .swipeRecommend(
                        RecommendInfo(
                            liveRoomId,
                            size,
                            SlideOrientation.DOWN.ordinal,
                            categoryId,
                            recommendType,
                            tabSubType
                        )
                    )
                addToComposite(
                    upPage.zipWith(downPage, BiFunction<ResponseResult<SlideInfo>, ResponseResult<SlideInfo>,
                            Pair<ResponseResult<SlideInfo>, ResponseResult<SlideInfo>>> { upResult, downResult ->
                        upResult to downResult
                    })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            liveRoomInfoMap.clear()
                            if (ResponseResult.isSuccess(it.first.code)) {
                                it.first.data?.list?.forEach { info ->
                                    liveRoomInfoMap[info.liveRoomId] = info
                                }
                                it.first.data?.let { data ->
                                    if (data.end) {
                                        isTopEnd = true
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(liveRoomId)) {
                                liveRoomInfoMap[liveRoomId] = SlideInfo.LiveRoomInfo(coverImage, liveRoomId)
                            }
                            if (ResponseResult.isSuccess(it.second.code)) {
                                it.second.data?.list?.forEach { info ->
                                    liveRoomInfoMap[info.liveRoomId] = info
                                }
                            }
                            it.second.data?.let { data ->
                                if (data.end) {
                                    isBottomEnd = true
                                }
                            }
                            if (liveRoomInfoMap.size == 1) {
                                callback(true)
                            } else {
                                callback(false)
                            }
                        }
                )
            }
        }
    }

    /**
     * Leaves the current room first, then chooses the neighbour in slideDirection, fetching
     * another page beforehand when needed. onFinish runs only once a room has been chosen.
     */
    private fun slideLiveRoom(slideDirection: Int, recommendType: Int, categoryId: Int, onFinish: () -> Unit) {
        LiveRoomDriver.instance.exitRoom()
        // iterator is a list snapshot of the entries, or null when the map is empty. It is used
        // only for the edge checks below.
        val iterator = if (liveRoomInfoMap.entries.size > 0) {
            LinkedList(liveRoomInfoMap.entries)
        } else {
            null
        }

        when (recommendType) {
            // Search lists are never extended; the next room is chosen straight from the loaded
            // results.
            ListType.SEARCH.typeId -> {
                liveRoomInfoMap.entries.forEach {

                }
                refreshNextLiveRoom(liveRoomId ?: "", slideDirection) {
                    onFinish()
                }
            }
            else -> {
                // load more rooms when the current one is unknown or sits next to an edge of the loaded list
                if (!liveRoomInfoMap.containsKey(liveRoomId) ||
                    slideDirection == SlideOrientation.UP.ordinal &&
                    iterator != null &&
                    iterator.isNotEmpty() &&
                    iterator.size > 1 &&
                    iterator.drop(1).first().key == liveRoomId &&
                    !isTopEnd ||
                    slideDirection == SlideOrientation.DOWN.ordinal &&
                    iterator != null &&
                    iterator.isNotEmpty() &&
                    iterator.size > 1 &&
                    iterator.dropLast(1).last().key == liveRoomId &&
                    !isBottomEnd
                ) {
                    // && binds tighter than ||, so a page is fetched when the room is missing from
                    // the map. It is also fetched when going UP from the second entry while more
                    // rooms exist above, or going DOWN from the second-to-last entry while more
                    // exist below. In A,B,X,C,D, UP from B or DOWN from C triggers a fetch.
                    addToComposite(
                        LiveApi.getRecommendSlide(
                            liveRoomId ?: "",
                            categoryId,
                            size,
                            slideDirection,
                            recommendType,
                            LiveRepository.instance.pendingCount
                        )
                            .subscribeWith(object : XxqResultSubscriber<SlideInfo>() {
                                // handleSlideInfo updates the map first and only then picks the
                                // next room, so the new page is already searched.
                                override fun onSuccess(data: SlideInfo) {
                                    handleSlideInfo(data)
                                }

                                private fun handleSlideInfo(info: SlideInfo?) {
                                    if (slideDirection == SlideOrientation.UP.ordinal) {
                                        // UP pages must come before the existing entries, but a
                                        // LinkedHashMap only appends. So the map is copied,
                                        // cleared, refilled with the new page and the copy
                                        // appended after it. A room already known keeps the new
                                        // page's position but takes its old value from putAll.
                                        val temporaryHashMap =
                                            liveRoomInfoMap.clone() as LinkedHashMap<String, SlideInfo.LiveRoomInfo>
                                        liveRoomInfoMap.clear()
                                        info?.list?.forEach {
                                            liveRoomInfoMap[it.liveRoomId] = it
                                        }
                                        liveRoomInfoMap.putAll(temporaryHashMap)
                                        // Unlike the initial load, the flag is overwritten with
                                        // the page's value, so it can turn false again; a null
                                        // result counts as not ended.
                                        isTopEnd = info?.end ?: false
                                    } else {
                                        // DOWN pages are simply appended; ids already present keep
                                        // their place and take the new value.
                                        info?.list?.forEach {
                                            liveRoomInfoMap[it.liveRoomId] = it
                                        }
                                        isBottomEnd = info?.end ?: false
                                    }

                                    // liveRoomId still names the room being left, so the lookup
                                    // finds its neighbour in the extended map.
                                    refreshNextLiveRoom(liveRoomId ?: "", slideDirection) {
                                        onFinish()
                                    }
                                }
                            })
                    )
                } else {
                    refreshNextLiveRoom(liveRoomId ?: "", slideDirection) {
                        onFinish()
                    }
                }
            }
        }
    }

    /**
     * Finds liveRoomId in a list copy of the map and picks the entry after it for DOWN or before
     * it for UP, with fallbacks. It then makes that room current, runs onFinish and enters it.
     */
    private fun refreshNextLiveRoom(liveRoomId: String, slideDirection: Int, onFinish: () -> Unit) {
        var previousRoomInfo: SlideInfo.LiveRoomInfo? = null
        var nextRoomInfo: SlideInfo.LiveRoomInfo? = null
        val list = LinkedList(liveRoomInfoMap.entries)
        val iterator = list.listIterator()

        // The for loop advances the list iterator itself. After the element at index i matches,
        // nextIndex() is i + 1 and previousIndex() is i.
        loop@ for (item in iterator) {
            if (item.key != liveRoomId) {
                continue@loop
            }
            // next exists when i + 1 is in bounds, and previous when i - 1 >= 0. With A,B,C and
            // current B (i = 1), next is C and previous is A; with current A, previous stays null.
            if (iterator.nextIndex() <= list.size - 1) {
                nextRoomInfo = list[iterator.nextIndex()].value
            }
            if (iterator.previousIndex() - 1 >= 0) {
                previousRoomInfo = list[iterator.previousIndex() - 1].value
            }
            break@loop
        }

        var recommendRoomInfo: SlideInfo.LiveRoomInfo? = null
        if (slideDirection == SlideOrientation.DOWN.ordinal) {
            if (nextRoomInfo != null) {
                recommendRoomInfo = nextRoomInfo
            } else {
                // For DOWN with no next entry, because the room is last or not in the map, the
                // first entry is used, wrapping to the top of the list.
                recommendRoomInfo = list.peek()?.value
            }
        } else {
            // UP has no wrap-around. A missing previous entry leaves this null and falls through
            // to the random pick below.
            recommendRoomInfo = previousRoomInfo
        }

        // no neighbour found: pick a random room among the first entries
        if (recommendRoomInfo == null) {
            // count is the list size capped at 11, and the index is drawn from 1 to count - 1, so
            // index 0 is never picked. With 4 entries, one of indexes 1, 2 or 3 is chosen. With
            // one entry the range is empty, random() throws, the catch absorbs it and no room is
            // entered.
            val count = if (list.size < 11) {
                list.size
            } else {
                11
            }
            if (count > 0) {
                try {
                    recommendRoomInfo = list[(1 until count).random()].value
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The id is updated before onFinish, so the callback's cover lookups centre on the new
        // room. Only after that is the repository switched and the room entered.
        recommendRoomInfo?.let {
            this.liveRoomId = it.liveRoomId
            onFinish()
            LiveRepository.instance.refresh(it.coverImg, it.liveRoomId, 106)
            LiveRoomDriver.instance.enterRoom(WhereType.SLIDE)
        }
    }

    /**
     * Cover URL of the entry before the current room, or null when the room is first or not in the
     * map. A non-empty URL is also passed to the image loader, so its drawable is requested right
     * away; the subscription result is discarded.
     */
    private fun getTopImage(): String? {
        var previousRoomInfo: SlideInfo.LiveRoomInfo? = null
        val list = LinkedList(liveRoomInfoMap.entries)
        val iterator = list.listIterator()
        loop@ for (item in iterator) {
            if (item.key != liveRoomId) {
                continue@loop
            }

            if (iterator.previousIndex() - 1 >= 0) {
                previousRoomInfo = list[iterator.previousIndex() - 1].value
            }
            break@loop
        }
        val liveUrl = previousRoomInfo?.coverImg
        if (!liveUrl.isNullOrEmpty()) {
            ImageLoaderNew.loadDrawable(liveUrl).subscribe()
        }

        return liveUrl
    }

    /**
     * Cover URL of the entry after the current room. Unlike the DOWN choice in refreshNextLiveRoom
     * it does not wrap, so the last room gets a null bottom image.
     */
    private fun getBottomImage(): String? {
        var nextRoomInfo: SlideInfo.LiveRoomInfo? = null
        val list = LinkedList(liveRoomInfoMap.entries)
        val iterator = list.listIterator()
        loop@ for (item in iterator) {
            if (item.key != liveRoomId) {
                continue@loop
            }
            if (iterator.nextIndex() <= list.size - 1) {
                nextRoomInfo = list[iterator.nextIndex()].value
            }
            break@loop
        }
        val liveUrl = nextRoomInfo?.coverImg
        if (!liveUrl.isNullOrEmpty()) {
            ImageLoaderNew.loadDrawable(liveUrl).subscribe()
        }

        return liveUrl
    }

    /**
     * Cover of the current room as stored in the map; null when liveRoomId is absent from it.
     */
    private fun getCoverImage(): String? {
        val liveRoomInfo = liveRoomInfoMap[liveRoomId]
        return liveRoomInfo?.coverImg
    }
}
