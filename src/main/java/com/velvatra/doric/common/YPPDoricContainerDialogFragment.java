/*
 * Shows a Doric page in a full-screen, transparent, undimmed dialog and implements IDoricNavigator
 * for it. After ARouter fills the fields in onCreate, onViewCreated builds a square mask holding
 * the loading and error views and then starts loading the script. Each load first shows the
 * loading state. Its callback then either renders the panel and hides the mask, or shows the error
 * state, whose retry button starts the load again. Mask visibility changes go through AsyncCall.a
 * with a main-looper Handler, and the resume, pause and destroy callbacks are forwarded to the
 * DoricPanel.
 */
package com.velvatra.doric.common;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;
import com.velvatra.util.base.ScreenUtil;
import com.velvatra.util.log.LogUtil;

import java.util.concurrent.Callable;

import pub.doric.DoricPanel;
import pub.doric.async.AsyncCall;
import pub.doric.async.AsyncResult;
import pub.doric.loader.DoricJSLoaderManager;
import pub.doric.navigator.IDoricNavigator;
import pub.doric.utils.DoricLog;

/**
 * doric 对话框容器
 */
public class YPPDoricContainerDialogFragment extends DialogFragment implements IDoricNavigator {
    String sourceUrl;

    String bundleName;

    String alias;

    String extraData;

    /**
     * mask is the box that holds both status views, and maskContainer is the layer that is toggled
     * between visible and gone around it.
     */
    private FrameLayout mask;
    private FrameLayout maskContainer;
    private DoricPanel doricPanel;
    /**
     * Bound to the main looper in the constructor and handed to every AsyncCall.a call below.
     */
    private Handler handler;

    public YPPDoricContainerDialogFragment() {
        AppMethodBeat.i(18924);
        this.handler = new Handler(Looper.getMainLooper());
        AppMethodBeat.o(18924);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(18925);
        // Injection runs before super.onCreate, so the fields are set before any view is created
        // and before loadDoricPanel reads them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        AppMethodBeat.o(18925);
    }

    @Override
    public void onStart() {
        AppMethodBeat.i(18926);
        super.onStart();
        // Called on every onStart. configureDialogWindow returns early if the dialog or its window
        // is not available.
        configureDialogWindow();
        AppMethodBeat.o(18926);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppMethodBeat.i(18927);
        View view = inflater.inflate(R.layout.doriccommon_dialog_fragment, container, false);
        AppMethodBeat.o(18927);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppMethodBeat.i(18928);
        super.onViewCreated(view, savedInstanceState);
        mask = view.findViewById(R.id.doric_mask);
        maskContainer = view.findViewById(R.id.maskContainer);
        // The status views must be added before loadDoricPanel runs, because showLoadingState and
        // showErrorState find them by the ids that initMaskViews assigns.
        initMaskViews();
        doricPanel = view.findViewById(R.id.doric_panel);
        loadDoricPanel();
        AppMethodBeat.o(18928);
    }

    // 设置自定义的 加载View 和 错误View
    public void initMaskViews() {
        AppMethodBeat.i(18929);
        ViewGroup.LayoutParams layoutParams = mask.getLayoutParams();
        // The mask is a square whose side is the shorter screen edge minus 32dp. For example, a
        // 1080x2340 px screen at density 3 gives 1080 - 96 = 984 px.
        layoutParams.width = Math.min(ScreenUtil.getScreenHeight(requireContext()), ScreenUtil.getScreenWidth(requireContext())) - ScreenUtil.dp2px(requireContext(), 32.0F);
        layoutParams.height = layoutParams.width;
        mask.setLayoutParams(layoutParams);
        //设置自定义的加载View
        View loadingView = null;
        if (YPPDoricInit.getInstance().getStatusViewCreator() != null) {
            loadingView = YPPDoricInit.getInstance().getStatusViewCreator().createLoadingView(getActivity());
        }
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.doriccommon_loading_view, null);

        }
        // Fixed ids let the state methods find the loading and error views inside mask, whichever
        // layout supplied them.
        loadingView.setId(R.id.doric_mask_loading);
        mask.addView(loadingView);
        //设置自定义的错误View
        View errorView = null;
        if (YPPDoricInit.getInstance().getStatusViewCreator() != null) {
            errorView = YPPDoricInit.getInstance().getStatusViewCreator().createErrorView(getActivity());
            // A custom error view must contain both doric_mask_error_retry and tvBack, because
            // tvBack gets the close listener here and retry is wired in showErrorState. Otherwise
            // the default layout is used.
            if (errorView != null && (errorView.findViewById(R.id.doric_mask_error_retry) == null
                    || errorView.findViewById(R.id.tvBack) == null)) {
                errorView = null;
                LogUtil.e("Doric ErrorView : doric_mask_error_retry  or tvBack  is  null");
            }
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(getActivity()).inflate(R.layout.doriccommon_error_view, null);
        }
        // Tapping tvBack dismisses the fragment and then records the click.
        errorView.findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(18915);
                dismiss();
                AutoTrackerHelper.trackViewClick(v);
                AppMethodBeat.o(18915);
            }
        });
        errorView.setId(R.id.doric_mask_error);
        mask.addView(errorView);
        AppMethodBeat.o(18929);
    }

    /**
     * Implements the IDoricNavigator method by dismissing the Dialog itself when one exists. With
     * no dialog it does nothing.
     */
    @Override
    public void aZ() {
        AppMethodBeat.i(18930);
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        AppMethodBeat.o(18930);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(18931);
        super.onResume();
        // doricPanel is assigned in onViewCreated, which runs before onResume and onPause.
        doricPanel.onActivityResume();
        AppMethodBeat.o(18931);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(18932);
        super.onPause();
        doricPanel.onActivityPause();
        AppMethodBeat.o(18932);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(18933);
        super.onDestroy();
        // The panel is destroyed here also when the host finishes: nothing else tears it down.
        if (doricPanel != null) {
            doricPanel.onActivityDestroy();
        }
        AppMethodBeat.o(18933);
    }

    private void hideMaskContainer() {
        AppMethodBeat.i(18934);
        AsyncCall.a(handler, new Callable<Object>() {
            @Override
            public Object call() {
                AppMethodBeat.i(18916);
                maskContainer.setVisibility(View.GONE);
                AppMethodBeat.o(18916);
                return null;
            }
        });
        AppMethodBeat.o(18934);
    }

    private void showLoadingState() {
        AppMethodBeat.i(18935);
        AsyncCall.a(handler, new Callable<Object>() {
            @Override
            public Object call() {
                AppMethodBeat.i(18917);
                maskContainer.setVisibility(View.VISIBLE);
                // The loading and error views are mutually exclusive: showing one hides the other,
                // and maskContainer is made visible above the panel.
                mask.findViewById(R.id.doric_mask_loading).setVisibility(View.VISIBLE);
                mask.findViewById(R.id.doric_mask_error).setVisibility(View.GONE);
                AppMethodBeat.o(18917);
                return null;
            }
        });
        AppMethodBeat.o(18935);
    }

    private void showErrorState() {
        AppMethodBeat.i(18936);
        AsyncCall.a(handler, new Callable<Object>() {
            @Override
            public Object call() {
                AppMethodBeat.i(18919);
                maskContainer.setVisibility(View.VISIBLE);
                mask.findViewById(R.id.doric_mask_loading).setVisibility(View.GONE);
                mask.findViewById(R.id.doric_mask_error).setVisibility(View.VISIBLE);
                // Retry reloads through loadDoricPanel, which switches back to the loading state
                // first. The null check skips wiring when no retry view is found.
                View errorRetry = mask.findViewById(R.id.doric_mask_error_retry);
                if (errorRetry != null) {
                    errorRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppMethodBeat.i(18918);
                            loadDoricPanel();
                            AutoTrackerHelper.trackViewClick(v);
                            AppMethodBeat.o(18918);
                        }
                    });
                }
                AppMethodBeat.o(18919);
                return null;
            }
        });
        AppMethodBeat.o(18936);
    }


    public void configureDialogWindow() {
        AppMethodBeat.i(18937);
        Dialog dialog = getDialog();
        if (dialog == null) {
            AppMethodBeat.o(18937);
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            AppMethodBeat.o(18937);
            return;
        }

        // Because the enabled callback is tied to this fragment's lifecycle, the activity's back
        // press dismisses the dialog while the fragment is started. The dispatcher removes the
        // callback once the fragment is destroyed.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                AppMethodBeat.i(18920);
                dismiss();
                AppMethodBeat.o(18920);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        // Touches outside the dialog do not cancel it. It closes through back, tvBack or aZ.
        dialog.setCanceledOnTouchOutside(false);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Match-parent size, zero decor padding, a transparent background and zero dim together
        // make the dialog cover the screen, so only the centred mask and the panel are visible.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);
        window.setDimAmount(0.f);
        AppMethodBeat.o(18937);
    }

    private void loadDoricPanel() {
        AppMethodBeat.i(18938);
        // The loading state is shown before the request, so a retry from the error state also
        // resets the mask.
        showLoadingState();
        DoricJSLoaderManager.a()
                .a(getDoricSourceUrl())
                .a(new AsyncResult.Callback<String>() {
                    @Override
                    public void a(String script) {
                        AppMethodBeat.i(18921);
                        // On success the panel is made visible and given the script, the resolved
                        // alias and extraData. This fragment is then passed to the panel's Doric
                        // context before the mask is hidden.
                        doricPanel.setVisibility(View.VISIBLE);
                        doricPanel.b(script, getPageAlias(), extraData);
                        doricPanel.getDoricContext().a(YPPDoricContainerDialogFragment.this);
                        hideMaskContainer();
                        AppMethodBeat.o(18921);
                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(Throwable error) {
                        AppMethodBeat.i(18922);
                        // A load failure logs its message and switches the mask to the error
                        // state, leaving the panel as it was.
                        DoricLog.c("DoricPanelFragment load JS error:" + error.getLocalizedMessage());
                        showErrorState();
                        AppMethodBeat.o(18922);
                    }


                });
        AppMethodBeat.o(18938);
    }

    /**
     * A non-empty alias wins. Without a bundleName, sourceUrl is used. Otherwise "team_page"
     * becomes "page" because it splits into exactly two parts on "_", while "page" or "a_b_c" is
     * used whole.
     */
    protected String getPageAlias() {
        AppMethodBeat.i(18939);
        if (TextUtils.isEmpty(alias)) {
            if (TextUtils.isEmpty(bundleName)) {
                String methodOutput = sourceUrl;
                AppMethodBeat.o(18939);
                return methodOutput;
            }

            if (!TextUtils.isEmpty(bundleName)) {
                String[] parts = bundleName.split("_");
                if (parts.length == 2) {
                    String methodOutput = parts[1];
                    AppMethodBeat.o(18939);
                    return methodOutput;
                }
            }
            String methodOutput = bundleName;
            AppMethodBeat.o(18939);
            return methodOutput;
        }
        String methodOutput = alias;
        AppMethodBeat.o(18939);
        return methodOutput;
    }

    protected String getDoricSourceUrl() {
        AppMethodBeat.i(18940);
        if (!TextUtils.isEmpty(bundleName)) {
            String methodOutput = "bundle://" + bundleName;
            AppMethodBeat.o(18940);
            return methodOutput;
        } else {
            String methodOutput = sourceUrl;
            AppMethodBeat.o(18940);
            return methodOutput;
        }

    }

    @Override
    public void a(String source, String alias, String extra) {

    }
}
