/*
 * Runs a customization panel as a tab that holds one child tab per entry of the gift's custom list
 * and switches between them from a tab strip. attachContainer should run before bindGiftInfo,
 * because the strip is looked up and each child is attached to the container only if it is already
 * set. bindGiftInfo then builds the children and titles and routes strip clicks into
 * applySelection, which shows matching children, hides the rest and sets their check icons. An
 * observer registered on attach refreshes the current tab's icon when the custom gift info
 * changes, and release undoes this. Helpers size the host dialog, send a click event and request
 * the gift panel.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.core

import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.custommade.adapter.CustomizationTabAdapter
import com.ixrovio.live.liveroom.giftcontainer.custommade.adapter.CustomizationTabItemView
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationGiftInfo
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationTab
import com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab.AvatarTab
import com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab.BaseTab
import com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab.SculptTab
import com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab.TabType
import com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab.WordsTab
import com.ixrovio.live.liveroom.giftcontainer.gift.CustomGiftInfo
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.component.tab.CommonNavigatorAdapter
import com.velvatra.lux.component.tab.LuxTabLayout
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.pattern.IObserver
import com.velvatra.tracker.YppTracker
import java.util.LinkedList

class CoreLayout : BaseTab() {

    private var tabLayout: LuxTabLayout? = null

    /**
     * Child tabs in the same order as the custom list and the strip titles, so one index addresses
     * the same entry in all three.
     */
    private val tabs = LinkedList<BaseTab>()

    /**
     * A click at position n selects customList[n]. The first entry is selected at once; an empty
     * list leaves every child as it was.
     */
    fun bindGiftInfo(info: CustomizationGiftInfo) {
        AppMethodBeat.i(46248);

        buildTitles(info).let {
            tabLayout?.apply {
                adapter = CustomizationTabAdapter(it).apply {
                    setOnTabClickListener(object : CommonNavigatorAdapter.OnTabClickListener {
                        override fun onTabClick(position: Int) {
                            AppMethodBeat.i(46247);
                            applySelection(info.customList[position])
                            AppMethodBeat.o(46247);
                        }
                    })
                }
            }
        }
        if (info.customList.isNotEmpty()) {
            applySelection(info.customList[0])
        }

        AppMethodBeat.o(46248);
    }

    /**
     * Fills the screen from the bottom edge with no decor padding, and the soft keyboard does not
     * resize the window. A null dialog or window changes nothing.
     */
    fun configureDialog(dialog: Dialog?) {
        AppMethodBeat.i(46249);
        dialog?.apply {
            window?.apply {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                decorView.setPadding(0, 0, 0, 0)
                attributes = attributes.apply {
                    gravity = Gravity.BOTTOM
                    width = LuxScreenUtil.getScreenWidth()
                    height = LuxScreenUtil.getScreenHeight()
                }
            }
        }
        AppMethodBeat.o(46249);
    }


    fun trackGiftClick(giftId: String, source: String) {
        AppMethodBeat.i(46250);
        HashMap<String, String>(2).apply {
            put("gift_id", giftId)
            put("source", source)
        }.let {
            // The gift id and source are sent as this page event's parameters.
            YppTracker.trackPage("ElementId-6C4629AA", "PageId-H89A69BG", it)
        }
        AppMethodBeat.o(46250);
    }

    fun openGiftPanel(source: String, giftId: Int, tabId: Int) {
        AppMethodBeat.i(46251);
        // Only the source "1" posts the event; any other value does nothing.
        if (TextUtils.equals(source, "1")) {
            LiveHelper.postEvent(LiveEvent.OpenGiftPanelEvent(
                giftId = giftId,
                tabId = tabId
            ))
        }
        AppMethodBeat.o(46251);
    }

    /**
     * Each entry gets the child class for its type; the when covers every TabType, so each entry
     * yields exactly one child and one title.
     */
    private fun buildTitles(giftInfo: CustomizationGiftInfo): ArrayList<String> {
        AppMethodBeat.i(46252);
        val titles = ArrayList<String>()
        giftInfo.customList.forEach {
            titles.add(it.title)
            when (TabType.fromType(it.type)) {
                TabType.SCULPT -> SculptTab()
                TabType.WORDS -> WordsTab()
                TabType.AVATAR -> AvatarTab()
            }.apply {
                this@CoreLayout.container?.let { attachContainer(it) }
                setTabInfo(it)
                tabs.add(this)
            }
        }
        AppMethodBeat.o(46252);
        return titles
    }

    internal fun applySelection(customizationTab: CustomizationTab) {
        AppMethodBeat.i(46253);
        // Children are matched by type, not by position, so entries sharing a type are shown
        // together. Example: list [SCULPT, WORDS], click at 1: WordsTab is shown with a checked
        // icon, SculptTab is hidden with an unchecked one.
        tabs.forEachIndexed { index, tabBase ->
            val tabItemView = getTabItemView(index)
            val tabType = TabType.fromType(customizationTab.type)
            if (tabType == tabBase.getTabType()) {
                tabBase.onShow()
                updateCheckIcon(true, tabItemView, tabBase.getTabType())
            } else {
                tabBase.onHide()
                updateCheckIcon(false, tabItemView, tabBase.getTabType())
            }
        }
        AppMethodBeat.o(46253);
    }

    private fun getTabItemView(index: Int): CustomizationTabItemView? {
        AppMethodBeat.i(46254);
        // A missing strip or a child view of another class gives null, and the icon update then
        // skips that tab.
        val itemView = tabLayout?.titleContainer?.getChildAt(index) as? CustomizationTabItemView
        AppMethodBeat.o(46254);
        return itemView
    }

    private fun updateCheckIcon(
            selected: Boolean,
            itemView: CustomizationTabItemView?,
            type: TabType
    ) {
        AppMethodBeat.i(46255);
        // A check icon is only shown once the tab's part of the gift has been filled in
        val hasIcon = getGiftInfo().let {
            when (type) {
                TabType.SCULPT -> it.url.isNotEmpty()
                TabType.WORDS -> it.name.isNotEmpty()
                TabType.AVATAR -> it.tag.isNotEmpty()
            }
        }
        // A selected tab gets the checked drawable, others the unchecked one; an unfilled part
        // clears the icon whatever the selection, e.g. WORDS with an empty name.
        if (hasIcon) {
            ResourceUtil.getDrawable(
                    selected.select(R.drawable.live_customization_checked_icon,
                            R.drawable.live_customization_un_checked_icon)
            ).apply {
                itemView?.setCheckIcon(this)
            }
        } else {
            itemView?.setCheckIcon(null)
        }

        AppMethodBeat.o(46255);
    }

    override fun release() {
        AppMethodBeat.i(46256);
        super.release()
        // Children are released before the list is cleared, and the observer is removed so the
        // live data no longer calls into this layout.
        tabLayout = null
        tabs.forEach {
            it.release()
        }
        tabs.clear()
        observe(CustomGiftInfo::class.java).removeObserver(observer)
        AppMethodBeat.o(46256);
    }

    // Refreshes the check icon of the current tab whenever the custom gift info changes
    private val observer = object : IObserver<CustomGiftInfo> {
        override fun onChanged(data: CustomGiftInfo?) {
            AppMethodBeat.i(46246);
            // With no strip the index falls back to 0, and the bounds check stops an empty tab
            // list from being indexed. The current tab always counts as selected.
            tabLayout?.currentItem.intOrZero().let {
                if (it in tabs.indices) {
                    val tabItemView = getTabItemView(it)
                    updateCheckIcon(true, tabItemView, tabs[it].getTabType())
                }
            }
            AppMethodBeat.o(46246);
        }
    }

    override fun attachContainer(container: ViewGroup) {
        AppMethodBeat.i(46257);
        // super must run first so findView can find the strip inside the container.
        super.attachContainer(container)
        tabLayout = findView(R.id.customLuxTab)
        observe(CustomGiftInfo::class.java).addObserver(observer)
        AppMethodBeat.o(46257);
    }


}
