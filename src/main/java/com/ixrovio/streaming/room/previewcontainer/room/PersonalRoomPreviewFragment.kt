/*
 * Hosts the anchor's pre-live configuration screen and ties the shared StmRoomDriver to this
 * fragment's view lifecycle. newInstance stores liveType in the arguments. initData passes that
 * value, together with the normal room type, to onPreviewCreate. onDestroyView calls
 * onPreviewDestroy, so the two calls pair with each view creation. onActivityResult takes cover
 * image results for REQUEST_CODE_PREVIEW and forwards them to the PreviewTopView inside
 * previewContent. That is the same frame PCPreviewComponent fills with its own layout.
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.StmRoomDriver
import com.elralix.ui.base.BaseFragment
import com.velvatra.tracker.annotation.PageId

/**
 * 主播直播间直播前情况配置Fragment
 */
@PageId(name = "PageId-G8BC4E34")
class PersonalRoomPreviewFragment : BaseFragment() {

	/**
	 * Resolved on first use, so StmRoomDriver.instance is read when initData runs, not when the
	 * fragment is constructed.
	 */
	private val driver: StmRoomDriver by lazy { AppMethodBeat.i(42611); StmRoomDriver.instance.also { AppMethodBeat.o(42611) }}


	override fun getLayoutId(): Int {
		return R.layout.stm_fragment_preview
	}

	override fun initData() {
		AppMethodBeat.i(42614)
		super.initData()
		// arguments!! throws if the fragment was built without arguments. getInt returns 0 when
		// the liveType key is absent.
		driver.onPreviewCreate(RoomType.NORMAL.type, arguments!!.getInt("liveType"))
		AppMethodBeat.o(42614)
	}

	override fun onDestroyView() {
		AppMethodBeat.i(42615)
		super.onDestroyView()
		// Runs after super.onDestroyView, ending what onPreviewCreate began.
		driver.onPreviewDestroy()
		AppMethodBeat.o(42615)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		AppMethodBeat.i(42616)
		// Both conditions must hold. Any other result is not read here and only goes to super.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PREVIEW) {
			// Each of the four extras may be null and is passed on unchanged.
			val squarePath = data?.getStringExtra("square_path")
			val squareUrl = data?.getStringExtra("square_url")
			val rectanglePath = data?.getStringExtra("rectangle_path")
			val rectangleUrl = data?.getStringExtra("rectangle_url")


			// Nothing is updated if the view is gone or previewContent holds no previewTopView.
			view?.findViewById<FrameLayout>(R.id.previewContent)
					?.findViewById<PreviewTopView>(R.id.previewTopView)
					?.setCoverSources(squarePath, squareUrl, rectanglePath, rectangleUrl)
		}
		super.onActivityResult(requestCode, resultCode, data)
		AppMethodBeat.o(42616)
	}


	companion object {

		/** 默认的开播口令值  */
		const val DEFAULT_TOKEN: Long = 1
		/**
		 * Only results carrying this code are read in onActivityResult.
		 */
		const val REQUEST_CODE_PREVIEW = 1101


		fun newInstance(liveType: Int): PersonalRoomPreviewFragment {
			AppMethodBeat.i(42609)
			return PersonalRoomPreviewFragment().apply {
				// let returns the filled Bundle itself, so it becomes the fragment's arguments.
				arguments = Bundle().let {
					it.putInt("liveType", liveType)
					it
				}
			}.also { AppMethodBeat.o(42609) }
		}
	}


}
