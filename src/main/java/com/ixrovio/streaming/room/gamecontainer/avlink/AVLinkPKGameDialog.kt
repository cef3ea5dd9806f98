/*
 * A bottom-anchored dialog where the host chooses a partner for a linked-mic game, either by
 * inviting someone from a list or by asking for a match, and reports the choice through
 * ChoiceListener. initView builds everything once. The title comes from type. A two-page
 * ViewPager2 loads a list from StreamApi when each page is bound. A search bar swaps the list
 * panel for a search panel backed by searchLinkRecommends. Each request's Disposable is kept in a
 * field: the page requests are disposed in onDismiss and the search request in onDestroyView.
 * setType should be called before the view is built, because the title is read from type only in
 * initView.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.AVLinkRecommend
import com.ixrovio.streaming.room.gamecontainer.avlink.view.AVLinkPageListView
import com.ixrovio.streaming.room.gamecontainer.avlink.view.PageTabsView
import com.elralix.ui.widget.kpswitch.util.KeyboardUtil
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxSearchBar
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.stm_dialog_av_link_pk_game.*

/**
 * @description 连麦PK游戏：选择邀请或匹配对象
 */
class AVLinkPKGameDialog : ManagedDialogFragment() {

  private var recomSubscription: Disposable? = null
  private var recentSubscription: Disposable? = null
  private var searchSubscription: Disposable? = null
  // Disposed in onDestroyView together with searchSubscription.
  private var extraSubscription: Disposable? = null
  private var otherSubscription: Disposable? = null
  // Adapter for search results only. It starts empty, and each search replaces its data.
  private var adapter: AVLinkPKGameAdapter? = null
  private var choiceListener: ChoiceListener? = null
  // Compared against "SHARK", "PK" and "TOPIC". initView reads it to pick the title, and the match
  // button reads it at click time for the tracking pkType.
  private var type = "TOPIC"
  // Cached here so that leaving search mode can restore the header text that initView chose.
  private var title = "互动话题"

  fun setChoiceListener(choiceListener: ChoiceListener?){
    this.choiceListener = choiceListener
  }

  fun getChoiceListener(): ChoiceListener? {
    return this.choiceListener
  }

  fun getType(): String {
    return this.type
  }

  fun setType(type: String) {
    AppMethodBeat.i(39851)
    this.type = type
    AppMethodBeat.o(39851)
  }

  override fun getLayoutResId(): Int {
    return R.layout.stm_dialog_av_link_pk_game
  }

  // Cleans up only the search-side subscriptions. The recommend and recent requests are disposed
  // in onDismiss instead.
  override fun onDestroyView() {
    AppMethodBeat.i(39852)
    super.onDestroyView()
    searchSubscription?.dispose()
    extraSubscription?.dispose()
    otherSubscription?.dispose()
    AppMethodBeat.o(39852)
  }

  // Returns a fixed override of 15 to ManagedDialogFragment.
  override fun getPriorityOverride(): Int? {
    AppMethodBeat.i(39854)
    val i = 15
    AppMethodBeat.o(39854)
    return i
  }

  // Clears the search text and cancels any page-list requests still in flight before the base
  // class handles the dismissal.
  override fun onDismiss(dialog: DialogInterface) {
    AppMethodBeat.i(39856)
    searchBar?.reset()
    recomSubscription?.dispose()
    recentSubscription?.dispose()
    super.onDismiss(dialog)
    AppMethodBeat.o(39856)
  }

  override fun initView() {
    AppMethodBeat.i(39857)
    // Any value other than "SHARK" or "PK", including the default "TOPIC", gets the topic title.
    title = if(type == "SHARK") {
      "咬手鲨鱼"
    } else if(type == "PK") {
      "连麦PK"
    } else {
      "互动话题"
    }
    msgTitle?.setText(title)
    IconFontUtils.applyIconFont(cancelBnt)
    cancelBnt.setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        AppMethodBeat.i(39824)
        dismiss()
        AutoTrackerHelper.trackViewSelected(v)
        AppMethodBeat.o(39824)
      }
    })
    // The tab order must match the pager positions: tab 0 is recommendations and tab 1 is recent
    // links.
    dataTitles?.setTabs("推荐主播","最近连麦")
    dataTitles?.setOnTabsItemClickListener(object : PageTabsView.OnTabsItemClickListener{
      override fun onTabClick(tabsView: View?, position: Int) {
        AppMethodBeat.i(39825)
        dataViewPager?.setCurrentItem(position, true)
        AppMethodBeat.o(39825)
      }
    })
    // With only two pages and a limit of 1, the page next to the current one is also created and
    // bound. Both list requests can therefore start as soon as the pager lays out.
    dataViewPager?.offscreenPageLimit = 1
    dataViewPager?.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      override fun getItemCount(): Int {
        // The count is fixed, so positions are only ever 0 or 1, and onBindViewHolder branches on
        // exactly those two.
        return 2
      }
      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        AppMethodBeat.i(39826)
        var pageListView = AVLinkPageListView(parent.context, null)
        val recyclerItemViewHolder: RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(pageListView){
          var parentGroup: ViewGroup? = parent
        };
        AppMethodBeat.o(39826)
        return recyclerItemViewHolder
      }
      // Data loads on bind rather than on creation. If a page is bound again, its request is
      // issued again and the stored Disposable is replaced.
      override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        AppMethodBeat.i(39827)
        val pageListView = holder.itemView as? AVLinkPageListView
        if (position == 0) {
          refreshRecomData(pageListView)
        } else if (position == 1) {
          refreshRecentData(pageListView)
        }
        AppMethodBeat.o(39827)
      }
    }
    // Together with the tab click listener above, this keeps the tabs and the pager in step in
    // both directions: a tap moves the pager, and a swipe moves the tab.
    dataViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
      override fun onPageSelected(position: Int) {
        AppMethodBeat.i(39828)
        super.onPageSelected(position)
        dataTitles?.setCurrentTab(position)
        AppMethodBeat.o(39828)
      }
    })
    // Dismisses first and then notifies the listener. The tracking pkType maps "TOPIC" to "1" and
    // "SHARK" to "2"; every other type, including "PK", sends "0". microType is "1" for video
    // rooms and "2" otherwise.
    matching.setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        AppMethodBeat.i(39829)
        dismiss()
        choiceListener?.onMatchRequested()

        YppTracker.trackPage("ElementId-78D2FG48", "PageId-4D5DFHCC"
          , mapOf(
          /*按钮类型：1：点击匹配按钮*/
          "btnType" to "1"
          ,"userType" to "1"
          /*PK类型 0.其他 1.互动话题 2.咬手鲨鱼*/
          ,"pkType" to when(type){
            "TOPIC" -> "1"
            "SHARK" -> "2"
            else -> "0"
          }
          /*1.视频 2.语音*/
          ,"microType" to if(LiveRepository.getInstance().liveTypeEnum.isVideo) "1" else "2"
          ))
        AutoTrackerHelper.trackViewSelected(v)
        AppMethodBeat.o(39829)
      }
    })
    // Invites from the search list are reported with position 2, alongside 0 for recommendations
    // and 1 for recent links. The position tells the listener which list the choice came from.
    adapter = AVLinkPKGameAdapter(emptyList())
    adapter?.bindToRecyclerView(listSearch)
    listSearch.adapter = adapter
    adapter?.inviteClickListener = object : AVLinkPKGameAdapter.InviteClickListener {
      override fun onInvite(data: AVLinkRecommend) {
        AppMethodBeat.i(39830)
        choiceListener?.onInviteSelected(data,2)
        AppMethodBeat.o(39830)
      }
    }

    searchBar.setSearchBarListener(object : LuxSearchBar.SearchBarListener {
      override fun onEditTextClick(bar: LuxSearchBar?, managedEditText: EditText?) {

      }
      // Any edit hides both the results list and the empty view, so results from an earlier
      // keyword never sit under new text.
      override fun onTextChanged(bar: LuxSearchBar?, managedEditText: EditText?, editable: Editable?) {
        AppMethodBeat.i(39834)
        listSearch.visibility = View.GONE
        listSearchNone.visibility = View.GONE
        AppMethodBeat.o(39834)
      }
      // Returns true on both paths. The keyword is trimmed first, so input such as "  " becomes
      // empty and sends no request. Any earlier search is disposed before the new one starts, so
      // only the latest response updates the list.
      override fun onSearchClick(bar: LuxSearchBar?, managedEditText: EditText?, editable: Editable?): Boolean {
        AppMethodBeat.i(39833)
        val keyword = editable.toString().trim()
        if (TextUtils.isEmpty(keyword)) {
          AppMethodBeat.o(39833)
          return true
        }
        KeyboardUtil.hideKeyboard(searchBar)
        searchSubscription?.dispose()
        searchSubscription = StreamApi.searchLinkRecommends(keyword).subscribeWith(
          object : ApiSubscriber<List<AVLinkRecommend>>() {
            override fun onData(result: List<AVLinkRecommend>?) {
              AppMethodBeat.i(39831)
              // A null or empty result shows the no-results view. setNewData is still called with
              // that result so the old rows are replaced.
              if (result.isNullOrEmpty()) {
                listSearch.visibility = View.GONE
                listSearchNone.visibility = View.VISIBLE
              } else {
                listSearch.visibility = View.VISIBLE
                listSearchNone.visibility = View.GONE
              }
              adapter?.setNewData(result)
              AppMethodBeat.o(39831)
            }
          })
        AppMethodBeat.o(39833)
        return true
      }

      override fun onSearchBarClick(bar: LuxSearchBar?) {

      }
    })
    // Only gaining focus switches into search mode. Losing focus changes nothing, so the only way
    // back is the cancelSearch button.
    searchBar.editText.setOnFocusChangeListener(object : View.OnFocusChangeListener{
      override fun onFocusChange(v: View?, hasFocus: Boolean) {
        AppMethodBeat.i(39835)
        // In search mode the header is hidden and the panel is pulled up to 18dp. cancelSearch
        // puts it back to 50dp.
        if(hasFocus) {
          cancelSearch.visibility = View.VISIBLE
          listPanel.visibility = View.GONE
          listSearch.visibility = View.GONE
          searchPanel.visibility = View.VISIBLE
          titlePanel.visibility = View.GONE
          setDialogTopMargin(dialogPanel,18f)
        }
        AppMethodBeat.o(39835)
      }
    })
    // Reverses the focus handler: it restores the list panel and the title, clears the search
    // state and hides the keyboard.
    cancelSearch.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        AppMethodBeat.i(39837)
        cancelSearch.visibility = View.GONE
        listPanel.visibility = View.VISIBLE
        searchPanel.visibility = View.GONE
        listSearch.visibility = View.GONE
        listSearchNone.visibility = View.GONE
        searchBar.clearFocus()
        searchBar.reset()
        KeyboardUtil.hideKeyboard(searchBar)

        msgTitle.setText(title)
        titlePanel.visibility = View.VISIBLE

        setDialogTopMargin(dialogPanel,50f)
        AutoTrackerHelper.trackViewSelected(v)
        AppMethodBeat.o(39837)
      }
    })
    AppMethodBeat.o(39857)
  }

  // Sets the top margin only when root's layout params are RelativeLayout.LayoutParams. The value
  // is given in dp and converted to pixels.
  private fun setDialogTopMargin(root: LinearLayout?, top: Float) {
    AppMethodBeat.i(39859)
    val lp = root?.getLayoutParams() as? RelativeLayout.LayoutParams
    lp?.topMargin = LuxScreenUtil.dp2px(top)
    root?.setLayoutParams(lp)
    AppMethodBeat.o(39859)
  }

  // Loads the recommended list into page 0. Invites from this page are reported with position 0.
  private fun refreshRecomData(pageListView: AVLinkPageListView?) {
    AppMethodBeat.i(39860)
    if (pageListView != null) {
      recomSubscription = StreamApi.getLinkRecommends().subscribeWith(object : ApiSubscriber<List<AVLinkRecommend>>() {
        override fun onData(result: List<AVLinkRecommend>?) {
          AppMethodBeat.i(39848)
          pageListView.showRecommendations(result, object : AVLinkPKGameAdapter.InviteClickListener {
            override fun onInvite(data: AVLinkRecommend) {
              AppMethodBeat.i(39847)
              choiceListener?.onInviteSelected(data, 0)
              AppMethodBeat.o(39847)
            }
          })
          AppMethodBeat.o(39848)
        }
      })
    }
    AppMethodBeat.o(39860)
  }

  // Loads page 1 from getLinkHotRecommends. Invites from this page are reported with position 1.
  private fun refreshRecentData(pageListView: AVLinkPageListView?) {
    AppMethodBeat.i(39861)
    if (pageListView != null) {
      recentSubscription = StreamApi.getLinkHotRecommends().subscribeWith(object : ApiSubscriber<List<AVLinkRecommend>>() {
        override fun onData(result: List<AVLinkRecommend>?) {
          AppMethodBeat.i(39844)
          pageListView.showRecommendations(result, object : AVLinkPKGameAdapter.InviteClickListener {
            override fun onInvite(data: AVLinkRecommend) {
              AppMethodBeat.i(39841)
              choiceListener?.onInviteSelected(data,1)
              AppMethodBeat.o(39841)
            }
          })
          AppMethodBeat.o(39844)
        }
      })
    }
    AppMethodBeat.o(39861)
  }

  // With a dim amount of 0 the content behind the dialog stays undimmed, and the gravity below
  // keeps the dialog at the bottom of the screen.
  override fun getDimAmount(): Float {
    return 0.0f
  }

  override fun getGravity(): Int {
    return Gravity.BOTTOM
  }

  // position is 0 for a recommended host, 1 for a recent link and 2 for a search result.
  // onMatchRequested is called after the dialog has been dismissed.
  interface ChoiceListener {
    fun onInviteSelected(model: AVLinkRecommend, position: Int)
    fun onMatchRequested()
  }

  companion object {
    /**
     * Takes no arguments. The caller sets type and the listener on the returned instance before
     * showing it.
     */
    fun newInstance(): AVLinkPKGameDialog {
      AppMethodBeat.i(39823)
      val dialog = AVLinkPKGameDialog()
      AppMethodBeat.o(39823)
      return dialog
    }
  }
}
