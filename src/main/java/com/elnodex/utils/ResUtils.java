/*
 * Looks up app resources by name and type through Resources.getIdentifier in the context's own
 * package, then uses the resulting id to fetch strings, drawables, colors, layouts and views. Each
 * name-based helper goes through getResourceId, so an unknown name becomes id 0 before any fetch
 * happens. Most wrappers catch the lookup exceptions and fall back to 0, null or an empty string.
 * Two small helpers at the end set view visibility and skip null views.
 */
package com.elnodex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ResUtils {
    /**
     * Resource type names, passed as the type argument of getIdentifier.
     */
    public static final String typeDrawable = "drawable";
    public static final String typeId = "id";
    public static final String typeLayout = "layout";
    public static final String typeString = "string";
    public static final String typeStyle = "style";
    public static final String typeColor = "color";
    public static final String typeAnim = "anim";

    // Returns 0 when the resource cannot be found
    public static int getResourceId(Context context, String name, String type) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int id = 0;
        // Any exception from getIdentifier is swallowed and leaves id at 0, so callers see the
        // same result for a failure as for an unknown name.
        try {
            id = resources.getIdentifier(name, type, packageName);
        } catch (Exception e) { }
        return id;
    }

    /**
     * This and the similar typed wrappers below only fix the type argument of getResourceId; an
     * unknown name yields 0.
     */
    public static int getIdResourceId(Context context, String name) {
        int result = 0;
        try {
            result = getResourceId(context, name, typeId);
        } catch (Resources.NotFoundException e) { }
        return result;
    }

    public static int getLayoutId(Context context, String name) {
        int result = 0;
        try {
            result = getResourceId(context, name, typeLayout);
        } catch (Resources.NotFoundException e) { }
        return result;
    }

    public static int getDrawableId(Context context, String name) {
        int result = 0;
        try {
            result = getResourceId(context, name, typeDrawable);
        } catch (Resources.NotFoundException e) { }
        return result;
    }

    /**
     * Resolves the name as an id, then searches the activity's view hierarchy. The unchecked cast
     * means a wrong T shows up as a ClassCastException at the caller's assignment. Returns null
     * when nothing matches or the lookup throws NotFoundException.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewInActivity(Activity activity, String name) {
        View result = null;
        try {
            result = activity.findViewById(getResourceId(activity, name, typeId));
        } catch (Resources.NotFoundException e) { }
        return (T)result;
    }

    public static int getStringId(Context context, String name) {
        int result = 0;
        try {
            result = getResourceId(context, name, typeString);
        } catch (Resources.NotFoundException e) { }
        return result;
    }

    /**
     * An unknown name gives id 0, and getString throws Resources.NotFoundException for it. That
     * exception is caught and an empty string is returned, so callers cannot tell a missing string
     * from an empty one.
     */
    public static String getString(Context context, String name) {
        String result = "";
        try {
            result = context.getResources().getString(getResourceId(context, name, typeString));
        } catch (Resources.NotFoundException e) { }
        return result;
    }

    /**
     * Same as above, but the string is formatted with formatArgs. Format errors other than
     * NotFoundException are not caught here.
     */
    public static String getString(Context context, String name, Object... formatArgs) {
        String result = "";
        try {
            result = context.getResources().getString(getResourceId(context, name, typeString), formatArgs);
        } catch (Resources.NotFoundException e) { }
        return result;
    }

    public static int getStyleId(Context context, String name) {
        int id = 0;
        try {
            id = getResourceId(context, name, typeStyle);
        } catch (Resources.NotFoundException e) { }
        return id;
    }

    public static int getAnimId(Context context, String name) {
        int id = 0;
        try {
            id = getResourceId(context, name, typeAnim);
        } catch (Resources.NotFoundException e) { }
        return id;
    }

    /**
     * Unlike the other typed wrappers, this one has no try block, since getResourceId already
     * returns 0 on failure.
     */
    public static int getMenuId(Context context, String name) {
        return getResourceId(context, name, "menu");
    }

    public static int getColorId(Context context, String name) {
        int result = 0;
        try {
            result = getResourceId(context, name, typeColor);
        } catch (Resources.NotFoundException e) { }
        return result;
    }

    /**
     * Resolves the id through getDrawableId and loads it with the older Resources.getDrawable
     * without a theme, hence the deprecation suppression. Returns null when the name is unknown.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, String name) {
        Drawable drawable = null;
        try {
            drawable = context.getResources().getDrawable(getDrawableId(context, name));
        } catch (Resources.NotFoundException e) { }
        return drawable;
    }

    /**
     * layoutId is a layout name, not a numeric id. If the name is unknown, inflate throws
     * NotFoundException, which is caught so null is returned. With attachToRoot true,
     * LayoutInflater returns the parent rather than the inflated layout, and that parent is what
     * gets cast to T.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T inflate(Context context, String layoutId, ViewGroup parent, boolean attachToRoot) {
        View view = null;
        try {
            view = LayoutInflater.from(context).inflate(getResourceId(context, layoutId, typeLayout), parent, attachToRoot);
        } catch (Resources.NotFoundException e) { }
        return (T)view;
    }

    /**
     * Uses the root view's own context for the lookup and catches every exception, so a null root
     * also yields null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewInView(View root, String idName) {
        View result = null;
        try {
            result = root.findViewById(getResourceId(root.getContext(), idName, typeId));
        } catch (Exception e) { }
        return (T)result;
    }

    /**
     * Context.getColor exists only from API 23; older versions fall back to the deprecated
     * Resources.getColor.
     */
    public static int getColor(Context context, String colorName) {
        int colorID = getColorId(context, colorName);
        return (Build.VERSION.SDK_INT >= 23) ? context.getColor(colorID) : context.getResources().getColor(colorID);
    }

    /**
     * Uses the same API 23 split as getColor, returning the full state list defined for that color
     * resource.
     */
    public static ColorStateList getColorStateList(Context context, String colorName) {
        int colorID = getColorId(context, colorName);
        return (Build.VERSION.SDK_INT >= 23) ? context.getColorStateList(colorID) : context.getResources().getColorStateList(colorID);
    }

    public static void show(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * With gone true the view is set to GONE, which also frees its layout space; with false it is
     * set to INVISIBLE, which keeps that space.
     */
    public static void hide(View view, boolean gone) {
        if (view == null) {
            return;
        }
        int visibility = gone ? View.GONE : View.INVISIBLE;
        view.setVisibility(visibility);
    }

    /**
     * Inflates without attaching, so root only supplies layout parameters and the inflated view
     * itself is returned.
     */
    public static <T extends View> T inflate(Context context, String layoutId, ViewGroup root) {
        return inflate(context, layoutId, root, false);
    }

}
