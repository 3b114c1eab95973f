/*
 * Holds one bubble menu entry: the numeric id that is reported back when the entry is picked, a
 * display label and an icon, all mutable through plain getters and setters.
 */
package com.belbevo.sdk.floating;

import android.graphics.drawable.Drawable;

public class FloatItem {
    /**
     * FloatMenu uses this id as its map key, so two items with the same id collapse into the one
     * added last.
     */
    private int itemId;
    private String name;
    private Drawable logo;

    public FloatItem(int itemId, String name, Drawable logo) {
        this.itemId = itemId;
        this.name = name;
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

    public Drawable getLogo() {
        return logo;
    }

    public void setLogo(Drawable logo) {
        this.logo = logo;
    }

    @Override
    public String toString() {
        return "FloatItem{itemId=" + itemId + ", name='" + name + "', logoIv=" + logo + "}";
    }
}
