// Stand-in for Doric (pub.doric, not served): an activity showing one Doric page (source, alias and extra from its
// intent) under a navigation bar.
package pub.doric;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import pub.doric.navbar.BaseDoricNavBar;

public class DoricActivity extends AppCompatActivity {
    protected DoricPanelFragment j;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        BaseDoricNavBar navBar = new BaseDoricNavBar(this);
        navBar.setId(getResources().getIdentifier("doric_nav_bar", "id", getPackageName()));
        root.addView(navBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        j = new DoricPanelFragment();
        getSupportFragmentManager().beginTransaction().add(container.getId(), j).commit();
    }

    /** the source to load */
    protected String a() {
        return getIntent().getStringExtra("source");
    }

    /** the alias */
    protected String b() {
        return getIntent().getStringExtra("alias");
    }

    /** the extra data */
    protected String c() {
        return getIntent().getStringExtra("extra");
    }
}
