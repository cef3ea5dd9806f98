// Stand-in for PhotoView (com.github.chrisbanes.photoview, not served): an ImageView that reports a tap on the photo
// with its position relative to the view (0..1). No zooming.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && photoTapListener != null
                && getWidth() > 0 && getHeight() > 0) {
            photoTapListener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
            return true;
        }
        return photoTapListener != null || super.onTouchEvent(event);
    }
}
