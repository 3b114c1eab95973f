/*
 * Holds one flag that can't change, so a new status object replaces the old one through
 * FloatWindow.updateStatus.
 */
package com.mimeno.core.floating;

/**
 * What the floating button shows of the menu: whether an item has something new (the red mark).
 */
public class FloatStatus {
    private final boolean marked;

    public FloatStatus(boolean marked) {
        this.marked = marked;
    }

    public boolean isMarked() {
        return marked;
    }
}
