/*
 * Shows the comments on one tutorial in a bottom-sheet dialog, where the user can open the comment
 * input, reply to a comment, delete one, or open a commenter's profile. initViews wires the views,
 * reads the tutorial and user ids from the arguments, and asks the fragment-scoped
 * TutorialCommentViewModel for the first page. Results arrive through that view model's list
 * LiveData in onCommentsLoaded, which updates the adapter, paging, the footer, the empty view and
 * the count label. Any emission on the comment LiveData reloads from the first page. Item clicks
 * store the tapped comment in fields that the reply and action-sheet paths then read.
 */
package com.ixrovio.basemoments.tutorial.comment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.data.OnCommentCountListener;
import com.ixrovio.basemoments.data.TutorialCommentList;
import com.ixrovio.basemoments.data.response.CommentDTO;
import com.ixrovio.basemoments.tutorial.TutorialListViewModel;
import com.ixrovio.basemoments.util.PackageUtils;
import com.ixrovio.lux.widget.empty.NoMoreBottomView;
import com.ixrovio.userinfo.provider.LoginManager;
import com.ixrovio.userinfo.provider.UserManager;
import com.mivomex.common.util.ResourceUtil;
import com.mivomex.common.view.BaseDialogFragment;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.velvatra.lux.widget.dialog.LuxActionSheet;
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener;
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.util.ArrayList;
import java.util.List;

public class TutorialCommentContentFragment extends BaseDialogFragment {
    private static final String TUTORIAL_ID_KEY = "tutorialId";
    private static final String USER_ID_KEY = "userId";

    private TutorialCommentViewModel commentViewModel;
    private TutorialCommentListAdapter commentAdapter;
    private RecyclerView recyclerView;
    private OnCommentCountListener commentCountListener;
    private TextView commentCountView;
    /**
     * Set only by showInputDialog. Once it is non-null, onCommentsLoaded stops opening the input
     * dialog on its own.
     */
    private TutorialCommentFragment commentInputFragment;
    private TutorialListViewModel tutorialListViewModel;
    private ConstraintLayout bottomCommentLayout;
    /**
     * Written by onCommentItemClick before the login check, so it holds the last tapped row even
     * when the user was not logged in. showReplyDialog and showCommentActions both read it.
     */
    private CommentDTO selectedComment;
    private int selectedPosition;
    private String tutorialId;
    /**
     * Null when the sheet is built with createWithTutorialId. When it matches the logged-in user,
     * that user gets the delete action on every comment, not just on their own.
     */
    private String currentUserId;
    private LuxActionSheet actionSheet;

    private ConstraintLayout rootLayout;
    private FrameLayout rootFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(3643);
        super.onCreate(savedInstanceState);
        // Applies the same theme that getThemeResId returns. It is set here, before the base class
        // creates the dialog.
        setStyle(STYLE_NORMAL, R.style.CustomCommentBottomSheetDialogTheme);
        AppMethodBeat.o(3643);
    }

    @Override
    public void onStart() {
        AppMethodBeat.i(3645);
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null && window.getDecorView() != null) {
            View decorView = window.getDecorView();
            // Lets the dialog content lay out behind the status bar, while the stable flag keeps
            // the insets from shifting.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        AppMethodBeat.o(3645);
    }

    /**
     * Runs on rootLayout at the end of initViews. onDestroyView clears it again.
     */
    private void startSlideInAnimation() {
        AppMethodBeat.i(3646);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.design_bottom_sheet_slide_in);
        rootLayout.startAnimation(animation);
        AppMethodBeat.o(3646);
    }

    /**
     * Started from onDismiss so the sheet slides down as it closes.
     */
    private void startSlideOutAnimation() {
        AppMethodBeat.i(3648);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.design_bottom_sheet_slide_out);
        rootLayout.startAnimation(animation);
        AppMethodBeat.o(3648);
    }

    /**
     * No user id is stored, so currentUserId stays null and only a comment's own author gets the
     * delete action.
     */
    public static TutorialCommentContentFragment createWithTutorialId(String tutorialId){
        AppMethodBeat.i(3649);
        TutorialCommentContentFragment fragment = new TutorialCommentContentFragment();
        Bundle args = new Bundle();
        args.putString(TUTORIAL_ID_KEY, tutorialId);
        fragment.setArguments(args);
        AppMethodBeat.o(3649);
        return fragment;
    }

    /**
     * Also stores a user id. If that id is the logged-in user, the action sheet appears on every
     * comment.
     */
    public static TutorialCommentContentFragment createWithTutorialAndUser(String tutorialId, String currentUId){
        AppMethodBeat.i(3651);
        TutorialCommentContentFragment fragment = new TutorialCommentContentFragment();
        Bundle args = new Bundle();
        args.putString(TUTORIAL_ID_KEY, tutorialId);
        args.putString(USER_ID_KEY, currentUId);
        fragment.setArguments(args);
        AppMethodBeat.o(3651);
        return fragment;
    }

    @Override
    protected float getDimAmount() {
        // No dim behind this sheet. Taps outside the content land on rootFrame, which dismisses
        // the sheet itself.
        return 0f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.basemoments_dialog_comment_content_layout;
    }

    @Override
    protected int getThemeResId() {
        return R.style.CustomCommentBottomSheetDialogTheme;
    }

    @Override
    protected void initViews() {
        AppMethodBeat.i(3654);
        rootLayout = (ConstraintLayout) rootView.findViewById(R.id.clRootView);
        rootFrame = (FrameLayout) rootView.findViewById(R.id.rlRootView);
        rootFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(3633);
                // Sets the frame to transparent before dismissing, so no backdrop colour shows
                // while the sheet closes.
                if (rootFrame != null) {
                    rootFrame.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
                }
                TutorialCommentContentFragment.this.dismiss();
                AutoTrackerHelper.trackViewOnClick(v);
                AppMethodBeat.o(3633);
            }
        });
        commentCountView = rootView.findViewById(R.id.tv_commentCount);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        bottomCommentLayout = rootView.findViewById(R.id.clBottomComment);
        bottomCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(3634);
                showInputDialog();
                AutoTrackerHelper.trackViewOnClick(v);
                AppMethodBeat.o(3634);
            }
        });
        // Order matters here. The view model must exist before the adapter is built over its list,
        // and readArguments must set tutorialId before the first load.
        setupViewModels();
        readArguments();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is handed the view model's own list object. After that, updateAdapterState
        // only calls notifyDataSetChanged and never passes new data.
        commentAdapter = new TutorialCommentListAdapter(commentViewModel.getCommentList());
        recyclerView.setAdapter(commentAdapter);
        // The paging callback loads with false, while the initial load below and refreshComments
        // pass true.
        commentAdapter.setOnLoadMoreListener(() -> reloadComments(), recyclerView);
        commentAdapter.setHeaderFooterEmpty(true, true);
        // The empty layout is registered but kept off until a load reports an empty list.
        setupEmptyView();
        commentViewModel.loadComments(tutorialId, true);
        commentAdapter.setOnItemClickListener((adapter, view, position) -> onCommentItemClick(adapter, view, position));
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> onCommentChildClick(adapter, view, position));
        startSlideInAnimation();
        AppMethodBeat.o(3654);
    }

    private void reloadComments() {
        AppMethodBeat.i(3681);
        commentViewModel.loadComments(tutorialId, false);
        AppMethodBeat.o(3681);
    }

    /**
     * Login is required before any action. The comment's author, or the user whose id came in the
     * arguments, gets the action sheet; everyone else gets the reply dialog. Example:
     * currentUserId is A and A is logged in, then tapping B's comment opens the action sheet.
     */
    private void onCommentItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppMethodBeat.i(3680);
        selectedPosition = position;
        selectedComment = (CommentDTO)adapter.getData().get(position);

        if (!LoginManager.ensureLoggedIn(null)) {
            AppMethodBeat.o(3680);
            return;
        }

        if (selectedComment == null) {
            AppMethodBeat.o(3680);
            return;
        }
        if ((selectedComment.getUserInfo() != null && UserManager.isUid(selectedComment.getUserInfo().getUid())) || UserManager.isUid(currentUserId)) {
            showCommentActions();
        } else {
            showReplyDialog();
        }
        AppMethodBeat.o(3680);
    }

    /**
     * Navigates only in the main app. The uid comes from the replied-to user for the reply-name
     * view, or from the author for the avatar. Any other child view leaves it as "".
     */
    private static void onCommentChildClick(BaseQuickAdapter adapter, View view, int position) {
        AppMethodBeat.i(3677);
        if (PackageUtils.INSTANCE.isMainApp()) {
            CommentDTO commentDTO = (CommentDTO) adapter.getData().get(position);
            String uid = "";
            if (view.getId() == R.id.tvReplyName) {
                uid = commentDTO.getReplyUserInfo().getUid();
            } else if (view.getId() == R.id.ivAvatar) {
                uid = commentDTO.getUserInfo().getUid();
            }

            // Tapping your own name or avatar does nothing.
            if (UserManager.isUid(uid)) {
                AppMethodBeat.o(3677);
                return;
            }

            //打开个人中心页面
            ARouter.getInstance()
                    .build("/userCenter/personal/detail")
                    .withString("uid", uid)
                    .navigation();
        }
        AppMethodBeat.o(3677);
    }

    /**
     * Needs the author's info. It passes their uid, username and the comment id, so the input
     * dialog sends a reply rather than a top-level comment.
     */
    private void showReplyDialog() {
        AppMethodBeat.i(3656);
        if (selectedComment == null || selectedComment.getUserInfo() == null) {
            AppMethodBeat.o(3656);
            return;
        }
        TutorialCommentFragment fragment = TutorialCommentFragment.createForReply(tutorialId, selectedComment.getUserInfo().getUid(),
                selectedComment.getUserInfo().getUsername(), selectedComment.getCommentId());
        fragment.setDimBackground(false);
        fragment.show(getFragmentManager());
        AppMethodBeat.o(3656);
    }

    private void showCommentActions() {
        AppMethodBeat.i(3658);
        // Repeats the ownership check from onCommentItemClick. The sheet offers a single red
        // delete entry.
        if (UserManager.isUid(currentUserId) || UserManager.isUid(selectedComment.getUserInfo().getUid())) {
            LuxActionSheet.Builder builder = new LuxActionSheet.Builder();
            List<ActionSheetModel> list = new ArrayList<>();
            ActionSheetModel model = new ActionSheetModel(getString(R.string.basemoments_delete_text));
            model.titleColor = ContextCompat.getColor(getContext(), R.color.red);
            list.add(model);
            builder.setModels(list);
            builder.setListener(new ActionSheetListener() {
                @Override
                public void onItemClick(int index) {
                    AppMethodBeat.i(3636);
                    // Closes the sheet before acting on the choice.
                    if (actionSheet != null) {
                        actionSheet.dismiss();
                    }
                    if (index == 0) {
                        // Index 0 is the only entry. It calls loadComment with the selected
                        // comment's id. A later emission on the comment LiveData reloads the list
                        // through refreshComments.
                        commentViewModel.loadComment(selectedComment.getCommentId());
                    }
                    AppMethodBeat.o(3636);
                }

                @Override
                public void onCancel() {

                }
            });
            // Kept in a field so the listener above can dismiss it.
            actionSheet = builder.show(getFragmentManager());
        }
        AppMethodBeat.o(3658);
    }

    private void setupEmptyView() {
        AppMethodBeat.i(3660);
        commentAdapter.setEmptyView(R.layout.basemoments_empty_comment_layout);
        commentAdapter.isUseEmpty(false);
        AppMethodBeat.o(3660);
    }

    private void setupViewModels() {
        AppMethodBeat.i(3662);
        // Activity scope lets this view model be shared beyond this sheet. It stays null if the
        // fragment is not attached.
        if (getActivity() != null && isAdded()) {
            tutorialListViewModel = ViewModelProviders.of(getActivity()).get(TutorialListViewModel.class);
        }
        commentViewModel = ViewModelProviders.of(this).get(TutorialCommentViewModel.class);
        // Both observers use this fragment as lifecycle owner, so they stop with it.
        commentViewModel.getListLiveData().observe(this, tutorialCommentList -> onCommentsLoaded(tutorialCommentList));
        commentViewModel.getCommentLiveData().observe(this, o -> refreshComments(o));
        AppMethodBeat.o(3662);
    }

    private void onCommentsLoaded(TutorialCommentList tutorialCommentList) {
        AppMethodBeat.i(3675);
        // Stops the load-more spinner first, so it ends even when the result is null.
        commentAdapter.loadMoreComplete();
        if (tutorialCommentList == null) {
            AppMethodBeat.o(3675);
            return;
        }
        // 评论少于3条时自动弹出输入框
        if (commentInputFragment == null && commentViewModel.getCommentList().size() < 3) {
            showInputDialog();
        }
        // Only refresh loads change the count label. Paging loads leave it as it is.
        if (commentViewModel.getRefreshing())
            updateCommentCount((int)tutorialCommentList.count);
        updateAdapterState();
        showNoMoreFooter(commentViewModel.getEnd());
        // The empty view is turned on only when the shared list has no items after this load.
        commentAdapter.isUseEmpty(commentViewModel.getCommentList().isEmpty());
        // Pushes the total comment count into the activity-scoped view model's play-count
        // LiveData.
        tutorialListViewModel.getPlayCount().setValue((int)tutorialCommentList.count);
        AppMethodBeat.o(3675);
    }

    /**
     * The emitted value is ignored. Any change simply reloads the first page.
     */
    private void refreshComments(Object o) {
        AppMethodBeat.i(3674);
        commentViewModel.loadComments(tutorialId, true);
        AppMethodBeat.o(3674);
    }

    private void removeComment(String commentId) {
        AppMethodBeat.i(3664);
        // Removes only the first comment with that id. The break is needed because changing the
        // list while the for-each loop keeps iterating would throw
        // ConcurrentModificationException.
        for (CommentDTO item : commentViewModel.getCommentList()) {
            if (TextUtils.equals(commentId, item.getCommentId())) {
                commentViewModel.getCommentList().remove(item);
                break;
            }
        }
        AppMethodBeat.o(3664);
    }

    private void showNoMoreFooter(boolean isEnd) {
        AppMethodBeat.i(3666);
        // The footer is added once: the footer-count check stops duplicates across pages, and it
        // is skipped for an empty list, where the empty view shows instead.
        if (isEnd && !commentViewModel.getCommentList().isEmpty() &&
                commentAdapter.getFooterLayoutCount() == 0 &&
                getContext() != null) {
            commentAdapter.addFooterView(new NoMoreBottomView(getContext(), null));
        }
        AppMethodBeat.o(3666);
    }

    private void updateAdapterState() {
        AppMethodBeat.i(3667);
        commentAdapter.notifyDataSetChanged();
        // Turns load-more off once the view model reports the last page.
        commentAdapter.setEnableLoadMore(!commentViewModel.getEnd());
        AppMethodBeat.o(3667);
    }

    private void readArguments() {
        AppMethodBeat.i(3669);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A key missing from the arguments reads as null.
            currentUserId = bundle.getString(USER_ID_KEY);
            tutorialId = bundle.getString(TUTORIAL_ID_KEY);
        }
        AppMethodBeat.o(3669);
    }

    private void updateCommentCount(int count) {
        AppMethodBeat.i(3670);
        // A zero count shows an empty number in the label, so 0 gives "" and 12 gives "12". The
        // listener still gets the raw int.
        String countStr = count > 0 ? String.valueOf(count) : "";
        if (commentCountListener != null) {
            commentCountListener.onCommentCountChanged(count);
        }
        commentCountView.setText(getString(R.string.basemoments_commentCount, countStr));
        AppMethodBeat.o(3670);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppMethodBeat.i(3671);
        // The slide-out starts before the base class handles the dismiss.
        startSlideOutAnimation();
        super.onDismiss(dialog);
        AppMethodBeat.o(3671);
    }

    public void showInputDialog() {
        AppMethodBeat.i(3672);
        // Each call builds a new input fragment and replaces the stored reference.
        commentInputFragment = TutorialCommentFragment.createForTutorial(tutorialId);
        commentInputFragment.setDimBackground(false);
        commentInputFragment.show(getFragmentManager());
        AppMethodBeat.o(3672);
    }

    @Override
    public void onDestroyView() {
        AppMethodBeat.i(3673);
        // Clears pending animations before the base class tears the views down.
        if (rootView != null) {
            rootView.clearAnimation();
        }
        if (rootLayout != null) {
            rootLayout.clearAnimation();
        }
        super.onDestroyView();
        AppMethodBeat.o(3673);
    }

    public void setOnCommentCountListener(OnCommentCountListener listener) {
        commentCountListener = listener;
    }

}
