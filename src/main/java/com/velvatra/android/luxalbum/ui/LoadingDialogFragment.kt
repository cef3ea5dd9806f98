/*
 * Shows a loading dialog with no dim behind it that a touch outside cannot cancel, and plays an
 * APNG animation from a raw resource in its ImageView. initViews decodes the drawable and assigns
 * it, and newInstance adds no arguments.
 */
package com.velvatra.android.luxalbum.ui

import android.widget.ImageView
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.widget.dialog.BaseDialogFragment
import com.velvatra.android.luxalbum.R
import com.velvatra.animation.apng.APNGDrawable

class LoadingDialogFragment : BaseDialogFragment() {

    override fun getLayoutResId(): Int = R.layout.luxalbum_fragment_loading_dialog_layout

    override fun getDimAmount(): Float = 0.0f

    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    companion object {
        fun newInstance(): LoadingDialogFragment {
            AppMethodBeat.i(8489);
            val dialogFragment = LoadingDialogFragment();
            AppMethodBeat.o(8489);
            return dialogFragment;
        }
    }


    override fun initViews() {
        AppMethodBeat.i(8497);
        val drawable = APNGDrawable.fromResource(context, R.raw.luxalbum_apng_loading)!!;
        // A loop limit of zero is passed to the APNG drawable; the non-null assertion above throws
        // if fromResource returns null.
        drawable.setLoopLimit(0);
        view.findViewById<ImageView>(R.id.iv_loading).setImageDrawable(drawable);
        AppMethodBeat.o(8497);
    }


    override fun onDestroyView() {
        AppMethodBeat.i(8504);
        super.onDestroyView();

        AppMethodBeat.o(8504);
    }
}
