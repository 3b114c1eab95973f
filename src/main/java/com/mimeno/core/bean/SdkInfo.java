/*
 * Keeps the SDK settings from the config request (an id, whether the agreement box starts checked,
 * an auto-login mode code and the register page title) as one Serializable object.
 */
package com.mimeno.core.bean;

import java.io.Serializable;

/**
 * The SDK settings of the config request.
 */
public class SdkInfo implements Serializable {

    /**
     * A fixed id lets copies serialized before a compatible field change still be read.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private boolean agreementDefaultChecked;
    /**
     * An int mode code stored as given; this class gives its values no meaning.
     */
    private int autoLoginMode;
    private String registerTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAgreementDefaultChecked() {
        return agreementDefaultChecked;
    }

    public void setAgreementDefaultChecked(boolean agreementDefaultChecked) {
        this.agreementDefaultChecked = agreementDefaultChecked;
    }

    public int getAutoLoginMode() {
        return autoLoginMode;
    }

    public void setAutoLoginMode(int autoLoginMode) {
        this.autoLoginMode = autoLoginMode;
    }

    public String getRegisterTitle() {
        return registerTitle;
    }

    public void setRegisterTitle(String registerTitle) {
        this.registerTitle = registerTitle;
    }
}
