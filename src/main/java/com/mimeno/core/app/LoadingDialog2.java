/*
 * Adds nothing to the helper class, and its private constructor blocks direct construction.
 */
package com.mimeno.core.app;

/**
 * The loading overlay under this package's name (one singleton with
 * {@link com.mimeno.core.helper.LoadingDialog2}).
 */
public class LoadingDialog2 extends com.mimeno.core.helper.LoadingDialog2 {

    private LoadingDialog2() {
    }
}
