/*
 * Turns a live room's share data into a share payload with a generated poster image.
 * showShareDialog fills a UniverseShareBean and calls fetchMiniProgramInfo, which requests the
 * room's mini-program info, copies its cover and mini-program fields into the bean, and passes on
 * to generateShareImage. That step loads the background, cover and QR code with Glide and zips
 * them, and composeShareImage renders them through a layout into a PNG in the cache directory. The
 * OnGenerateListener hears the outcome, after which release cancels pending subscriptions and
 * drops the context; share builds the same poster but reports only a path and leaves disposal to
 * the caller.
 */
package com.ixrovio.streaming.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.imageloader.glide.GlideApp;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ixrovio.live.liveroom.common.data.bean.LiveShareData;
import com.ixrovio.network.ApiSubscriber;
import com.ixrovio.streaming.R;
import com.velvatra.lux.widget.toast.LuxToast;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享管理类
 */
public class LiveShareManager {

    /**
     * Success carries the bean given to fetchMiniProgramInfo, now also holding the cover,
     * mini-program fields and poster file; failure follows an info request that fails or yields
     * null, or any of the three image loads failing.
     */
    public interface OnGenerateListener {

        void onGenerateSuccess(UniverseShareBean shareContent);

        void onGenerateFailed();
    }

    /**
     * Result of share(): the path of the poster written to the cache, or null when it could not
     * be made.
     */
    public interface LocalFilePathInterface {
        void onImageSaved(String path);
    }

    private Context context;

    /**
     * Holds the info request and the image-load chain so release can cancel whichever is still
     * running; clear() disposes them but keeps the container usable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private OnGenerateListener listener;

    public LiveShareManager(Context context) {
        this.context = context;
    }

    /**
     * Shows a cancelable loading dialog while the mini-program info and poster are prepared, then
     * opens the share platform screen in both outcomes, passing the bean under SHARE_CONTENT and
     * dismissing the dialog.
     */
    public static void showShareDialog(Context context, LiveShareData data, String shareSource) {
        Dialog loadingDialog = LuxToast.showLoadingToastAutoShow(context, "", false);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        UniverseShareBean shareBean = new UniverseShareBean();
        shareBean.setShareIcon(data.getShareIcon());
        shareBean.setAnchorUid(data.getAnchorUid());
        shareBean.setShareSource(shareSource);
        shareBean.setShareTitle(data.getShareTitle());
        shareBean.setShareDescription(data.getShareDesc());
        shareBean.setShareWebPageUrl(data.getShareUrl());

        // The manager gets the application context, which outlives the caller, so its pending
        // loads do not keep the caller referenced; navigation still uses the caller's context.
        LiveShareManager manager = new LiveShareManager(context.getApplicationContext()).
                setOnGenerateListener(new OnGenerateListener() {
                    @Override
                    public void onGenerateSuccess(UniverseShareBean shareContent) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SHARE_CONTENT", shareContent);
                        ARouter.getInstance()
                                .build("/xxqShare/platform")
                                .withTransition(R.anim.live_enter_activity_anim, 0)
                                .with(bundle)
                                .navigation(context);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onGenerateFailed() {
                        Bundle bundle = new Bundle();
                        // If the info arrived before an image load failed, this bean already
                        // carries the cover and mini-program fields, only without a poster file.
                        bundle.putSerializable("SHARE_CONTENT", shareBean);
                        ARouter.getInstance()
                                .build("/xxqShare/platform")
                                .withTransition(R.anim.live_enter_activity_anim, 0)
                                .with(bundle)
                                .navigation(context);
                        loadingDialog.dismiss();
                    }
                });
        manager.fetchMiniProgramInfo(shareBean, data.getLiveRoomId());

        loadingDialog.show();
    }

    /**
     * Renders the poster offscreen: the layout is inflated without a parent, given the bitmaps and
     * title, measured and laid out at the root's size, drawn over white and saved as a PNG.
     * Returns a File with an empty path when any bitmap is null, and null when the write fails.
     */
    private static File composeShareImage(Context context, String shareTitle,
                                          Bitmap bgBitmap,
                                          Bitmap coverBitmap,
                                          Bitmap qrCodeBitmap) {
        if (bgBitmap == null || coverBitmap == null || qrCodeBitmap == null) {
            return new File("");
        }

        // 这里通过inflate()持有布局
        View shareLayout = View.inflate(context, R.layout.stm_share_miniprogram_layout, null);
        // 获取根布局
        ConstraintLayout clRoot = shareLayout.findViewById(R.id.clRoot);
        // The root's layout params must be positive pixel sizes, since MATCH_PARENT and
        // WRAP_CONTENT are negative and createBitmap throws on them. RGB_565 has no alpha channel,
        // hence the white fill before drawing.
        Bitmap bitmap = Bitmap.createBitmap(clRoot.getLayoutParams().width,
                clRoot.getLayoutParams().height,
                Bitmap.Config.RGB_565);
        // 指定画布的宽和高MeasureSpec.EXACTLY代表精确的数据
        int width = View.MeasureSpec.makeMeasureSpec(clRoot.getLayoutParams().width, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(clRoot.getLayoutParams().height, View.MeasureSpec.EXACTLY);
        ImageView ivBg = shareLayout.findViewById(R.id.ivBg);
        ivBg.setImageBitmap(bgBitmap);
        ImageView ivCover = shareLayout.findViewById(R.id.ivCover);
        // The cover is center-cropped to the ImageView's layout size with 8dp corners, so that
        // view also needs fixed pixel dimensions.
        ivCover.setImageBitmap(roundCorners(coverBitmap, ivCover.getLayoutParams().width,
                ivCover.getLayoutParams().height, QMUIDisplayHelper.dpToPx(8)));
        ImageView ivIcon = shareLayout.findViewById(R.id.ivIcon);
        ivIcon.setImageBitmap(roundCorners(drawableToBitmap(ivIcon.getDrawable()), ivIcon.getLayoutParams().width,
                ivIcon.getLayoutParams().height, QMUIDisplayHelper.dpToPx(12)));
        ImageView ivQrCode = shareLayout.findViewById(R.id.ivQrCode);
        ivQrCode.setImageBitmap(qrCodeBitmap);
        TextView tvLiveTitle = shareLayout.findViewById(R.id.tvLiveTitle);
        tvLiveTitle.setText(shareTitle);

        // An inflated view that is never attached has no size until it is measured and laid out,
        // and would draw nothing.
        shareLayout.measure(width, height);
        // 给shareLayout布局设置指定宽和高信息,当然也可以设置位置信息.使用shareLayout.layout(left, top, right, bottom)等方法
        shareLayout.layout(0, 0, shareLayout.getMeasuredWidth(),
                shareLayout.getMeasuredHeight());
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);
        //把shareLayout渲染到canvase画布上
        shareLayout.draw(c);

        // The cache directory already exists, so the single mkdir in saveBitmapToFile is enough to
        // create shareImgCache; file names are millisecond timestamps.
        File shareImageFile = saveBitmapToFile(bitmap,
                context.getCacheDir().getAbsolutePath() + "/shareImgCache",
                System.currentTimeMillis() + ".png");

        // The pixels are in the file by now, so the large poster bitmap is freed at once.
        bitmap.recycle();
        return shareImageFile;
    }

    // bitmap转png图片
    public static File saveBitmapToFile(Bitmap bitmap, String filePath, String filename) {
        // Only the last directory level is created (mkdir, not mkdirs), so the parent of filePath
        // must already exist. Exceptions are printed and swallowed, and null is returned when the
        // file could not be written.
        File file = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {// 判断文件夹是否存在
                dir.mkdir();
            }
            file = new File(filePath, filename);
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Cold source: each subscription starts its own Glide request, which emits one bitmap and
     * completes, or errors.
     */
    public static Observable<Bitmap> loadBitmap(Context context, String url) {
        return Observable.create(emitter -> loadBitmapInto(context, url, emitter));
    }

    private static void loadBitmapInto(Context context, String url, ObservableEmitter emitter) {
        // SimpleTarget with no size asks for the original image size; Glide requires into() on the
        // main thread, which the callers' subscribeOn(mainThread) provides.
        GlideApp.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // After disposal, such as by release, the result is dropped instead of reaching a
                // finished emitter.
                if (emitter.isDisposed()) return;
                emitter.onNext(bitmap);
                emitter.onComplete();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (emitter.isDisposed()) return;
                emitter.onError(null);
            }
        });
    }

    /**
     * Renders at the drawable's intrinsic size, so a drawable without one (reporting -1) makes
     * createBitmap throw. Translucent drawables get ARGB_8888 so their alpha survives.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales the source to cover a width-by-height box and centres it, cutting off the overflow;
     * note that height comes before width. For a 200x100 source into 100x100: xScale 0.5, yScale
     * 1.0, scale 1.0, so the scaled size stays 200x100, left is (100-200)/2 = -50 and top 0,
     * leaving the middle 100 pixels visible.
     */
    public static Bitmap centerCrop(final Bitmap bitmap, final int height, final int width) {
        final int sourceWidth = bitmap.getWidth();
        final int sourceHeight = bitmap.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        final float xScale = (float) width / sourceWidth;
        final float yScale = (float) height / sourceHeight;
        final float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        final float scaledWidth = scale * sourceWidth;
        final float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        final float left = (width - scaledWidth) / 2;
        final float top = (height - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        final RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        final Bitmap dest = Bitmap.createBitmap(width, height, bitmap.getConfig());
        final Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(bitmap, null, targetRect, null);

        return dest;
    }

    /**
     * Produces a newWidth-by-newHeight ARGB_8888 bitmap of the center-cropped source with
     * transparent rounded corners. Both sizes must be positive and the source non-null.
     */
    private static Bitmap roundCorners(Bitmap bitmap, int newWidth, int newHeight,
                                       int roundPixels) {        // 如果bitmap为null，直接抛出异常
        if (bitmap == null) {
            throw new NullPointerException("Bitmap can't be null");
        }

        // 缩放比例
        float mScalex = newWidth * 1.0f / bitmap.getWidth();
        float mScaley = newHeight * 1.0f / bitmap.getHeight();
        // 缩放图片动作
        Matrix mMatrix = new Matrix();
        mMatrix.setScale(mScalex, mScaley);
        Bitmap dsbmp = centerCrop(bitmap, newHeight, newWidth);
        Bitmap output = Bitmap.createBitmap(newWidth,
                newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, newWidth, newHeight);
        final RectF rectF = new RectF(0, 0, newWidth, newHeight);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // This opaque rounded rectangle is the mask; everything outside it stays fully
        // transparent.
        canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);

        // SRC_IN keeps the bitmap's pixels only where the mask has alpha, which trims the corners;
        // rect covers all of dsbmp because centerCrop already made it exactly this size.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(dsbmp, rect, rect, paint);

        return output;
    }

    /**
     * First step of the chain started by showShareDialog: on usable info the bean is filled and
     * the images are built, otherwise the listener hears failure and the manager releases itself.
     * The subscription is kept in disposables so release can cancel it.
     */
    public void fetchMiniProgramInfo(UniverseShareBean shareContent, String liveId) {
        Flowable<MiniProgramInfo> miniProgramInfo = ShareApi.getMiniProgramInfo(liveId);
        Disposable disposable = miniProgramInfo.subscribeWith(new ApiSubscriber<MiniProgramInfo>() {
            @Override
            protected void onData(MiniProgramInfo info) {
                super.onData(info);
                handleMiniProgramInfo(info);
            }

            protected void handleMiniProgramInfo(MiniProgramInfo info) {
                if (info != null) {
                    // shareCover takes info.avatar, while info.cover is only drawn into the
                    // poster.
                    shareContent.setShareCover(info.avatar);
                    shareContent.setMiniProgramUserName(info.userName);
                    shareContent.setMiniProgramPath(info.path);
                    generateShareImage(shareContent, info);
                } else {
                    if (listener != null) {
                        listener.onGenerateFailed();
                    }
                    release();
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                if (listener != null) {
                    listener.onGenerateFailed();
                }
                release();
            }
        });
        disposables.add(disposable);
    }

    private void generateShareImage(UniverseShareBean shareContent, MiniProgramInfo info) {
        // zip waits for all three loads and fails as soon as any one errors. Subscribing on the
        // main thread starts the Glide requests there, and Glide delivers results on its
        // main-thread callbacks, so composeShareImage runs on the main thread.
        Disposable disposable = Observable.zip(
                loadBitmap(context, info.background),
                loadBitmap(context, info.cover),
                loadBitmap(context, info.miniProgramCode),
                new Function3<Bitmap, Bitmap, Bitmap, List>() {
                    @Override
                    public List apply(Bitmap bg, Bitmap cover, Bitmap qrCode) throws Exception {
                        return combineBitmaps(bg, cover, qrCode);
                    }
                }
        ).subscribeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(new Consumer<List>() {
            @Override
            public void accept(List list) throws Exception {
                onImagesReady(shareContent, list);
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onShareError(throwable);
            }

        });
        disposables.add(disposable);
    }

    /**
     * Makes the room's poster from the mini-program images and hands its file path on; any load
     * that fails hands on null.
     */
    public Disposable share(String shareTitle, MiniProgramInfo info, LocalFilePathInterface pathInterface) {
        // The context is read into a local now, so a later release nulling the field does not
        // affect this chain.
        Context appContext = context;
        return Observable.zip(
                loadBitmap(appContext, info.background),
                loadBitmap(appContext, info.cover),
                loadBitmap(appContext, info.miniProgramCode),
                LiveShareManager::combineBitmaps
        ).subscribeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            File file = composeShareImage(appContext, shareTitle, (Bitmap) list.get(0), (Bitmap) list.get(1), (Bitmap) list.get(2));
            pathInterface.onImageSaved(file == null ? null : file.getPath());
        }, throwable -> pathInterface.onImageSaved(null));
    }

    /**
     * Keeps the order bg, cover, qrCode; both consumers read indices 0, 1 and 2 in exactly that
     * order.
     */
    private static List combineBitmaps(Bitmap bg, Bitmap cover, Bitmap qrCode) throws Exception {
        List list = new ArrayList();
        list.add(bg);
        list.add(cover);
        list.add(qrCode);
        return list;
    }

    private void onImagesReady(UniverseShareBean shareContent, List list) throws Exception {
        File shareImageFile = composeShareImage(context, shareContent.getShareTitle(),
                (Bitmap) list.get(0), (Bitmap) list.get(1), (Bitmap) list.get(2));
        // A failed write or missing bitmaps end here with no listener call and no release.
        if (shareImageFile == null || TextUtils.isEmpty(shareImageFile.getPath())) {
            return;
        }

        shareContent.setShareImageFile(shareImageFile);
        if (listener != null) {
            listener.onGenerateSuccess(shareContent);
        }
        release();
    }

    private void onShareError(Throwable throwable) throws Exception {
        if (listener != null) {
            listener.onGenerateFailed();
        }
        release();
    }

    public LiveShareManager setOnGenerateListener(OnGenerateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Follows each listener callback in this class, cancelling the pending request and image loads
     * and nulling the context.
     */
    public void release() {
        if (disposables != null) {
            disposables.clear();
        }
        context = null;
    }
}
