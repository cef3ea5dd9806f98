package com.ixrovio.streaming.room.previewcontainer.room

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.elralix.net.exception.ApiException
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.localangle.LocalRoomUserInfoManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.StreamRoomInfo
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.data.bean.CategoryInfo
import com.ixrovio.streaming.data.bean.NetErrorExt
import com.ixrovio.streaming.data.bean.PrePermission
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.previewcontainer.dialog.PreStmHostDialog
import com.ixrovio.userinfo.bean.UserInfo
import com.elralix.net.bean.ResponseResult
import com.velvatra.lux.utils.toJsonString
import com.velvatra.lux.widget.button.LuxButton
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * One tab of the start-stream page: the form (title, cover, channel) inside the tab's
 * PersonalRoomPreviewFragment, and opening the room when the host starts the live.
 */
abstract class PreviewComponent : StmComponent() {

    var currentView: View? = null
    var personalRoomPreviewFragment: PersonalRoomPreviewFragment? = null
    protected var moreBtn: RelativeLayout? = null
    protected var startLiveBtn: LuxButton? = null
    protected var previewTopView: PreviewTopView? = null

    /**
     * Whether the chosen category lets the host stream together with a companion.
     */
    protected val accompany: Boolean
        get() = previewTopView?.getCategoryInfo()?.anchorAccompanyVO?.accompany == true

    /** The PushStmType id this tab pushes. */
    abstract fun getPushType(): Int

    /** The PushStmLiveType id sent as the room's live type. */
    abstract fun getPushStmType(): Int

    /** The channel tab (1 PC, 2 mobile game, 3 video, 4 voice). */
    abstract fun getPushCate(): Int

    /** The page of this tab in the broadcast home. */
    abstract fun getTabIndex(): Int

    /** Runs once the host's devices are ready for the preview. */
    abstract fun perReqIsReady()

    abstract fun startLive()

    open fun initClick() {
        startLiveBtn?.setOnClickListener { startLive() }
    }

    /**
     * Loads the host's last title, cover and channel for this tab, then the chosen category.
     * The PC tab (negative channel type) has no form.
     */
    protected fun loadData(channelType: Int, pushCate: Int) {
        if (channelType < 0) return
        previewTopView?.setChannelType(channelType) { categoryId -> preCategory(pushCate, categoryId) }
    }

    protected fun preCategory(tab: Int, categoryId: Int) {
        (StreamApi.getCategoryInfo(tab, categoryId).subscribeWith(object : ApiSubscriber<CategoryInfo>() {
            override fun onData(info: CategoryInfo) {
                previewTopView?.updateCategory(tab, categoryId, info)
            }
        })).addToComposite()
    }

    protected fun getCategoryInfo(): CategoryInfo? = previewTopView?.getCategoryInfo()

    /**
     * The anchor-centre dot shows until the host opens the anchor centre once.
     */
    protected fun checkAnchorCenterRed() {
        val preference = StreamPreference.getInstance() ?: return
        preference.setDotHidden(ANCHOR_CENTER_DOT)
        currentView?.findViewById<View>(R.id.anchorCenterRed)?.visibility = View.GONE
    }

    protected fun updateAnchorInfo(info: UserInfo?) {
        info ?: return
        currentView?.findViewById<TextView>(R.id.tvAnchorName)?.text = info.username
        val dotShow = StreamPreference.getInstance()?.isDotShow(ANCHOR_CENTER_DOT) ?: false
        currentView?.findViewById<View>(R.id.anchorCenterRed)?.visibility = if (dotShow) View.VISIBLE else View.GONE
    }

    /**
     * While the room opens, the tabs and the PC entry of the broadcast home are hidden and the
     * pages can't be swiped.
     */
    protected fun hideStreamMainLayout() = setStreamMainLayoutShown(false)

    protected fun showStreamMainLayout() = setStreamMainLayoutShown(true)

    private fun setStreamMainLayoutShown(shown: Boolean) {
        val visibility = if (shown) View.VISIBLE else View.GONE
        getView<View>(R.id.bntPanel)?.visibility = visibility
        getView<View>(R.id.toComputer)?.visibility = visibility
        getView<ViewPager2>(R.id.viewPager)?.isUserInputEnabled = shown
    }

    /**
     * Checks the host may stream with this form, then opens the room. The callback gets the room,
     * or null and, when the server asks for it, the prompt to show. Once the room is open the push
     * of this tab is requested after the countdown.
     */
    protected fun requestRoomData(
        title: String, coverImg: String, coverImgSquare: String, liveType: Int,
        coverRiskId: Long, titleRiskId: Long, categoryId: Int, backgroundId: Long,
        encoderRate: Int, pushType: Int, accompany: Boolean, tab: Int,
        callback: (StreamRoomInfo?, NetErrorExt?) -> Unit
    ) {
        (StreamApi.applyStreamPermission(title, coverImg, coverImgSquare, liveType, coverRiskId, titleRiskId, categoryId, backgroundId, accompany, tab)
            .flatMap { result: ResponseResult<PrePermission> ->
                val permission = if (result.isSuccess) result.data else null
                if (permission?.permit == true) {
                    StreamApi.createLiveRoom(title, coverImg, coverImgSquare, liveType, coverRiskId, titleRiskId, categoryId, backgroundId, encoderRate, accompany, tab, null)
                } else {
                    permission?.popupVOList?.firstOrNull()?.let { (PreStmHostDialog.newInstance(it)).showOnStmActivity() }
                    Flowable.error(ApiException(result.code, result.msg, result.ext, null))
                }
            }
            .subscribeWith(object : ApiSubscriber<StreamRoomInfo>() {
                override fun onData(info: StreamRoomInfo) {
                    LiveRepository.instance.setStreamRoomInfo(info)
                    LocalRoomUserInfoManager.parseUserInfoJson(JSONObject(info.toJsonString()))
                    LiveRepository.instance.setTitleAndCover(title, coverImg)
                    StreamingModule.stabilizeConfigs = info.stabilizeConfigList
                    callback(info, null)
                    (Flowable.timer(COUNT_DOWN_SECONDS, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { postEvent(LiveEvent.PushStreamEvent(pushType, tab)) }).addToComposite()
                }

                override fun onFailure(e: Throwable) {
                    callback(null, (e as? ApiException)?.ext?.toNetErrorExt())
                }
            })).addToComposite()
    }

    /**
     * Takes up the room the host was streaming before the page was rebuilt; onReady runs once the
     * room is known again.
     */
    protected fun reCreate(liveRoomId: String, onReady: () -> Unit) {
        (StreamApi.getStreamRoomDetail(liveRoomId).subscribeWith(object : ApiSubscriber<StreamRoomInfo>() {
            override fun onData(info: StreamRoomInfo) {
                LiveRepository.instance.setStreamRoomInfo(info)
                LocalRoomUserInfoManager.parseUserInfoJson(JSONObject(info.toJsonString()))
                LiveRepository.instance.setTitleAndCover(info.title.orEmpty(), info.coverImg.orEmpty())
                StreamingModule.stabilizeConfigs = info.stabilizeConfigList
                onReady()
            }
        })).addToComposite()
    }

    private fun Map<String, String>.toNetErrorExt(): NetErrorExt? {
        if (this["popupTip"] != "true") return null
        return NetErrorExt(
            true, this["popupType"]?.toIntOrNull(), this["hasUnion"] == "true",
            this["popupTitle"], this["popupMsg"], this["popupLeftBtnMsg"], this["popupRightBtnMsg"],
            this["popupLeftBtnUrl"], this["popupRightBtnUrl"], this["exit"] == "true"
        )
    }

    companion object {
        private const val ANCHOR_CENTER_DOT = "anchorCenter"
        /** The countdown shown between opening the room and pushing. */
        const val COUNT_DOWN_SECONDS = 3L
    }
}
