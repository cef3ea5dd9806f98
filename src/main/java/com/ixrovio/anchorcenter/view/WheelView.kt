package com.ixrovio.anchorcenter.view

import android.content.Context
import android.util.AttributeSet
import com.velvatra.lux.component.picker.pickerview.adapter.LuxPickerArrayWheelAdapter
import com.velvatra.lux.component.picker.wheelview.listener.LuxPickerItemSelectedListener
import com.velvatra.lux.component.picker.wheelview.view.LuxPickerWheelView

/**
 * A scroll wheel of typed items (the AM/PM, hour and minute wheels of TimeSelectPopupWindow).
 * The listener is told the item the wheel settles on after the user scrolls it.
 */
class WheelView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LuxPickerWheelView(context, attrs) {

    private var data: List<T> = emptyList()

    fun setData(data: List<T>) {
        this.data = data
        adapter = LuxPickerArrayWheelAdapter(data)
    }

    fun setSelectedItemPosition(position: Int) {
        currentItem = position
    }

    fun getSelectedItemData(): T = data[currentItem]

    fun setOnItemSelectedListener(listener: (wheelView: WheelView<T>, data: T, position: Int) -> Unit) {
        setOnItemSelectedListener(LuxPickerItemSelectedListener { index -> listener(this, data[index], index) })
    }
}
