/*
 * Exposes a wheel picker to Doric scripts under the plugin name XxqPicker. build inflates and
 * styles the wheel and registers a selection listener. blend applies the dataList, currentItem and
 * visibleCount props to that same wheel and hands any other prop to ViewNode. getCurrentIndex lets
 * the script read the selection. The listener and both index-changing props all write selectIndex,
 * so whichever runs last decides what the script gets back. blend finds the wheel through mView,
 * so it relies on build having created the view first.
 */
package com.ixrovio.doric.widget

import android.graphics.Color
import android.graphics.Typeface
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.pengfeizhou.jscore.JSValue
import com.ixrovio.doric.R
import com.velvatra.lux.component.picker.wheelview.view.LuxPickerWheelView
import com.velvatra.lux.component.picker.pickerview.adapter.LuxPickerArrayWheelAdapter
import com.velvatra.lux.component.picker.wheelview.listener.LuxPickerItemSelectedListener
import com.velvatra.lux.utils.getColor

import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.shader.ViewNode

@DoricPlugin(name = "XxqPicker")
class XxqPickerNode(doricContext: DoricContext) : ViewNode<ConstraintLayout>(doricContext) {

    /**
     * The wheel's selection listener and the currentItem and dataList props set this to the item
     * the wheel shows; it starts at 0.
     */
    private var selectIndex = 0

    override fun build(): ConstraintLayout {
        // Inflated without a parent, so the layout's root becomes the node's view and the wheel is
        // looked up inside it by id.
        val nativeView = View.inflate(doricContext.f(), R.layout.xxq_doric_picker, null) as ConstraintLayout
        val keyWheelView = nativeView.findViewById<LuxPickerWheelView>(R.id.xxqPicker)
        keyWheelView.setTextSize(16.0f)
        keyWheelView.setLineSpacingMultiplier(3.4f)
        keyWheelView.setTypefaceCenter(Typeface.defaultFromStyle(Typeface.BOLD))
        keyWheelView.setTextColorCenter(Color.parseColor("#262626"))

        keyWheelView.setTextColorOut(getColor(R.color.lux_c7))

        keyWheelView.setDividerWidth(0)
        keyWheelView.setCyclic(false)
        keyWheelView.setDividerType(3)
        keyWheelView.setItemsVisibleCount(0) // 设置可见条目数
        // Fires when the wheel lands on an item, so selectIndex follows what the user scrolls to.
        keyWheelView.setOnItemSelectedListener(object : LuxPickerItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectIndex = index
            }
        })
        return nativeView
    }

    override fun blend(view: ConstraintLayout?, name: String?, prop: JSValue?) {
        val nativeView = mView as ConstraintLayout
        val keyWheelView = nativeView.findViewById<LuxPickerWheelView>(R.id.xxqPicker)
        when (name) {
            "dataList" -> {
                // Only an array prop is applied: each element is wrapped in XxqPickerItem and the
                // wheel's adapter is replaced with a new one.
                if (prop != null && prop.b() == JSValue.JSType.Array) {
                    val data = prop.w().e().map { XxqPickerItem(it) }
                    keyWheelView?.setAdapter(LuxPickerArrayWheelAdapter(data))
                    // A new adapter puts the wheel back on its first item.
                    selectIndex = keyWheelView?.currentItem ?: selectIndex
                    // The number of items may have changed, so the host view is asked to measure
                    // and lay out again.
                    mView?.requestLayout()
                }
            }
            "currentItem" -> {
                if (prop != null && prop.b() == JSValue.JSType.Number) {
                    keyWheelView?.setCurrentItem(prop.s().a().toInt())
                    // Stores the index the wheel reports after the set, not the raw prop value.
                    selectIndex = keyWheelView?.currentItem ?: selectIndex
                }
            }
            "visibleCount" -> {
                if (prop != null && prop.b() == JSValue.JSType.Number) {
                    keyWheelView?.setItemsVisibleCount(prop.s().a().toInt())
                }
            }
            else -> super.blend(view, name, prop)
        }
    }

    /**
     * Callable from script. It returns 0 until the wheel or one of the props has recorded another
     * index.
     */
    @DoricMethod
    fun getCurrentIndex(): Int {
        return (selectIndex)
    }
}
