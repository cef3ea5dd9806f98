/*
 * Renders a plain text chat message in a bubble whose background and padding depend on whether the
 * message was received or sent. bindView looks up the text view, styles it, fills it with the
 * string from hideReadLabel and caps its width. A subclass can change only the displayed text by
 * overriding hideReadLabel.
 */
package com.ixrovio.im.session.viewholder;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.msg.IMMessageWrapper;
import com.ixrovio.im.session.MessageAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.velvatra.util.base.ScreenUtil;

public class MsgViewHolderText extends BaseMsgViewHolder {

    /**
     * Reassigned on every bind; setBubbleBackground reads it, so it must be set first.
     */
    private TextView bodyView;

    public static MsgViewHolderText create(MessageAdapter messageAdapter) {
        AppMethodBeat.i(11861);
        MsgViewHolderText create = new MsgViewHolderText(messageAdapter);
        AppMethodBeat.o(11861);
        return create;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_msg_item_text;
    }

    public MsgViewHolderText(MessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    public void bindView(BaseViewHolder helper, IMMessageWrapper item, int position) {
        AppMethodBeat.i(11862);
        super.bindView(helper, item, position);
        bodyView = helper.getView(R.id.message_item_text_body);
        setBubbleBackground();
        bodyView.setText(hideReadLabel());
        // LinkMovementMethod lets spans in the text receive taps.
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        // Bubble width is limited to the screen width minus the margin_hundred_eighteen dimension.
        bodyView.setMaxWidth(ScreenUtil.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.margin_hundred_eighteen));
        AppMethodBeat.o(11862);
    }

    /**
     * Received and sent bubbles use mirrored padding. The wider 15dp side is on the left for
     * received and on the right for sent, with 10dp on the other side, 9dp on top and 8dp at the
     * bottom.
     */
    private void setBubbleBackground() {
        AppMethodBeat.i(11863);
        if (isReceived()) {
            bodyView.setBackgroundResource(R.drawable.im_chat_bg_left);
            int left = ScreenUtil.dp2px(15.0F);
            int top = ScreenUtil.dp2px(9.0F);
            int right = ScreenUtil.dp2px(10.0F);
            int bottom = ScreenUtil.dp2px(8.0F);
            bodyView.setPadding(left, top, right, bottom);
        } else {
            bodyView.setBackgroundResource(R.drawable.im_chat_bg_right);
            int left = ScreenUtil.dp2px(10.0F);
            int top = ScreenUtil.dp2px(9.0F);
            int right = ScreenUtil.dp2px(15.0F);
            int bottom = ScreenUtil.dp2px(8.0F);
            bodyView.setPadding(left, top, right, bottom);
        }
        AppMethodBeat.o(11863);
    }


    /**
     * Returns the message's display content; overriding it changes what the bubble shows without
     * touching the styling.
     */
    protected String hideReadLabel() {
        AppMethodBeat.i(11864);
        String label = message.getShowContent();
        AppMethodBeat.o(11864);
        return label;
    }
}
