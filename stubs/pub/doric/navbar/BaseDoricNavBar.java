// Stand-in for Doric (pub.doric, not served): the navigation bar of a Doric page (a title line that can be hidden).
package pub.doric.navbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseDoricNavBar extends FrameLayout {
    private final TextView title;

    public BaseDoricNavBar(Context context) {
        this(context, null);
    }

    public BaseDoricNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setHidden(boolean hidden) {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public boolean isHidden() {
        return getVisibility() != View.VISIBLE;
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
