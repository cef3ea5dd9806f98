/*
 * Fills the layout shown when the user won a red packet. It shows the amount they received in a
 * condensed font, the claimed-count summary, the list of receivers, and the sender's avatar and
 * name. It follows LostRpView's bindData but shows userReceiverInfo.redpacketAmount instead of a
 * title hint. It always builds the summary locally, ignoring desc, and reset is likewise empty.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.RedPacketInfoBean
import com.elralix.ui.widget.yppmageview.YppImageView

class LuckyRpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), RpView {

    /**
     * A single adapter kept for the view's life and reattached on each bind.
     */
    private val adapter = LuckyOneAdapter(null)

    init {
        AppMethodBeat.i(50023)
        LayoutInflater.from(context).inflate(R.layout.live_dialog_luck_rp, this, true)
        AppMethodBeat.o(50023)
    }

    override fun reset() {

    }

    override fun bindData(dataBean: RedPacketInfoBean) {
        AppMethodBeat.i(50022)
        // The condensed font and the icon font are set on every bind, before the amount text is
        // assigned.
        findViewById<TextView>(R.id.tvReceiveStar).apply {
            DinFontUtils.applyCondensedTypeface(this)
        }

        findViewById<TextView>(R.id.tvStartIcon).apply {
            IconFontUtils.applyIconFont(this)
        }

        // The amount is converted with toString(), so its value is shown without further
        // formatting.
        findViewById<TextView>(R.id.tvReceiveStar).text = dataBean.userReceiverInfo.redpacketAmount.toString()

        // Same rule as LostRpView: equal counts mean all packets are claimed. With count 5 and 3
        // received, the summary shows 2 left.
        findViewById<TextView>(R.id.rpCount).text = if (dataBean.baseInfo.count == dataBean.receivedCount) {
            context.getString(R.string.live_room_rp_finish, dataBean.baseInfo.count, dataBean.baseInfo.amount, CommonUtils.instance.getCurrencyName())
        } else {
            context.getString(R.string.live_room_rp_unfinish, dataBean.baseInfo.count, dataBean.baseInfo.amount, CommonUtils.instance.getCurrencyName(), dataBean.baseInfo.count - dataBean.receivedCount)
        }

        findViewById<RecyclerView>(R.id.luckyRecycle).apply {
            adapter = this@LuckyRpView.adapter
        }

        adapter.addData(dataBean.receiverList)

        findViewById<YppImageView>(R.id.ivAvatar).apply {
            this.loadUrl(dataBean.baseInfo.senderAvatar)
        }

        // Names longer than 10 characters keep the first 10 plus "..." before the suffix.
        if (dataBean.baseInfo.senderName.length > 10) {
            findViewById<TextView>(R.id.tvName).text = dataBean.baseInfo.senderName.subSequence(0, 10).toString() + "...的红包"
        } else {
            findViewById<TextView>(R.id.tvName).text = dataBean.baseInfo.senderName + "的红包"
        }
        AppMethodBeat.o(50022)

    }
}
