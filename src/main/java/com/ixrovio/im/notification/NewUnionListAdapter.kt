/*
 * Shows a list of nullable MsgUnionModel items through two registered item providers, card and
 * text, and picks a view type for each item.
 */
package com.ixrovio.im.notification

import com.ixrovio.im.data.bean.MsgUnionModel
import com.ixrovio.im.session.provider.UnionCardProvider
import com.ixrovio.im.session.provider.UnionTextProvider
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.MultipleItemRvAdapter

class NewUnionListAdapter(data: MutableList<MsgUnionModel?>?) : MultipleItemRvAdapter<MsgUnionModel?, BaseViewHolder>(data) {

    init {
        finishInitialize()
    }

    override fun getViewType(entity: MsgUnionModel?): Int {
        // Only a non-null entity whose patternId is 3 maps to 0, while a null entity or, say,
        // patternId 2 maps to 1.
        return if (entity != null && entity.patternId == 3) 0 else 1
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(UnionCardProvider())
        mProviderDelegate.registerProvider(UnionTextProvider())
    }
}
