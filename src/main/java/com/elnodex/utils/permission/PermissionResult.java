/*
 * Immutable pair of a permission name and whether it was granted; the constructor sets both and
 * nothing changes them later.
 */
package com.elnodex.utils.permission;

public class PermissionResult {

    private final String permission;
    private final boolean granted;

    public PermissionResult(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isGranted() {
        return granted;
    }
}
