/*
 * Shows messages of an unrecognised type in the same styled text bubble as MsgViewHolderText, but
 * replaces the message content with the fixed im_unknown_message_type string.
 */
package com.ixrovio.im.session.viewholder;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.session.MessageAdapter;

public class MsgViewHolderUnknown extends MsgViewHolderText {

    public static MsgViewHolderUnknown createUnknown(MessageAdapter messageAdapter) {
        AppMethodBeat.i(11866);
        MsgViewHolderUnknown create = new MsgViewHolderUnknown(messageAdapter);
        AppMethodBeat.o(11866);
        return create;
    }

    public MsgViewHolderUnknown(MessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected String hideReadLabel() {
        AppMethodBeat.i(11867);
        String text = context.getString(R.string.im_unknown_message_type);
        AppMethodBeat.o(11867);
        return text;
    }
}
