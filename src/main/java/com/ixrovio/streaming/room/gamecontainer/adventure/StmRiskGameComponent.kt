/*
 * Runs the streaming-side adventure game in a live room. LiveEvent actions open and close the
 * play, edit and list screens, and game messages arrive through the RiskGameObserver that onCreate
 * registers and onDestroy clears. A start message shows a countdown dialog. Five seconds later, on
 * the main thread, it shrinks the video panel, lays out and loads the map, and sets the GameStatus
 * flag. The restore event does the same without the countdown. Dice messages move the map and go
 * to SEIPushManager, and an end message undoes the layout, releases the map and clears the stored
 * adventure id.
 */
package com.ixrovio.streaming.room.gamecontainer.adventure

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.RiskGameApplyCancelMessage
import com.ixrovio.baselive.im.msg.RiskGameApplyMessage
import com.ixrovio.baselive.im.msg.RiskGameDiceMessage
import com.ixrovio.baselive.im.msg.RiskGameEndMessage
import com.ixrovio.baselive.im.msg.RiskGameStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.RiskGameObserver
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.sei.SEIPushManager
import com.mivomex.common.SimpleSubscriber
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.log.LogUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONException
import java.util.concurrent.TimeUnit

/**
 * @desc 指尖冒险组件
 */
class StmRiskGameComponent: StmComponent(), RiskGameObserver {
  /** 指尖冒险游戏面板 */
  private var riskPanel : RiskMapView? = null
  /** 指尖冒险列表Dialog */
  private var riskPlayDialog : RiskPlayDoricPanelDialog? = null
  /** 指尖冒险编辑Dialog */
  private var riskEditDoricPanelDialog : RiskEditDoricPanelDialog? = null
  /**  记录当前冒险的id */
  private var riskGamingAdventureId: String? = null
  /** 游戏倒计时 */
  private var subGameStart: SimpleSubscriber<Long>? = null

  /**
   * 显示指尖冒险面板
   */
  private fun showRiskPlayDialog() {
    // Each method wraps its body in AppMethodBeat.i and AppMethodBeat.o with the same number. The
    // observer callbacks return on null before the i call, so the pair stays balanced.
    AppMethodBeat.i(39613)
    // The field keeps only the newest instance, so later dismiss, updateAdventure and updateFee
    // calls reach only that one.
    riskPlayDialog = RiskPlayDoricPanelDialog.newInstance(LiveRepository.getInstance().liveRoomId, LiveRepository.getInstance().anchorUid)
    postEvent(LiveEvent.TipShowEvent("ADVENTURE", 0))
    val frag = fragmentManager
    // With no fragmentManager the dialog is still created and stored, but it is never shown.
    if (frag != null) {
      riskPlayDialog?.show(frag)
    }
    AppMethodBeat.o(39613)
  }

  private fun showRiskTimerPlayDialog(userName: String, userAvater: String) {
    AppMethodBeat.i(39614)
    // Uses the same dialog class with true as the third argument and the starter's name and
    // avatar; onGameStart uses it as the countdown view, and unlike showRiskPlayDialog it posts no
    // tip event.
    riskPlayDialog = RiskPlayDoricPanelDialog.newInstance(LiveRepository.getInstance().liveRoomId, LiveRepository.getInstance().anchorUid, true, userName = userName, userAvatar = userAvater)
    val frag = fragmentManager
    if (frag != null) {
      riskPlayDialog?.show(frag)
    }
    AppMethodBeat.o(39614)
  }

  /**
   * 隐藏指尖冒险面板
   */
  private fun dissmissRiskPlayDialog() {
    AppMethodBeat.i(39615)
    // The field is not cleared, so updateRiskPlayDialog and updateFee still reach the dismissed
    // instance.
    riskPlayDialog?.dismiss()
    AppMethodBeat.o(39615)
  }

  /**
   * 打开指尖冒险列表页
   */
  private fun showRiskPlayList() {
    AppMethodBeat.i(39616)
    context?.startActivity(Intent(context, RiskPlayListActivity::class.java))
    AppMethodBeat.o(39616)
  }

  /**
   * 显示指尖冒险编辑面板
   */
  private fun showRiskEditDialog() {
    AppMethodBeat.i(39618)
    riskEditDoricPanelDialog = RiskEditDoricPanelDialog.newInstance()
    val frag: FragmentManager? = fragmentManager
    frag?.let {
      riskEditDoricPanelDialog?.show(it)
    }
    AppMethodBeat.o(39618)
  }

  /**
   * 隐藏指尖冒险编辑面板
   */
  private fun dissmissRiskEditDialog() {
    AppMethodBeat.i(39619)
    riskEditDoricPanelDialog?.dismiss()
    AppMethodBeat.o(39619)
  }

  /**
   * 刷新指尖冒险我的面板
   */
  private fun updateRiskPlayDialog(){
    AppMethodBeat.i(39621)
    // Called after apply and cancel messages with the current room and anchor ids from
    // LiveRepository.
    riskPlayDialog?.updateAdventure(LiveRepository.getInstance().liveRoomId, LiveRepository.getInstance().anchorUid)
    AppMethodBeat.o(39621)
  }

  override fun onReceiveEvent(event: LiveEvent) {
    AppMethodBeat.i(39624)
    when(event) {
      is LiveEvent.AdventurePanelEvent -> {
        // Action 1 opens the play dialog, 2 opens the edit dialog and 3 closes the play dialog;
        // any other value does nothing.
        when(event.action) {
          1 -> {
            showRiskPlayDialog()
          }
          2 -> {
            showRiskEditDialog()
          }
          3 -> {
            dissmissRiskPlayDialog()
          }
        }
      }
      is LiveEvent.AdventureFeeEvent -> {
        dissmissRiskEditDialog()
        // The edit dialog closes whatever the fee is. A fee of "10" also updates the play dialog,
        // while null, "" or "0" leave it as it was.
        if(!TextUtils.isEmpty(event.fee) && event.fee != "0") {
          riskPlayDialog?.updateFee(event.fee)
        }
      }
      is LiveEvent.AdventureApplyListEvent -> {
        showRiskPlayList()
      }
      is LiveEvent.AdventureToEndEvent -> {
        // If no game was started, or onGameEnd already cleared the id, no end request is sent.
        riskGamingAdventureId?.let {
          endGame(it)
        }
      }
      is LiveEvent.GameRestoreEvent -> {
        // Only the ADVENTURE type is handled. These steps match the countdown completion in
        // onGameStart, without the layout request or the dialog close.
        if(event.type == "ADVENTURE") {
          changeVideoPanel()
          loadRiskPanel(LiveRepository.getInstance().liveType)
          postEvent(LiveEvent.AdventureTransStartEvent)
          acquire(GameStatus::class.java)?.isAdventureExits = true
        }
      }
    }
    AppMethodBeat.o(39624)
  }

  /**
   * 掷色子
   */
  @Throws(JSONException::class)
  override fun onGameDice(diceMessage: RiskGameDiceMessage?) {
    diceMessage ?: return
    AppMethodBeat.i(39626)
    // The first argument is 1 while the game goes on and 0 once isEnd is true. riskPanel stays
    // null until loadRiskPanel runs, so dice that arrive earlier do not move any map.
    riskPanel?.moveMap(if (!diceMessage.isEnd) 1 else 0, diceMessage.point, diceMessage.forwardIndex)
    // Sent even when riskPanel is null, and always with 1 as the first argument, whatever isEnd
    // is.
    SEIPushManager.updateAdventure(1, diceMessage.point, diceMessage.forwardIndex)
    AppMethodBeat.o(39626)
  }


  /**
   * 开始游戏
   */
  override fun onGameStart(startMessage: RiskGameStartMessage?) {
    startMessage ?: return
    AppMethodBeat.i(39627)
    // riskGamingAdventureId is assigned outside this block, so an AdventureToEndEvent can find the
    // new id before the countdown dialog appears.
    runOnUiThread {
      AppMethodBeat.i(39611)
      // Closes any open play dialog before showRiskTimerPlayDialog replaces the field.
      riskPlayDialog?.dismiss()
      //跳转谁的倒计时
      showRiskTimerPlayDialog(startMessage.username.orEmpty(), startMessage.avatar.orEmpty())
      // Each start disposes the previous countdown before replacing this field, and onDestroy
      // disposes the latest one. When the countdown completes it runs the same steps as the
      // ADVENTURE GameRestoreEvent, plus a layout request and closing the panel.
      subGameStart?.dispose()
      subGameStart = object : SimpleSubscriber<Long>(){
        override fun onResult(t: Boolean, value: Long?) {
          AppMethodBeat.i(39608)
          changeVideoPanel()
          loadRiskPanel(LiveRepository.getInstance().liveType)
          postEvent(LiveEvent.AdventureTransStartEvent)
          acquire(GameStatus::class.java)?.isAdventureExits = true
          postEvent(LiveEvent.RequestLayoutEvent)
          dissmissRiskPlayDialog()
          // Marks the countdown as done, so onGameEnd leaves the dialog alone.
          dispose()
          LogUtil.log("[LiveRoom][game] game start ADVENTURE")
          AppMethodBeat.o(39608)
        }
      }
      // 倒计时5秒后切换到游戏面板
      Flowable.timer(5L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(subGameStart)

      AppMethodBeat.o(39611)
    }
    // This id is what AdventureToEndEvent passes to endGame.
    riskGamingAdventureId = startMessage.adventureId
    AppMethodBeat.o(39627)
  }

  /**
   * 报名成功
   */
  override fun onApply(applyMessage: RiskGameApplyMessage?) {
    applyMessage ?: return
    AppMethodBeat.i(39629)
    runOnUiThread {
      AppMethodBeat.i(39602)
      // The tip shows the message's queueCount; onApplyCancel uses the cancel message's count
      // field.
      postEvent(LiveEvent.TipShowEvent("ADVENTURE", applyMessage.queueCount))
      updateRiskPlayDialog()
      AppMethodBeat.o(39602)
    }
    AppMethodBeat.o(39629)
  }


  /**
   * 报名取消
   */
  override fun onApplyCancel(applyCancelMessage: RiskGameApplyCancelMessage?) {
    applyCancelMessage ?: return
    AppMethodBeat.i(39631)
    runOnUiThread {
      AppMethodBeat.i(39605)
      postEvent(LiveEvent.TipShowEvent("ADVENTURE", applyCancelMessage.count))
      updateRiskPlayDialog()
      AppMethodBeat.o(39605)
    }
    AppMethodBeat.o(39631)
  }

  private fun loadRiskPanel(type: Int){
    AppMethodBeat.i(39632)
    if(riskPanel == null) {
      // The view is looked up once and cached. If the lookup gives null, every later call does
      // nothing and the next load tries again.
      riskPanel = getView(R.id.riskMaps) as RiskMapView?
    }

    if (type == LiveType.AUDIO_LIVE.typeId) {
      // Audio rooms use the full screen width for the map. With a 1080px screen, 9720/16 truncates
      // to 607, so the height is 607px plus 32dp, and the top margin is 92dp.
      val height = ScreenUtil.getScreenWidth() * 9 / 16
      var params = riskPanel?.layoutParams as? ConstraintLayout.LayoutParams

      if (params != null) {
        params.height = ScreenUtil.dp2px(32f) + height
        params.width = ScreenUtil.getScreenWidth()
        params.setMargins(0, ScreenUtil.dp2px(92f),0,0)
        riskPanel?.layoutParams = params
      }

      riskPanel?.loadPanel( LiveType.AUDIO_LIVE.typeId, LiveRepository.getInstance().liveRoomId)
      riskPanel?.visibility = View.VISIBLE
    } else {
      // With a 1080px screen the band is 607px and the width is 256*607/211 = 736px. The ratio
      // uses only the band, not the extra 32dp.
      val videoHeight = ScreenUtil.getScreenWidth()* 9 / 16
      var params = riskPanel?.layoutParams as? ConstraintLayout.LayoutParams
      if (params != null) {
        params.height = ScreenUtil.dp2px(32f) + videoHeight
        // 地图宽高比 256:211
        params.width = 256 * videoHeight / 211
        params.setMargins(0, ScreenUtil.dp2px(92f),0,0)
        riskPanel?.layoutParams = params
      }

      riskPanel?.visibility = View.VISIBLE
      riskPanel?.loadPanel(LiveType.VIDEO_LIVE.typeId, LiveRepository.getInstance().liveRoomId)
    }
    AppMethodBeat.o(39632)
  }

  private fun disRiskPanel(type: Int){
    AppMethodBeat.i(39633)
    // The panel is hidden and then released but stays cached, so the next loadRiskPanel calls
    // loadPanel on this same view.
    riskPanel?.visibility = View.GONE
    riskPanel?.release()
    AppMethodBeat.o(39633)
  }


  /**
   * 缩小视频面板，为冒险地图让出位置
   */
  private fun changeVideoPanel() {
    AppMethodBeat.i(39635)

    // Audio rooms keep the video panel as it is; only video rooms shrink it.
    if (LiveRepository.getInstance().liveType == LiveType.VIDEO_LIVE.typeId) {
      val fragment = findUseBackFragment(2)
      var videoPanel = fragment?.view?.findViewById<FrameLayout?>(R.id.videoPanel) as? FrameLayout
      var rootStmView = fragment?.view?.findViewById<RelativeLayout?>(R.id.rootStmView) as? RelativeLayout
      var videoContainerParams = videoPanel?.layoutParams as? RelativeLayout.LayoutParams
      // If the fragment, its view, videoPanel or its RelativeLayout params are missing, nothing is
      // resized and only invalidate runs.
      videoContainerParams?.run {
        val videocontainerHeight = (rootStmView?.width ?: 0) * 9 / 16
        // The video takes the width left beside the map. A 1080px root gives a height of 607 and a
        // width of 1080 - 736 = 344. A root not yet laid out (width 0) gives 0 for both.
        width = (rootStmView?.width ?: 0) - videocontainerHeight * 256 / 211
        height = videocontainerHeight
        // 124dp is the map's 92dp margin plus its extra 32dp, so when rootStmView is as wide as
        // the screen the video and the map share the same bottom edge.
        setMargins(0,ScreenUtil.dp2px(124f),0,0)
        videoPanel?.layoutParams = this
      }
      videoPanel?.invalidate()
    }

    AppMethodBeat.o(39635)
  }

  /**
   * 恢复视频面板为全屏
   */
  private fun backVideoPanel() {
    AppMethodBeat.i(39636)
    if (LiveRepository.getInstance().liveType == LiveType.VIDEO_LIVE.typeId) {
      val fragment = findUseBackFragment(2)
      var videoPanel = fragment?.view?.findViewById<FrameLayout?>(R.id.videoPanel) as? FrameLayout
      var videoContainerParams = videoPanel?.layoutParams as? RelativeLayout.LayoutParams
      videoContainerParams?.run {
        // Resets the panel to MATCH_PARENT with zero margins, whatever size it had before, in
        // video rooms only.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setMargins(0, 0, 0, 0)
        videoPanel?.layoutParams = this
      }
      videoPanel?.invalidate()
    }
    AppMethodBeat.o(39636)
  }


  /**
   * 游戏结束
   */
  override fun onGameEnd(endMessage: RiskGameEndMessage?) {
    AppMethodBeat.i(39637)
    // This event, the id clear, the GameStatus flag and the layout request all run on the calling
    // thread; only the view work inside the block is posted to the UI thread.
    postEvent(LiveEvent.AdventureTransEndEvent)
    runOnUiThread {
      AppMethodBeat.i(39607)
      // A game that ends during the countdown also closes the countdown dialog.
      if (subGameStart?.isDisposed == false) dissmissRiskPlayDialog()
      // The check must come first, because disposing first would always make isDisposed true and
      // the dialog would stay open.
      subGameStart?.dispose()
      backVideoPanel()

      disRiskPanel(LiveRepository.getInstance().liveType)
      AppMethodBeat.o(39607)
    }
    riskGamingAdventureId = null
    // Restore and countdown completion set this flag to true; it is set to false here even if the
    // map was never shown.
    acquire(GameStatus::class.java)?.isAdventureExits = false
    postEvent(LiveEvent.RequestLayoutEvent)
    LogUtil.log("[LiveRoom][game] game end ADVENTURE")
    AppMethodBeat.o(39637)
  }

  override fun onResume() {
    AppMethodBeat.i(39638)
    super.onResume()
    // Before the first loadRiskPanel, riskPanel is null, so resume and pause do nothing.
    riskPanel?.resume()
    AppMethodBeat.o(39638)
  }

  override fun onPause() {
    AppMethodBeat.i(39639)
    super.onPause()
    riskPanel?.pause()
    AppMethodBeat.o(39639)
  }

  override fun onCreate() {
    AppMethodBeat.i(39640)
    super.onCreate()
    LiveRepository.getInstance().setRiskGameObserver(this)
    AppMethodBeat.o(39640)
  }

  override fun onDestroy() {
    AppMethodBeat.i(39641)
    super.onDestroy()
    // Only the observer and the countdown are cleared here; the dialogs and the map panel are not
    // dismissed or released.
    LiveRepository.getInstance().setRiskGameObserver(null)
    subGameStart?.dispose()
    AppMethodBeat.o(39641)
  }

  private fun endGame(adventureId: String) {
    AppMethodBeat.i(39642)
    // Only the request is sent and the result is ignored. No local state changes here, so the map
    // stays until onGameEnd runs, and a failure is only logged.
    addToComposite(StreamApi.checkAdventure(adventureId).subscribeWith(object : ApiSubscriber<Boolean>() {
      override fun onData(isEnd: Boolean?) {
        // 结束结果无需处理
      }

      override fun onFailure(e: Throwable) {
        AppMethodBeat.i(39599)
        LogUtil.log("[LiveRoom][game] game error ADVENTURE结束游戏接口失败")
        AppMethodBeat.o(39599)
      }
    }))
    AppMethodBeat.o(39642)
  }
}
