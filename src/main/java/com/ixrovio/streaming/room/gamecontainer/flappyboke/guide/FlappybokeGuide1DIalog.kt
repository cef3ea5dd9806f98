/*
 * Shows page one of the Flappy Boke guide as a centred dialog. The overrides supply its layout and
 * gravity, and initView wires the layout's btnGuideKnow button to dismiss it.
 */
package com.ixrovio.streaming.room.gamecontainer.flappyboke.guide

import android.view.Gravity
import android.view.View
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment

/**
 * Flappy Boke guide, page 1 of 2: shown once, closed by its button.
 */
class FlappybokeGuide1DIalog : BaseDialogFragment() {

    companion object {
        fun newInstance(): FlappybokeGuide1DIalog = FlappybokeGuide1DIalog()
    }

    override fun getLayoutId(): Int = R.layout.stm_dialog_flappyboke_guide1

    override fun getGravity(): Int = Gravity.CENTER

    override fun initView() {
        // The lookup result is used directly, so the guide layout must contain btnGuideKnow.
        rootView.findViewById<View>(R.id.btnGuideKnow).setOnClickListener { dismiss() }
    }
}
