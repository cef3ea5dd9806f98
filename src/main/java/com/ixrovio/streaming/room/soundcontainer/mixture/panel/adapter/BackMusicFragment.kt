/*
 * Shows a background-music panel with three song lists (tab numbers 1, 2 and 3) in a ViewPager2,
 * plus a player panel and controls driven by a MixBackgroundMusicPlayer. initView wires everything
 * once the view exists. Each page loads its list from StreamApi with its tab number as the type.
 * Tapping a song runs selectTab, setPlaylist, clearListsForTab and reportPlay in that order.
 * Player callbacks then feed currentMusic, the panel, the progress ring and the play icon.
 * setSelection, setDefaultPage and setPlayerDefaults only change stored fields that initView
 * reads, so they must run before initView to shape the first layout.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.slkmedia.mediaeditengine.AudioIsPlayingListener
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bx.soraka.trace.core.AppMethodBeat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.BackMusic
import com.ixrovio.streaming.data.bean.BackMusicResp
import com.ixrovio.streaming.room.gamecontainer.avlink.view.PageTabsView
import com.ixrovio.streaming.room.soundcontainer.mixture.mixplayer.MixBackgroundMusicPlayer
import com.ixrovio.streaming.room.soundcontainer.mixture.panel.BackMusicPageListView
import com.ixrovio.streaming.room.soundcontainer.mixture.panel.VerticalProgressBar
import com.ixrovio.streaming.room.soundcontainer.mixture.panel.VoiceToast
import com.ixrovio.streaming.room.soundcontainer.view.CirclePercentView
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.base.BaseFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * The fragment tracks two kinds of position. selectedTab is the list whose songs make up the
 * player's playlist, while the pager shows whichever page the user looks at. The two can differ.
 */
class BackMusicFragment : BaseFragment() {


    /**
     * Every network subscription made by loadMusicList and reportPlay is added here through
     * addToComposite, so release can dispose any request still in flight.
     */
    private val requestDisposables: CompositeDisposable
    /**
     * The song shown in the player panel. It is set by setSelection before the view exists or by
     * the player's NowPlaySelectInterface, and cleared by clearCurrentMusic. loadMusicList uses
     * its musicId to pre-select the matching row.
     */
    private var currentMusic: BackMusic? = null

    /**
     * Assigned in onBindViewHolder for pages 0, 1 and 2. Each stays null until its page is bound,
     * which is why every use goes through a null check.
     */
    private var myListView: BackMusicPageListView? = null
    private var hotListView: BackMusicPageListView? = null
    private var allListView: BackMusicPageListView? = null
    /**
     * Created in initView over backMusicPanel. sheetCallback dismisses it whenever the bottom
     * sheet changes state.
     */
    private var voiceToast: VoiceToast? = null


    /**
     * Stays null when the fragment view's parent has no CoordinatorLayout.LayoutParams or its
     * behavior is not a BottomSheetBehavior.
     */
    var sheetBehavior: BottomSheetBehavior<View>? = null

    var pageSettingListener: PageSettingListener? = null
    var nowPlayListener: NowPlayPageListener? = null

    /**
     * Holds a tab number 1 to 3, not a page index, or null when no list is playing. toTabIndex
     * converts it: 1 becomes 0, 2 becomes 1, 3 becomes 2.
     */
    private var selectedTab: Int? = null


    /**
     * Filled in initView from getInstance with the application context. It stays null only if the
     * fragment has no context at that point.
     */
    private var player: MixBackgroundMusicPlayer? = null

    /**
     * Raw resource handed to PageTabsView.setImageResId, which draws the mark on the tab of the
     * playing list.
     */
    private val imageResId: Int
    /**
     * defaultVolume and playMode are pushed to the player in initView. setPlayerDefaults changes
     * them, but only a later initView applies the new values.
     */
    private var defaultVolume: Int
    private var playMode: Int
    private val sheetCallback: BottomSheetBehavior.BottomSheetCallback
    /**
     * Page shown by syncViewPager when no tab is selected. The starting value 1 opens the second
     * page.
     */
    private var defaultPage: Int

    init {
        AppMethodBeat.i(43902)
        requestDisposables = CompositeDisposable()
        imageResId = R.raw.stm_bgmusic_play
        defaultVolume = 50
        playMode = 1
        sheetCallback =
                object : BottomSheetBehavior.BottomSheetCallback() {
                    // Sliding is ignored; only state changes matter to this fragment.
                    override fun onSlide(view: View, slideOffset: Float) {
                        AppMethodBeat.i(43854)
                        AppMethodBeat.o(43854)
                    }

                    override fun onStateChanged(view: View, newState: Int) {
                        AppMethodBeat.i(43856)
                        // Any sheet state change, such as a drag settling or a collapse, hides the
                        // volume popup so it does not stay open over a sheet that has moved.
                        voiceToast?.dismiss()
                        AppMethodBeat.o(43856)
                    }
                }
        defaultPage = 1
        AppMethodBeat.o(43902)
    }


    /**
     * Returns its argument so a caller can wrap a subscribeWith call inline and still hold the
     * Disposable.
     */
    fun addToComposite(disposable: Disposable): Disposable {
        AppMethodBeat.i(43861)
        requestDisposables.add(disposable)
        AppMethodBeat.o(43861)
        return disposable
    }

    override fun getLayoutId(): Int {
        return R.layout.stream_back_music_list
    }


    /**
     * Walks from the fragment's root view to its parent and reads the parent's layout params. Each
     * as? cast turns a mismatch into null, so a layout without a CoordinatorLayout leaves
     * sheetBehavior null. This needs the view to be attached already, which is why it runs from
     * initView.
     */
    private fun bindBottomSheet() {
        AppMethodBeat.i(43866)
        val parent = view?.parent
        val parentView = parent as? View
        val layoutParams = parentView?.layoutParams
        val layoutParams2 = layoutParams as? CoordinatorLayout.LayoutParams
        val behavior = layoutParams2?.behavior
        @Suppress("UNCHECKED_CAST")
        sheetBehavior = behavior as? BottomSheetBehavior<View>
        sheetBehavior?.addBottomSheetCallback(sheetCallback)
        AppMethodBeat.o(43866)
    }


    override fun initView() {
        AppMethodBeat.i(43868)


        // Both buttons draw their labels with the icon font. Their text is set later by
        // updatePlayModeLabel and setVolumeLabel.
        IconFontUtils.applyIconFont(view?.findViewById<TextView>(R.id.playBnt))
        IconFontUtils.applyIconFont(view?.findViewById<TextView>(R.id.soundBnt))



        //初始化底部弹框
        bindBottomSheet()

        view?.findViewById<PageTabsView>(R.id.dataTitles)?.setImageResId(imageResId)

        // The tab labels are listed in page order. updateTitleCount rewrites index 0 to add the
        // song count.
        view?.findViewById<PageTabsView>(R.id.dataTitles)?.setTabs(
                "我的歌单", "热门", "全部"
        )


        // A tab click only moves the pager. The pager's onPageSelected then highlights the tab, so
        // the tab state follows the pager rather than the click.
        view?.findViewById<PageTabsView>(R.id.dataTitles)?.setOnTabsItemClickListener(
                object : PageTabsView.OnTabsItemClickListener {

                    override fun onTabClick(view: View?, index: Int) {
                        AppMethodBeat.i(43778)
                        val viewPager = this@BackMusicFragment.view?.findViewById<ViewPager2>(R.id.dataViewPager)
                        viewPager?.setCurrentItem(index, true)
                        AppMethodBeat.o(43778)
                    }

                }
        )

        // A limit of 3 keeps all three pages bound. All three lists therefore load and fill their
        // fields without the user visiting each page, which the cross-list calls such as markAdded
        // and clearListsForTab need.
        view?.findViewById<ViewPager2>(R.id.dataViewPager)?.setOffscreenPageLimit(
                3
        )




        val viewPager = view?.findViewById<ViewPager2>(R.id.dataViewPager)

        // The adapter has exactly three fixed pages. Page p loads list type p + 1, wires its
        // listeners after the response arrives, and stores its view in the matching field.
        viewPager?.setAdapter(
                object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

                    // Each page is a new BackMusicPageListView inside an anonymous holder;
                    // viewType is not used.
                    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                        AppMethodBeat.i(43838)
                        val context: Context = viewGroup.context
                        val viewSui = BackMusicPageListView(context, null)

                        val vh = object :
                                RecyclerView.ViewHolder(viewSui) {}

                        AppMethodBeat.o(43838)
                        return vh
                    }

                    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
                        AppMethodBeat.i(43840)
                        // If itemView is not a BackMusicPageListView, listView is null: the
                        // callbacks do nothing and the field below is set to null.
                        val listView = viewHolder.itemView as? BackMusicPageListView


                        // Page 0 is tab 1, the user's own list. It is the only page that updates
                        // the title count, and it gets a remove listener instead of an add
                        // listener.
                        if (position == 0) {

                            // The callback runs only on a successful response. On failure the page
                            // is left empty and no listeners are attached.
                            this@BackMusicFragment.loadMusicList(1) { backMusicResp ->
                                AppMethodBeat.i(43812)
                                this@BackMusicFragment.updateTitleCount(
                                        backMusicResp.count)
                                listView?.initPage(1)
                                // Removing a song clears its favorite mark in the other two lists
                                // and refreshes the count. handleMusicRemoved runs only when the
                                // playlist came from tab 1, since only then can the removed song
                                // be in the player's playlist.
                                listView?.setRemoveListener { backMusic ->
                                    AppMethodBeat.i(43804)
                                    this@BackMusicFragment.refreshLists(
                                            backMusic)
                                    val num = this@BackMusicFragment.selectedTab
                                    if (num != null && num == 1) {
                                        this@BackMusicFragment.handleMusicRemoved(
                                                backMusic)
                                    }
                                    AppMethodBeat.o(43804)
                                }
                                // selectTab must run first because its return value decides
                                // setPlaylist's restart flag. Clearing the other lists and
                                // reporting the play follow.
                                listView?.bindData(backMusicResp.musicList) { backMusic, arrayList ->
                                    AppMethodBeat.i(43808)
                                    val tabUnchanged =
                                            this@BackMusicFragment.selectTab(
                                                    1)
                                    this@BackMusicFragment.setPlaylist(
                                            arrayList, backMusic,
                                            tabUnchanged)
                                    this@BackMusicFragment.clearListsForTab(
                                            1)
                                    this@BackMusicFragment.reportPlay(
                                            backMusic?.musicId ?: "",
                                            1)
                                    AppMethodBeat.o(43808)
                                }
                                AppMethodBeat.o(43812)
                            }


                            // The field is set when the page is bound, before the list response
                            // arrives, so the view may still be empty when other code reaches it.
                            this@BackMusicFragment.myListView = listView
                        } else if (position == 1) {

                            // Page 1 is tab 2. Adding a song copies it into the user's list and
                            // marks it added in the tab 3 list.
                            this@BackMusicFragment.loadMusicList(2) { backMusicResp ->
                                AppMethodBeat.i(43823)
                                listView?.initPage(2)
                                listView?.setAddListener { backMusic ->
                                    AppMethodBeat.i(43816)
                                    this@BackMusicFragment.addToMyList(backMusic)
                                    this@BackMusicFragment.markAdded(backMusic,
                                            2)
                                    AppMethodBeat.o(43816)
                                }
                                listView?.bindData(backMusicResp.musicList) { backMusic, arrayList ->
                                    AppMethodBeat.i(43819)
                                    val tabUnchanged =
                                            this@BackMusicFragment.selectTab(
                                                    2)
                                    this@BackMusicFragment.setPlaylist(
                                            arrayList, backMusic,
                                            tabUnchanged)
                                    this@BackMusicFragment.clearListsForTab(
                                            2)
                                    this@BackMusicFragment.reportPlay(
                                            backMusic?.musicId ?: "",
                                            2)
                                    AppMethodBeat.o(43819)
                                }
                                AppMethodBeat.o(43823)
                            }


                            this@BackMusicFragment.hotListView = listView
                        } else if (position == 2) {

                            // Page 2 is tab 3. It works like tab 2, except that markAdded marks
                            // the song in the tab 2 list.
                            this@BackMusicFragment.loadMusicList(3) { backMusicResp ->
                                AppMethodBeat.i(43836)
                                listView?.initPage(3)
                                listView?.setAddListener { backMusic ->
                                    AppMethodBeat.i(43827)
                                    this@BackMusicFragment.addToMyList(backMusic)
                                    this@BackMusicFragment.markAdded(backMusic,
                                            3)
                                    AppMethodBeat.o(43827)
                                }
                                listView?.bindData(backMusicResp.musicList) { backMusic, arrayList ->
                                    AppMethodBeat.i(43830)
                                    val tabUnchanged =
                                            this@BackMusicFragment.selectTab(
                                                    3)
                                    this@BackMusicFragment.setPlaylist(
                                            arrayList, backMusic,
                                            tabUnchanged)
                                    this@BackMusicFragment.clearListsForTab(
                                            3)
                                    this@BackMusicFragment.reportPlay(
                                            backMusic?.musicId ?: "",
                                            3)
                                    AppMethodBeat.o(43830)
                                }
                                AppMethodBeat.o(43836)
                            }


                            this@BackMusicFragment.allListView = listView
                        }
                        AppMethodBeat.o(43840)
                    }

                    // Fixed at three, matching the three positions handled in onBindViewHolder.
                    override fun getItemCount(): Int {
                        return 3
                    }
                })

        //viewpager2页面改变
        val viewpager21 = view?.findViewById<ViewPager2>(R.id.dataViewPager)
        // ViewPager2 raises this for swipes and for setCurrentItem calls that change the page,
        // including the one in syncViewPager. The listener is given the page index 0 to 2.
        viewpager21?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                AppMethodBeat.i(43842)
                super.onPageSelected(position)

                //更改tab的选中状态
                val pageTabsView = view?.findViewById<PageTabsView>(R.id.dataTitles)
                pageTabsView?.setCurrentTab(position)


                //抛出当前页
                pageSettingListener?.onPageSelected(position)
                AppMethodBeat.o(43842)
            }
        })





        /** 播放器信息 */
        player = context?.let {
            // The player comes from getInstance rather than being constructed here. The rest of
            // initView reads its current volume, mode, state and progress to draw the controls.
            MixBackgroundMusicPlayer
                    .getInstance(it.applicationContext as Application)
        }

        // Defaults are applied before any listener below is attached.
        player?.setDefaultVolume(defaultVolume)
        player?.setPlayMode(playMode)


        view?.findViewById<TextView>(R.id.playBnt)?.setOnClickListener(
                object : View.OnClickListener {

                    override fun onClick(view: View) {
                        AppMethodBeat.i(43844)
                        // Steps the loop mode through 1, 0, 2 and back to 1, then updates the
                        // label and pageSettingListener.
                        this@BackMusicFragment.cycleLoopModeInternal()
                        AutoTrackerHelper.trackViewOnClick(view)
                        AppMethodBeat.o(43844)
                    }
                }
        )




        val panel = requireView().findViewById<ConstraintLayout>(R.id.backMusicPanel)
        // The volume popup is positioned from backMusicPanel.
        voiceToast = VoiceToast(panel)

        voiceToast?.setOnDismissListener(
                object : PopupWindow.OnDismissListener {

                    // Closing the popup returns the sound button to black, undoing the highlight
                    // set when it opened.
                    override fun onDismiss() {
                        AppMethodBeat.i(43846)

                        val soundView = view?.findViewById<TextView>(R.id.soundBnt)
                        soundView?.setTextColor(Color.BLACK)
                        AppMethodBeat.o(43846)
                    }
                }
        )


        voiceToast?.setProgressInterface(
                object : VerticalProgressBar.ProgressInterface {
                    override fun onProgressChanged(progress: Float) {
                        AppMethodBeat.i(43849)
                        // The float is truncated, so 49.9 becomes 49. The label, the player and
                        // the listener all receive the same integer.
                        val volume = progress.toInt()
                        this@BackMusicFragment.setVolumeLabel(volume)
                        player?.setVolume(volume)
                        pageSettingListener?.onVolumeChanged(volume)
                        AppMethodBeat.o(43849)
                    }
                }
        )

        val soundButton = view?.findViewById<TextView>(R.id.soundBnt)

        soundButton?.setOnClickListener(
                object : View.OnClickListener {

                    override fun onClick(view: View) {
                        AppMethodBeat.i(43852)
                        // The slider is seeded with the player's current volume before it opens;
                        // it uses 0 when there is no player.
                        voiceToast?.setNowProgress(player?.getVolume()?.toFloat() ?: 0.0f)
                        // The button colour is chosen after toggle from isShowing: lux_c40 while
                        // the popup is open, black once it has closed.
                        voiceToast?.toggle()

                        val soundView = this@BackMusicFragment.view?.findViewById<TextView>(R.id.soundBnt)
                        soundView?.let {
                            if (voiceToast != null && voiceToast!!.isShowing()) {
                                it.setTextColor(
                                        ResourceUtil.getColor(
                                                R.color.lux_c40
                                        )
                                )
                            } else {
                                it.setTextColor(Color.BLACK)
                            }
                        }
                        AutoTrackerHelper.trackViewOnClick(view)
                        AppMethodBeat.o(43852)
                    }
                }
        )


        player?.let {
            // The initial label is read back from the player after setDefaultVolume, not taken
            // from defaultVolume.
            setVolumeLabel(it.getVolume())
        }


        player?.setPlayStateListener(
                object : MixBackgroundMusicPlayer.PlayStateListener {

                    override fun onStateChanged(state: MixBackgroundMusicPlayer.State) {
                        AppMethodBeat.i(43781)
                        // Each state change redraws the icon and posts MusicAnimEvent with the
                        // same flag on the live bus for other listeners.
                        val playing = isPlayingState(state)
                        this@BackMusicFragment.updatePlayIcon(playing)
                        LiveHelper.postEvent(LiveEvent.MusicAnimEvent(playing))
                        AppMethodBeat.o(43781)
                    }
                }
        )


        val viewPlayNext = view?.findViewById<ImageView>(R.id.playNextPanel)
        viewPlayNext?.setOnClickListener(
                object : View.OnClickListener {

                    override fun onClick(view: View) {
                        AppMethodBeat.i(43784)
                        // Only asks the player to advance. The panel and icon change through the
                        // select and state listeners, not here.
                        player?.playNext()
                        AutoTrackerHelper.trackViewOnClick(view)
                        AppMethodBeat.o(43784)
                    }
                }
        )


        val viewPlay = view?.findViewById<ImageView>(R.id.playPausePanel)
        viewPlay?.setOnClickListener(
                object : View.OnClickListener {

                    override fun onClick(view: View) {
                        AppMethodBeat.i(43786)
                        // Tap toggles by state: PAUSE plays, PLAY and RESUME pause, STOP and ERROR
                        // resume. With no player only
                        // the click is tracked.
                        val state2: MixBackgroundMusicPlayer.State? = player?.getState()
                        if (state2 != null) {
                            when (state2) {
                                MixBackgroundMusicPlayer.State.PAUSE -> {
                                    this@BackMusicFragment.player?.play()
                                }
                                MixBackgroundMusicPlayer.State.PLAY, MixBackgroundMusicPlayer.State.RESUME -> {
                                    this@BackMusicFragment.player?.pause()

                                }
                                MixBackgroundMusicPlayer.State.STOP, MixBackgroundMusicPlayer.State.ERROR -> {
                                    this@BackMusicFragment.player?.resume()
                                }
                                else -> {
                                }
                            }
                        }
                        AutoTrackerHelper.trackViewOnClick(view)
                        AppMethodBeat.o(43786)
                    }
                }
        )


        // Falls back to mode 1 when there is no player, which matches playMode's starting value.
        this@BackMusicFragment.updatePlayModeLabel(player?.getPlayMode() ?: 1)

        // Runs after the adapter and page callback are set, so the page change reaches
        // pageSettingListener.
        syncViewPager()

        //显示选中音乐
        currentMusic?.let {
            showMusicPanel(it)
        }

        val state = player?.getState()
        // Draws the icon for the state the player is already in; the state listener only covers
        // changes reported after it was attached.
        this@BackMusicFragment.updatePlayIcon(
                isPlayingState(state)
        )


        player?.setNowPlaySelectInterface(object : MixBackgroundMusicPlayer.NowPlaySelectInterface {
            // Stores the song and notifies nowPlayListener even when it is null. For a non-null
            // song it fills the panel and highlights the song in the list of selectedTab. The
            // nested checks reduce to 1 for the user's list, 2 for the hot list and 3 for the all
            // list; null or any other value highlights nothing. A null song leaves the panel as it
            // was.
            override fun onMusicSelected(nowBackMusic: BackMusic?) {
                AppMethodBeat.i(43787)
                this@BackMusicFragment.currentMusic = nowBackMusic
                this@BackMusicFragment.nowPlayListener?.onMusicChanged(this@BackMusicFragment.currentMusic)
                if (nowBackMusic != null) {
                    this@BackMusicFragment.showMusicPanel(
                            nowBackMusic
                    )
                    val selectedTab = this@BackMusicFragment.selectedTab
                    if (selectedTab == null || selectedTab != 1) {
                        if (selectedTab == null || selectedTab != 2) {
                            if (selectedTab != null && selectedTab == 3) {
                                this@BackMusicFragment.allListView?.selectMusic(nowBackMusic)
                            }
                        } else {
                            this@BackMusicFragment.hotListView?.selectMusic(nowBackMusic)
                        }
                    } else {
                        this@BackMusicFragment.myListView?.selectMusic(nowBackMusic)
                    }
                }

                AppMethodBeat.o(43787)
            }
        })

        // The player's percent goes directly to the progress ring.
        player?.setPlayingSeekListener(object : MixBackgroundMusicPlayer.PlayingSeekListener {
            override fun onSeek(percent: Float) {
                AppMethodBeat.i(43795)
                val progressView = view?.findViewById<CirclePercentView>(R.id.progressView)
                progressView?.setPercentage(percent)
                AppMethodBeat.o(43795)
            }

        })


        val progressView = view?.findViewById<CirclePercentView>(R.id.progressView)
        // Initial ring value from the player, or 0 without one.
        progressView?.setPercentage(player?.getProgress() ?: 0f)


        // A report of true from the audio engine triggers startPlayback. A report of false is
        // ignored.
        player?.setAudioIsPlayingListener(object : AudioIsPlayingListener {
            override fun isPlaying(playing: Boolean) {
                AppMethodBeat.i(43797)
                if (playing) {
                    player?.startPlayback()
                }
                AppMethodBeat.o(43797)
            }
        })



        // 播放面板消费所有触摸事件
        val playerPanel = view?.findViewById<View>(R.id.playerPanel)
        // Returning true makes the panel consume every touch, so touches on it do not reach the
        // views behind it.
        playerPanel?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                return true
            }
        })

        AppMethodBeat.o(43868)
    }

    //音乐面板界面
    private fun showMusicPanel(backMusic: BackMusic) {
        // Makes the panel visible and fills it from the song. Both images load the same url, and a
        // null img becomes an empty url. The large image is blurred with radius 25 and sampling 4
        // before loading.
        AppMethodBeat.i(43870)
        view?.findViewById<View>(R.id.playerPanel)?.visibility = View.VISIBLE
        //歌曲的名字
        view?.findViewById<TextView>(R.id.namePanel)?.text = backMusic.musicName
        //谁创作的
        view?.findViewById<TextView>(R.id.singerPanel)?.text = backMusic.artistName
        //图标
        view?.findViewById<YppImageView>(R.id.imgSmallPanel)
                ?.setRadius(LuxScreenUtil.dp2px(12.0f))
                ?.loadUrl(
                        backMusic.img ?: ""
                )

        //模糊背景图
        view?.findViewById<YppImageView>(R.id.imgBigPanel)?.setTransformation(
                BlurTransformation(
                        25, 4
                )
        )
        view?.findViewById<YppImageView>(R.id.imgBigPanel)?.setRadius(
                LuxScreenUtil.dp2px(12.0f)
        )?.loadUrl(
                backMusic.img ?: ""
        )
        AppMethodBeat.o(43870)
    }


    /**
     * With no selected tab, only the page moves, to defaultPage. With a tab, the page moves to
     * that tab and its tab gets the play image; for example, selectedTab 3 gives page 2.
     */
    private fun syncViewPager() {
        AppMethodBeat.i(43871)
        if (selectedTab == null) {
            val viewpager = view?.findViewById<ViewPager2>(R.id.dataViewPager)
            viewpager?.setCurrentItem(defaultPage)
            AppMethodBeat.o(43871)
        } else {
            val tabIndex: Int = toTabIndex(selectedTab)
            val viewpager = view?.findViewById<ViewPager2>(R.id.dataViewPager)
            viewpager?.setCurrentItem(tabIndex)



            view?.findViewById<PageTabsView>(R.id.dataTitles)?.setPlayImgTab(
                    tabIndex)
            AppMethodBeat.o(43871)
        }
    }

    //加载音乐
    fun loadMusicList(type: Int, dataCallBack: (BackMusicResp) -> Unit) {
        // Requests the list for tab number type. The subscription goes into requestDisposables, so
        // release can cancel it.
        AppMethodBeat.i(43873)
        addToComposite(
                StreamApi.getBackMusicList(type).subscribeWith(object :
                        ApiSubscriber<BackMusicResp>() {
                    override fun onData(backMusicResp: BackMusicResp) {
                        AppMethodBeat.i(43770)
                        // Pre-selects a row only when this list is the playing one. For example,
                        // with selectedTab 2 and currentMusic id m, the tab 2 response marks its
                        // first row with id m and the other two responses mark nothing.
                        if (type == selectedTab) {
                            backMusicResp.musicList
                                    ?.firstOrNull { it.musicId == currentMusic?.musicId }
                                    ?.isSelected = true
                        }
                        // The callback runs after marking, so bindData receives the flag already
                        // set.
                        dataCallBack(backMusicResp)
                        AppMethodBeat.o(43770)
                    }

                    override fun onFailure(th: Throwable) {
                        AppMethodBeat.i(43774)
                        AppMethodBeat.o(43774)
                    }
                })
        )
        AppMethodBeat.o(43873)
    }

    private fun updateTitleCount(count: Int?) {
        AppMethodBeat.i(43875)
        // A null or non-positive count gives the plain label. A count of 5 appends "(5)" to the
        // tab 0 text.
        if ((if (count == null) 0 else count) > 0) {
            view?.findViewById<PageTabsView>(R.id.dataTitles)?.setTabText(
                    "我的歌单($count)", 0)
        } else {
            view?.findViewById<PageTabsView>(R.id.dataTitles)?.setTabText(
                    "我的歌单", 0)
        }
        AppMethodBeat.o(43875)
    }

    //歌单操作
    private fun refreshLists(backMusic: BackMusic) {
        // Clears the removed song's favorite mark in the hot and all lists, then sets the title
        // count from myListView's current data size.
        AppMethodBeat.i(43876)
        if (hotListView != null) {
            hotListView!!.clearFavorite(backMusic)
        }
        if (allListView != null) {
            allListView!!.clearFavorite(backMusic)
        }
        updateTitleCount(myListView?.getListData()?.size)
        AppMethodBeat.o(43876)
    }


    /**
     * If the removed song is the player's current one, playback stops first. The player then gets
     * playMusicById with the removed id. A result of 0 hides the panel, removes the play image
     * from tab 0 and clears the selection. Any other result, or no player, resumes only if
     * playback was stopped here.
     */
    private fun handleMusicRemoved(backMusic: BackMusic) {
        AppMethodBeat.i(43877)
        val currentMusicId = player?.getCurrentMusicId()
        val removedIsCurrent = currentMusicId == backMusic.musicId
        if (removedIsCurrent) {
            player?.stop()
        }
        val result: Int? = player?.playMusicById(
                backMusic.musicId ?: ""
        )

        if (result == null || result != 0) {
            if (removedIsCurrent) {
                player?.resume()
            }
        } else {
            view?.findViewById<View>(R.id.playerPanel)?.visibility = View.GONE

            val pageTabsView = view?.findViewById<PageTabsView>(R.id.dataTitles)
            pageTabsView?.setUnPlayImgTab(0)

            clearCurrentMusic()
        }
        AppMethodBeat.o(43877)
    }

    // 返回 true 表示页签没有变化
    private fun selectTab(tab: Int): Boolean {
        // For example, with selectedTab 1, selectTab(2) stores 2, notifies nowPlayListener, moves
        // the play image to page 1 and returns false; a second selectTab(2) returns true and
        // changes nothing.
        AppMethodBeat.i(43879)
        val unchanged: Boolean
        if (selectedTab == null || selectedTab != tab) {
            selectedTab = tab
            nowPlayListener?.onTabChanged(tab)
            val pageTabsView = view?.findViewById<PageTabsView>(R.id.dataTitles)
            pageTabsView?.setPlayImgTab(toTabIndex(tab))
            unchanged = false
        } else {
            unchanged = true
        }

        AppMethodBeat.o(43879)
        return unchanged
    }


    /**
     * Starts playback in the list the user tapped. The whole list replaces the player's playlist,
     * then the tapped item's index is played. indexOfFirst gives -1 when the tapped item is null
     * or not in the list. The second argument to playAt is true unless the tab changed
     * (tabUnchanged is false) and the tapped song is already the player's current one. Example:
     * tab 1 to tab 2 on the same song gives false; tapping again on tab 2 gives true. A null list
     * leaves the player unchanged.
     */
    private fun setPlaylist(arrayList: ArrayList<BackMusic>?, nowBackMusic: BackMusic?, tabUnchanged: Boolean) {
        AppMethodBeat.i(43881)
        if (arrayList != null) {
            val currentMusicId = player?.getCurrentMusicId()
            val restart = tabUnchanged || nowBackMusic?.musicId != currentMusicId
            // The index passed to playAt is found in the same arrayList that was just set as the
            // playlist.
            player?.setPlaylist(arrayList)
            val indexOf = arrayList.indexOfFirst { it ->
                it.musicId == nowBackMusic?.musicId
            }
            player?.playAt(indexOf, restart)
        }
        AppMethodBeat.o(43881)
    }

    /**
     * Clears the selection in the two lists other than tab, so only the playing list shows a
     * selected item.
     */
    private fun clearListsForTab(tab: Int) {
        AppMethodBeat.i(43882)
        if (tab == 1) {
            if (hotListView != null) {
                hotListView!!.clearSelection()
            }
            if (allListView != null) {
                allListView!!.clearSelection()
            }
        } else if (tab == 2) {
            if (myListView != null) {
                myListView!!.clearSelection()
            }
            if (allListView != null) {
                allListView!!.clearSelection()
            }
        } else if (tab == 3) {
            if (myListView != null) {
                myListView!!.clearSelection()
            }
            if (hotListView != null) {
                hotListView!!.clearSelection()
            }
        }
        AppMethodBeat.o(43882)
    }

    private fun addToMyList(backMusic: BackMusic) {
        AppMethodBeat.i(43884)
        // The copy, not the passed song, gets isSelected false before it is prepended, so the
        // added row does not appear selected in the user's list.
        val copy = backMusic.copy()
        copy.isSelected = false

        if (myListView != null) {
            myListView!!.prependMusic(copy)
        }

        // The count is read after the prepend, so the new song is included.
        updateTitleCount(
                myListView?.getListData()?.size
        )
        AppMethodBeat.o(43884)
    }

    /**
     * A song added from tab 2 is marked in the tab 3 list, and one added from tab 3 is marked in
     * the tab 2 list. Any other i changes nothing.
     */
    private fun markAdded(backMusic: BackMusic, i: Int) {
        AppMethodBeat.i(43886)
        if (i == 2) {
            if (allListView != null) {
                allListView!!.setAdded(backMusic)
            }
        } else if (i == 3) {
            if (hotListView != null) {
                hotListView!!.setAdded(backMusic)
            }
        }
        AppMethodBeat.o(43886)
    }

    /**
     * Clears the song and then the tab, and notifies nowPlayListener with null for each, in that
     * order.
     */
    private fun clearCurrentMusic() {
        AppMethodBeat.i(43887)
        currentMusic = null
        nowPlayListener?.onMusicChanged(null)
        selectedTab = null
        nowPlayListener?.onTabChanged(null)

        AppMethodBeat.o(43887)
    }

    /**
     * Maps tab 1 to page 0, 2 to 1 and 3 to 2. Null or any other value maps to page 0.
     */
    private fun toTabIndex(num: Int?): Int {
        val i: Int
        AppMethodBeat.i(43888)
        if (num != null && num == 1) {
            i = 0
        } else if (num != null && num == 2) {
            i = 1
        } else if (num == null || num != 3) {
            i = 0
        } else {
            i = 2
        }
        AppMethodBeat.o(43888)
        return i
    }

    /**
     * The report's result is not used. The subscription is kept only so release can dispose it.
     */
    private fun reportPlay(str: String, i: Int) {
        AppMethodBeat.i(43890)
        val subscribe =
                StreamApi.reportMusicPlay(str, i)
                        .subscribe()
        addToComposite(subscribe)
        AppMethodBeat.o(43890)
    }

    /**
     * Modes 0, 1 and 2 select stm_play_one, stm_play_all and stm_play_random. Any other value
     * leaves the label as it was.
     */
    private fun updatePlayModeLabel(i: Int) {
        AppMethodBeat.i(43892)

        if (i == 0) {

            view?.findViewById<TextView>(R.id.playBnt)?.text =
                    resources.getString(R.string.stm_play_one)
        } else if (i == 1) {

            view?.findViewById<TextView>(R.id.playBnt)?.text =
                    resources.getString(R.string.stm_play_all)
        } else if (i == 2) {
            view?.findViewById<TextView>(R.id.playBnt)?.text =
                    resources.getString(R.string.stm_play_random)
        }
        AppMethodBeat.o(43892)
    }

    /**
     * Each step shows a toast and then sets the next mode. With no player or an unknown mode
     * nothing changes, but the listener and label are still updated with getPlayMode() or the
     * fallback 1.
     */
    private fun cycleLoopModeInternal() {
        AppMethodBeat.i(43893)
        val mode = player?.getPlayMode()
        if (mode != null && mode == 1) {
            ToastUtil.showToast("已切换至单曲循环")
            player?.setPlayMode(0)
        } else if (mode != null && mode == 0) {
            ToastUtil.showToast("已切换至随机播放")
            player?.setPlayMode(2)
        } else if (mode != null && mode == 2) {
            ToastUtil.showToast("已切换至列表循环")
            player?.setPlayMode(1)
        }
        if (pageSettingListener != null) {
            pageSettingListener!!.onLoopModeChanged(player?.getPlayMode() ?: 1)
        }


        updatePlayModeLabel(player?.getPlayMode() ?: 1)
        AppMethodBeat.o(43893)
    }


    /**
     * Bands are 0, 1 to 33, 34 to 66 and 67 to 100. For example, 50 picks stm_sound_high. Negative
     * values or values above 100 leave the label unchanged.
     */
    fun setVolumeLabel(i: Int) {
        AppMethodBeat.i(43895)

        if (i == 0) {
            view?.findViewById<TextView>(R.id.soundBnt)?.text =
                    resources.getText(R.string.stm_sound_no)
        } else if (1 <= i && i < 34) {
            view?.findViewById<TextView>(R.id.soundBnt)?.text =
                    resources.getText(R.string.stm_sound_low)
        } else if (34 <= i && i < 67) {
            view?.findViewById<TextView>(R.id.soundBnt)?.text =
                    resources.getText(R.string.stm_sound_high)
        } else if (67 <= i && i < 101) {
            view?.findViewById<TextView>(R.id.soundBnt)?.text =
                    resources.getText(R.string.stm_sound_most)
        }
        AppMethodBeat.o(43895)
    }


    /**
     * Shows the pause image while playing and the play image otherwise.
     */
    private fun updatePlayIcon(playing: Boolean) {
        AppMethodBeat.i(43897)
        val play = view?.findViewById<ImageView>(R.id.playPausePanel)
        play?.setBackgroundResource(
                if (playing) R.drawable.stm_icon_backmusic_pause else R.drawable.stm_icon_backmusic_play
        )



        AppMethodBeat.o(43897)
    }

    /**
     * Only PLAY and RESUME count as playing. PAUSE, STOP, ERROR and a null state return false. The
     * when lists every State value, so playing is always assigned.
     */
    private fun isPlayingState(state: MixBackgroundMusicPlayer.State?): Boolean {
        AppMethodBeat.i(43899)
        if (state != null) {
            val playing: Boolean

            when (state) {
                MixBackgroundMusicPlayer.State.PLAY, MixBackgroundMusicPlayer.State.RESUME -> {
                    playing = true
                }
                MixBackgroundMusicPlayer.State.PAUSE, MixBackgroundMusicPlayer.State.STOP, MixBackgroundMusicPlayer.State.ERROR -> {
                    playing = false
                }
            }

            if (playing) {
                AppMethodBeat.o(43899)
                return true
            }


        }
        AppMethodBeat.o(43899)
        return false
    }

    /**
     * Disposes pending requests, then releases the player. The player field keeps its reference
     * afterwards.
     */
    fun release() {
        AppMethodBeat.i(43900)
        requestDisposables.clear()

        player?.release()
        AppMethodBeat.o(43900)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(43933)
        super.onDestroyView()

        AppMethodBeat.o(43933)
    }

    /**
     * Read only by syncViewPager, and only while no tab is selected.
     */
    fun setDefaultPage(i: Int) {
        defaultPage = i
    }

    /**
     * Stored only. The player receives these values on the next initView.
     */
    fun setPlayerDefaults(volume: Int, mode: Int) {
        this.defaultVolume = volume
        this.playMode = mode
    }

    /**
     * index is stored as selectedTab, so it must be a tab number 1 to 3 or null, not a page index.
     */
    fun setSelection(music: BackMusic?, index: Int?) {
        this.currentMusic = music
        this.selectedTab = index
    }

    /**
     * onPageSelected receives a page index 0 to 2. onLoopModeChanged receives the player's new
     * mode, or 1 without a player. onVolumeChanged receives the truncated slider value.
     */
    interface PageSettingListener
    {
        fun onPageSelected(index: Int): Unit

        fun onLoopModeChanged(mode: Int): Unit

        fun onVolumeChanged(volume: Int): Unit
    }

    /**
     * onTabChanged receives a tab number 1 to 3, or null when clearCurrentMusic resets the
     * selection.
     */
    interface NowPlayPageListener
    {
        fun onMusicChanged(music: BackMusic?): Unit

        fun onTabChanged(tab: Int?): Unit
    }
}
