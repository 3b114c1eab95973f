/*
 * Holds one entry of the floating menu: a numeric id, a display name, a flag for the red marker,
 * and a logo drawable. Every field can be changed through its setter.
 */
package com.mimeno.core.floating;

import android.graphics.drawable.Drawable;

public class FloatItem {
    /**
     * FloatManager compares this id when merging loaded data, so of two items with the same id
     * only the first one is kept.
     */
    private int itemId;
    private String name;
    /**
     * When true, the adapter shows the row's mark view; when false, it sets that view to GONE, so
     * it takes no space.
     */
    private boolean showRedPoint;
    private Drawable logo;

    public FloatItem(int itemId, String name, boolean showRedPoint, Drawable logo) {
        this.itemId = itemId;
        this.name = name;
        this.showRedPoint = showRedPoint;
        this.logo = logo;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public Drawable getLogo() {
        return logo;
    }

    public void setLogo(Drawable logo) {
        this.logo = logo;
    }

    @Override
    public String toString() {
        // The logo is printed through the drawable's own toString, not its image content.
        return "FloatItem{" +
                "itemId=" + itemId +
                ", name='" + name + '\'' +
                ", showRedPoint=" + showRedPoint +
                ", logo=" + logo +
                '}';
    }
}
