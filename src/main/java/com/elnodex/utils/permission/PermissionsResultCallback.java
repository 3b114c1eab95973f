/*
 * Receives the outcomes of one permission request together, as a single list of PermissionResult.
 */
package com.elnodex.utils.permission;

import java.util.List;

public interface PermissionsResultCallback {
    void onResults(List<PermissionResult> results);
}
