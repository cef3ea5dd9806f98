/*
 * Lays out a watermark image and an anchor id text, inflated into this view when it is
 * constructed. setAnchorId fills the text, and applyWatermarkStyle switches to a second watermark
 * image and a light text color. Both use the fields set by initViews, so they work any time after
 * construction.
 */
package com.ixrovio.live.liveroom.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;

public class WatermarkView extends LinearLayout {
    private ImageView watermarkImage;
    private TextView anchorIdText;

    public WatermarkView(Context context) {
        this(context, null);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(24208);
        initViews(context);
        AppMethodBeat.o(24208);
    }

    private void initViews(Context context) {
        AppMethodBeat.i(24209);
        // With attachToRoot true, the layout's views become children of this view and inflate
        // returns this, so the lookups search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.live_watermark_layout, this, true);
        watermarkImage = view.findViewById(R.id.ivWatermark);
        anchorIdText = view.findViewById(R.id.tvAnchorId);
        AppMethodBeat.o(24209);
    }

    public void setAnchorId(String anchorId) {
        AppMethodBeat.i(24210);
        anchorIdText.setText(anchorId);
        AppMethodBeat.o(24210);
    }

    public void applyWatermarkStyle() {
        AppMethodBeat.i(24211);
        watermarkImage.setImageResource(R.drawable.live_icon_watermark_2);
        anchorIdText.setTextColor(Color.parseColor("#E2DEC6"));
        AppMethodBeat.o(24211);
    }
}
