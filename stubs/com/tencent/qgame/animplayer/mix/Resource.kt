// Stand-in for the VAP anim player's mix Resource (the VAP library is not served here): one tagged
// slot of a mixed animation and what was fetched for it.
package com.tencent.qgame.animplayer.mix

import android.graphics.Bitmap

class Resource(val tag: String?) {
    var bitmap: Bitmap? = null
    var text: String? = null
}
