/*
 * An ImageView that acts as a checkbox by swapping between two drawable resources. setup()
 * supplies the resources, the starting state and a listener, draws the image and makes a click
 * toggle the state and report the new value.
 */
package com.belbevo.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ImageCheckBox extends ImageView implements View.OnClickListener {
  private int checkedResId;
  private int uncheckedResId;
  private boolean checked;

  public ImageCheckBox(Context context) {
    this(context, null);
  }

  public ImageCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImageCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private CheckedChangeListener listener;

  /**
   * Must be called before the view is clicked: until then both resource ids are 0 and no click
   * listener is set.
   */
  public void setup(int checkedResId, int uncheckedResId, boolean initChecked,
      CheckedChangeListener listener) {
    this.checkedResId = checkedResId;
    this.uncheckedResId = uncheckedResId;
    this.checked = initChecked;
    this.listener = listener;
    updateImage();
    setOnClickListener(this);
  }

  public boolean isChecked() {
    return checked;
  }

  /**
   * Stores the value only; the image is not redrawn and the listener is not called.
   */
  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  @Override
  public void onClick(View v) {
    // The state flips first, so the image and the listener both see the new value.
    checked = !checked;
    updateImage();
    if (listener != null) listener.onCheckedChanged(checked);
  }

  private void updateImage() {
    setImageResource(checked ? checkedResId : uncheckedResId);
  }

  public interface CheckedChangeListener {
    void onCheckedChanged(boolean newValue);
  }
}
