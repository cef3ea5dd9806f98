/*
 * Drives the main broadcast-preview page. On creation it registers a factory of H5 plugins. On its
 * first updateAnchorInfo call it loads the current user, posts an anchor-info event and stores the
 * universe number, then checks recent records for an upload tip dialog. Incoming live events
 * switch or refresh tabs of the StreamMainFragment found in the hosting StreamingActivity.
 */
package com.ixrovio.streaming.room.maincontainer

import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.tools.RetryWithDelay
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.network.XxqResultSubscriber
import com.ixrovio.streaming.common.plugins.ChoiceChannelPlugin
import com.ixrovio.streaming.common.plugins.KeyboardPlugin
import com.ixrovio.streaming.common.plugins.ShowPeopleInfoCardPlugin
import com.ixrovio.streaming.data.PreviewRepository
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.RecordLately
import com.ixrovio.streaming.dialog.StmUploadTipDialog
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.StmRoomDriver
import com.ixrovio.streaming.room.StreamMainFragment
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.userinfo.bean.UserInfo
import com.velvatra.android.h5container.core.H5PluginManager

/**
 * 开播主页面
 */
class MainPreviewComponent : StmComponent() {

    /**
     * Set on the first updateAnchorInfo call, so the user-info request and the upload check run
     * only once per instance.
     */
    private var isUpdate: Boolean = false

    override fun onCreate() {
        AppMethodBeat.i(42030);
        super.onCreate()
        registerPlugin()
        AppMethodBeat.o(42030);
    }

    /**
     * 检查是否需要展示弹窗
     */
    private fun checkShowUploadDialog() {
        AppMethodBeat.i(42031);
        // The call may yield null, in which case the safe calls skip subscribing and no dialog can
        // appear.
        val singleFlowable = StreamApi.getRecordLately()
        singleFlowable?.subscribeWith(object : XxqResultSubscriber<RecordLately>() {
            override fun onSuccesses(rst: RecordLately) {
                AppMethodBeat.i(42019);
                onRecordLatelyLoaded(rst)
                AppMethodBeat.o(42019);
            }

            private fun onRecordLatelyLoaded(lately: RecordLately?) {
                AppMethodBeat.i(42018);
                if (lately != null) super.onSuccesses(lately)
                // The tip dialog opens only when recordList holds at least one entry; a null
                // record or null list counts as size 0.
                if ((lately?.recordList?.size ?: 0) > 0 && lately != null) {
                    (StmUploadTipDialog.newInstance(lately)).showOnStmActivity()
                }
                AppMethodBeat.o(42018);
            }
        })?.let { (it).addToComposite() }
        AppMethodBeat.o(42031);
    }


    fun updateAnchorInfo() {
        AppMethodBeat.i(42034);
        if (!isUpdate) {
            isUpdate = true
            (LiveApi.getCurrentUserInfo()
                .retryWhen(RetryWithDelay(5, 3))
                .subscribeWith(object : ApiSubscriber<UserInfo>() {
                    override fun onData(t: UserInfo) {
                        AppMethodBeat.i(42026);
                        handleUserInfo(t)
                        AppMethodBeat.o(42026);
                    }

                    private fun handleUserInfo(info: UserInfo) {
                        AppMethodBeat.i(42025);
                        // The event is posted and universeNo stored as the repository's current
                        // value only when universeNo is non-empty; otherwise the loaded user is
                        // dropped.
                        if (!TextUtils.isEmpty(info.universeNo)) {
                            this@MainPreviewComponent.postEvent(LiveEvent.StmAnchorInfoUpdateEvent(info))
                            PreviewRepository.getInstance().currentValue = info.universeNo
                        }
                        AppMethodBeat.o(42025);
                    }
                })).addToComposite()
            // Runs right after the user-info subscription starts, not after its result arrives, so
            // the two requests proceed independently.
            checkShowUploadDialog()
        }
        AppMethodBeat.o(42034);
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(42035);
        if (event is LiveEvent.StmChannelChoiceEvent) {
            // While StmRoomDriver reports active, tab choices are ignored, and the trace exit is
            // recorded before returning so every AppMethodBeat.i stays matched by an o.
            if (StmRoomDriver.instance.active) {
                AppMethodBeat.o(42035);
                return
            }
            // channel tab (1..4) to page index, anything else falls back to the first page
            findMainFragment()?.selectPage(
                when (event.tab) {
                    // For example, tab 3 selects page 2, while tab 0 or 7 selects page 0.
                    1 -> 0
                    2 -> 1
                    3 -> 2
                    4 -> 3
                    else -> 0
                }
            )
        } else if (event is LiveEvent.PushStreamResultEvent) {
            // Only a successful push refreshes the tabs, passing the pushed category type through.
            if (event.success) {
                findMainFragment()?.notifyTabChanged(event.pushCateType)
            }
        }
        AppMethodBeat.o(42035);
    }

    private fun findMainFragment(): StreamMainFragment? {
        AppMethodBeat.i(42037);

        // Yields null when the context is not a StreamingActivity or none of its fragments is a
        // StreamMainFragment; otherwise it yields the first such fragment.
        val fragment =
            (getContext() as? StreamingActivity)?.supportFragmentManager?.fragments?.firstOrNull {
                it is StreamMainFragment
            } as? StreamMainFragment

        AppMethodBeat.o(42037);
        return fragment
    }

    private fun registerPlugin() {
        AppMethodBeat.i(42038);
        // Runs on every onCreate and registers a factory named mainPreviewPlugin. Its initManager
        // adds the channel-choice, info-card and keyboard plugins, each with a null second
        // argument, and a null manager registers nothing.
        H5PluginManager.registerFactory(object : H5PluginManager.PluginFactory {

            override fun initManager(manager: H5PluginManager?) {
                AppMethodBeat.i(42021);
                manager?.registerPlugin(
                    ChoiceChannelPlugin::class.java,
                    null
                )
                manager?.registerPlugin(
                    ShowPeopleInfoCardPlugin::class.java,
                    null
                )
                manager?.registerPlugin(
                    KeyboardPlugin::class.java,
                    null
                )
                AppMethodBeat.o(42021);
            }

            override fun getFactoryName(): String {
                return "mainPreviewPlugin"
            }
        })
        AppMethodBeat.o(42038);
    }

}
