/*
 * Helpers for automatic tracking. They decide whether an Activity or Fragment is tracked and read
 * its PageId name, and they tag a page's root view with its page name. They build a
 * slash-separated path that identifies a view and gather the visible text and page names used in
 * event properties. getViewPath climbs from a view toward the decor view and stops at the view
 * tagged by tagRootView. That tag must therefore be set before a path is built if the path is to
 * start with the page name. The Activity lookups unwrap at most one ContextWrapper level.
 */
package com.velvatra.tracker.autopoint.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.tracker.R;
import com.velvatra.tracker.annotation.IgnorePage;
import com.velvatra.tracker.annotation.PageId;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AutoTrackerUtil {
    /**
     * A view whose runtime class has exactly this name ends the upward walk in getViewPath.
     */
    private static final String decorViewClassName = "com.android.internal.policy.DecorView";

    /**
     * 判断是否需要忽略埋点
     */
    public static boolean shouldIgnorePage(Object object) {

        // A null input counts as ignored, so callers can skip tracking without a separate null
        // check.
        if (object == null) {
            return true;
        }

        // Fragments are tracked only when they carry a non-empty PageId name. Activities are
        // tracked unless their class carries IgnorePage, and any other object type is tracked.
        if (isFragmentWithoutPageId(object)) {
            return true;
        }

        if (object instanceof Activity
                && object.getClass().getAnnotation(IgnorePage.class) != null) {
            return true;
        }

        return false;
    }

    /**
     * This is true only for a Fragment whose PageId is missing or has an empty name. Any
     * non-Fragment, including null, gives false.
     */
    public static boolean isFragmentWithoutPageId(Object object) {
        if (object instanceof Fragment) {
            String pageId = getPageId(object);
            return TextUtils.isEmpty(pageId);
        }
        return false;
    }

    /**
     * 获取统计的pageId
     */
    public static String getPageId(Object object) {
        // Only the runtime class's annotation is read. An object without PageId yields an empty
        // string, never null, and a null object throws here.
        Class aClass = object.getClass();

        PageId pageIdAnnotation = (PageId) aClass.getAnnotation(PageId.class);
        if (pageIdAnnotation == null) {
            return "";
        } else {
            return pageIdAnnotation.name();
        }
    }

    /**
     * 给fragment/activity轨迹提供 RootView
     * for fragment track route
     */
    public static void tagRootView(Object object) {
        if (object == null) {
            return;
        }
        View view = null;

        // A Fragment's view is null before onCreateView and after its view is destroyed, and in
        // that case nothing is tagged.
        if (object instanceof Fragment) {
            view = ((Fragment) object).getView();
        }

        // For an Activity, the first child of the content frame is the layout given to
        // setContentView.
        if (object instanceof Activity) {
            view = ((ViewGroup) ((Activity) object).findViewById(android.R.id.content)).getChildAt(0);
        }

        if (view != null) {
            // getViewPath appends this page name as its last collected segment, which after
            // reversal becomes the first part of the path.
            view.setTag(R.id.trackerRootView, AutoTrackerHelper.getPageName(object));
        }
    }

    /**
     * 创建trackProperties
     */
    public static HashMap<String, String> createPropertyMap(String key, String value) {
        HashMap<String, String> properties = new HashMap();

        // An empty or null key gives an empty map. A null or empty value is stored as "".
        if (!TextUtils.isEmpty(key)) {
            properties.put(key, TextUtils.isEmpty(value) ? "" : value);
        }

        return properties;
    }

    /**
     * 生成路径
     */
    public static String getViewPath(View view) {


        // A null view, like any exception during the walk, gives null rather than an empty path.
        if (view == null) {
            return null;
        }

        try {

            List<String> viewPath = new ArrayList<>();


            // Each pass records one segment for the current view and then moves to its parent. The
            // walk ends at a DecorView, at a view carrying the root tag, or when the parent is not
            // a ViewGroup.
            while (!TextUtils.equals(view.getClass().getName(), decorViewClassName)) {

                ViewParent parent = view.getParent();


                // Children of a RecyclerView or AbsListView get no index. Item views at different
                // list positions therefore produce the same path segment.
                if (isListParent(parent)) {
                    viewPath.add(view.getClass().getSimpleName());
                } else {
                    // The index counts only siblings of the same class or a subclass of it. In a
                    // LinearLayout holding TextView, ImageView, Button and then the target
                    // TextView, the ImageView is skipped and the Button counts, giving
                    // "TextView[2]". The index is -1 when the parent is not a ViewGroup.
                    int index = getViewIndex(parent, view);
                    viewPath.add(view.getClass().getSimpleName() + "[" + index + "]");
                }

                // The tagged root's own segment is added first and the page name after it, so the
                // path reads page name, then root view.
                if (view.getTag(R.id.trackerRootView) != null) {
                    viewPath.add(((String) view.getTag(R.id.trackerRootView)));
                    break;
                }

                if (parent instanceof ViewGroup) {
                    view = (ViewGroup) parent;
                }

                if (!(parent instanceof ViewGroup)) {
                    break;
                }

            }

            // Segments were collected leaf first, so they are reversed and joined with "/". One
            // example result is "pageName/LinearLayout[0]/Button[1]".
            Collections.reverse(viewPath);


            StringBuilder eventFlag = new StringBuilder();
            for (int i = 0; i < viewPath.size(); i++) {
                eventFlag.append(viewPath.get(i));
                if (i != viewPath.size() - 1) {
                    eventFlag.append("/");

                }
            }
            return eventFlag.toString();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * The loop walks the parent's children in order and returns the running count at the first
     * child that is the same object as view. Only matching-type children advance the count. The
     * result is -1 when the parent is not a ViewGroup or the view is not found.
     */
    private static int getViewIndex(ViewParent viewParent, View view) {

        try {
            if (!(viewParent instanceof ViewGroup)) {// 比如Menu的view可能没有parent
                return -1;
            }
            ViewGroup parentGroup = (ViewGroup) viewParent;
            int index = 0;
            String resourceName = getViewResourceName(view);
            String viewName = view.getClass().getCanonicalName();
            for (int i = 0; i < parentGroup.getChildCount(); i++) {
                View child = parentGroup.getChildAt(i);

                if (hasSuperClassNamed(child, viewName)) {
                    String childResourceName = getViewResourceName(child);
                    // The match is made by object identity; the index grows only for same-type
                    // siblings that come before the view.
                    if ((resourceName == null || resourceName.equals(childResourceName)) && child == view) {
                        return index;
                    }
                    ++index;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    private static boolean isListParent(ViewParent parent) {
        return parent instanceof RecyclerView || parent instanceof AbsListView;
    }

    /**
     * This returns the id's entry name, or null when the view has no id or the lookup throws, as
     * getResourceEntryName does for ids with no resource entry.
     */
    private static String getViewResourceName(View view) {
        String resourceName = null;
        try {
            if (view.getId() != View.NO_ID) {
                resourceName = view.getContext().getResources().getResourceEntryName(view.getId());
            }
        } catch (Exception e) {
            //ignore
        }
        return resourceName;
    }

    /**
     * 递归遍历获取渲染之后的文本
     */
    public static String collectVisibleText(StringBuilder builder, ViewGroup root) {
        // The walk is depth-first over VISIBLE children only, so a GONE or INVISIBLE ViewGroup
        // hides its whole subtree. The text builds up in the shared builder, which is why the
        // recursive call's return value is not used. Each non-empty text is followed by "-", so
        // the labels "OK" and "Cancel" give "OK-Cancel-". On an exception, whatever was collected
        // so far is returned.
        try {
            if (root == null) {
                return builder.toString();
            }

            int childCount = root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = root.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    if (view instanceof ViewGroup) {
                        collectVisibleText(builder, (ViewGroup) view);
                    } else {
                        CharSequence text = getViewText(view);
                        if (!TextUtils.isEmpty(text)) {
                            builder.append(text.toString()).append("-");
                        }
                    }
                }
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * 从 View 中获取文本
     */
    public static CharSequence getViewText(View view) {

        // The order of the instanceof checks matters. CheckBox, RadioButton and ToggleButton are
        // Buttons, and Button and CheckedTextView are TextViews, so the more specific classes are
        // tested first. ToggleButton reports its on or off text according to its checked state.
        CharSequence viewText = null;

        // 尝试获取V7包的SwitchCompat
        Class<?> SwitchCompatClass = null;
        try {
            // The class is looked up by name on every call. If it is absent, the value stays null
            // and the SwitchCompat branch is skipped.
            SwitchCompatClass = Class.forName("android.support.v7.widget.SwitchCompat");
        } catch (Exception ignored) {
            //ignored
        }

        try {
            if (view instanceof CheckBox) {
                viewText = ((CheckBox) view).getText();
            } else if (SwitchCompatClass != null && SwitchCompatClass.isInstance(view)) {//兼容V7包的SwitchCompat
                CompoundButton switchCompat = (CompoundButton) view;
                boolean isChecked = switchCompat.isChecked();
                String switchText;
                if (isChecked) {
                    Method method = view.getClass().getMethod("getTextOn");
                    switchText = (String) method.invoke(view);
                } else {
                    Method method = view.getClass().getMethod("getTextOff");
                    switchText = (String) method.invoke(view);
                }
                viewText = switchText;

            } else if (view instanceof RadioButton) {
                viewText = ((RadioButton) view).getText();
            } else if (view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) view;
                boolean isChecked = toggleButton.isChecked();
                viewText = isChecked ? toggleButton.getTextOn() : toggleButton.getTextOff();
            } else if (view instanceof Button) {
                viewText = ((Button) view).getText();
            } else if (view instanceof CheckedTextView) {
                viewText = ((CheckedTextView) view).getText();
            } else if (view instanceof TextView) {
                viewText = ((TextView) view).getText();
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                    viewText = imageView.getContentDescription().toString();
                }
            }

            // Empty text is turned into null, so callers only need to check for null.
            if (TextUtils.isEmpty(viewText)) {
                return null;
            }

            return viewText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * activity名|fragment名
     *
     * @return activity名|fragment名
     */
    public static String getPageName(Activity activity, View view) {
        try {
            if (view != null) {
                // The fragment name comes from a view tag set elsewhere. It is read first, so a
                // null view skips everything and returns null.
                String fragmentName = (String) view.getTag(R.id.auto_track_tag_view_fragment_name);
                String activityName = null;
                if (activity != null) {
                    activityName = activity.getClass().getCanonicalName();
                }
                // An activity named com.example.MainActivity with the tag "HomeFragment" gives
                // "com.example.MainActivity|HomeFragment". If only one name is present, that name
                // is returned alone, and if neither is present the result is null.
                if (!TextUtils.isEmpty(fragmentName) && !TextUtils.isEmpty(activityName)) {
                    return String.format(Locale.CHINA, "%s|%s", activityName, fragmentName);
                } else if (!TextUtils.isEmpty(fragmentName)) {
                    return fragmentName;
                } else if (!TextUtils.isEmpty(activityName)) {
                    return activityName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The loop climbs the class chain comparing canonical names and stops after Object. It also
     * stops at any class without a canonical name, such as an anonymous subclass, so an anonymous
     * Button subclass returns false without ever reaching Button.
     */
    public static boolean hasSuperClassNamed(Object object, String name) {
        Class clazz = object.getClass();
        while (clazz.getCanonicalName() != null) {
            if (clazz.getCanonicalName().equals(name)) {
                return true;
            }
            if (clazz == Object.class) {
                break;
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }


    /**
     * 获取直接获取View对应的Activity
     */
    public static Activity getActivityFromView(View view) {
        // The view must be non-null. Only one ContextWrapper level is unwrapped, so a context
        // wrapped twice gives null.
        Context context = view.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            Context wrapperContext = ((ContextWrapper) context).getBaseContext();
            if (wrapperContext instanceof Activity) {
                return (Activity) wrapperContext;
            }
        }
        return null;
    }

    /**
     * A null context, or one wrapped more than once around the Activity, gives null.
     */
    public static Activity getActivityFromContext(Context context) {
        Activity activity = null;

        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context rawContext = ((ContextWrapper) context).getBaseContext();
            if (rawContext instanceof Activity) {
                activity = (Activity) rawContext;
            }
        }

        return activity;
    }


}
