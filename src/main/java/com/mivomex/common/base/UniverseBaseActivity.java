/*
 * Base activity that sets up the layout's toolbar. When a title is shown, it gives the toolbar a
 * back arrow whose click calls onBackPressed and tags the toolbar's navigation button with a fixed
 * view id. It zeroes the toolbar's elevation and writes the title into a child TextView.
 * Subclasses can change the arrow by overriding getNavigationIconRes. On destroy, after the
 * superclass teardown, the activity is passed to MemLeakUtil's input-method leak fix.
 */
package com.mivomex.common.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import com.mivomex.common.R;
import com.mivomex.common.util.fix.MemLeakUtil;
import com.elralix.ui.base.BaseAppCompatActivity;

import java.lang.reflect.Field;

@SuppressLint("ByteSizeUsageRuleDetector")
public abstract class UniverseBaseActivity extends BaseAppCompatActivity {

    @SuppressLint("ByteSizeDetector")
    @Override
    protected void setupToolbar(String s, boolean isShowTitle, boolean onlyShowNavNotBackground) {
        // A layout without a view of this id skips all toolbar setup.
        Toolbar mToolBar = findViewById(R.id.toolbar);
        if (mToolBar != null) {
            // isShowTitle gates only the arrow, listener and button id; the title text is written
            // in every case.
            if (isShowTitle) {
                mToolBar.setNavigationIcon(getNavigationIconRes());
                mToolBar.setNavigationOnClickListener(this::onNavigationClick);
                // Runs after the icon and listener are set, because those calls create the
                // toolbar's navigation button; before them the field read in setNavButtonId is
                // null and nothing is tagged.
                setNavButtonId(mToolBar);
            }
            //Lollipop (API 21) ToolBar默认阴影
            if (!onlyShowNavNotBackground) {
                // Elevation is cleared only when onlyShowNavNotBackground is false, and only on
                // API 21 and above, where setElevation exists.
                if (Build.VERSION.SDK_INT >= 21) {
                    mToolBar.setElevation(0);
                }
            }
            TextView mTitleTextView = mToolBar.findViewById(R.id.txv_title);
            mTitleTextView.setText(s);
        }
    }

    private void onNavigationClick(final View view) {
        this.onBackPressed();
    }

    protected void setNavButtonId(Toolbar toolbar) {
        try {
            //必须存在的一个id
            Class clazz = Toolbar.class;
            // Reads a private Toolbar field by name through reflection; if the field is absent or
            // inaccessible, the exception is printed and the button keeps no id.
            Field field = clazz.getDeclaredField("mNavButtonView");
            field.setAccessible(true);
            final ImageButton navButtonView = (ImageButton) field.get(toolbar);
            if (navButtonView != null) {
                navButtonView.setId(R.id.toolbarNavButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Subclasses override this to change the icon used by setupToolbar.
     */
    protected int getNavigationIconRes() {
        return R.drawable.ic_arrow_nav;
    }

    /**
     * Overrides must call super so the input-method fix still runs.
     */
    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemLeakUtil.instance.fixInputMethodLeak(this);
    }
}
