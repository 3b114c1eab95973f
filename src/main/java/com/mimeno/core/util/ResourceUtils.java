/*
 * Looks up strings, drawables, colours, styles, layouts and views by resource name through the ad
 * SDK's resource helper, and shows or hides views. Several methods are second names that forward
 * to the first.
 */
package com.mimeno.core.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.elnodex.utils.ResUtils;

/**
 * Resources by name (all of them live in the app's own package); the lookups are the ad SDK's
 * {@link ResUtils}, under the names this SDK calls them.
 */
public class ResourceUtils {

    public static String getString(Context context, String name) {
        return ResUtils.getString(context, name);
    }

    public static String getFormattedString(Context context, String name, Object... args) {
        // The format arguments go to the helper together with the string's name.
        return ResUtils.getString(context, name, args);
    }

    public static String getStringFormat(Context context, String name, Object... args) {
        return getFormattedString(context, name, args);
    }

    public static Drawable getDrawable(Context context, String name) {
        return ResUtils.getDrawable(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResUtils.getDrawableId(context, name);
    }

    public static int getColor(Context context, String name) {
        return ResUtils.getColor(context, name);
    }

    public static int getColor(Context context, int colorId) {
        // The one lookup by id rather than by name goes straight to Resources, which throws
        // Resources.NotFoundException for an unknown id.
        return context.getResources().getColor(colorId);
    }

    public static int getStyleId(Context context, String name) {
        return ResUtils.getStyleId(context, name);
    }

    public static View inflate(Context context, String layout, ViewGroup parent) {
        // The layout name and parent go unchanged to the helper.
        return ResUtils.inflate(context, layout, parent);
    }

    public static View inflateView(Context context, String layout, ViewGroup parent) {
        return inflate(context, layout, parent);
    }

    public static View findView(View root, String idName) {
        // The id is given by name and searched under root, not in the whole window.
        return ResUtils.findViewInView(root, idName);
    }

    public static void show(View view) {
        ResUtils.show(view);
    }

    public static void showView(View view) {
        show(view);
    }

    public static void hide(View view, boolean gone) {
        // The gone flag is passed through with the view to the helper.
        ResUtils.hide(view, gone);
    }

    public static void hideView(View view, boolean gone) {
        hide(view, gone);
    }
}
