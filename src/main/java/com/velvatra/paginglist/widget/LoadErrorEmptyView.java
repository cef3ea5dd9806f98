/*
 * Full-area status overlay with loading, empty and error panels, of which setNetStatus shows at
 * most one. The content of each panel can be replaced, and taps on the retry view go to the
 * LoadRetryListener and are reported through AutoTrackerHelper. A static theme initializer, when
 * set, is applied to each instance as it inflates.
 */
package com.velvatra.paginglist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.paginglist.R;
import com.velvatra.paginglist.interfaces.IDefaultThemeInitializer;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

public class LoadErrorEmptyView extends FrameLayout{

    /**
     * Shared by all instances and read only in initViews, so setting it affects views created
     * afterwards, not existing ones.
     */
    private static IDefaultThemeInitializer themeInitializer;

    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private TextView emptyTextView;
    private ImageView emptyImageView;

    private LinearLayout errorLayout;
    private TextView errorTextView;
    private TextView retryTextView;
    /**
     * May be null; a retry tap is then only tracked.
     */
    private LoadRetryListener retryListener;
    private ImageView errorImageView;

    private int errorImageResId;
    private int emptyImageResId;

    /**
     * Last code passed to setNetStatus; starts at 0, the hidden state.
     */
    private int netStatus = 0;
    private String errorText = "糟糕，声音信号突然中断";
    private String emptyText = "暂无数据";

    public LoadErrorEmptyView(Context context) {
        this(context, null);
    }

    public LoadErrorEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(32742);
        initViews();
        AppMethodBeat.o(32742);
    }

    private void initViews() {
        AppMethodBeat.i(32743);
        // Inflates into this view, so the findViewById lookups below rely on these ids being in
        // that layout.
        inflate(getContext(), R.layout.paginglist_loading_error_empty_view, this);
        loadingLayout = findViewById(R.id.loadingLl);
        emptyLayout = findViewById(R.id.emptyLl);
        emptyTextView = findViewById(R.id.emptyTv);
        emptyImageView = findViewById(R.id.emptyIv);

        errorLayout = findViewById(R.id.errorLl);
        errorTextView = findViewById(R.id.errorTv);
        errorImageView = findViewById(R.id.errorIv);
        retryTextView = findViewById(R.id.retryTv);
        // The listener field is read at tap time, so setRetryListener may be called before or
        // after inflation.
        retryTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(32332);
                if (retryListener != null) {
                    retryListener.onRetry(view);
                }
                AutoTrackerHelper.trackViewSelected(view);
                AppMethodBeat.o(32332);
            }
        });
        // Runs after the lookups so the initializer sees fully populated panels.
        if(themeInitializer != null){
            themeInitializer.applyTheme(this);
        }
        AppMethodBeat.o(32743);
    }

    public static void setDefaultThemeInitializer(IDefaultThemeInitializer initializer){
        themeInitializer = initializer;
    }

    /**
     * Replaces all children of the loading panel with the given view; does nothing if the panel
     * was not found.
     */
    public void setLoadingView(View contentView) {
        AppMethodBeat.i(32744);
        if(loadingLayout != null) {
            loadingLayout.removeAllViews();
            loadingLayout.addView(contentView);
        }
        AppMethodBeat.o(32744);
    }

    public void setErrorView(View contentView) {
        AppMethodBeat.i(32746);
        if(errorLayout != null) {
            errorLayout.removeAllViews();
            errorLayout.addView(contentView);
            // The default retry view was removed with the old children, so the retry view is
            // looked up again in the new content; if the new content has none, retryTextView
            // becomes null and no retry handler is attached.
            retryTextView = errorLayout.findViewById(R.id.retryTv);
            if (retryTextView != null) {
                retryTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppMethodBeat.i(32335);
                        if (retryListener != null) {
                            retryListener.onRetry(view);
                        }
                        AutoTrackerHelper.trackViewSelected(view);
                        AppMethodBeat.o(32335);
                    }
                });
            }
        }
        AppMethodBeat.o(32746);
    }

    public void setEmptyView(View contentView) {
        AppMethodBeat.i(32747);
        if(emptyLayout != null) {
            emptyLayout.removeAllViews();
            emptyLayout.addView(contentView);
        }
        AppMethodBeat.o(32747);
    }

    public void setRetryListener(LoadRetryListener listener) {
        this.retryListener = listener;
    }

    public interface LoadRetryListener {
        void onRetry(View view);
    }

    public void setErrorText(String text) {
        AppMethodBeat.i(32749);
        this.errorText = text;
        if(errorTextView != null) {
            errorTextView.setText(text);
        }
        AppMethodBeat.o(32749);
    }

    public void setErrorImageResource(int errorResId) {
        AppMethodBeat.i(32750);
        this.errorImageResId = errorResId;
        if(errorImageView != null) {
            errorImageView.setImageResource(this.errorImageResId);
        }
        AppMethodBeat.o(32750);
    }

    public void setEmptyText(String text){
        AppMethodBeat.i(32751);
        this.emptyText = text;
        if(emptyTextView != null) {
            emptyTextView.setText(text);
        }
        AppMethodBeat.o(32751);
    }

    public void setEmptyImageResource(int emptyResId) {
        AppMethodBeat.i(32754);
        this.emptyImageResId = emptyResId;
        if(emptyImageView != null) {
            emptyImageView.setImageResource(this.emptyImageResId);
        }
        AppMethodBeat.o(32754);
    }

    /**
     * Uses a TopCropImageView filling the panel as the whole loading content, replacing whatever
     * was there.
     */
    public void setFullScreenLoadImageResource(int resId) {
        AppMethodBeat.i(32756);
        TopCropImageView view = new TopCropImageView(getContext());
        view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        view.setImageResource(resId);
        setLoadingView(view);
        AppMethodBeat.o(32756);
    }

    /**
     * Builds a CommonLoadingView playing the given APNG; with 0 the loading layout is shown with
     * no animation set.
     */
    public void setLoadAPNGImageResource(int resId){
        AppMethodBeat.i(32757);
        CommonLoadingView view = new CommonLoadingView(getContext());
        view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        view.setAPNGDrawableResId(resId);
        setLoadingView(view);
        AppMethodBeat.o(32757);
    }

    // 1: 加载中, 2: 加载失败, 3: 无数据, 0: 隐藏
    public void setNetStatus(int netStatus) {
        AppMethodBeat.i(32759);
        this.netStatus = netStatus;
        // No null checks here, unlike the setters, so the three panels must exist in the inflated
        // layout. Example: setNetStatus(2) hides the empty and loading panels, shows the error
        // panel, and the final call leaves this view VISIBLE.
        switch (netStatus) {
            case 2:
                emptyLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                break;
            case 3:
                emptyLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                break;
            case 1:
                emptyLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                break;

            // Covers 0 and any unlisted code. The line after the switch decides the final
            // visibility: 0 stays GONE, while e.g. 4 ends VISIBLE with all three panels hidden.
            default:
                emptyLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                setVisibility(GONE);
                break;
        }
        setVisibility(netStatus == 0 ? GONE : VISIBLE);
        AppMethodBeat.o(32759);
    }
}
