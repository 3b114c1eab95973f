/*
 * Turns resource names into ids with getIdentifier against the app's own package, then loads
 * strings, colours, drawables, layouts and views by those ids. Every method goes through
 * getResourceId. An unknown name gives id 0, and the loaders let the exception this causes fall
 * into their catch. Many public methods are other names for the same call.
 */
package com.belbevo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Resources looked up by name in the app package; a missing name gives 0, null or "". Several
 * names are aliases of one lookup.
 */
public class ResourceUtil {

    public static int getResourceId(Context context, String name, String type) {
        try {
            // getIdentifier returns 0 when nothing matches, so 0 means "not found" for every typed
            // getter below. Only names in the context's own package are searched.
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getResourceId(context, name, "anim");
    }

    public static int getDimenId(Context context, String name) {
        return getResourceId(context, name, "dimen");
    }

    public static int getIdResId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getRawId(Context context, String name) {
        return getResourceId(context, name, "raw");
    }

    public static int getMipmapId(Context context, String name) {
        return getResourceId(context, name, "mipmap");
    }

    public static int getStyleableId(Context context, String name) {
        return getResourceId(context, name, "styleable");
    }

    public static String getString(Context context, String name) {
        try {
            // An unknown name reaches getString with id 0, which throws, and the catch turns that
            // into "".
            return context.getResources().getString(getResourceId(context, name, "string"));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStringByName(Context context, String name) {
        return getString(context, name);
    }

    public static String getFormattedString(Context context, String name, Object... args) {
        try {
            // args fill the string's format placeholders. Arguments that do not fit the pattern
            // throw and also give "".
            return context.getResources().getString(getResourceId(context, name, "string"), args);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStringWithArgs(Context context, String name, Object... args) {
        return getFormattedString(context, name, args);
    }

    public static String formatString(Context context, String name, Object... args) {
        return getFormattedString(context, name, args);
    }

    /**
     * The colour value, 0 when the name is unknown.
     */
    public static int getColor(Context context, String name) {
        try {
            // A stored colour of 0, which is fully transparent, cannot be told apart from an
            // unknown name.
            return context.getResources().getColor(getColorId(context, name), null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static ColorStateList getColorStateList(Context context, String name) {
        try {
            // With a null theme, theme attributes inside the list are not resolved.
            return context.getResources().getColorStateList(getColorId(context, name), null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, String name) {
        try {
            // With a null theme, theme attributes inside the drawable are not resolved.
            return context.getResources().getDrawable(getDrawableId(context, name), null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inflated without attaching to the parent; null when the layout is unknown.
     */
    public static View inflate(Context context, String layoutName, ViewGroup parent) {
        try {
            // parent still supplies layout parameters, so the root's layout_ attributes are kept,
            // and the caller adds the view where it needs it. A null parent drops those
            // parameters.
            return LayoutInflater.from(context).inflate(getLayoutId(context, layoutName), parent, false);
        } catch (Exception e) {
            return null;
        }
    }

    public static View inflateLayout(Context context, String layoutName, ViewGroup parent) {
        return inflate(context, layoutName, parent);
    }

    public static View inflateLayoutByResName(Context context, String layoutName, ViewGroup parent) {
        return inflate(context, layoutName, parent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewByName(View root, String idName) {
        // A null root gives null before any context is needed.
        if (root == null) {
            return null;
        }
        // The cast to T is unchecked, so asking for the wrong view type fails with
        // ClassCastException where the caller assigns the result, not here. A view that is not
        // found gives null.
        return (T) root.findViewById(getIdResId(root.getContext(), idName));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewByName(Activity activity, String idName) {
        if (activity == null) {
            return null;
        }
        // The id is looked up with the activity as context and searched in the activity's whole
        // view hierarchy.
        return (T) activity.findViewById(getIdResId(activity, idName));
    }

    /**
     * Looks inside parent when one is given, else in the activity.
     */
    public static <T extends View> T findViewByName(Activity activity, String idName, ViewGroup parent) {
        // The cast and the explicit type argument pick the View overload and carry T through, so
        // the activity is searched only when parent is null.
        return parent != null ? ResourceUtil.<T>findViewByName((View) parent, idName)
                : ResourceUtil.<T>findViewByName(activity, idName);
    }

    public static <T extends View> T findViewByResName(Activity activity, String idName) {
        return findViewByName(activity, idName);
    }

    public static <T extends View> T findChildViewByResName(View root, String idName) {
        return findViewByName(root, idName);
    }

    public static View findView(View root, String idName) {
        // Returns the plain View type, so callers need no cast.
        return findViewByName(root, idName);
    }

    public static View findChildView(View root, String idName) {
        return findViewByName(root, idName);
    }

    /**
     * Makes the view visible (the screens use these names with this meaning).
     */
    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        // Same effect as hideView, so this also sets VISIBLE.
        hideView(view);
    }

    /**
     * true makes the view GONE, false INVISIBLE (the screens use these names with this meaning).
     */
    public static void setViewVisible(View view, boolean gone) {
        if (view != null) {
            // Neither value sets VISIBLE: GONE gives up the layout space, and INVISIBLE keeps it.
            view.setVisibility(gone ? View.GONE : View.INVISIBLE);
        }
    }

    public static void setVisible(View view, boolean gone) {
        setViewVisible(view, gone);
    }
}
