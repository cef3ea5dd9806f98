/*
 * Drives the data side of a delayed red packet dialog: it fetches packet details, claims the
 * packet through LiveApi, caches the latest details and reports each step to one
 * OnDelayRpCallback. Call setIds and setCallback before loadPacketInfo or receiveRedPacket,
 * because both read the stored ids and send every result to the callback. Whether a claim succeeds
 * or fails, a delayed re-fetch follows it. The callback therefore sees onReceiveStart, then
 * onError on failure, then onInfoReady and onInfoUpdated with isReceived true. All requests go
 * into one CompositeDisposable, which clearDisposables cancels. The companion opens the fans group
 * or help page without an instance.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket.helper

import com.alibaba.android.arouter.utils.TextUtils
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.ReceiveRedpacketResult
import com.ixrovio.live.liveroom.common.data.bean.RedPacketInfoBean
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.network.ApiConfig
import com.ixrovio.network.ApiSubscriber
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.widget.toast.LuxToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 延迟红包弹窗助手类，用于处理红包相关数据获取、领取等逻辑
 */
class DelayRpDialogHelper {
    private val disposables = CompositeDisposable()
    private var redPacketId: String? = null
    private var packetCode: String? = null
    /**
     * Holds the latest details from either fetch. The getters below return -1 or false while it is
     * still null.
     */
    private var packetInfo: RedPacketInfoBean? = null
    private var callback: OnDelayRpCallback? = null

    /**
     * 处理助手回调接口
     */
    interface OnDelayRpCallback {
        /** 开始领取 */
        fun onReceiveStart()
        /** 红包信息就绪 */
        fun onInfoReady(packetInfo: RedPacketInfoBean)
        /** 红包信息更新 */
        fun onInfoUpdated(packetInfo: RedPacketInfoBean, isReceived: Boolean)
        /** 发生错误 */
        fun onError()
    }

    /**
     * 设置红包ID和代码
     */
    fun setIds(redPacketId: String?, packetCode: String?) {
        this.redPacketId = redPacketId
        this.packetCode = packetCode
    }
    
    /**
     * 设置回调
     */
    fun setCallback(callback: OnDelayRpCallback) {
        this.callback = callback
    }

    /**
     * 加载红包信息
     */
    fun loadPacketInfo() {
        // A null id is sent as an empty string. This plain load reports onInfoUpdated with
        // isReceived false and overrides no failure handler.
        val disposable = LiveApi.getRedPacketInfo(redPacketId ?: "")
            .subscribeWith(object : ApiSubscriber<RedPacketInfoBean>() {
                override fun onData(t: RedPacketInfoBean?) {
                    t?.let {
                        packetInfo = it
                        callback?.onInfoUpdated(it, false)
                    }
                }
            })
        addDisposable(disposable)
    }

    /**
     * 领取红包
     */
    fun receiveRedPacket() {
        // The 500 ms delay holds back the claim result before it reaches the main thread. onStart
        // fires as soon as the subscription begins, so the UI can show a claiming state first.
        val disposable = LiveApi.receiveRedPacket(redPacketId ?: "", packetCode ?: "")
            .delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<ReceiveRedpacketResult?>() {
                override fun onData(result: ReceiveRedpacketResult?) {
                    // 领取成功，刷新数据
                    fetchPacketInfoDelayed()
                }

                override fun onStart() {
                    super.onStart()
                    callback?.onReceiveStart()
                }

                override fun onFailure(e: Throwable?) {
                    callback?.onError()
                    // The packet is re-fetched even after a failed claim, so the dialog still
                    // shows the server's current state.
                    fetchPacketInfoDelayed()
                }
            })
        addDisposable(disposable)
    }

    /**
     * 刷新红包状态
     */
    private fun fetchPacketInfoDelayed() {
        // Waits another 500 ms, then reports the fresh details twice, first through onInfoReady
        // and then through onInfoUpdated with isReceived true.
        val disposable = LiveApi.getRedPacketInfo(redPacketId.toString())
            .delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<RedPacketInfoBean>() {
                override fun onData(t: RedPacketInfoBean?) {
                    t?.let {
                        packetInfo = it
                        callback?.onInfoReady(it)
                        callback?.onInfoUpdated(it, true)
                    }
                }
                
                override fun onFailure(e: Throwable?) {
                    callback?.onError()
                }
            })
        addDisposable(disposable)
    }

    /**
     * 获取用户状态
     */
    fun getUserStatus(): Int {
        return packetInfo?.userStatus ?: -1
    }

    /**
     * 获取领取条件类型
     */
    fun getConditionType(): Int {
        // Gives -1 both when no details are cached and when baseInfo carries no condition type.
        return packetInfo?.let {
            it.baseInfo?.conditionType
        } ?: -1
    }

    /**
     * 检查是否满足粉丝条件
     */
    fun isFansConditionMet(): Boolean {
        // True only when fans member info exists and its level reaches the numeric condition
        // value. For example, level 5 with conditionValue "3" gives true, and an empty
        // conditionValue gives false.
        return packetInfo?.let {
            it.fansMemberInfo != null &&
            it.baseInfo.conditionValue.isNotEmpty() &&
            it.fansMemberInfo.level >= it.baseInfo.conditionValue.toInt()
        } ?: false
    }

    /**
     * 添加可释放对象
     */
    private fun addDisposable(disposable: Disposable): Disposable {
        disposables.add(disposable)
        return disposable
    }

    /**
     * 清除所有订阅
     */
    fun clearDisposables() {
        // clear disposes the running requests but keeps the container usable, so the helper can
        // load again afterwards.
        disposables.clear()
    }
    companion object {
        /** 打开粉丝团 */
        fun openFansGroup() {
            val url = ConfigService.getInstance().getString("liveFansGroupUrl", "")
            if (TextUtils.isEmpty(url)) {
                return
            }
            // In a round room whose repository is not yet initialized, the anchor uid comes from
            // the shared RoundMicInfo. Without one, a toast is shown and nothing opens, and the
            // URL built in this branch carries no fansSource parameter.
            if (LiveRepository.instance.roomType == RoomType.ROUND
                && !LiveRepository.instance.isInitialized()
            ) {
                val roundMicInfo = Provider.INSTANCE.acquire(RoundMicInfo::class.java)
                val anchorUid = roundMicInfo?.anchorUid
                if (TextUtils.isEmpty(anchorUid)) {
                    LuxToast.showIconToast("无主播直播，无法打开")
                    return
                }
                RouterUtils.navigate("$url?anchorUid=$anchorUid")
            } else {
                RouterUtils.navigate("$url?anchorUid=${LiveRepository.instance.anchorUid}&fansSource=red_packet")
            }
        }

        /** 打开帮助页面 */
        fun openHelpPage() {
            RouterUtils.navigateOrOpenWebPage(ApiConfig.getHelpPageUrl())
        }
    }
}
