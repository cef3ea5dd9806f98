/*
 * A RelativeLayout that shows at most one of three panels at a time: a loading animation, an error
 * panel with a reload button, or an empty-data panel. Each panel is inflated on first use by its
 * get...View getter, given wrap-content layout params and cached, so text and images set on it are
 * kept across later switches. showLoading, setErrorState and showContent each record a state code
 * and swap the matching panel in through showView, which first removes every child. Retry requests
 * from the reload button, or from onClick while in the error state, go to the DataRetryHandler
 * from setRetryHandler; with none set they do nothing.
 */
package com.velvatra.paradigm.dataview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.lego.R;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

/**
 * 统一样式的加载、错误及空数据面板
 */
public class DefaultLoadingView extends RelativeLayout implements View.OnClickListener, LoadingView {
    /**
     * State codes returned by getState. STATE_EMPTY is the value showContent records, and
     * LegoPTRRecyclerDataView compares the state against the literal 3.
     */
    private static final int STATE_LOADING2 = 1;
    private static final int STATE_ERROR2 = 2;
    private static final int STATE_EMPTY = 3;
    private Context context;

    private AnimationDrawable loadingAnimation;
    private ImageView loadingImage;

    private View loadingView, emptyView, errorView;
    /**
     * Starts as loading before any panel is attached, so getState reports loading for a newly
     * built view.
     */
    private int state = STATE_LOADING2;

    /**
     * Null until setRetryHandler is called; both retry paths check for null before calling it.
     */
    protected DataRetryHandler retryHandler;

    /**
     * The context is kept for ContextCompat.getDrawable. There is no (Context, AttributeSet)
     * constructor, so this view can only be built in code, not inflated from XML.
     */
    public DefaultLoadingView(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Inflates the loading layout with no parent and puts the frame animation into its image.
     * Inside this class it is called only through getLoadingView, which caches the result, so this
     * setup runs once.
     */
    public View createLoadingView() {
        AppMethodBeat.i(18966);
        View loadingLayout = View.inflate(getContext(), R.layout.layout_default_loading_view, null);
        loadingImage = (ImageView) loadingLayout.findViewById(R.id.loading_image);
        loadingAnimation = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.default_page_loading_anim);
        loadingImage.setImageDrawable(loadingAnimation);
        // AnimationDrawable.start does nothing while the animation is already running, so stopping
        // first makes start begin again from the first frame.
        loadingAnimation.stop();
        loadingAnimation.start();

        AppMethodBeat.o(18966);
        return loadingLayout;
    }

    protected View createErrorView() {
        AppMethodBeat.i(18967);
        View errorLayout = View.inflate(getContext(), R.layout.layout_default_view_error, null);
        // The reload button calls the handler whatever the state field holds, unlike onClick,
        // which checks for the error state first.
        errorLayout.findViewById(R.id.tvReload).setOnClickListener(v -> onRetryClicked(v));
        AppMethodBeat.o(18967);
        return errorLayout;
    }

    private void onRetryClicked(View view) {
        AppMethodBeat.i(18981);
        if (retryHandler != null) {
            retryHandler.doDataRetry();
        }
        AppMethodBeat.o(18981);
    }

    protected View createEmptyView() {
        AppMethodBeat.i(18968);
        View emptyLayout = View.inflate(getContext(), R.layout.layout_default_view_empty, null);
        AppMethodBeat.o(18968);
        return emptyLayout;
    }

    /**
     * Goes through getEmptyView, so calling it before showContent inflates and caches the empty
     * panel early, and the text is still there when the panel is shown.
     */
    public void setEmptyText(String emptyText) {
        AppMethodBeat.i(18969);
        TextView emptyTV = getEmptyView().findViewById(R.id.tv_empty_text);
        emptyTV.setText(emptyText);
        AppMethodBeat.o(18969);
    }

    public void setEmptyImage(int emptyImageResId) {
        AppMethodBeat.i(18970);
        // A negative id leaves the layout's default image. Zero is not filtered and is passed on
        // to setImageResource.
        if (emptyImageResId < 0) {
            AppMethodBeat.o(18970);
            return;
        }
        ImageView emptyImageView = getEmptyView().findViewById(R.id.iv_empty_image);
        emptyImageView.setImageResource(emptyImageResId);
        AppMethodBeat.o(18970);
    }

    /**
     * Applies the same negative-id rule as setEmptyImage, here to the error panel's image.
     */
    public void setErrorViewImage(int emptyImageResId) {
        AppMethodBeat.i(18971);
        if (emptyImageResId < 0) {
            AppMethodBeat.o(18971);
            return;
        }
        ImageView emptyImageView = getErrorView().findViewById(R.id.imgNetWorkError);
        emptyImageView.setImageResource(emptyImageResId);
        AppMethodBeat.o(18971);
    }

    /**
     * Each panel gets these wrap-content params once, when it is first created. Subclasses can
     * override this to size the panels differently.
     */
    protected LayoutParams createLayoutParams() {
        AppMethodBeat.i(18972);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        AppMethodBeat.o(18972);
        return lp;
    }

    @Override
    public void setRetryHandler(DataRetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(18973);
        // Only the error state acts on a click. Loading and empty fall through, and the tracking
        // call after the switch runs for every click.
        switch (state) {
            case STATE_LOADING2:
                break;
            case STATE_ERROR2:
                if (retryHandler != null) {
                    retryHandler.doDataRetry();
                }
                break;
            default:
                break;
        }
        AutoTrackerHelper.trackViewSelected(v);
        AppMethodBeat.o(18973);
    }

    @Override
    public void showLoading() {
        AppMethodBeat.i(18974);
        state = STATE_LOADING2;
        showView(getLoadingView());
        AppMethodBeat.o(18974);
    }

    @Override
    public void setErrorState(Throwable t) {
        AppMethodBeat.i(18975);
        state = STATE_ERROR2;
        showView(getErrorView());
        AppMethodBeat.o(18975);
    }

    /**
     * Shows the empty panel and records STATE_EMPTY, which getState then reports as 3.
     */
    @Override
    public void showContent() {
        AppMethodBeat.i(18976);
        state = STATE_EMPTY;
        showView(getEmptyView());
        AppMethodBeat.o(18976);
    }

    /**
     * Removes every child, not only the last panel, so each call leaves at most one panel
     * attached. A null argument just clears the view.
     */
    private void showView(View viewToLoad) {
        AppMethodBeat.i(18977);
        removeAllViews();
        if (viewToLoad != null) {
            addView(viewToLoad);
        }
        AppMethodBeat.o(18977);
    }


    /**
     * Creates and caches the panel on first call; later calls, and the other two getters, return
     * the same cached instances, so switching state reuses panels instead of inflating them again.
     */
    public View getLoadingView() {
        AppMethodBeat.i(18978);
        if (loadingView == null) {
            loadingView = createLoadingView();
            loadingView.setLayoutParams(createLayoutParams());
        }
        AppMethodBeat.o(18978);
        return loadingView;
    }

    public View getErrorView() {
        AppMethodBeat.i(18979);
        if (errorView == null) {
            errorView = createErrorView();
            errorView.setLayoutParams(createLayoutParams());
        }
        AppMethodBeat.o(18979);
        return errorView;
    }

    public View getEmptyView() {
        AppMethodBeat.i(18980);
        if (emptyView == null) {
            emptyView = createEmptyView();
            emptyView.setLayoutParams(createLayoutParams());
        }
        AppMethodBeat.o(18980);
        return emptyView;
    }

    @Override
    public int getState() {
        return state;
    }
}
