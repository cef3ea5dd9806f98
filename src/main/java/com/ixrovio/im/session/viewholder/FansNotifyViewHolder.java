/*
 * Binds fan notification rows in a multi-type list. bindView casts the entity to NoticeInfo, so it
 * must only be registered for that item type. bindNotice fills the sender's avatar, name, creation
 * time and content, and sets the follow button's text and selected state from the follow flag.
 * Taps on the follow button and the avatar are registered with the holder.
 */
package com.ixrovio.im.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.data.bean.NoticeInfo;
import com.mivomex.common.util.PhotoUtils;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.recycleview.delegate.ItemViewDelegate;
import com.elralix.ui.recycleview.entity.MultiItemEntity;
import com.velvatra.lux.widget.LuxAvatarView;

/**
 * 粉丝通知item
 */
public class FansNotifyViewHolder implements ItemViewDelegate<MultiItemEntity> {

    /**
     * Factory returning a new, stateless delegate.
     */
    public static FansNotifyViewHolder newInstance() {
        AppMethodBeat.i(11457);
        FansNotifyViewHolder holder = new FansNotifyViewHolder();
        AppMethodBeat.o(11457);
        return holder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_item_fan_notification;
    }

    @Override
    public void bindView(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity, int i) {
        AppMethodBeat.i(11462);
        // Throws ClassCastException if the entity is not a NoticeInfo.
        bindNotice(baseViewHolder, (NoticeInfo) multiItemEntity, i);
        AppMethodBeat.o(11462);
    }
    /**
     * 粉丝通知item
     */
    public void bindNotice(BaseViewHolder baseViewHolder, NoticeInfo noticeInfo, int pos) {
        AppMethodBeat.i(11460);
        TextView tvCreateTime = baseViewHolder.getView(R.id.tvCreateTime);
        LuxAvatarView ivAvatar = baseViewHolder.getView(R.id.ivAvatar);
        TextView tvName = baseViewHolder.getView(R.id.tvName);
        TextView tvContent = baseViewHolder.getView(R.id.tvContent);
        TextView tvFollowState = baseViewHolder.getView(R.id.tvFollowState);
        // Made visible on every bind. Not following shows "+ 关注" with the selected state;
        // following shows "已关注" unselected.
        tvFollowState.setVisibility(View.VISIBLE);
        tvFollowState.setText(noticeInfo.isFollow() ? "已关注" : "+ 关注");
        tvFollowState.setSelected(!noticeInfo.isFollow());
        tvName.setText(noticeInfo.getSenderName());
        tvCreateTime.setText(noticeInfo.getCreateTimeStr());
        ivAvatar.loadAvatar(PhotoUtils.getThumbnailUrl(noticeInfo.getSenderAvatar()));
        tvContent.setText(noticeInfo.getContent());
        // Registers taps on the follow button and the avatar with the holder; the rest of the row
        // is not registered here.
        baseViewHolder.addOnClickListener(R.id.tvFollowState);
        baseViewHolder.addOnClickListener(R.id.ivAvatar);
        AppMethodBeat.o(11460);
    }
}
