/*
 * A FrameLayout that holds a camera SurfaceView and places it so the preview stream, scaled by a
 * fit or crop rule, lines up at the start, center or end of the view. Until setColorRotateForAI
 * gives a rotation, layout falls back to the plain FrameLayout behaviour. After that, each
 * onLayout builds a border rect from the view's own bounds and a preview rect from the scaled
 * stream size. It reports both rects to the registered callback and lays every child over the
 * preview area.
 */
package com.webank.mbank.ocr.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.webank.mbank.ocr.WbCloudOcrSDK;

public class WeCameraView extends FrameLayout {
    private static final String TAG = "CameraSurfaceView";

    private SurfaceView surfaceView;
    /**
     * Rotation in degrees; -1 means not yet set and keeps the default FrameLayout layout, while 90
     * or 270 swaps the stream's width and height.
     */
    private int rotation;
    private ScaleType scaleType;

    private Rect borderRect;//box Rect;
    private Rect previewRect;//preview Rect;
    private PreviewRectCallback callback;

    public WeCameraView(Context context) {
        super(context);
        initView(context);
    }

    public WeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void layoutSurfaceView() {
        Log.d(TAG, " layoutSurfaceView");

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        final int containerLeft = getLeft();
        final int containerTop = getTop();

        // getLeft and getTop are relative to the parent, so the border rect is in parent
        // coordinates.
        borderRect = new Rect(containerLeft, containerTop, containerLeft + width, containerTop + height);//border rect

        Log.d(TAG, " layoutSurfaceView borderRect :" + borderRect.toString());

        Size2 rs = new Size2(width, height);//view size;
        Size2 ps = new Size2(WbCloudOcrSDK.getInstance().getPreviwWidth(), WbCloudOcrSDK.getInstance().getPreviewHeight());//preview stream size;

        // For example, a 1280x720 stream with rotation 90 is treated as 720x1280 to match a
        // portrait view.
        if (rotation == 90 || rotation == 270) {
            //如果旋转了，预览流的宽高也要对调
            ps = new Size2(WbCloudOcrSDK.getInstance().getPreviewHeight(), WbCloudOcrSDK.getInstance().getPreviwWidth());
            Log.d(TAG, " ps :" + ps.toString() + " rotate:" + rotation);
        }

        Size2 prs;
        // Only enum names beginning with FIT take the fit path; every other constant is cropped.
        if (scaleType.name().startsWith("FIT")) {//fit类型，是需要全部显示预览流，所以此处是fit，保证最大
            prs = PreviewScaleUtils.fit(ps, rs);
        } else {//crop 是需要裁剪的，所以我们此处是crop，保证最小
            prs = PreviewScaleUtils.crop(ps, rs);
        }

        Log.d(TAG, " 预览数据流缩放后prs :" + prs.toString());


        int top = 0, left = 0, right = 0, bottom = 0;
        // dx and dy are half the overflow, truncated by integer division. For example, a 1080x1920
        // view with a 1080x2400 scaled stream gives dx=0 and dy=240, and CENTER yields top=-240
        // and bottom=2160. When the scaled size is smaller than the view, the offsets turn
        // negative and the child sits inside the view.
        final int dx = (prs.width - width) / 2;
        final int dy = (prs.height - height) / 2;
        switch (scaleType) {
            // START pins the top edge at 0 and pushes the whole vertical overflow to the bottom;
            // END does the reverse. Horizontal placement is centered in every case.
            case CROP_START:
            case FIT_START:
                left = -dx;
                right = width + dx;
                top = +0;
                bottom = height + dy * 2;
                break;
            case CROP_CENTER:
            case FIT_CENTER:
                left = -dx;
                right = width + dx;
                top = -dy;
                bottom = height + dy;
                break;
            case CROP_END:
            case FIT_END:
                left = -dx;
                right = width + dx;
                top = -dy * 2;
                bottom = height;
                break;
        }

        // In this view's own coordinates, as child.layout expects.
        Rect mPreviewRect = new Rect(left, top, right, bottom);

        Log.d(TAG, " mPreviewRect:" + mPreviewRect.toString());

        // The same rect shifted by the border origin, so it shares the parent coordinates of
        // borderRect.
        this.previewRect = new Rect(borderRect.left + left, borderRect.top + top, borderRect.left + right, borderRect.top + bottom);//preview mPreviewRect in preview stream

        // Both rects are new objects on each layout, and the border rect is reported first.
        if (callback != null) {//notify
            Log.d(TAG, " getPreviewRectCallback !=null----------" + borderRect.toString());
            Log.d(TAG, " getPreviewRectCallback !=null----------" + previewRect.toString());
            callback.onBorderRectChanged(borderRect);
            callback.onPreviewRectChanged(previewRect);
        }
        // Every child is laid out over the preview rect, not just the SurfaceView.
        layoutChildren(mPreviewRect);
    }

    private void initView(Context context) {
        Log.d(TAG, "initView START" + Thread.currentThread().getName());
        surfaceView = new SurfaceView(context);
        scaleType = ScaleType.CROP_CENTER;
        this.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rotation = -1;//not set yet
        Log.d(TAG, "initView END" + Thread.currentThread().getName());
    }

    private void layoutChildren(Rect previewRect) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.layout(previewRect.left, previewRect.top, previewRect.right, previewRect.bottom);//child view fills the preview rect
        }
    }

    /**
     * The callback is stored now but not called until the posted relayout runs; passing null
     * removes any earlier callback.
     */
    public void setColorRotateForAI(int mRotation, PreviewRectCallback callback) {
        this.rotation = mRotation;
        Log.d(TAG, " this.colorRotateForAI  :" + mRotation);
        this.callback = callback;
        post(new Runnable() {//run in ui thread
            @Override
            public void run() {
                Log.d(TAG, " updateColorRotateForAI");
                requestLayout();//重新布局
            }
        });
    }

    public SurfaceView getmSurfaceView() {
        return surfaceView;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        Log.d(TAG, " ScreenRect onLayout()" + changed);
        Log.d(TAG, "ScreenRect onLayout() left:" + left + "  top=" + top + "  right=" + right + "  bottom=" + bottom);
        if (rotation == -1 || scaleType == null) {//parameters are not set
            super.onLayout(changed, left, top, right, bottom);
        } else {
            Log.d(TAG, " ScreenRect before" + Thread.currentThread().getName());
            layoutSurfaceView();//layoutChildren
        }
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    /**
     * Called from layoutSurfaceView during onLayout, once the rotation is set.
     */
    public interface PreviewRectCallback {//预览回调
        void onPreviewRectChanged(Rect previewRect);

        void onBorderRectChanged(Rect borderRect);
    }

}
