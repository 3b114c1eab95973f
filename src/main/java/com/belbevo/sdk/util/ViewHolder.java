/*
 * Wraps an adapter item view. obtain either inflates a new root that stores the holder as its tag,
 * or reads the holder back from a recycled view. findView then looks each view up by id name once
 * and reuses it.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * List-item holder: the root inflated by layout name carries the holder as its tag, views are
 * cached by id name.
 */
public class ViewHolder {

    private final Map<String, View> views = new HashMap<>();
    private final View rootView;

    private ViewHolder(Context context, ViewGroup parent, String layoutName) {
        rootView = ResourceUtil.inflate(context, layoutName, parent);
        rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, String layoutName) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutName);
        }
        // A recycled convertView must have come from obtain, or the cast of its tag fails.
        return (ViewHolder) convertView.getTag();
    }

    public View findView(String idName) {
        View view = views.get(idName);
        // A name that finds no view caches null, so that name is looked up again on every call.
        if (view == null) {
            view = ResourceUtil.findView(rootView, idName);
            views.put(idName, view);
        }
        return view;
    }

    public View getRootView() {
        return rootView;
    }
}
