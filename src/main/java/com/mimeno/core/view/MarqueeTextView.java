/*
 * A TextView that always reports itself focused, so a marquee keeps scrolling while another view
 * holds focus. Focus-loss events, from the view and from the window, are ignored, and only focus
 * gains reach the superclass.
 */
package com.mimeno.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);

	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 只在获得焦点时处理焦点变化，并始终视为已获得焦点，使跑马灯持续滚动。
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused)
			super.onWindowFocusChanged(focused);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
