/*
 * Mutable holder of one configuration string, unparsed here.
 */
package com.mimeno.core.bean;

public class ConfigBean {

    private String configData;

    public String getConfigData() {
        return configData;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }
}
