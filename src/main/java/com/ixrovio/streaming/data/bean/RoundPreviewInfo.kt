/*
 * Bundles a category list, a pull URL and a background choice into one Parcelable. The list is
 * written as a count followed by each entry's fields. createFromParcel reads the count and
 * rebuilds that many entries before it reads the URL and the background, so both sides must keep
 * this order.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.ixrovio.live.liveroom.common.data.bean.BackChoice

data class RoundPreviewInfo(
    var thirdCategoryList: List<ThirdCategoryListData>,
    var pullUrl: String?,
    var background: BackChoice?
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count tells the reader how many entries follow. An empty list writes only 0.
        parcel.writeInt(thirdCategoryList.size)
        for (data in thirdCategoryList) {
            data.writeToParcel(parcel, 0)
        }
        parcel.writeString(pullUrl)
        // background may be null; writeParcelable records a null marker and readParcelable returns
        // null for it.
        parcel.writeParcelable(background, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Holds one category entry. name is non-null, so createFromParcel asserts that the string it
     * reads back is not null.
     */
    data class ThirdCategoryListData(
        var name: String,  // 分类名称
        var categoryId: Int  // 分类Id
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeInt(categoryId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ThirdCategoryListData> {

                override fun createFromParcel(parcel: Parcel): ThirdCategoryListData {
                    return ThirdCategoryListData(
                        parcel.readString()!!,
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<ThirdCategoryListData?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoundPreviewInfo> {

            override fun createFromParcel(parcel: Parcel): RoundPreviewInfo {
                return RoundPreviewInfo(
                    ArrayList<ThirdCategoryListData>().apply {
                        // The block runs as many times as the written size, so a size of 3 reads
                        // three entries one after another.
                        repeat(parcel.readInt()) {
                            add(ThirdCategoryListData.CREATOR.createFromParcel(parcel))
                        }
                    },
                    parcel.readString(),
                    parcel.readParcelable(RoundPreviewInfo::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<RoundPreviewInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
