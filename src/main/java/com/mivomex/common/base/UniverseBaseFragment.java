/*
 * Base fragment that routes every title setter into setTitleWithBack. That method finds the
 * toolbar in the fragment's view, optionally adds a back arrow that finishes the host activity,
 * clears elevation on API 21 and above, and sets the title text. setTitle and setTitleRes always
 * ask for the arrow. When the view is destroyed, the result of getView() is passed to
 * MemLeakUtil.clearView.
 */
package com.mivomex.common.base;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mivomex.common.R;
import com.mivomex.common.util.fix.MemLeakUtil;
import com.elralix.ui.base.BaseFragment;

public abstract class UniverseBaseFragment extends BaseFragment {

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MemLeakUtil.instance.clearView(getView());
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void setTitleRes(int titleRes) {
        // Delegation runs setTitleRes, then setTitleResWithBack, then setTitleWithBack, so all
        // toolbar work happens in one method.
        setTitleResWithBack(titleRes, true);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void setTitle(String title) {
        setTitleWithBack(title, true);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void setTitleResWithBack(int titleRes, boolean showBack) {
        // The string resource is resolved here, before any view lookup.
        setTitleWithBack(getString(titleRes), showBack);
    }

    @Deprecated
    @Override
    protected void setTitleWithBack(String title, boolean showBack) {
        // Does nothing when getView() returns null or no toolbar is found in it.
        final View view = getView();
        if (view != null) {
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            if (toolbar != null) {
                if (showBack) {
                    toolbar.setNavigationIcon(R.drawable.ic_arrow_nav);
                    // A back click calls finishActivity, unlike the activity base class, which
                    // calls onBackPressed.
                    toolbar.setNavigationOnClickListener(this::onNavigationClick);
                }
                // Unlike the activity version, elevation here is cleared with no flag to keep it.
                if (Build.VERSION.SDK_INT >= 21) {
                    //Lollipop (API 21) ToolBar默认阴影
                    toolbar.setElevation(0);
                }
                TextView mTitleTextView = toolbar.findViewById(R.id.txv_title);
                mTitleTextView.setText(title);
            }
        }
    }

    private void onNavigationClick(final View view) {
        this.finishActivity();
    }
}
