package com.ixrovio.streaming.room.previewcontainer.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.DialogData
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import java.util.HashMap

class PreStmHostDialog : BaseDialogFragment() {

    companion object {
        /**
         * Key under which newInstance stores the DialogData and initView reads it back.
         */
        private const val dataKey = "data"

        fun newInstance(dialogData : DialogData) : PreStmHostDialog{
            AppMethodBeat.i(42471)
            val bundle = Bundle()
            // Passing data through arguments rather than a field lets the fragment framework
            // restore it when the dialog is recreated.
            bundle.putParcelable(dataKey, dialogData)
            val dialog = PreStmHostDialog()
            dialog.arguments = bundle
            AppMethodBeat.o(42471)
            return dialog
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.stm_dialog_stm_pre_host
    }
    override fun getThemeResId() = R.style.MenuCenterDialogAnimation
    override fun isFullscreen() = false

    override fun initView() {
        AppMethodBeat.i(42481)
        // Without arguments or data the layout stays as inflated. Each early return still closes
        // the AppMethodBeat.i(42481) call.
        val bundle = arguments ?: run { AppMethodBeat.o(42481); return }
        val data: DialogData = bundle.getParcelable(dataKey) ?: run { AppMethodBeat.o(42481); return }

        val ivWareImg: ImageView = getViewById(R.id.ivWareImg) as ImageView
        // Type 4 shows the crying image. Type 3 and every other value, including unknown ones,
        // show the normal image.
        when(data.popupType){
            3->{
                ivWareImg.setImageResource(R.drawable.stm_img_boke_normal)
            }
            4->{
                ivWareImg.setImageResource(R.drawable.stm_img_boke_cry)
            }
            else -> {
                ivWareImg.setImageResource(R.drawable.stm_img_boke_normal)
            }
        }
        (getViewById(R.id.txv_title) as TextView?)?.text = data.popupTitle
        (getViewById(R.id.txv_content) as TextView?)?.text = data.popupMsg
        // A null or empty right label selects the single-button layout, which uses the left label
        // and the left URL.
        if (TextUtils.isEmpty(data.popupRightBtn)){
            (getViewById(R.id.btnOtherStmSure) as TextView?)?.visibility = View.VISIBLE
            (getViewById(R.id.btnOtherStmSure) as TextView?)?.text = data.popupLeftBtn
            (getViewById(R.id.btnOtherStmSure) as TextView?)?.setOnClickListener {
                AppMethodBeat.i(42474)
                val url = data.popupLeftBtnUrl
                // With no URL the click only dismisses.
                if (!TextUtils.isEmpty(url)) {
                    ARouter.getInstance().build(url).navigation()
                }
                dismiss()
                AutoTrackerHelper.trackViewOnClick(it)
                AppMethodBeat.o(42474)
            }
        }else{
            (getViewById(R.id.btnLeft) as TextView?)?.visibility = View.VISIBLE
            (getViewById(R.id.btnRight) as TextView?)?.visibility = View.VISIBLE
            (getViewById(R.id.btnLeft) as TextView?)?.text = data.popupLeftBtn
            (getViewById(R.id.btnRight) as TextView?)?.text = data.popupRightBtn
            (getViewById(R.id.btnLeft) as TextView?)?.setOnClickListener {
                AppMethodBeat.i(42477)
                val url = data.popupLeftBtnUrl
                if (!TextUtils.isEmpty(url)) {
                    ARouter.getInstance().build(url).navigation()
                }
                dismiss()
                AutoTrackerHelper.trackViewOnClick(it)
                AppMethodBeat.o(42477)
            }
            (getViewById(R.id.btnRight) as TextView?)?.setOnClickListener {
                AppMethodBeat.i(42478)
                val url = data.popupRightBtnUrl
                if (!TextUtils.isEmpty(url)) {
                    ARouter.getInstance().build(url).navigation()
                }
                dismiss()
                AutoTrackerHelper.trackViewOnClick(it)
                AppMethodBeat.o(42478)
            }
        }
        AppMethodBeat.o(42481)
    }


    override fun onDestroyView() {
        AppMethodBeat.i(42488)
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy. Clearing them stops a recreated view
        // from getting stale references.
        clearViewCache()
        AppMethodBeat.o(42488)
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 清理缓存
     */
    override fun clearViewCache() {
        AppMethodBeat.i(42486)
        viewCache?.clear()
        AppMethodBeat.o(42486)
    }

    /**
     * 获取对应的View
     *
     * @param id id
     * @return view
     */
    fun getViewById(id: Int): View? {
        AppMethodBeat.i(42484)
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            viewCache = cache
        }
        // Only non-null lookups are cached, so an id not found yet is searched again on the next
        // call.
        var view = cache[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view == null) {
                AppMethodBeat.o(42484)
                return null
            } else {
                cache[id] = view
            }
        }
        AppMethodBeat.o(42484)
        return view
    }


}
