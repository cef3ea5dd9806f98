package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.extension.easyBackground
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.velvatra.lux.base.BaseFragment
import com.velvatra.lux.component.tab.CommonNavigatorAdapter
import com.velvatra.lux.component.tab.LuxNavigatorAdapter
import kotlinx.android.synthetic.main.stm_dialog_auto_send_barrage.*

/**
 * 主播开通自动弹幕
 */
class AutoSendBarrageDialog : ManagedDialogFragment() {

    companion object {
        private const val FROM_THRESHOLD_KEY = "from_threshold"
        fun newInstance(fromThreshold: Boolean = false): AutoSendBarrageDialog {
            return AutoSendBarrageDialog().apply {
                arguments = Bundle().apply { putBoolean(FROM_THRESHOLD_KEY, fromThreshold) }
            }
        }
    }

    private val fragments = arrayListOf<BaseFragment>()
    private val helper = BarrageDialogHelper()

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_auto_send_barrage
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    override fun getPriorityOverride(): Int? {
        return 3
    }

    override fun initView() {
        containerView.easyBackground(16f, 16f, color = R.color.lux_c12)
        setupTitleBar()
        setupTabs()
    }

    private fun setupTabs() {
        luxTabLayout.adapter = LuxNavigatorAdapter(
                listOf("答谢弹幕", "自定义弹幕")
        ).apply {
            onTabClickListener = CommonNavigatorAdapter.OnTabClickListener { index ->
                vpContainer.currentItem = index
            }
        }

        val fromThreshold: Boolean = arguments?.getBoolean(FROM_THRESHOLD_KEY) ?: false

        // The order must match the tab titles: index 0 is the thanks tab and index 1 the custom
        // tab, because a tab click sets currentItem to the same index.
        fragments.add(AcknowledgeBarrageFragment.newInstance(fromThreshold))
        fragments.add(CustomBarrageFragment())

        // createFragment hands back the instances already built in fragments by position, so
        // getItemCount and the tab list must stay the same length.
        vpContainer.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragment(position)
            }

            fun fragment(position: Int): BaseFragment {
                return fragments[position]
            }
        }

        // Forwards pager selection, scroll offset and scroll state to luxTabLayout, so swiping
        // keeps the tab indicator in step with the page.
        vpContainer.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                luxTabLayout.onPageSelected(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                luxTabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                luxTabLayout.onPageScrollStateChanged(state)
            }
        })
    }

    // Back key runs the same submit as the close item, so either exit path saves the current
    // config.
    private val keyBackBlock: () -> Unit = {
        submitConfig()
    }

    private fun setupTitleBar() {
        titleBar.apply {
            val close = BarrageTitleBar.Item().apply { iconId = R.string.live_close_icon }
            addLeftItem(close).findViewById<TextView>(R.id.tvLeftView).setOnClickListener {
                submitConfig()
            }
            val titleItem = BarrageTitleBar.Item().apply { title = R.string.stm_auto_send_barrage }
            addMiddleItem(titleItem)

            val record = BarrageTitleBar.Item().apply { title = R.string.stm_barrage_record }
            addRightItem(record).findViewById<TextView>(R.id.tvRightView).setOnClickListener {
                // The keyboard is hidden before the record dialog is shown on top of this one.
                helper.hideKeyboard(activity, containerView)
                BarrageRecordDialog().show(childFragmentManager)
            }
        }
    }

    /**
     * 提交自动弹幕配置，成功后清除缓存的配置并关闭弹窗；没有配置时直接关闭
     */
    private fun submitConfig() {
        // With no cached BarrageConfig there is nothing to submit, so the dialog just closes.
        val config: BarrageConfig = Provider.INSTANCE.acquire(BarrageConfig::class.java) ?: run {
            dismiss()
            return
        }

        val map = mutableMapOf<String, Any>().apply {
            put("thanksGiftStatus", config.thanksGiftStatus)
            // A missing thanksContent is sent as 0 via intOrZero.
            put("thanksContentId", config.thanksContent?.id.intOrZero())
            put("newFansThanksStatus", config.newFansThanksStatus)
            // Only the first checked threshold is sent; with none checked, null goes through
            // intOrZero.
            put("giftThreshold", config.giftThresholds.find { it.checkStatus }?.threshold.intOrZero())
            put("intervalTime", config.intervalTime)
        }

        addDisposable(
                StreamApi.submitStreamSettings(map)
                        .subscribeWith(object : ApiSubscriber<Any>() {
                            // The cached config is removed and the dialog closed only here, after
                            // data arrives, so a failed request leaves both in place for another
                            // try.
                            override fun onData(data: Any) {
                                Provider.remove(BarrageConfig::class.java)
                                dismiss()
                            }
                        })
        )
    }

    fun getContainerLayout(): LinearLayout? {
        return containerView
    }

    override fun onStart() {
        super.onStart()
        // Full screen and the key listener are reapplied on every start, paired with the clear in
        // onStop.
        helper.makeFullScreen(dialog)
        helper.registerOnKeyListener(dialog, keyBackBlock)
    }

    override fun onStop() {
        helper.clearOnKeyListener(dialog)
        super.onStop()
    }
}
