/*
 * Connects a GalleryContentFloatView overlay to one FunInfo item and keeps the overlay's like,
 * comment and reward figures in step with user actions. A constructor takes an activity or a
 * fragment, registers with AccountService, and gets VideoPlayViewModel and CommentContentViewModel
 * scoped to the fragment when there is one, else to the activity. Their LiveData then feed like
 * changes and comment snapshots back into the overlay. bind() stores the item, the float view and
 * the tags, fills the overlay and installs the reward, comment and like click callbacks. Login and
 * logout events go to the optional IPerviewViewInterface, and unregister() removes the account
 * listener again.
 */
package com.ixrovio.basemoments.util;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.basemoments.comment.CommentContentDialogFragement;
import com.ixrovio.basemoments.comment.CommentContentViewModel;
import com.ixrovio.basemoments.data.response.FunCommentList;
import com.ixrovio.basemoments.data.response.FunInfo;
import com.ixrovio.basemoments.video.VideoPlayViewModel;
import com.ixrovio.basemoments.widget.GalleryContentFloatView;
import com.ixrovio.gift.dialog.GiftRewardPanel;
import com.ixrovio.userinfo.provider.LoginManager;
import com.velvatra.accountservice.AccountListener;
import com.velvatra.accountservice.AccountService;
import com.velvatra.accountservice.IAccountService;
import com.velvatra.accountservice.LoginType;
import com.velvatra.tracker.YppTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewViewProxy implements AccountListener {


    /**
     * Set only by the fragment constructor; when non-null it chooses the fragment as view-model
     * scope, lifecycle owner and comment-dialog host, otherwise the activity is used.
     */
    public Fragment fragment;

    private FunInfo funInfo;
    private FragmentActivity activity;
    private GalleryContentFloatView floatView;
    private VideoPlayViewModel videoPlayViewModel;
    private CommentContentViewModel commentViewModel;
    private List<String> tags;
    /**
     * Optional callback; every use checks it for null, so leaving it unset only drops the login
     * and action notifications.
     */
    public IPerviewViewInterface viewInterface;
    public boolean enabled = false;

    public PreviewViewProxy(Activity activity) {
        AppMethodBeat.i(4326);
        // With a null argument the proxy is not registered and has no activity, view models or
        // observers, so only a proxy built from a non-null argument is ready for bind.
        if (activity == null) {
            AppMethodBeat.o(4326);
            return;
        }
        // Registered before any other state is set; each registration stays until unregister() is
        // called.
        AccountService.getInstance().addListener(this);
        this.activity = (FragmentActivity) activity;
        initViewModels();
        AppMethodBeat.o(4326);
    }

    public PreviewViewProxy(Fragment fragment) {
        AppMethodBeat.i(4328);
        if (fragment == null) {
            AppMethodBeat.o(4328);
            return;
        }
        AccountService.getInstance().addListener(this);
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        initViewModels();
        AppMethodBeat.o(4328);
    }

    public void setViewInterface(IPerviewViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    /**
     * Must run before the playback, count and click methods, which use floatView without a null
     * check; a null funInfo stores the view but leaves the overlay untouched.
     */
    public void bind(GalleryContentFloatView view, FunInfo funInfo, List<String> tags) {
        AppMethodBeat.i(4330);
        floatView = view;
        this.funInfo = funInfo;
        this.tags = tags;
        setupFloatView();
        AppMethodBeat.o(4330);
    }

    public void onVisibilityChanged(boolean visible) {
        AppMethodBeat.i(4331);
        if (floatView != null && visible) {
            floatView.updateEmptyView();
        }
        AppMethodBeat.o(4331);
    }


    private boolean hasFragment() {
        return fragment != null;
    }

    /**
     * Both view models come from the same owner, so other code asking that fragment or activity
     * gets the same instances; observeData must come after because it dereferences both.
     */
    private void initViewModels() {
        AppMethodBeat.i(4332);
        if (fragment == null) {
            videoPlayViewModel = ViewModelProviders.of(activity).get(VideoPlayViewModel.class);
            commentViewModel = ViewModelProviders.of(activity).get(CommentContentViewModel.class);
        } else {
            videoPlayViewModel = ViewModelProviders.of(fragment).get(VideoPlayViewModel.class);
            commentViewModel = ViewModelProviders.of(fragment).get(CommentContentViewModel.class);
        }
        observeData();
        AppMethodBeat.o(4332);
    }

    public FunInfo getFunInfo(){
        return funInfo;
    }

    private void observeData() {
        AppMethodBeat.i(4333);
        // Observers are tied to the owner's lifecycle, so values arrive only while it is active
        // and observation ends when it is destroyed.
        videoPlayViewModel.getFollowState().observe(hasFragment() ? fragment : activity,
                (Observer<Boolean>) isLiked -> onLikeChanged(isLiked));
        commentViewModel.getSnapshotLiveData().observe(hasFragment() ? fragment : activity,
                funs -> updateCommentList(funs));
        AppMethodBeat.o(4333);
    }

    /**
     * A true follow state adds one like and false removes one, so 5 likes becomes 6 or 4, and the
     * overlay then shows the new flag and count; null values and values arriving before bind are
     * ignored.
     */
    private void onLikeChanged(Boolean isLiked) {
        AppMethodBeat.i(4349);
        if (isLiked == null) {
            AppMethodBeat.o(4349);
            return;
        }
        FunInfo upd = this.funInfo;
        if (upd != null) {
            upd.setHasLike(isLiked);
            if (isLiked) {
                upd.setLikes(upd.getLikes() + 1);
            } else {
                upd.setLikes(upd.getLikes() - 1);
            }
            updateLikeState(this.funInfo.isHasLike(), this.funInfo.getLikes());
        }
        AppMethodBeat.o(4349);
    }

    private void updateCommentList(FunCommentList fcl) {
        AppMethodBeat.i(4348);
        if (fcl == null) {
            AppMethodBeat.o(4348);
            return;
        }
        if (floatView != null) {
            floatView.setCommentList(fcl);
        }
        AppMethodBeat.o(4348);
    }

    private void setupFloatView() {
        AppMethodBeat.i(4334);
        if (this.funInfo == null) {
            AppMethodBeat.o(4334);
            return;
        }
        bindFloatViewData();
        // Only items with a video response set the progress display, using that response's
        // duration.
        if (this.funInfo.getVideoResponse() != null) {
            floatView.setPlayProgress(this.funInfo.getVideoResponse().getDuration());
        }
        floatView.setVisibility(View.VISIBLE);
        floatView.setIPerviewInterface(new GalleryContentFloatView.IPerviewInterface() {
            @Override
            public void onRewardClick(View view) {
                AppMethodBeat.i(3729);
                onRewardClicked(view);
                AppMethodBeat.o(3729);
            }

            @Override
            public void onCommentClick(View view) {
                AppMethodBeat.i(3730);

                // Tracking data is bound to the clicked view before the login check, so it is
                // attached even if the user never logs in.
                Map map = new HashMap<>();
                map.put("blog_id", funInfo.getFunId());
                map.put("index_price", "" + funInfo.getRewardCounts());
                map.put("index_comment", "" + funInfo.getCommentCount());
                map.put("index_like", "" + funInfo.getLikes());
                YppTracker.ignoredBind(view, map);

                // The comment dialog opens only from the login callback, hosted by the fragment's
                // child manager when a fragment exists, else by the activity's manager.
                LoginManager.ensureLoggedIn(new LoginManager.SimpleLoginListener() {
                    @Override
                    public void onLoggedIn() {
                        AppMethodBeat.i(3728);
                        super.onLoggedIn();
                        CommentContentDialogFragement
                                .newInstanceWithUid(funInfo.getFunId(), funInfo.getUid())
                                .show(hasFragment() ?
                                        fragment.getChildFragmentManager() :
                                        activity.getSupportFragmentManager());
                        AppMethodBeat.o(3728);
                    }
                });
                AppMethodBeat.o(3730);
            }

            @Override
            public void onLikeClick(View view) {
                AppMethodBeat.i(3731);
                onLikeClicked(view);
                AppMethodBeat.o(3731);
            }
        });
        AppMethodBeat.o(4334);
    }

    private void onLikeClicked(View view) {
        AppMethodBeat.i(4335);
        Map map = new HashMap<>();
        map.put("blog_id", funInfo.getFunId());
        map.put("index_price", "" + funInfo.getRewardCounts());
        map.put("index_comment", "" + funInfo.getCommentCount());
        map.put("index_like", "" + funInfo.getLikes());
        YppTracker.ignoredBind(view, map);
        // Requests the opposite of the current like flag; the flag and count are not changed here,
        // only through onLikeChanged when the follow-state LiveData emits.
        videoPlayViewModel.follow(funInfo, !this.funInfo.isHasLike());
        if (viewInterface != null) {
            // Action code 2 is reported for every like click, whatever the request's outcome.
            viewInterface.onAction(2);
        }
        AppMethodBeat.o(4335);
    }

    private void onRewardClicked(View view) {
        AppMethodBeat.i(4336);
        // Without a login the click is dropped before any tracking data is bound.
        if (!LoginManager.ensureLoggedIn(null)) {
            AppMethodBeat.o(4336);
            return;
        }
        Map map = new HashMap<>();
        map.put("blog_id", this.funInfo.getFunId());
        map.put("index_price", "" + this.funInfo.getRewardCounts());
        map.put("index_comment", "" + this.funInfo.getCommentCount());
        map.put("index_like", "" + this.funInfo.getLikes());
        YppTracker.ignoredBind(view, map);
        showGiftPanel();
        AppMethodBeat.o(4336);
    }

    private void showGiftPanel() {
        AppMethodBeat.i(4337);
        GiftRewardPanel panel = GiftRewardPanel.Companion.newInstance(true, 1, funInfo.getUsername(), funInfo.getUid(), funInfo.getFunId());
        // The gift panel is always shown on the activity's fragment manager, even when a fragment
        // is set.
        if (!panel.isAdded()) {
            panel.setRewardListener(() -> onRewardGranted());
            panel.show(activity.getSupportFragmentManager());
        }
        AppMethodBeat.o(4337);
    }

    /**
     * Runs from the panel's reward callback: raises the stored reward count by one (3 becomes 4),
     * reports action code 0, then shows the new count.
     */
    private void onRewardGranted() {
        AppMethodBeat.i(4347);
        FunInfo upd = this.funInfo;
        if (upd == null) {
            AppMethodBeat.o(4347);
            return;
        }
        int rewardCounts = upd.getRewardCounts();
        upd.setRewardCounts(rewardCounts + 1);
        if (viewInterface != null) {
            viewInterface.onAction(0);
        }
        floatView.setRewardCount(funInfo.getRewardCounts());
        AppMethodBeat.o(4347);
    }

    private void bindFloatViewData() {
        AppMethodBeat.i(4338);
        if (this.funInfo == null) {
            AppMethodBeat.o(4338);
            return;
        }
        floatView.bindData(funInfo.getDescription(),
                funInfo.getRewardCounts(),
                funInfo.getCommentCount(),
                funInfo.getLikes(), funInfo.isHasLike(), funInfo.getFunId(), tags);
        // Comments load for this item; results reach the overlay through the snapshot observer and
        // updateCommentList.
        commentViewModel.loadCommentsForFun(this.funInfo.getFunId());
        AppMethodBeat.o(4338);
    }

    private void updateLikeState(boolean hasLiked, int likes) {
        AppMethodBeat.i(4339);
        floatView.setLikeState(hasLiked, likes);
        AppMethodBeat.o(4339);
    }

    /**
     * Uses the passed item's comment count, so the bound funInfo keeps its own count.
     */
    public void onCommentCountChanged(FunInfo aPojo) {
        AppMethodBeat.i(4340);
        if (aPojo != null && floatView != null) {
            floatView.setCommentCount(aPojo.getCommentCount());
        }
        AppMethodBeat.o(4340);
    }

    /**
     * These playback and counter updates need bind to have set floatView first.
     */
    public void onPlayProgressChanged(long playProgress) {
        AppMethodBeat.i(4341);
        floatView.setPlayProgress(playProgress);
        AppMethodBeat.o(4341);
    }

    public void onPlayReset() {
        AppMethodBeat.i(4342);
        floatView.resetProgress();
        AppMethodBeat.o(4342);
    }

    public void updateTotalCount(long totalDanmuNum) {
        AppMethodBeat.i(4343);
        floatView.setTotalCount(totalDanmuNum);
        AppMethodBeat.o(4343);
    }

    /**
     * Removes the listener added by a constructor; the LiveData observers are not removed here and
     * follow their owner's lifecycle.
     */
    public void unregister() {
        AppMethodBeat.i(4344);
        AccountService.getInstance().removeListener(this);
        AppMethodBeat.o(4344);
    }

    /**
     * Login and logout both lead to the same notification, while account updates are ignored.
     */
    @Override
    public void onLogin(IAccountService service, LoginType type) {
        AppMethodBeat.i(4345);
        if (viewInterface != null) {
            viewInterface.onLoginStateChanged();
        }
        AppMethodBeat.o(4345);
    }

    @Override
    public void onLogout(IAccountService service) {
        AppMethodBeat.i(4346);
        if (viewInterface != null) {
            viewInterface.onLoginStateChanged();
        }
        AppMethodBeat.o(4346);
    }

    @Override
    public void onUpdated(IAccountService service) {

    }

    public interface IPerviewViewInterface {
        void onLoginStateChanged();

        void onAction(int action);
    }
}
