/*
 * Binds each item to a YppImageView by loading it as an image URL; items arrive typed Any and are
 * cast to String?, so any other type throws.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.adapter

import com.ixrovio.live.R
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView

class BoxImageAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.live_box_gift_img) {
    override fun convert(holder: BaseViewHolder?, item: Any?) = bindImage(holder,item as String?)

    protected fun bindImage(holder: BaseViewHolder?, s: String?) {
        // A null item skips binding, which leaves a recycled row showing its previous image.
        if(holder == null || s==null) return
        val imageView =  holder.getView<YppImageView>(R.id.ivBoxImg);
        imageView.loadUrl(s)
    }


}
