/*
 * Lays out a horizontal row of equally wide tabs from a list of tab descriptions and keeps one of
 * them shown as selected. setTabs rebuilds the whole row, keeps the descriptions and the inflated
 * tab views in two lists that share indexes, and selects the first tab. A tab tap selects that tab
 * and then tells the listener its id. setTabSelected and setTabBadgeVisible find tabs by id
 * through those parallel lists, so they only reach tabs added by the latest setTabs.
 */
package com.mimeno.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeno.core.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, each an icon, a text and a red point, built from {@link TabItem}s.
 */
public class NavigationBar extends LinearLayout {

    private final List<TabItem> items = new ArrayList<TabItem>();
    private final List<View> tabs = new ArrayList<View>();
    /**
     * Only VISIBLE matters here; any other value leaves tab backgrounds as the layout set them.
     */
    private int tabBgVisibility = GONE;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * {@code tabBgVisibility} VISIBLE gives each tab its own background images.
     */
    public void setTabs(List<TabItem> tabItems, int tabBgVisibility, final OnTabClickListener listener) {
        // All three are cleared together so that items and tabs stay index-aligned with the child
        // views.
        removeAllViews();
        items.clear();
        tabs.clear();
        this.tabBgVisibility = tabBgVisibility;
        for (final TabItem item : tabItems) {
            View tab = ResourceUtils.inflate(getContext(), "my_navigation_item", this);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is redrawn before the listener runs, so the listener sees the
                    // tapped tab already selected; with a null listener a tap only selects.
                    setTabSelected(item.id);
                    if (listener != null) {
                        listener.onTabClick(item.id);
                    }
                }
            });
            // Width 0 with weight 1 gives each tab an equal share, so four tabs each take a
            // quarter of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            items.add(item);
            tabs.add(tab);
        }
        if (!tabItems.isEmpty()) {
            setTabSelected(tabItems.get(0).id);
        }
    }

    public void setTabSelected(int id) {
        for (int i = 0; i < items.size(); i++) {
            TabItem item = items.get(i);
            View tab = tabs.get(i);
            // An id that no tab has leaves every tab unselected, and two tabs with the same id
            // would both show as selected.
            boolean selected = item.id == id;
            tab.setSelected(selected);
            ((ImageView) ResourceUtils.findView(tab, "my_tab_iv")).setImageResource(
                    selected ? item.iconSelectedId : item.iconUnselectedId);
            TextView text = (TextView) ResourceUtils.findView(tab, "my_tab_tv");
            // The text is set again on every pass, though it does not change with selection.
            text.setText(item.textStringId);
            text.setTextColor(getResources().getColor(selected ? item.textColorSelectedId : item.textColorUnselectedId));
            if (tabBgVisibility == VISIBLE) {
                tab.setBackgroundResource(selected ? item.bgSelectedId : item.bgUnselectedId);
            }
        }
    }

    public void setTabBadgeVisible(int id, boolean visible) {
        for (int i = 0; i < items.size(); i++) {
            // The loop does not stop at the first match, so every tab carrying this id has its red
            // point changed.
            if (items.get(i).id == id) {
                ResourceUtils.findView(tabs.get(i), "my_tab_red_point").setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    /**
     * One tab: its id and the resource ids of its text, icons, text colours and backgrounds.
     */
    public static class TabItem {
        final int id;
        final int textStringId;
        final int iconUnselectedId;
        final int iconSelectedId;
        final int textColorUnselectedId;
        final int textColorSelectedId;
        final int bgUnselectedId;
        final int bgSelectedId;

        public TabItem(int id, int textStringId, int iconUnselectedId, int iconSelectedId, int textColorUnselectedId,
                       int textColorSelectedId, int bgUnselectedId, int bgSelectedId) {
            this.id = id;
            this.textStringId = textStringId;
            this.iconUnselectedId = iconUnselectedId;
            this.iconSelectedId = iconSelectedId;
            this.textColorUnselectedId = textColorUnselectedId;
            this.textColorSelectedId = textColorSelectedId;
            this.bgUnselectedId = bgUnselectedId;
            this.bgSelectedId = bgSelectedId;
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int id);
    }
}
