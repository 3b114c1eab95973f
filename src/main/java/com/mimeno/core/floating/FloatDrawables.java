/*
 * Keeps the six pictures of the floating button and picks one of them from three flags through
 * get. FloatWindow calls get each time the button's size, side or mark changes. A picture whose
 * setter never ran stays null, and get then returns null for that state.
 */
package com.mimeno.core.floating;

import android.graphics.drawable.Drawable;

/**
 * The floating button's pictures: the whole button, and the half button it shrinks to at the
 * left or right edge, each plain and with the red mark.
 */
public class FloatDrawables {
    private Drawable mainNormal;
    private Drawable mainMark;
    private Drawable smallLeftNormal;
    private Drawable smallRightNormal;
    private Drawable smallLeftMark;
    private Drawable smallRightMark;

    public void setMainNormal(Drawable mainNormal) {
        this.mainNormal = mainNormal;
    }

    public void setMainMark(Drawable mainMark) {
        this.mainMark = mainMark;
    }

    public void setSmallLeftNormal(Drawable smallLeftNormal) {
        this.smallLeftNormal = smallLeftNormal;
    }

    public void setSmallRightNormal(Drawable smallRightNormal) {
        this.smallRightNormal = smallRightNormal;
    }

    public void setSmallLeftMark(Drawable smallLeftMark) {
        this.smallLeftMark = smallLeftMark;
    }

    public void setSmallRightMark(Drawable smallRightMark) {
        this.smallRightMark = smallRightMark;
    }

    /**
     * The picture for the button's state: whole or shrunk to one edge, marked or not.
     */
    Drawable get(boolean small, boolean left, boolean mark) {
        // Size is checked first, so left makes no difference for the whole button: small false,
        // left true, mark true gives mainMark, while small true, left false, mark true gives
        // smallRightMark.
        if (!small) {
            return mark ? mainMark : mainNormal;
        }
        if (left) {
            return mark ? smallLeftMark : smallLeftNormal;
        }
        return mark ? smallRightMark : smallRightNormal;
    }
}
