/*
 * Shows a one-line notice in a popup pinned to the top of the activity, and scrolls the text as a
 * marquee when it is wider than the visible area. The constructor inflates the layout and
 * configures the PopupWindow. show places the window, then waits for layout before choosing
 * between scrolling and a timed close. Closing can come from the close button, the end of the
 * repeats, or a countdown; each goes through dismiss and reaches the callback's onDismiss through
 * the window's dismiss listener. Taps on the body go to onContentClick.
 */
package com.belbevo.sdk.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbevo.sdk.bean.DialogConfig;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.util.CompatUtil;
import com.belbevo.sdk.util.DensityUtil;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.ScreenUtil;
import com.belbevo.sdk.util.WindowUtils;

public class MarqueePopup implements View.OnClickListener {
  private static final String TAG = LogUtil.makeLogTag(MarqueePopup.class.getName());

  private final Activity activity;
  private final DialogConfig message;
  private final PopupCallback callback;

  private PopupWindow popupWindow;
  private LinearLayout contentLayout;
  private MarqueeView marqueeView;
  private View closeButton;

  public MarqueePopup(Activity activity, DialogConfig message, PopupCallback callback) {
    this.activity = activity;
    this.message = message;
    this.callback = callback;
    initView();
  }

  private void initView() {
    contentLayout = (LinearLayout) ResourceUtil.inflate(activity, "belbevo_pop_marquee", null);
    contentLayout.setOnClickListener(this);
    marqueeView = (MarqueeView) ResourceUtil.findView(contentLayout, "belbevo_content_tv");
    marqueeView.setEnableFading(true);
    closeButton = ResourceUtil.findView(contentLayout, "belbevo_close_btn");
    closeButton.setOnClickListener(this);

    popupWindow = new PopupWindow(activity);
    int screenWidth = ScreenUtil.getScreenWidth(activity);
    // Width is a share of the screen: 80% in portrait and 60% in landscape. For example, 1080 px
    // in portrait gives 864 px.
    popupWindow.setWidth((int) ((isPortrait() ? 0.8 : 0.6) * screenWidth));
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setOutsideTouchable(false);
    popupWindow.setFocusable(!CompatUtil.shouldDisableFocus());
    popupWindow.setContentView(contentLayout);
    popupWindow.setAnimationStyle(ResourceUtil.getStyleId(activity, "belbevo_style_pop_anim"));
    // Every way of closing, whichever path triggered it, ends up here, so the callback hears about
    // each close.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        if (callback != null) {
          callback.onDismiss();
        }
      }
    });
  }

  public void show() {
    if (popupWindow == null) {
      return;
    }
    // With no config or empty text the window is created but never shown, and no timer starts.
    if (message == null || TextUtils.isEmpty(message.getMsg())) {
      return;
    }
    // In portrait the top offset is the status bar height; landscape uses a fixed 30 px.
    popupWindow.showAtLocation(activity.getWindow().getDecorView(),
        Gravity.TOP | Gravity.CENTER_HORIZONTAL,
        0, isPortrait() ? WindowUtils.getStatusBarHeight(SdkGlobals.getContext()) : 30);
    // Posted so the width check below runs after the shown popup has had a chance to lay out the
    // marquee.
    marqueeView.post(new Runnable() {
      @Override public void run() {
        TextView tv = new TextView(activity);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv.setText(message.getMsg());
        tv.setTextColor(ResourceUtil.getColor(activity, "belbevo_white"));
        marqueeView.addItem(tv);
        tv.getPaint().measureText(message.getMsg());
        // The text scrolls only when its width minus the TextView's left and right padding is at
        // least the marquee content width; shorter text stays still.
        if (DensityUtil.getTextWidth(tv) - tv.getCompoundPaddingLeft() - tv.getCompoundPaddingRight()
            >= marqueeView.getMarqueeContentWidth()) {
          // Speed is 60 dp in portrait and 80 dp in landscape, converted to pixels.
          marqueeView.setScrollSpeed(
              DensityUtil.dp2px(SdkGlobals.getContext(), isPortrait() ? 60 : 80));
          marqueeView.setScrollDirection(2);
          // The repeat choice reads message.getHeight(). Zero means scroll without repeating; any
          // other value uses getRepeatCount and dismisses when the marquee reports it has
          // finished.
          int repeatCount = message.getHeight();
          if (repeatCount == 0) {
            // Disable repeat.
            marqueeView.setRepeatCount(0);
            // Without repeats, getGravity acts as a timeout in seconds. Zero or less scrolls with
            // no auto close. A positive value, for example 5, starts a 5 second countdown and then
            // also reaches startScroll below.
            int gravity = message.getGravity();
            if (gravity <= 0) {
              marqueeView.startScroll();
              return;
            } else {
              startCountdown(message.getGravity());
            }
          } else {
            marqueeView.setRepeatCount(message.getRepeatCount());
            marqueeView.setListener(new MarqueeView.OnMarqueeFinishedListener() {
              @Override public void onFinished() {
                dismiss();
              }
            });
          }
          marqueeView.startScroll();
        } else {
          // Text that fits does not scroll: it closes after getGravity seconds if that is
          // positive, and otherwise stays until the close button is tapped.
          int gravity = message.getGravity();
          if (gravity <= 0) return;
          startCountdown(message.getGravity());
        }
      }
    });
  }

  private boolean isPortrait() {
    return SdkGlobals.isPortrait(SdkGlobals.getContext());
  }

  private void startCountdown(int timeout) {
    // Converts seconds to milliseconds with one-second ticks, so 3 gives 3000 ms; only onFinish
    // does anything.
    CountDownTimer timer = new CountDownTimer(timeout * 1000, 1000) {
      @Override public void onTick(long millSecondsRemain) {
      }

      @Override public void onFinish() {
        dismiss();
      }
    };
    timer.start();
  }

  public void dismiss() {
    // Returns early when the window is not showing, so the timer, the marquee listener and the
    // close button together dismiss only once and fire onDismiss once.
    if (popupWindow == null || !popupWindow.isShowing()) return;
    popupWindow.dismiss();
  }

  @Override public void onClick(View view) {
    // A tap on the close button goes to its own listener, not the layout's, so it closes the popup
    // instead of counting as a content click.
    if (view.equals(contentLayout)) {
      if (callback != null) {
        callback.onContentClick(this);
      }
    } else if (view.equals(closeButton)) {
      dismiss();
    }
  }

  public interface PopupCallback {
    void onContentClick(MarqueePopup popup);

    void onDismiss();
  }
}
