/*
 * Shows gift, comment and like counts from FunInfo or TutorialDetailDTO on bottom action views,
 * and toggles like state locally. The bind methods only render data. The toggle methods first
 * require a login through LoginManager.ensureLoggedIn(null), then invert the liked flag and move
 * the count by one, clamped at zero. They write both back into the passed object before
 * re-rendering. Views are handled by their runtime type: LikeView, a LinearLayout holding tvLike
 * and ivLike, or IconFontDrawableView. A toggle given any other view type returns false before
 * changing data.
 */
package com.ixrovio.basemoments.util;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.data.TutorialDetailDTO;
import com.ixrovio.basemoments.data.response.FunInfo;
import com.ixrovio.lego.iconfont.IconFontDrawableView;
import com.ixrovio.userinfo.provider.LoginManager;
import com.mivomex.common.util.ConvertUtils;
import com.mivomex.common.util.ResourceUtil;
import com.mivomex.common.view.LikeView;
import com.velvatra.animation.apng.APNGDrawable;

public class BottomViewUtils {

    /**
     * Fills the gift, comment and like views. A zero count shows the bare label. Any likeView that
     * is neither LikeView nor LinearLayout leaves the like display as it was.
     */
    public static void bindInteractionViews(final FunInfo info,
                                            final TextView sendGiftText,
                                            final TextView commentText,
                                            final View likeView) {
        AppMethodBeat.i(3716);
        if (info == null) {
            AppMethodBeat.o(3716);
            return;
        }

        if (sendGiftText == null || commentText == null || likeView == null) {
            AppMethodBeat.o(3716);
            return;
        }

        int rewardCount = info.getRewardCounts();
        int commentCount = info.getCommentCount();
        int likeCount = info.getLikes();

        String sendGiftStr = ResourceUtil.getString(R.string.basemoments_send_gift);
        String commentStr = ResourceUtil.getString(R.string.comment);

        // A non-zero count goes through ConvertUtils.formatCount together with the label, while
        // zero keeps the label alone.
        String sendGift = rewardCount != 0 ? ConvertUtils.formatCount(rewardCount, sendGiftStr) : sendGiftStr;
        String comment = commentCount != 0 ? ConvertUtils.formatCount(commentCount, commentStr) : commentStr;

        sendGiftText.setText(sendGift);
        commentText.setText(comment);

        if (likeView instanceof LikeView) {
            LikeView likeTextView = (LikeView) likeView;
            likeTextView.updateLike(likeCount, info.isHasLike());
        } else if (likeView instanceof LinearLayout) {
            // Assumes the layout contains views with the ids tvLike and ivLike.
            TextView likeTextView = (TextView) likeView.findViewById(R.id.tvLike);
            likeTextView.setText(info.getLikes() != 0
                    ? ConvertUtils.formatCount(info.getLikes(), "\u70b9\u8d5e")
                    : "点赞");
            ImageView ivLike = (ImageView) likeView.findViewById(R.id.ivLike);
            // Uses a static image for the like state, whereas toggleLikeView plays an animation
            // for the same layout.
            int bgRes = info.isHasLike() ?
                    R.drawable.basemoments_like_state :
                    R.drawable.basemoments_unlike_black_state;
            ivLike.setImageResource(bgRes);
        }
        AppMethodBeat.o(3716);
    }

    /**
     * Returns false with nothing changed when the user is not logged in, an argument is null, or
     * the view is not an IconFontDrawableView. Otherwise the DTO is updated before the view.
     */
    public static boolean toggleTutorialLike(final TutorialDetailDTO dto, final View likeView) {
        AppMethodBeat.i(3719);
        if (!LoginManager.ensureLoggedIn(null)) {
            AppMethodBeat.o(3719);
            return false;
        }
        if (dto == null || likeView == null) {
            AppMethodBeat.o(3719);
            return false;
        }

        if (!(likeView instanceof IconFontDrawableView)) {
            AppMethodBeat.o(3719);
            return false;
        }

        // Examples: liked with 5 becomes unliked with 4, and unliked with 0 becomes liked with 1.
        // A stale liked state with count 0 would give -1, which the clamp below turns into 0.
        boolean hasLike = dto.getLiked();
        dto.setLiked(!hasLike);
        int likeCount = dto.getLikeCount();
        if (hasLike) {
            likeCount -= 1;
        } else {
            likeCount += 1;
        }
        likeCount = likeCount >= 0 ? likeCount : 0;
        dto.setLikeCount(likeCount);

        IconFontDrawableView iconFontLike = (IconFontDrawableView) likeView;
        iconFontLike.setContentText(likeCount != 0
                ? ConvertUtils.formatTutorialCount(likeCount, "\u70b9\u8d5e")
                : "点赞");
        // The colour is chosen from the flag just flipped, so it reflects the new state.
        iconFontLike.setIconFontColor(ResourceUtil.getColor(dto.getLiked()
                ? R.color.xxqui_FF2D55
                : R.color.basemoments_E6FFFFFF));

        AppMethodBeat.o(3719);
        return true;
    }

    /**
     * Renders only, using formatTutorialCount. Only the like colour reflects the liked state, and
     * the icon glyph is not changed.
     */
    public static void bindTutorialCounts(
            final TutorialDetailDTO dto,
            final IconFontDrawableView commentView,
            final IconFontDrawableView likeView) {
        AppMethodBeat.i(3721);
        if (dto == null || commentView == null || likeView == null) {
            AppMethodBeat.o(3721);
            return;
        }

        int commentCount = dto.getCommentCount();
        int likeCount = dto.getLikeCount();

        commentView.setContentText(commentCount != 0
                ? ConvertUtils.formatTutorialCount(commentCount, "\u8bc4\u8bba")
                : "评论");
        likeView.setContentText(likeCount != 0
                ? ConvertUtils.formatTutorialCount(likeCount, "\u70b9\u8d5e")
                : "点赞");

        likeView.setIconFontColor(ResourceUtil.getColor(dto.getLiked()
                ? R.color.xxqui_FF2D55
                : R.color.basemoments_E6FFFFFF));
        AppMethodBeat.o(3721);
    }

    /**
     * Same flow as toggleTutorialLike but for FunInfo. It also swaps the icon glyph and uses grey
     * instead of the white tone when unliked.
     */
    public static boolean toggleLike(final FunInfo info, final View likeView) {
        AppMethodBeat.i(3724);
        if (!LoginManager.ensureLoggedIn(null)) {
            AppMethodBeat.o(3724);
            return false;
        }
        if (info == null || likeView == null) {
            AppMethodBeat.o(3724);
            return false;
        }

        if (!(likeView instanceof IconFontDrawableView)) {
            AppMethodBeat.o(3724);
            return false;
        }

        boolean hasLike = info.isHasLike();
        info.setHasLike(!hasLike);
        int likeCount = info.getLikes();
        if (hasLike) {
            likeCount -= 1;
        } else {
            likeCount += 1;
        }
        likeCount = likeCount >= 0 ? likeCount : 0;
        info.setLikes(likeCount);

        IconFontDrawableView iconFontLike = (IconFontDrawableView) likeView;
        iconFontLike.setContentText(likeCount != 0
                ? ConvertUtils.formatCount(likeCount, "\u70b9\u8d5e")
                : "点赞");
        // Colour and glyph both read the new state, so they match the flipped flag.
        iconFontLike.setIconFontColor(info.isHasLike()
                ? ResourceUtil.getColor(R.color.xxqui_FF2D55)
                : Color.parseColor("#666666"));
        iconFontLike.setIconFontContent(info.isHasLike()
                ? R.string.basemoments_voice_like_red
                : R.string.basemoments_voice_like);

        AppMethodBeat.o(3724);
        return true;
    }

    /**
     * The login check runs before the null check, so a logged-out user gets false even with valid
     * arguments. For a LikeView the count is shown through updateLike. For a LinearLayout it
     * updates tvLike and plays an APNG on ivLike.
     */
    public static boolean toggleLikeView(FunInfo info, View likeView, boolean toggle) {
        AppMethodBeat.i(3725);
        if (!LoginManager.ensureLoggedIn(null)) {
            AppMethodBeat.o(3725);
            return false;
        }

        if (info == null || likeView == null) {
            AppMethodBeat.o(3725);
            return false;
        }

        if (likeView instanceof LikeView) {
            LikeView likeTextView = (LikeView) likeView;
            boolean hasLike = info.isHasLike();
            info.setHasLike(!hasLike);
            int likeCount = info.getLikes();
            if (hasLike) {
                likeCount -= 1;
            } else {
                likeCount += 1;
            }
            likeCount = likeCount >= 0 ? likeCount : 0;
            info.setLikes(likeCount);
            // Reads back from info, so the view shows the clamped count that was stored.
            likeTextView.updateLike(info.getLikes(), info.isHasLike());
            AppMethodBeat.o(3725);
            return true;
        } else if (likeView instanceof LinearLayout) {
            LinearLayout likeLayout = (LinearLayout) likeView;
            boolean hasLike = info.isHasLike();
            info.setHasLike(!hasLike);
            int likeCount = info.getLikes();
            if (hasLike) {
                likeCount -= 1;
            } else {
                likeCount += 1;
            }
            likeCount = likeCount >= 0 ? likeCount : 0;
            info.setLikes(likeCount);
            TextView likeTextView = (TextView) likeLayout.findViewById(R.id.tvLike);
            likeTextView.setText(info.getLikes() != 0
                    ? ConvertUtils.formatCount(info.getLikes(), "\u70b9\u8d5e")
                    : "点赞");
            APNGDrawable drawable;
            if (info.isHasLike()) {
                drawable = APNGDrawable.fromResource(likeView.getContext(), R.raw.basemoments_like_black);
            } else {
                drawable = APNGDrawable.fromResource(likeView.getContext(), R.raw.basemoments_dislike_black);
            }
            // Limits the animation to a single loop instead of repeating.
            drawable.setLoopLimit(1);
            ImageView ivLike = (ImageView) likeLayout.findViewById(R.id.ivLike);
            ivLike.setImageDrawable(drawable);
            AppMethodBeat.o(3725);
            return true;
        }
        AppMethodBeat.o(3725);
        return false;
    }

    /**
     * giftView is optional, while commentView and likeView are required. The labels here are fixed
     * strings rather than string resources.
     */
    public static void bindIconFontActions(final FunInfo info,
                                           final IconFontDrawableView giftView,
                                           final IconFontDrawableView commentView,
                                           final IconFontDrawableView likeView) {
        AppMethodBeat.i(3717);
        if (info == null) {
            AppMethodBeat.o(3717);
            return;
        }

        if (commentView == null || likeView == null) {
            AppMethodBeat.o(3717);
            return;
        }

        int rewardCount = info.getRewardCounts();
        int commentCount = info.getCommentCount();
        int likeCount = info.getLikes();

        String sendGiftStr = "送礼";
        String commentStr = "评论";
        String likeStr = "点赞";

        String sendGift = rewardCount != 0 ? ConvertUtils.formatCount(rewardCount, sendGiftStr) : sendGiftStr;
        String comment = commentCount != 0 ? ConvertUtils.formatCount(commentCount, commentStr) : commentStr;
        String like = likeCount != 0 ? ConvertUtils.formatCount(likeCount, likeStr) : likeStr;

        if (giftView != null) {
            giftView.setContentText(sendGift);
        }
        commentView.setContentText(comment);
        likeView.setContentText(like);

        // Same colour and glyph choice as toggleLike, here applied without changing the data.
        likeView.setIconFontColor(info.isHasLike()
                ? ResourceUtil.getColor(R.color.xxqui_FF2D55)
                : Color.parseColor("#666666"));
        likeView.setIconFontContent(info.isHasLike()
                ? R.string.basemoments_voice_like_red
                : R.string.basemoments_voice_like);
        AppMethodBeat.o(3717);
    }
}
