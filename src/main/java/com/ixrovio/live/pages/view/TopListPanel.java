/*
 * Ranking panel card. The constructor inflates a layout with a background view, a title and a
 * TopHeadThreeView. Each show method then sets the background, the top-three avatars and the title
 * for one kind of list. Each show method falls back to its own default background drawable when
 * resId is not positive, and to its own default title when title is empty.
 */
package com.ixrovio.live.pages.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.ixrovio.live.pages.api.bean.res.TopListSimpleInfo;

import java.util.List;

public class TopListPanel extends RelativeLayout {

    AppCompatTextView titleText;
    View backgroundView;
    TopHeadThreeView headList;
    public TopListPanel(Context context) {
        this(context,null);
    }

    /**
     * The casts assume the inflated layout holds an AppCompatTextView at vtTopListName and a
     * TopHeadThreeView at charmList; any other view type there throws ClassCastException during
     * construction.
     */
    public TopListPanel(Context context, AttributeSet attrs) {
        super(context,attrs);
        AppMethodBeat.i(28401);
        View view  = LayoutInflater.from(context).inflate(R.layout.live_bixin_layout_head_recommend,this);
        backgroundView= view.findViewById(R.id.vBackground);
        titleText= (AppCompatTextView)view.findViewById(R.id.vtTopListName);
        headList = (TopHeadThreeView) view.findViewById(R.id.charmList);
        AppMethodBeat.o(28401);
    }

    /**
     * 显示周星榜
     */
    public void showWeekList(List<TopListSimpleInfo> list,String title,int resId){
        AppMethodBeat.i(28402);
        // A resId of 0 or less picks the week default drawable, and any positive value goes
        // straight to setBackgroundResource.
        if(resId>0){
            backgroundView.setBackgroundResource(resId);
        }else{
            backgroundView.setBackgroundResource(R.drawable.live_bixin_week_star_board_list_bg);
        }
        // The list is passed on as is; a null list leaves the avatars unchanged but still updates
        // background and title.
        headList.setWeekViewData(list);
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the default week
        // title.
        titleText.setText(TextUtils.isEmpty(title)?"周星榜":title);
        AppMethodBeat.o(28402);
    }

    /**
     * 显示主播榜
     */
    public void  showAnchorList(List<TopListSimpleInfo> list,String title,int resId){
        AppMethodBeat.i(28403);
        // Same rule as showWeekList, but the fallback is the anchor board drawable.
        if(resId>0){
            backgroundView.setBackgroundResource(resId);
        }else{
            backgroundView.setBackgroundResource(R.drawable.live_bixin_anchor_board_list_bg);
        }
        headList.setAnchorViewData(list);
        titleText.setText(TextUtils.isEmpty(title)?"主播榜":title);
        AppMethodBeat.o(28403);
    }


    /**
     * 显示富豪榜
     */
    public void showRichList(List<TopListSimpleInfo> list,String title,int resId){
        AppMethodBeat.i(28404);
        // Same rule as showWeekList, but the fallback is the contribution board drawable.
        if(resId>0){
            backgroundView.setBackgroundResource(resId);
        }else{
            backgroundView.setBackgroundResource(R.drawable.live_bixin_contribution_board_list_bg);
        }
        headList.setRichViewData(list);
        titleText.setText(TextUtils.isEmpty(title)?"富豪榜":title);
        AppMethodBeat.o(28404);
    }
}
