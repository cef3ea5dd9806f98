/*
 * Adds Activity and Context helpers for centered toasts, starting activities by class or action
 * (optionally for a result, with an intent-building lambda), dp and sp to pixel conversion, and
 * registering network callbacks and in-process broadcast receivers. Each function brackets its
 * body with AppMethodBeat.i and AppMethodBeat.o calls sharing one number. The register helpers
 * keep no state, so callers must hold the callback or receiver and pass the same instance to the
 * matching unregister helper.
 */
package com.ixrovio.baselive.extension

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.NetworkRequest
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bx.soraka.trace.core.AppMethodBeat

/**
 *
 * @desc Activity 扩展方法
 */
fun Activity.showToast(@StringRes messageResId: Int, duration: Int = Toast.LENGTH_LONG) {
    AppMethodBeat.i(17629);
    Toast
        .makeText(this, messageResId, duration).apply {
            // Toast.view can be null; the safe calls then skip centering and the toast still shows
            // with its default layout.
            view?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
        }
        .show()
    AppMethodBeat.o(17629);
}

/**
 * title is nullable here, unlike in the Fragment variants.
 */
fun Activity.showToast(title: CharSequence?, duration: Int = Toast.LENGTH_LONG) {
    AppMethodBeat.i(17632);
    Toast
        .makeText(this, title, duration).apply {
            view?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
        }
        .show()
    AppMethodBeat.o(17632);
}

/**
 * Reified T lets T::class.java resolve at each inlined call site, giving an explicit intent for
 * activity class T.
 */
inline fun <reified T> Activity.navigateActivity() {
    AppMethodBeat.i(17635);
    val intent = Intent(this, T::class.java)

    startActivity(intent)
    AppMethodBeat.o(17635);
}

fun Activity.navigateActivity(action: String) {
    AppMethodBeat.i(17637);
    // An implicit intent by action only; if no activity matches, startActivity throws
    // ActivityNotFoundException.
    val intent = Intent(action)
    startActivity(intent)
    AppMethodBeat.o(17637);
}

fun Activity.navigateActivity(action: String, intentBuilder: Intent.() -> Unit) {
    AppMethodBeat.i(17639);
    val intent = Intent(action)
    // The builder runs before startActivity, so extras, data or flags it sets are part of the
    // launched intent; it receives the intent as this.
    intentBuilder(intent)
    startActivity(intent)
    AppMethodBeat.o(17639);
}

fun Activity.navigateActivityForResult(action: String, requestCode: Int) {
    AppMethodBeat.i(17640);
    val intent = Intent(action)
    startActivityForResult(intent, requestCode)
    AppMethodBeat.o(17640);
}

fun Activity.navigateActivityForResult(
    action: String,
    requestCode: Int,
    intentBuilder: Intent.() -> Unit
) {
    AppMethodBeat.i(17642);
    val intent = Intent(action)
    intentBuilder(intent)
    startActivityForResult(intent, requestCode)
    AppMethodBeat.o(17642);
}

inline fun <reified T> Activity.navigateActivityForResult(requestCode: Int) {
    AppMethodBeat.i(17643);
    val intent = Intent(this, T::class.java)

    startActivityForResult(intent, requestCode)
    AppMethodBeat.o(17643);
}

inline fun <reified T> Activity.navigateActivity(intentBuilder: Intent.() -> Unit) {
    AppMethodBeat.i(17645);
    val intent = Intent(this, T::class.java)
    intentBuilder(intent)
    startActivity(intent)
    AppMethodBeat.o(17645);
}

inline fun <reified T> Activity.navigateActivityForResult(
    requestCode: Int,
    intentBuilder: Intent.() -> Unit
) {
    AppMethodBeat.i(17646);
    val intent = Intent(this, T::class.java)
    intentBuilder(intent)
    startActivityForResult(intent, requestCode)
    AppMethodBeat.o(17646);
}

inline fun <reified T> Context.navigateActivity() {
    AppMethodBeat.i(17647);
    val intent = Intent(this, T::class.java)

    startActivity(intent)
    AppMethodBeat.o(17647);
}

fun Context.navigateActivity(action: String) {
    AppMethodBeat.i(17648);
    val intent = Intent(action)

    startActivity(intent)
    AppMethodBeat.o(17648);
}

fun Context.navigateActivity(action: String, intentBuilder: (Intent) -> Unit) {
    AppMethodBeat.i(17650);
    // Unlike the Activity overloads, this builder gets the intent as a parameter (it). Starting
    // from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which a caller can add here.
    val intent = Intent(action).also {
        intentBuilder(it)
    }
    startActivity(intent)
    AppMethodBeat.o(17650);
}

inline fun <reified T> Context.navigateActivity(intentBuilder: (Intent) -> Unit) {
    AppMethodBeat.i(17652);
    val intent = Intent(this, T::class.java).also {
        intentBuilder(it)
    }
    startActivity(intent)
    AppMethodBeat.o(17652);
}

/**
 * dp转像素
 */
fun Activity.dp2px(dp: Float): Int {
    AppMethodBeat.i(17653);
    // applyDimension multiplies by displayMetrics.density and toInt truncates, e.g. 10dp at
    // density 2.75 gives 27.5, returned as 27.
    val px = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            resources.displayMetrics
        )
        .toInt()
    AppMethodBeat.o(17653);
    return px
}

/**
 * sp转像素
 */
fun Activity.sp2px(sp: Float): Int {
    AppMethodBeat.i(17654);
    // The user's font-size setting also scales the result; the fraction is truncated as in dp2px.
    val px = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp,
            resources.displayMetrics
        )
        .toInt()
    AppMethodBeat.o(17654);
    return px
}

/**
 * 网络变化监听
 */
fun Activity.registerNetworkCallback(
    networkRequest: NetworkRequest = NetworkRequest.Builder().build(),
    networkCallback: NetworkCallback
) {
    // The cast throws if the service is not a ConnectivityManager; the Fragment variant checks the
    // type instead. ConnectivityManager rejects a callback object that is already registered.
    AppMethodBeat.i(17656);
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
        networkRequest,
        networkCallback
    )
    AppMethodBeat.o(17656);
}

fun Activity.unregisterNetworkCallback(networkCallback: NetworkCallback) {
    // Needs the exact instance given to registerNetworkCallback; ConnectivityManager throws
    // IllegalArgumentException for one it does not hold.
    AppMethodBeat.i(17659);
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(
        networkCallback
    )
    AppMethodBeat.o(17659);
}

/**
 * 本地广播监听
 */
fun Activity.registerLocalBroadcastReceiver(
    receiver: BroadcastReceiver,
    intentFilter: IntentFilter
) {
    AppMethodBeat.i(17660);
    // The process-wide LocalBroadcastManager delivers only intents sent through it in this
    // process, not system broadcasts, and keeps the receiver until unregistered.
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
    AppMethodBeat.o(17660);
}

fun Activity.unregisterLocalBroadcastReceiver(
    receiver: BroadcastReceiver
) {
    AppMethodBeat.i(17662);
    // Removes the receiver from every filter it was registered with.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    AppMethodBeat.o(17662);
}
