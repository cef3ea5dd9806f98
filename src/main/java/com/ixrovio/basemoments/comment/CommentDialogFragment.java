/*
 * Bottom-anchored input dialog that posts either a new comment or a reply to one comment on a
 * post. The factory methods store funId and the optional reply target in the arguments. initView
 * reads them to choose the hint, limits the text, wires the send button and requests the keyboard.
 * Sending goes through a FunDetailViewModel taken from the target fragment or the activity: an
 * empty reply uid means a new comment, otherwise a reply. The dialog then dismisses itself.
 */
package com.ixrovio.basemoments.comment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.fun.FunDetailViewModel;
import com.mivomex.common.util.NameLengthFilter;
import com.velvatra.util.base.rx.SimpleObserver;
import com.mivomex.common.view.BaseDialogFragment;
import com.elralix.ui.widget.kpswitch.util.KeyboardUtil;

public class CommentDialogFragment extends BaseDialogFragment {
    /**
     * fun id key
     */
    private static final String KEY_COMMENT_FUN_ID = "commentfunid";

    /**
     * An empty reply uid in the arguments means a plain comment; onSendClick and readArguments
     * both branch on it.
     */
    private static final String KEY_REPLY_UID = "reply_uid";
    private static final String KEY_REPLY_USERNAME = "replay_username";
    private static final String KEY_COMMENT_ID = "comment_id";

    /**
     * 评论输入框
     */
    private AppCompatEditText contentInput;
    private TextView shadowView;
    private TextView sendView;


    private FunDetailViewModel funDetailViewModel;
    private String funId;

    // 回复uid相关参数
    private String replyUid;
    private String replyUsername;
    private String commentId;
    /**
     * Defaults to true. When false, shadowView is shown and getDimAmount returns 0, so the
     * caller's own backdrop stays visible.
     */
    private boolean dimBackground = true;

    /**
     * Passes empty reply fields, which makes every later reply check see a plain comment.
     */
    public static CommentDialogFragment newInstance(String funId) {
        AppMethodBeat.i(1051);
        CommentDialogFragment dialogFragment = newInstanceWithReply(funId, "", "", "");
        AppMethodBeat.o(1051);
        return dialogFragment;
    }


    public static CommentDialogFragment newInstanceWithReply(String funId, String replyUid, String replyUsername, String commentId) {
        AppMethodBeat.i(1054);
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMENT_FUN_ID, funId);
        bundle.putString(KEY_REPLY_UID, replyUid);
        bundle.putString(KEY_REPLY_USERNAME, replyUsername);
        bundle.putString(KEY_COMMENT_ID, commentId);
        fragment.setArguments(bundle);
        AppMethodBeat.o(1054);
        return fragment;
    }

    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.basemoments_comment_input_layout_subclass;
    }

    @Override
    protected void initView() {
        AppMethodBeat.i(1057);
        shadowView = rootView.findViewById(R.id.tvShadow);
        contentInput = rootView.findViewById(R.id.etContent);
        sendView = rootView.findViewById(R.id.tvSendComment);
        // The shadow view is visible only when the window itself is not dimmed.
        shadowView.setVisibility(dimBackground ? View.GONE : View.VISIBLE);
        sendView.setOnClickListener(this::onSendClick);
        readArguments();
        bindInputWatcher();
        // Content is capped by NameLengthFilter with a limit of 280.
        contentInput.setFilters(new InputFilter[]{new NameLengthFilter(280)});

        // Deferred 200 ms instead of called inline, giving the dialog time to attach before the
        // keyboard is requested.
        contentInput.postDelayed(this::focusInput, 200);

        // funDetailViewModel can stay null if there is no target fragment and no attached
        // activity; sending then just closes the dialog.
        Fragment parentFragment = getTargetFragment();
        if (parentFragment != null) {
            funDetailViewModel = new ViewModelProvider(parentFragment).get(FunDetailViewModel.class);
        } else if (getActivity() != null && isAdded()) {
            funDetailViewModel = new ViewModelProvider(getActivity()).get(FunDetailViewModel.class);
        }
        AppMethodBeat.o(1057);
    }

    /**
     * Text is trimmed before sending, so "  hi " is sent as "hi". Blank input returns without
     * dismissing, leaving the dialog open for editing. After a send, or when there is no view
     * model, the dialog dismisses.
     */
    private void onSendClick(View view) {
        AppMethodBeat.i(1065);
        if (funDetailViewModel != null) {
            if (this.contentInput.getText() == null) {
                AppMethodBeat.o(1065);
                return;
            }
            String content = this.contentInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                AppMethodBeat.o(1065);
                return;
            }
            if (TextUtils.isEmpty(replyUid)) {
                funDetailViewModel.sendComment(funId, content);
            } else {
                // Replies carry the target user's uid and the commentId being answered.
                funDetailViewModel.replyComment(funId, replyUid, content, commentId);
            }
            KeyboardUtil.hideKeyboard(contentInput);
        }
        this.dismiss();
        AppMethodBeat.o(1065);
    }

    private void focusInput() {
        AppMethodBeat.i(1064);
        KeyboardUtil.showKeyboard(contentInput);
        AppMethodBeat.o(1064);
    }

    /**
     * RxTextView emits the current text on subscribe, so the send button starts hidden for empty
     * input. The check is on untrimmed text, so spaces alone show the button even though
     * onSendClick ignores them.
     */
    private void bindInputWatcher() {
        AppMethodBeat.i(1058);
        RxTextView.textChanges(contentInput)
                .subscribe(new SimpleObserver<CharSequence>() {
                    @Override
                    public void onNext(CharSequence charSequence) {
                        AppMethodBeat.i(1047);
                        onTextChanged(charSequence);
                        AppMethodBeat.o(1047);
                    }

                    public void onTextChanged(CharSequence charSequence) {
                        AppMethodBeat.i(1045);
                        super.onNext(charSequence);
                        sendView.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
                        AppMethodBeat.o(1045);
                    }
                });
        AppMethodBeat.o(1058);
    }

    /**
     * Must run after contentInput is found, because it sets the hint: a generic prompt for a new
     * comment, or one naming replyUsername for a reply.
     */
    private void readArguments() {
        AppMethodBeat.i(1060);
        Bundle arguments = getArguments();
        if (arguments != null) {
            funId = arguments.getString(KEY_COMMENT_FUN_ID);
            replyUid = arguments.getString(KEY_REPLY_UID);
            replyUsername = arguments.getString(KEY_REPLY_USERNAME);
            commentId = arguments.getString(KEY_COMMENT_ID);
        }
        if (TextUtils.isEmpty(replyUid)) {
            contentInput.setHint(getString(R.string.basemoments_hurryup_comment));
        } else {
            contentInput.setHint(getString(R.string.basemoments_comment_reply_text, replyUsername));

        }
        AppMethodBeat.o(1060);
    }

    @Override
    protected float getDimAmount() {
        // Half-strength dim only in the default dimmed mode; callers that call
        // setDimBackground(false) get none.
        return dimBackground ? 0.5f : 0;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogStyle() {
        return 2;
    }

}
