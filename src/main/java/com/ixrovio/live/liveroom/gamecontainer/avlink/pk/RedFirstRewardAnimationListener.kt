/*
 * Clears the red first-reward banner after an animation ends: while the footer stays attached, it
 * waits, slides the red FirstRewardView left over 200 ms, then sets it gone.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.ixrovio.baselive.extension.delayOnUiThread
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.effect.view.FirstRewardView
import com.velvatra.lux.utils.LuxScreenUtil

internal class RedFirstRewardAnimationListener(
        private val footer: VideoLinkPKFooter
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        if (!footer.isAttachedToWindow) return
        // After three seconds, slide the reward view out and hide it once the slide ends
        delayOnUiThread(3000) {
            footer.findViewById<FirstRewardView>(R.id.redFirstRewardView).apply {
                // The distance is negated, so this banner leaves toward the left, opposite to the
                // blue one.
                animate().translationX(-LuxScreenUtil.toDP(161f).toFloat()).setDuration(200).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // Rechecked because at least 3.2 seconds pass since the first check.
                        if (!footer.isAttachedToWindow) return
                        footer.findViewById<FirstRewardView>(R.id.redFirstRewardView).visibleOrGone(false)
                    }
                }).start()
            }
        }
    }
}
