/*
 * Base panel for the recharge tiers that sorts a list of reward gifts into slot views by giftType.
 * Subclasses decide which slots exist by overriding the nullable getters, all of which return null
 * here. Before each bind, the slot receives the shared descColor, which starts as live_A13603 and
 * can be replaced through setDescColor. Slot lookups go through a lazily built id-to-view cache
 * that subclasses call from their getters.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeRewardGift
import com.mivomex.common.util.ResourceUtil

open class RechargeView : ConstraintLayout, RechargeViewType {

    private var descColor: Int

    init {
        AppMethodBeat.i(30647)
        descColor = ResourceUtil.getColor(R.color.live_A13603)
        // Lets child views draw beyond this layout's bounds.
        clipChildren = false
        AppMethodBeat.o(30647)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun fillRewardGifts(rewardGifts: List<FirstRechargeRewardGift>?) {
        AppMethodBeat.i(30646)
        // giftType decides which slot shows the reward
        rewardGifts?.forEach {
            // The mapping is 1 diamond, 2 live enter, 3 chat room enter, 4 gift, 5 special and 8
            // noble. Any other type, or a type whose getter returns null in the subclass, is
            // skipped, and two gifts of one type are bound into the same slot in turn. For
            // example, a low-tier view given types 1 and 8 binds only the diamond slot.
            when (it.giftType) {
                1 -> {
                    // descColor is pushed to the slot before bindGift, so a setDescColor call only
                    // affects gifts filled after it.
                    getDiamondGoodsView()?.descColor = descColor
                    getDiamondGoodsView()?.bindGift(it)
                    // return@forEach only ends this gift's lambda and moves on to the next gift,
                    // acting like continue.
                    return@forEach
                }
                2 -> {
                    getLiveEnterView()?.descColor = descColor
                    getLiveEnterView()?.bindGift(it)
                    return@forEach
                }
                3 -> {
                    getChatRoomEnterView()?.descColor = descColor
                    getChatRoomEnterView()?.bindGift(it)
                    return@forEach
                }
                4 -> {
                    getGiftGoodsView()?.descColor = descColor
                    getGiftGoodsView()?.bindGift(it)
                    return@forEach
                }
                5 -> {
                    getSpecialGoodsView()?.descColor = descColor
                    getSpecialGoodsView()?.bindGift(it)
                    return@forEach
                }
                8 -> {
                    getNobleGoodsView()?.descColor = descColor
                    getNobleGoodsView()?.bindGift(it)
                    return@forEach
                }
            }
        }
        AppMethodBeat.o(30646)
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        AppMethodBeat.i(30649)
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            // A null cached entry triggers a fresh findViewById, so slots that were missing
            // earlier are found once they exist.
            view = findViewById(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(30649)
        return view
    }

    /**
     * Null defaults mean that a tier without a given slot silently drops that gift type.
     */
    override fun getNobleGoodsView(): RechargeGoodsView? = null
    override fun getGiftGoodsView(): RechargeGoodsView? = null
    override fun getLiveEnterView(): RechargeEnterView? = null
    override fun getDiamondGoodsView(): RechargeGoodsView? = null
    override fun getSpecialGoodsView(): RechargeGoodsView? = null
    override fun getChatRoomEnterView(): RechargeEnterView? = null
    /**
     * The color is only stored here, and slots pick it up on the next fillRewardGifts.
     */
    override fun setDescColor(color: Int) {
        descColor = color
    }

    /**
     * Open so a subclass can extend the clearing. After it runs, each getter looks its slot up
     * again.
     */
    open fun clearViewCache() {
        AppMethodBeat.i(30650)
        viewCache?.clear()
        AppMethodBeat.o(30650)
    }
}
