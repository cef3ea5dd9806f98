// Stand-in for Doric (pub.doric, not served): a scroll view that reports its scrolls to a listener.
package pub.doric.widget;

import android.content.Context;
import android.widget.ScrollView;

public class HVScrollView extends ScrollView {
    private OnScrollChangeListener listener;

    public HVScrollView(Context context) {
        super(context);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            listener.onScrollChange(this, x, y, oldX, oldY);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(HVScrollView view, int x, int y, int oldX, int oldY);

        /**
         * Never called in this stub, unlike Doric, which reports here when scrolling stops.
         */
        void onScrollEnd(HVScrollView view, int x, int y);
    }
}
