/*
 * Callback for a tapped emoticon, which may be null.
 */
package com.ixrovio.im.session

import com.ixrovio.im.data.bean.EmoticonsInfo

interface EmoticonsItemClickListener {

    /**
     * 点击表情回调
     */
    fun onEmoticonClick(emotions: EmoticonsInfo?)

}
