/*
 * Header bar with left and right icon and text slots and a centre title, inflated by name from a
 * layout resource. init() stores the activity and listener and inflates the layout; until then
 * every view field is null, so the setters do nothing and the getters return null. Clicks on
 * either left view call onLeftClick and clicks on either right view call onRightClick; the centre
 * text has no click handler. Several right-side setters show one of icon or text and hide the
 * other, and each setter returns this for chaining.
 */
package com.belbevo.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevo.sdk.util.ResourceUtil;

public class TitleBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Used only to resolve drawable ids by name in setLeftIcon and setRightIcon.
	 */
	private Activity activity;

	private ImageView leftIv;
	private TextView leftTv;
	private ImageView rightIv;
	private TextView rightTv;
	private TextView centerTv;

	private TitleBarListener listener;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Only calls super; the layout is not inflated until init() runs.
	 */
	public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Each view is found by its id name and gets a listener without a null check, so the layout
	 * must contain these ids. The inflated content is added to fill this bar.
	 */
	private void initViews() {
		View contentView = ResourceUtil.inflateLayout(getContext(), getLayoutResName(), null);

		leftIv = (ImageView) ResourceUtil.findView(contentView, "belbevo_title_bar_left_iv");
		leftIv.setOnClickListener(this);
		leftTv = (TextView) ResourceUtil.findView(contentView, "belbevo_title_bar_left_tv");
		leftTv.setOnClickListener(this);
		rightIv = (ImageView) ResourceUtil.findView(contentView, "belbevo_title_bar_right_iv");
		rightIv.setOnClickListener(this);
		rightTv = (TextView) ResourceUtil.findView(contentView, "belbevo_title_bar_right_tv");
		rightTv.setOnClickListener(this);
		centerTv = (TextView) ResourceUtil.findView(contentView, "belbevo_title_bar_center_tv");

		addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		// Until init() sets a listener, clicks are ignored.
		if (listener == null) {
			return;
		}
		// Views are matched against the fields, so the icon and the text on the same side share
		// one callback.
		if (v.equals(leftIv) || v.equals(leftTv)) {
			listener.onLeftClick();
		} else if (v.equals(rightIv) || v.equals(rightTv)) {
			listener.onRightClick();
		}
	}

	/**
	 * Must be called before the setters have any effect. It stores the activity used for icon
	 * lookups, then inflates the layout and adds it to this bar.
	 */
	public void init(Activity activity, TitleBarListener listener) {
		this.activity = activity;
		this.listener = listener;
		initViews();
	}

	public TitleBar setLeftIcon(String iconName) {
		if (leftIv != null) {
			// The drawable is resolved by name through the activity, and setting an icon also
			// makes it visible.
			leftIv.setImageResource(ResourceUtil.getDrawableId(activity, iconName));
			leftIv.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public TitleBar setLeftText(String text) {
		if (leftTv != null) {
			leftTv.setText(text);
			leftTv.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public TitleBar setCenterText(String text) {
		if (centerTv != null) {
			centerTv.setText(text);
			centerTv.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public TitleBar setRightIcon(String iconName) {
		if (rightIv != null) {
			rightIv.setImageResource(ResourceUtil.getDrawableId(activity, iconName));
			rightIv.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public TitleBar setRightText(String text) {
		if (rightTv != null) {
			rightTv.setText(text);
			rightTv.setVisibility(View.VISIBLE);
			// The right side shows text or icon, not both, so showing text hides the icon.
			// setRightIcon does not hide the text, so call setRightIconVisible(true) to switch
			// back to the icon.
			if (rightIv != null) {
				rightIv.setVisibility(View.GONE);
			}
		}
		return this;
	}

	/**
	 * Shows or hides both left views together; setLeftIconVisible and setLeftTextVisible change
	 * only one of them.
	 */
	public TitleBar setLeftVisible(boolean visible) {
		if (leftIv != null) {
			leftIv.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (leftTv != null) {
			leftTv.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public TitleBar setLeftIconVisible(boolean visible) {
		if (leftIv != null) {
			leftIv.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public TitleBar setLeftTextVisible(boolean visible) {
		if (leftTv != null) {
			leftTv.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public TitleBar setCenterTextVisible(boolean visible) {
		if (centerTv != null) {
			centerTv.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	/**
	 * The icon and the text are toggled opposite: true shows the icon and hides the text, false
	 * hides the icon and shows the text. Nothing changes while rightIv is null.
	 */
	public TitleBar setRightIconVisible(boolean visible) {
		if (rightIv != null) {
			rightIv.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (rightTv != null) {
				rightTv.setVisibility(visible ? View.GONE : View.VISIBLE);
			}
		}
		return this;
	}

	/**
	 * The inverse of setRightIconVisible: true shows the text and hides the icon.
	 */
	public TitleBar setRightTextVisible(boolean visible) {
		if (rightTv != null) {
			rightTv.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (rightIv != null) {
				rightIv.setVisibility(visible ? View.GONE : View.VISIBLE);
			}
		}
		return this;
	}

	/**
	 * Unlike the visibility toggles, this hides both right views at once.
	 */
	public TitleBar hideRightViews() {
		if (rightTv != null) {
			rightTv.setVisibility(View.GONE);
		}
		if (rightIv != null) {
			rightIv.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * Like the other getters, this returns null before init().
	 */
	public ImageView getLeftIv() {
		return leftIv;
	}

	public TextView getLeftTv() {
		return leftTv;
	}

	public ImageView getRightIv() {
		return rightIv;
	}

	public TextView getCenterTv() {
		return centerTv;
	}

	public TextView getRightTv() {
		return rightTv;
	}

	/**
	 * Override to inflate a different layout; it must contain the same "belbevo_title_bar_*" view
	 * ids.
	 */
	protected String getLayoutResName() {
		return "belbevo_title_bar";
	}

    /**
     * Receives the left and right clicks; it is registered through init().
     */
    public interface TitleBarListener {
		void onLeftClick();

		void onRightClick();
	}
}
