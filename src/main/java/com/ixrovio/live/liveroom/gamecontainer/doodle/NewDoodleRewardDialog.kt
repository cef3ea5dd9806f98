/*
 * Shows the doodle settlement reward popup from a DoodleSettleMessage.RewardDetailInfo passed as a
 * Parcelable argument. initView gives the container a rounded background, binds up to two reward
 * rows and the title, button, bubble and description from that info, then wires the close button.
 * The main button and the task link each route to a URL, send a trace with the gamePlay value and
 * dismiss the dialog. They differ in target URL and trace kind.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.goneOrVisible
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.im.msg.DoodleSettleMessage
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton

class NewDoodleRewardDialog : ManagedDialogFragment() {
    companion object {
        private const val infoKey = "info"

        /**
         * The info object is the only input. Without it, bindRewards leaves the layout's own texts
         * and attaches no click handlers.
         */
        fun newInstance(info: DoodleSettleMessage.RewardDetailInfo): NewDoodleRewardDialog {
            return NewDoodleRewardDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(infoKey, info)
                }
            }
        }
    }

    override fun initView() {
        setupBackground()
        bindRewards()
        setupCloseButton()
    }

    private fun setupBackground() {
        findChildView(R.id.containerView).run {
            this as ConstraintLayout
        }.run {
            // Corners use the qb_px_14 dimension, and the fill is lux_c12. This replaces any
            // background set in the layout.
            background = GradientDrawable().apply {
                cornerRadius = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_14).toFloat()
                setColor(ResourceUtil.getColor(R.color.lux_c12))
            }
        }
    }

    private fun bindRewards() {
        val rewardInfo = arguments?.getParcelable<DoodleSettleMessage.RewardDetailInfo>(infoKey)
        // 奖励列表，[能量, 星币]
        rewardInfo?.rewards?.run rewards@{
            if (this.isNotEmpty()) {
                findChildView(R.id.ivPower).run {
                    this as YppImageView
                }.loadUrl(this.get(0).icon)
                findChildView(R.id.tvPower).run {
                    this as TextView
                }.run {
                    text = this@rewards.get(0).name
                }
            }
            if (this.size > 1) {
                findChildView(R.id.ivStarCoin).run {
                    this as YppImageView
                }.loadUrl(this.get(1).icon)
                findChildView(R.id.tvStarCoin).run {
                    this as TextView
                }.run {
                    text = this@rewards.get(1).name
                }
            }
        }

        // A null info stops here; the safe call above has already skipped the reward rows.
        // initView still wires the close button afterwards.
        rewardInfo ?: return

        findChildView(R.id.tvTitle).run {
            this as TextView
        }.run {
            text = rewardInfo.title
        }

        findChildView(R.id.btnHappyTake).run {
            this as LuxButton
        }.run {
            setText(rewardInfo.btnDesc)
        }

        findChildView(R.id.ivBubbleTip).run {
            this as YppImageView
        }.run {
            loadUrl(rewardInfo.bubbleString)
        }

        findChildView(R.id.tvDesc).run {
            this as TextView
        }.run {
            text = rewardInfo.bottomContent
        }

        findChildView(R.id.tvLinkDesc).run {
            this as TextView
        }.run {
            // The link text and its icon share one visibility rule, driven by received passed
            // through booleanOrFalse.
            goneOrVisible(rewardInfo.received.booleanOrFalse)
        }

        findChildView(R.id.tvDescIcon).run {
            this as TextView
        }.run {
            goneOrVisible(rewardInfo.received.booleanOrFalse)
        }

        findChildView(R.id.tvLinkDesc).run {
            this as TextView
        }.run {
            text = rewardInfo.jumpTaskString
        }

        findChildView(R.id.btnHappyTake).run {
            this as LuxButton
        }.run {
            // Goes to jumpEdenUrl with the star click trace. The task link instead goes to
            // jumpTaskUrl with the expose trace.
            setOnClickListener {
                RouterUtils.navigate(rewardInfo.jumpEdenUrl)

                LiveTraceUtil.trackStarClick(rewardInfo.gamePlay.intOrZero)
                dismiss()
            }
        }

        findChildView(R.id.tvLinkDesc).run {
            this as TextView
        }.run {
            setOnClickListener {
                openUrlAndDismiss(rewardInfo.jumpTaskUrl, rewardInfo.gamePlay)
            }
        }

        findChildView(R.id.tvDescIcon).run {
            this as TextView
        }.run {
            IconFontUtils.applyIconFont(this)
            setOnClickListener {
                openUrlAndDismiss(rewardInfo.jumpTaskUrl, rewardInfo.gamePlay)
            }
        }
    }

    /**
     * Shared by the task link and its icon. It routes to url, sends the star expose trace with
     * gamePlay passed through intOrZero, then closes the dialog.
     */
    private fun openUrlAndDismiss(url: String?, gamePlay: Int?) {
        RouterUtils.navigate(url)
        LiveTraceUtil.trackStarExpose(gamePlay.intOrZero)
        dismiss()
    }

    private fun setupCloseButton() {
        // The close view is styled with the icon font, and tapping it only dismisses the dialog.
        findChildView(R.id.tvClose).run {
            this as TextView?
        }?.run {
            IconFontUtils.applyIconFont(this)
        }

        findChildView(R.id.tvClose).run {
            this as TextView
        }.run {
            setOnClickListener {
                dismiss()
            }
        }
    }

    override fun getDialogWidth() = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_300)

    override fun getLayoutId() = R.layout.live_dialog_new_doodle_reward

    override fun getAnimationStyle() = R.style.LivePopupDialogAnimation
}
