/*
 * Keeps the state of one bottom-navigation tab (titles, colors, drawables, SVGA URLs or files, alt
 * flags) and pushes it into title and icon view fields. Those fields must be assigned before any
 * method that touches them is called, as FixedBottomNavigationTab does in initViews. Callers set
 * values through the setters and then call refreshContent, which picks one icon source in this
 * order: URL, then file, then custom drawables, then a tinted selectedDrawable. select and
 * deselect flip the selected flag and the icon's selected state, swap the title and its color, and
 * show or hide the badge item. SVGA icons are parsed asynchronously by the injected SVGAParser,
 * and each completion caches its drawable so later refreshes reuse it instead of parsing again.
 */
package com.elralix.ui.widget.bottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.velvatra.lib.reddot.view.BadgeView;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

class BottomNavigationTab extends FrameLayout {

    /**
     * Title color used when select is called with animate false, and the selected-state tint when
     * refreshContent is called with shouldTint false.
     */
    protected int fallbackColor;
    protected int iconColor;
    protected int unselectedColor;
    protected int selectedColor;
    protected String title;
    protected String selectedTitle;
    /**
     * Holds the selected-state image for custom icons, but for SVGA sources it also receives the
     * parsed normal icon. Both SVGA normal-icon loaders skip parsing while it is non-null, so a
     * new URL or file shows only after clearDrawables.
     */
    protected Drawable selectedDrawable;
    protected Drawable unselectedDrawable;
    protected String iconUrl;
    protected String selectedIconUrl;
    protected File iconFile;
    protected File selectedIconFile;
    /**
     * Set by setUnselectedDrawable and by setIconFile. It only decides the branch in
     * refreshContent when iconUrl is empty and iconFile is null.
     */
    protected boolean hasCustomIcon = false;
    /**
     * Target top paddings of container for the selected and unselected states. A subclass fills
     * them and animates toward them.
     */
    protected int paddingTopActive;
    protected int paddingTopInactive;
    protected int width;
    protected int minWidth;
    View container;
    FrameLayout layout;
    TextView titleView;
    SVGAImageView iconView;
    TextView badgeText;
    FrameLayout badgeContainer;
    /**
     * Tracks the last select or deselect call. setTitles and the color setters read it so the
     * visible title updates at once; isIconSelected reads the icon view's own state instead.
     */
    boolean selected = false;
    private IBadgeItem badgeItem;
    /**
     * Icon for alt mode. It is filled by setActiveDrawable, or by the SVGA loaders from the active
     * URL or file, and is cleared by clearDrawables.
     */
    protected Drawable activeDrawable;
    protected String altTitle;
    /**
     * When true, the selected title becomes altTitle, and the alt icon is loaded if an active URL
     * or file is present.
     */
    protected boolean altEnabled = false;
    /**
     * Only has an effect together with altEnabled. It then also shows altTitle while unselected,
     * and parks the alt SVGA on a frame chosen by the selection state instead of calling
     * iconView.b().
     */
    protected boolean altIconEnabled = false;

    /**
     * When true and the icon is not selected, refreshContent loads only the normal icon and never
     * the alt one.
     */
    protected boolean deferLoad = false;
    BadgeView badgeView;

    /**
     * Must be set before refreshContent for URL or file icons. Without it the SVGA loaders return
     * before parsing, and the icon is left as it was.
     */
    private SVGAParser svgaParser;

    public BottomNavigationTab(Context context) {
        super(context);
        AppMethodBeat.i(37758);
        initViews();
        AppMethodBeat.o(37758);
    }

    public BottomNavigationTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(37759);
        initViews();
        AppMethodBeat.o(37759);
    }

    public BottomNavigationTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(37760);
        initViews();
        AppMethodBeat.o(37760);
    }

    public BottomNavigationTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        AppMethodBeat.i(37762);
        initViews();
        AppMethodBeat.o(37762);
    }

    /**
     * Called from every constructor. Subclasses override it to inflate and bind their views and
     * then call super. Because it runs inside the super constructor, a subclass field given an
     * initializer would be reset after this returns. Sets the width to wrap content and the height
     * to fill the parent; setWidth later replaces the width.
     */
    void initViews() {
        AppMethodBeat.i(37764);
        ViewGroup.LayoutParams tabParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(tabParams);
        AppMethodBeat.o(37764);
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * Relies on the layout params that initViews set during construction; without them
     * getLayoutParams would return null.
     */
    public void setWidth(int width) {
        AppMethodBeat.i(37766);
        this.width = width;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
        AppMethodBeat.o(37766);
    }

    /**
     * A null argument is ignored, so this cannot clear the field; clearDrawables does that. The
     * field stores the result of DrawableCompat.g rather than the argument.
     */
    public void setSelectedDrawable(Drawable selectedDrawable) {
        AppMethodBeat.i(37768);
        if(selectedDrawable == null){
            AppMethodBeat.o(37768);
            return;
        }
       this.selectedDrawable = DrawableCompat.g(selectedDrawable);
        AppMethodBeat.o(37768);
    }

    public void setActiveDrawable(Drawable activeDrawable) {
        AppMethodBeat.i(37770);
        if(activeDrawable == null){
            AppMethodBeat.o(37770);
            return;
        }
        this.activeDrawable = DrawableCompat.g(activeDrawable);
        AppMethodBeat.o(37770);
    }

    public void setAltTitle(String altTitle) {
        this.altTitle = altTitle;
    }

    /**
     * Besides storing the wrapped drawable, it switches refreshContent to the custom-icon branch.
     * A null argument changes neither.
     */
    public void setUnselectedDrawable(Drawable unselectedDrawable) {
        AppMethodBeat.i(37772);
        if(unselectedDrawable == null){
            AppMethodBeat.o(37772);
            return;
        }
        this.unselectedDrawable = DrawableCompat.g(unselectedDrawable);
        hasCustomIcon = true;
        AppMethodBeat.o(37772);
    }

    /**
     * Marks a custom icon even when the file is null, although refreshContent only takes the file
     * branch for a non-null file.
     */
    public void setIconFile(File iconFile) {
        this.iconFile = iconFile;
        hasCustomIcon = true;
    }

    public void setSelectedIconFile(File selectedIconFile) {
        this.selectedIconFile = selectedIconFile;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }

    public void setTitle(String title) {
        AppMethodBeat.i(37775);
        setTitles(title, title);
        AppMethodBeat.o(37775);
    }

    /**
     * An empty selectedTitle falls back to title: setTitles("Home", "") shows "Home" in both
     * states. The text shown now depends only on selected; alt titles appear only after select,
     * deselect or refreshContent.
     */
    public void setTitles(String title, String selectedTitle) {
        AppMethodBeat.i(37776);
        this.title = title;
        this.selectedTitle = selectedTitle;
        if (TextUtils.isEmpty(selectedTitle)) {
            this.selectedTitle = title;
        }
        if (selected) {
            titleView.setText(this.selectedTitle);
        } else {
            titleView.setText(title);
        }
        AppMethodBeat.o(37776);
    }

    public void setTitleVisibility(int visibility) {
        AppMethodBeat.i(37777);
        titleView.setVisibility(visibility);
        AppMethodBeat.o(37777);
    }

    public int getTitleVisibility() {
        AppMethodBeat.i(37778);
        int visibility = titleView.getVisibility();
        AppMethodBeat.o(37778);
        return visibility;
    }

    /**
     * Applies fixed sizes: layout height 56dp, badge container top margin 10dp and badge text top
     * margin 0. The casts need the badge views' parents to supply MarginLayoutParams; otherwise a
     * ClassCastException is thrown.
     */
    public void applyLayoutMargins() {
        AppMethodBeat.i(37779);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = Utils.dpToPx(getContext(), 56.0F);
        layout.setLayoutParams(params);
        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) badgeContainer.getLayoutParams();
        params1.topMargin = Utils.dpToPx(getContext(), 10.0F);
        badgeContainer.setLayoutParams(params1);

        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) badgeText.getLayoutParams();
        params2.topMargin = Utils.dpToPx(getContext(), 0.0F);
        badgeText.setLayoutParams(params2);
        AppMethodBeat.o(37779);
    }

    /**
     * Only the title is recolored, and only when selected. The icon tint picks up the new color at
     * the next refreshContent.
     */
    public void setSelectedColor(int selectedColor) {
        AppMethodBeat.i(37780);
        this.selectedColor = selectedColor;
        if (selected) {
            titleView.setTextColor(selectedColor);
        }
        AppMethodBeat.o(37780);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setUnselectedColor(int unselectedColor) {
        AppMethodBeat.i(37781);
        this.unselectedColor = unselectedColor;
        if (!selected) {
            titleView.setTextColor(unselectedColor);
        }
        AppMethodBeat.o(37781);
    }

    public void setFallbackColor(int color) {
        this.fallbackColor = color;
    }

    public void setIconColor(int color) {
        this.iconColor = color;
    }

    public void setBadgeItem(IBadgeItem item) {
        this.badgeItem = item;
    }

    public int getIconColor() {
        return this.iconColor;
    }

    public void setAltEnabled(boolean altMode) {
        this.altEnabled = altMode;
    }

    public boolean isAltEnabled() {
        return altEnabled;
    }

    public boolean isAltIconEnabled() {
        return altIconEnabled;
    }

    public void setAltIconEnabled(boolean altIconEnabled) {
        this.altIconEnabled = altIconEnabled;
    }

    public boolean isDeferLoad() {
        return deferLoad;
    }

    public void setDeferLoad(boolean deferLoad) {
        this.deferLoad = deferLoad;
    }

    /**
     * Here animate decides the title color, selectedColor when true and fallbackColor when false;
     * duration is not read here but subclasses pass it on. Showing the badge item happens after
     * the state change.
     */
    public void select(boolean animate, int duration) {
        AppMethodBeat.i(37783);
        selected = true;
        titleView.setText(altEnabled ? altTitle : selectedTitle);
        iconView.setSelected(true);
        if (animate) {
            titleView.setTextColor(selectedColor);
        } else {
            titleView.setTextColor(fallbackColor);
        }

        if (badgeItem != null) {
            badgeItem.setShown(true);
        }
        AppMethodBeat.o(37783);
    }

    /**
     * The title becomes altTitle only when both alt flags are set, the same rule as the unselected
     * branches of refreshContent. The color is always unselectedColor, whatever animate is.
     */
    public void deselect(boolean animate, int duration) {
        AppMethodBeat.i(37784);
        selected = false;
        titleView.setText(altEnabled && altIconEnabled ? altTitle : title);
        titleView.setTextColor(unselectedColor);
        iconView.setSelected(false);
        if (badgeItem != null) {
            badgeItem.setShown(false);
        }
        AppMethodBeat.o(37784);
    }

    /**
     * Reads the icon view rather than the selected field; select and deselect keep both in step.
     */
    public boolean isIconSelected() {
        AppMethodBeat.i(37785);
        boolean iconSelected = iconView.isSelected();
        AppMethodBeat.o(37785);
        return iconSelected;
    }

    /**
     * Chooses one icon source per call. Example: with iconUrl set, the icon unselected and
     * deferLoad true, only loadIconSvga(iconUrl) runs; if the icon is selected or deferLoad is
     * false, loadSvgaUrl runs and may switch to the alt URL. The tint branch never changes the
     * title.
     */
    public void refreshContent(boolean shouldTint) {
        AppMethodBeat.i(37786);
        if (!TextUtils.isEmpty(iconUrl)) {
            if (!isIconSelected() && deferLoad) {
                loadIconSvga(iconUrl);
            } else {
                loadSvgaUrl(iconUrl, selectedIconUrl);
            }
            if (isIconSelected()) {
                titleView.setText(altEnabled ? altTitle : selectedTitle);
            } else {
                titleView.setText(altEnabled && altIconEnabled ? altTitle : title);
            }
        } else if (iconFile != null) {
            if (!isIconSelected() && deferLoad) {
                loadIconSvgaFile(iconFile);
            } else {
                loadSelectedSvgaFile(iconFile, selectedIconFile);
            }
            if (isIconSelected()) {
                titleView.setText(altEnabled ? altTitle : selectedTitle);
            } else {
                titleView.setText(altEnabled && altIconEnabled ? altTitle : title);
            }
        } else if (hasCustomIcon) {//自定义图标
            // Without a selectedDrawable the custom branch leaves the icon as it was and only
            // updates the title.
            if (selectedDrawable != null) {//自定义选中中图标
                // A StateListDrawable uses the first matching entry, so the selected entry must
                // come first and the empty state set last as the default.
                StateListDrawable selectedIcon = new StateListDrawable();
                // In alt mode the active drawable replaces the selected one only when one has been
                // set.
                Drawable activeIcon = altEnabled && activeDrawable != null ? activeDrawable : selectedDrawable;
                selectedIcon.addState(new int[]{android.R.attr.state_selected}, activeIcon);
                selectedIcon.addState(new int[]{-android.R.attr.state_selected}, unselectedDrawable);
                selectedIcon.addState(new int[]{}, unselectedDrawable);

                iconView.setImageDrawable(selectedIcon);
            }
            // Unlike the other branches, a selected icon outside alt mode shows title here, not
            // selectedTitle.
            titleView.setText(altEnabled && isIconSelected() ? altTitle : title);
        } else {//系统选中icon
            if (selectedDrawable != null) {
                if (shouldTint) {
                    // Maps the selected state to selectedColor, and the unselected and default
                    // states to unselectedColor. The tint is applied to the stored drawable
                    // itself, so it persists until the next call.
                    DrawableCompat.setTintList(selectedDrawable, new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_selected},
                                    new int[]{-android.R.attr.state_selected},
                                    new int[]{}
                            },
                            new int[]{
                                    selectedColor,
                                    unselectedColor,
                                    unselectedColor
                            }
                    ));
                } else {
                    // Same mapping, but the selected state gets fallbackColor, matching the title
                    // color that select sets when animate is false.
                    DrawableCompat.setTintList(selectedDrawable, new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_selected},
                                    new int[]{-android.R.attr.state_selected},
                                    new int[]{}
                            },
                            new int[]{
                                    fallbackColor,
                                    unselectedColor,
                                    unselectedColor
                            }
                    ));
                }
                iconView.setImageDrawable(selectedDrawable);
            }
        }
        AppMethodBeat.o(37786);
    }

    /**
     * Call before refreshContent to make the SVGA loaders parse again, since they reuse these
     * cached drawables. unselectedDrawable and hasCustomIcon are left untouched.
     */
    public void clearDrawables() {
        selectedDrawable = null;
        activeDrawable = null;
    }

    public void setSvgaParser(SVGAParser svgaParser) {
        this.svgaParser = svgaParser;
    }

    /**
     * Takes the alt path only when altEnabled is set and activeUrl is non-empty; otherwise it
     * falls back to loadIconSvga(normalUrl). The parse result arrives later in a callback, so
     * activeDrawable stays null until then. onError is empty, so a failed parse leaves the icon
     * unchanged.
     */
    protected void loadSvgaUrl(String normalUrl, String activeUrl) {
        AppMethodBeat.i(37787);
        if (svgaParser == null) {
            AppMethodBeat.o(37787);
            return;
        }
        if (altEnabled && !TextUtils.isEmpty(activeUrl)) {
            if (altIconEnabled) {
                if (activeDrawable == null) {
                    // With altIconEnabled the alt icon is moved to frame 1 with the flag true when
                    // selected, or to frame 0 with the flag false otherwise.
                    svgaParser.a(activeUrl, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            AppMethodBeat.i(37748);
                            activeDrawable = new SVGADrawable(videoItem);
                            iconView.setImageDrawable(activeDrawable);
                            if (iconView.isSelected()) {
                                iconView.stepToFrame(1, true);
                            } else {
                                iconView.stepToFrame(0, false);
                            }
                            AppMethodBeat.o(37748);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    iconView.setImageDrawable(activeDrawable);
                    if (iconView.isSelected()) {
                        iconView.stepToFrame(1, true);
                    } else {
                        iconView.stepToFrame(0, false);
                    }
                }
            } else {
                if (activeDrawable == null) {
                    // Without altIconEnabled, iconView.b() is called after setting the drawable,
                    // whatever the selection state.
                    svgaParser.a(activeUrl, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            AppMethodBeat.i(37751);
                            activeDrawable = new SVGADrawable(videoItem);
                            iconView.setImageDrawable(activeDrawable);
                            iconView.b();
                            AppMethodBeat.o(37751);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    iconView.setImageDrawable(activeDrawable);
                    iconView.b();
                }
            }
        } else {
            loadIconSvga(normalUrl);
        }
        AppMethodBeat.o(37787);
    }

    /**
     * A cached selectedDrawable is shown whatever its type, including one given by
     * setSelectedDrawable; the parser check only guards the parse path. The frame chosen follows
     * the selection state: frame 1 with the flag true, otherwise frame 0 with it false.
     */
    protected void loadIconSvga(String url) {
        AppMethodBeat.i(37788);
        if (selectedDrawable == null) {
            if (svgaParser == null) {
                AppMethodBeat.o(37788);
                return;
            }
            svgaParser.a(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    AppMethodBeat.i(37753);
                    selectedDrawable = new SVGADrawable(videoItem);
                    iconView.setImageDrawable(selectedDrawable);
                    if (iconView.isSelected()) {
                        iconView.stepToFrame(1, true);
                    } else {
                        iconView.stepToFrame(0, false);
                    }
                    AppMethodBeat.o(37753);
                }

                @Override
                public void onError() {

                }
            });
        } else {
            iconView.setImageDrawable(selectedDrawable);
            if (iconView.isSelected()) {
                iconView.stepToFrame(1, true);
            } else {
                iconView.stepToFrame(0, false);
            }
        }
        AppMethodBeat.o(37788);
    }

    /**
     * Mirrors loadSvgaUrl for local files, taking the alt path when altEnabled is set and
     * activeFile is non-null. It has no parser check of its own because parseSvgaFile performs it.
     */
    protected void loadSelectedSvgaFile(File normalFile, File activeFile) {
        AppMethodBeat.i(37789);
        if (altEnabled && activeFile != null) {
            if (altIconEnabled) {
                if (activeDrawable == null) {
                    parseSvgaFile(activeFile, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            AppMethodBeat.i(37754);
                            activeDrawable = new SVGADrawable(videoItem);
                            iconView.setImageDrawable(activeDrawable);
                            if (iconView.isSelected()) {
                                iconView.stepToFrame(1, true);
                            } else {
                                iconView.stepToFrame(0, false);
                            }
                            AppMethodBeat.o(37754);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    iconView.setImageDrawable(activeDrawable);
                    if (iconView.isSelected()) {
                        iconView.stepToFrame(1, true);
                    } else {
                        iconView.stepToFrame(0, false);
                    }
                }
            } else {
                if (activeDrawable == null) {
                    parseSvgaFile(activeFile, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            AppMethodBeat.i(37755);
                            activeDrawable = new SVGADrawable(videoItem);
                            iconView.setImageDrawable(activeDrawable);
                            iconView.b();
                            AppMethodBeat.o(37755);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    iconView.setImageDrawable(activeDrawable);
                    iconView.b();
                }
            }
        } else {
            loadIconSvgaFile(normalFile);
        }
        AppMethodBeat.o(37789);
    }

    /**
     * Unlike loadIconSvga, it calls a(1) on the SVGADrawable both after parsing and on reuse. The
     * reuse path checks the type first, because setSelectedDrawable can store any Drawable.
     */
    protected void loadIconSvgaFile(File file) {
        AppMethodBeat.i(37790);
        if (selectedDrawable == null) {
            parseSvgaFile(file, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    AppMethodBeat.i(37756);
                    selectedDrawable = new SVGADrawable(videoItem);
                    ((SVGADrawable) selectedDrawable).a(1);
                    iconView.setImageDrawable(selectedDrawable);
                    if (iconView.isSelected()) {
                        iconView.stepToFrame(1, true);
                    } else {
                        iconView.stepToFrame(0, false);
                    }
                    AppMethodBeat.o(37756);
                }

                @Override
                public void onError() {

                }
            });
        } else {
            if (selectedDrawable instanceof SVGADrawable) {
                ((SVGADrawable) selectedDrawable).a(1);
            }
            iconView.setImageDrawable(selectedDrawable);
            if (iconView.isSelected()) {
                iconView.stepToFrame(1, true);
            } else {
                iconView.stepToFrame(0, false);
            }
        }
        AppMethodBeat.o(37790);
    }

    /**
     * Returns without calling completion when there is no parser, the file is null or missing, or
     * the stream cannot be opened (the last case is logged). Callers therefore see no icon change
     * in those cases.
     */
    protected void parseSvgaFile(File file, SVGAParser.ParseCompletion completion) {
        AppMethodBeat.i(37791);
        if (svgaParser == null || file == null || !file.exists()) {
            AppMethodBeat.o(37791);
            return;
        }
        FileInputStream parseStream = null;
        try {
            parseStream = new FileInputStream(file);
        } catch (Exception e) {
            Log.e("showSvgaLocalFile", "showSvgaLocalFile file:" + file.toString() + "  is fail");
        }
        if (parseStream == null) {
            AppMethodBeat.o(37791);
            return;
        }
        // Builds the cache key from the absolute path, so the same path always gives the same key.
        svgaParser.a(parseStream, buildCacheKey(file.getAbsolutePath()), completion, true);
        AppMethodBeat.o(37791);
    }

    // MD5 hex of the path; the raw path is used if hashing fails
    private String buildCacheKey(String filePath) {
        AppMethodBeat.i(37792);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(filePath.getBytes("UTF-8"));
            byte[] messageDigestBytes = messageDigest.digest();
            // MD5 yields 16 bytes, so a successful key is 32 lowercase hex characters; %02x keeps
            // a leading zero, turning byte 0x0a into "0a" rather than "a".
            for (byte messageDigestByte : messageDigestBytes) {
                stringBuilder.append(String.format("%02x", messageDigestByte));
            }
        } catch (Exception e) {
            stringBuilder.append(filePath);
            Log.e("buildCacheKey", "path:" + filePath + " covert key is fail");
        }
        String buildCacheKey = stringBuilder.toString();
        AppMethodBeat.o(37792);
        return buildCacheKey;
    }
}
