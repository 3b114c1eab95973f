/*
 * Caches a list row's inflated view and its child views, so an adapter inflates and looks up views
 * only once per recycled row.
 */
package com.mimeno.core.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * A list row inflated by layout name, with its views looked up by id name once.
 */
public class ViewHolder {

    private final Map<String, View> views = new HashMap<String, View>();
    private final View rootView;

    private ViewHolder(Context context, ViewGroup parent, String layoutName) {
        rootView = ResourceUtils.inflate(context, layoutName, parent);
        // The holder is stored as the root's tag, and get recovers it from a recycled convertView
        // through that tag, so the tag must not be overwritten.
        rootView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, String layoutName) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutName);
        }
        // layoutName is ignored here, so a row recycled from another layout keeps its old views. A
        // tag of another type throws ClassCastException.
        return (ViewHolder) convertView.getTag();
    }

    public View findView(String idName) {
        // A null result is also stored, but views.get then returns null, so the next call looks it
        // up again.
        View view = views.get(idName);
        if (view == null) {
            view = ResourceUtils.findView(rootView, idName);
            views.put(idName, view);
        }
        return view;
    }

    public View getRootView() {
        return rootView;
    }

    public View getConvertView() {
        return rootView;
    }
}
