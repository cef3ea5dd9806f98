/*
 * Mirrors the Activity helpers for androidx Fragment and for the platform Fragment imported as
 * AppFragment: centered toasts, dp to pixel conversion, starting activities by class, network
 * callbacks and an orientation check. The androidx helpers take context from the fragment, which
 * is null until it is attached, while the AppFragment helpers use its activity. Each function
 * brackets its body with AppMethodBeat.i and AppMethodBeat.o sharing one number.
 */
package com.ixrovio.baselive.extension

import android.app.Fragment as AppFragment
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.NetworkRequest
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.bx.soraka.trace.core.AppMethodBeat

/**
 *
 * @desc Fragment 扩展方法
 */

fun Fragment.showToast(@StringRes messageResId: Int, duration: Int = Toast.LENGTH_LONG) {
    AppMethodBeat.i(17762);
    Toast
        .makeText(context, messageResId, duration).apply {
            view?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
        }
        .show()
    AppMethodBeat.o(17762);
}

fun Fragment.showToast(title: CharSequence, duration: Int = Toast.LENGTH_LONG) {
    AppMethodBeat.i(17902);
    Toast
        .makeText(context, title, duration).apply {
            view?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
        }
        .show()
    AppMethodBeat.o(17902);
}

fun AppFragment.showToast(@StringRes messageResId: Int, duration: Int = Toast.LENGTH_LONG) {
    AppMethodBeat.i(17907);
    Toast
        .makeText(activity, messageResId, duration).apply {
            view?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
        }
        .show()
    AppMethodBeat.o(17907);
}

fun AppFragment.showToast(title: CharSequence, duration: Int = Toast.LENGTH_LONG) {
    AppMethodBeat.i(17911);
    Toast
        .makeText(activity, title, duration).apply {
            view?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
        }
        .show()
    AppMethodBeat.o(17911);
}

fun AppFragment.dp2px(dp: Float): Int {
    AppMethodBeat.i(17915);
    val px = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            resources.displayMetrics
        )
        .toInt()
    AppMethodBeat.o(17915);
    return px
}


/**
 * Fragment.resources goes through requireContext, so this throws IllegalStateException on a
 * detached fragment.
 */
fun Fragment.dp2px(dp: Float): Int {
    AppMethodBeat.i(17916);
    val px = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            resources.displayMetrics
        )
        .toInt()
    AppMethodBeat.o(17916);
    return px
}

inline fun <reified T> Fragment.navigateActivity() {
    AppMethodBeat.i(17918);
    val intent = Intent(context, T::class.java)
    startActivity(intent)
    AppMethodBeat.o(17918);
}

inline fun <reified T> Fragment.navigateActivityForResult(requestCode: Int) {
    AppMethodBeat.i(17920);
    val intent = Intent(context, T::class.java)
    // The result comes back to this fragment's onActivityResult with the same requestCode.
    startActivityForResult(intent, requestCode)
    AppMethodBeat.o(17920);
}

inline fun <reified T> Fragment.navigateActivityForResult(
    requestCode: Int,
    intentBuilder: (Intent) -> Unit
) {
    AppMethodBeat.i(17921);
    // The builder gets the intent as a parameter before launch, so extras and flags it sets are
    // included.
    val intent = Intent(context, T::class.java).also {
        intentBuilder(it)
    }
    startActivityForResult(intent, requestCode)
    AppMethodBeat.o(17921);
}

inline fun <reified T> Fragment.navigateActivity(intentBuilder: (Intent) -> Unit) {
    AppMethodBeat.i(17922);
    val intent = Intent(context, T::class.java).also {
        intentBuilder(it)
    }
    startActivity(intent)
    AppMethodBeat.o(17922);
}

inline fun <reified T> Fragment.navigateActivity(
    bundle: Bundle
) {
    AppMethodBeat.i(17924);
    val intent = Intent(context, T::class.java)
    // bundle is passed as start options, such as transition animations, not as intent extras; the
    // started activity sees none of its keys.
    startActivity(intent, bundle)
    AppMethodBeat.o(17924);
}

/**
 * 网络变化监听
 */
fun Fragment.registerNetworkCallback(
    networkRequest: NetworkRequest = NetworkRequest.Builder().build(),
    networkCallback: NetworkCallback
) {
    AppMethodBeat.i(17925);
    // With no activity, systemService is null, the type check fails and nothing is registered,
    // with no exception, unlike the Activity variant's cast.
    val systemService = activity?.getSystemService(Context.CONNECTIVITY_SERVICE)
    if (systemService is ConnectivityManager) {
        systemService.registerNetworkCallback(networkRequest, networkCallback)
    }
    AppMethodBeat.o(17925);
}

fun Fragment.unregisterNetworkCallback(networkCallback: NetworkCallback) {
    AppMethodBeat.i(17927);
    // Likewise does nothing when the fragment has no activity.
    val systemService = activity?.getSystemService(Context.CONNECTIVITY_SERVICE)
    if (systemService is ConnectivityManager) {
        systemService.unregisterNetworkCallback(networkCallback)
    }
    AppMethodBeat.o(17927);
}

fun Fragment.isLand(): Boolean {
    AppMethodBeat.i(17929);
    // isAdded is checked first, so resources is read only while attached; a detached fragment
    // returns false.
    val land = (isAdded && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    AppMethodBeat.o(17929);
    return land
}
