/*
 * Mutable wrapper around a single SdkInfo, null until set.
 */
package com.mimeno.core.bean;

public class ConfigResult {

    private SdkInfo sdkInfo;

    public SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }
}
