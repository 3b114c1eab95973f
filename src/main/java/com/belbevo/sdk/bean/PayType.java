/*
 * Describes a payment option as a type id, a channel number and a display name, all fixed by the
 * constructor since the class has no setters.
 */
package com.belbevo.sdk.bean;

import java.io.Serializable;

public class PayType implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_NONE = 0;

    public static final int TYPE_DEFAULT = 1;

    public static final int TYPE_ALT_34 = 34;

    public static final int TYPE_ALT_36 = 36;

    public static final int TYPE_ALT_38 = 38;

    private int typeId;

    private int channel;

    private String typeName;

    public PayType(int typeId, int channel, String typeName) {
        this.typeId = typeId;
        this.channel = channel;
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getChannel() {
        return channel;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Tests channel, not typeId, against the listed constants: channel 1, 34, 36 or 38 gives true,
     * while 0 (TYPE_NONE) or any other number, such as 35, gives false.
     */
    public boolean isValid() {
        switch (channel) {
            case TYPE_DEFAULT:
            case TYPE_ALT_34:
            case TYPE_ALT_36:
            case TYPE_ALT_38:
                return true;
            default:
                return false;
        }
    }
}
