/*
 * Wraps an ARouter Postcard in a builder tied to a Fragment, so a routed page is opened with
 * startActivityForResult and its result comes back to that Fragment. A companion build call
 * creates the postcard, the with-methods fill it and each returns the same builder for chaining,
 * and navigate must come last. navigate resolves the route and reports loss or success through the
 * optional NavigationCallback. It runs the interceptor chain unless greenChannel was called.
 * startActivity then turns the postcard into an Intent and launches it on the main thread.
 */
package com.mivomex.common

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.util.SparseArray
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

/**
 * The fragment both launches the page and receives its result, and its activity supplies the
 * Intent context.
 */
class FragmentResultRouter private constructor(private var fragment: Fragment) {
    /**
     * Only the companion build functions assign this, because the constructor is private. A
     * builder always has it set before any with-method or navigate runs.
     */
    private lateinit var postcard: Postcard

    /**
     * Kept outside the postcard. Only withOptionsCompat sets it, and it goes in as the options
     * argument of startActivityForResult, where null means no options.
     */
    private var optionsBundle: Bundle? = null

    companion object {
        private val ROUTER = ARouter.getInstance()
        /**
         * Shared by all instances, and used to move the launch onto the main thread when
         * startActivity runs on another thread.
         */
        private val MAIN_HANDLER = Handler(Looper.getMainLooper())

        fun build(fragment: Fragment, path: String): FragmentResultRouter {
            return FragmentResultRouter(fragment).apply {
                postcard = ROUTER.build(path)
            }
        }

        fun build(fragment: Fragment, uri: Uri): FragmentResultRouter {
            return FragmentResultRouter(fragment).apply {
                postcard = ROUTER.build(uri)
            }
        }
    }

    ///////////// PostCard设置的相关方法 /////////////////
    fun withTag(tag: Any) = apply {
        postcard.tag = tag
    }

    fun withTimeout(timeout: Int) = apply {
        postcard.timeout = timeout
    }

    fun withUri(uri: Uri) = apply {
        postcard.uri = uri
    }

    /**
     * Marks the postcard so that navigate skips the interceptor chain and launches directly.
     */
    fun greenChannel() = apply {
        postcard.greenChannel()
    }

    /**
     * JvmOverloads lets Java callers leave out the callback. LogisticsCenter.completion first
     * fills the destination from the route table. On NoRouteFoundException, the callback's onLost
     * is called, or, with no callback, the DegradeService if one is found, and nothing is
     * launched.
     */
    @JvmOverloads
    fun navigate(requestCode: Int, callback: NavigationCallback? = null) {
        try {
            LogisticsCenter.completion(postcard)
        } catch (ex: NoRouteFoundException) {
            if (callback != null) {
                callback.onLost(postcard)
            } else {
                val degradeService = ARouter.getInstance().navigation(DegradeService::class.java)
                degradeService?.apply {
                    onLost(fragment.context, postcard)
                }
            }
            return
        }
        if (callback != null) {
            callback.onFound(postcard)
        }
        // Interceptors either continue, which launches with the same request code, or interrupt.
        // On interrupt only the callback hears of it and no activity starts.
        if (!postcard.isGreenChannel) {
            (ARouter.getInstance().build("/arouter/service/interceptor").navigation() as InterceptorService).apply {
                doInterceptions(postcard, object : InterceptorCallback {
                    override fun onContinue(postcard: Postcard) {
                        startActivity(requestCode, callback)
                    }

                    override fun onInterrupt(exception: Throwable) {
                        callback?.apply {
                            this.onInterrupt(this@FragmentResultRouter.postcard)
                        }
                    }
                })
            }
        } else {
            startActivity(requestCode, callback)
        }
    }

    private fun startActivity(requestCode: Int, callback: NavigationCallback?) {
        // Returns without launching when the fragment has no activity, and the callback then gets
        // no onArrival.
        val context = fragment.activity ?: return

        val intent = Intent(context, postcard.destination)
        intent.putExtras(postcard.extras)

        val flags = postcard.flags

        // -1 is treated here as not set. Any other value replaces the Intent's flags instead of
        // adding to them.
        if (-1 != flags) {
            intent.flags = flags
        }

        val action = postcard.action
        if (!TextUtils.isEmpty(action)) {
            intent.action = action
        }

        // 非主线程时切回主线程再跳转
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            // On the posted path, the start runs later and only if fragment.isAdded holds when the
            // post executes.
            MAIN_HANDLER.post(object : Runnable {
                override fun run() {
                    if (fragment.isAdded) {
                        fragment.startActivityForResult(intent, requestCode, optionsBundle)
                        // The transition is applied only when both animations differ from -1, so a
                        // withTransition call with one -1 has no effect.
                        if (-1 != postcard.enterAnim && -1 != postcard.exitAnim) {
                            fragment.activity?.overridePendingTransition(postcard.enterAnim, postcard.exitAnim)
                        }
                    }
                }
            })
        } else {
            fragment.startActivityForResult(intent, requestCode, optionsBundle)
            if (-1 != postcard.enterAnim && -1 != postcard.exitAnim) {
                fragment.activity?.overridePendingTransition(postcard.enterAnim, postcard.exitAnim)
            }
        }
        // Runs right after the launch or the post, so on the posted path onArrival can come before
        // the activity is started.
        if (callback != null) {
            callback.onArrival(postcard)
        }
    }

    /**
     * Hands the bundle to the postcard's with. startActivity later copies the postcard extras into
     * the Intent through putExtras.
     */
    fun withExtras(bundle: Bundle?) = apply {
        postcard.with(bundle)
    }

    fun withObject(key: String, value: Any) = apply {
        postcard.withObject(key, value)
    }

    fun withString(key: String, value: String) = apply {
        postcard.withString(key, value)
    }

    fun withBoolean(key: String, value: Boolean) = apply {
        postcard.withBoolean(key, value)
    }

    fun withShort(key: String, value: Short) = apply {
        postcard.withShort(key, value)
    }

    fun withInt(key: String, value: Int) = apply {
        postcard.withInt(key, value)
    }

    fun withLong(key: String, value: Long) = apply {
        postcard.withLong(key, value)
    }

    fun withDouble(key: String, value: Double) = apply {
        postcard.withDouble(key, value)
    }

    fun withByte(key: String, value: Byte) = apply {
        postcard.withByte(key, value)
    }

    fun withChar(key: String, value: Char) = apply {
        postcard.withChar(key, value)
    }

    fun withFloat(key: String, value: Float) = apply {
        postcard.withFloat(key, value)
    }

    fun withCharSequence(key: String, value: CharSequence?) = apply {
        postcard.withCharSequence(key, value)
    }

    fun withParcelable(key: String, value: Parcelable?) = apply {
        postcard.withParcelable(key, value)
    }

    fun withParcelableArray(key: String, value: Array<Parcelable?>?) = apply {
        postcard.withParcelableArray(key, value)
    }

    fun withParcelableArrayList(key: String, value: ArrayList<out Parcelable>?) = apply {
        postcard.withParcelableArrayList(key, value)
    }

    fun withSparseParcelableArray(key: String, value: SparseArray<out Parcelable>?) = apply {
        postcard.withSparseParcelableArray(key, value)
    }

    fun withIntegerArrayList(key: String, value: ArrayList<Int>?) = apply {
        postcard.withIntegerArrayList(key, value)
    }

    fun withStringArrayList(key: String, value: ArrayList<String>?) = apply {
        postcard.withStringArrayList(key, value)
    }

    fun withCharSequenceArrayList(key: String, value: ArrayList<CharSequence>?) = apply {
        postcard.withCharSequenceArrayList(key, value)
    }

    fun withSerializable(key: String, value: Serializable?) = apply {
        postcard.withSerializable(key, value)
    }

    fun withByteArray(key: String, value: ByteArray?) = apply {
        postcard.withByteArray(key, value)
    }

    fun withShortArray(key: String, value: ShortArray?) = apply {
        postcard.withShortArray(key, value)
    }

    fun withCharArray(key: String, value: CharArray?) = apply {
        postcard.withCharArray(key, value)
    }

    fun withFloatArray(key: String, value: FloatArray?) = apply {
        postcard.withFloatArray(key, value)
    }

    fun withCharSequenceArray(key: String, value: Array<CharSequence?>?) = apply {
        postcard.withCharSequenceArray(key, value)
    }

    fun withBundle(key: String, value: Bundle?) = apply {
        postcard.withBundle(key, value)
    }

    fun withTransition(enterAnim: Int, exitAnim: Int) = apply {
        postcard.withTransition(enterAnim, exitAnim)
    }

    /**
     * A null compat clears any options set earlier. The bundle is built here, at call time, not at
     * launch.
     */
    fun withOptionsCompat(compat: ActivityOptionsCompat?) = apply {
        optionsBundle = compat?.toBundle()
    }

    /**
     * An empty action is skipped when startActivity builds the Intent.
     */
    fun withAction(action: String) = apply {
        postcard.withAction(action)
    }
}
