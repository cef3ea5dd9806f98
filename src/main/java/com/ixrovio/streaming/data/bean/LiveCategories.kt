/*
 * Flattens a category tree into a Parcel and rebuilds it, so writeToParcel and
 * CREATOR.createFromParcel must keep the same field order, because the parcel stores no field
 * names. Children follow a flag and a count and are written recursively, so a whole subtree
 * travels in one parcel.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class LiveCategories(
        var firstCategoryId: Int? = 0,
        var categoryId: Int? = 0,
        var categoryLevel: Int? = 0,
        var categoryName: String? = "",
        var templateId: String? = "",
        var nodeCategoryList: List<LiveCategories>?
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    AppMethodBeat.i(33500);
    parcel.run {
      // A present value writes two ints, e.g. firstCategoryId = 5 gives 1 then 5, while null
      // writes only 0, so the reader knows whether a second int follows.
      firstCategoryId?.let {
        writeInt(1);writeInt(it)
      } ?: writeInt(0)
      categoryId?.let {
        writeInt(1);writeInt(it)
      } ?: writeInt(0)
      categoryLevel?.let {
        writeInt(1);writeInt(it)
      } ?: writeInt(0)
      writeString(categoryName)
      writeString(templateId)
      nodeCategoryList?.let {
        // The count goes before the children so the reader knows how many nested records to parse,
        // and each child writes its own flags and list in turn.
        writeInt(1);writeInt(it.count());it.forEach { it.writeToParcel(this, 0) }
      } ?: writeInt(0)
    }
    AppMethodBeat.o(33500);
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LiveCategories> = object : Parcelable.Creator<LiveCategories> {
      override fun createFromParcel(parcel: Parcel): LiveCategories {
        AppMethodBeat.i(33478);
        val entity = parcel.run {
          LiveCategories(
                  firstCategoryId = if (readInt() != 0) readInt() else null,
                  categoryId = if (readInt() != 0) readInt() else null,
                  categoryLevel = if (readInt() != 0) readInt() else null,
                  categoryName = readString(),
                  templateId = readString(),
                  nodeCategoryList = if (readInt() != 0) {
                    // the size is read once and used both as capacity and as item count
                    var count = readInt()
                    ArrayList<LiveCategories>(count).apply {
                      while (count != 0) {
                        add(createFromParcel(parcel))
                        count--
                      }
                    }
                  } else null
          )
        }
        AppMethodBeat.o(33478);
        return entity
      }

      override fun newArray(size: Int): Array<LiveCategories?> = arrayOfNulls(size)
    }
  }
}
