// Stand-in for Doric (pub.doric, not served): the fragment of a DoricActivity: loads the activity's source through
// the loaders into a DoricPanel, showing the loading view meanwhile and the error view (with its retry) on failure.
package pub.doric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import pub.doric.async.AsyncResult;
import pub.doric.loader.DoricJSLoaderManager;

public class DoricPanelFragment extends Fragment {
    private View loadingView;
    private View errorView;
    private DoricPanel panel;

    /** setLoadingView */
    public void e(View view) {
        loadingView = view;
    }

    /** setErrorView */
    public void f(View view) {
        errorView = view;
    }

    public DoricPanel getDoricPanel() {
        return panel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        panel = new DoricPanel(inflater.getContext());
        root.addView(panel);
        if (loadingView != null) {
            root.addView(loadingView);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            root.addView(errorView);
            int retryId = getResources().getIdentifier("doric_mask_error_retry", "id", requireContext().getPackageName());
            View retry = retryId == 0 ? null : errorView.findViewById(retryId);
            if (retry != null) {
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        load();
                    }
                });
            }
        }
        load();
        return root;
    }

    private void load() {
        final DoricActivity activity = (DoricActivity) requireActivity();
        show(loadingView);
        DoricJSLoaderManager.a().a(activity.a()).a(new AsyncResult.Callback<String>() {
            @Override
            public void a(String script) {
                show(null);
                panel.b(script, activity.b(), activity.c());
            }

            @Override
            public void a(Throwable t) {
                show(errorView);
            }

            @Override
            public void a() {
            }
        });
    }

    private void show(View shown) {
        if (loadingView != null) {
            loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        panel.onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        panel.onActivityPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (panel != null) {
            panel.onActivityDestroy();
        }
    }
}
