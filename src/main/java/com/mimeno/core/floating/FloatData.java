/*
 * Carries the result of one load of floating-menu data: a list of items and a status. The
 * constructor and setters keep the list reference as given, without copying it.
 */
package com.mimeno.core.floating;

import java.util.List;

public class FloatData {
    private List<FloatItem> items;
    private FloatStatus status;

    public FloatData(List<FloatItem> items, FloatStatus status) {
        this.items = items;
        this.status = status;
    }

    public List<FloatItem> getItems() {
        return items;
    }

    public void setItems(List<FloatItem> items) {
        this.items = items;
    }

    public FloatStatus getStatus() {
        return status;
    }

    public void setStatus(FloatStatus status) {
        this.status = status;
    }
}
