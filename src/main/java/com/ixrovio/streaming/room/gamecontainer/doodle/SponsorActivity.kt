/*
 * Lists the sponsors of a live stream's doodle game in a pull-to-refresh list. ARouter fills
 * liveId from the intent in onCreate. initData builds the toolbar, list and adapter, then starts a
 * refresh whose listener calls requestSponsors. The response goes to showSponsors, which stops the
 * refresh indicator and hands the items to SponsorAdapter, which fills one row per
 * DoodleSponsorInfo. Views are found through findCachedView, which keeps them in a per-id map for
 * the activity.
 */
package com.ixrovio.streaming.room.gamecontainer.doodle

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.DoodleSponsorInfo
import com.mivomex.common.util.LiveCommonUtils
import com.elralix.ui.base.BaseAppCompatActivity
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.refresh.layout.SmartRefreshLayout
import com.velvatra.refresh.layout.listener.OnRefreshListener
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper

@Route(path = "/stream/sponsor")
@PageId(name = "fa16ba88-308e-4fcd-b583-89f106ae31fd")
class SponsorActivity : BaseAppCompatActivity() {
    /**
     * Set from the intent's "liveId" extra during onCreate; stays null when none is supplied.
     */
    @JvmField
    var liveId: String? = null

    /**
     * Created in initData; touching it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var sponsorAdapter: SponsorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(41120)
        // Injection runs before super.onCreate, so liveId is already set for any work the
        // superclass onCreate starts.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(41120)
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_activity_sponsor
    }

    override fun initData() {
        AppMethodBeat.i(41121)
        super.initData()

        val toolbarSponsor = findCachedView(R.id.sponsorToolbar) as XxqLuxToolbar
        toolbarSponsor
                .addItem(ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        AppMethodBeat.i(41118)
                        finish()
                        AutoTrackerHelper.trackViewOnClick(v)
                        AppMethodBeat.o(41118)
                    }
                }))
                .setLineVisible(true)
                .setTitleText("赞助观众")

        (findCachedView(R.id.sRefreshLayout) as SmartRefreshLayout).setOnRefreshListener(OnRefreshListener {
            AppMethodBeat.i(41119)
            // A missing liveId is sent as an empty string rather than skipping the request.
            requestSponsors(liveId ?: "")
            AppMethodBeat.o(41119)
        })
        (findCachedView(R.id.sRefreshLayout) as SmartRefreshLayout).setEnableLoadMore(false)

        (findCachedView(R.id.rlvSponsorList) as RecyclerView)
                .layoutManager = LinearLayoutManager(this)
        sponsorAdapter = SponsorAdapter()
        sponsorAdapter.bindToRecyclerView(findCachedView(R.id.rlvSponsorList) as RecyclerView)
        // The empty view is inflated against the list for its layout params but not attached,
        // because of the false argument.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.stm_layout_empty, findCachedView(R.id.rlvSponsorList) as RecyclerView, false)
        sponsorAdapter.setEmptyView(emptyView)
        // Keeps the empty view hidden until the first response shows whether the list is empty, so
        // it does not appear before data arrives.
        sponsorAdapter.isUseEmpty(false)
        (findCachedView(R.id.sRefreshLayout) as SmartRefreshLayout).autoRefresh()
        AppMethodBeat.o(41121)
    }

    private fun requestSponsors(liveId: String) {
        AppMethodBeat.i(41122)
        // The subscription is handed to addDisposable, so it is tracked together with the
        // activity's other subscriptions.
        addDisposable(StreamApi.getDoodleSponsors(liveId)
                .subscribeWith(object : ApiSubscriber<List<DoodleSponsorInfo>>() {
                    override fun onData(data: List<DoodleSponsorInfo>?) {
                        AppMethodBeat.i(41117)
                        showSponsors(data)
                        AppMethodBeat.o(41117)
                    }

                    override fun onError(e: Throwable) {
                        (findCachedView(R.id.sRefreshLayout) as SmartRefreshLayout).finishRefresh()
                        super.onError(e)
                    }

                    private fun showSponsors(data: List<DoodleSponsorInfo>?) {
                        AppMethodBeat.i(41116)
                        (findCachedView(R.id.sRefreshLayout) as SmartRefreshLayout).finishRefresh()
                        // A null response leaves the current list unchanged. An empty list passes
                        // true to isUseEmpty() and replaces the items.
                        data?.let {
                            sponsorAdapter.isUseEmpty(it.isEmpty())
                            sponsorAdapter.setNewData(it)
                        }
                        AppMethodBeat.o(41116)
                    }
                }))
        AppMethodBeat.o(41122)
    }

    /**
     * Items are typed Any and convert casts each one to DoodleSponsorInfo?, so an item of any
     * other type throws ClassCastException.
     */
    inner class SponsorAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.stm_item_sponsor) {

        override fun convert(helper: BaseViewHolder?, item: Any?) {
            AppMethodBeat.i(41115)
            convertItem(helper, item as DoodleSponsorInfo?)
            AppMethodBeat.o(41115)
        }

        protected fun convertItem(helper: BaseViewHolder?, item: DoodleSponsorInfo?) {
            AppMethodBeat.i(41114)
            // A null holder or item leaves the row untouched, and the trace exit call still runs
            // before returning.
            if (helper == null || item == null) {
                AppMethodBeat.o(41114)
                return
            }

            val ivAvatar = helper.getView<YppImageView>(R.id.ivAvatar)
            val tvName = helper.getView<TextView>(R.id.tvName)
            val ivGender = helper.getView<ImageView>(R.id.ivGender)
            val ivVIPIcon = helper.getView<YppImageView>(R.id.ivVIPIcon)
            val tvStatus = helper.getView<TextView>(R.id.tvStatus)

            ivAvatar
                    .setRadius(LuxScreenUtil.dp2px(4F))
                    .loadUrl(item.avatar)
            tvName.text = item.username
            // The gender value is passed through isTrueFlag, which picks one of two gender icons.
            ivGender.setImageResource(LiveCommonUtils.getGenderIcon(LiveCommonUtils.isTrueFlag(item.gender)))
            // Both branches set visibility because rows are recycled; without the GONE case a
            // previous row's icon would stay visible.
            if (!TextUtils.isEmpty(item.levelIcon)) {
                ivVIPIcon.visibility = View.VISIBLE
                ivVIPIcon.loadUrl(item.levelIcon)
            } else {
                ivVIPIcon.visibility = View.GONE
            }

            // Status 0 gets the first color and text, and any other value, including unknown
            // codes, shows the second pair.
            if (item.status == 0) {
                tvStatus.setTextColor(ContextCompat.getColor(this@SponsorActivity, R.color.xxqui_FF7B13))
                tvStatus.text = "未开始游戏"
            } else {
                tvStatus.setTextColor(ContextCompat.getColor(this@SponsorActivity, R.color.xxqui_9F9F9F))
                tvStatus.text = "已完成"
            }
            AppMethodBeat.o(41114)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view of the activity by id and caches the result.
    fun findCachedView(viewId: Int): View? {
        AppMethodBeat.i(41125)
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        // A null result from findViewById is stored but reads back as null, so the lookup repeats
        // on the next call.
        var cacheView = viewCache!!.get(viewId)
        if (cacheView == null) {
            cacheView = findViewById(viewId)
            viewCache!!.put(viewId, cacheView)
        }
        AppMethodBeat.o(41125)
        return cacheView
    }

    fun clearViewCache() {
        AppMethodBeat.i(41126)
        if (viewCache != null) {
            viewCache!!.clear()
        }
        AppMethodBeat.o(41126)
    }

    /**
     * Reports each focus change to AppMethodBeat after the platform handling.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

}
