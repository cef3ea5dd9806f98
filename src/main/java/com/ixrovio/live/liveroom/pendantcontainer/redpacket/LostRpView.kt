/*
 * Fills the layout shown when a red packet was not won. It shows the sender's avatar and name, a
 * hint line, a summary of how many packets were claimed, and a list of receivers drawn by
 * LuckyOneAdapter. Callers construct the view, then call bindData with a RedPacketInfoBean. reset
 * does nothing, so each bind only overwrites the text fields and passes the bean's receivers to
 * the one adapter.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.RedPacketInfoBean
import com.elralix.ui.widget.yppmageview.YppImageView

class LostRpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), RpView {

    /**
     * One adapter per view, reused by every bindData call rather than rebuilt.
     */
    private val adapter = LuckyOneAdapter(null)

    init {
        AppMethodBeat.i(50016)
        LayoutInflater.from(context).inflate(R.layout.live_dialog_lost_rp, this, true)
        AppMethodBeat.o(50016)
    }

    override fun reset() {
    }

    override fun bindData(dataBean: RedPacketInfoBean) {
        AppMethodBeat.i(50015)

        findViewById<YppImageView>(R.id.ivAvatar).apply {
            this.loadUrl(dataBean.baseInfo.senderAvatar)
        }

        // Names over 10 characters are cut. A 12-character name shows its first 10 characters,
        // then "..." and the suffix.
        if (dataBean.baseInfo.senderName.length > 10) {
            findViewById<TextView>(R.id.tvName).text = dataBean.baseInfo.senderName.subSequence(0, 10).toString() + "...的红包"
        } else {
            findViewById<TextView>(R.id.tvName).text = dataBean.baseInfo.senderName + "的红包"
        }

        // A null or empty title falls back to the default failure string.
        if (!TextUtils.isEmpty(dataBean.baseInfo.title)) {
            findViewById<TextView>(R.id.tvHint).text = dataBean.baseInfo.title
        } else {
            findViewById<TextView>(R.id.tvHint).setText(R.string.live_room_rp_failed)
        }

        // A server-supplied desc takes priority over the locally formatted count summary.
        if (!TextUtils.isEmpty(dataBean.baseInfo.desc)) {
            findViewById<TextView>(R.id.rpCount).text = dataBean.baseInfo.desc
        } else {
            findViewById<TextView>(R.id.rpCount).text =
                    if (dataBean.baseInfo.count == dataBean.receivedCount) {
                        context.getString(
                                R.string.live_room_rp_finish,
                                dataBean.baseInfo.count,
                                dataBean.baseInfo.amount,
                                CommonUtils.instance.getCurrencyName()
                        )
                    } else {
                        // The last argument is the number of packets left: count 10 with 4
                        // received gives 6.
                        context.getString(R.string.live_room_rp_unfinish, dataBean.baseInfo.count, dataBean.baseInfo.amount, CommonUtils.instance.getCurrencyName(), dataBean.baseInfo.count - dataBean.receivedCount)
                    }
        }

        findViewById<RecyclerView>(R.id.luckyRecycle).apply {
            // Qualified with this@LostRpView because inside apply, adapter would refer to the
            // RecyclerView's own property.
            this.adapter = this@LostRpView.adapter
        }

        adapter.addData(dataBean.receiverList)

        AppMethodBeat.o(50015)

    }
}
