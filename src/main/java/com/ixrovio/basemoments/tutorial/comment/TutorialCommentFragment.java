/*
 * A bottom-anchored input dialog for writing a top-level comment on a tutorial or a reply to an
 * existing comment. The factory arguments choose the mode. An empty reply uid means a top-level
 * comment; otherwise the hint names the replied-to user, and sending passes the comment id and
 * reply uid. initViews reads the arguments, ties the send button to the text, limits input, opens
 * the keyboard after a delay, and looks up TutorialCommentViewModel. Send publishes through that
 * view model and closes the dialog.
 */
package com.ixrovio.basemoments.tutorial.comment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixrovio.basemoments.R;
import com.mivomex.common.util.NameLengthFilter;
import com.velvatra.util.base.rx.SimpleObserver;
import com.mivomex.common.view.BaseDialogFragment;
import com.elralix.ui.widget.kpswitch.util.KeyboardUtil;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

public class TutorialCommentFragment extends BaseDialogFragment {

    private static final String TUTORIAL_ID_KEY = "tutorial_id";
    private static final String REPLY_UID_KEY = "reply_uid";
    private static final String REPLY_USERNAME_KEY = "replay_username";
    private static final String COMMENT_ID_KEY = "comment_id";

    private String tutorialId;
    private String replyUid;
    private String replyUsername;
    private String commentId;
    private AppCompatEditText inputEditText;
    private TextView sendButton;
    private TutorialCommentViewModel commentViewModel;
    /**
     * True means a 0.5 dim in getDimAmount. The comment sheet passes false for both its input and
     * reply dialogs.
     */
    private boolean showBackground = true;


    /**
     * Empty strings for uid, username and comment id are what readArguments and the send handler
     * treat as a top-level comment.
     */
    public static TutorialCommentFragment createForTutorial(String tutorialId) {
        AppMethodBeat.i(3687);
        TutorialCommentFragment fragment = createForReply(tutorialId, "", "", "");
        AppMethodBeat.o(3687);
        return fragment;
    }

    public static TutorialCommentFragment createForReply(String tutorialId, String replyUid,
                                                         String replyUsername, String commentId) {
        AppMethodBeat.i(3688);
        TutorialCommentFragment fragment = new TutorialCommentFragment();
        Bundle args = new Bundle();
        args.putString(TUTORIAL_ID_KEY, tutorialId);
        args.putString(REPLY_UID_KEY, replyUid);
        args.putString(REPLY_USERNAME_KEY, replyUsername);
        args.putString(COMMENT_ID_KEY, commentId);
        fragment.setArguments(args);
        AppMethodBeat.o(3688);
        return fragment;
    }

    public void setDimBackground(boolean hasDim) {
        showBackground = hasDim;
    }

    @Override
    protected int getDialogStyle() {
        return 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.basemoments_comment_input_layout_subclass;
    }

    @Override
    protected void initViews() {
        AppMethodBeat.i(3689);
        inputEditText = rootView.findViewById(R.id.etContent);
        sendButton = rootView.findViewById(R.id.tvSendComment);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(3684);
                // Without a view model, the tap just closes the dialog and sends nothing.
                if (commentViewModel != null) {
                    if (inputEditText.getText() == null) {
                        AutoTrackerHelper.trackViewOnClick(v);
                        AppMethodBeat.o(3684);
                        return;
                    }
                    String content = inputEditText.getText().toString().trim();
                    // Text that is empty after trimming returns without dismissing, so the dialog
                    // stays open. For example, "   " trims to "".
                    if (TextUtils.isEmpty(content)) {
                        AutoTrackerHelper.trackViewOnClick(v);
                        AppMethodBeat.o(3684);
                        return;
                    }
                    // A top-level comment sends "" for both the comment id and the reply uid.
                    if (TextUtils.isEmpty(replyUid)) {
                        commentViewModel.publishComment(tutorialId, content, "", "");
                    } else {
                        commentViewModel.publishComment(tutorialId, content, commentId, replyUid);
                    }

                    KeyboardUtil.hideKeyboard(inputEditText);
                }
                TutorialCommentFragment.this.dismiss();
                AutoTrackerHelper.trackViewOnClick(v);
                AppMethodBeat.o(3684);
            }
        });
        // Must run after inputEditText is found, because it sets the hint.
        readArguments();
        bindSendButton();
        // Limits input with NameLengthFilter(280).
        inputEditText.setFilters(new InputFilter[]{new NameLengthFilter(280)});
        // Opens the keyboard 200 ms after the views are set up, not at once.
        inputEditText.postDelayed(() -> showKeyboard(), 200);
        // Prefers the parent fragment's view model, then the activity's. If neither is available,
        // the field stays null and send only dismisses.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            commentViewModel = ViewModelProviders.of(parentFragment).get(TutorialCommentViewModel.class);
        } else {
            if (getActivity() != null && isAdded()) {
                commentViewModel = ViewModelProviders.of(getActivity()).get(TutorialCommentViewModel.class);
            }
        }
        AppMethodBeat.o(3689);
    }

    private void showKeyboard() {
        AppMethodBeat.i(3694);
        KeyboardUtil.showKeyboard(inputEditText);
        AppMethodBeat.o(3694);
    }

    @Override
    protected float getDimAmount() {
        // Dims the window at 0.5 unless setDimBackground(false) was called.
        return showBackground ? 0.5f : 0f;
    }

    /**
     * RxBinding's textChanges emits the current text on subscribe, so an empty field starts with
     * the button hidden. The check uses untrimmed text, so whitespace alone shows the button,
     * though send ignores it.
     */
    private void bindSendButton() {
        AppMethodBeat.i(3691);
        // Watches the input text. The button is GONE whenever that text
        // is empty.
        RxTextView.textChanges(inputEditText)
                .subscribe(new SimpleObserver<CharSequence>() {
                    @Override
                    public void onNext(CharSequence charSequence) {
                        AppMethodBeat.i(3686);
                        updateSendButtonVisibility(charSequence);
                        AppMethodBeat.o(3686);
                    }

                    private void updateSendButtonVisibility(CharSequence s) {
                        AppMethodBeat.i(3685);
                        super.onNext(s);
                        sendButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                        AppMethodBeat.o(3685);
                    }
                });
        AppMethodBeat.o(3691);
    }

    private void readArguments() {
        AppMethodBeat.i(3692);
        Bundle args = getArguments();
        if (args != null) {
            tutorialId = args.getString(TUTORIAL_ID_KEY);
            replyUid = args.getString(REPLY_UID_KEY);
            replyUsername = args.getString(REPLY_USERNAME_KEY);
            commentId = args.getString(COMMENT_ID_KEY);
        }
        // A top-level comment gets the generic hint, and a reply gets a hint built with the
        // replied-to username.
        if (TextUtils.isEmpty(replyUid)) {
            inputEditText.setHint(getString(R.string.basemoments_hurryup_comment));
        } else {
            inputEditText.setHint(getString(R.string.basemoments_comment_reply_text, replyUsername));
        }
        AppMethodBeat.o(3692);
    }

    @Override
    protected int getGravity() {
        // Anchors the dialog to the bottom of the screen.
        return Gravity.BOTTOM;
    }
}
