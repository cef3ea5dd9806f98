/*
 * Shows an activity dialog described by a DialogInfo that newInstance stores in the fragment
 * arguments. initView reads it, fills the background, the first image and the text, and shows and
 * binds one or two buttons. A button click dismisses the dialog and then acts on the button's
 * schemeType: it either routes to the button's scheme through ARouter or sends
 * LiveApi.useActivityItem with flag 1 or 0. activityId is the state the two stages share, so it
 * holds a value only after initView has read non-null data.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.annual

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.DialogInfo
import com.ixrovio.baselive.im.msg.LiveButtonInfo
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.network.ApiSubscriber
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton

class ActiveNextDialog : ManagedDialogFragment() {

    /**
     * Set from DialogInfo in initView and read by handleButtonClick for useActivityItem; stays
     * null when the arguments carry no data.
     */
    private var activityId: String? = null

    override fun getLayoutId(): Int = R.layout.live_dialog_next_layout

    override fun initView() {
        AppMethodBeat.i(29843)
        // Null when the fragment was built without newInstance or with null data; nothing is then
        // filled and neither button is made visible here.
        val data = arguments?.getParcelable<DialogInfo>(ARG_DIALOG_INFO)
        if (data != null) {
            activityId = data.activityId
            requireView().findViewById<YppImageView>(R.id.ivNextDialogBg).loadUrl(data.bgPic)
            // Only element 0 of imageList is shown; a null or empty list leaves ivNextDialogImg
            // unloaded.
            if (data.imageList?.isNotEmpty() == true) {
                requireView().findViewById<YppImageView>(R.id.ivNextDialogImg).loadUrl(data.imageList?.get(0)?.url)
            }
            requireView().findViewById<TextView>(R.id.tvNextDialogContent).text = data.content
            // A size of 1 shows only the left button, and a size of 2 or more shows both. With 2
            // or more, elements 0 and 1 are bound and the rest are ignored; for example, size 3
            // leaves element 2 unused. A null or empty list shows no button.
            if (data.buttonList?.size == 1) {
                requireView().findViewById<LuxButton>(R.id.btnNextDialogLeft).visibility = View.VISIBLE
                bindLeftButton(data.buttonList!!)
            } else if ((data.buttonList?.size ?: 0) >= 2) {
                requireView().findViewById<LuxButton>(R.id.btnNextDialogLeft).visibility = View.VISIBLE
                requireView().findViewById<LuxButton>(R.id.btnNextDialogRight).visibility = View.VISIBLE
                bindLeftButton(data.buttonList!!)
                bindRightButton(data.buttonList!!)
            }
        }
        AppMethodBeat.o(29843)
    }


    /**
     * Binds element 0, so the caller must pass a list with at least one entry.
     */
    private fun bindLeftButton(btnList: ArrayList<LiveButtonInfo>) {
        AppMethodBeat.i(29844)
        val itemData = btnList.get(0)
        requireView().findViewById<LuxButton>(R.id.btnNextDialogLeft).text = itemData.text
        requireView().findViewById<LuxButton>(R.id.btnNextDialogLeft).setOnClickListener {
            handleButtonClick(itemData)
        }
        AppMethodBeat.o(29844)

    }

    /**
     * Reads index 1, so it is only called when the list holds two or more entries, as initView
     * checks.
     */
    private fun bindRightButton(btnList: ArrayList<LiveButtonInfo>) {
        AppMethodBeat.i(29845)
        val itemData = btnList.get(1)
        requireView().findViewById<LuxButton>(R.id.btnNextDialogRight).text = itemData.text
        requireView().findViewById<LuxButton>(R.id.btnNextDialogRight).setOnClickListener {
            handleButtonClick(itemData)
        }
        AppMethodBeat.o(29845)

    }

    /**
     * 处理按钮的点击事件
     */
    private fun handleButtonClick(itemData: LiveButtonInfo) {
        AppMethodBeat.i(29846)
        // Dismisses before acting, for every schemeType, including values that match no branch.
        dismiss()
        // A null or unknown schemeType only dismisses.
        when (itemData.schemeType) {
            TYPE_SCHEME -> {
                // A null scheme leads to no navigation.
                itemData.scheme?.let { schemeUrl ->
                    ARouter.getInstance().build(schemeUrl).navigation()
                }
            }
            TYPE_REQUEST_ONE -> {
                // Type "2" sends flag 1; the empty ApiSubscriber does nothing with the result, and
                // the subscription is registered through addDisposable.
                addDisposable(LiveApi.useActivityItem(activityId, 1).subscribeWith(object : ApiSubscriber<Any>() {}))
            }

            // Type "3" sends flag 0, with the same handling as type "2".
            TYPE_REQUEST_ZERO -> {
                addDisposable(LiveApi.useActivityItem(activityId, 0).subscribeWith(object : ApiSubscriber<Any>() {}))
            }
        }
        AppMethodBeat.o(29846)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(29851)
        super.onDestroyView()

        AppMethodBeat.o(29851)
    }

    /**
     * Touching outside the dialog does not cancel it.
     */
    override fun cancelOnTouchOutside(): Boolean = false

    companion object {
        /**
         * Key shared by newInstance and initView; both must use the same value.
         */
        private const val ARG_DIALOG_INFO = "dialogInfo"
        private const val TYPE_SCHEME = "1" //跳协议
        private const val TYPE_REQUEST_ONE = "2"
        private const val TYPE_REQUEST_ZERO = "3"

        /**
         * A null data is stored as is, and initView then skips all view setup.
         */
        fun newInstance(data: DialogInfo?): ActiveNextDialog {
            AppMethodBeat.i(29840)
            val args = Bundle().apply {
                putParcelable(ARG_DIALOG_INFO, data)
            }
            val fragment = ActiveNextDialog()
            fragment.arguments = args
            AppMethodBeat.o(29840)
            return fragment
        }
    }

}
