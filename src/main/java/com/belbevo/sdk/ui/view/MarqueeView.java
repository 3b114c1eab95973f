/*
 * Scrolls a row of added item views horizontally and can fade the view's edges. startScroll moves
 * the inner LinearLayout with a repeating TranslateAnimation whose length comes from the summed
 * item widths. run() offers a second, step-wise path that calls scrollTo 2 px at a time and counts
 * passes against repeatCount. When fading is on, drawChild draws the child into an offscreen layer
 * and then cuts gradient strips out of it along the edges chosen by the direction bits. Touch
 * input is not handled.
 */
package com.belbevo.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.belbevo.sdk.util.ResourceUtil;

/**
 * Marquee View.<br>
 * Support start and end fading.
 *
 */
public class MarqueeView extends HorizontalScrollView implements Runnable {
  private static final int FRAME_DELAY_MS = 16;

  public MarqueeView(Context context) {
    this(context, null);
  }

  public MarqueeView(final Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MarqueeView(final Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Must be set before initPaints(), which inflates the content layout with this context.
    this.context = context;
    initPaints();
  }

  // 滚动方向
  public static final int LEFT_TO_RIGHT = 0x1;
  /**
   * The two scroll directions are distinct values compared with ==, not bit flags.
   */
  public static final int RIGHT_TO_LEFT = 0x2;
  // 淡出边缘
  public static final int TOP = 0x1;
  public static final int BOTTOM = 0x2;
  /**
   * TOP, BOTTOM, START and END are bit flags that can be OR-ed together into direction; the
   * default is START | END.
   */
  public static final int START = 0x4;
  public static final int END = 0x8;

  // 渐变色
  private static final int[] gradientColors = {0xFFFFFFFF, 0x00000000};

  private OnMarqueeFinishedListener listener;

  private Context context;

  private LinearLayout contentLayout;

  /**
   * Running total of each item's measured width plus viewMargin, built up by addItem; nothing
   * shown here lowers it.
   */
  private int contentWidth;
  private int viewMargin;
  private int scrollSpeed;
  private int scrollDirection;

  private int repeatCount;
  private int completedRepeats;
  /**
   * The scrollTo position used by run(); startScroll sets its starting value for the current
   * direction.
   */
  private int scrollOffset;

  // ----------------------Fading variables -----------------------

  private boolean fadingEnabled;
  private int fadeLength;
  private float containerWidth;
  private int direction;

  private Paint fadePaint;
  private Paint backgroundPaint;

  private int sizeWidth;
  private int sizeHeight;

  void initPaints() {
    repeatCount = 0;
    scrollSpeed = 300;
    scrollDirection = LEFT_TO_RIGHT;

    viewMargin = 20;
    direction = START | END;
    fadeLength = 40;

    fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fadePaint.setStyle(Paint.Style.FILL);

    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setStyle(Paint.Style.FILL);

    // DST_OUT keeps the destination only where the source is transparent, so the gradient removes
    // the child's pixels instead of painting over them.
    fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    backgroundPaint.setColor(gradientColors[0]);

    // The gradient runs along the y axis from 0 to fadeLength; drawChild rotates the canvas so one
    // shader serves all four edges.
    Shader shader = new LinearGradient(0, 0, 0, fadeLength, gradientColors, null, Shader.TileMode.CLAMP);
    fadePaint.setShader(shader);

    contentLayout = (LinearLayout) ResourceUtil.inflateLayout(context, "belbevo_marquee_view", (ViewGroup) null);
    addView(contentLayout);

    post(new Runnable() {
      @Override
      public void run() {
        // Posted because getWidth() is still 0 during construction. The value is set only once
        // here, and onSizeChanged does not refresh it.
        containerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
      }
    });
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The size fields are updated even with fading disabled, so turning fading on later draws with
    // current sizes.
    sizeWidth = w;
    sizeHeight = h;
    if (!fadingEnabled) {
      return;
    }
    invalidate();
  }

  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    if (!fadingEnabled) {
      return super.drawChild(canvas, child, drawingTime);
    }
    // The offscreen layer confines DST_OUT to the child's pixels; without it the fade would also
    // erase whatever lies beneath this view.
    int layer = canvas.saveLayer(0, 0, sizeWidth, sizeHeight, null, Canvas.ALL_SAVE_FLAG);
    boolean ret = super.drawChild(canvas, child, drawingTime);
    int width = getWidth();
    int height = getHeight();
    int padTop;
    int save;
    if ((direction & TOP) != 0) {
      save = canvas.save();
      padTop = getPaddingTop();
      // The padding strip is filled with the opaque backgroundPaint, and the fade then starts just
      // inside it.
      if (padTop > 0) {
        canvas.drawRect(0, 0, width, padTop, backgroundPaint);
        canvas.translate(0, padTop);
      }
      canvas.drawRect(0, 0, width, fadeLength, fadePaint);
      canvas.restoreToCount(save);
    }

    if ((direction & BOTTOM) != 0) {
      save = canvas.save();
      padTop = getPaddingBottom();
      // Rotating 180° about the centre turns the bottom edge into the top, so the same drawing
      // code is reused.
      canvas.rotate(180, width >> 1, height >> 1);
      if (padTop > 0) {
        canvas.drawRect(0, 0, width, padTop, backgroundPaint);
        canvas.translate(0, padTop);
      }
      canvas.drawRect(0, 0, width, fadeLength, fadePaint);
      canvas.restoreToCount(save);
    }

    // Corrects the 90° and 270° rotations for a view that is not square. For example, w=400 and
    // h=100 give deltaPad = -150. Local y = -150 then lands on view x = 0, and local x from 150 to
    // 250 covers the full 100 px height.
    int deltaPad = (sizeHeight - sizeWidth) >> 1;
    if ((direction & START) != 0) {
      save = canvas.save();
      padTop = getPaddingLeft();
      canvas.rotate(270, width >> 1, height >> 1);
      // The extra -1 makes the strip overlap the edge by one pixel.
      canvas.translate(0, deltaPad - 1);

      if (padTop > 0) {
        canvas.drawRect(-deltaPad, 0, width + deltaPad, padTop,
            backgroundPaint);
        canvas.translate(0, padTop);
      }
      canvas.drawRect(-deltaPad, 0, width + deltaPad, fadeLength,
          fadePaint);
      canvas.restoreToCount(save);
    }
    if ((direction & END) != 0) {
      save = canvas.save();
      padTop = getPaddingRight();
      canvas.rotate(90, width >> 1, height >> 1);
      canvas.translate(0, deltaPad - 1);

      if (padTop > 0) {
        canvas.drawRect(-deltaPad, 0, width + deltaPad, padTop,
            backgroundPaint);
        canvas.translate(0, padTop);
      }
      canvas.drawRect(-deltaPad, 0, width + deltaPad, fadeLength,
          fadePaint);
      canvas.restoreToCount(save);
    }

    // Restoring the layer composites the faded child onto the real canvas.
    canvas.restoreToCount(layer);

    return ret;
  }

  /** Get the width of the scrolling content part. */
  public float getMarqueeContentWidth() {
    // With the default fadeLength of 40 this is negative until the posted width has been read.
    return containerWidth - fadeLength;
  }

  /**
   * 添加要滚动的单条目
   * @param v 单条目
   */
  public void addItem(View v) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // viewMargin is read at add time, so setViewMargin only affects items added afterwards.
    params.setMargins(viewMargin, 0, 0, 0);
    v.setLayoutParams(params);
    contentLayout.addView(v);
    // measure(0, 0) passes UNSPECIFIED specs, giving the item's natural width. For example, items
    // 100 and 150 px wide with a margin of 20 add up to contentWidth = 290.
    v.measure(0, 0);
    contentWidth += (v.getMeasuredWidth() + viewMargin);
  }

  /** 开始滚动 */
  public void startScroll() {
    completedRepeats = 0;
    removeCallbacks(this);
    // Only run() uses this offset; the animation below ignores it.
    scrollOffset = scrollDirection == LEFT_TO_RIGHT ?
                       contentWidth : -getWidth();
    // Left to right goes from -contentWidth to the view width, so content enters fully hidden on
    // the left and leaves fully past the right edge; right to left is the reverse.
    TranslateAnimation animation = new TranslateAnimation(
        scrollDirection == LEFT_TO_RIGHT ? -contentWidth : getWidth(),
        scrollDirection == LEFT_TO_RIGHT ? getWidth() : -contentWidth,
        0, 0);
    // scrollSpeed is in px per second over a distance of contentWidth + width. For example, 600 +
    // 400 px at 300 gives 3333 ms. A scrollSpeed of 0 throws ArithmeticException. getWidth() is 0
    // before layout.
    animation.setDuration((contentWidth + getWidth()) * 1000L / scrollSpeed);
    animation.setInterpolator(new LinearInterpolator());
    // With the default repeatCount of 0 this passes -1, which is Animation.INFINITE. A count of 3
    // gives two repeats, so three passes in all.
    animation.setRepeatCount(repeatCount - 1);
    animation.setRepeatMode(Animation.RESTART);
    animation.setFillAfter(true);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Only fires when the repeat count is finite, after the last pass. setFillAfter keeps the
        // content at its final position.
        if (listener != null) {
          listener.onFinished();
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    contentLayout.startAnimation(animation);
  }

  /** 停止滚动 */
  public void stopScroll() {
    // This removes the run() callbacks and clears any animation started by startScroll.
    removeCallbacks(this);
    contentLayout.clearAnimation();
  }

  /** 设置单条目间距 */
  public void setViewMargin(int margin) {
    this.viewMargin = margin;
  }

  /** 设置滚动速度(每秒) */
  public void setScrollSpeed(int speed) {
    scrollSpeed = speed;
  }

  /** 设置滚动方向 */
  public void setScrollDirection(int direction) {
    scrollDirection = direction;
  }

  /** 设置总共滚动个数(默认无限循环) */
  public void setRepeatCount(int count) {
    repeatCount = count;
  }

  public void setListener(OnMarqueeFinishedListener listener) {
    this.listener = listener;
  }

  /**
   * 设置是否启用淡入淡出
   * @param enable 是否启用淡入淡出
   */
  public void setEnableFading(boolean enable) {
    fadingEnabled = enable;
  }

  @Override
  public void run() {
    int totalOffset;
    switch (scrollDirection) {
    case LEFT_TO_RIGHT:
      // The position is applied before stepping, so the starting offset is drawn once. A positive
      // scrollTo x moves content left, so lowering the offset moves it right.
      contentLayout.scrollTo(scrollOffset, 0);
      scrollOffset -= 2;
      totalOffset = -scrollOffset;
      // For example, contentWidth 300 starts at 300 and, 2 px per call, reaches -300 after 300
      // calls. It then jumps back to 300 and counts one pass.
      if (totalOffset >= contentWidth) {
        contentLayout.scrollTo(contentWidth, 0);
        scrollOffset = contentWidth;
        completedRepeats++;
      }
      break;
    case RIGHT_TO_LEFT:
      contentLayout.scrollTo(scrollOffset, 0);
      scrollOffset += 2;
      // Runs from -width up to contentWidth, then resets to -width and counts one pass.
      if (scrollOffset >= contentWidth) {
        contentLayout.scrollTo(-getWidth(), 0);
        scrollOffset = -getWidth();
        completedRepeats++;
      }
      break;
    }
    // A repeatCount of 0 or less never stops the loop. Otherwise the listener is told once and no
    // further step is posted.
    if (repeatCount > 0 && completedRepeats >= repeatCount) {
      if (listener != null) {
        listener.onFinished();
      }
      return;
    }
    // Integer division: 16 / 300 gives 0, so with the default speed the next step is posted with
    // no delay. A speed of 0 throws ArithmeticException.
    postDelayed(this, FRAME_DELAY_MS / scrollSpeed);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Returning false without calling super skips HorizontalScrollView's drag scrolling, so the
    // user cannot move the content by hand.
    return false;// 跑马灯区滑事件过滤
  }

  public interface OnMarqueeFinishedListener {
    void onFinished();
  }

}
