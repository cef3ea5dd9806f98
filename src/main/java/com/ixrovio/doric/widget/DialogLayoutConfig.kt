/*
 * Holds a dialog's content size, background alpha, modal flag and enter/exit animation codes, and
 * implements Parcelable by hand. writeToParcel and createFromParcel must keep the same order:
 * three floats, the modal flag as an int, then the enter and exit ints. Any added field has to go
 * into both at the same position.
 */
package com.ixrovio.doric.widget

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * <p>
 * doric  动态偏移布局配置
 *
 */
data class DialogLayoutConfig(
        /**
         * 内容宽度
         */
        var contentWidth: Float = 0F,
        /**
         * 内容高度
         */
        var contentHeight: Float = 0F,

        /**
         * 背景透明度(0~1.0)
         */
        var bgAlpha: Float = 0F,

        var isModals:Boolean=false,
        /**
         * 进入动画
         */
        var animEnterType: Int = ANIM_TYPE_BOTTOM_ENTER,
        /**
         * 退出动画
         */
        var animOutType: Int = ANIM_TYPE_BOTTOM_OUT
) : Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(17839);
        parcel.writeFloat(contentWidth)
        parcel.writeFloat(contentHeight)
        parcel.writeFloat(bgAlpha)
        // The flag is stored as 1 or 0, and any non-zero value is read back as true.
        parcel.writeInt(if (isModals) 1 else 0)
        parcel.writeInt(animEnterType)
        parcel.writeInt(animOutType)
        AppMethodBeat.o(17839);
    }

    /**
     * Animation codes are plain ints, and parceling does not check that they fall within 0..7.
     */
    companion object {

        /**
         * 从上往下进入
         */
        const val ANIM_TYPE_TOP_ENTER = 0

        /**
         * 从上往下退出
         */
        const val ANIM_TYPE_TOP_OUT = 1

        /**
         * 从下往上进入
         */
        const val ANIM_TYPE_BOTTOM_ENTER = 2

        /**
         * 从下往上退出
         */
        const val ANIM_TYPE_BOTTOM_OUT = 3

        /**
         * 从里面进入
         */
        const val ANIM_TYPE_CENTER_ENTER = 4
        /**
         * 从里面退出
         */
        const val ANIM_TYPE_CENTER_OUT = 5


        /**
         * 从右往左进入
         */
        const val ANIM_TYPE_RIGHT_ENTER = 6

        /**
         * 从左往右退出
         */
        const val ANIM_TYPE_RIGHT_OUT = 7

        @JvmField
        val CREATOR: Parcelable.Creator<DialogLayoutConfig> = object : Parcelable.Creator<DialogLayoutConfig> {
            override fun createFromParcel(parcel: Parcel): DialogLayoutConfig {
                AppMethodBeat.i(17831);
                // Arguments are evaluated left to right, so the reads follow writeToParcel's
                // order: width, height, alpha, modal flag, enter type, exit type.
                val config = DialogLayoutConfig(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(),parcel.readInt()!=0, parcel.readInt(), parcel.readInt())
                AppMethodBeat.o(17831);
                return config
            }

            override fun newArray(size: Int): Array<DialogLayoutConfig?> {
                return arrayOfNulls(size)
            }
        }
    }


}
