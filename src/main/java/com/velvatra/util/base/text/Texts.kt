/*
 * Top-level helpers, exposed to Java as the Texts class, that route to ARouter paths, test char
 * sequences for emptiness and parse dates. Each wraps its body in AppMethodBeat.i/o calls with the
 * same number and closes them again on every early return.
 */
@file:JvmName("Texts")

package com.velvatra.util.base.text

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@JvmOverloads
fun navigate(path: String?, function: ((Boolean) -> Unit?)? = null) {
    AppMethodBeat.i(17512);
    // A null, empty or whitespace-only path skips routing and reports false to the callback.
    if (path.isNullOrBlank()) {
        function?.invoke(false)
        AppMethodBeat.o(17512);
        return
    }
    ARouter.getInstance().build(path).navigation()
    function?.invoke(true)
    AppMethodBeat.o(17512);
}


fun CharSequence?.isEmpty(): Boolean {
    AppMethodBeat.i(17518);

    val value = this == null || this.length == 0
    AppMethodBeat.o(17518);

    return value;
}

fun CharSequence?.isBlank(): Boolean {
    AppMethodBeat.i(17519);

    val value = this.isNullOrBlank()
    AppMethodBeat.o(17519);

    return value;
}

fun navigateForResult( path: String?): Any? {
    AppMethodBeat.i(17520);
    if (path.isNullOrBlank()) {
        AppMethodBeat.o(17520);
        return null;
    }
    // Returns whatever navigation() yields, and null for a blank path.
    val value = ARouter.getInstance().build(path).navigation()
    AppMethodBeat.o(17520);

    return value
}

fun parseDate(str: String?, format: String?): Date? {
    AppMethodBeat.i(17521);
    // A null or invalid pattern, null text or unparseable input throws inside the try and comes
    // back as null.
    val date = try {
        SimpleDateFormat(format, Locale.getDefault()).parse(str)
    } catch (e: Exception) {
        null
    }
    AppMethodBeat.o(17521);
    return date
}

@JvmOverloads
fun navigateWithPostcard(path: String?, function: (Postcard.() -> Unit?)? = null) {
    AppMethodBeat.i(17515);


    if (path.isNullOrBlank()) {
        AppMethodBeat.o(17515);
        return
    }
    val postcard = ARouter.getInstance().build(path)
    // The block configures the postcard before navigation() runs, so anything it sets travels with
    // the route.
    function?.invoke(postcard)
    postcard.navigation()
    AppMethodBeat.o(17515);

}
