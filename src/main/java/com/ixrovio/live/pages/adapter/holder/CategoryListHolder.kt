/*
 * Binds a row holding a nested RecyclerView of second-level category entries and handles taps on
 * them. One CategorySecondAdapter is created on the first bind and reused afterwards. Each bind
 * registers the click listener again, attaches the adapter to the row's list and replaces its
 * data. A tap navigates to the entry's scheme, then logs a page event chosen by categoryId and by
 * whether the scheme contains the second-category list path.
 */
package com.ixrovio.live.pages.adapter.holder

import androidx.recyclerview.widget.RecyclerView

import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import com.ixrovio.live.pages.categorysecond.CategorySecondAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.velvatra.tracker.YppTracker

class CategoryListHolder(val categoryId: Int): ItemViewDelegate<MultiItemEntity>{
    companion object{
        private const val FIRST_CATEGORY_TYPE = 1//一级列表页
        private const val SECOND_CATEGORY_TYPE = 2//二级列表页

        /**
         * The default 0 matches neither constant, so taps from such a holder take the else branch
         * and send categoryId "0" in their tracking map.
         */
        fun newInstance(categoryType : Int = 0): CategoryListHolder{
            return CategoryListHolder(categoryType)
        }
    }

    private var adapter : CategorySecondAdapter? = null
    override fun getLayoutId(): Int = R.layout.live_category_list_view


    override fun convert(holder: BaseViewHolder, entity: MultiItemEntity, position: Int) {
        // Only HomeItemInfo entities may be routed here, because any other MultiItemEntity makes
        // this cast throw.
        bindCategoryList(holder, entity as HomeItemInfo, position)
    }

    fun bindCategoryList(holder: BaseViewHolder,item: HomeItemInfo?, position: Int){
        if(adapter == null){
            adapter = CategorySecondAdapter()
        }
        adapter?.setItemClickListener {
            RouterUtils.navigate(it.scheme)
            // A null scheme counts as not matching, so it takes the bannerId tracking branch.
            val hasSecondCategoryId = it.scheme?.contains("/live/secondCategoryLiveList") ?: false
            when(categoryId){
                SECOND_CATEGORY_TYPE ->{
                    if(hasSecondCategoryId){
                        YppTracker.trackPage("ElementId-A48D5A73", "PageId-750908c0-ff00-11e9-b903-5fa2219ab13d", null)
                    }else{
                        YppTracker.trackPage("ElementId-22FB5A75", "PageId-750908c0-ff00-11e9-b903-5fa2219ab13d", "bannerId", it.id)
                    }
                }
                FIRST_CATEGORY_TYPE ->{
                    //一级列表页不埋点
                }
                else ->{
                    if(hasSecondCategoryId){
                        YppTracker.trackPage("ElementId-BBBA8763", "PageId-D6G9DE3F", null)
                    }else{
                        YppTracker.trackPage("ElementId-E386C347", "PageId-D6G9DE3F", hashMapOf(Pair("bannerId", it.id?:""),Pair("categoryId",categoryId.toString())))
                    }
                }
            }
        }
        holder.itemView.findViewById<RecyclerView>(R.id.rlCategoryList).adapter = adapter
        adapter?.setNewData(item?.categorySecondInfoList)
    }

}
