/*
 * Toolbar that, when built, applies the font family named by its styled attribute, or otherwise
 * passes itself to IconFontUtils. It also keeps a lazily created map from view id to the view
 * found for that id.
 */
package com.ixrovio.lux.widget.lux

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lux.R
import com.velvatra.lux.widget.toolbar.LuxToolbar

class XxqLuxToolbar : LuxToolbar {
    /**
     * Created on the first findCachedView call. Entries hold whatever findViewById returned, which
     * can be null.
     */
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(26262)
        val a = context.obtainStyledAttributes(attrs, R.styleable.XxqLuxToolbar)
        // -1 is the default when the attribute is absent, so only an explicit font resource
        // reaches setFontFamily.
        var typefaceResId = a.getResourceId(R.styleable.XxqLuxToolbar_llux_xxq_toolbar_font_family, -1)
        if (typefaceResId != -1) {
            setFontFamily(typefaceResId)
        } else {
            IconFontUtils.applyIconFontToToolbar(this)
        }
        // The resource id is already read, so the TypedArray can be released here.
        a.recycle()
        AppMethodBeat.o(26262)
    }

    /**
     * 优化findViewById，缓存命中就不用findView了
     */
    fun findCachedView(viewId: Int): View? {
        AppMethodBeat.i(26264)
        var res: View?
        val cache = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }
        res = cache[viewId]
        // A null entry triggers a fresh lookup, whether the id is missing or was cached as null.
        // So an id that is never found is searched on every call.
        if (res == null) {
            res = findViewById(viewId)
            cache[viewId] = res
        }
        AppMethodBeat.o(26264)
        return res
    }

    /**
     * 清理缓存
     */
    fun clearViewCache() {
        AppMethodBeat.i(26265)
        // Empties the map but keeps it allocated. Views removed from the hierarchy stay cached
        // until this runs.
        viewCache?.clear()
        AppMethodBeat.o(26265)
    }
}
