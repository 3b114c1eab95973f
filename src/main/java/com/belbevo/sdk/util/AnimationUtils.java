/*
 * Loads view animations by resource name instead of the generated id, resolving the id through
 * ResourceUtil.
 */
package com.belbevo.sdk.util;

import android.app.Activity;
import android.view.animation.Animation;

public class AnimationUtils {

    /**
     * Loads an anim resource by name.
     */
    public static Animation loadAnimation(Activity activity, String animName) {
        return android.view.animation.AnimationUtils.loadAnimation(activity,
                ResourceUtil.getAnimId(activity, animName));
    }
}
