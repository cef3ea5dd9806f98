/*
 * Shows up to three ranking avatars. List entries 0, 1 and 2 go to the first, second and third
 * HeadAvatarView with ranks 1, 2 and 3, and each head is made visible as it is filled. The three
 * public setters differ only in which HeadAvatarView setter they call. Entries past the third are
 * ignored. Heads without a matching entry are never hidden here, so a shorter list leaves heads
 * from an earlier call visible with their old avatars.
 */
package com.ixrovio.live.pages.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.ixrovio.live.pages.api.bean.res.TopListSimpleInfo;

import java.util.List;

public class TopHeadThreeView extends RelativeLayout {

    private HeadAvatarView firstHead;
    private HeadAvatarView secondHead;
    private HeadAvatarView thirdHead;

    public TopHeadThreeView(Context context) {
        this(context, null);
    }

    public TopHeadThreeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopHeadThreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(28397);
        // The layout must contain HeadAvatarView children with the ids headFirst, headSecond and
        // headThird for the lookups below to resolve.
        LayoutInflater.from(context).inflate(R.layout.live_bixin_top_three_layout, this);
        firstHead = findViewById(R.id.headFirst);
        secondHead = findViewById(R.id.headSecond);
        thirdHead = findViewById(R.id.headThird);
        AppMethodBeat.o(28397);
    }

    public void setAnchorViewData(List<TopListSimpleInfo> list){
        AppMethodBeat.i(28398);
        // A null list returns without touching any head. An empty list has the same effect because
        // the loop below never runs.
        if(list==null){
            AppMethodBeat.o(28398);
            return;
        }
        // The loop walks the whole list but acts only for i from 0 to 2. A list of five fills
        // three heads and skips entries 3 and 4.
        for(int i = 0;i<list.size();i++){
            TopListSimpleInfo topListSimpleInfo = list.get(i);
            if(i==0){
                firstHead.setVisibility(VISIBLE);
                // Only getAvatar is read from each entry; the rank comes from the list position,
                // not from the entry.
                firstHead.setAnchorAvatar(topListSimpleInfo.getAvatar(),1);
            }else if(i==1){
                secondHead.setVisibility(VISIBLE);
                secondHead.setAnchorAvatar(topListSimpleInfo.getAvatar(),2);
            }else if(i==2){
                thirdHead.setVisibility(VISIBLE);
                thirdHead.setAnchorAvatar(topListSimpleInfo.getAvatar(),3);
            }
        }
        AppMethodBeat.o(28398);
    }

    /**
     * Same mapping and null handling as setAnchorViewData, but it uses setRichAvatar.
     */
    public void setRichViewData(List<TopListSimpleInfo> list){
        AppMethodBeat.i(28399);
        if(list==null){
            AppMethodBeat.o(28399);
            return;
        }
        for(int i = 0;i<list.size();i++){
            TopListSimpleInfo topListSimpleInfo = list.get(i);
            if(i==0){
                firstHead.setVisibility(VISIBLE);
                firstHead.setRichAvatar(topListSimpleInfo.getAvatar(),1);
            }else if(i==1){
                secondHead.setVisibility(VISIBLE);
                secondHead.setRichAvatar(topListSimpleInfo.getAvatar(),2);
            }else if(i==2){
                thirdHead.setVisibility(VISIBLE);
                thirdHead.setRichAvatar(topListSimpleInfo.getAvatar(),3);
            }
        }
        AppMethodBeat.o(28399);
    }
    /**
     * Same mapping and null handling as setAnchorViewData, but it uses setWeekAvatar.
     */
    public void setWeekViewData(List<TopListSimpleInfo> list){
        AppMethodBeat.i(28400);
        if(list==null){
            AppMethodBeat.o(28400);
            return;
        }
        for(int i = 0;i<list.size();i++){
            TopListSimpleInfo topListSimpleInfo = list.get(i);
            if(i==0){
                firstHead.setVisibility(VISIBLE);
                firstHead.setWeekAvatar(topListSimpleInfo.getAvatar(),1);
            }else if(i==1){
                secondHead.setVisibility(VISIBLE);
                secondHead.setWeekAvatar(topListSimpleInfo.getAvatar(),2);
            }else if(i==2){
                thirdHead.setVisibility(VISIBLE);
                thirdHead.setWeekAvatar(topListSimpleInfo.getAvatar(),3);
            }
        }
        AppMethodBeat.o(28400);
    }
}
