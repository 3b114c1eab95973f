/*
 * Stand-in for the outside ad network SDK (package com.bytedance.sdk.openadsdk); not part of the project's own
 * code. Only the members the project calls: it initialises, loads an ad for a code id, shows it and calls the
 * listeners in the order the callers expect. No ad service is contacted.
 */
package com.bytedance.sdk.openadsdk;

/** What the network may read from the device; the app overrides the answers. */
public abstract class TTCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }
}
