/*
 * Describes one entry in the list of pay channels, and is Serializable so that PayListData can
 * hold it.
 */
package com.mimeno.core.bean;

import java.io.Serializable;

/**
 * One pay channel: its type (the web pay page type), name and icon drawable name.
 */
public class PayType implements Serializable {

    /**
     * Keeping this id fixed lets serialized copies still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int type;
    private String name;
    /**
     * Kept as a name string, not a resource id, so a lookup by name is needed to draw it.
     */
    private String icon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
