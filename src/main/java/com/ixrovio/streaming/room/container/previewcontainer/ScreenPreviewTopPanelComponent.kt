/*
 * Fills the preview screen's top panel with anchor data when the component is created.
 * updateTopPanel inflates the panel from its ViewStub the first time and sets the level icon with
 * a gender flag. It then installs a listener and sets the avatar, nickname, formatted universe
 * number and fans club medal code, all from HelperRepository. onDestroy drops the panel and
 * listener references. The room enter, exit, refresh, reset and orientation callbacks do nothing
 * beyond trace markers.
 */
package com.ixrovio.streaming.room.container.previewcontainer

import android.view.ViewStub

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.network.ApiConfig
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.room.container.headercontainer.toppanel.ScreenTopPanel
import com.ixrovio.streaming.room.container.headercontainer.toppanel.ScreenTopPanelListener
import com.ixrovio.streaming.util.RouterUtils
import com.mivomex.common.util.ResourceUtil

class ScreenPreviewTopPanelComponent : BaseComponent() {

    private var topPanel: ScreenTopPanel? = null
    private var panelListener: ScreenTopPanelListener? = null

    override fun onDestroy() {
        AppMethodBeat.i(25060)
        super.onDestroy()
        // With topPanel null, any later updateTopPanel call would look up and inflate the stub
        // again.
        topPanel = null
        panelListener = null
        AppMethodBeat.o(25060)
    }

    override fun onCreate() {
        AppMethodBeat.i(25061)
        super.onCreate()
        updateTopPanel()
        AppMethodBeat.o(25061)
    }

    private fun updateTopPanel() {
        AppMethodBeat.i(25062)
        // The null check keeps the ViewStub from being inflated twice, since a stub can only be
        // inflated once. A missing stub leaves topPanel null, and every later panel call is then
        // skipped.
        topPanel ?: run {
            topPanel = (getView<ViewStub>(R.id.mXYZScreenTopViewStub))?.inflate() as ScreenTopPanel?
        }
        // A gender of 0 is passed as true for the sex flag.
        updateHelperPrePanel(HelperRepository.getInstance().userInfo.gender == 0)

        // Each call replaces the previous listener on the panel.
        topPanel?.setTopPanelListener(object : ScreenTopPanelListener {
            override fun onTopPanelAction() {
                AppMethodBeat.i(23495)
                // The page address is built from the configured web host plus a fixed
                // anchor-center path.
                RouterUtils.openRoute("${ApiConfig.getWebHost()}/xxq/anchor-center/index.html")
                AppMethodBeat.o(23495)
            }

            override fun onOnlineMemberClick() {}

        })

        topPanel?.apply {
            // The medal code is null when fansClubInfo is absent.
            setAnchorInfo(HelperRepository.getInstance().anchorAvatar, HelperRepository.getInstance().anchorNickName, ResourceUtil.getString(R.string.screen_universe_no_text, HelperRepository.getInstance().universeNo), false, HelperRepository.getInstance().fansClubInfo?.medalCode)
        }
        AppMethodBeat.o(25062)
    }

    private fun updateHelperPrePanel(sex: Boolean) {
        AppMethodBeat.i(25063)
        topPanel?.setAnchorLevel(HelperRepository.getInstance().anchorLevelIcon, sex)
        AppMethodBeat.o(25063)
    }

    /**
     * These room lifecycle overrides only record trace markers.
     */
    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(25064)
        AppMethodBeat.o(25064)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(25065)
        AppMethodBeat.o(25065)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(25066)
        AppMethodBeat.o(25066)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(25067)
        AppMethodBeat.o(25067)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        // no need to do anything
    }
}
