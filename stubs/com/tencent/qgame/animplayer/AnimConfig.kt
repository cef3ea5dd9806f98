// Stand-in for the VAP anim player's AnimConfig (the VAP library is not served here): the size
// and timing of the animation being played.
package com.tencent.qgame.animplayer

class AnimConfig(var durationMs: Long = 0L, var width: Int = 0, var height: Int = 0)
