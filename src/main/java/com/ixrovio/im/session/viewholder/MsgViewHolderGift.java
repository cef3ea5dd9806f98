/*
 * Binds gift message rows on top of the common chat row frame, filling the gift image, subject and
 * diamond count from the message's GiftAttachment. When the attachment has no gift image, its
 * image, subject and diamond fields are first filled from the message's remote extension map under
 * the keys giftImg, subject and diamond. The attachment object itself is changed, so once the
 * image is set, later binds of the same message skip this step.
 */
package com.ixrovio.im.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.msg.IMMessageWrapper;
import com.ixrovio.im.msg.attachment.GiftAttachment;
import com.ixrovio.im.session.MessageAdapter;
import com.mivomex.common.util.CommonUtils;
import com.mivomex.common.util.ConvertUtils;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.widget.yppmageview.YppImageView;

import java.util.Map;

public class MsgViewHolderGift extends BaseMsgViewHolder {

    public MsgViewHolderGift(MessageAdapter adapter) {
        super(adapter);
    }

    /**
     * Factory used by MessageAdapter to register the GIFT row type.
     */
    public static MsgViewHolderGift create(MessageAdapter adapter) {
        AppMethodBeat.i(11473);
        MsgViewHolderGift msgViewHolderGift = new MsgViewHolderGift(adapter);
        AppMethodBeat.o(11473);
        return msgViewHolderGift;

    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.im_msg_item_gift;
    }

    @Override
    public void bindView(BaseViewHolder holder, IMMessageWrapper item, int position) {
        AppMethodBeat.i(11476);
        // Must run first so the gift content layout is inflated into the frame before the gift
        // views are looked up.
        super.bindView(holder, item, position);
        YppImageView giftImageView = holder.getView(R.id.message_item_gift_image);
        TextView giftSubject = holder.getView(R.id.tvGiftSubject);
        TextView tvDiamond = holder.getView(R.id.tvDiamond);
        // Throws ClassCastException if the message's attachment is not a GiftAttachment.
        GiftAttachment attachment = (GiftAttachment) item.getMessage().getAttachment();
        if (TextUtils.isEmpty(attachment.getGiftImg())){
            Map<String, Object> parse = item.getMessage().getRemoteExtension();
            attachment.setGiftImg(CommonUtils.INSTANCE.getStringValue(parse, "giftImg"));
            attachment.setContent(CommonUtils.INSTANCE.getStringValue(parse, "subject"));
            // The diamond value is read as a string and converted with ConvertUtils.parseNumber
            // before being stored.
            attachment.setDiamond(ConvertUtils.parseNumber(CommonUtils.INSTANCE.getStringValue(parse, "diamond")));
        }
        giftImageView.loadUrl(attachment.getGiftImg());
        // The count is shown as the plain decimal string of the stored diamond value.
        tvDiamond.setText(String.valueOf(attachment.getDiamond()));
        giftSubject.setText(attachment.getContent());
        AppMethodBeat.o(11476);
    }
}
