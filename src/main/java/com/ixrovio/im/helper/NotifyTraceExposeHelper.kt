/*
 * Reports exposure analytics for items of the system notification list. On construction it starts
 * an ExposeTracking over the RecyclerView, which passes back lists of adapter positions.
 * exposeItems looks up each position in the adapter, sends one tracking event per item with
 * parameters from buildTraceParams, and marks the item so it is not reported again. The three
 * public methods only forward to refresh, reset and release on the tracker.
 */
package com.ixrovio.im.helper

import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.im.data.bean.NoticeBaseInfo
import com.ixrovio.im.notification.SystemNotifyListAdapter
import com.velvatra.tracker.YppTracker
import io.reactivex.functions.Consumer

class NotifyTraceExposeHelper(recyclerView: RecyclerView, systemAdapter: SystemNotifyListAdapter?) {


    /**
     * Event id sent with every exposure; it is mutable so a caller can report under a different
     * id.
     */
    var elementId: String = "ElementId-AC242EF2"

    private var exposeTracking: ExposeTracking? = null

    private val adapter: SystemNotifyListAdapter? = systemAdapter

    init {
        // 初始化元素曝光跟踪
        initExposeTracking(recyclerView)
    }

    /**
     * 初始化曝光跟踪器
     */
    private fun initExposeTracking(recyclerView: RecyclerView) {
        exposeTracking = ExposeTracking(
            recyclerView,
            object : Consumer<List<Int>> {
                override fun accept(t: List<Int>) {
                    exposeItems(t)
                }
            }
        )
        exposeTracking?.start()
    }

    /**
     * 曝光元素
     */
    private fun exposeItems(positions: List<Int>) {
        for (pos in positions) {
            // Position -1 is skipped, and so is any position for which the adapter returns null.
            if (pos != -1) {
                val item: NoticeBaseInfo? = adapter?.getItem(pos)
                if (item != null) {
                    // The flag lives on the data item, so each item object is reported once even
                    // if it scrolls out of view and back.
                    if (item.isExpose) {
                        continue
                    }
                    val params: HashMap<String, String> = buildTraceParams(item)
                    YppTracker.trackEvent(elementId, params)
                    // 设置item为已曝光状态
                    item.isExpose = true
                }
            }
        }
    }

    fun buildTraceParams(item: NoticeBaseInfo?): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["template_id"] = item?.businessData?.templateId ?: ""
        params["message_id"] = item?.businessData?.messageId ?: ""
        // patternId 0 takes the item's own url, and any other value takes pattern.linkUrl; for
        // example, patternId 2 with a null pattern gives an empty scheme.
        params["scheme"] = when {
            item == null -> ""
            item.patternId == 0 -> item.url ?: ""
            else -> item.pattern?.linkUrl ?: ""
        }
        params["task_id"] = item?.businessData?.businessId ?: ""
        return params
    }

    /**
     * 开始曝光跟踪
     */
    fun startExpose() {
        exposeTracking?.refresh()
    }

    /**
     * 停止曝光跟踪
     */
    fun stopExpose() {
        exposeTracking?.reset()
    }

    fun refreshExpose() {
        exposeTracking?.release()
    }

}
