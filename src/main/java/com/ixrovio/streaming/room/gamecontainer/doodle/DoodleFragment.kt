/*
 * Runs one round of a doodle guessing game inside a live room. It reads the round's info from the
 * fragment arguments, binds the DoodleView to the current chatroom and draw id, and fills in the
 * answer, award count and sponsor labels. Outside code then drives it by calling updateCountDown
 * on each tick and the setters for online and answer counts. Once the remaining time reaches the
 * game duration, the drawing tools are revealed a single time. The tool buttons open popups
 * through DoodlePopupManager, and the popup callbacks send size, colour and clear actions to the
 * DoodleView.
 */
package com.ixrovio.streaming.room.gamecontainer.doodle

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.im.msg.DoodleGameMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.LiveUserInfoViewModel
import com.ixrovio.live.liveroom.common.view.WatermarkView
import com.ixrovio.live.liveroom.gamecontainer.doodle.DoodleView
import com.ixrovio.streaming.R
import com.mivomex.common.util.DeviceInfo
import com.mivomex.common.util.SpanUtils
import com.elralix.ui.base.BaseFragment
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.popup.BasePopupWindow

class DoodleFragment : BaseFragment() {

    /**
     * Set in initData. setAnswerCount and updateCountDown read awardTop and gameDuration from it,
     * so calling either before initData throws UninitializedPropertyAccessException.
     */
    private lateinit var doodleGameInfo: DoodleGameMessage.DoodleGameInfo
    /**
     * Holds only the most recently shown popup, so onStop can dismiss it. Each new popup
     * overwrites this reference without dismissing the previous one.
     */
    private var popupWindow: BasePopupWindow? = null
    /**
     * Baseline vertical shift for the content panel and the maximize tab. It is also added back
     * when the panel is minimized.
     */
    private var contentOffset: Int = 0
    /**
     * updateCountDown calls revealDoodleArea on every tick of the drawing phase, so this flag lets
     * the reveal run only once.
     */
    private var revealed = false

    private lateinit var userInfoViewModel: LiveUserInfoViewModel

    override fun getLayoutId(): Int {
        return R.layout.stm_fragment_doodle
    }

    override fun initData() {
        super.initData()

        // The !! throws if GAME_KEY is missing from the arguments. newInstance always puts it
        // there.
        doodleGameInfo = requireArguments().getParcelable(GAME_KEY)!!

        // Full-screen-ratio devices get 0. Other devices shift up by 24dp in pixels; for example,
        // if dpToPx(24f) returns 72, the offset is -72.
        contentOffset = if (DeviceInfo.isFullScreenRatio(requireContext())) 0 else -LuxScreenUtil.dpToPx(24f)
        requireView().findViewById<ConstraintLayout>(R.id.content).translationY = contentOffset.toFloat()
        requireView().findViewById<TextView>(R.id.tvMaximization).translationY = contentOffset.toFloat()
        requireView().findViewById<DoodleView>(R.id.vDoodle).bind(LiveRepository.instance.chatroomId, doodleGameInfo.drawId, LiveRepository.instance.liveId, DoodleView.Mode.ACTIVE)
        requireView().findViewById<DoodleView>(R.id.vDoodle).setZOrderMediaOverlay(true)

        requireView().findViewById<WatermarkView>(R.id.watermarkView).setAnchorId(LiveRepository.instance.anchorShowNo)
        requireView().findViewById<WatermarkView>(R.id.watermarkView).applyWatermarkStyle()

        // The tips block stays visible during the preparation phase. revealDoodleArea hides it.
        requireView().findViewById<LinearLayout>(R.id.layoutTips).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvAnswerTips).text = doodleGameInfo.answer
        // Starts with the counts from the message. setAnswerCount later replaces only the
        // numerator.
        requireView().findViewById<TextView>(R.id.tvAnswerCount).text = "${doodleGameInfo.awardCount}/${doodleGameInfo.awardTop}人答对"
        requireView().findViewById<TextView>(R.id.tvAnswer).text = "答案：${doodleGameInfo.answer}"

        IconFontUtils.applyIconFont(requireView().findViewById(R.id.tvOnlineIcon))

        requireView().findViewById<TextView>(R.id.tvSupporter).text = getSponsorLabel(doodleGameInfo.sponsorName, doodleGameInfo.sponsorType)

        userInfoViewModel = ViewModelProvider(requireActivity()).get(LiveUserInfoViewModel::class.java)
    }

    /**
     * sponsorType 1 shows the given sponsor name and 2 shows the fixed anchor label. Any other
     * value, including null and 0, gives the free-round label.
     */
    private fun getSponsorLabel(sponsorName: String?, sponsorType: Int?): String {
        val label = if (sponsorType == 1) {
            buildSponsorText(sponsorName)
        } else if (sponsorType == 2) {
            buildSponsorText("主播")
        } else {
            "免费场"
        }
        return label
    }

    private fun buildSponsorText(sponsorName: String?): String {
        return SpanUtils()
                .append("本场赞助：")
                .append(sponsorName.toString())
                .setBold()
                .create()
                .toString()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<DoodleView>(R.id.vDoodle).resume()
    }

    override fun onStop() {
        super.onStop()
        popupWindow?.dismiss()
    }

    /**
     * The isAdded check and the null-safe view let callers push counts at any time without
     * crashing after the fragment is detached.
     */
    fun setOnlineCount(count: Int) {
        if (!isAdded) return
        view?.findViewById<TextView>(R.id.tvOnlineCount)?.text = count.toString()
    }

    /**
     * For example, count 3 with awardTop 10 gives "3/10人答对".
     */
    fun setAnswerCount(count: Int) {
        if (!isAdded) return
        view?.findViewById<TextView>(R.id.tvAnswerCount)?.text = "$count/${doodleGameInfo.awardTop}人答对"
    }

    /**
     * time and gameDuration are compared in the same unit. With gameDuration 60, a time of 65
     * shows a preparation countdown of 5 and does not reveal anything. A time of 60 is not
     * greater, so it reveals the drawing area and shows 60.
     */
    fun updateCountDown(time: Long) {
        if (!isAdded) return
        var modifiedTime = time
        // 剩余时间大于游戏时长时显示准备倒计时，否则进入作画阶段
        if (modifiedTime > doodleGameInfo.gameDuration) {
            modifiedTime -= doodleGameInfo.gameDuration
        } else {
            revealDoodleArea()
        }

        val content = modifiedTime.toString()
        view?.findViewById<TextView>(R.id.tvCountDown)?.text = content
        view?.findViewById<TextView>(R.id.tvMaximization)?.text = "${content}s"

        // 倒计时10s
        if (modifiedTime <= 10) {
            view?.findViewById<TextView>(R.id.tvCountDown)?.setBackgroundResource(R.drawable.live_bg_doodle_game_clock_alert)
        } else {
            view?.findViewById<TextView>(R.id.tvCountDown)?.setBackgroundResource(R.drawable.live_bg_doodle_game_clock_normal)
        }
    }

    private fun revealDoodleArea(){
        if (revealed) return
        revealed = true
        requireView().findViewById<LinearLayout>(R.id.layoutTips).visibility = View.GONE
        requireView().findViewById<DoodleView>(R.id.vDoodle).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.layoutOperate).visibility = View.VISIBLE

        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.btnPaintSize))
        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.btnPaintColor))
        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.btnEraser))

        // Default state: the size button carries the highlight background and the colour indicator
        // is a gray filled oval.
        requireView().findViewById<TextView>(R.id.btnPaintSize).setBackgroundResource(R.drawable.stm_bg_doodle_btn)
        val shapeColor = ShapeDrawable(OvalShape())
        shapeColor.paint.setColor(Color.parseColor("#42434E"))
        shapeColor.paint.style = Paint.Style.FILL
        requireView().findViewById<View>(R.id.vPaintColor).background = shapeColor

        // The size and eraser buttons move the highlight background between each other. The colour
        // button changes only the selection state, so the highlight stays on whichever of size or
        // eraser was chosen last. All three selection flags are cleared again when the popup is
        // dismissed.
        requireView().findViewById<TextView>(R.id.btnPaintSize).setOnClickListener { view ->
            requireView().findViewById<TextView>(R.id.btnPaintSize).setBackgroundResource(R.drawable.stm_bg_doodle_btn)
            requireView().findViewById<TextView>(R.id.btnEraser).setBackgroundResource(android.R.color.transparent)

            requireView().findViewById<TextView>(R.id.btnPaintSize).isSelected = true
            requireView().findViewById<TextView>(R.id.btnPaintColor).isSelected = false
            requireView().findViewById<TextView>(R.id.btnEraser).isSelected = false
            showPopupFromView("size", view)
        }
        requireView().findViewById<TextView>(R.id.btnPaintColor).setOnClickListener { view ->
            requireView().findViewById<TextView>(R.id.btnPaintSize).isSelected = false
            requireView().findViewById<TextView>(R.id.btnPaintColor).isSelected = true
            requireView().findViewById<TextView>(R.id.btnEraser).isSelected = false
            showPopupFromView("color", view)
        }
        requireView().findViewById<TextView>(R.id.btnEraser).setOnClickListener { view ->
            requireView().findViewById<TextView>(R.id.btnPaintSize).setBackgroundResource(android.R.color.transparent)
            requireView().findViewById<TextView>(R.id.btnEraser).setBackgroundResource(R.drawable.stm_bg_doodle_btn)

            requireView().findViewById<TextView>(R.id.btnPaintSize).isSelected = false
            requireView().findViewById<TextView>(R.id.btnPaintColor).isSelected = false
            requireView().findViewById<TextView>(R.id.btnEraser).isSelected = true
            showPopupFromView("eraser", view)
        }

        // The guide is marked as shown before it plays, so it appears at most once even if it is
        // cut short.
        if (LivePreference.getInstance().shouldShowDoodleGuide()){
            LivePreference.getInstance().markDoodleGuideShown()
            requireView().findViewById<ImageView>(R.id.ivGuide).visibility = View.VISIBLE
            val guideDrawable = APNGDrawable.fromResource(requireContext(), R.raw.stm_bg_doodle_game_guide)
            // Plays the animation once. The end callback then recycles the drawable and hides the
            // guide. The callback uses the nullable view because the fragment's view may be gone
            // by the time the animation ends.
            guideDrawable.setLoopLimit(1)
            guideDrawable.start()
            guideDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    guideDrawable.recycle()
                    view?.findViewById<ImageView>(R.id.ivGuide)?.setImageDrawable(null)
                    view?.findViewById<ImageView>(R.id.ivGuide)?.visibility = View.GONE
                }
            })
            requireView().findViewById<ImageView>(R.id.ivGuide).setImageDrawable(guideDrawable)
            // Tapping hides the guide early by clearing the drawable. It does not call recycle.
            requireView().findViewById<ImageView>(R.id.ivGuide).setOnClickListener {
                requireView().findViewById<ImageView>(R.id.ivGuide).setImageDrawable(null)
                requireView().findViewById<ImageView>(R.id.ivGuide).visibility = View.GONE
            }
        }

        // Slides the panel up by its full height, plus the offset. For example, height 800 with
        // offset -72 gives -872. The maximize tab keeps the offset from initData, so it stays in
        // place to restore the panel.
        requireView().findViewById<ImageView>(R.id.ivMinimization).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.content).translationY = -requireView().findViewById<ConstraintLayout>(R.id.content).height + contentOffset.toFloat()
            requireView().findViewById<TextView>(R.id.tvMaximization).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvMaximization).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.content).translationY = contentOffset.toFloat()
            requireView().findViewById<TextView>(R.id.tvMaximization).visibility = View.INVISIBLE
        }

        // Only user-sponsored rounds react to a tap, posting a user-click event with the sponsor's
        // uid.
        requireView().findViewById<TextView>(R.id.tvSupporter).setOnClickListener {
            if (doodleGameInfo.sponsorType != SPONSOR_TYPE_USER) return@setOnClickListener
            LiveHelper.postEvent(LiveEvent.UserClickEvent(doodleGameInfo.sponsorUid))

        }
    }

    /**
     * type picks the popup content ("size", "color" or "eraser"). The popup is built with the
     * anchor view's context and shown next to that view.
     */
    private fun showPopupFromView(type: String, relativeTo: View) {
        val popup = DoodlePopupManager.setSizeSwitchListener(object : DoodlePopupManager.OnSizeSwitchListener {
            override fun onSizeSwitch(size: Int) {
                view?.findViewById<DoodleView>(R.id.vDoodle)?.setPaintSize(size)
            }
        }).setColorSwitchListener(object : DoodlePopupManager.OnColorSwitchListener {
            // The DoodleView always receives the new colour. For "#F7F5E9", however, the indicator
            // oval keeps its previous fill.
            override fun onColorSwitch(color: String) {
                view?.findViewById<DoodleView>(R.id.vDoodle)?.setPaintColor(color)
                if ("#F7F5E9" == color) {
                    return
                }
                val shapeColor = ShapeDrawable(OvalShape())
                shapeColor.paint.setColor(Color.parseColor(color))
                shapeColor.paint.style = Paint.Style.FILL
                view?.findViewById<View>(R.id.vPaintColor)?.background = shapeColor
            }
        }).setClearListener(object : DoodlePopupManager.OnClearListener {
            override fun onClear() {
                view?.findViewById<DoodleView>(R.id.vDoodle)?.clear()
            }
        }).setDismissListener(object : DoodlePopupManager.OnDismissListener {
            override fun onDismiss() {
                view?.findViewById<TextView>(R.id.btnPaintSize)?.isSelected = false
                view?.findViewById<TextView>(R.id.btnPaintColor)?.isSelected = false
                view?.findViewById<TextView>(R.id.btnEraser)?.isSelected = false
            }
        })

        popupWindow = popup.createPopup(type, relativeTo.context)
        popupWindow?.showPopupWindow(relativeTo)
    }

    /**
     * Only delegates to the superclass. The popup is dismissed in onStop instead.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The same key is used for writing in newInstance and reading in initData.
         */
        const val GAME_KEY = "doodle_game"

        /**
         * These values match the literal sponsor types checked in getSponsorLabel. Only
         * SPONSOR_TYPE_USER is used, in the sponsor click handler.
         */
        private const val SPONSOR_TYPE_FREE = 0
        private const val SPONSOR_TYPE_USER = 1
        private const val SPONSOR_TYPE_ANCHOR = 2

        /**
         * This is the way to create the fragment, so that initData finds the game info in its
         * arguments.
         */
        fun newInstance(doodleGameInfo: DoodleGameMessage.DoodleGameInfo): DoodleFragment {
            val bundle = Bundle()
            bundle.putParcelable(GAME_KEY, doodleGameInfo)
            val fragment = DoodleFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
