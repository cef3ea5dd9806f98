/*
 * Top-level Kotlin extension helpers for Android UI code: main-thread scheduling, dp conversion,
 * text trimming, toasts, view backgrounds and outlines, text watchers, null defaults and a JSON
 * parse. All scheduling helpers post to and remove from the one mainHandler, so the cancel
 * overloads act only on callbacks posted through these helpers. Each background helper replaces
 * the view's background with a new GradientDrawable on every call. easyRoundView instead installs
 * an outline provider and clipping. The only state held is mainHandler and the private Gson.
 */
package com.ixrovio.baselive.extension

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.utils.LuxScreenUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Shared by every run, delay and cancel helper below, so a cancel reaches anything they posted.
 */
val mainHandler = Handler(Looper.getMainLooper())

private val gson = Gson()

/**
 * Compares thread ids with the main looper's thread. The receiver is unused, so this can be called
 * from any object.
 */
fun Any.isMainThread() =
    Looper.getMainLooper().thread.id == Thread.currentThread().id

/**
 * On the main thread the block runs at once, synchronously. From any other thread it is queued and
 * runs later.
 */
fun Any.runOnUiThread(runnable: () -> Unit) {
    if (this.isMainThread()) runnable()
    else mainHandler.post(runnable)
}

fun Any.runOnUiThread(runnable: Runnable) {
    if (this.isMainThread()) runnable.run()
    else mainHandler.post(runnable)
}

/**
 * Always posts, even when already on the main thread, so the runnable never runs inside this call.
 */
fun Any.delayOnUiThread(delay: Long, runnable: Runnable) {
    mainHandler.postDelayed(runnable, delay)
}

fun Any.delayOnUiThread(delay: Long, runnable: () -> Unit) {
    // The function object itself is passed as the token. That lets cancel(() -> Unit) find this
    // post even though SAM conversion wraps the lambda in a new Runnable.
    mainHandler.postAtTime(runnable, runnable, SystemClock.uptimeMillis() + delay)
}

fun Any.cancel(runnable: () -> Unit) {
    // Removes by token, so it only drops posts made by the lambda form of delayOnUiThread with
    // this same function instance.
    mainHandler.removeCallbacksAndMessages(runnable)
}

fun Any.cancel(runnable: Runnable) {
    mainHandler.removeCallbacks(runnable)
}

fun dpToPx(context: Context, dp: Float): Int {
    // toInt truncates. For example, 1.5dp at density 2.75 gives 4.125, which becomes 4.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.resources.displayMetrics
    ).toInt()
}

fun dpToPxFloat(context: Context, dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.resources.displayMetrics
    )
}

fun getDisplayMetrics(context: Context): DisplayMetrics {
    return context.resources.displayMetrics
}

/**
 * 截取字符
 */
fun TextView.setTextLimit(content: String, maxLength: Int) {
    // Empty content leaves the current text untouched.
    if (!TextUtils.isEmpty(content)) {
        this.text = content
        // Keeps maxLength - 1 characters plus the ellipsis, so the result is exactly maxLength
        // long: "abcdef" with 4 gives "abc…". maxLength must be at least 1.
        if (content.length > maxLength) this.text =
            content.subSequence(0, maxLength - 1).toString() + "…"
    }
}

/**
 * Returns the same disposable so it can still be used in a chain.
 */
fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.add(this)
    return this
}

fun Context.showToast(resId: Int, duration: Int = Toast.LENGTH_LONG) {
    Toast.makeText(this, resId, duration).apply {
        // When the toast has a view, its message text is centred. Otherwise the toast is shown
        // unchanged.
        view?.apply { findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER }
        show()
    }
}

fun Context.showToast(sequence: CharSequence, duration: Int = Toast.LENGTH_LONG) {
    Toast.makeText(this, sequence, duration).apply {
        view?.apply { findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER }
        show()
    }
}


fun Context.getDimension(id: Int): Float = resources.getDimension(id)

fun Context.getDimensionPixelOffset(id: Int): Int = resources.getDimensionPixelOffset(id)

fun Context.getDimensionPixelSize(id: Int): Int = resources.getDimensionPixelSize(id)

/**
 * 设置超长文字省略
 */
fun TextView.setText(title: String, length: Int) {
    if (title.length > length) {
        // Unlike setTextLimit, this keeps length characters before the ellipsis: "abcdef" with 4
        // gives "abcd…", five characters.
        text = "${title.subSequence(0, length)}…"
    } else {
        text = title
    }
}

/**
 * The receiver is unused; the shared Gson does the work. Malformed JSON throws
 * JsonSyntaxException.
 */
@Throws(JsonSyntaxException::class)
fun <T> AbsCRoomMessage.parse(string: String?, c: Class<T>): T = gson.fromJson(string, c)


/**
 * 类似三目运算符
 */
inline fun <T> choose(boolean: Boolean, trueBranch: () -> T?, falseBranch: () -> T?): T? =
    if (boolean) trueBranch() else falseBranch()

inline fun <T> select(boolean: Boolean, trueValue: T?, falseValue: T?): T? = if (boolean) trueValue else falseValue
/** The receiver picks the value: trueValue when true, else falseValue. */
@JvmName("selectBy")
inline fun <T> Boolean.select(trueValue: T, falseValue: T): T = if (this) trueValue else falseValue

/**
 * true maps to 1, false to 0.
 */
inline val Boolean.int: Int
    get() = if (this) 1 else 0

/**
 * Visible/Gone
 */
fun View.visibleOrGone(boolean: Boolean) {
    if (boolean) visibility = View.VISIBLE else visibility = View.GONE
}

/**
 * Gone/Visible
 */
fun View.goneOrVisible(boolean: Boolean) {
    if (boolean) visibility = View.GONE else visibility = View.VISIBLE
}

/**
 * Visible/Invisible
 */
fun View.visibleOrInvisible(boolean: Boolean) {
    if (boolean) visibility = View.VISIBLE else visibility = View.INVISIBLE
}

/**
 * Invisible/Visible
 */
fun View.invisibleOrVisible(boolean: Boolean) {
    if (boolean) visibility = View.INVISIBLE else visibility = View.VISIBLE
}

/**
 * 判断Activity是否销毁
 */
fun Context.activityIsDestroyed(): Boolean {
    // Any non-Activity context, including a wrapper around an Activity, reports false.
    if (this is Activity) {
        return isDestroyed || isFinishing
    }
    return false
}

/**
 * 设置四角弧度 topStart, topEnd, bottomEnd, bottomStart
 */
fun View.easyBackground(
    topStart: Float = 0f,
    topEnd: Float = 0f,
    bottomEnd: Float = 0f,
    bottomStart: Float = 0f,
    @ColorRes color: Int
) {
    val bgDrawable = GradientDrawable().also {
        // GradientDrawable reads eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left. Each corner's value is therefore given twice, and
        // start/end are placed in that fixed order.
        it.cornerRadii = floatArrayOf(
            LuxScreenUtil.dp2pxFloat(topStart), LuxScreenUtil.dp2pxFloat(topStart),
            LuxScreenUtil.dp2pxFloat(topEnd), LuxScreenUtil.dp2pxFloat(topEnd),
            LuxScreenUtil.dp2pxFloat(bottomEnd), LuxScreenUtil.dp2pxFloat(bottomEnd),
            LuxScreenUtil.dp2pxFloat(bottomStart), LuxScreenUtil.dp2pxFloat(bottomStart)
        )
        // color is a resource id, resolved through ResourceUtil.
        it.setColor(ResourceUtil.getColor(color))
    }
    background = bgDrawable
}

/**
 * 设置圆弧度
 * topStart, topEnd, bottomEnd, bottomStart
 */
fun View.easyBackground(
    dimenSize: Float = 0f,
    @ColorRes color: Int
) = easyBackground(dimenSize, dimenSize, dimenSize, dimenSize, color)

/**
 * 快速设置圆角
 * @param corner 圆角方向：右侧 = 1; 底部 = 2; 左侧 = 3; 顶部 = 4; 其他值 = 四角
 */
fun View.easyRoundView(
    @DimenRes dimenId: Int,
    /**
     * 圆角方向: 右侧 = 1; 底部 = 2; 左侧 = 3; 顶部 = 4; 其他值 = 四角
     */
    corner: Int = 4
) {
    // Below Lollipop the call does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Read once here and captured by the provider.
        val dimenSize = ResourceUtil.getDimensionPixelSize(dimenId)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                view.apply {
                    var left = 0
                    var top = 0
                    var right = width
                    var bottom = height
                    // With no size yet, the outline is left as it is.
                    if (right == 0 || bottom == 0) return
                    when (corner) {
                        // Pushing one edge outward by the radius moves that side's corners outside
                        // the view, so clipping rounds only the opposite side. For example, width
                        // 200, height 100, radius 16, corner 4 gives (0,0,200,116): the top
                        // corners are rounded and the bottom stays square. Any other corner value
                        // rounds all four corners.
                        1 -> left -= dimenSize // 只有一边设置圆，需要往外扩大dimenSize
                        2 -> top -= dimenSize
                        3 -> right += dimenSize
                        4 -> bottom += dimenSize
                    }
                    outline.apply {
                        setRoundRect(left, top, right, bottom, dimenSize.toFloat())
                    }
                }
            }
        }
        // A zero radius turns clipping off.
        clipToOutline = dimenSize > 0
    }
}

fun View.easyStroke(
    @DimenRes cornerRes: Int,
    @DimenRes strokewidthRes: Int,
    @ColorRes color: Int
) {
    val bgDrawable = GradientDrawable().also {
        // Both sizes are pixel sizes from dimension resources. No fill colour is set, so only the
        // stroke is coloured.
        it.cornerRadius = ResourceUtil.getDimensionPixelSize(cornerRes).toFloat()
        it.setStroke(ResourceUtil.getDimensionPixelSize(strokewidthRes), ResourceUtil.getColor(color))
    }
    background = bgDrawable
}

/**
 * 设置渐变色
 * @param colorOrientation 方向 LEFT_RIGHT = 渐变方向从左到右；TOP_BOTTOM= 上到下
 */
fun View.gradientsBackground(
    corndiusRadii: FloatArray? = null,
    colorArray: IntArray,
    colorOrientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT
) {
    background = GradientDrawable().also {
        // Applied as they come, in the same eight-value order as easyBackground.
        it.cornerRadii = corndiusRadii
        it.colors = colorArray
        it.orientation = colorOrientation
    }
}

/**
 * s, start, before, count
 */
inline fun TextView.doEasyOnTextChanged(crossinline action: (CharSequence?, Int, Int, Int) -> Unit): TextWatcher {
    val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            action(s, start, before, count)
        }
    }
    addTextChangedListener(textWatcher)
    return textWatcher
}

/**
 * Every stage defaults to a no-op. beforeTextChanged receives (s, start, count, after), while
 * onTextChanged receives (s, start, before, count).
 */
inline fun TextView.addEasyTextChangedListener(
    crossinline beforeTextChanged: (CharSequence?, Int, Int, Int) -> Unit = { _, _, _, _ -> },
    crossinline onTextChanged: (CharSequence?, Int, Int, Int) -> Unit = { _, _, _, _ -> },
    crossinline afterTextChanged: (Editable?) -> Unit = {}
): TextWatcher {

    val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged(s, start, before, count)
        }
    }
    addTextChangedListener(textWatcher)
    return textWatcher
}

fun CharSequence?.orDefault(defaultValue: String): CharSequence =
    this ?: defaultValue

inline fun CharSequence?.orEmpty(): CharSequence =
    this.orDefault("")

fun String?.orDefaultString(defaultValue: String): String =
    this ?: defaultValue

inline fun String?.orEmptyString(): String =
    this.orDefaultString("")

/**
 * The JvmName avoids a clash with the extension above, which compiles to the same static
 * signature.
 */
@JvmName("orEmptyStringOf")
fun orEmptyString(value: String?): String = value.orEmptyString()


fun Long?.orDefault(defaultValue: Long): Long = this ?: defaultValue

inline fun Long?.orZero(): Long = orDefault(0.toLong())

fun Int?.orDefault(defaultValue: Int): Int = this ?: defaultValue

inline fun Int?.orZero(): Int = orDefault(0)

fun Float?.orDefault(defaultValue: Float): Float = this ?: defaultValue

inline fun Float?.orZero(): Float = orDefault(0f)


fun Boolean?.orDefaultBoolean(defaultBoolean: Boolean): Boolean =
    this ?: defaultBoolean

inline fun Boolean?.orFalse(): Boolean =
    this.orDefaultBoolean(false)


/**
 * 如果为null，返回一个默认对象
 * 这里不要求对象是致性的
 */
inline fun <T> T?.orCompute(block: () -> T): T = this ?: block()

/**
 * Delegates to the LiveUserManager singleton.
 */
fun isCurrentUser(userId: String?): Boolean = LiveUserManager.getInstance().isCurrentUser(userId)

/**
 * 移除空字符串
 */
fun MutableList<String>?.removeEmptyStrings() {
    // A null list is a no-op.
    val iterator = this?.iterator()
    iterator?.apply {
        while (hasNext()) {
            // TextUtils.isEmpty is true for null or zero length, so whitespace-only strings stay.
            // Removing through the iterator edits the list in place during the loop: ["a", "",
            // "b"] becomes ["a", "b"].
            if (TextUtils.isEmpty(next())) {
                remove()
            }
        }
    }
}
