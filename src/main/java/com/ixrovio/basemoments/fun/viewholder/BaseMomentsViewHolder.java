/*
 * Binds the shared frame of a moments feed row: author header or date column, user labels, topic,
 * description, location, time, follow button and reward, comment and like actions. It also hosts a
 * content layout that each subclass supplies. convert looks up every view from the recycled holder
 * into fields, and the private helpers then read those fields, so they only work after the lookups
 * in the same call. The subclass content is inflated into flContent once per recycled row.
 * Subclasses call super.convert first and then bind their own views inside that content. pageType,
 * set by each subclass constructor, chooses between the avatar header and the date column and
 * decides whether the follow button can show.
 */
package com.ixrovio.basemoments.fun.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ixrovio.baselive.user.model.CommonLabelBean;
import com.ixrovio.baselive.user.model.UserLabel;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.data.response.FunInfo;
import com.ixrovio.basemoments.util.BottomViewUtils;
import com.ixrovio.lego.iconfont.IconFontDrawableView;
import com.ixrovio.lego.iconfont.IconFontUtils;
import com.ixrovio.lux.widget.avatar.XxqAvatarDecorationView;
import com.ixrovio.userinfo.provider.UserManager;
import com.mivomex.common.util.DateUtil;
import com.mivomex.common.util.ImageLoaderNew;
import com.mivomex.common.util.ResourceUtil;
import com.mivomex.common.view.expandabletextview.ExpandableTextView;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.recycleview.delegate.ItemViewDelegate;
import com.elralix.ui.widget.yppmageview.YppImageView;

import java.util.List;

public abstract class BaseMomentsViewHolder implements ItemViewDelegate<FunInfo> {

    /**
     * Values compared against pageType: momentsType and userDetailMomentType show the avatar
     * header, while userMomentsType shows the date column instead and never shows the top badge.
     */
    public static final String  momentsType        = "moments_type";
    public static final String  userMomentsType    = "user_moments_type";
    public static final String  userDetailMomentType    = "user_detail_moment_Type";
    /**
     * Markers searched for in the text from DateUtil.formatShortDayLabel; when either appears, the
     * day label shows that text whole and the month label is hidden.
     */
    private static final String TODAY              = "今天";
    private static final String YESTERDAY          = "昨天";
    /**
     * Label type codes checked in createLabelView: 1 and 2 share one size, 7 and 8 share another,
     * and 11 has a third; any other code gets the same size as 1 and 2.
     */
    private static final int labelTypeOne = 1;
    private static final int labelTypeTwo = 2;
    private static final int labelTypeThree = 7;
    private static final int labelTypeFour = 8;
    private static final int labelTypeFive = 11;

    /**
     * Page kind, assigned by each subclass constructor; package-private so the subclasses in this
     * package can set it.
     */
    String              pageType;
    /**
     * These view references are overwritten on every convert call, so they describe only the row
     * being bound at that moment and are meaningful only within that call.
     */
    private     TextView            browseCountView;
    private     YppImageView        avatarView;
    private     ImageView           livingTagView;
    private     TextView            nameView;
    private     LinearLayout labelListLayout;
    private     TextView            locationView;
    private     TextView            dayView;
    private     TextView            monthView;
    private     TextView            topView;
    private     ImageView           pathMarkView;
    private     TextView            topicContentView;
    private     ExpandableTextView  descView;
    private     TextView            topicTagView;
    private     LinearLayout        topicLayout;
    private     XxqAvatarDecorationView avatarDecorationView;

    protected abstract int getContentLayoutId();

    @Override
    public int getLayoutId() {
        return R.layout.basemoments_item_base;
    }

    @Override
    public void convert(BaseViewHolder helper, FunInfo funInfo, int position) {
        // A null item returns at once and leaves the recycled row as it was last bound.
        if (funInfo == null)
            return;
        avatarView = helper.getView(R.id.ivAvatar);
        livingTagView = helper.getView(R.id.ivLivingTag);
        nameView = helper.getView(R.id.tvName);
        labelListLayout = helper.getView(R.id.llUserLabelList);
        locationView = helper.getView(R.id.tvLocation);
        browseCountView = helper.getView(R.id.tvBrowseCount);
        topicContentView = helper.getView(R.id.tvTopicContent);
        descView = helper.getView(R.id.etvDesc);
        pathMarkView = helper.getView(R.id.ivPathMark);
        dayView = helper.getView(R.id.tvDay);
        monthView = helper.getView(R.id.tvMonth);
        topicTagView = helper.getView(R.id.ifTopicTag);
        topicLayout = helper.getView(R.id.llTopic);
        avatarDecorationView = helper.getView(R.id.viewDecoration);
        // Must come after the llUserLabelList lookup above, because addLabels writes into
        // labelListLayout.
        addLabels(funInfo.getLabelList(),helper.getContext());
        IconFontDrawableView rewardView = helper.getView(R.id.ifReward);
        IconFontDrawableView commentView = helper.getView(R.id.ifComment);
        IconFontDrawableView likeView = helper.getView(R.id.ifLike);
        View followView = helper.getView(R.id.ivFollow);
        // topView is looked up before updateVisibility runs, because that method sets its
        // visibility in both page modes.
        topView = helper.getView(R.id.tvTop);
        TextView timeView = helper.getView(R.id.tvTime);
        FrameLayout contentLayout = helper.getView(R.id.flContent);

        if (TextUtils.isEmpty(funInfo.getTopicName())) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            IconFontUtils.applyIconFont(topicTagView);
            topicContentView.setText(funInfo.getTopicName());
        }

        // Width given to the description is the screen width less 84 dp; on a 1080 px screen at 3x
        // density that is 1080 - 252 = 828 px, which the expandable text uses to decide where to
        // fold.
        int descMaxWidth = QMUIDisplayHelper.getScreenWidth(helper.getContext()) - QMUIDisplayHelper.dpToPx(84);
        descView.setExpandableText(funInfo.getDescription().trim(), descMaxWidth);
        locationView.setText(funInfo.getAddress());
        updateFollowVisibility(funInfo, followView);
        timeView.setText(DateUtil.formatRelativeTime(funInfo.getCreateTime()));
        BottomViewUtils.bindIconFontActions(funInfo, rewardView, commentView, likeView);
        // Runs after the topic and location text are set; it toggles visibility from the data and
        // fills either the header or the date views, depending on pageType.
        updateVisibility(helper, funInfo);

        // A recycled row keeps the content inflated on its first bind, so the subclass layout is
        // added only once; View.inflate with a root attaches it straight into flContent.
        if (contentLayout.getChildCount() == 0) {
            View.inflate(helper.getContext(), getContentLayoutId(), contentLayout);
        }

        addClickListeners(helper);
    }

    /**
     * 动态用户标签
     */
    private void addLabels(List<UserLabel> labelList, Context context) {
        // Cleared first so labels from the row previously bound here do not remain; a null list
        // leaves no labels, and null entries or entries with no view are skipped.
        labelListLayout.removeAllViews();
        if(labelList != null){
            for (UserLabel label : labelList) {
                if (label != null){
                    View labelView = createLabelView(label, context);
                    if (labelView == null) continue;
                    labelListLayout.addView(labelView);
                }

            }
        }
    }

    /**
     * 加载标签图片
     */
    private View createLabelView(UserLabel label,Context context){
        // Returns null only when the label has no param; every other label gets an image view
        // sized by its type, stretched with FIT_XY, loading the param url.
        CommonLabelBean param = label.getParam();
        if(param == null){
            return null;
        }
        String url = param.getUrl();
        int labelType = label.getType();
        // Types 1 and 2 use R.dimen.dp_30 for width and R.dimen.dp_12 for height.
        if((labelType == labelTypeOne || labelType == labelTypeTwo)){
            YppImageView labelView = new YppImageView(context);
            labelView.setScaleType(ImageView.ScaleType.FIT_XY);
            int weight = ResourceUtil.getDimensionPixelSize(R.dimen.dp_30);
            int height = ResourceUtil.getDimensionPixelSize(R.dimen.dp_12);
            labelView.setLayoutParams(createLabelParams(weight,height));
            labelView.loadUrl(url);
            return labelView;
        }else if(labelType == labelTypeThree || labelType == labelTypeFour){
            YppImageView labelView = new YppImageView(context);
            labelView.setScaleType(ImageView.ScaleType.FIT_XY);
            int weight = ResourceUtil.getDimensionPixelSize(R.dimen.dp_16);
            int height = ResourceUtil.getDimensionPixelSize(R.dimen.dp_16);
            labelView.setLayoutParams(createLabelParams(weight,height));
            labelView.loadUrl(url);
            return labelView;
        }else if(labelType == labelTypeFive) {
            YppImageView labelView = new YppImageView(context);
            labelView.setScaleType(ImageView.ScaleType.FIT_XY);
            int weight = ResourceUtil.getDimensionPixelSize(R.dimen.dp_42);
            int height = ResourceUtil.getDimensionPixelSize(R.dimen.dp_18);
            labelView.setLayoutParams(createLabelParams(weight,height));
            labelView.loadUrl(url);
            return labelView;
        }else{
            YppImageView labelView = new YppImageView(context);
            labelView.setScaleType(ImageView.ScaleType.FIT_XY);
            int weight = ResourceUtil.getDimensionPixelSize(R.dimen.dp_30);
            int height = ResourceUtil.getDimensionPixelSize(R.dimen.dp_12);
            labelView.setLayoutParams(createLabelParams(weight,height));
            labelView.loadUrl(url);
            return labelView;
        }
    }

    /**
     * 设置标签的宽和高
     */
    private LinearLayout.LayoutParams createLabelParams(int weight, int height) {
        // The first argument is the width despite its name; each label also gets a dp_4 end margin
        // to separate it from the next one.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(weight,height);
        labelParams.setMarginEnd(ResourceUtil.getDimensionPixelSize(R.dimen.dp_4));
        return labelParams;
    }

    private void updateVisibility(BaseViewHolder helper, FunInfo funInfo) {
        // Every visibility here is derived from the data on each bind, so a recycled row does not
        // keep the previous row's state.
        helper.setVisible(R.id.tvTopicContent, !TextUtils.isEmpty(funInfo.getTopicName()));
        helper.setVisible(R.id.tvLocation, !TextUtils.isEmpty(funInfo.getAddress()));
        helper.setVisible(R.id.vFirstDivider, !TextUtils.isEmpty(funInfo.getAddress()));
        // The description block stays visible when either a topic or a description exists.
        helper.setVisible(R.id.llDesc, !TextUtils.isEmpty(funInfo.getTopicName()) || !TextUtils.isEmpty(funInfo.getDescription()));
        // avatarLayout and dateLayout never show together for the three known page types; any
        // other pageType hides both.
        helper.setVisible(R.id.avatarLayout, TextUtils.equals(pageType,momentsType)|| TextUtils.equals(pageType,userDetailMomentType));
        helper.setVisible(R.id.dateLayout,TextUtils.equals(pageType,userMomentsType));
        // The browse count and its divider hide only when the view count is exactly zero.
        helper.setVisible(R.id.vSecondDivider, funInfo.getPageView()!=0);
        helper.setVisible(R.id.tvBrowseCount,funInfo.getPageView()!=0);

        if(TextUtils.equals(pageType,userMomentsType)){// 如果是 个人界面改动态
            // The date column is gated on getDate, but its text is computed from getCreateTime.
            if(!TextUtils.isEmpty(funInfo.getDate())){
                pathMarkView.setVisibility(View.VISIBLE);
                String shortDayText = DateUtil.formatShortDayLabel(Long.valueOf(funInfo.getCreateTime()));
                if(shortDayText.contains(TODAY)||shortDayText.contains(YESTERDAY)){
                    dayView.setText(shortDayText);
                    dayView.setVisibility(View.VISIBLE);
                    monthView.setVisibility(View.GONE);
                }else {
                    // Worked example: a label of 03-15 becomes 03/15, the last two characters 15
                    // go to dayView as 15/ and the first two 03 go to monthView; this needs a
                    // label at least two characters long.
                    String dateFormat = shortDayText.replace("-", "/");
                    String day = dateFormat.substring(dateFormat.length() - 2);
                    dayView.setText(day+"/");
                    String month = dateFormat.substring(0, 2);
                    monthView.setText(month);
                    dayView.setVisibility(View.VISIBLE);
                    monthView.setVisibility(View.VISIBLE);
                }
            }else{
                dayView.setVisibility(View.GONE);
                monthView.setVisibility(View.GONE);
                pathMarkView.setVisibility(View.GONE);
            }
            topView.setVisibility(View.GONE);
        }else {
            topView.setVisibility(funInfo.getTop() ? View.VISIBLE : View.GONE);
            // Header branch: circular avatar, optional frame, living tag and name, all rewritten
            // on each bind.
            avatarView.setCircleType(1).loadUrl(funInfo.getAvatar());
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(funInfo.avatarFrame)) {
                avatarDecorationView.setVisibility(View.VISIBLE);
                avatarDecorationView.alignTo(avatarView, 0);
                avatarDecorationView.loadUrl(funInfo.avatarFrame);
            } else {
                avatarDecorationView.setVisibility(View.GONE);
            }
            if(funInfo.isLiving()){
                livingTagView.setVisibility(View.VISIBLE);
                ImageLoaderNew.INSTANCE.displayResource(R.raw.basemoments_living,livingTagView,false);
            }else{
                // Clearing the drawable drops the image loaded for an earlier living row before
                // the tag is hidden.
                livingTagView.setImageDrawable(null);
                livingTagView.setVisibility(View.GONE);
            }
            nameView.setText(funInfo.getUsername());

        }
    }

    /**
     * Subclasses call this after super.convert, because browseCountView is only assigned during
     * that call.
     */
    void setBrowseCount(String text) {
        browseCountView.setText(text);
    }

    private void addClickListeners(BaseViewHolder helper) {
        helper.addOnClickListener(R.id.ivAvatar);
        helper.addOnClickListener(R.id.ivFollow);
        helper.addOnClickListener(R.id.ifReward);
        helper.addOnClickListener(R.id.ifComment);
        helper.addOnClickListener(R.id.ifLike);
        helper.addOnClickListener(R.id.tvTopicContent);
    }


    private void updateFollowVisibility(FunInfo funInfo, View followView) {
        if (followView == null) {
            return;
        }
        // The button shows only when the author is not followed, UserManager.isUid is false for
        // the author uid, and the page is not the user detail page.
        boolean followViewVisible =
                !funInfo.isFollow() && !UserManager.isUid(funInfo.getUid()) &&!pageType.equals(userDetailMomentType);
        followView.setVisibility(followViewVisible ? View.VISIBLE : View.GONE);
    }
}
