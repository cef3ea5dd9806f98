/*
 * Renders each banner page as an empty frame that, when the page's data is a RecordLatelyData,
 * gets an image view loading that record's picture URL.
 */
package com.ixrovio.streaming.dialog.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.data.bean.RecordLatelyData
import com.elralix.ui.widget.banner.loader.ImageLoaderInterface
import com.elralix.ui.widget.yppmageview.YppImageView

class UploadImageBannerParts : ImageLoaderInterface<FrameLayout> {

    override fun createImageView(context: Context): FrameLayout {
        AppMethodBeat.i(34695)
        val root = FrameLayout(context)
        AppMethodBeat.o(34695)
        return root
    }


    override fun displayImage(context: Context, data: Any?, root: FrameLayout) {
        AppMethodBeat.i(34698)
        // Data of any other type, or null, leaves the frame empty.
        val record = data as? RecordLatelyData
        if (record != null) {
            val image = YppImageView(context)
            root.addView(image)
            // CENTER_INSIDE fits the whole picture inside the frame without cropping it and
            // without enlarging it.
            image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            image.loadUrl(record.picUrl)
        }
        AppMethodBeat.o(34698)
    }

}
