package com.mimeno.core.helper;

/**
 * The SDK's context holder under this package's name (one state with
 * {@link com.mimeno.core.app.ActivityHelper}).
 */
public class ActivityHelper extends com.mimeno.core.app.ActivityHelper {
}
