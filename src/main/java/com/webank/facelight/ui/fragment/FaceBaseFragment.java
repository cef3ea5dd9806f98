/*
 * Provides a fragment shell that inflates a shared layout holding a title bar and a content
 * container, then lets each subclass fill that container. onCreateView keeps the inflater, finds
 * the container and the title bar, and only then calls initContent, so the view helpers below work
 * from initContent onward. Clicks go to onClick, which hands each one to the tracking helper
 * unless a subclass overrides it.
 */
package com.webank.facelight.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.webank.facelight.R;
import com.webank.facelight.ui.widget.TitleBar;
import com.webank.normal.tools.WLogger;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

public abstract class FaceBaseFragment extends Fragment implements View.OnClickListener {
    private LinearLayout contentLayout;
    private TitleBar titleBar;
    private LayoutInflater inflater;
    public abstract void initContent();
    @SuppressWarnings("unchecked")
    public <T> T findView(int id) {
        return (T) contentLayout.findViewById(id);
    }
    @SuppressWarnings("unchecked")
    public <T extends View> T findClickableView(int id) {
        View view = contentLayout.findViewById(id);
        // Makes this fragment the view's click listener, so taps reach onClick below or a subclass
        // override of it.
        view.setOnClickListener(this);
        return (T) view;
    }
    public View inflateAndAddView(int layoutId) {
        View view = inflater.inflate(layoutId, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(view);
        // Returns the container that now holds the new view, not the inflated view itself.
        return contentLayout;
    }
    public int getColorSafe(int color){
        //isAdded()为true代表已绑定Activity
        if(isAdded())
            return getResources().getColor(color);
        WLogger.e("BaseFragment","the faceRecordFragment is not attached to Activity");
        // When the fragment is not attached, resources are not read and the caller gets 0 as the
        // color value.
        return 0;
    }

    public String getStringSafe(int stringId){
        //isAdded()为true代表已绑定Activity
        if(isAdded())
            return getString(stringId);
        WLogger.e("BaseFragment","the faceRecordFragment is not attached to Activity");
        return "";
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        AutoTrackerHelper.trackViewOnClick(v);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View ret = inflater.inflate(R.layout.wbcf_base_fragment_layout, container,
                false);
        contentLayout = (LinearLayout) ret.findViewById(R.id.wbcf_contain);
        // The title bar is looked up inside contentLayout, so contentLayout must be assigned on
        // the line above first.
        titleBar = findView(R.id.wbcf_title_bar);

        // Called after both views are found, so subclass setup can already use findView,
        // findClickableView and inflateAndAddView.
        initContent();

        return ret;
    }
}
