package com.mimeno.host;

import com.mimeno.core.BaseApp;
import com.mimeno.core.util.Logger;

public class MimeNoApp extends BaseApp {

    /**
     * The tag text differs from the class name; log filters must search for this tag, not for
     * MimeNoApp.
     */
    private static final String TAG = Logger.makeTag("MiaoYouApp");

    @Override
    protected String getTag() {
        return TAG;
    }
}
