/*
 * Ranking avatar that inflates a layout holding a circular avatar image and a ring image. Each
 * setter loads the avatar URL and picks the ring drawable for ranks 1 to 3. The anchor, rich and
 * week setters run identical code, so giving one list its own look means editing that setter
 * alone. Ranks outside 1 to 3 leave the ring as it was.
 */
package com.ixrovio.live.pages.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.elralix.ui.widget.yppmageview.YppImageView;

/**
 * 简介：排行榜头像
 */
public class HeadAvatarView extends RelativeLayout {

    /**
     * These ranks match the switch cases below; TopHeadThreeView passes 1, 2 and 3 by list
     * position.
     */
    private static final int RANK_FIRST = 1;
    private static final int RANK_SECOND = 2;
    private static final int RANK_THIRD = 3;
    private YppImageView avatarImage;
    private ImageView ringImage;

    public HeadAvatarView(Context context) {
        this(context, null);
    }

    public HeadAvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(28389);
        // Inflating with this as the root attaches the layout's views directly to this view, which
        // is why the findViewById calls below can find ivAvatar and ivRing.
        LayoutInflater.from(context).inflate(R.layout.live_bixin_head_avatar_layout, this);
        avatarImage = findViewById(R.id.ivAvatar);
        ringImage = findViewById(R.id.ivRing);
        AppMethodBeat.o(28389);
    }

    /**
     * Circle type 1 is set in the same chain before loadUrl, and CENTER_CROP is applied to the
     * avatar image afterwards.
     */
    public void setAnchorAvatar(String url,int rank){
        AppMethodBeat.i(28390);
        avatarImage.setCircleType(1).loadUrl(url);
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only ranks 1, 2 and 3 set a ring; any other rank, including 0, keeps whatever drawable
        // ringImage already had. Rank 1 uses the charm first-place drawable, while 2 and 3 use the
        // contribution drawables.
        switch (rank){
            case RANK_FIRST:
                ringImage.setImageResource(R.drawable.live_bixin_icon_charm_heade_first);
                break;
            case RANK_SECOND:
                ringImage.setImageResource(R.drawable.live_bixin_icon_contribution_heade_second);
                break;
            case RANK_THIRD:
                ringImage.setImageResource(R.drawable.live_bixin_icon_contribution_heade_third);
                break;
        }
        AppMethodBeat.o(28390);
    }

    /**
     * Runs the same steps as setAnchorAvatar, with the same three ring drawables.
     */
    public void setRichAvatar(String url,int rank){
        AppMethodBeat.i(28391);
        avatarImage.setCircleType(1).loadUrl(url);
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        switch (rank){
            case RANK_FIRST:
                ringImage.setImageResource(R.drawable.live_bixin_icon_charm_heade_first);
                break;
            case RANK_SECOND:
                ringImage.setImageResource(R.drawable.live_bixin_icon_contribution_heade_second);
                break;
            case RANK_THIRD:
                ringImage.setImageResource(R.drawable.live_bixin_icon_contribution_heade_third);
                break;
        }
        AppMethodBeat.o(28391);
    }

    /**
     * Also runs the same steps as setAnchorAvatar; the week list has no drawables of its own.
     */
    public void setWeekAvatar(String url,int rank){
        AppMethodBeat.i(28392);
        avatarImage.setCircleType(1).loadUrl(url);
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        switch (rank){
            case RANK_FIRST:
                ringImage.setImageResource(R.drawable.live_bixin_icon_charm_heade_first);
                break;
            case RANK_SECOND:
                ringImage.setImageResource(R.drawable.live_bixin_icon_contribution_heade_second);
                break;
            case RANK_THIRD:
                ringImage.setImageResource(R.drawable.live_bixin_icon_contribution_heade_third);
                break;
        }
        AppMethodBeat.o(28392);
    }
}
