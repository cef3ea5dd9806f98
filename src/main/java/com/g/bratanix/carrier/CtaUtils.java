/*
 * Static helpers shared by the carrier login flow. They resolve resource ids by name, convert dp
 * to pixels, size dialog windows, build clickable privacy-clause text, map operator types to short
 * codes, and package JSON results for a ForwardingCallback. CarrierTokenManager uses reportFailure
 * for each failure it reports, with getCarrierCode supplying the operatorType. The class has no
 * fields, so none of the helpers keep state between calls.
 */
package com.g.bratanix.carrier;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.g.bratanix.ForwardingCallback;
import com.g.bratanix.util.Logger2;
import com.g.bratanix.view.ELoginWebActivity;

import org.json.JSONObject;

public class CtaUtils {

    /**
     * Converts density-independent pixels to device pixels using the screen density.
     */
    public static int dipToPx(Context context, float dp)
    {
        AppMethodBeat.i(24591);
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 33 dp at
        // density 1.5 gives 49.5 + 0.5 = 50.
        int i = (int)((dp * scale) + 0.5f);
        AppMethodBeat.o(24591);
        return i;
    }

    /**
     * getIdentifier returns 0 when no drawable has that name. Callers must treat 0 as not found.
     */
    public static int getDrawableId(Context context, String paramString) {
        AppMethodBeat.i(24592);
        ApplicationInfo localApplicationInfo = context.getApplicationInfo();
        int i = context.getResources().getIdentifier(paramString, "drawable", localApplicationInfo.packageName);
        AppMethodBeat.o(24592);
        return i;
    }


    /**
     * Builds a span over the whole clause name that reports clicks and styles the text from the
     * theme builder.
     */
    private static SpannableString createPrivacyClickSpan(final String clauseName,final String clauseUrl, final ELoginThemeConfig.Builder builder,  final Context context){
        AppMethodBeat.i(24619);
        SpannableString privacyClickSpan = new SpannableString(clauseName);
        // The flag value 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended right after the
        // clause does not join the clickable span.
        privacyClickSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppMethodBeat.i(24577);
                // The privacy-click listener is always notified. The built-in web page opens only
                // if the builder asks for it.
                LogConfig.getInstance().onPrivacyClick(clauseName, clauseUrl);

                if(builder.isUseNormalWebActivity()) {
                    try {
                        ELoginWebActivity.start(context, clauseUrl, clauseName);
                    } catch (Throwable throwable) {
                        Logger2.log(throwable.toString());
                        Logger2.error(throwable);
                    }
                }
                AppMethodBeat.o(24577);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                AppMethodBeat.i(24579);
                try {
                    ds.setColor(builder.getClauseColor());
                    // Link styling would underline the clause by default; here it is turned off
                    // and only the theme color and typeface apply.
                    ds.setUnderlineText(false);
                    ds.setTypeface(builder.getPrivacyClauseTextViewTypeface());
                }catch (Throwable throwable){
                    Logger2.error(throwable);
                }
                AppMethodBeat.o(24579);
            }
        }, 0, clauseName.length(), 33);


        AppMethodBeat.o(24619);
        return privacyClickSpan;
    }

    /**
     * Unknown types map to "UNKNOW" here, while getCarrierCode returns an empty string for them.
     */
    public static String getCarrierName(int carrierType) {
        if (carrierType == 3) {
            return "CT";
        } else if (carrierType == 2) {
            return "CU";
        } else if (carrierType == 1) {
            return "CM";
        } else {
            return "UNKNOW";
        }
    }

    /**
     * If the put fails, the error is logged and an empty object is returned, so callers always get
     * a non-null JSONObject.
     */
    public static JSONObject buildCostTimeJson(long costTime){
        AppMethodBeat.i(24590);
        JSONObject json = new JSONObject();
        try {
            json.put("costTime", costTime);
        }catch (Throwable throwable){
            Logger2.error(throwable);
        }
        AppMethodBeat.o(24590);
        return json;
    }

    /**
     * width and height are in dp and converted to pixels. x and y are used as raw pixel offsets.
     */
    public static void setDialogLayout(Activity activity, int width, int height, int x, int y, boolean isBottom){
        AppMethodBeat.i(24620);
        try{
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = dipToPx(activity.getApplicationContext(), width);
            lp.height = dipToPx(activity.getApplicationContext(), height);
            lp.x = x;
            // With bottom gravity, y is left untouched and the window is anchored to the bottom
            // edge.
            if(isBottom) {
                lp.gravity = Gravity.BOTTOM;
            }else{
                lp.y = y;
            }
            window.setAttributes(lp);
        }catch (Throwable throwable){
            // A failure is only logged, so the window keeps its previous layout.
            Logger2.log("设置主题失败:" + throwable.toString());
        }
        AppMethodBeat.o(24620);
    }

    /**
     * Builds the privacy line as Tv1, then a run of clauses depending on which custom clauses have
     * both a name and a URL, then Tv4.
     */
    public static void setPrivacyText(TextView textView, final String defaultName, final String defaultUrl, final ELoginThemeConfig.Builder builder, final Context context){
        AppMethodBeat.i(24618);
        try{
            textView.setTypeface(builder.getPrivacyClauseBaseTextViewTypeface());
            textView.setText(builder.getPrivacyTextViewTv1());
            textView.setLineSpacing(8, 1);
            // ClickableSpan only receives taps when LinkMovementMethod is set. The transparent
            // highlight hides the selection background on tap.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
            SpannableString spanStr;
            // When clauses one and two are both set, the text is Tv1 C1 Tv2 C2 Tv3 default Tv4,
            // and clause three is ignored.
            if(!TextUtils.isEmpty(builder.getClause_name()) && !TextUtils.isEmpty(builder.getClause_url())){
                textView.append(createPrivacyClickSpan(builder.getClause_name(), builder.getClause_url(), builder, context));
                if(!TextUtils.isEmpty(builder.getClause_name_two()) && !TextUtils.isEmpty(builder.getClause_url_two())){
                    textView.append(builder.getPrivacyTextViewTv2());
                    textView.append(createPrivacyClickSpan(builder.getClause_name_two(), builder.getClause_url_two(), builder, context));
                    textView.append(builder.getPrivacyTextViewTv3());
                    spanStr = createPrivacyClickSpan(defaultName, defaultUrl, builder, context);
                    textView.append(spanStr);
                }else{
                    // When only clause one is set, the text is Tv1 C1 Tv2 default Tv4, with Tv3
                    // and C3 added before Tv4 if clause three is set.
                    textView.append(builder.getPrivacyTextViewTv2());
                    textView.append(createPrivacyClickSpan(defaultName, defaultUrl, builder, context));
                    if(!TextUtils.isEmpty(builder.getClause_name_three()) && !TextUtils.isEmpty(builder.getClause_url_three())){
                        textView.append(builder.getPrivacyTextViewTv3());
                        spanStr =  createPrivacyClickSpan(builder.getClause_name_three(), builder.getClause_url_three(), builder, context);
                        textView.append(spanStr);
                    }
                }
            }else {
                // Without clause one, the default clause comes first. Clause three is shown only
                // when clause two is also set.
                textView.append(createPrivacyClickSpan(defaultName, defaultUrl,builder, context));
                if (!TextUtils.isEmpty(builder.getClause_name_two()) && !TextUtils.isEmpty(builder.getClause_url_two())) {
                    textView.append(builder.getPrivacyTextViewTv2());
                    textView.append(createPrivacyClickSpan(builder.getClause_name_two(), builder.getClause_url_two(), builder, context));
                    if(!TextUtils.isEmpty(builder.getClause_name_three()) && !TextUtils.isEmpty(builder.getClause_url_three())){
                        textView.append(builder.getPrivacyTextViewTv3());
                        spanStr =  createPrivacyClickSpan(builder.getClause_name_three(), builder.getClause_url_three(), builder, context);
                        textView.append(spanStr);
                    }
                }
            }
            // Tv4 always ends the text, whichever branch ran.
            textView.append(builder.getPrivacyTextViewTv4());
        }catch (Throwable throwable){
            Logger2.log(throwable.toString());
            Logger2.error(throwable);
        }
        AppMethodBeat.o(24618);
    }

    /**
     * org.json's put drops a key whose value is null, so missing fields simply do not appear. The
     * JSON is always built, but it is delivered with code 30000 only when the callback is
     * non-null.
     */
    public static void reportSuccess(ForwardingCallback callback, String msg, String processId, String operatorType, String accessCode, String number, long expireTime) {
        AppMethodBeat.i(24585);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("process_id", processId);
            jsonObject.put("operatorType", operatorType);
            jsonObject.put("clienttype", 1);
            jsonObject.put("accessCode", accessCode);
            jsonObject.put("number", number);
            jsonObject.put("expireTime", expireTime);
        } catch (Throwable e) {
            Logger2.error(e);
        }
        if(callback != null) {
            callback.deliverSuccess(30000, jsonObject.toString());
        }
        AppMethodBeat.o(24585);
    }

    /**
     * Same shape as reportFailure, plus the errorCode field, but delivered as a failure with code
     * 30005.
     */
    public static void reportResult(ForwardingCallback callback, String msg, String processId, String operatorType, String errorCode, JSONObject metadata) {
        AppMethodBeat.i(24583);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("process_id", processId);
            jsonObject.put("operatorType", operatorType);
            jsonObject.put("clienttype", "1");
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("metadata", metadata);
        } catch (Throwable e) {
            Logger2.error(e);
        }
        if(callback != null) {
            callback.deliverFailed(30005, jsonObject.toString());
        }
        AppMethodBeat.o(24583);
    }

    /**
     * CarrierTokenManager passes a null msg, so its failures carry no "msg" key. The failure is
     * delivered with code 30006 only when the callback is non-null.
     */
    public static void reportFailure(ForwardingCallback callback, String errorCode, String msg, String processId, JSONObject metadata, String operatorType){
        AppMethodBeat.i(24587);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("msg", msg);
            jsonObject.put("process_id", processId);
            jsonObject.put("metadata", metadata);
            jsonObject.put("operatorType", operatorType);
            jsonObject.put("clienttype", "1");
        }catch (Throwable throwable){
            Logger2.error(throwable);
        }
        if(callback != null) {
            callback.deliverFailed(30006, jsonObject.toString());
        }
        AppMethodBeat.o(24587);
    }

    /**
     * Looks up an "id" resource by name in the app's own package and returns 0 if none exists.
     */
    public static int getIdId(Context context, String resourceName) {
        AppMethodBeat.i(24593);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int i = context.getResources().getIdentifier(resourceName, "id", applicationInfo.packageName);
        AppMethodBeat.o(24593);
        return i;
    }

    /**
     * Unknown types return an empty string, which becomes the operatorType sent by reportFailure.
     */
    public static String getCarrierCode(int carrierType){
        switch(carrierType){
            case   1:{
                return "CM";
            }
            case   2:{
                return "CU";
            }
            case   3:{
                return "CT";
            }
            default:{
                return "";
            }
        }
    }

    /**
     * Looks up a layout by name in the context's package and returns 0 if none exists.
     */
    public static int getLayoutId(Context context, String layoutName) {
        AppMethodBeat.i(24616);
        int layoutId = context.getResources().getIdentifier(layoutName, "layout",
                context.getPackageName());
        AppMethodBeat.o(24616);
        return layoutId;
    }

    /**
     * Looks up a style by name in the context's package and returns 0 if none exists.
     */
    public static int getStyleId(Context context, String styleName) {
            AppMethodBeat.i(24617);
        int styleId = context.getResources().getIdentifier(styleName, "style",
                context.getPackageName());
        AppMethodBeat.o(24617);
        return styleId;
    }
}
