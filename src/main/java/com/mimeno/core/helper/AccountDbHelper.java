/*
 * Lets code in the helper package create the account database helper; it only passes the context
 * on to the app package's class.
 */
package com.mimeno.core.helper;

import android.content.Context;

/**
 * The saved-account store under this package's name (one store with
 * {@link com.mimeno.core.app.AccountDbHelper}).
 */
public class AccountDbHelper extends com.mimeno.core.app.AccountDbHelper {

    public AccountDbHelper(Context context) {
        super(context);
    }
}
