package com.elnodex.utils.permission;

public class PermissionResult2 {

    private final String permission;
    private final boolean granted;

    public PermissionResult2(String permission, boolean granted) {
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
