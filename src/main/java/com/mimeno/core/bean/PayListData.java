/*
 * Holds the list of pay channels, each a PayType; the list stays null until setPayTypes stores the
 * caller's list itself.
 */
package com.mimeno.core.bean;

import java.io.Serializable;
import java.util.List;

public class PayListData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PayType> payTypes;

    public List<PayType> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(List<PayType> payTypes) {
        this.payTypes = payTypes;
    }
}
