/*
 * Binds live-room search results to list rows. Each row shows the avatar, anchor name, a shortened
 * hot value, the title with matched keywords in blue, a label, and an optional companion-chat
 * hint. The adapter's convert hands each item to bindItem. bindItem uses formatHotValue for the
 * count and, on label taps, openLabelScheme to route via ARouter.
 */
package com.ixrovio.live.pages.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.ixrovio.live.pages.api.bean.res.SearchLiveRoomItemInfo;
import com.ixrovio.live.utils.ListUtil;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.util.base.ResourceUtils;
import com.velvatra.util.base.SpannableUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchLiveListAdapter extends BaseQuickAdapter<SearchLiveRoomItemInfo, BaseViewHolder> {

    public SearchLiveListAdapter(List<SearchLiveRoomItemInfo> data) {
        super(R.layout.live_bixin_search_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchLiveRoomItemInfo item) {
        AppMethodBeat.i(27304);
        bindItem(helper, item);
        AppMethodBeat.o(27304);
    }

    /**
     * A null item leaves the recycled row showing whatever it last displayed. Each early return
     * repeats AppMethodBeat.o so every i call is matched.
     */
    protected void bindItem(BaseViewHolder helper, SearchLiveRoomItemInfo data) {
        AppMethodBeat.i(27302);
        if (data == null) {
            AppMethodBeat.o(27302);
            return;
        }
        YppImageView ivAvatar = (YppImageView) helper.getView(R.id.ivAvatar);
        TextView tvUsername = (TextView) helper.getView(R.id.tvUsername);
        TextView tvWatchCount = (TextView) helper.getView(R.id.tvWatchCount);
        TextView tvRoomTitle = (TextView) helper.getView(R.id.tvRoomTitle);
        TextView tvLabel = (TextView) helper.getView(R.id.tvLabel);

        final TextView tvAccompanyInfo = (TextView) helper.getView(R.id.tvAccompanyInfo);
        final ImageView ivAccompanyStatus = (ImageView) helper.getView(R.id.ivAccompanyStatus);

        tvLabel.setText(data.getLabel());

        // An empty hint hides both the text and the status dot. A non-empty hint shows both and
        // styles them by status.
        if (TextUtils.isEmpty(data.getAccompanyHint())) {
            tvAccompanyInfo.setVisibility(View.GONE);
            ivAccompanyStatus.setVisibility(View.GONE);
        } else {
            tvAccompanyInfo.setVisibility(View.VISIBLE);
            ivAccompanyStatus.setVisibility(View.VISIBLE);

            tvAccompanyInfo.setText(data.getAccompanyHint());
            //伴聊状态，BUSY 繁忙，FREE 随时，QUEUING 排队
            switch (data.getAccompanyStatus()) {
                case "FREE":
                    ivAccompanyStatus.setImageDrawable(ResourceUtils.getDrawable(R.drawable.live_bg_dot_free_accompany));
                    tvAccompanyInfo.setTextColor(ResourceUtils.getColor(R.color.lux_c5));

                    break;
                case "BUSY":
                    ivAccompanyStatus.setImageDrawable(ResourceUtils.getDrawable(R.drawable.live_bg_dot_busy_accompany));
                    tvAccompanyInfo.setTextColor(ResourceUtils.getColor(R.color.live_ff9808));

                    break;
                case "QUEUING":
                    ivAccompanyStatus.setImageDrawable(ResourceUtils.getDrawable(R.drawable.live_bg_dot_busy_accompany));
                    tvAccompanyInfo.setTextColor(ResourceUtils.getColor(R.color.lux_c5));

                    break;
                default:
                    break;
            }
        }

        ivAvatar.setFade(true).setFadeTime(200).loadUrl(data.getCoverImgSmall());
        tvUsername.setText(data.getAnchorNickName());
        tvWatchCount.setText(formatHotValue(data.getHotValue()));
        // Duplicate highlight words are dropped and first-seen order is kept. For example,
        // ["live", "live", "music"] becomes ["live", "music"] before it is passed to
        // highlightKeywords.
        List<String> tempList = new ArrayList<>();
        if (ListUtil.isNotEmpty(data.getHighlight())) {
            for (String str : data.getHighlight()) {
                if (!tempList.contains(str)) {
                    tempList.add(str);
                }
            }
        }

        tvRoomTitle.setText(SpannableUtil.highlightKeywords(data.getTitle(), tempList, ResourceUtils.getColor(R.color.blue_2399)));

        // The listener is set again on each bind so it captures this row's item and not the one
        // the view held before.
        tvLabel.setOnClickListener(v -> openLabelScheme(data, v));
        AppMethodBeat.o(27302);
    }

    /**
     * A label with no scheme does nothing on tap. Otherwise the scheme string is used directly as
     * the ARouter path.
     */
    private static void openLabelScheme(SearchLiveRoomItemInfo data, View view) {
        AppMethodBeat.i(27305);
        if (TextUtils.isEmpty(data.getLabelScheme())) {
            AppMethodBeat.o(27305);
            return;
        }
        ARouter.getInstance().build(data.getLabelScheme()).navigation();
        AppMethodBeat.o(27305);
    }


    /**
     * A null value shows "0". Values of 10000 and above are divided by 10000, formatted with one
     * decimal, and suffixed "W". For example, 123456 gives "12.3W" and 10000 gives "1.0W". Values
     * below 10000 are shown as plain digits, so 9999 gives "9999".
     */
    private String formatHotValue(Long hotValue) {
        AppMethodBeat.i(27303);
        if (hotValue == null) {
            AppMethodBeat.o(27303);
            return "0";
        }
        final String string;

        if (hotValue >= 10000) {
            DecimalFormat df = new DecimalFormat("#.0");
            string = df.format(hotValue / 10000d) + "W";

        } else {
            string = String.valueOf(hotValue);
        }
        AppMethodBeat.o(27303);
        return string;
    }
}
