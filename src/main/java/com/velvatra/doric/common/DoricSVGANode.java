/*
 * A Doric view node that plays SVGA animations in an SVGAImageView. Script props arrive through
 * blend. imageLocal and imageUrl start an SVGAParser parse with this node as the completion
 * callback. loadCallback, autoPlay and scaleType set node state or the view, and any other key
 * goes to ViewNode. When a parse finishes, onComplete installs the drawable, starts playback if
 * autoPlay is on and sends the intrinsic size to the script callback; onError calls the same
 * callback with no data. autoPlay and loadCallbackId are read only when a parse finishes, so the
 * values they hold at that moment apply.
 */
package com.velvatra.doric.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.github.pengfeizhou.jscore.JSONBuilder;
import com.github.pengfeizhou.jscore.JSValue;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.ViewNode;
import pub.doric.utils.DoricUtils;

@DoricPlugin(name = "SVGAImage")
public class DoricSVGANode extends ViewNode implements SVGAParser.ParseCompletion {

    @Override
    protected void blend(View view, String s, JSValue jsValue) {
        AppMethodBeat.i(18844);
        blend((SVGAImageView) view, s, jsValue);
        AppMethodBeat.o(18844);
    }

    @Override
    protected View build() {
        AppMethodBeat.i(18845);
        SVGAImageView sVGAImageView = buildView();
        AppMethodBeat.o(18845);
        return sVGAImageView;
    }


    /**
     * loadCallback
     * imageLocal string
     * imageUrl string
     * autoPlay boolean
     * scaleType 0:FIT_XY  1:FIT_CENTER 2:CENTER_CROP
     */


    public DoricSVGANode(DoricContext doricContext) {
        super(doricContext);
    }

    /**
     * This is protected so a subclass can supply its own SVGAImageView.
     */
    protected SVGAImageView buildView() {
        AppMethodBeat.i(18837);
        SVGAImageView sVGAImageView = new SVGAImageView(getContext());
        AppMethodBeat.o(18837);
        return sVGAImageView;
    }

    protected void blend(SVGAImageView imageView, String key, JSValue value) {
        AppMethodBeat.i(18838);
        if ("imageLocal".equals(key)) {
            SVGAParser sVGAParser = new SVGAParser(getContext());
            // A new parser is created for each prop update, and this node is passed as the
            // completion callback.
            sVGAParser.a(value.u().a(), this);
        } else if ("imageUrl".equals(key)) {
            // A malformed URL is printed and then reported through onError, so a
            // registered loadCallback gets an answer.
            if (value.o()) {
                String imageUrl = value.u().a();
                SVGAParser sVGAParser = new SVGAParser(getContext());
                try {
                    sVGAParser.a(new URL(imageUrl), this);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    onError();
                }
            }
        } else if ("loadCallback".equals(key)) {
            // Keeps the script callback id; while it is empty, neither parse outcome is reported.
            loadCallbackId = value.u().a();
        } else if ("autoPlay".equals(key)) {
            autoPlay = value.t().a();
        } else if ("scaleType".equals(key)) {
            // 1 maps to FIT_CENTER and 2 to CENTER_CROP; 0 and any other number fall back to
            // FIT_XY.
            int type = value.s().c();
            switch (type) {
                case 1:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 2:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                default:
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
            }
        } else {
            super.blend(imageView, key, value);
        }
        AppMethodBeat.o(18838);
    }

    /**
     * Playback starts on load unless the script sets autoPlay to false.
     */
    private boolean autoPlay = true;
    private String loadCallbackId = "";

    @Override
    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
        AppMethodBeat.i(18839);
        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
        ((SVGAImageView) mView).setImageDrawable(svgaDrawable);
        ((SVGAImageView) mView).requestLayout();
        if (autoPlay) {
            startAnimation();
        }
        if (!TextUtils.isEmpty(loadCallbackId)) {
            JSONBuilder builder = new JSONBuilder();
            // The drawable's intrinsic width and height are passed through DoricUtils.a before
            // they are sent to the script.
            builder.a("width", DoricUtils.a(svgaDrawable.getIntrinsicWidth()));
            builder.a("height", DoricUtils.a(svgaDrawable.getIntrinsicHeight()));
            callJSResponse(loadCallbackId, builder.a());
        }
        AppMethodBeat.o(18839);
    }

    @Override
    public void onError() {
        AppMethodBeat.i(18840);
        if (!TextUtils.isEmpty(loadCallbackId)) {
            // The callback is called with no arguments, which is how the script learns that
            // loading failed.
            callJSResponse(loadCallbackId);
        }
        AppMethodBeat.o(18840);
    }

    @DoricMethod
    public void startAnimation() {
        AppMethodBeat.i(18841);
        ((SVGAImageView) mView).b();
        AppMethodBeat.o(18841);
    }

    @DoricMethod
    public void stopAnimation() {
        AppMethodBeat.i(18842);
        ((SVGAImageView) mView).e();
        AppMethodBeat.o(18842);
    }

    @DoricMethod
    public void pauseAnimation() {
        AppMethodBeat.i(18843);
        ((SVGAImageView) mView).d();
        AppMethodBeat.o(18843);
    }
}
