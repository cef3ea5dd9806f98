/*
 * Moments row whose content is a voice clip: after the base frame is bound, it shows a voice tag
 * icon, a full progress bar, the clip length in seconds and the play count.
 */
package com.ixrovio.basemoments.fun.viewholder;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.data.response.FunInfo;
import com.ixrovio.basemoments.util.MomentsUtil;
import com.ixrovio.lego.iconfont.IconFontUtils;
import com.elralix.ui.recycleview.BaseViewHolder;

public class VoiceViewHolder extends BaseMomentsViewHolder {

    private VoiceViewHolder(String type) {
        this.pageType = type;
    }

    public static VoiceViewHolder create(String type) {
        AppMethodBeat.i(2689);
        VoiceViewHolder voiceViewHolder = new VoiceViewHolder(type);
        AppMethodBeat.o(2689);
        return voiceViewHolder;
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.moments_item_voice;
    }

    @Override
    public void convert(BaseViewHolder helper, FunInfo funInfo, int position) {
        AppMethodBeat.i(2692);
        // super.convert runs first because it inflates moments_item_voice, which holds pbVoice and
        // the voice text views.
        super.convert(helper, funInfo, position);
        FunInfo.VoiceInfo voiceResponse = funInfo.getVoiceResponse();
        ProgressBar progressBar = helper.getView(R.id.pbVoice);
        TextView voiceTag = helper.getView(R.id.tvVoiceTag);
        TextView voiceDuration = helper.getView(R.id.tvVoiceDuration);
        IconFontUtils.applyIconFontWithResId(voiceTag, R.string.basemoments_voice_tag);
        // The progress bar is always set to 100 here.
        progressBar.setProgress(100);
        if (voiceResponse != null) {
            // Integer division by 1000 drops the remainder, so 15999 shows as 15s; the voiceView
            // click is registered only when voice data exists, and missing data shows 0s.
            voiceDuration.setText(voiceResponse.getDuration()/1000L + "s");
            helper.addOnClickListener(R.id.voiceView);
        } else {
            voiceDuration.setText("0s");
        }
        setBrowseCount(helper.getContext().getString(R.string.basemoments_play_count_text, MomentsUtil.Companion
                .formatCount(funInfo.getPageView())));
        AppMethodBeat.o(2692);
    }
}
