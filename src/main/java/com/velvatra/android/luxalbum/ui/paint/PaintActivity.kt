/*
 * Hosts an image editor where the user doodles in a chosen colour or paints mosaic over a picture,
 * can switch to a crop view to crop or rotate it, and finally saves the result and returns it to
 * the caller. onViewCreated wires the views and palette, then loadImageFromIntent resolves a
 * source uri and hands the loaded bitmap to both the paint view and the crop view. Confirming a
 * crop replaces currentBitmap and pushes it back into both views. The palette's child index
 * decides the paint mode, and the bottomShown and tapped flags decide when the toolbar and bottom
 * bar slide off screen during strokes and taps.
 */
package com.velvatra.android.luxalbum.ui.paint

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.android.luxalbum.R
import com.velvatra.android.luxalbum.crop.BitmapLoadCallback
import com.velvatra.android.luxalbum.crop.BitmapLoadUtils
import com.velvatra.android.luxalbum.crop.PhotoCropView
import com.velvatra.android.luxalbum.helper.SelectionSpec
import com.velvatra.android.luxalbum.listener.OnSaveImageListener
import com.velvatra.android.luxalbum.model.AlbumItem
import com.velvatra.android.luxalbum.paint.PaintMode
import com.velvatra.android.luxalbum.paint.PhotoPaintView
import com.velvatra.android.luxalbum.utils.PathUtils
import com.velvatra.android.luxalbum.utils.SaveImageHelper
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.base.BaseActivity
import com.velvatra.lux.utils.booleanOrDefault
import com.velvatra.lux.utils.dp2px
import com.velvatra.lux.utils.dp2pxFloat
import com.velvatra.lux.utils.setVisible
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.lux.widget.toolbar.ToolbarItem

import kotlinx.android.synthetic.main.luxalbum_activity_paint.*

import java.io.File
import java.util.concurrent.Executors

/**
 * Because the only constructor parameter has a default, Kotlin also emits a no-argument
 * constructor, which the framework needs to instantiate an Activity; getLayoutId returns this
 * value.
 */
class PaintActivity(private val layoutId: Int = R.layout.luxalbum_activity_paint) : BaseActivity() {
    private var imageInputPath: String? = null
    /**
     * Path reported by the bitmap loader; it is later passed unchanged to saveEditedImage and may
     * be null.
     */
    private var outputPath: String? = null
    /**
     * Holds the last loaded bitmap or the last confirmed crop.
     */
    private var currentBitmap: Bitmap? = null

    /**
     * True while the bars are translated off screen by animateBottomBar(true); despite the name,
     * true means hidden.
     */
    private var bottomShown = false
    /**
     * Set when a tap hides the bars, so that onStrokeEnd does not slide them straight back;
     * animateBottomBar(false) clears it.
     */
    private var tapped = false

    /**
     * Order matters: palette child i (i >= 1) maps to paintColors[i - 1], because child 0 is the
     * mosaic item.
     */
    private val paintColors: ArrayList<Int> by lazy {
        arrayListOf<Int>(
            com.velvatra.lux.utils.getColor(R.color.lux_c2),
            com.velvatra.lux.utils.getColor(R.color.lux_c12),
            com.velvatra.lux.utils.getColor(R.color.lux_c23),
            com.velvatra.lux.utils.getColor(R.color.lux_c25),
            com.velvatra.lux.utils.getColor(R.color.lux_c24),
            com.velvatra.lux.utils.getColor(R.color.lux_c20)
        )
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun isToolbarEnabled(): Boolean {
        return false
    }

    override fun shouldUseStateLayout(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The enter animation is chosen from SelectionSpec, and finish applies the matching exit
        // animation.
        if (SelectionSpec.getInstance().isBottomAnimation()) {
            overridePendingTransition(
                R.anim.luxalbum_activity_bottom_in,
                R.anim.luxalbum_activity_stay
            )
        } else {
            overridePendingTransition(
                R.anim.luxalbum_activity_fade_in,
                R.anim.luxalbum_activity_stay
            )
        }
    }

    override fun finish() {
        super.finish()
        // Calling overridePendingTransition after super.finish makes these animations apply to
        // this activity's exit.
        if (SelectionSpec.getInstance().isBottomAnimation()) {
            overridePendingTransition(
                R.anim.luxalbum_activity_stay,
                R.anim.luxalbum_activity_bottom_out
            )
        } else {
            overridePendingTransition(
                R.anim.luxalbum_activity_stay,
                R.anim.luxalbum_activity_fade_out
            )
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        paintToolbar.addItem(
            ToolbarItem(1, R.string.lux_iconfont_30_back).setClickListener {
                onBackPressed()
            }
        ).setImmersionType(1)
        paintToolbar.setBackgroundColor(com.velvatra.lux.utils.getColor(R.color.lux_c1_70))

        // Order matters: setPaintMode reads the palette selection, so initColorPalette must run
        // first. Child 0 (mosaic) is selected, so the initial mode is MOSAIC. The image is loaded
        // last, after every view is wired.
        initPaintView()
        initCropView()
        initColorPalette()
        setPaintMode(true)
        initBarPositions()

        loadImageFromIntent(intent)
    }

    private fun setCropBitmap(bitmap: Bitmap?) {
        // Resets the crop state and makes the view visible and fully opaque before refreshing, so
        // a new bitmap never inherits a previous crop.
        crop_view.setBitmap(bitmap, 0, true, false)
        crop_view.reset()
        crop_view.visibility = View.VISIBLE
        crop_view.alpha = 1.0f
        crop_view.refresh()
    }

    private fun setPaintBitmap(bitmap: Bitmap?) {
        photoPaintView.setImageBitmap(bitmap)
        photoPaintView.setVisibility(View.VISIBLE)
    }

    private fun initPaintView() {
        photoPaintView.setDelegate(object : PhotoPaintView.PhotoPaintViewDelegate {
            override fun onStrokeStart() {
                // The bars slide off screen while a stroke is drawn.
                animateBottomBar(true)
            }

            override fun onStrokeEnd() {
                // A tap already hid the bars on purpose, so the end of the stroke must not bring
                // them back.
                if (tapped) return
                animateBottomBar(false)
            }

            override fun onDataChanged() {
                // A missing paint view counts as no changes, which leaves undo disabled and greyed
                // out.
                val hasChanges = photoPaintView?.hasChanges().booleanOrDefault(false)
                paintUndo.isEnabled = hasChanges
                paintUndo.setTextColor(com.velvatra.lux.utils.getColor(if (hasChanges) R.color.lux_c12 else R.color.lux_c5))
            }
        })


        photoPaintView.setOnTapListener(object : PhotoPaintView.OnTapListener {
            override fun onTap() {
                // Only a tap that hides visible bars is marked; a tap on hidden bars brings them
                // back, and that return clears the flag.
                if (!bottomShown) {
                    tapped = true
                }
                animateBottomBar(!bottomShown)
            }

        })

        // Giving the bar a click listener makes it consume touches, so they do not reach the views
        // beneath it.
        paintBottomView.setOnClickListener { }
    }

    private fun initCropView() {
        view_rotate.setOnClickListener {
            crop_view.rotate()
        }
        view_cancel.setOnClickListener {
            showPaintView()
        }

        view_confirm.setOnClickListener {
            // The cropped bitmap becomes the new base image and is loaded into both views, so a
            // later crop starts from the already cropped picture. When it is null, a toast is
            // shown and both views keep their old bitmap.
            currentBitmap = crop_view.bitmap
            showPaintView()
            if (currentBitmap == null) {
                LuxToast.showIconToast("图片不存在")
            } else {
                setPaintBitmap(currentBitmap)
                setCropBitmap(currentBitmap!!)
            }
        }
        tv_reset.setOnClickListener {
            crop_view.resetCrop()
        }
        crop_view.setDelegate(object : PhotoCropView.PhotoCropViewDelegate {
            override fun onChange(reset: Boolean) {
                // Reset stays disabled while the crop view reports it is already in its reset
                // state.
                tv_reset.setEnabled(!reset)
            }
        })

        // The rotate button and its icon are shown or hidden together, following SelectionSpec.
        if (SelectionSpec.getInstance().rotateEnabled) {
            view_rotate.visibility = View.VISIBLE
            iv_rotate.visibility = View.VISIBLE
        } else {
            view_rotate.visibility = View.GONE
            iv_rotate.visibility = View.GONE
        }
    }

    private fun initColorPalette() {
        paintColorLl.setPadding(7.dp2px(), 8.dp2px(), 7.dp2px(), 8.dp2px())

        val iconSize = 20.dp2px()
        val iconMargin = 10.dp2px()
        val iconPadding = 4.dp2px()

        // The mosaic item is added first so it takes index 0, then one swatch follows per colour,
        // which gives seven children when the drawable loads.
        com.velvatra.lux.utils.getDrawable(R.drawable.luxalbum_paint_view_mosaic_icon)?.let {
            paintColorLl.addView(createColorItem(it, iconSize, iconMargin, iconPadding))
        }

        paintColors.forEach {
            paintColorLl.addView(createColorItem(ColorDrawable(it), iconSize, iconMargin, iconPadding))
        }

        // Selecting the first child makes getPaintMode return MOSAIC until the user picks a
        // colour.
        if(paintColorLl.childCount > 0) {
            paintColorLl.getChildAt(0).isSelected = true
        }
    }

    private fun initBarPositions() {
        // The bars start off screen (toolbar 100dp up, bottom bar 200dp down). bottomShown is
        // forced true so that animateBottomBar(false) is not skipped and slides both bars to 0.
        paintToolbar.translationY = (-100).dp2pxFloat()
        paintBottomView.translationY = 200.dp2pxFloat()

        bottomShown = true
        animateBottomBar(false)
    }


    private fun showPaintView() {
        // The crop container and the paint UI are mutually exclusive; showCropView does the
        // reverse.
        paintCropContainer.setVisible(false)
        photoPaintView.setVisible(true)
        paintBottomView.setVisible(true)
        paintToolbar.setVisible(true)
    }


    private fun showCropView() {
        paintCropContainer.setVisible(true)
        photoPaintView.setVisible(false)

        paintBottomView.setVisible(false)

        paintToolbar.setVisible(false)
    }

    private fun animateBottomBar(show: Boolean) {
        // Returns early when the bars are already in the requested state, so repeated stroke and
        // tap events do not restart the animation.
        if (bottomShown && show || !bottomShown && !show) {
            return
        }
        // show = true moves each bar out by its own measured height. For example, a 120px bottom
        // bar goes to translationY 120 and a 56px toolbar goes to -56, while false returns both to
        // 0.
        paintBottomView.animate()
            .setInterpolator(FastOutSlowInInterpolator())
            .translationY(if (show) paintBottomView.measuredHeight.toFloat() else 0f)
            .start()

        paintToolbar.animate()
            .setInterpolator(FastOutSlowInInterpolator())
            .translationY(if (show) -paintToolbar.measuredHeight.toFloat() else 0f)
            .start()

        if (!show) {
            tapped = false
        }

        bottomShown = show
    }

    private fun setPaintMode(isPaintMode: Boolean) {
        // An active paint button uses lux_c20 and an inactive one uses lux_c12, for both the icon
        // and the text.
        val color = com.velvatra.lux.utils.getColor(if(isPaintMode) R.color.lux_c20 else R.color.lux_c12)
        paintBtn.isSelected = isPaintMode

        // 色盘可见性
        paintColorGroup.setVisible(isPaintMode)

        paintBtnIcon.setTextColor(color)
        paintBtnTxt.setTextColor(color)

        // When paint mode is turned off, the view is set to NONE. When it is turned on, the mode
        // comes from the current palette selection, and the doodle colour stays whatever was last
        // clicked.
        photoPaintView.mode = if (isPaintMode) {
            getPaintMode()
        } else {
            PaintMode.NONE
        }
    }

    fun onPaintBtnClick(view: View) {
        setPaintMode(!paintBtn.isSelected)
    }

    fun onCropBtnClick(view: View) {
        // Cropping starts from exportBitmap, so the strokes drawn so far go into the crop. Paint
        // mode is then switched off, so returning from the crop view leaves drawing disabled until
        // the paint button is pressed again.
        setCropBitmap(photoPaintView.exportBitmap())
        showCropView()
        setPaintMode(false)
    }

    fun onPaintUndo(view: View) {
        photoPaintView.undo()
    }

    fun onPaintDone(view: View) {
        // Saves to the path the loader reported for this image.
        saveEditedImage(outputPath)
    }

    private fun getPaintMode(): PaintMode {
        var mode = PaintMode.NONE
        // The first selected child decides the mode: index 0 gives MOSAIC, any other index gives
        // DOODLE, and no selection keeps NONE.
        for (i in 0 until paintColorLl.childCount) {
            val it = paintColorLl.getChildAt(i)
            if (it.isSelected()) {
                mode = if (i == 0) PaintMode.MOSAIC else PaintMode.DOODLE
                break
            }
        }
        return mode
    }

    private fun createColorItem(drawable: Drawable, iconSize: Int, iconMargin: Int, iconPadding: Int): View {
        // The FrameLayout's padding leaves room around the icon, so its selector background can
        // show the selected state as a border.
        val fl = FrameLayout(paintColorLl.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = iconMargin
            }
            setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
            setBackgroundResource(R.drawable.luxalbum_paint_view_color_item_selector)
        }

        val icon = YppImageView(paintColorLl.context).apply {
            layoutParams = FrameLayout.LayoutParams(iconSize, iconSize)
            setRadius(2.dp2px())
            setStrokeWidth(1.dp2px())
            loadDrawable(drawable)
        }

        fl.addView(icon)
        // Selects only the clicked item and clears the others. Index 0 switches to mosaic; any
        // other index switches to doodle with paintColors[i - 1], for example i = 3 gives lux_c23.
        fl.setOnClickListener { view ->
            for (i in 0 until paintColorLl.childCount) {
                val it = paintColorLl.getChildAt(i)
                it.isSelected = (it == view)
                if (it == view) {
                    if (i == 0) {
                        photoPaintView.mode = PaintMode.MOSAIC
                    } else {
                        photoPaintView.mode = PaintMode.DOODLE
                        photoPaintView.currentColor = paintColors.let {
                            it.get(i - 1)
                        }
                    }
                }
            }
        }

        return fl
    }

    /**
     * 获取输入
     */
    private fun loadImageFromIntent(intent: Intent) {
        // An album item takes priority, and its crop uri is used before its original uri. Only
        // when no album item is present does the plain input_uri extra apply.
        val sourceUri: Uri? = if (intent.getParcelableExtra<Parcelable>("input_albumitem") == null) {
            intent.getParcelableExtra<Uri?>("input_uri")
        } else {
            (intent.getParcelableExtra<Parcelable>("input_albumitem") as AlbumItem).let {
                it.cropUri ?: it.uri
            }
        }

        val mDestinationUri: Uri? = createCropOutputUri()

        if (sourceUri == null || mDestinationUri == null) {
            LuxToast.showIconToast("图片不能为空。")
        } else {
            val environmentService = EnvironmentService.getInstance()
            // On success, the bitmap and the reported paths are stored and the bitmap goes to both
            // the paint view and the crop view. On failure, the error is logged and a toast is
            // shown.
            BitmapLoadUtils.loadBitmap(
                environmentService.context,
                sourceUri,
                mDestinationUri,
                object : BitmapLoadCallback {
                    override fun onBitmapLoaded(bitmap: Bitmap, imageInputPath: String, outputPath: String?) {
                        this@PaintActivity.imageInputPath = imageInputPath
                        this@PaintActivity.outputPath = outputPath
                        currentBitmap = bitmap
                        currentBitmap?.let {
                            setPaintBitmap(it)
                            setCropBitmap(it)
                        }
                    }

                    override fun onLoadFailure(bitmapWorkerException: Exception) {
                        Log.e(TAG, "onFailure: setImageUri", bitmapWorkerException)
                        LuxToast.showIconToast("图片加载失败")
                    }

                })
        }
    }


    /**
     * 准备输出
     */
    private fun createCropOutputUri(): Uri {
        // The timestamp keeps each destination name distinct, and the file lives in a tmpcrop
        // folder under the app cache directory, returned as a file uri.
        val tmpFileName = "imagecrop" + System.currentTimeMillis() + ".jpg"

        //new dir
        val tmpCropDir = cacheDir.path + File.separator + "tmpcrop"
        val file = File(tmpCropDir)
        if (!file.exists()) {
            file.mkdirs()
        }

        val mDestinationUri: Uri =
            Uri.fromFile(File(file, tmpFileName))
        return mDestinationUri
    }

    private fun saveEditedImage(path: String?) {
        // A new single-thread executor runs each save, so exporting and writing the bitmap happen
        // off the main thread. shutdown lets the already submitted task finish and then ends the
        // thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val bitmap = photoPaintView?.exportBitmap()
            if(bitmap == null) {
                LuxToast.showIconToast("图片不存在")
                return@execute
            }

            SaveImageHelper.save(bitmap, path, object : OnSaveImageListener {
                override fun onSaveSuccess(uri: Uri?) {
                    // On success with a uri, the result carries output_uri and its resolved
                    // output_path with RESULT_OK, and onBackPressed then closes the activity. A
                    // null uri sets no result.
                    uri?.let {
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putParcelable("output_uri", it)
                        bundle.putString("output_path", PathUtils.getPath(this@PaintActivity, it))
                        intent.putExtras(bundle)
                        setResult(RESULT_OK, intent)
                        onBackPressed()
                    }
                }

                override fun onSaveFailure(e: Exception?) {
                    Log.e(TAG, "onError: ${e?.message}")
                    LuxToast.showIconToast("保存失败")
                }

            })
        }
        executor.shutdown()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Forwards every window focus change to AppMethodBeat.
        AppMethodBeat.at(this, hasFocus)
    }

    companion object {
        private const val TAG = "PaintActivity"
    }
}
