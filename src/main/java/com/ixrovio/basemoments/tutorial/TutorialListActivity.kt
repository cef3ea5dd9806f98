/*
 * Shows a vertically paged, full-screen list of tutorial videos of one tutorial type, starting at
 * the page whose id matches the tutorialId extra. initData gets the view model, wires its live
 * data to the adapter and asks it to load tutorials. The first non-empty list builds the adapter
 * and the paged layout. Page callbacks keep the adapter's position, start and stop playback and
 * report plays. Row clicks go to login-gated comments, follow, like, web and profile routes, and
 * follow changes posted on the event bus are fed back into the view model.
 */
package com.ixrovio.basemoments.tutorial

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.basemoments.R
import com.ixrovio.basemoments.data.TutorialDetailDTO
import com.ixrovio.basemoments.tutorial.comment.TutorialCommentContentFragment
import com.ixrovio.basemoments.tutorial.event.FollowEvent
import com.ixrovio.basemoments.util.BottomViewUtils
import com.ixrovio.basemoments.util.PackageUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.userinfo.provider.LoginManager
import com.mivomex.common.base.UniverseBaseActivity
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.viewpager.OnViewPagerListener
import com.elralix.ui.widget.viewpager.ViewPagerLayoutManager
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.log.LogUtil
import kotlinx.android.synthetic.main.basemoments_activity_videolist_play.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TutorialListActivity : UniverseBaseActivity() {

    /**
     * Set by the router injector from the intent; it picks the page shown first and may be null.
     */
    @JvmField
    var tutorialId: String? = null

    /**
     * This value is required: initData finishes the screen when it is null.
     */
    @JvmField
    var tutorialType: String? = null

    /**
     * Stays null until setupList gets a non-empty list, so every use goes through a safe call.
     */
    private var adapter: TutorialListAdapter? = null
    private lateinit var viewModel: TutorialListViewModel

    override fun getLayoutId() = R.layout.basemoments_activity_videolist_play


    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(6920)
        // Fills tutorialId and tutorialType from the intent extras ahead of the base onCreate.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        // Needed for onFollowChangeEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        AppMethodBeat.o(6920)
    }

    override fun onPause() {
        AppMethodBeat.i(6929)
        adapter?.pausePlayer()
        super.onPause()
        AppMethodBeat.o(6929)
    }

    override fun onResume() {
        super.onResume()
        adapter?.resumePlayer()
    }

    override fun initData() {
        AppMethodBeat.i(6932)
        super.initData()
        // viewModel is lateinit and is assigned here, so observeViewModel and the load below must
        // come after this line.
        viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(TutorialListViewModel::class.java)
        initCloseButton()
        observeViewModel()
        if (null != tutorialType) {
            viewModel.loadTutorials(tutorialType!!)
        } else {
            LuxToast.show("缺少必要参数")
            finish()
        }
        AppMethodBeat.o(6932)
    }

    private fun initCloseButton() {
        AppMethodBeat.i(6936)
        IconFontUtils.applyIconFontWithResId(ifClose, R.string.basemoments_exit)
        ifClose.setOnClickListener { view ->
            AppMethodBeat.i(6880)
            finish()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(6880)
        }
        AppMethodBeat.o(6936)
    }

    private fun observeViewModel() {
        AppMethodBeat.i(6941)
        // A null or empty result ends the screen, since there is no page to show.
        viewModel.tutorialList.observe(this, androidx.lifecycle.Observer { tutorials ->
            AppMethodBeat.i(6886)
            if (tutorials != null && tutorials.isNotEmpty()) {
                setupList(tutorials)
            } else {
                LuxToast.show("缺少必要参数")
                finish()
            }
            AppMethodBeat.o(6886)
        })

        viewModel.followSuccess.observe(this, androidx.lifecycle.Observer { success ->
            AppMethodBeat.i(6891)
            // Rebinds every row with the updated data after a successful follow.
            if (success) {
                adapter?.notifyDataSetChanged()
            }
            AppMethodBeat.o(6891)
        })

        viewModel.followed.observe(this, androidx.lifecycle.Observer { isVisible ->
            AppMethodBeat.i(6900)
            adapter?.setFollowIconVisible(isVisible)
            AppMethodBeat.o(6900)
        })

        viewModel.playCount.observe(this, androidx.lifecycle.Observer { playCount ->
            AppMethodBeat.i(6905)
            adapter?.setCommentCount(playCount)
            AppMethodBeat.o(6905)
        })
        AppMethodBeat.o(6941)
    }

    /**
     * Runs on each non-empty tutorialList value and builds a new adapter over that list each time.
     */
    private fun setupList(list: ArrayList<TutorialDetailDTO>?) {
        AppMethodBeat.i(6946)
        if (list == null || list.size == 0) {
            finish()
            AppMethodBeat.o(6946)
            return
        }
        adapter = TutorialListAdapter(list, this)
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                AppMethodBeat.i(6856)
                // Guards against stale positions, for example a click delivered for a row index no
                // longer in the adapter's data.
                if (position < 0 || position >= adapter.data.size) {
                    AppMethodBeat.o(6856)
                    return
                }
                val tutorial = list[position]
                if (null != tutorial) {

                    when (view.id) {
                        R.id.ifComment -> {
                            // Commenting needs a logged-in user. The comment sheet opens with the
                            // tutorial id and the author's uid, which stays null when userInfo is
                            // missing.
                            LoginManager.ensureLoggedIn(object : LoginManager.SimpleLoginListener() {
                                override fun onLoggedIn() {
                                    AppMethodBeat.i(6846)
                                    super.onLoggedIn()
                                    val tutorialId = tutorial.tutorialId
                                    var uid: String? = null
                                    if (tutorial.userInfo!= null) {
                                        uid = tutorial.userInfo!!.uid
                                    }
                                    TutorialCommentContentFragment.createWithTutorialAndUser(tutorialId, uid)
                                            .show(supportFragmentManager)
                                    AppMethodBeat.o(6846)
                                }

                            })

                        }
                        R.id.ivFollow -> viewModel.followUser(tutorial)
                        R.id.ifLike -> {
                            // The like call is only sent when toggleTutorialLike returns true.
                            if (BottomViewUtils.toggleTutorialLike(tutorial, view)) {
                                viewModel.likeTutorial(tutorial)
                            }
                        }
                        R.id.tvNickName, R.id.tvContent, R.id.tvGuild -> {
                            // Rows without a union scheme ignore these clicks; otherwise the
                            // scheme opens in the web page route.
                            if (TextUtils.isEmpty(tutorial.unionInfo?.scheme)) {
                                AppMethodBeat.o(6856)
                                return
                            }
                            ARouter.getInstance()
                                    .build("/webpage/entry")
                                    .withString("url", tutorial.unionInfo?.scheme)
                                    .navigation()
                        }

                        R.id.viewVideoContainer -> {
                            // Play position 2 resumes the player, 3 pauses it, and any other value
                            // leaves it alone.
                            if (!(this@TutorialListActivity.adapter?.getPlayPosition() == 2)) {
                                if (this@TutorialListActivity.adapter?.getPlayPosition() == 3) {
                                    this@TutorialListActivity.adapter?.pausePlayer()
                                }
                            } else {
                                this@TutorialListActivity.adapter?.resumePlayer()
                            }
                        }

                        R.id.ivAvatar -> {
                            // The profile page only opens in the main app.
                            if (PackageUtils.isMainApp()) {
                                ARouter.getInstance().build("/userCenter/personal/detail")
                                        .withString("uid", tutorial.userInfo?.uid)
                                        .navigation()
                            }
                        }
                    }
                }
                AppMethodBeat.o(6856)
            }
        })
        // Clears any fling listener before the paging layout manager is attached.
        rvVideoList.onFlingListener = null
        val linearLayout = ViewPagerLayoutManager(this, RecyclerView.VERTICAL, false)
        rvVideoList.setHasFixedSize(true)
        // Keeps at most three recycled views of view type 0 and no off-screen view cache, so pages
        // leaving the screen go straight back to the pool.
        rvVideoList.recycledViewPool.setMaxRecycledViews(0, 3)
        rvVideoList.layoutManager = linearLayout
        rvVideoList.setItemViewCacheSize(0)
        adapter!!.bindToRecyclerView(rvVideoList)
        // Turns off change animations so notifyDataSetChanged rebinds rows without a cross-fade;
        // the cast assumes the animator is a SimpleItemAnimator.
        if (rvVideoList.itemAnimator != null) {
            (rvVideoList.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }
        linearLayout.setOnViewPagerListener(object : OnViewPagerListener {
            // Called when the layout has its first page: it starts playback for the adapter's
            // current position and reports that tutorial's play.
            override fun onInitComplete() {
                AppMethodBeat.i(6866)
                LogUtil.e("onInitComplete")
                adapter?.playVideo()
                (adapter?.getItem(adapter!!.position))?.let {
                    viewModel.tutorialPlayCount(it.tutorialId)
                }
                AppMethodBeat.o(6866)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                AppMethodBeat.i(6869)
                LogUtil.e("onPageRelease isNext:$isNext position:$position")
                // Only stops the player when the page leaving is the one currently playing.
                if (position == adapter?.position) {
                    adapter?.stopPlayer()
                }
                AppMethodBeat.o(6869)
            }

            override fun onPageSelected(position: Int, isNext: Boolean) {
                AppMethodBeat.i(6874)
                LogUtil.e("onPageSelected isNext:$isNext position:$position")
                // Selecting the page that is already current does nothing, so settling back onto
                // the same page does not restart playback.
                if (position == adapter?.position) {
                    AppMethodBeat.o(6874)
                    return
                }
                adapter?.position = position

                // Stops the old video before playing the one at the new position.
                adapter?.stopPlayer()
                adapter?.playVideo()

                adapter?.let {
                    val tutorial = it.getItem(it.position) as TutorialDetailDTO?
                    if (tutorial != null) {
                        viewModel.tutorialPlayCount(tutorial?.tutorialId)

                    }
                }

                AppMethodBeat.o(6874)
            }
        })
        // The list is fixed, so pull-to-refresh and load-more stay off.
        srlRoot.setEnableRefresh(false)
        srlRoot.setEnableLoadMore(false)

        //滚动指定位置
        var i = 0
        // Moves to the tutorial matching tutorialId. For example, ids [a, b, c] with tutorialId b
        // give position 1 and a scroll to 1. With duplicates the last match wins, and with no
        // match the adapter's position is left as it was.
        for (tutorial in list) {
            if (tutorial.tutorialId == tutorialId) {
                adapter?.position = i
                rvVideoList.scrollToPosition(i)
            }
            i++
        }
        AppMethodBeat.o(6946)
    }

    /**
     * Runs on the main thread for follow changes posted elsewhere; setting followed triggers the
     * observer that shows or hides the follow icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowChangeEvent(followEvent: FollowEvent) {
        AppMethodBeat.i(6950)
        val userId = followEvent.userId
        viewModel.updateFollowState(userId, followEvent.isFollow)
        viewModel.followed.value = followEvent.isFollow
        AppMethodBeat.o(6950)
    }

    override fun onDestroy() {
        AppMethodBeat.i(6954)
        // Releases the player before unregistering and before the base teardown.
        adapter?.releasePlayer()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        AppMethodBeat.o(6954)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

    fun isSwipeEnabled() = false
    override fun isStatusBarTransparent() = true
}
