/*
 * Immutable description of one permission request, holding the permission name, three optional
 * dialog texts and two flags that PermissionHelper reads as it builds its tips.
 */
package com.belbevo.sdk.util.permission;

/**
 * One permission to ask for, with the texts shown around the request: before asking, after a
 * refusal that may be asked again (rationale), and when it stays refused (missing). A text left
 * null shows nothing. The missing text is shown only for a required permission with showDialog.
 */
public class PermissionOps {

    /**
     * Passed unchanged to the system prompt and to the grant check.
     */
    private final String permission;
    private final String tipBeforeRequest;
    private final String tipRationale;
    private final String tipMissing;
    /**
     * Read together with showDialog only to decide whether the missing text is collected after the
     * final answer; the caller is told either way.
     */
    private final boolean required;
    /**
     * Only the missing text checks this flag; the before-request and rationale dialogs ignore it.
     */
    private final boolean showDialog;

    public PermissionOps(String permission, String tipBeforeRequest, String tipRationale, String tipMissing,
                         boolean required, boolean showDialog) {
        this.permission = permission;
        this.tipBeforeRequest = tipBeforeRequest;
        this.tipRationale = tipRationale;
        this.tipMissing = tipMissing;
        this.required = required;
        this.showDialog = showDialog;
    }

    public String getPermission() {
        return permission;
    }

    public String getTipBeforeRequest() {
        return tipBeforeRequest;
    }

    public String getTipRationale() {
        return tipRationale;
    }

    public String getTipMissing() {
        return tipMissing;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isShowDialog() {
        return showDialog;
    }
}
