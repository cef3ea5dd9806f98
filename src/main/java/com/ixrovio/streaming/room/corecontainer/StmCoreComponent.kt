/*
 * Room-level component that handles share results, follow and unfollow clicks, and the dialogs
 * shown when a live session starts. In onCreate it registers itself with LiveRepository as the
 * share observer. For logged-in users it then requests account info and runs the start-dialog
 * chain: an optional category promotion dialog, followed by a popup warning dialog, both driven by
 * HelperRepository state. Every network subscription is passed to addToComposite. onDestroy undoes
 * the observer registration and clears the popup state, so the two lifecycle methods must stay
 * paired.
 */
package com.ixrovio.streaming.room.corecontainer

import androidx.fragment.app.FragmentManager

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.UserRelationManager
import com.ixrovio.live.LiveAccountDataSource
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.ShareObserver
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.dialog.ShareToBXDiscoverDialog
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.PromoteResponse
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.dialogcontainer.WarnLiveHostDialog
import com.ixrovio.streaming.room.previewcontainer.room.CategoryShowDialog
import com.ixrovio.streaming.screen.common.utils.data.HelperRepository
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.accountservice.AccountService
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.log.LogUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class StmCoreComponent : StmComponent(), ShareObserver {

    /**
     * Kept as a field so that both the share-info callback and the later API success handler reach
     * the same dialog instance. Each shareToBx call replaces it.
     */
    private var shareToBXDiscoverDialog: ShareToBXDiscoverDialog? = null
    override fun onCreate() {
        AppMethodBeat.i(39293)
        super.onCreate()
        // Registration happens before the login check, so share results are observed even when no
        // user is logged in.
        LiveRepository.getInstance().setShareObserver(this)

        val accountService = AccountService.getInstance()
        // A logged-out user skips both the account request and the start dialogs. The early return
        // still closes the trace bracket opened above.
        if (!accountService.isLogin) {
            AppMethodBeat.o(39293)
            return
        }
        (LiveAccountDataSource.getInstance().requestAccountInfo()).addToComposite()

        handleStartDialog()
        AppMethodBeat.o(39293)
    }

    override fun onDestroy() {
        AppMethodBeat.i(39294)
        super.onDestroy()
        // Undoes the registration made in onCreate.
        LiveRepository.getInstance().setShareObserver(null)
        resetStartDialogData()
        AppMethodBeat.o(39294)
    }

    override fun onSharedResult(success: Boolean, way: Int) {
        AppMethodBeat.i(39296)
        // Failed shares are ignored. The way parameter is never read, so every successful share is
        // reported and announced in the same way.
        if (!success) {
            AppMethodBeat.o(39296)
            return
        }

        reportShare()
        // The same custom message is sent again when a discover share succeeds in
        // shareContentToBX.
        IMSdk.getInstance().sendCustomMessage(11429)
        AppMethodBeat.o(39296)
    }

    private fun reportShare() {
        AppMethodBeat.i(39297)
        // subscribe() is called without callbacks, so the report's response is not inspected.
        val reportSubscriber = LiveApi.reportAnchorShare(LiveRepository.getInstance().anchorUid).subscribe()
        (reportSubscriber).addToComposite()
        AppMethodBeat.o(39297)
    }

    override fun shareToBx(source: String?) {
        AppMethodBeat.i(39298)
        // A null source becomes an empty string. The dialog is created at once but shown only
        // after the delayed emission below.
        shareToBXDiscoverDialog = ShareToBXDiscoverDialog(source ?: "")
        // The emitted string is the tag later passed to getFragmentManager. After a 500 ms delay
        // it is delivered on the main thread, where showing the dialog takes place.
        val subscriber = Observable.just("StreamingActivity")
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppMethodBeat.i(39288)
                    AppMethodBeat.i(39289)
                    it.run {
                        // If no fragment manager matches the tag, no listener is attached and the
                        // dialog is never shown.
                        getFragmentManager(this)?.apply {
                            // When the dialog supplies share content, the share is reported for
                            // the anchor and the content is posted. The dialog is dismissed only
                            // if that post succeeds.
                            shareToBXDiscoverDialog?.setShareInfoListener {
                                AppMethodBeat.i(39287)
                                reportShare()
                                shareContentToBX(it)
                                AppMethodBeat.o(39287)
                            }
                            shareToBXDiscoverDialog?.show(this)
                        }
                    }
                    AppMethodBeat.o(39289)
                    AppMethodBeat.o(39288)
                }
        (subscriber).addToComposite()
        AppMethodBeat.o(39298)
    }

    private fun shareContentToBX(shareContent: String?) {
        AppMethodBeat.i(39299)
        val repository = LiveRepository.getInstance()
        val title = repository.anchorName + "的直播间"
        val subscriber = LiveApi.shareLiveRoomContent(shareContent, repository.liveRoomId, title,
                repository.anchorAvatar, repository.anchorUid).subscribeWith(object : ApiSubscriber<Any>() {
            // Only a successful response sends the custom message, shows the toast and dismisses
            // the dialog. On failure ApiSubscriber's own handling applies and the dialog stays
            // open.
            override fun onData(data: Any?) {
                AppMethodBeat.i(39285)
                super.onData(data)
                IMSdk.getInstance().sendCustomMessage(11429)
                LuxToast.show("已分享至星球动态")
                shareToBXDiscoverDialog?.dismiss()
                AppMethodBeat.o(39285)
            }
        })
        (subscriber).addToComposite()
        AppMethodBeat.o(39299)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(39300)
        // Only FollowClickEvent is handled: status true follows and false unfollows. All other
        // events pass through untouched.
        if (event is LiveEvent.FollowClickEvent) {
            if (event.status) {
                followUser(event.uid, event.source)
            } else {
                unFollowUser(event.uid)
            }
        }
        AppMethodBeat.o(39300)
    }

    private fun followUser(uid: String, source: Int) {
        AppMethodBeat.i(39302)
        val accountService = AccountService.getInstance()
        // When no user is logged in, AccountService.refresh runs instead and no follow request is
        // made.
        if (accountService.isLogin) {
            val subscriber = LiveApi.followAnchorFromLive(uid, LiveRepository.getInstance().liveRoomId, source)
                    .subscribeWith(object : ApiSubscriber<Any>() {
                        override fun onData(data: Any?) {
                            AppMethodBeat.i(39269)
                            // The local follow relation is recorded only after the server call
                            // succeeds.
                            UserRelationManager.getInstance().addFollow(uid)
                            AppMethodBeat.o(39269)
                        }
                    })
            (subscriber).addToComposite()
        } else {
            AccountService.getInstance().refresh()
        }
        AppMethodBeat.o(39302)
    }


    private fun unFollowUser(uid: String) {
        AppMethodBeat.i(39303)
        val subscriber = LiveApi.followUserByUid(uid)
                .subscribeWith(object : ApiSubscriber<Any>() {
                    override fun onData(data: Any?) {
                        AppMethodBeat.i(39290)
                        // The local relation is removed only on a successful response, matching
                        // followUser.
                        UserRelationManager.getInstance().removeFollow(uid)
                        AppMethodBeat.o(39290)
                    }
                })
        (subscriber).addToComposite()
        AppMethodBeat.o(39303)
    }
    private fun getCanAddFragmentManager(): FragmentManager? {
        AppMethodBeat.i(39305)
        // Tries the fragment manager found under the StreamingActivity tag first, then falls back
        // to the first StreamingActivity in the app's activity list. It returns null when neither
        // exists, and callers then show nothing.
        getFragmentManager("StreamingActivity")?.run {
            AppMethodBeat.o(39305)
            return@getCanAddFragmentManager this
        }
        val stack = AppLifecycleManager.getInstance().allActivities
        // The labelled return leaves the whole function at the first matching activity.
        stack.forEach {
            if (it is StreamingActivity) {
                val result = it.supportFragmentManager
                AppMethodBeat.o(39305)
                return@getCanAddFragmentManager result
            }
        }
        AppMethodBeat.o(39305)
        return null
    }

    /** start dialog logic */
    private fun resetStartDialogData() {
        AppMethodBeat.i(39393)
        // Clears the popup state that handleStartDialog and showPopDialog read.
        HelperRepository.getInstance().clearPopup()
        AppMethodBeat.o(39393)
    }

    private fun handleStartDialog() {
        AppMethodBeat.i(39394)
        val id = HelperRepository.getInstance().popupType
        // A popupType of 0 means no category promotion, so the popup dialog is shown at once. Any
        // other value, for example 5, first fetches promote info for category 5 and shows the
        // popup from the callback.
        if (id != 0) {
            handleCategoryDialog(id) {
                AppMethodBeat.i(39284)
                showPopDialog()
                AppMethodBeat.o(39284)
            }
        } else {
            showPopDialog()
        }
        AppMethodBeat.o(39394)
    }

    private fun showPopDialog() {
        AppMethodBeat.i(39395)
        val popupData = HelperRepository.getInstance().popupData
        // Nothing is shown when popupData is null or no fragment manager is found. A missing title
        // or content becomes an empty string.
        popupData?.run {
            val result = getCanAddFragmentManager()
            if (result != null) {
                val dialog = WarnLiveHostDialog.newInstance(title ?: "", content ?: "", 2)
                if (dialog.dialog?.isShowing != true) {
                    dialog.show(result)
                }
            }
        }
        AppMethodBeat.o(39395)
    }

    /**
     * b is the continuation that shows the popup dialog. It runs when the promotion dialog is
     * dismissed, when display is not true, when the request fails, or immediately for category 0.
     */
    private fun handleCategoryDialog(categoryId: Int, b: () -> Unit) {
        AppMethodBeat.i(39396)
        LogUtil.info("[LiveRoom][Push][click] 开始直播: $categoryId")
        if (categoryId != 0) {
            val subscriber = StreamApi.getPromoteInfo(categoryId.toLong()).subscribeWith(object : ApiSubscriber<PromoteResponse?>() {
                override fun onData(data: PromoteResponse?) {
                    AppMethodBeat.i(39280)
                    onPromoteResponse(data)
                    AppMethodBeat.o(39280)
                }

                private fun onPromoteResponse(c: PromoteResponse?) {
                    AppMethodBeat.i(39279)
                    c?.run {
                        LogUtil.info("[LiveRoom][Push][api] categoriesPromote success: $display")
                        // display is nullable: only true opens the dialog, while false or null
                        // goes straight to b.
                        if (display == true) {
                            val dialog = CategoryShowDialog().apply {
                                setTitleAndContent(title ?: "", content ?: "")
                                setClickListener(object : CategoryShowDialog.OnDialogClickListener {
                                    override fun onConfirm(isNoWarm: Boolean) {
                                        AppMethodBeat.i(39275)
                                        // b is not called here; the shown dialog continues through
                                        // the onDismiss listener set below.
                                        dismiss()
                                        // Tell the server not to show this promotion again
                                        if (isNoWarm) {
                                            // The opt-out call is sent only when isNoWarm is true.
                                            // Its result, whether success or failure, is only
                                            // logged and does not change the UI.
                                            val confirmSubscriber = StreamApi.queryPromoteStatus(c.promoteId)
                                                    .subscribeWith(object : ApiSubscriber<Boolean>() {
                                                        override fun onData(data: Boolean?) {
                                                            AppMethodBeat.i(39273)
                                                            onConfirmResult(data)
                                                            AppMethodBeat.o(39273)
                                                        }

                                                        private fun onConfirmResult(b: Boolean?) {
                                                            AppMethodBeat.i(39271)
                                                            LogUtil.info("[LiveRoom][Push][api] categoriesPromoteNoShow success: $b")
                                                            AppMethodBeat.o(39271)
                                                        }

                                                        override fun onFailure(error: Throwable?) {
                                                            AppMethodBeat.i(39274)
                                                            LogUtil.info("[LiveRoom][Push][api] categoriesPromoteNoShow failure: ${error?.message}")
                                                            super.onFailure(error)
                                                            AppMethodBeat.o(39274)
                                                        }
                                                    })
                                            (confirmSubscriber).addToComposite()
                                        }
                                        AppMethodBeat.o(39275)
                                    }

                                })
                                // For a shown promotion dialog, onDismiss is the one place that
                                // continues to the popup dialog.
                                setDialogListener(object : BaseDialogFragment.DialogListener {
                                    override fun onDismiss() {
                                        AppMethodBeat.i(39276)
                                        b()
                                        AppMethodBeat.o(39276)
                                    }
                                })

                            }
                            // The dialog is shown only when a fragment manager exists.
                            getCanAddFragmentManager()?.let { dialog.takeIf { d -> d.dialog?.isShowing != true }?.show(it) }
                        } else {
                            b()
                        }
                    }

                    AppMethodBeat.o(39279)
                }

                override fun onFailure(error: Throwable?) {
                    AppMethodBeat.i(39282)
                    LogUtil.info("[LiveRoom][Push][api] categoriesPromote failure: ${error?.message}")
                    // A failed promote request still calls b, so the popup dialog is not held back
                    // by the promotion call.
                    b()
                    super.onFailure(error)
                    AppMethodBeat.o(39282)
                }

            })
            (subscriber).addToComposite()

        } else {
            b()
        }
        AppMethodBeat.o(39396)
    }
    /** start dialog logic */
}
