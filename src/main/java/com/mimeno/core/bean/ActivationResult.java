/*
 * Mutable holder of an activation value and a link id, the same two names InitData carries.
 */
package com.mimeno.core.bean;

public class ActivationResult {

    private String activation;
    private String linkId;

    public String getActivation() {
        return activation;
    }

    public void setActivation(String activation) {
        this.activation = activation;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }
}
