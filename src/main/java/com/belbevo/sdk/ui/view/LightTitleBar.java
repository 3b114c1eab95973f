/*
 * A title bar that inflates a layout with left and right icon and text views and a centre text.
 * init() must run first; it stores the Activity and listener and builds the views. The chainable
 * setters do nothing until the views exist. Clicks on either left view call onLeftClick and either
 * right view onRightClick. Several right-side setters keep the right icon and right text from
 * showing together.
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

// 标题栏，控件：leftIv、leftTv、rightIv、rightTv、centerTv
public class LightTitleBar extends LinearLayout implements View.OnClickListener {
  public LightTitleBar(Context context) {
    this(context, null);
  }

  public LightTitleBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LightTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Used for drawable lookups in setLeftIcon and setRightIcon; it is null until init() is called.
   */
  private Activity activity;
  private OnTitleBarClickListener listener;
  private ImageView leftIv;
  private ImageView rightIv;
  private TextView leftTv;
  private TextView rightTv;
  private TextView centerTv;

  private void initViews() {
    // The layout named by getLayoutResName() must contain all five named views. The inflated view
    // is added as a child of this bar.
    View view = ResourceUtil.inflateLayout(getContext(), getLayoutResName(), (ViewGroup) null);
    leftIv = (ImageView) ResourceUtil.findViewByName(view, "belbevo_title_bar_left_iv");
    leftIv.setOnClickListener(this);
    leftTv = (TextView) ResourceUtil.findViewByName(view, "belbevo_title_bar_left_tv");
    leftTv.setOnClickListener(this);
    rightIv = (ImageView) ResourceUtil.findViewByName(view, "belbevo_title_bar_right_iv");
    rightIv.setOnClickListener(this);
    rightTv = (TextView) ResourceUtil.findViewByName(view, "belbevo_title_bar_right_tv");
    rightTv.setOnClickListener(this);
    centerTv = (TextView) ResourceUtil.findViewByName(view, "belbevo_title_bar_center_tv");
    addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  @Override
  public void onClick(View v) {
    if (listener == null) return;
    // The centre text has no click listener, so only the four side views reach here.
    if (v.equals(leftIv) || v.equals(leftTv)) {
      listener.onLeftClick();
    } else if (v.equals(rightIv) || v.equals(rightTv)) {
      listener.onRightClick();
    }
  }

  /**
   * Calling it again inflates and adds a second layout and moves the fields to the new views.
   */
  public void init(Activity context, OnTitleBarClickListener listener) {
    this.activity = context;
    this.listener = listener;
    initViews();
  }

  /**
   * resIconName is turned into a drawable id through ResourceUtil using the stored Activity.
   */
  public LightTitleBar setLeftIcon(String resIconName) {
    if (leftIv != null) {
      leftIv.setImageResource(ResourceUtil.getDrawableId(activity, resIconName));
      leftIv.setVisibility(View.VISIBLE);
    }
    return this;
  }

  public LightTitleBar setLeftText(String text) {
    if (leftTv != null) {
      leftTv.setText(text);
      leftTv.setVisibility(View.VISIBLE);
    }
    return this;
  }

  public LightTitleBar setCenterText(String text) {
    if (centerTv != null) {
      centerTv.setText(text);
      centerTv.setVisibility(View.VISIBLE);
    }
    return this;
  }

  public LightTitleBar setRightIcon(String resIconName) {
    if (rightIv != null) {
      rightIv.setImageResource(ResourceUtil.getDrawableId(activity, resIconName));
      rightIv.setVisibility(View.VISIBLE);
    }
    return this;
  }

  /**
   * Showing right text also hides the right icon. setRightIcon does not do the reverse.
   */
  public LightTitleBar setRightText(String text) {
    if (rightTv != null) {
      rightTv.setText(text);
      rightTv.setVisibility(View.VISIBLE);
      if (rightIv != null) rightIv.setVisibility(View.GONE);
    }
    return this;
  }

  public LightTitleBar setLeftVisible(boolean show) {
    if (leftIv != null) {
      leftIv.setVisibility(show ? VISIBLE : GONE);
    }
    if (leftTv != null) {
      leftTv.setVisibility(show ? VISIBLE : GONE);
    }
    return this;
  }

  public LightTitleBar setLeftIconVisible(boolean show) {
    if (leftIv != null) {
      leftIv.setVisibility(show ? VISIBLE : GONE);
    }
    return this;
  }

  public LightTitleBar setLeftTextVisible(boolean show) {
    if (leftTv != null) {
      leftTv.setVisibility(show ? VISIBLE : GONE);
    }
    return this;
  }

  public LightTitleBar setCenterTextVisible(boolean show) {
    if (centerTv != null) {
      centerTv.setVisibility(show ? VISIBLE : GONE);
    }
    return this;
  }

  /**
   * Showing the icon hides the text and hiding it shows the text; the text is only touched when
   * the icon view exists.
   */
  public LightTitleBar setRightIconVisible(boolean show) {
    if (rightIv != null) {
      rightIv.setVisibility(show ? VISIBLE : GONE);
      if (rightTv != null) rightTv.setVisibility(show ? GONE : VISIBLE);
    }
    return this;
  }

  /**
   * The mirror of setRightIconVisible: the text and the icon always take opposite visibility.
   */
  public LightTitleBar setRightTextVisible(boolean show) {
    if (rightTv != null) {
      rightTv.setVisibility(show ? VISIBLE : GONE);
      if (rightIv != null) rightIv.setVisibility(show ? GONE : VISIBLE);
    }
    return this;
  }

  /**
   * The only method that can hide both right views at once.
   */
  public LightTitleBar hideRight() {
    if (rightTv != null) {
      rightTv.setVisibility(GONE);
    }
    if (rightIv != null) {
      rightIv.setVisibility(GONE);
    }
    return this;
  }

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
   * Subclasses may return another layout name, provided it has the same five view names.
   */
  protected String getLayoutResName() {
    return "belbevo_title_bar_light";
  }

  public interface OnTitleBarClickListener {
    void onLeftClick();

    void onRightClick();
  }
}
