/*
 * Caches view lookups for one inflated layout so that recycled adapter rows can reuse them. get
 * inflates the layout named by resource name when there is no convertView and stores the holder as
 * the root view's tag. Otherwise it takes the holder back from convertView's tag. findViewByName
 * looks up a child by resource name and serves repeat requests from a map.
 */
package com.elnodex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ViewHolder {

    private static final String TAG = AdLog.buildTag("ViewHolder");
    
    private final Map<String, View> views;
    private View rootView;

    private ViewHolder(Context context, ViewGroup parent, String layoutResName) {
        views = new HashMap<>();
        rootView = ResUtils.inflate(context, layoutResName, parent);
        rootView.setTag(this);
    }

    /**
     * convertView must be a root view made by this class, because its tag is cast to ViewHolder;
     * any other tag makes the cast throw.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, String layoutResName) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutResName);
        }
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByName(String resName) {

        // A lookup that finds nothing stores null, so that name is looked up again on every later
        // call.
        View view = views.get(resName);

        if (view == null) {
            view = ResUtils.findViewInView(rootView, resName);
            views.put(resName, view);
        }
        
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }
}
