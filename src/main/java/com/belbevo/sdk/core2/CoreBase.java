/*
 * Base class that channel implementations of IChannel extend. Its only shared behaviour is a
 * two-button dialog, which subclasses open through ChannelUtil.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;
import android.content.DialogInterface;

import com.belbevo.sdk.channel.ChannelUtil;
import com.belbevo.sdk.channel.IChannel;

/**
 * Root of every channel: created by class name, so it keeps a public no-arg constructor.
 */
public abstract class CoreBase implements IChannel {

    public CoreBase() {
    }

    /**
     * Forwards every argument unchanged, so the button texts and listeners behave exactly as
     * ChannelUtil handles them.
     */
    protected void showTwoBtnDialog(Activity activity, String title, String msg, String leftText,
                                    DialogInterface.OnClickListener leftListener, String rightText,
                                    DialogInterface.OnClickListener rightListener) {
        ChannelUtil.showTwoBtnDialog(activity, title, msg, leftText, leftListener, rightText, rightListener);
    }
}
