/*
 * Shows a guessing entry in a live room and opens its half-height web page, driven by room
 * lifecycle callbacks, bus events and room IM messages. The shared guessInfo field is loaded from
 * LiveRepository on an INIT or RESTORE refresh, or replaced by a begin message, and cleared on
 * exit and destroy. The entry view and the landscape notice view are inflated lazily from
 * ViewStubs and then cached; the portrait hint and the result use dialogs instead. Every opening
 * path goes through openHalfWeb, with a URL whose base is picked from the environment flags in the
 * companion.
 */
package com.ixrovio.live.liveroom.pendantcontainer.guess

import android.text.TextUtils
import android.view.ViewStub
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomGuessBeginMessage
import com.ixrovio.baselive.im.msg.CRoomGuessEndMessage
import com.ixrovio.baselive.im.msg.CRoomGuessResultMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GuessInfo
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.entity.LiveRoomModel
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.velvatra.debugservice.DebugService
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.app.AppLifecycleManager

class XYZGuessComponent : BaseComponent() {
    companion object {
        private const val GUESS_UAT_URL = "https://uat-web.sample.example/room/guess/index"
        private const val GUESS_TEST_URL = "https://test-web.sample.example/room/guess/index"
        private const val GUESS_RELEASE = "https://web.sample.example/room/guess/index"

        /**
         * Public entry point for the room guess page; the URL is rebuilt on each call, so it
         * follows the current room id.
         */
        fun getGuessUrl(): String {
            AppMethodBeat.i(49389)
            val buildGuessUrl = buildGuessUrl()
            AppMethodBeat.o(49389)
            return buildGuessUrl
        }

        fun getMyGuessUrl(): String {
            AppMethodBeat.i(49390)
            val buildMyGuessUrl = buildMyGuessUrl()
            AppMethodBeat.o(49390)
            return buildMyGuessUrl
        }

        /**
         * When logging is disabled the release base is used whatever the debug flags say;
         * otherwise dev wins over uat, so if both flags are set the test base is chosen, and
         * anything else falls back to release. Each branch closes the trace before yielding its
         * value.
         */
        private fun buildMyGuessUrl(): String {
            AppMethodBeat.i(49387)
            return when {
                !EnvironmentService.getInstance().isLogEnabled -> {
                    val url = "${GUESS_RELEASE}/my-guess?fromLive=1&needLogin=1"
                    AppMethodBeat.o(49387)
                    url
                }
                DebugService.getInstance().isDevEnv -> {
                    val url = "${GUESS_TEST_URL}/my-guess?fromLive=1&needLogin=1"
                    AppMethodBeat.o(49387)
                    url
                }
                DebugService.getInstance().isUatEnv -> {
                    val url = "${GUESS_UAT_URL}/my-guess?fromLive=1&needLogin=1"
                    AppMethodBeat.o(49387)
                    url
                }
                else -> {
                    val url = "${GUESS_RELEASE}/my-guess?fromLive=1&needLogin=1"
                    AppMethodBeat.o(49387)
                    url
                }
            }
        }

        private fun buildGuessUrl(): String {
            AppMethodBeat.i(49388)
            // The room id is read at call time and the query is appended straight after the base
            // path with no slash, e.g. id 123 gives "index?liveRoomId=123&needLogin=1".
            val query = "?liveRoomId=${LiveRepository.getInstance().liveRoomId}&needLogin=1"
            return when {
                !EnvironmentService.getInstance().isLogEnabled -> {
                    val url = "${GUESS_RELEASE}${query}"
                    AppMethodBeat.o(49388)
                    url
                }
                DebugService.getInstance().isDevEnv -> {
                    val url = "${GUESS_TEST_URL}${query}"
                    AppMethodBeat.o(49388)
                    url
                }
                DebugService.getInstance().isUatEnv -> {
                    val url = "${GUESS_UAT_URL}${query}"
                    AppMethodBeat.o(49388)
                    url
                }
                else -> {
                    val url = "${GUESS_RELEASE}${query}"
                    AppMethodBeat.o(49388)
                    url
                }
            }
        }
    }

    /**
     * Null means no guess is active for the room; refreshGuessView and showGuessHintDialog both do
     * nothing while it is null.
     */
    var guessInfo: GuessInfo? = null

    private var guessView: GuessView? = null
    private var guessHintView: GuessNoticeView? = null
    /**
     * Deep link held until the next INIT or RESTORE refresh, where openScheme navigates to it once
     * and clears it.
     */
    private var extraAwakenScheme: String? = null

    /**
     * Only hides the views; guessInfo is kept, so a later refresh can show them again.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(49401)
        guessView?.hide()
        guessHintView?.dismissHint()
        AppMethodBeat.o(49401)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(49402)
        AppMethodBeat.o(49402)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(49403)
        when (type) {
            // Other refresh types leave the guess state untouched.
            RefreshType.INIT, RefreshType.RESTORE -> {
                guessInfo = LiveRepository.getInstance().guessInfo
                refreshGuessView()
                openScheme()
                // The hint is only offered while betting is open; in portrait it becomes a dialog,
                // in landscape the notice view.
                if (guessInfo?.isBetting == true) {
                    showGuessHintDialog()
                }
            }
            else -> {
            }
        }
        AppMethodBeat.o(49403)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(49404)
        // Views are not released here, only the data; onDestroy drops the cached views.
        guessInfo = null
        AppMethodBeat.o(49404)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(49405)
        guessHintView?.hideIfRequested(isVertical)
        AppMethodBeat.o(49405)
    }

    override fun onDestroy() {
        AppMethodBeat.i(49406)
        // The superclass is torn down first, then the cached views and pending scheme are dropped
        // so they are not reused by a later room.
        super.onDestroy()
        guessView = null
        guessInfo = null
        guessHintView = null
        extraAwakenScheme = null
        AppMethodBeat.o(49406)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(49407)
        when (event) {
            is LiveEvent.OpenGuessPanel -> {
                openHalfWeb(getGuessUrl())
            }
            is LiveEvent.RoomNextSuccessEvent -> {
                // Stored rather than opened, so navigation waits for the room's next INIT or
                // RESTORE refresh.
                extraAwakenScheme = event.extraAwakenScheme
            }
            else -> {
            }
        }
        AppMethodBeat.o(49407)
    }

    private fun openScheme() {
        AppMethodBeat.i(49408)
        val liveRoomModel = acquire(LiveRoomModel::class.java)
        val label = liveRoomModel?.label
        // A non-empty label from LiveRoomModel overrides any scheme received through
        // RoomNextSuccessEvent.
        if (!TextUtils.isEmpty(label)) {
            extraAwakenScheme = label
        }

        if (!TextUtils.isEmpty(extraAwakenScheme)) {
            // TextUtils.isEmpty is true for null, so the non-null assertion cannot throw here;
            // clearing afterwards stops the same link from opening on a later refresh.
            RouterUtils.navigate(extraAwakenScheme!!)
            extraAwakenScheme = null
        }
        AppMethodBeat.o(49408)
    }


    fun refreshGuessView() {
        AppMethodBeat.i(49409)
        // This only ever shows the view; hiding is left to the end message and onRoomReset.
        if (guessInfo != null) {
            getGuessView()?.show()
        }
        AppMethodBeat.o(49409)
    }

    fun getGuessView(): GuessView? {
        AppMethodBeat.i(49410)
        // A ViewStub can be inflated only once, so the result is cached and the click listener is
        // attached only on first inflation; if the stub is not found, guessView stays null and
        // inflation is retried on the next call.
        if (guessView == null) {
            guessView = (getView(R.id.guessViewStub) as ViewStub?)?.inflate() as GuessView?
            guessView?.run {
                // Clicking the entry opens the guess page and then tracks resource "3".
                setGuessViewClickListener {
                    AppMethodBeat.i(49393)
                    openHalfWeb(getGuessUrl())
                    guessTrace("3")
                    AppMethodBeat.o(49393)
                }.addToComposite()
            }
        }
        AppMethodBeat.o(49410)
        return guessView
    }

    fun openHalfWeb(url: String) {
        AppMethodBeat.i(49411)
        // In landscape an orientation change event with value 1 is posted before the page opens.
        if (!isVertical) {
            postEvent(LiveEvent.OrientationChangeEvent(1))
        }
        val appLifecycleManager = AppLifecycleManager.getInstance()
        appLifecycleManager.currentActivity?.run {
            // Whatever activity is on top is finished unless its simple class name is exactly
            // "LiveRoomActivity", so the half-height page opens over the room itself.
            if (javaClass.simpleName != "LiveRoomActivity") finish()
        }
        // The half-height page gets a fixed container height of 421 and a corner radius of 16
        // along with the URL.
        ARouter.getInstance().build("/live/halfweb")
            .withInt("containerHeight", 421)
            .withFloat("borderRadius", 16f)
            .withString("url", url)
            .navigation()
        AppMethodBeat.o(49411)
    }

    private fun getGuessHintView(): GuessNoticeView? {
        AppMethodBeat.i(49412)
        // Same inflate-once pattern as getGuessView; the join button tracks resource "1" before
        // opening the page.
        if (guessHintView == null) {
            guessHintView = (getView(R.id.guessHintStub) as ViewStub?)?.inflate() as GuessNoticeView?
            guessHintView?.run {
                setGuessViewListener(object : GuessViewListener {
                    override fun onJoinClick() {
                        AppMethodBeat.i(49392)
                        guessTrace("1")
                        openHalfWeb(getGuessUrl())
                        AppMethodBeat.o(49392)
                    }
                })
            }
        }
        AppMethodBeat.o(49412)
        return guessHintView
    }

    fun showGuessHintDialog() {
        AppMethodBeat.i(49413)
        guessInfo?.run {
            // Portrait shows a dialog whose button opens the page and tracks "4"; landscape reuses
            // the inflated notice view.
            if (isVertical) {
                GuessHintDialog.newInstance(this) {
                    AppMethodBeat.i(49399)
                    openHalfWeb(getGuessUrl())
                    guessTrace("4")
                    AppMethodBeat.o(49399)
                }.show(
                    getFragmentManager(
                        "LiveRoomActivity",
                        "LiveHalfWebActivity"
                    )
                )
            } else {
                getGuessHintView()?.showGuessHint(this)
            }
        }
        AppMethodBeat.o(49413)
    }


    private fun guessTrace(resource: String) {
        AppMethodBeat.i(49414)
        LiveTraceUtil.trackResource(resource)
        AppMethodBeat.o(49414)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(49415)
        // All view and dialog work for incoming messages is posted through runOnUiThread.
        runOnUiThread {
            AppMethodBeat.i(49397)
            when (message) {
                is CRoomGuessBeginMessage -> {
                    guessInfo = message.guessInfo()
                    refreshGuessView()
                    // Unlike onRoomRefresh, a begin message raises the hint only in landscape and
                    // does not check isBetting.
                    if (!isVertical) {
                        showGuessHintDialog()
                    }
                }
                is CRoomGuessEndMessage -> {
                    // guessInfo is kept, so a later refreshGuessView call would show the entry
                    // again.
                    getGuessView()?.hide()
                }
                is CRoomGuessResultMessage -> {
                    // Results are shown only when the message's uid is the current user; the
                    // dialog's action opens the personal guess page.
                    if (LiveUserManager.getInstance().isCurrentUser(message.uid)) {
                        if (!isVertical) {
                            postEvent(LiveEvent.OrientationChangeEvent(1))
                        }
                        GuessResultDialog.newInstance(GuessResultInfo(message.result)) {
                            AppMethodBeat.i(49395)
                            openHalfWeb(getMyGuessUrl())
                            AppMethodBeat.o(49395)
                        }.show(
                            getFragmentManager(
                                "LiveRoomActivity",
                                "LiveHalfWebActivity"
                            )
                        )
                    }
                }
            }
            AppMethodBeat.o(49397)
        }
        AppMethodBeat.o(49415)
    }


}
