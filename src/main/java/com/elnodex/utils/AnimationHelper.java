/*
 * Builds view animations: loadAnimation looks an animation resource up by name through
 * ResUtils.getAnimId and inflates it for the activity, and createShakeAnimation builds a
 * horizontal shake in code.
 */
package com.elnodex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
    public static Animation loadAnimation(Activity activity, String resName) {
        return AnimationUtils.loadAnimation(activity, resolveResourceId(activity, resName));
    }

    private static int resolveResourceId(Context ctx, String resName) {
        return ResUtils.getAnimId(ctx, resName);
    }

    /**
     * create a simple shake animation
     * @param counts [0-n]
     * @return a shake animation
     * A.参数1(fromXDelta)：views在动画初始时在X坐标上的位置
     * B.参数2(toXDelta)：views在动画结束时在X坐标上的位置
     * C.参数3(fromYDelta)：views在动画初始时在Y坐标上的位置
     * D.参数4(toYDelta)：views在动画结束时在Y坐标上的位置
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves the view 10 px along X only. The CycleInterpolator below turns this into a
        // back-and-forth swing between -10 and +10 px. For example, counts 5 gives five swings of
        // 100 ms each within the 500 ms, and counts 0 gives no movement.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }
}
