/*
 * Static helpers for building and styling views in code: spacer and divider layouts sized in dp,
 * backgrounds set through the API that matches the running platform level, pressed and focused
 * selectors for drawables and text colors, and fonts loaded from assets. The drawable and color
 * selectors are built from the same ordered state table, so a view's drawable and text color
 * switch together.
 */
package com.elnodex.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    public static void setBackground(View v, Drawable drawable) {
        // setBackground exists from API 16; older platforms use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    public static void setBackgroundResource(View v, int resId) {
        Context context = v.getContext();
        // Loads the drawable through the view's own context resources, then applies it with the
        // same level check as setBackground.
        Drawable d = context.getResources().getDrawable(resId);
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }

    /**
     * An empty LinearLayout used as a spacer: full parent width, with the height given in dp and
     * converted by ScreenUtils.dpToPx. The vertical variant swaps the two dimensions.
     */
    public static LinearLayout createHorizontalDivider(Context context, int height) {
        LinearLayout emptyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, height));
        emptyLayout.setLayoutParams(emptyLayoutParams);
        return emptyLayout;
    }

    public static LinearLayout createVerticalDivider(Context context, int width) {
        LinearLayout emptyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(context, width), ViewGroup.LayoutParams.MATCH_PARENT);
        emptyLayout.setLayoutParams(emptyLayoutParams);
        return emptyLayout;
    }

    /**
     * Same as createHorizontalDivider, but filled with the given color so the line shows.
     */
    public static LinearLayout createHorizontalDividerWithColor(
            Context context, int height, int color) {
        LinearLayout emptyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, height));
        emptyLayout.setLayoutParams(emptyLayoutParams);
        emptyLayout.setBackgroundColor(color);
        return emptyLayout;
    }

    public static LinearLayout createVerticalDividerWithColor(
            Context context, int width, int color) {
        LinearLayout emptyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(context, width), ViewGroup.LayoutParams.MATCH_PARENT);
        emptyLayout.setLayoutParams(emptyLayoutParams);
        emptyLayout.setBackgroundColor(color);
        return emptyLayout;
    }

    /**
     * Resolves both resource ids and passes the drawables on to createSelectorDrawable.
     */
    public static StateListDrawable createSelectorDrawableFromRes(
            Context context, int unselectDdrawable, int selectDrawable) {
        Drawable unselect = context.getResources().getDrawable(unselectDdrawable);
        Drawable select = context.getResources().getDrawable(selectDrawable);
        return createSelectorDrawable(unselect, select);
    }

    public static StateListDrawable createSelectorDrawable(
            Drawable unselectDdrawable, Drawable selectDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable picks the first entry whose states all match, so order matters.
        // Pressed or focused enabled views get selectDrawable, other enabled views get
        // unselectDdrawable, a disabled focused view gets selectDrawable, and the empty set
        // catches the rest. For example, an enabled view that is neither pressed nor focused stops
        // at the third entry.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed,
                android.R.attr.state_enabled }, selectDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_focused,
                android.R.attr.state_enabled }, selectDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, unselectDdrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, selectDrawable);
        // The empty state set must stay last, since it matches every state.
        stateListDrawable.addState(new int[] {}, unselectDdrawable);
        return stateListDrawable;
    }

    public static ColorStateList createSelectorColor(int unselectColor, int selectColor) {
        // Uses the same ordered table as createSelectorDrawable, so colors follow the same
        // first-match rules.
        ColorStateBuilder stateListColor = new ColorStateBuilder();
        stateListColor.addState(
                new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                selectColor);
        stateListColor.addState(
                new int[] { android.R.attr.state_focused, android.R.attr.state_enabled },
                selectColor);
        stateListColor.addState(new int[] { android.R.attr.state_enabled }, unselectColor);
        stateListColor.addState(new int[] { android.R.attr.state_focused }, selectColor);
        stateListColor.addState(new int[] {}, unselectColor);
        // ColorStateList takes parallel arrays: the state set at index i selects the color at
        // index i.
        ColorStateList colorList = new ColorStateList(
                stateListColor.getStateSets(), stateListColor.getColors());
        return colorList;
    }

    /**
     * Collects state sets and colors in two lists kept at equal length and order, with each
     * addState call adding to both. It then turns them into the arrays ColorStateList needs.
     */
    private static class ColorStateBuilder {
        private List<int[]> stateSets = new ArrayList<int[]>();

        private List<Integer> colors = new ArrayList<Integer>();

        public void addState(int[] stateSet, int color) {
            stateSets.add(stateSet);
            colors.add(color);
        }

        public int[][] getStateSets() {
            int size = stateSets.size();
            int[][] states = new int[size][];
            for (int i = 0; i < size; i++) {
                // Stores the same int[] objects the caller passed, not copies.
                states[i] = stateSets.get(i);
            }
            return states;
        }

        public int[] getColors() {
            int size = colors.size();
            int[] color = new int[size];
            for (int i = 0; i < size; i++) {
                // Unboxes each Integer into the primitive array.
                color[i] = colors.get(i);
            }
            return color;
        }
    }

    /**
     * Spacer with both width and height in dp; the color variant below also fills it with a color.
     */
    public static LinearLayout createFixedSizeLayout(Context context, int w, int h) {
        LinearLayout emptyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(context, w), ScreenUtils.dpToPx(context, h));
        emptyLayout.setLayoutParams(emptyLayoutParams);
        return emptyLayout;
    }

    public static LinearLayout createFixedSizeLayoutWithColor(
            Context context, int w, int h, int color) {
        LinearLayout emptyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(context, w), ScreenUtils.dpToPx(context, h));
        emptyLayout.setLayoutParams(emptyLayoutParams);
        emptyLayout.setBackgroundColor(color);
        return emptyLayout;
    }

    public static void setFont(Context context, TextView textView, String fontPath) {
        // Returns without change on a null context or view, or a null or empty path.
        if (context == null || textView == null || TextUtils.isEmpty(fontPath)) {
            return;
        }

        // Loads a new Typeface from the app's assets at fontPath on every call, with nothing
        // cached.
        Typeface face = Typeface.createFromAsset(context.getAssets(), fontPath);
        textView.setTypeface(face);
    }
}
