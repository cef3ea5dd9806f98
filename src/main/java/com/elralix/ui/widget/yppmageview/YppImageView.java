/*
 * An AppCompatImageView that loads images through Glide and shapes itself as a circle or rounded
 * rectangle with an optional border. Chained setters only store state in fields and in one
 * RequestOptions object; a load method first checks that the host Activity is alive, then
 * applyRequest builds the Glide request from that state and targets this view, so setters must run
 * before the load they should affect. Shape clipping comes from an outline provider installed by
 * updateOutline, and dispatchDraw paints the border over the drawn content. An optional loop-count
 * listener starts animated drawables itself and reports their start and end to playListener.
 */
package com.elralix.ui.widget.yppmageview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.RawRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.app.imagemonitor.ImageMonitor;
import com.app.imagemonitor.MonitorRequestListener;
import com.app.yppimageview.R;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.animation.apng.APNGDrawable;
import com.velvatra.animation.webp.WebPDrawable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装的ImageView
 */
public class YppImageView extends AppCompatImageView {
    private static final String TAG = "YppImageView";

    /**
     * 几种圆形
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {SHAPE_NONE, SHAPE_CIRCLE, SHAPE_OVAL})
    public @interface RoundType {
    }

    /**
     * 不是圆形或椭圆
     */
    public static final int SHAPE_NONE = 0;
    /**
     * 圆形
     */
    public static final int SHAPE_CIRCLE = 1;
    /**
     * 椭圆形
     */
    public static final int SHAPE_OVAL = 2;

    /**
     * Used as fadeTime when the iv_fadeTime attribute is absent, and passed to the cross-fade
     * transition as a duration in milliseconds.
     */
    private static final int DEFAULT_FADE_TIME = 500;

    /**
     * Compared against cornerType in getOutline. The value comes from the iv_enableCorner
     * attribute or from setRadiusAndCorner. Any other value leaves cornerRadii as it was and still
     * rounds the outline with the plain radius.
     */
    public static final int CORNER_ALL = 0;
    public static final int CORNER_BOTTOM_RIGHT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_TOP_LEFT = 3;
    public static final int CORNER_BOTTOM_LEFT = 4;
    public static final int CORNER_TOP = 5;
    public static final int CORNER_BOTTOM = 6;
    public static final int CORNER_LEFT = 7;
    public static final int CORNER_RIGHT = 8;

    //图片设置属性
    private RequestOptions requestOptions;
    /**
     * When non-empty, this URL is loaded as a thumbnail shown until the main image arrives.
     * setImageUrl and the error setters clear each other, so only one of the thumbnail and the
     * error drawable is in use at a time.
     */
    private String imageUrl;
    private DrawablePlayListener playListener;
    private Drawable placeHolder;
    private Drawable errorDrawable;
    /**
     * Only read when fade is true, and only at load time.
     */
    private int fadeTime;
    private boolean fade;
    /**
     * Applied only when both are non-zero. onMeasure overwrites both with the measured square size
     * for circle and oval shapes.
     */
    private int overrideWidth;
    private int overrideHeight;
    private boolean preferArgb8888;
    /**
     * replaceListener sets this to null for a moment. addListener and setResourceId recreate it,
     * so it is non-null again before any load reads it.
     */
    private List<RequestListener<Drawable>> listeners = new ArrayList<>();
    //控制动图播放次数的listener
    private RequestListener<Drawable> resourceListener;
    /**
     * Holds the last value passed to setResourceId, which is used as an animation loop count.
     * replaceListener recreates the loop listener only when this is above 0.
     */
    private int lastResourceId;
    //边框属性
    private float strokeWidth;
    private int strokeColor;
    /**
     * rect, paint and xfermode are allocated once and reused on every draw, so dispatchDraw
     * allocates nothing.
     */
    private RectF rect;
    private Paint paint;
    private PorterDuffXfermode xfermode;

    //圆角、圆、椭圆属性
    private int circleType; //圆形类型
    private float radius; //圆角的半径

    /**
     * Eight floats as x/y radius pairs in Path.addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left. It stays null until getOutline runs for a non-circle shape; until
     * then drawShape uses the single radius.
     */
    private float[] cornerRadii; //每个角的圆角半径
    private int cornerType; //圆角的位置
    /**
     * Reset and refilled on each per-corner draw, never allocated per frame.
     */
    private Path clipPath = new Path();

    /**
     * One shared callback, registered on every Animatable2Compat result by the loop listener.
     * playListener is null-checked on each event because stopAnimation and setPlayListener(null)
     * can clear it while an animation is still running.
     */
    private Animatable2Compat.AnimationCallback animationCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationStart(Drawable drawable) {
            AppMethodBeat.i(20993);
            super.onAnimationStart(drawable);
            if (playListener != null) {
                playListener.onStart(drawable);
            }
            AppMethodBeat.o(20993);
        }

        @Override
        public void onAnimationEnd(Drawable drawable) {
            AppMethodBeat.i(20994);
            super.onAnimationEnd(drawable);
            if (playListener != null) {
                playListener.onStop(drawable);
            }
            AppMethodBeat.o(20994);
        }
    };

    /**
     * The other two constructors chain here, passing null attrs and defStyle 0. Attributes are
     * read after super so getResources works, and the shape outline is applied from those
     * attributes before any load.
     */
    public YppImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(21002);
        rect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        // DST_OUT keeps the destination only where the source is transparent. Filling a shape with
        // it therefore erases that shape from a layer already filled with the stroke color.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        initAttributes(attrs, context);
        initOptions(context);
        AppMethodBeat.o(21002);
    }

    public YppImageView(Context context) {
        this(context, null);
    }

    public YppImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化配置属性
     * @param attrs
     */
    private void initAttributes(AttributeSet attrs,Context context){
        AppMethodBeat.i(21421);
        // With null attrs, from the one-argument constructor, every read below falls back to its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YppImageView);

        // Radius is in pixels, already converted from the dimension unit. cornerType 0 is
        // CORNER_ALL, and circleType 0 is SHAPE_NONE.
        radius = typedArray.getDimension(R.styleable.YppImageView_iv_radius, 0);
        cornerType = typedArray.getInt(R.styleable.YppImageView_iv_enableCorner, 0);
        circleType = typedArray.getInt(R.styleable.YppImageView_iv_circleType, 0);

        placeHolder = typedArray.getDrawable(R.styleable.YppImageView_iv_placeHolder);
        errorDrawable = typedArray.getDrawable(R.styleable.YppImageView_iv_errorDrawable);
        fade = typedArray.getBoolean(R.styleable.YppImageView_iv_fade, false);
        fadeTime = typedArray.getInt(R.styleable.YppImageView_iv_fadeTime, DEFAULT_FADE_TIME);

        strokeWidth = typedArray.getDimension(R.styleable.YppImageView_iv_strokeWidth, 0);
        strokeColor = typedArray.getColor(R.styleable.YppImageView_iv_strokeColor, getResources().getColor(R.color.white));

        // The array must be recycled once all reads are done, because values cannot be read from
        // it afterwards. The outline is updated only after radius, cornerType and circleType are
        // set.
        typedArray.recycle();
        //更新圆角轮廓
        updateOutline();
        AppMethodBeat.o(21421);
    }

    /**
     * 初始化action
     *
     * @param context
     */
    private void initOptions(Context context) {
        AppMethodBeat.i(21423);
        // A fresh options object for each view. ensureOptions still guards every later use against
        // null.
        requestOptions = new RequestOptions();
        AppMethodBeat.o(21423);
    }

    /**
     * Options go on first and the placeholder, thumbnail, error, transition and format calls
     * follow, so those builder calls take precedence over the same settings inside requestOptions.
     * Listeners are added in list order, and the monitor listener comes last. The model argument
     * is not read in this body.
     */
    private void applyRequest(RequestBuilder<Drawable> request, Object model) {
        AppMethodBeat.i(21425);
        ensureOptions();

        //设置大小
        if (overrideWidth != 0 && overrideHeight != 0) {
            // The returned object is not kept, so this depends on override changing requestOptions
            // in place. The size then stays on the options for later loads of this view.
            requestOptions.override(overrideWidth, overrideHeight);
        }

        request.apply(requestOptions);

        if (placeHolder != null) {
            request.placeholder(placeHolder);
        }
        // Thumbnail and error are exclusive here: a non-empty imageUrl wins and errorDrawable is
        // not set on the request.
        if (!TextUtils.isEmpty(imageUrl)) {
            //缩列图效果，先显示缩列图，等待高清图加载好之后，再取代缩列图
            request.thumbnail(Glide.with(this).load(imageUrl));
        } else if (errorDrawable != null) {
            request.error(errorDrawable);
        }
        if (fade) {
            request.transition(DrawableTransitionOptions.withCrossFade(fadeTime));
        }

        if (!listeners.isEmpty()) {
            for (RequestListener<Drawable> listener : listeners) {
                request.addListener(listener);
            }
        }

        // 图片监控
        if (ImageMonitor.isEnabled()) {
            // A new monitor listener is created for every request while monitoring is enabled.
            request.addListener(new MonitorRequestListener(this));
        }

        if (preferArgb8888) {
            request.format(DecodeFormat.PREFER_ARGB_8888);
        }

        // Targeting this view makes Glide cancel any earlier request still running for it.
        request.into(this);
        AppMethodBeat.o(21425);
    }

    public void loadUrl(String url) {
        AppMethodBeat.i(21427);
        // Glide.with on a destroyed Activity throws, so the load is silently dropped instead. The
        // same guard opens every load method below.
        if (isContextDestroyed(getContext())) {
            AppMethodBeat.o(21427);
            return;
        }
        applyRequest(Glide.with(getContext()).load(url), url);
        AppMethodBeat.o(21427);
    }

    public void loadDrawable(Drawable drawable) {
        AppMethodBeat.i(21428);
        if (isContextDestroyed(getContext())) {
            AppMethodBeat.o(21428);
            return;
        }
        applyRequest(Glide.with(getContext()).load(drawable), drawable);
        AppMethodBeat.o(21428);
    }

    public void loadResource(@RawRes @DrawableRes Integer resourceId) {
        AppMethodBeat.i(21429);
        if (isContextDestroyed(getContext())) {
            AppMethodBeat.o(21429);
            return;
        }
        // The model passed on starts as the id, is replaced by the resource type name (an id from
        // R.drawable gives "drawable"), stays the id if the lookup throws, and is null for a null
        // id.
        Object resource = resourceId;
        try {
            resource = resourceId == null ? null : getResources().getResourceTypeName(resourceId);
        } catch (Exception e) {
            Log.i(TAG, "can not get resourceName from id");
        }
        applyRequest(Glide.with(getContext()).load(resourceId), resource);
        AppMethodBeat.o(21429);
    }

    public void loadFile(File file) {
        AppMethodBeat.i(21431);
        if (isContextDestroyed(getContext())) {
            AppMethodBeat.o(21431);
            return;
        }
        applyRequest(Glide.with(getContext()).load(file), file);
        AppMethodBeat.o(21431);
    }

    public void loadUri(Uri uri) {
        AppMethodBeat.i(21433);
        if (isContextDestroyed(getContext())) {
            AppMethodBeat.o(21433);
            return;
        }
        applyRequest(Glide.with(getContext()).load(uri), uri);
        AppMethodBeat.o(21433);
    }

    public void loadModel(Object model) {
        AppMethodBeat.i(21434);
        if (isContextDestroyed(getContext())) {
            AppMethodBeat.o(21434);
            return;
        }
        applyRequest(Glide.with(getContext()).load(model), model);
        AppMethodBeat.o(21434);
    }

    public void clear() {
        AppMethodBeat.i(21435);
        // Cancels any pending load for this view and frees the resource Glide gave it.
        Glide.with(getContext()).clear(this);
        AppMethodBeat.o(21435);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. For example, a ContextThemeWrapper
     * around an Activity resolves to that Activity, and a finishing Activity counts as destroyed.
     * A context chain with no Activity, such as the application context, returns false, so the
     * load goes ahead. A null context returns true.
     */
    private boolean isContextDestroyed(Context context) {
        AppMethodBeat.i(21436);
        if (context == null) {
            AppMethodBeat.o(21436);
            return true;
        }
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                boolean isDestroyed = activity.isDestroyed() || activity.isFinishing();
                AppMethodBeat.o(21436);
                return isDestroyed;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        AppMethodBeat.o(21436);
        return false;
    }

    /**
     * Drops every listener, including the loop listener. When lastResourceId is above 0,
     * setResourceId finds its listener missing from the new list and adds it back. The new
     * listener is then added after it, so with a count of 0 or less only the new listener remains.
     */
    public YppImageView replaceListener(RequestListener<Drawable> listener) {
        AppMethodBeat.i(21437);
        ensureOptions();
        if (listeners != null) {
            listeners.clear();
        }
        listeners = null;
        if (lastResourceId > 0) {
            setResourceId(lastResourceId);
        }
        YppImageView v = addListener(listener);
        AppMethodBeat.o(21437);
        return v;
    }

    public YppImageView addListener(RequestListener<Drawable> listener) {
        AppMethodBeat.i(21439);
        ensureOptions();
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        AppMethodBeat.o(21439);
        return this;
    }

    /**
     * The argument is a loop count. The loop listener is rebuilt when the count changes, when none
     * exists, or when it is no longer in the list. Calling this with 3 twice rebuilds only once;
     * calling it with 1 afterwards removes the old listener and adds a new one.
     */
    public YppImageView setResourceId(int loopCount) {
        AppMethodBeat.i(21441);
        ensureOptions();
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (lastResourceId != loopCount || resourceListener == null || !listeners.contains(resourceListener)) {
            lastResourceId = loopCount;
            if (resourceListener != null) {
                listeners.remove(resourceListener);
            }
            createResourceListener(loopCount);
        }
        AppMethodBeat.o(21441);
        return this;
    }

    /**
     * The listener captures loopCount, so each count needs its own instance, which is why
     * setResourceId replaces rather than updates it.
     */
    private void createResourceListener(final int loopCount) {
        AppMethodBeat.i(21442);
        resourceListener = new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on to show the error drawable, if one is set.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                AppMethodBeat.i(20988);
                setImageDrawable(resource);

                if (resource instanceof Animatable2Compat) {
                    ((Animatable2Compat) resource).registerAnimationCallback(animationCallback);
                }

                // The Glide GIF gets the loop count, then its start is reported to the shared
                // callback directly before start() is called. The other three types are reset so
                // playback begins again from the start, given the limit, and started without that
                // direct report.
                if (resource instanceof GifDrawable) {
                    GifDrawable drawable = (GifDrawable) resource;
                    drawable.setLoopCount(loopCount);
                    animationCallback.onAnimationStart(resource);
                    drawable.start();
                } else if (resource instanceof com.velvatra.animation.gif.GifDrawable) {
                    com.velvatra.animation.gif.GifDrawable drawable = (com.velvatra.animation.gif.GifDrawable) resource;
                    drawable.reset();
                    drawable.setLoopLimit(loopCount);
                    drawable.start();
                } else if (resource instanceof APNGDrawable) {
                    APNGDrawable drawable = (APNGDrawable) resource;
                    drawable.reset();
                    drawable.setLoopLimit(loopCount);
                    drawable.start();
                } else if (resource instanceof WebPDrawable) {
                    WebPDrawable drawable = (WebPDrawable) resource;
                    drawable.reset();
                    drawable.setLoopLimit(loopCount);
                    drawable.start();
                }

                AppMethodBeat.o(20988);
                return true;
            }
        };

        listeners.add(resourceListener);
        AppMethodBeat.o(21442);
    }

    /**
     * Only the four animated types are checked. Any other drawable, null included, reports false.
     */
    public boolean isAnimating() {
        AppMethodBeat.i(21443);
        Drawable drawable = getDrawable();
        if (drawable instanceof GifDrawable) {
            boolean running = ((GifDrawable) drawable).isRunning();
            AppMethodBeat.o(21443);
            return running;
        } else if (drawable instanceof com.velvatra.animation.gif.GifDrawable) {
            boolean running = ((com.velvatra.animation.gif.GifDrawable) drawable).isRunning();
            AppMethodBeat.o(21443);
            return running;
        } else if (drawable instanceof APNGDrawable) {
            boolean running = ((APNGDrawable) drawable).isRunning();
            AppMethodBeat.o(21443);
            return running;
        } else if (drawable instanceof WebPDrawable) {
            boolean running = ((WebPDrawable) drawable).isRunning();
            AppMethodBeat.o(21443);
            return running;
        }
        AppMethodBeat.o(21443);
        return false;
    }


    /**
     * This setter and the ones below change the shared requestOptions in place and return this for
     * chaining. Their settings persist for every later load of this view.
     */
    public <T> YppImageView setOption(Option<T> option, T value) {
        AppMethodBeat.i(21445);
        ensureOptions();
        requestOptions.set(option, value);
        AppMethodBeat.o(21445);
        return this;
    }

    public YppImageView setDiskCacheStrategy(DiskCacheStrategy strategy) {
        AppMethodBeat.i(21447);
        ensureOptions();
        requestOptions.diskCacheStrategy(strategy);
        AppMethodBeat.o(21447);
        return this;
    }

    public YppImageView setPriority(Priority priority) {
        AppMethodBeat.i(21449);
        ensureOptions();
        requestOptions.priority(priority);
        AppMethodBeat.o(21449);
        return this;
    }

    public YppImageView setTransformation(Transformation<Bitmap> transformation) {
        AppMethodBeat.i(21451);
        ensureOptions();
        requestOptions.transform(transformation);
        AppMethodBeat.o(21451);
        return this;
    }

    @SuppressWarnings({"unchecked", "varargs"})
    public YppImageView setTransformations(Transformation<Bitmap>... transformations) {
        AppMethodBeat.i(21453);
        ensureOptions();
        requestOptions.transform(transformations);
        AppMethodBeat.o(21453);
        return this;
    }

    /**
     * The flag is inverted: enable=false asks Glide to skip the memory cache.
     */
    public YppImageView setMemoryCacheable(boolean enable) {
        AppMethodBeat.i(21455);
        ensureOptions();
        requestOptions.skipMemoryCache(!enable);
        AppMethodBeat.o(21455);
        return this;
    }

    public YppImageView setResourceClass(Class<?> clz) {
        AppMethodBeat.i(21457);
        ensureOptions();
        requestOptions.decode(clz);
        AppMethodBeat.o(21457);
        return this;
    }

    public YppImageView disableAnimation() {
        AppMethodBeat.i(21459);
        ensureOptions();
        requestOptions.dontAnimate();
        AppMethodBeat.o(21459);
        return this;
    }

    public YppImageView setCenterCrop() {
        AppMethodBeat.i(21461);
        ensureOptions();
        requestOptions.centerCrop();
        AppMethodBeat.o(21461);
        return this;
    }

    /**
     * A null or empty URL is ignored and the previous thumbnail URL kept. A valid one clears
     * errorDrawable, so the thumbnail branch in applyRequest is taken.
     */
    public YppImageView setImageUrl(String url) {
        AppMethodBeat.i(21462);
        if (!TextUtils.isEmpty(url)) {
            this.imageUrl = url;
            this.errorDrawable = null;
        }
        AppMethodBeat.o(21462);
        return this;
    }

    /**
     * Setting imageUrl to empty makes applyRequest take the error branch. Whichever of this and
     * setImageUrl is called last decides which branch is used.
     */
    public YppImageView setErrorDrawable(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        this.imageUrl = "";
        return this;
    }

    public YppImageView setErrorResource(@DrawableRes int resId) {
        AppMethodBeat.i(21465);
        this.errorDrawable = AppCompatResources.getDrawable(getContext(), resId);
        this.imageUrl = "";
        AppMethodBeat.o(21465);
        return this;
    }

    public YppImageView setPlaceholderDrawable(Drawable placeholderDrawable) {
        this.placeHolder = placeholderDrawable;
        return this;
    }

    public YppImageView setPlaceholderResource(@DrawableRes int resId) {
        AppMethodBeat.i(21468);
        this.placeHolder = AppCompatResources.getDrawable(getContext(), resId);
        AppMethodBeat.o(21468);
        return this;
    }

    /**
     * A zero in either dimension leaves both values unchanged; for example, setOverrideSize(200,
     * 0) keeps the earlier size.
     */
    public YppImageView setOverrideSize(int width, int height) {
        if (width != 0 && height != 0) {
            overrideWidth = width;
            overrideHeight = height;
        }
        return this;
    }

    /**
     * Once set, this stays true for every later load of this view.
     */
    public YppImageView setPreferArgb8888() {
        this.preferArgb8888 = true;
        return this;
    }

    /**
     * Every options setter calls this before touching requestOptions.
     */
    private void ensureOptions() {
        AppMethodBeat.i(21470);
        if (requestOptions == null) {
            requestOptions = new RequestOptions();
        }
        AppMethodBeat.o(21470);
    }

    //===============以下方法处理圆角、圆形、椭圆形====================
    private boolean isCircle() {
        return SHAPE_CIRCLE == circleType;
    }

    private boolean isOval() {
        return SHAPE_OVAL == circleType;
    }

    /**
     * Only circle and oval shapes force a square, and the measure modes are ignored. For example,
     * 300x200 gives 200x200, and 0x150 gives 150x150. The size is also stored as the override
     * size, so later loads decode at the measured size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(21471);
        if (isOval() || isCircle()) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int size;

            //宽或高为0时取较大的为size
            if (width == 0 || height == 0) {
                size = Math.max(width, height);
            } else {
                size = Math.min(width, height);
            }
            //圆形或者椭圆,宽高设置为相等
            setMeasuredDimension(size, size);
            overrideHeight = overrideWidth = size;

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        AppMethodBeat.o(21471);
    }

    /**
     * 设置椭圆
     *
     * @return
     */
    public YppImageView setOval() {
        // Only circleType changes here; updateOutline is not called. The outline provider has no
        // oval branch, so clipping still follows radius and cornerType, and the shape is otherwise
        // just the square from onMeasure.
        if (SHAPE_OVAL == circleType) return this;
        circleType = SHAPE_OVAL;
        return this;
    }

    /**
     * 设置圆形
     *
     * @return
     */
    public YppImageView setCircle() {
        AppMethodBeat.i(21473);
        if (SHAPE_CIRCLE == circleType) {
            AppMethodBeat.o(21473);
            return this;
        }
        circleType = SHAPE_CIRCLE;
        // circleType is already SHAPE_CIRCLE at this point, so needsClip passes and an oval
        // outline provider is installed.
        updateOutline();
        AppMethodBeat.o(21473);
        return this;
    }

    /**
     * 设置圆形类型
     *
     * @param type
     * @return
     */
    public YppImageView setCircleType(@RoundType int type) {
        AppMethodBeat.i(21474);
        if (type == circleType) {
            AppMethodBeat.o(21474);
            return this;
        }
        // For SHAPE_NONE with radius 0, updateOutline returns early, and any outline provider
        // installed earlier stays in place.
        circleType = type;
        updateOutline();
        AppMethodBeat.o(21474);
        return this;
    }

    public YppImageView setRadius(int radius) {
        AppMethodBeat.i(21475);
        // The int argument is compared with the float field, so the outline is rebuilt only on a
        // real change.
        if (radius == this.radius) {
            AppMethodBeat.o(21475);
            return this;
        }
        this.radius = radius;
        updateOutline();
        AppMethodBeat.o(21475);
        return this;
    }

    public YppImageView setRadiusAndCorner(float radius, int cornerType) {
        AppMethodBeat.i(21476);
        if (radius == this.radius && cornerType == this.cornerType) {
            AppMethodBeat.o(21476);
            return this;
        }
        this.radius = radius;
        this.cornerType = cornerType;
        updateOutline();
        AppMethodBeat.o(21476);
        return this;
    }

    /**
     * The stroke setters do not invalidate the view; the new values show on the next draw.
     */
    public YppImageView setStrokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public YppImageView setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /**
     * The width is taken as raw pixels, while the color is resolved from a resource id.
     */
    public YppImageView setStroke(int strokeWidth, int colorResId) {
        AppMethodBeat.i(21480);
        this.strokeWidth = strokeWidth;
        this.strokeColor = getResources().getColor(colorResId);
        AppMethodBeat.o(21480);
        return this;
    }

    public YppImageView setStrokeDimen(@DimenRes int strokeWidthResId, @ColorRes int colorResId) {
        AppMethodBeat.i(21482);
        // Resolves the dimension resource to pixels for the current display.
        this.strokeWidth = getResources().getDimension(strokeWidthResId);
        this.strokeColor = getResources().getColor(colorResId);
        AppMethodBeat.o(21482);
        return this;
    }

    public YppImageView setFade(boolean fade) {
        this.fade = fade;
        return this;
    }

    public YppImageView setFadeTime(int fadeTime) {
        this.fadeTime = fadeTime;
        return this;
    }

    /**
     * Drawn after the content. A layer filled with the stroke color has the shape, inset by half
     * the stroke, erased with DST_OUT, leaving color only outside the shape. The shape's outline
     * is then stroked on top. For a 100x100 view with strokeWidth 8, rect is (4,4,96,96), and the
     * stroke covers 0 to 8 pixels in from each edge.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        AppMethodBeat.i(21486);
        super.dispatchDraw(canvas);
        if (hasStroke()) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            canvas.save();
            // Offsets by the scroll position so the border stays fixed to the view frame rather
            // than scrolling with content.
            canvas.translate(getScrollX(), getScrollY());

            float halfStrokeWidth = strokeWidth / 2;
            rect.set(halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, height - halfStrokeWidth);
            // The layer confines the DST_OUT erase to the freshly filled stroke color, so the
            // image below is untouched until restoreToCount composites the layer.
            int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawColor(strokeColor);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(xfermode);

            drawShape(canvas, width, height, halfStrokeWidth);

            // The xfermode must be cleared before the second drawShape call, or the stroke would
            // erase instead of paint.
            paint.setXfermode(null);
            canvas.restoreToCount(sc);

            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);

            drawShape(canvas, width, height, halfStrokeWidth);
            canvas.restore();
        }
        AppMethodBeat.o(21486);
    }

    private void drawShape(Canvas canvas, int width, int height, float offset) {
        AppMethodBeat.i(21488);
        // The circle sits in the top-left square of the view. For 100x100 with offset 4, it is
        // centred at (50,50) with radius 46. An oval falls through to the rectangle branches.
        if (isCircle()) {
            float halfSize = Math.min(width, height) / 2F;
            canvas.drawCircle(halfSize, halfSize, halfSize - offset, paint);
        } else {
            if (cornerRadii != null) {
                drawRoundRect(canvas, rect, cornerRadii, paint);
            } else if (radius <= 0) {
                canvas.drawRect(rect, paint);
            } else {
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }
        AppMethodBeat.o(21488);
    }

    //按每个角各自的半径，使用drawPath绘制圆角矩形
    private void drawRoundRect(Canvas canvas, RectF rect, float[] radii, Paint paint) {
        AppMethodBeat.i(21490);
        // The shared path is reset and rebuilt on every call so the radii always match the current
        // rect.
        clipPath.reset();
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(clipPath, paint);
        AppMethodBeat.o(21490);
    }

    /**
     * Returns early unless radius is above 0 or the shape is a circle. It works only from API 21.
     * The provider reads radius, cornerType and circleType each time the outline is computed, for
     * example on a size change, so later changes still take effect.
     */
    private void updateOutline() {
        AppMethodBeat.i(21492);
        if (!needsClip()) {
            AppMethodBeat.o(21492);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    AppMethodBeat.i(20996);
                    int width = view.getWidth();
                    int height = view.getHeight();
                    // A view not yet laid out gets no outline this time.
                    if (width == 0 || height == 0) {
                        AppMethodBeat.o(20996);
                        return;
                    }
                    if (isCircle()) {
                        int size = Math.min(width, height);
                        outline.setOval(0, 0, size, size);
                    } else {
                        int left = 0;
                        int top = 0;
                        // The outline takes only one radius, so for partial corners the rect is
                        // pushed past the view bounds by radius on some sides, moving those
                        // rounded corners outside the clip. For CORNER_TOP on a 200x100 view with
                        // radius 10, the rect is (0,0,210,110), so only the top-left rounded
                        // corner lies inside the view. cornerRadii is also written here and is
                        // later used by drawShape for the border.
                        if (cornerType == CORNER_ALL) {
                            cornerRadii = new float[]{radius, radius, radius,
                                    radius, radius, radius, radius, radius};
                        } else if (cornerType == CORNER_BOTTOM_RIGHT) {
                            top = (int) (top - radius);
                            cornerRadii = new float[]{0, 0, 0,
                                    0, radius, radius, radius, radius};
                        } else if (cornerType == CORNER_TOP_RIGHT) {
                            width = (int) (width + radius);
                            cornerRadii = new float[]{radius, radius, 0,
                                    0, 0, 0, radius, radius};
                        } else if (cornerType == CORNER_TOP_LEFT) {
                            height = (int) (height + radius);
                            cornerRadii = new float[]{radius, radius, radius,
                                    radius, 0, 0, 0, 0};
                        } else if (cornerType == CORNER_BOTTOM_LEFT) {
                            left = (int) (left - radius);
                            cornerRadii = new float[]{0, 0, radius,
                                    radius, radius, radius, 0, 0};
                        } else if (cornerType == CORNER_TOP) {
                            width = (int) (width + radius);
                            height = (int) (height + radius);
                            cornerRadii = new float[]{radius, radius, 0,
                                    0, 0, 0, 0, 0};
                        } else if (cornerType == CORNER_BOTTOM) {
                            left = (int) (left - radius);
                            height = (int) (height + radius);
                            cornerRadii = new float[]{0, 0, radius,
                                    radius, 0, 0, 0, 0};
                        } else if (cornerType == CORNER_LEFT) {
                            left = (int) (left - radius);
                            top = (int) (top - radius);
                            cornerRadii = new float[]{0, 0, 0,
                                    0, radius, radius, 0, 0};
                        } else if (cornerType == CORNER_RIGHT) {
                            width = (int) (width + radius);
                            top = (int) (top - radius);
                            cornerRadii = new float[]{0, 0, 0,
                                    0, 0, 0, radius, radius};
                        }
                        // width and height act as the right and bottom edges here, after any
                        // extension above.
                        outline.setRoundRect(left, top, width, height, radius);
                    }
                    AppMethodBeat.o(20996);
                }
            });
            // Clipping to the outline is what actually shapes the image content. The border drawn
            // in dispatchDraw only covers the area around it.
            setClipToOutline(true);
            invalidate();
        }
        AppMethodBeat.o(21492);
    }

    private boolean needsClip() {
        AppMethodBeat.i(21494);
        // Oval shape and cornerType alone never install a clip.
        boolean b = radius > 0 || isCircle();
        AppMethodBeat.o(21494);
        return b;
    }

    private boolean hasStroke() {
        return strokeWidth > 0;
    }

    /**
     * Receives start and end events from animationCallback for animated results of the loop
     * listener.
     */
    public YppImageView setPlayListener(DrawablePlayListener listener) {
        this.playListener = listener;
        return this;
    }

    public YppImageView stopAnimation() {
        AppMethodBeat.i(21496);
        this.playListener = null;
        // Removes every callback registered on the current drawable, including the shared
        // animationCallback, after playListener has already been cleared.
        if (getDrawable() instanceof Animatable2Compat) {
            ((Animatable2Compat) getDrawable()).clearAnimationCallbacks();
        }
        AppMethodBeat.o(21496);
        return this;
    }

}
