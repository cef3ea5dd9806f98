/*
 * A bottom-anchored dialog with no dim. Its window is 264dp tall, and it hosts a Doric panel that
 * runs a JS bundle. newInstance stores a data string in the arguments. initView loads the bundle
 * asynchronously, then hands the script, the bundle name and that data to the panel. The fragment
 * forwards resume, pause and dismiss to the panel as activity lifecycle calls. findChildView looks
 * up views through a per-id cache, which onDestroyView clears so that views from a destroyed
 * hierarchy are not returned.
 */
package com.ixrovio.live.liveroom.gamecontainer.flappyboke

import android.os.Bundle
import android.content.DialogInterface
import android.view.Gravity
import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.util.base.ScreenUtil

import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

@PageId(name = "PageId-D23689B3")
class FlappyBokeApplyDialog : ManagedDialogFragment() {

    override fun getLayoutId(): Int {
        return com.ixrovio.live.R.layout.live_dialog_game_apply
    }

    override fun initView() {
        AppMethodBeat.i(45538)
        YppTracker.setFragmentParams(this, "anchor_id", LiveRepository.getInstance().anchorUid)
        /**设置弹窗高度*/
        val window = dialog?.window
        // If the dialog or its window does not exist yet, the safe calls skip this and the default
        // height stays.
        window?.attributes?.height = ScreenUtil.dp2px(264f)
        // This is an empty string when the key is missing, and null when no arguments were set.
        val data = arguments?.getString(DORIC_DATA_KEY, "")
        val bundleName = "AudienceFlappybokePanel"
        DoricJSLoaderManager.a().a("bundle://Live_" + bundleName).a(object : AsyncResult.Callback<String> {

            // This may run after the fragment's own onResume has already happened, so the panel is
            // resumed here, directly after its script is installed.
            override fun a(result: String) {
                AppMethodBeat.i(45530)
                (findChildView(R.id.doricPanel) as DoricPanel?)?.b(
                    result, bundleName, data
                )
                (findChildView(R.id.doricPanel) as DoricPanel?)?.onActivityResume()
                AppMethodBeat.o(45530)
            }

            override fun a(e: Throwable?) {
            }

            override fun a() {}

        })
        AppMethodBeat.o(45538)
    }

    override fun onResume() {
        AppMethodBeat.i(45539)
        super.onResume()
        (findChildView(R.id.doricPanel) as DoricPanel?)?.onActivityResume()
        AppMethodBeat.o(45539)
    }

    override fun onPause() {
        AppMethodBeat.i(45540)
        super.onPause()
        (findChildView(R.id.doricPanel) as DoricPanel?)?.onActivityPause()
        AppMethodBeat.o(45540)
    }

    /**
     * 弹窗消失时，销毁Doric
     */
    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(45541)
        super.onDismiss(dialog)
        (findChildView(R.id.doricPanel) as DoricPanel?)?.onActivityDestroy()
        AppMethodBeat.o(45541)
    }

    companion object {

        init {
            AppMethodBeat.i(45544)
            AppMethodBeat.o(45544)
        }

        /**
         * newInstance writes this arguments key and initView reads it.
         */
        private const val DORIC_DATA_KEY = "doric_data"

        fun newInstance(data: String): FlappyBokeApplyDialog {
            AppMethodBeat.i(45529)
            val args = Bundle()
            args.putString(DORIC_DATA_KEY, data)
            val fragment = FlappyBokeApplyDialog()
            fragment.arguments = args
            AppMethodBeat.o(45529)
            return fragment
        }
    }

    /**
     * A dim amount of zero leaves the content behind the dialog undarkened.
     */
    override fun getDimAmount(): Float {
        return 0.0f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }


    override fun onDestroyView() {
        AppMethodBeat.i(45548)
        super.onDestroyView()
        // Cleared views would belong to the destroyed hierarchy. Keeping them would return stale
        // views if the view is recreated.
        clearViewCache()
        AppMethodBeat.o(45548)
    }

    private var viewCache: HashMap<Int, View?>? = null
    override fun clearViewCache() {
        AppMethodBeat.i(45546)
        viewCache?.clear()
        AppMethodBeat.o(45546)
    }

    /**
     * Before the fragment view exists, this returns null and stores nothing. A later call after
     * creation does the real lookup.
     */
    override fun findChildView(id: Int): View? {
        AppMethodBeat.i(45545)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = getView()
            if (view == null) {
                AppMethodBeat.o(45545)
                return null
            } else {
                view = view.findViewById(id)
                // A null result is stored too, but the null check above means it is looked up
                // again next time.
                viewCache!![id] = view
            }
        }

        AppMethodBeat.o(45545)
        return view
    }
}
