/*
 * Base activity that, in onCreate, optionally registers with EventBus, styles the status bar,
 * inflates the subclass layout and binds ButterKnife views, then calls initData. onDestroy undoes
 * the registration and clears the Rx disposables collected through addDisposable. Subclasses
 * supply the layout and override the boolean hooks to pick the status-bar style and EventBus use.
 * Every title helper funnels into setupToolbar, which configures a toolbar with id uf_toolbar when
 * the layout has one.
 */
package com.elralix.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.elralix.ui.R;
import com.velvatra.lux.utils.LuxStatusBarHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 开发基准Activity
 */

public abstract class BaseAppCompatActivity extends AppCompatActivity {
    static {
        // Runs once when the class is loaded, before any subclass instance inflates a layout, so
        // the setting applies to every activity built on this base.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected final String className = getClass().getSimpleName();
    /**
     * Cleared in onDestroy, which disposes every subscription added so far while leaving the
     * container reusable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the call in onDestroy that passes false.
        registerEventBus(true);
        if (isStatusBarTransparent()) {
            LuxStatusBarHelper.setStatusBarTransparent(this);
        }
        // Light and dark are exclusive: the default true applies the light style, and overriding
        // isLightStatusBar to return false picks the dark style.
        if (isLightStatusBar()) {
            LuxStatusBarHelper.setStatusBarLight(this);
        } else {
            LuxStatusBarHelper.setStatusBarDark(this);
        }
        // Layout inflation and view binding must come before initData so that fields bound by
        // ButterKnife are non-null when subclasses load data.
        initContentView();
        initData();
    }

    protected void initContentView() {
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    /**
     * 初始化加载数据
     */
    protected void initData() {
    }

    protected boolean isStatusBarTransparent() {
        return false;
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        registerEventBus(false);
        // Runs before super.onDestroy so pending subscriptions are disposed while the activity
        // still exists.
        disposables.clear();
        super.onDestroy();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected void setTitleRes(int id) {
        setTitleResWithBack(id, true);
    }

    protected void setToolbarTitle(String title) {
        setupToolbar(title, true, true);
    }

    protected void setTitleResWithBack(int id, boolean back) {
        setupToolbar(getString(id), back, true);
    }

    protected void setTitleWithBack(String title, boolean back) {
        setupToolbar(title, back, true);
    }

    /**
     * @param title     设置标题
     * @param back      是否有返回键
     * @param elevation 是否有阴影
     */
    protected void setupToolbar(String title, boolean back, boolean elevation) {
        // A missing toolbar makes this a silent no-op, so layouts without uf_toolbar can still
        // call the title helpers.
        Toolbar toolbar = findViewById(R.id.uf_toolbar);
        if (toolbar == null) {
            return;
        }
        if (back) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        }
        // 隐藏阴影
        if (!elevation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation can only be removed here, never restored: passing true leaves whatever the
            // layout set, and every title helper in this class passes true.
            toolbar.setElevation(0f);
        }
        // The title is shown in the toolbar's child view uf_txv_title, not through
        // Toolbar.setTitle.
        TextView txvTitle = toolbar.findViewById(R.id.uf_txv_title);
        txvTitle.setText(title);
    }

    /**
     * The back arrow behaves exactly like the system back action.
     */
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    private void registerEventBus(boolean register) {
        // When isEventBusEnabled returns false, both registration and unregistration are skipped,
        // so the hook's value must stay the same for the whole life of the activity.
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
