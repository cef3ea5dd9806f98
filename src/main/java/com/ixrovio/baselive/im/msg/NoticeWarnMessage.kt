/*
 * Turns a warning payload into a WarnNotification that can travel between Android components as a
 * Parcelable. parseData builds it after the parent parse; isSeriousWarn separates the two types,
 * and Creator rebuilds it by reading in the order writeToParcel wrote.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 执行警告
 */
class NoticeWarnMessage : AbsCRoomMessage(10201) {

    var warnNotification: WarnNotification? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(24966) //.method.in
        super.parseData(data)
        // A missing warnType falls back to NORMAL and a missing isSuperAdmin to false; duration is
        // always 5 whatever the payload says.
        warnNotification = WarnNotification(
            warnType = data.getString("warnType") ?: WarnNotification.TypeNormal, // safety
            warnContent = data.getString("content"),
            warnDuration = 5,
            operatorIsSuperAdmin = data.getBooleanValue("isSuperAdmin")
        )
        AppMethodBeat.o(24966) //.method.out
    }

    override fun needFilter() = true

    data class WarnNotification(
        var warnType: String,
        var warnContent: String?,
        var warnDuration: Int,
        var operatorIsSuperAdmin: Boolean,
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WarnNotification> = Creator()
            const val TypeNormal = "NORMAL"
            const val TypeSerious = "SERIOUS"
        }

        /**
         * Init blocks run in declaration order, so this entry trace and the exit trace in the last
         * init block bracket the whole constructor.
         */
        init {
            AppMethodBeat.i(24958) //.method.in
        }

        fun isSeriousWarn(): Boolean {
            AppMethodBeat.i(24956) //.method.in
            // Exact, case-sensitive match; NORMAL or any other value counts as not serious.
            return TextUtils.equals(TypeSerious, warnType).apply {
                AppMethodBeat.o(24956) //.method.out
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(24965) //.method.in
            // Order is string, string, int, int and must match the reads in createFromParcel; the
            // Boolean is stored as 1 or 0.
            parcel.writeString(warnType)
            parcel.writeString(warnContent)
            parcel.writeInt(warnDuration)
            parcel.writeInt(if (operatorIsSuperAdmin) 1 else 0)
            AppMethodBeat.o(24965) //.method.out
        }

        class Creator : Parcelable.Creator<WarnNotification> {
            override fun createFromParcel(parcel: Parcel): WarnNotification {
                AppMethodBeat.i(24955) //.method.in
                // warnType is non-null when written, so the !! holds for parcels produced by
                // writeToParcel.
                return WarnNotification(
                    warnType = parcel.readString()!!,
                    warnContent = parcel.readString(),
                    warnDuration = parcel.readInt(),
                    operatorIsSuperAdmin = parcel.readInt() != 0
                ).apply {
                    AppMethodBeat.o(24955) //.method.out
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<WarnNotification?>(size)
        }

        init {
            AppMethodBeat.o(24958) //.method.out
        }
    }
}
