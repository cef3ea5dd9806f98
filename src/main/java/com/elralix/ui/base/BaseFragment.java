/*
 * Deprecated base fragment that inflates a subclass layout, binds views with ButterKnife, and
 * defers real loading until the fragment first becomes visible. Visibility reaches setUserVisible
 * from setUserVisibleHint, onHiddenChanged and a one-time replay in onActivityCreated, and is
 * ignored until viewCreated is set. The first visible transition sets loaded and calls
 * onFirstVisible. Later transitions propagate to child BaseFragments through dispatchVisible and
 * dispatchInvisible, which use pendingVisible to remember which children were visible when their
 * parent hid.
 */
package com.elralix.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.elralix.ui.R;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;
import com.velvatra.util.base.ResourceUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 通用Fragment，采用懒加载模式
 */

@Deprecated
public abstract class BaseFragment extends Fragment {
    protected final String className = getClass().getSimpleName();
    /**
     * Kept so getView can return it while initView runs, before the framework has stored the view.
     */
    protected View rootView;
    /**
     * True only while initView runs inside onCreateView.
     */
    private boolean creatingView;
    /**
     * Gate for setUserVisible; set in onActivityCreated right after initData.
     */
    private boolean viewCreated = false;
    /**
     * Set only on the first visible transition and never reset, so onFirstVisible runs at most
     * once per instance.
     */
    private boolean loaded = false;
    private boolean visibleToUser = false;
    /**
     * Cleared when the fragment is visible or resumed while visible, and set again on invisibility
     * or on a pause while visible; subclasses read it through isFirstTime.
     */
    private boolean firstTime = true;
    /**
     * Set on a child when its parent hides while the child is visible, so the parent's next
     * dispatchVisible can restore it.
     */
    private boolean pendingVisible = false;
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void onFirstVisible() {
    }

    protected void dispatchVisible() {
        // Does nothing before the first visible transition or once the fragment is detached.
        if (!loaded || !isAdded())
            return;
        if (firstTime) {
            markNotFirstTime();
        }
        // Only BaseFragment children take part; other child fragments are skipped.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment f : fragments) {
            if (f instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) f;
                // Example: parent visible with child A visible and child B hidden; the parent
                // hides, so A gets pendingVisible and both lose visibleToUser; the parent shows
                // again, so A regains visibleToUser and is dispatched while B stays hidden.
                // visibleToUser is set directly here, so the child's onFirstVisible is not
                // triggered.
                if (fragment.pendingVisible) {
                    fragment.visibleToUser = true;
                    fragment.pendingVisible = false;
                }
                // Recursion reaches grandchildren only through children that are both loaded and
                // visible.
                if (fragment.isLoaded() && fragment.isVisibleToUser()) {
                    fragment.dispatchVisible();
                }
            }
        }
    }

    protected void dispatchInvisible() {
        if (!loaded || !isAdded())
            return;
        // Invisibility sets firstTime again so the next visible dispatch clears it.
        markFirstTime();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment f : fragments) {
            if (f instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) f;
                if (fragment.isVisibleToUser()) {
                    fragment.pendingVisible = true;
                }
                // visibleToUser is cleared on every BaseFragment child, but the recursion below
                // runs only for children marked pending, which covers those visible now and those
                // still pending from an earlier hide.
                fragment.visibleToUser = false;
                //pendingVisible=true执行dispatchInvisible
                if (fragment.pendingVisible) {
                    fragment.dispatchInvisible();
                }
            }
        }
    }

    protected boolean isFullScreen() {
        return false;
    }

    /**
     * 是否需要在 Fragment 内部注册使用 EventBus
     */
    protected boolean isEventBusEnabled() {
        return false;
    }

    protected boolean isVisibleToUser() {
        return visibleToUser;
    }

    protected boolean isFirstTime() {
        return firstTime;
    }

    public boolean isLoaded() {
        return loaded;
    }

    protected void markNotFirstTime() {
        firstTime = false;
    }

    protected void markFirstTime() {
        firstTime = true;
    }

    /**
     * Returns true whether or not an activity was attached to finish.
     */
    protected boolean finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    /**
     * Registers with EventBus when enabled. The onFocusChanged(false) in onDestroy is the matching
     * unregister, so isEventBusEnabled must not change in between.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracking is reported before super.onCreate, while onDestroy reports after
        // super.onDestroy.
        AutoTrackerHelper.trackFragmentCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        onFocusChanged(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The flag brackets initView so the getView override can hand out rootView, and it is
        // reset before returning.
        creatingView = true;
        initView();
        creatingView = false;
        return rootView;
    }

    /** While initView runs in onCreateView, the view being created: subclasses look their views up through it. */
    @Override
    public View getView() {
        View view = super.getView();
        return view == null && creatingView ? rootView : view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isFullScreen()) {
            // Unless isFullScreen is overridden to return true, the root view pads itself for the
            // system bars.
            view.setFitsSystemWindows(true);
        }
        // Binding runs here, after initView has already run in onCreateView, so fields bound by
        // ButterKnife are still null inside initView.
        bindViews(view);
    }

    /**
     * Overridable to change how views are bound; the default binds this fragment against the given
     * root.
     */
    protected void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * initData runs before viewCreated is set, so visibility changes that arrive earlier are
     * dropped. The value of getUserVisibleHint() is then applied once here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        viewCreated = true;
        setUserVisible(getUserVisibleHint());
    }

    @Override
    public void onDestroy() {
        onFocusChanged(false);
        // Subscriptions are disposed here rather than when the view is destroyed, so they outlive
        // a recreated view.
        disposables.clear();
        super.onDestroy();
        AutoTrackerHelper.trackFragmentDestroy(this);
    }

    /**
     * Visibility is recomputed from getUserVisibleHint(), not from the argument.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setUserVisible(getUserVisibleHint());
        // The tracker receives the raw argument, while visibility uses the value read back from
        // the superclass.
        AutoTrackerHelper.trackFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * firstTime is cleared only while visible. onPause() sets it back, so after each pause of a visible
     * fragment firstTime is true again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("FragmentName", this.getClass().getSimpleName());
        if (visibleToUser && firstTime) {
            markNotFirstTime();
        }
        AutoTrackerHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible fragment resets firstTime on pause, so a fragment that is not visible
        // keeps its flag across pause and resume.
        if (visibleToUser) {
            markFirstTime();
        }
        AutoTrackerHelper.trackFragmentPause(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A show or hide through a fragment transaction takes the same path as a pager hint, with
        // hidden mapped to not visible.
        setUserVisible(!hidden);
        AutoTrackerHelper.trackOnHiddenChanged(this, hidden);
    }


    protected void setUserVisible(boolean visibleToUser) {
        if (!viewCreated) return;
        //将初始化时机推迟到Tab第一次可见
        if (this.visibleToUser == visibleToUser) return;
        this.visibleToUser = visibleToUser;
        if (visibleToUser) {
            // loaded is set before onFirstVisible so that the dispatchVisible just after it is not
            // skipped by its own loaded check.
            if (!loaded) {
                loaded = true;
                onFirstVisible();
            }
            dispatchVisible();
        } else if (loaded) {
            dispatchInvisible();
        }
    }

    /**
     * 设置标题
     */
    protected void setTitleRes(int id) {
        setTitleResWithBack(id, true);
    }

    protected void setTitle(String title) {
        setTitleWithBack(title, true);
    }

    /**
     * 设置标题
     */
    protected void setTitleResWithBack(int id, boolean back) {
        // The string is resolved through ResourceUtils rather than the fragment's getString.
        setTitleWithBack(ResourceUtils.getString(id), back);
    }

    protected void setTitleWithBack(String title, boolean back) {
        // Returns silently when getView() is null or the layout has no toolbar. The title view must
        // exist inside the toolbar.
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        Toolbar toolbar = rootView.findViewById(R.id.uf_toolbar);
        if (toolbar == null) {
            return;
        }
        if (back) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // The back arrow finishes the hosting activity rather than popping the fragment.
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
        TextView txvTitle = toolbar.findViewById(R.id.uf_txv_title);
        txvTitle.setText(title);
    }

    private void onNavigationClick(View v) {
        finishActivity();
    }

    /**
     * 隐藏阴影
     */
    protected void setToolbarElevation(boolean elevation) {
        // As in the activity base, elevation can only be removed; passing true is a no-op.
        if (!elevation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View rootView = getView();
            if (rootView == null) {
                return;
            }
            Toolbar toolbar = rootView.findViewById(R.id.uf_toolbar);
            if (toolbar == null) {
                return;
            }
            toolbar.setElevation(0f);
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Called with true from onCreate and false from onDestroy, and gated by isEventBusEnabled.
     */
    private void onFocusChanged(boolean register) {
        if (!isEventBusEnabled()) {
            return;
        }
        if (register && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }
}
