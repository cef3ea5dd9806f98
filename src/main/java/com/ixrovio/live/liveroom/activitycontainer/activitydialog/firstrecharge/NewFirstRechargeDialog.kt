/*
 * Shows the first-recharge offer as a centred dialog. newInstance stores the reward and a starting
 * gear index in arguments, and initView reads them back to fill a ViewPager2 of gear pages, a row
 * of tabs titled with prices, and a description that follows the selected page. Tapping either pay
 * button takes the current page's unit, reports its index through onGearSelected and posts a
 * FirstRechargePayEvent with its price and pay type. Dismissing posts a RechargeStateEvent unless
 * markPayStarted ran first, and it clears the callback either way.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeReward
import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeRewardUnit
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.utils.LiveDrawableHelper
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.velvatra.lux.utils.LuxScreenUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.live_first_recharge_dialog.*
import java.util.concurrent.TimeUnit

class NewFirstRechargeDialog : ManagedDialogFragment() {
    companion object {
        private const val KEY_RECHARGE_DATA = "recharge_data"
        private const val KEY_CURRENT_INDEX = "current_index"

        // 支付方式标识
        private const val PAY_WEIXIN =  "WEIXIN"
        private const val PAY_ALIPAY = "ALIPAY"

        /**
         * currentIndex is the gear page opened first; both values reach initView only through
         * arguments.
         */
        fun newInstance(rechargeData: FirstRechargeReward,currentIndex:Int): NewFirstRechargeDialog {
            return NewFirstRechargeDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_RECHARGE_DATA, rechargeData)
                    putInt(KEY_CURRENT_INDEX,currentIndex)
                }
            }
        }
    }

    /**
     * Set by markPayStarted; once true, onDismiss skips posting the RechargeStateEvent.
     */
    private var payStarted = false
    /**
     * Receives the page index of the gear being paid for and is released in onDismiss.
     */
    private var onGearSelected: ((Int) -> Unit)? = null

    fun onGearSelected(block: (Int) -> Unit) {
        onGearSelected = block
    }
    /**
     * Filled with the reward units in initView; postPayEvent later reads the current page's item
     * from its data.
     */
    private val adapter by lazy {
        FirstRechargeGearsAdapter()
    }

    /**
     * Screen width minus 48dp of margin on each side.
     */
    override fun getDialogWidth() = LuxScreenUtil.getScreenWidth() - LuxScreenUtil.dp2px(48f) * 2
    override fun cancelOnTouchOutside() = false

    override fun getAnimationStyle(): Int {
        return R.style.MenuCenterDialogAnimation
    }

    override fun getPriorityOverride(): Int? = 3

    override fun getLayoutId(): Int {
        return R.layout.live_first_recharge_dialog
    }

    override fun initView() {
        ivClose.setOnClickListener {
            dismiss()
        }
        ImageLoaderNew.displayResource(R.raw.live_recharge_shimmer,ivWxShimmer)
        ImageLoaderNew.displayResource(R.raw.live_recharge_shimmer,ivAliPayShimmer)


       // The backgrounds are built in code from colour and dimension resources before any data is
       // bound.
       setupButtonBackground()

       setupBottomBackground()

       setupContentBackground()

        // When the argument or its unit list is missing, nothing below runs, so the pager stays
        // empty and the pay buttons get no click handling.
        arguments?.getParcelable<FirstRechargeReward>(KEY_RECHARGE_DATA)?.let { rechargeData ->
            rechargeData.firstRechargeRewardUnits?.let { units ->
                setupTabs(units)
                vpRechargeGears.registerOnPageChangeCallback(object :
                    ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Keeps the description in step with the visible gear by looking up the
                        // unit at that position in the same list the adapter holds.
                        showGearDescription(units.get(position))
                    }
                })

                adapter.setNewData(units)
                vpRechargeGears.adapter = adapter
                // A missing argument falls back to 0, the first gear; false jumps there without a
                // scroll animation.
                vpRechargeGears.setCurrentItem(arguments?.getInt(KEY_CURRENT_INDEX)?:0,false)

                // throttleFirst lets one click per second through, so a fast double tap posts a
                // single pay event.
                addDisposable(RxView.clicks(btnWxPay)
                    .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribeBy {
                        postPayEvent(PAY_WEIXIN)
                    })

                addDisposable(RxView.clicks(btnAliPay)
                    .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribeBy {
                        postPayEvent(PAY_ALIPAY)
                    })
            }
        }

    }

    private fun postPayEvent(payType: String) {
        // Guards against a current page beyond the loaded list, and the cast below skips any item
        // that is not a FirstRechargeRewardUnit.
        if (adapter.data.size > vpRechargeGears.currentItem) {
            adapter.data[vpRechargeGears.currentItem].let {
               (it as? FirstRechargeRewardUnit)?.let { rechargeUnit ->
                    val currentItem = vpRechargeGears.currentItem
                    // The price goes through intOrZero and is sent as a string, the same number
                    // the tab titles show.
                    val price = intOrZero(rechargeUnit.price).toString()
                    // The callback runs before the event is posted, so its listener has the chosen
                    // index first.
                    onGearSelected?.invoke(currentItem)
                    LiveHelper.postEvent(
                        LiveEvent.FirstRechargePayEvent(
                            currentItem,
                            price,
                            payType
                        )
                    )
                }
            }
        }
    }

    private fun setupButtonBackground() {
          // One drawable instance is shared by both pay buttons.
          val layerDrawable = LiveDrawableHelper.createRedDrawable()
          // 设置为两个按钮的背景
           btnWxPay.background = layerDrawable
           btnAliPay.background = layerDrawable
    }



    private fun setupTabs(units: List<FirstRechargeRewardUnit>) {
        // Each title is the unit's price followed by 元, for example 6 gives 6元, in the same order
        // as the pager pages.
        val tabTitles = units.map { "${intOrZero(it.price)}元" }.toMutableList()

        // 设置RechargeTabView以关联ViewPager2
        rechargeTabView.setupWithViewPager(vpRechargeGears, tabTitles)
    }

    private fun showGearDescription(currentUnit: FirstRechargeRewardUnit?) {

        // Builds two segments, the limited-time price and then the return price; the colour and
        // bold calls come after the second append.
        tvRechargeGearsDesc.text =
            SpanUtils()
                .append("限时${intOrZero(currentUnit?.price)}元 ")
                .append("${intOrZero(currentUnit?.returnPrice)}元")
                .setForegroundColor(ResourceUtil.getColor(R.color.live_CC4C0F)).setBold()
                .create()
    }

    private fun setupBottomBackground() {
        val radius = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_12).toFloat()
        val bottomSheetBackground = clBottomPayBg
        val gradientDrawable = GradientDrawable().apply {
            setColor(ResourceUtil.getColor(R.color.live_FEF3D8))
            // The values are x and y radius pairs; with the two top pairs at 0, only the bottom
            // edge is rounded.
            cornerRadii = floatArrayOf(
                0f, 0f,           // 左上角
                0f, 0f,            // 右上角
                radius, radius, // 右下角
                radius, radius    // 左下角
            )
        }
        bottomSheetBackground.background = gradientDrawable
    }

    private fun setupContentBackground() {
        val radius = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_12).toFloat()
        val strokeColor = ResourceUtil.getColor(R.color.live_FFDE9E)
        val fillColor = ResourceUtil.getColor(R.color.lux_c12)
        // The stroke width is in pixels and is drawn around the fully rounded fill.
        val strokeWidth = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_2)

        val bottomSheetBackground = clContentBg
        val gradientDrawable = GradientDrawable().apply {
            setCornerRadius(radius)
            setColor(fillColor)
            setStroke(strokeWidth, strokeColor)
        }
        bottomSheetBackground.background = gradientDrawable
    }

    /**
     * Not called within this dialog; once it has been called, onDismiss no longer posts
     * RechargeStateEvent(3).
     */
    fun markPayStarted() {
        payStarted = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Posted only when markPayStarted was never called during this dialog's life.
        if (!payStarted) {
            LiveHelper.postEvent(LiveEvent.RechargeStateEvent(3))
        }
        // Drops the callback so the dialog keeps no reference to the caller's lambda after
        // dismissal.
        onGearSelected = null
    }

}
