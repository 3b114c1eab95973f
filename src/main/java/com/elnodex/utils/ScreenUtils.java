package com.elnodex.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    public static boolean isPortrait(Context ctx) {
        return ctx.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
