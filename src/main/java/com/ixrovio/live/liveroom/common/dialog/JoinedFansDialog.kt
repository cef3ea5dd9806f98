/*
 * Builds the fan-club welcome dialog. newInstance packs name, order, club level and fans level
 * into the arguments Bundle, and initViews reads them back to fill the welcome title, the styled
 * order line and the member badge. The keys written in newInstance must match the keys read in
 * initViews.
 */
package com.ixrovio.live.liveroom.common.dialog

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.FansMaterialProvider
import com.ixrovio.live.liveroom.common.view.FansMemberView
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.view.BaseDialogFragment

class JoinedFansDialog : BaseDialogFragment() {

    companion object {

        fun newInstance(name: String, order: String, clubLevel: String, fansLevel: Int): JoinedFansDialog {
            return JoinedFansDialog().apply {
                arguments = Bundle().apply {
                    putString("name", name)
                    putString("order", order)
                    putString("clubLevel", clubLevel)
                    putInt("fansLevel", fansLevel)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_joined_fans
    }

    override fun initViews() {
        val name = requireArguments().getString("name")
        val tvName = requireView().findViewById<TextView>(R.id.name)
        // A null name is rendered as "null" by the string template.
        tvName.text = "欢迎加入${name}"
        val sb = SpanUtils()
        sb.append("你是第")
        sb.setForegroundColor(Color.BLACK)
        // A missing order becomes an empty span segment rather than failing.
        val order = requireArguments().getString("order") ?: ""
        sb.append(order)
        sb.setForegroundColor(ResourceUtil.getColor(R.color.lux_c40))
        sb.append("位成员，获得专属铭牌")
        sb.setForegroundColor(Color.BLACK)
        val tvOrder = requireView().findViewById<TextView>(R.id.order)
        tvOrder.text = sb.create()

        // The !! on the next use means a club level with no material throws when the views are
        // built.
        val material = FansMaterialProvider.getMaterial(requireArguments().getString("clubLevel"))
        val level = requireArguments().getInt("fansLevel")
        // The same fsUserInfo view is looked up for each of the three setup calls.
        requireView().findViewById<FansMemberView>(R.id.fsUserInfo).setNamePadding(resources.getDimension(R.dimen.qb_px_18), resources.getDimension(R.dimen.qb_px_4))
        requireView().findViewById<FansMemberView>(R.id.fsUserInfo).setFansMemberInfo(material!!.label3x, name, level)
        requireView().findViewById<FansMemberView>(R.id.fsUserInfo).setImgWh(ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_16))
        // The confirm button only dismisses the dialog.
        requireView().findViewById<QMUIRoundButton>(R.id.know).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
