/*
 * Each switch returns a fixed false with no stored setting behind it, so no call hides a badge.
 */
package com.mimeno.core.login;

/**
 * Switches of the user centre's tab badges; both badges show.
 */
public class config {

    public static boolean isGiftBadgeHidden() {
        return false;
    }

    public static boolean isMessageBadgeHidden() {
        return false;
    }
}
