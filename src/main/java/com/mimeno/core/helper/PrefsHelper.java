/*
 * The private constructor only passes the context on to the app package's preference helper; this
 * class adds nothing of its own.
 */
package com.mimeno.core.helper;

import android.content.Context;

/**
 * The SDK's preference file under this package's name (one file with
 * {@link com.mimeno.core.app.PrefsHelper}).
 */
public class PrefsHelper extends com.mimeno.core.app.PrefsHelper {

    private PrefsHelper(Context context) {
        super(context);
    }
}
