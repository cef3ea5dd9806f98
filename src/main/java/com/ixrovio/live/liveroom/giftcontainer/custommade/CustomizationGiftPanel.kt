/*
 * Shows a dialog for building a customised gift, splitting its screen among a preview, a core and
 * a bottom layout that are all attached to the same container. Gift id, tab id and source arrive
 * through the arguments Bundle filled by newInstance. Setup attaches the three layouts, tracks a
 * gift click, then fetches the gift info asynchronously. A non-null response is bound to the
 * bottom and core layouts and kept for onStart, which selects its first tab in the core layout.
 * Tearing down the view calls openGiftPanel on the core layout with the original arguments, then
 * releases all three layouts.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade

import android.os.Bundle

import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApiService
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationGiftInfo
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationTab
import com.ixrovio.live.liveroom.giftcontainer.custommade.bottom.BottomLayout
import com.ixrovio.live.liveroom.giftcontainer.custommade.core.CoreLayout
import com.ixrovio.live.liveroom.giftcontainer.custommade.preview.PreviewLayout
import com.ixrovio.network.XxqResultSubscriber

import kotlinx.android.synthetic.main.live_dialog_customization_gift_panel.*

/**
 * 定制礼物面板，包含预览区域、核心区域和底部区域
 */
class CustomizationGiftPanel : ManagedDialogFragment() {

    /**
     * 中间核心部分的布局管理器
     */
    private val coreLayout by lazy {
        CoreLayout()
    }

    /**
     * 顶部礼物预览区域
     */
    private val previewLayout by lazy {
        PreviewLayout()
    }

    /**
     * 底部交互区域
     */
    private val bottomLayout by lazy {
        BottomLayout()
    }

    // Read lazily on first use, so the arguments must be set before then; Bundle.getInt yields 0
    // for a missing key, and null arguments hand null to intOrZero.
    private val giftId: Int by lazy { arguments?.getInt(KEY_GIFT_ID).intOrZero() }

    // tabId is only passed on in onDestroyView; it plays no part in which tab onStart selects.
    private val tabId: Int by lazy { arguments?.getInt(KEY_TAB_ID).intOrZero() }

    private val source: String by lazy { arguments?.getString(KEY_SOURCE).orEmptyString() }

    // The request is registered through addDisposable, and its result is switched to the main
    // thread before onSuccess touches the layouts. A null payload is ignored, leaving giftInfo and
    // the views as they were. giftInfo is assigned only after both layouts are bound.
    private fun requestGiftInfo(giftId: Int) {
        addDisposable(
            ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
                .getCustomGift(giftId, LiveRepository.instance.liveRoomId)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : XxqResultSubscriber<CustomizationGiftInfo?>() {
                    override fun onSuccess(data: CustomizationGiftInfo?) {
                        data ?: return
                        bottomLayout.bindGiftInfo(data)
                        coreLayout.bindGiftInfo(data)
                        giftInfo = data
                    }
                })
        )
    }

    /** The bound gift's tabs; the first one is the tab each start shows. */
    private var giftInfo: CustomizationGiftInfo? = null

    // Null when no gift info has arrived yet, or when its customList is missing or empty.
    private fun initialTab(): CustomizationTab? = giftInfo?.customList?.firstOrNull()

    private fun loadInitialData() {
        requestGiftInfo(giftId)
    }

    private fun setupLayouts() {
        previewLayout.attachContainer(container = container)
        bottomLayout.attachContainer(container = container)
        coreLayout.attachContainer(container = container)
        // The id is tracked as a string, e.g. giftId 42 is sent as "42".
        coreLayout.trackGiftClick(giftId = giftId.toString(), source = source)
    }

    override fun initViews() {
        setupLayouts()
        loadInitialData()
        // Tapping touchView closes the dialog.
        touchView.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.live_dialog_customization_gift_panel

    override fun getDimAmount(): Float = 0f

    override fun onDestroyView() {
        super.onDestroyView()
        // openGiftPanel runs before the releases, so the core layout is still unreleased when it
        // receives source, giftId and tabId.
        coreLayout.openGiftPanel(source = source, giftId = giftId, tabId = tabId)
        bottomLayout.release()
        coreLayout.release()
        previewLayout.release()
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so a panel shown again reapplies the first tab of whatever giftInfo
        // is stored; if the request has not yet succeeded, nothing is selected here.
        initialTab()?.let { coreLayout.applySelection(it) }
    }

    companion object {
        private const val KEY_GIFT_ID = "giftId"

        private const val KEY_TAB_ID = "tabId"

        private const val KEY_SOURCE = "source"

        /**
         * This factory is the only code that fills the three argument keys; a panel built another
         * way reads its values from null arguments through intOrZero and orEmptyString.
         */
        fun newInstance(giftId: Int, tabId: Int, source: String): CustomizationGiftPanel {
            val panel = CustomizationGiftPanel()
            val args = Bundle()
            args.putInt(KEY_GIFT_ID, giftId)
            args.putInt(KEY_TAB_ID, tabId)
            args.putString(KEY_SOURCE, source)
            panel.arguments = args
            return panel
        }
    }
}
