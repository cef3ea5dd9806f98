/*
 * Base fragment that ties Glide image loading to its visibility, collects Rx disposables for
 * release at destroy, and gives subclasses two hooks: prepareView before the view is built and
 * lazyLoad on the first resume. EventBus registration goes through isEventBusEnabled, which
 * returns false here, so a subclass must override it to be registered in onCreate and unregistered
 * in onDestroy.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.imageloader.glide.GlideApp;
import com.elralix.ui.base.BaseFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseCropFragment extends BaseFragment {
    protected final String className = getClass().getSimpleName();

    /**
     * True until the first onResume, so lazyLoad runs once per fragment instance, not on every
     * return to the foreground.
     */
    private boolean initPending = true;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void dispatchVisible() {
        super.dispatchVisible();
        GlideApp.with(this).resumeRequests();
    }

    @Override
    protected void dispatchInvisible() {
        super.dispatchInvisible();
        GlideApp.with(this).pauseRequests();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the base class creates the view, so subclass setup happens ahead of it.
        prepareView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toggleEventBus(true);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initPending) {
            initPending = false;
            lazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        toggleEventBus(false);
        // Disposing here cancels every added subscription; CompositeDisposable disposes any
        // Disposable added after this point at once.
        disposables.dispose();
        super.onDestroy();
    }

    private void toggleEventBus(boolean register) {
        if (!isEventBusEnabled()) {
            return;
        }
        if (register) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    public void prepareView() {
    }

    public void lazyLoad() {
    }
}
