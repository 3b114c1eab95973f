/*
 * Serializable record of one mode value and three version codes, set together in the constructor
 * and left as public, writable fields. toString prints all four on one line for logging.
 */
package com.mimeno.core.data;

import java.io.Serializable;

public class SdkVersionRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    public int sdkMode;
    public int hostVersionCode;
    public int hostSubVersionCode;
    public int pluginVersionCode;

    public SdkVersionRecord(int sdkMode, int hostVersionCode, int hostSubVersionCode, int pluginVersionCode) {
        this.sdkMode = sdkMode;
        this.hostVersionCode = hostVersionCode;
        this.hostSubVersionCode = hostSubVersionCode;
        this.pluginVersionCode = pluginVersionCode;
    }

    public String toString() {
        return "SdkVersionRecord{sdkMode=" + this.sdkMode + ", hostVersionCode=" + this.hostVersionCode + ", hostSubVersionCode=" + this.hostSubVersionCode + ", PLUGIN_VERSION_CODE=" + this.pluginVersionCode + "}";
    }
}
