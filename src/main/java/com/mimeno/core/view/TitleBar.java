/*
 * Uses the same controls and click routing as the small bar but inflates a different layout, and
 * here setting a right icon also makes it visible.
 */
package com.mimeno.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The screens' larger title bar: the small one's controls in layout my_title_bar.
 */
public class TitleBar extends SmallTitleBar {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getLayoutName() {
        return "my_title_bar";
    }

    /**
     * The web pages give this bar its close icon, which then shows.
     */
    @Override
    public SmallTitleBar setRightButtonIcon(String drawableName) {
        return super.setRightButtonIcon(drawableName).setRightVisible(true);
    }

    /**
     * Adds nothing, so a listener of either type can be passed to init.
     */
    public interface TitleBarListener extends SmallTitleBar.TitleBarListener {
    }
}
