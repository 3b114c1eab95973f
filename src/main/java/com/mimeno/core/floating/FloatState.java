/*
 * Mutable holder for what FloatManager needs to build a window: drawables, status and item list.
 * The list is kept by reference, so items added through getItems() change this state directly.
 */
package com.mimeno.core.floating;

import java.util.List;

public class FloatState {
    private FloatDrawables drawables;
    private FloatStatus status;
    private List<FloatItem> items;

    public FloatDrawables getDrawables() {
        return drawables;
    }

    public void setDrawables(FloatDrawables drawables) {
        this.drawables = drawables;
    }

    public FloatStatus getStatus() {
        return status;
    }

    public void setStatus(FloatStatus status) {
        this.status = status;
    }

    public List<FloatItem> getItems() {
        return items;
    }

    public void setItems(List<FloatItem> items) {
        this.items = items;
    }
}
