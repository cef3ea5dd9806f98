/*
 * A dismissible banner that inflates its own layout, shows a hint read from the im_hintText XML
 * attribute, and offers an open action and a close icon. Either tap notifies the optional
 * NotifyHeaderListener and then hides the whole banner with GONE. The constructor reads the
 * attributes before inflating because initView copies hintText into the hint view.
 */
package com.ixrovio.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.lego.iconfont.IconFontUtils;

/**
 * <p>开启通知的标题布局</p>
 *
 *
 */
public class NotifyHeaderView extends LinearLayout {

    /**
     * Called on the two taps, always before the banner is hidden.
     */
    public interface NotifyHeaderListener {
        void onOpen();

        void onClose();
    }

    private TextView hintView;
    private String hintText;
    private NotifyHeaderListener listener;

    public NotifyHeaderView(Context context) {
        this(context, null);
    }

    public NotifyHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(11883);
        // Must come before initView, or hintText is still null when the TextView is filled.
        readAttributes(context, attrs);
        initView(context);
        AppMethodBeat.o(11883);
    }


    private void initView(Context context) {
        AppMethodBeat.i(11884);
        // attachToRoot true adds the inflated views as children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.im_notify_header_view, this,true);

        hintView = findViewById(R.id.tvNotifyHint);
        TextView actionView = findViewById(R.id.tvNotifyOpen);
        TextView closeView = findViewById(R.id.ivNotifyClose);

        // The close control is a TextView drawn with the icon font.
        IconFontUtils.applyIconFont(closeView);

        hintView.setText(hintText);

        actionView.setOnClickListener(this::onOpenClicked);
        closeView.setOnClickListener(this::onCloseClicked);

        AppMethodBeat.o(11884);
    }

    private void onOpenClicked(View view) {
        AppMethodBeat.i(11888);
        if (listener != null) {
            listener.onOpen();
        }
        // Hidden even with no listener, and nothing in this class sets it visible again.
        setVisibility(GONE);
        AppMethodBeat.o(11888);
    }

    private void onCloseClicked(View view) {
        AppMethodBeat.i(11887);
        if (listener != null) {
            listener.onClose();
        }
        setVisibility(GONE);
        AppMethodBeat.o(11887);
    }

    public void setNotifyHeaderListener(NotifyHeaderListener listener) {
        this.listener = listener;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        AppMethodBeat.i(11885);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.im_notifyHeaderView);
        hintText = typedArray.getString(R.styleable.im_notifyHeaderView_im_hintText);
        // The TypedArray is recycled once read; getString gives null when the attribute is absent,
        // which leaves the hint empty.
        typedArray.recycle();
        AppMethodBeat.o(11885);
    }

    /**
     * Changes only the shown text, not hintText; hintView exists only after the constructor's
     * initView.
     */
    public void setHintText(String text) {
        AppMethodBeat.i(11886);
        hintView.setText(text);
        AppMethodBeat.o(11886);
    }
}
