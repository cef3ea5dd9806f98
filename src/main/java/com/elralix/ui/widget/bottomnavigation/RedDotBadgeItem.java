/*
 * Badge item that stores an id, text and type, and holds its BadgeView through a weak reference,
 * so it does not keep the view alive. Settings are pushed to the view on bind and on apply. With
 * an id set, the view gets setBadgeId and is refreshed when shown. Without an id, type and text
 * are applied directly and refreshBadge hides the view. Methods that need the view do nothing once
 * it is collected or was never bound.
 */
package com.elralix.ui.widget.bottomnavigation;

import android.text.TextUtils;
import android.view.View;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.lib.reddot.view.BadgeView;

import java.lang.ref.WeakReference;

public class RedDotBadgeItem implements IBadgeItem {
    private String badgeId;
    private String badgeText;
    private int badgeType;
    private WeakReference<BadgeView> badgeRef;

    /**
     * The raw interface type accepts any View, but anything other than a BadgeView fails the cast
     * with a ClassCastException.
     */
    @Override
    public void bindView(View bindView) {
        AppMethodBeat.i(37803);
        bindBadgeView((BadgeView) bindView);
        AppMethodBeat.o(37803);
    }

    @Override
    public IBadgeItem refresh() {
        AppMethodBeat.i(37804);
        RedDotBadgeItem r = refreshBadge();
        AppMethodBeat.o(37804);
        return r;
    }

    @Override
    public IBadgeItem apply() {
        AppMethodBeat.i(37805);
        RedDotBadgeItem r = applyConfig();
        AppMethodBeat.o(37805);
        return r;
    }

    /**
     * These setters only store their value; call apply afterwards to push the change to an already
     * bound view.
     */
    public RedDotBadgeItem setBadgeId(String badgeId) {
        this.badgeId = badgeId;
        return this;
    }

    public RedDotBadgeItem setBadgeType(int badgeType) {
        this.badgeType = badgeType;
        return this;
    }

    public RedDotBadgeItem setBadgeText(String badgeText) {
        this.badgeText = badgeText;
        return this;
    }

    /**
     * Toggles the view's auto refresh. When showing with an id it also refreshes immediately;
     * without an id, showing does not hide the view.
     */
    @Override
    public void setShown(boolean shown) {
        AppMethodBeat.i(37798);
        if (badgeRef == null) {
            AppMethodBeat.o(37798);
            return;
        }
        BadgeView badgeView = badgeRef.get();
        if (badgeView != null) {
            badgeView.setAutoRefresh(shown);
        }
        if (shown && !TextUtils.isEmpty(badgeId)) {
            refreshBadge();
        }
        AppMethodBeat.o(37798);
    }

    public RedDotBadgeItem applyConfig() {
        AppMethodBeat.i(37799);
        if (badgeRef != null) {
            applyBadgeSettings(badgeRef.get());
        }
        AppMethodBeat.o(37799);
        return this;
    }

    /**
     * With no id the view is hidden; otherwise it is refreshed from its own id.
     */
    public RedDotBadgeItem refreshBadge() {
        AppMethodBeat.i(37800);
        if (badgeRef == null) {
            AppMethodBeat.o(37800);
            return this;
        }
        BadgeView badgeView = badgeRef.get();
        if (badgeView == null) {
            AppMethodBeat.o(37800);
            return this;
        }
        if(TextUtils.isEmpty(badgeId)){
            badgeView.setVisibility(View.GONE);
        }else {
            badgeView.refresh();
        }
        AppMethodBeat.o(37800);
        return this;
    }

    public void bindBadgeView(BadgeView badgeView){
        AppMethodBeat.i(37801);
        badgeRef = new WeakReference<>(badgeView);
        applyBadgeSettings(badgeView);
        AppMethodBeat.o(37801);
    }

    private void applyBadgeSettings(BadgeView badgeView) {
        AppMethodBeat.i(37802);
        if (badgeView == null) {
            AppMethodBeat.o(37802);
            return;
        }
        // A non-empty id takes precedence, so type and text are ignored once one is set. For type
        // 4 the view is made visible without setting text; any other type also gets badgeText,
        // which may be null.
        if(TextUtils.isEmpty(badgeId)){
            badgeView.setBadgeType(badgeType);
            if(badgeType == 4){
                badgeView.setVisibility(View.VISIBLE);
            }else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBadgeText(badgeText);
            }
        }else {
            badgeView.setBadgeId(badgeId);
        }
        AppMethodBeat.o(37802);
    }
}
