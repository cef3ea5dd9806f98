/*
 * Shows a bottom-sheet list of the comments on one post, identified by funId, and lets the user
 * add, reply to and delete comments. CommentContentViewModel loads the pages and keeps the comment
 * list, and the adapter renders that same list object. Item taps open either a
 * CommentDialogFragment for input or an action sheet. Create and delete results arrive through
 * this fragment's own FunDetailViewModel. On each result the fragment asks the host's
 * FunDetailViewModel to reload, then updates its own list, the count header and the empty or
 * no-more views. The input dialogs and the action sheet are shown through the child fragment
 * manager.
 */
package com.ixrovio.basemoments.comment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.data.CreateMomentResult;
import com.ixrovio.basemoments.data.OnCommentCountListener;
import com.ixrovio.basemoments.data.response.CommentInfo;
import com.ixrovio.basemoments.data.response.FunCommentList;
import com.ixrovio.basemoments.fun.FunDetailViewModel;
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
import com.velvatra.tracker.YppTracker;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示评论列表dialog
 */
public class CommentContentDialogFragement extends BaseDialogFragment {
    private static final String TAG = "CommentContentDialogFra";

    /**
     * fun id key
     */
    private static final String KEY_COMMENT_FUN_ID = "commentfunid";


    /**
     * Uid of the post's owner; only newInstanceWithUid puts it in the arguments, so with
     * newInstance viewModel.funUid stays null and owner checks in onItemClick and showActionSheet
     * fail.
     */
    private static final String KEY_FUN_UID = "funUid";

    /**
     * 上一个页面埋点 参数key
     */
    private static final String KEY_PAGE_ANALYTIC = "pageanalytic";

    /**
     * 上一个页面埋点 参数key
     */
    private static final String KEY_EVENT_ANALYTIC = "eventanalytic";

    /**
     * 评论根布局
     */
    ConstraintLayout contentLayout;

    RecyclerView recyclerView;

    TextView commentCountView;
    FrameLayout rootLayout;
    ConstraintLayout bottomCommentLayout;

    /**
     * Holds funId, funUid, paging state and the comments list that the adapter renders directly.
     */
    private CommentContentViewModel viewModel;

    private OnCommentCountListener commentCountListener;

    /**
     * 评论数量
     */
    private int commentCount = 0;

    private CommentListAdapter commentAdapter;

    /**
     * Stays null until showCommentInput first runs; while null, onCommentListLoaded opens the
     * input automatically when fewer than 3 comments are loaded.
     */
    private CommentDialogFragment commentInputDialog;
    /**
     * Taken from the target fragment, or else from the activity; after a create or delete it is
     * asked to reload comments so the host screen stays in step.
     */
    private FunDetailViewModel parentFunDetailViewModel;
    /**
     * Scoped to this fragment; it performs the delete, and its create and delete LiveData drive
     * onCommentCreated and onCommentDeleted.
     */
    private FunDetailViewModel funDetailViewModel;

    /**
     * Set together with selectedPosition by onItemClick; read later by showReplyDialog, the action
     * sheet callback and onCommentDeleted.
     */
    private CommentInfo selectedComment;
    private LuxActionSheet actionSheet;
    private int selectedPosition;

    public static CommentContentDialogFragement newInstance(String funId) {
        AppMethodBeat.i(842);
        CommentContentDialogFragement fragment = new CommentContentDialogFragement();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMENT_FUN_ID, funId);
        fragment.setArguments(bundle);
        AppMethodBeat.o(842);
        return fragment;
    }

    public static CommentContentDialogFragement newInstanceWithUid(String funId, String funUid) {
        AppMethodBeat.i(843);
        CommentContentDialogFragement fragment = new CommentContentDialogFragement();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMENT_FUN_ID, funId);
        bundle.putString(KEY_FUN_UID, funUid);
        fragment.setArguments(bundle);
        AppMethodBeat.o(843);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(844);
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme changes the dialog's look.
        setStyle(0, R.style.CustomCommentBottomSheetDialogTheme);
        AppMethodBeat.o(844);
    }

    @Override
    public void onStart() {
        AppMethodBeat.i(845);
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null && window.getDecorView() != null) {
            // Lets the dialog content lay out behind the status bar while keeping insets stable as
            // system bars show or hide.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        AppMethodBeat.o(845);
    }

    /**
     * Runs at the end of initView; startExitAnimation is its counterpart, started from onDismiss
     * on the same layout.
     */
    private void startEnterAnimation() {
        AppMethodBeat.i(846);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.design_bottom_sheet_slide_in);
        contentLayout.startAnimation(animation);
        AppMethodBeat.o(846);
    }

    private void startExitAnimation() {
        AppMethodBeat.i(847);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.design_bottom_sheet_slide_out);
        contentLayout.startAnimation(animation);
        AppMethodBeat.o(847);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.basemoments_dialog_comment_content_layout;
    }

    @Override
    protected int getThemeResId() {
        return R.style.CustomCommentBottomSheetDialogTheme;
    }

    /**
     * Order matters: initViewModels must create viewModel before readArguments writes funId and
     * funUid into it. Both must finish before loadComments(true), which returns without a request
     * while funId is empty.
     */
    @Override
    protected void initView() {
        AppMethodBeat.i(975);
        contentLayout = rootView.findViewById(R.id.clRootView);
        rootLayout = rootView.findViewById(R.id.rlRootView);
        // Tapping the outer root area clears its background first, so the backdrop does not linger
        // while the sheet slides out, then dismisses.
        rootLayout.setOnClickListener(v -> {
            AppMethodBeat.i(839);
            if (rootLayout != null) {
                rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
            }
            dismiss();
            AutoTrackerHelper.trackViewOnClick(v);
            AppMethodBeat.o(839);
        });
        commentCountView = rootView.findViewById(R.id.tv_commentCount);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        bottomCommentLayout = rootView.findViewById(R.id.clBottomComment);
        bottomCommentLayout.setOnClickListener(v -> {
            AppMethodBeat.i(840);
            showCommentInput();
            AutoTrackerHelper.trackViewOnClick(v);
            AppMethodBeat.o(840);
        });

        initViewModels();
        readArguments();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter wraps viewModel.comments itself, so adding to or clearing that list shows up
        // after a notify without handing the adapter new data.
        commentAdapter = new CommentListAdapter(viewModel.comments);
        recyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnLoadMoreListener(this::loadMoreComments, recyclerView);
        commentAdapter.setHeaderFooterEmpty(true, true);

        setupEmptyView();

        // First page; the result arrives in onCommentListLoaded.
        viewModel.loadComments(true);

        commentAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this::onItemClick);

        commentAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) CommentContentDialogFragement::onItemChildClick);

        startEnterAnimation();
        AppMethodBeat.o(975);
    }

    private void loadMoreComments() {
        AppMethodBeat.i(1014);
        viewModel.loadComments(false);
        AppMethodBeat.o(1014);
    }

    /**
     * Needs a logged-in user and a non-null comment. If the user wrote the comment or owns the
     * post, the action sheet opens. Otherwise the reply dialog opens. For example, a visitor
     * tapping someone else's comment gets the reply dialog straight away.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppMethodBeat.i(1012);
        selectedPosition = position;
        selectedComment = (CommentInfo) adapter.getData().get(position);
        if (LoginManager.ensureLoggedIn(null) && selectedComment != null) {
            // 评论是自己的或自己是表白墙的主人，弹出action销
            if (UserManager.isUid(selectedComment.uid) || UserManager.isUid(viewModel.funUid)) {
                showActionSheet();
            } else {
                showReplyDialog();
            }
            YppTracker.ignoredBind(view, "blog_id", viewModel.funId);
        }
        AppMethodBeat.o(1012);
    }

    /**
     * Static because it reads only the adapter data. A tap on the reply name opens the replied-to
     * user's profile and a tap on the avatar opens the author's. Any other child view keeps uid as
     * "". Navigation is skipped outside the main app and when the uid is the current user.
     */
    private static void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        AppMethodBeat.i(1010);
        if (PackageUtils.INSTANCE.isMainApp()) {
            String uid = "";
            CommentInfo info = (CommentInfo) baseQuickAdapter.getData().get(position);
            if (view.getId() == R.id.tvReplyName) {
                uid = info.replyUid;
            } else if (view.getId() == R.id.ivAvatar) {
                uid = info.uid;
            }
            if (UserManager.isUid(uid)) {
                AppMethodBeat.o(1010);
                return;
            }
            ARouter.getInstance().build("/userCenter/personal/detail").withString("uid", uid).navigation();
        }
        AppMethodBeat.o(1010);
    }

    private void showReplyDialog() {
        AppMethodBeat.i(978);
        // Replies target the selected comment, passing its author uid, name and commentId to the
        // input dialog.
        CommentDialogFragment dialogFragment = CommentDialogFragment.newInstanceWithReply(viewModel.funId,
                selectedComment.uid, selectedComment.username, selectedComment.commentId);
        dialogFragment.setDimBackground(false);
        dialogFragment.show(getChildFragmentManager());
        AppMethodBeat.o(978);
    }

    /**
     * The post owner on someone else's comment gets answer and delete. The author of a comment
     * gets only delete, even when that author also owns the post, because the answer option needs
     * the comment to be someone else's.
     */
    private void showActionSheet() {
        AppMethodBeat.i(980);
        List<ActionSheetModel> models = new ArrayList<>();
        // 表白墙主人回复别人的评论
        if (UserManager.isUid(viewModel.funUid) && !UserManager.isUid(selectedComment.uid)) {
            ActionSheetModel answerModel = new ActionSheetModel(getString(R.string.basemoments_answer_text));
            answerModel.titleColor = ContextCompat.getColor(getContext(), R.color.black);
            models.add(answerModel);
        }

        // 评论是自己的或自己是表白墙的主人
        if (UserManager.isUid(viewModel.funUid) || UserManager.isUid(selectedComment.uid)) {
            ActionSheetModel delteModel = new ActionSheetModel(getString(R.string.basemoments_delete_text));
            delteModel.titleColor = ContextCompat.getColor(getContext(), R.color.red);
            models.add(delteModel);
        }

        LuxActionSheet.Builder builder = new LuxActionSheet.Builder();
        builder.setModels(models);
        builder.setListener(new ActionSheetListener() {
            @Override
            public void onItemClick(int index) {
                AppMethodBeat.i(841);
                if (actionSheet != null) {
                    actionSheet.dismiss();
                }

                // Dispatches on the option title, not the index, because the list holds one or two
                // options depending on who is looking.
                if (index < models.size()) {
                    if (TextUtils.equals(getString(R.string.basemoments_answer_text), models.get(index).title)) {
                        showReplyDialog();
                    } else if (TextUtils.equals(getString(R.string.basemoments_delete_text), models.get(index).title)) {
                        // The outcome returns through the deleted-id LiveData observed in
                        // initViewModels and is handled by onCommentDeleted.
                        funDetailViewModel.deleteComment(viewModel.funId, selectedComment.commentId);
                    }
                }
                AppMethodBeat.o(841);
            }

            @Override
            public void onCancel() {

            }
        });
        actionSheet = builder.show(getChildFragmentManager());
        AppMethodBeat.o(980);
    }

    /**
     * Registers the empty layout but keeps it off until the first load result, so the placeholder
     * does not show before any data has arrived.
     */
    private void setupEmptyView() {
        AppMethodBeat.i(982);
        commentAdapter.setEmptyView(R.layout.basemoments_empty_comment_layout);
        commentAdapter.isUseEmpty(false);
        AppMethodBeat.o(982);
    }

    private void initViewModels() {
        AppMethodBeat.i(985);
        viewModel = ViewModelProviders.of(this).get(CommentContentViewModel.class);

        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            parentFunDetailViewModel = ViewModelProviders.of(targetFragment).get(FunDetailViewModel.class);
        } else if (getActivity() != null && isAdded()) {
            parentFunDetailViewModel = ViewModelProviders.of(getActivity()).get(FunDetailViewModel.class);
        }
        funDetailViewModel = ViewModelProviders.of(this).get(FunDetailViewModel.class);
        viewModel.getCommentListLiveData().observe(this, this::onCommentListLoaded);
        funDetailViewModel.getCreateResultLiveData().observe(this, this::onCommentCreated);
        funDetailViewModel.getDeletedIdLiveData().observe(this, this::onCommentDeleted);
        AppMethodBeat.o(985);
    }

    /**
     * loadMoreComplete runs first, even on a null result (failure or no data), so the load-more
     * spinner always stops. The header count changes only on a refresh, because only then does
     * total describe the whole list.
     */
    private void onCommentListLoaded(@Nullable FunCommentList commentList) {
        AppMethodBeat.i(1007);
        commentAdapter.loadMoreComplete();
        if (commentList == null) {
            AppMethodBeat.o(1007);
            return;
        }
        if (commentInputDialog == null && viewModel.comments.size() < 3) {
            showCommentInput();
        }
        if (viewModel.refreshing) {
            updateCommentCount(commentList.total);
        }
        refreshAdapterState();
        showNoMoreFooter(viewModel.isEnd);

        // The empty view is enabled only when nothing is loaded, so a later delete or refresh can
        // switch it back off.
        commentAdapter.isUseEmpty(viewModel.comments.isEmpty());
        AppMethodBeat.o(1007);
    }

    /**
     * Both lists restart from the first page: the host reloads with an empty anchor and this list
     * refreshes, which clears it on the response.
     */
    private void onCommentCreated(CreateMomentResult momentResult) {
        AppMethodBeat.i(1005);
        parentFunDetailViewModel.loadComments(viewModel.funId, "");
        viewModel.loadComments(true);
        AppMethodBeat.o(1005);
    }

    /**
     * Removes the deleted comment from the adapter by selectedPosition if the id there still
     * matches. It then removes the first list entry that still has that id, in case the position
     * no longer matched.
     */
    private void onCommentDeleted(String commentId) {
        AppMethodBeat.i(1003);
        parentFunDetailViewModel.loadComments(viewModel.funId, "");
        if (selectedPosition < viewModel.comments.size()
                && TextUtils.equals(commentId, viewModel.comments.get(selectedPosition).commentId)) {
            commentAdapter.remove(selectedPosition);
        }
        removeCommentById(commentId);
        commentCount--;
        // If the count reaches 0, updateCommentCount leaves the number out of the header text and
        // the listener receives 0.
        updateCommentCount(commentCount);
        commentAdapter.isUseEmpty(viewModel.comments.isEmpty());
        commentAdapter.notifyDataSetChanged();
        AppMethodBeat.o(1003);

    }

    /**
     * Removing inside the for-each is allowed only because break follows at once; continuing the
     * loop after a removal would throw ConcurrentModificationException.
     */
    private void removeCommentById(String commentId) {
        AppMethodBeat.i(987);
        for (CommentInfo info : viewModel.comments) {
            if (TextUtils.equals(commentId, info.commentId)) {
                viewModel.comments.remove(info);
                break;
            }
        }
        AppMethodBeat.o(987);
    }

    /**
     * The no-more footer is added at most once, since it requires a footer count of 0, and never
     * on an empty list or a detached fragment.
     */
    private void showNoMoreFooter(boolean show) {
        AppMethodBeat.i(989);
        if (show && !viewModel.comments.isEmpty()
                && commentAdapter.getFooterLayoutCount() == 0
                && getContext() != null) {
            commentAdapter.addFooterView(new NoMoreBottomView(getContext(), null));
        }
        AppMethodBeat.o(989);
    }

    private void refreshAdapterState() {
        AppMethodBeat.i(991);
        commentAdapter.notifyDataSetChanged();
        // Load-more stays off once the server reports the end, so the list stops asking for pages.
        commentAdapter.setEnableLoadMore(!viewModel.isEnd);
        AppMethodBeat.o(991);
    }

    private void readArguments() {
        AppMethodBeat.i(992);
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewModel.funId = bundle.getString(KEY_COMMENT_FUN_ID);
            viewModel.funUid = bundle.getString(KEY_FUN_UID);
        }
        AppMethodBeat.o(992);
    }

    /**
     * A count of zero or below shows the header with an empty number and leaves commentCount
     * unchanged, yet the listener still receives the raw value. For example, a total of 12 stores
     * 12 and formats the header with "12".
     */
    private void updateCommentCount(int count) {
        AppMethodBeat.i(994);
        String commentCountStr = "";

        if (count > 0) {
            this.commentCount = count;
            commentCountStr = String.valueOf(commentCount);
        }
        if (commentCountListener != null) {
            commentCountListener.onCommentCountChanged(count);
        }
        commentCountView.setText(getString(R.string.basemoments_commentCount, commentCountStr));

        AppMethodBeat.o(994);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppMethodBeat.i(996);
        // The slide-out is started before super.onDismiss tears the dialog down; onDestroyView
        // later clears any animation still running.
        startExitAnimation();
        super.onDismiss(dialog);
        AppMethodBeat.o(996);
    }

    /**
     * Each call builds a fresh, undimmed input dialog; setting commentInputDialog also stops the
     * automatic open in onCommentListLoaded.
     */
    public void showCommentInput() {
        AppMethodBeat.i(998);
        YppTracker.ignoredBind(bottomCommentLayout, "blog_id", viewModel.funId);
        commentInputDialog = CommentDialogFragment.newInstance(viewModel.funId);
        commentInputDialog.setDimBackground(false);
        commentInputDialog.show(getChildFragmentManager());
        AppMethodBeat.o(998);
    }

    @Override
    public void onDestroyView() {
        AppMethodBeat.i(999);
        if (rootView != null) {
            // Clears animations on both the root and the content layout so none keep running on
            // views being destroyed.
            rootView.clearAnimation();
        }

        ConstraintLayout layout = contentLayout;
        if (layout != null) {
            layout.clearAnimation();
        }
        super.onDestroyView();
        AppMethodBeat.o(999);
    }

    @Override
    protected float getDimAmount() {
        // The window gets no dimming at all.
        return 0;
    }

    /**
     * The listener receives every count passed to updateCommentCount, including refreshed totals
     * and local decrements after a delete.
     */
    public void setOnCommentCountListener(OnCommentCountListener commentCountListener) {
        this.commentCountListener = commentCountListener;
    }
}
