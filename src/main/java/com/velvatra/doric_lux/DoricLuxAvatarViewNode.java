/*
 * Adapts a LuxAvatarView for Doric under the plugin name "LuxAvatarView", building it
 * center-cropped and not circular until props say otherwise. blend(JSObject) resolves the
 * "placeHolder" drawable first and then hands the object to super.blend. The per-prop blend maps
 * image sources, border, corner radius, scale type, fade and circle shape onto the view. Keys it
 * does not handle are passed to ViewNode. The only state kept between blends is the placeholder
 * name.
 */
package com.velvatra.doric_lux;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.lux.widget.LuxAvatarView;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.ViewNode;
import pub.doric.utils.DoricLog;
import pub.doric.utils.DoricUtils;

@DoricPlugin(name = "LuxAvatarView")
public class DoricLuxAvatarViewNode extends ViewNode<LuxAvatarView> {
    /**
     * Resource name of the placeholder, kept between blends and lowercased only at lookup time.
     */
    private String placeHolderImage;

    public DoricLuxAvatarViewNode(DoricContext context) {
        super(context);
    }

    @Override
    protected LuxAvatarView build() {
        // Center-crop and square corners are the defaults until "scaleType" or "isCircle" arrive.
        LuxAvatarView avatarView = new LuxAvatarView(getContext());
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setCircle(false);
        return avatarView;
    }

    @Override
    public void blend(JSObject jsObject) {
        // The placeholder is handled ahead of super.blend, so it is already on the view when the
        // image props of the same object are processed.
        if (jsObject != null) {
            JSValue placeHolder = jsObject.a("placeHolder");
            if (placeHolder.o()) {
                placeHolderImage = placeHolder.u().a();
                mView.setPlaceholder(getPlaceHolderDrawable());
            }
        }
        super.blend(jsObject);
    }

    /**
     * Returns null when no name is set, the matching drawable when one exists, and otherwise a
     * gray ColorDrawable; for example "Avatar_Default" is looked up as the drawable
     * "avatar_default".
     */
    private Drawable getPlaceHolderDrawable() {
        if (TextUtils.isEmpty(placeHolderImage)) {
            return null;
        }
        // getIdentifier returns 0 when no drawable has that name, which sends the lookup to the
        // logging fallback below.
        int resId = getContext().getResources().getIdentifier(placeHolderImage.toLowerCase(), "drawable", getContext().getPackageName());
        if (resId > 0) {
            return getContext().getResources().getDrawable(resId);
        } else {
            DoricLog.c("LuxAvatarView: Cannot find PlaceHolder Drawable for " + placeHolderImage);
            return new ColorDrawable(Color.GRAY);
        }
    }

    @Override
    protected void blend(LuxAvatarView luxAvatarView, String prop, JSValue jsValue) {
        switch (prop) {
            case "cornerRadius":
                if (jsValue.m()) {
                    // The corner radius is passed unconverted, while the border width below goes
                    // through DoricUtils.b first.
                    luxAvatarView.setCornerRadius(jsValue.s().c());
                }
                break;
            case "border":
                if (jsValue.p()) {
                    luxAvatarView.setBorderWidth(DoricUtils.b(jsValue.v().a("width").s().d()));
                    luxAvatarView.setBorderColor(jsValue.v().a("color").s().c());
                }
                break;
            case "scaleType":
                // Mapping: 1 gives FIT_CENTER, 2 gives CENTER_CROP, and any other number, 0
                // included, gives FIT_XY.
                switch (jsValue.s().c()) {
                    default:
                        luxAvatarView.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    case 1:
                        luxAvatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    case 2:
                        luxAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                }
                break;
            case "isFade":
                if (jsValue.n()) {
                    luxAvatarView.setFade(jsValue.t().a());
                }
                break;
            case "imageUrl":
                if (!jsValue.o()) break;
                luxAvatarView.loadAvatar(jsValue.u().a());
                break;
            case "imageRes":
                if (!jsValue.o()) break;
                // An unknown name gives resId 0, and then nothing is loaded and the current avatar
                // stays.
                int resId = getContext().getResources().getIdentifier(jsValue.u().a().toLowerCase(), "drawable",
                        getDoricContext().f().getPackageName());
                if (0 < resId) {
                    luxAvatarView.loadAvatar(resId);
                }
                break;
            case "imagePath":
                if (!jsValue.o()) break;
                luxAvatarView.loadAvatar("file:///android_asset/" + jsValue.u().a());
                break;
            case "isCircle":
                if (jsValue.n()) {
                    if (jsValue.t().a()) {
                        luxAvatarView.setCircle(true);
                    } else {
                        luxAvatarView.setCircle(false);
                    }
                }
                break;
            default:
                super.blend(luxAvatarView, prop, jsValue);
                break;
        }
    }
}
