/*
 * Shows the launch splash and then hands off to the next screen. It prefers a bundled video,
 * copied into the cache once per app version. Otherwise it plays an image sequence: an animated
 * "super" splash, then a faded-in channel image held for a meta-data delay. Flags set by the image
 * loaders decide which stages run, and every path ends in checkPrivacyThenNext. That method may
 * ask PrivacyManager first, then either calls the SDK's splash callback or starts the activity
 * named by the meta-data action, and finishes.
 */
package com.belbevo.sdk.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.core2.PrivacyManager;
import com.belbevo.sdk.core2.SDKConfig;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.BitmapLoader;
import com.belbevo.sdk.util.DensityUtil;
import com.belbevo.sdk.util.FileUtil;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.MetaDataUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the MediaPlayer prepared and completion listeners for the video path; the image path
 * is driven only by animator end callbacks and a Timer.
 */
public class SplashActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
  private static final String CONTENT_ASSET = "belbevo/splash_content.png";
  private static final String LOGO_ASSET = "belbevo/splash_logo.png";
  private static final String TEXT_ASSET = "belbevo/splash_text.png";
  private static final String IMAGE_ASSET = "belbevo/splash_image.png";

  private ImageView logoView;
  private ImageView contentView;
  private ImageView textView;
  private ImageView channelImage;
  private View superBg;
  private View videoBg;
  private View rootView;
  private View videoStub;

  /**
   * Intent action of the next screen, read from manifest meta-data.
   */
  private String action;
  /**
   * How long the channel image stays before moving on; 0 when the meta-data is missing.
   */
  private long skipDelayMs;
  /**
   * showSuperSplash and showChannelSplash are set by loadSuperImages and loadChannelImage and must
   * be set before the sequence runs; isDelaySplash picks between the SDK callback and the next
   * activity.
   */
  private boolean showSuperSplash;
  private boolean showChannelSplash;
  private boolean isDelaySplash;

  private VideoView videoView;
  /**
   * Cache copy of the bundled video; it exists only if the copy in initData succeeded.
   */
  private File videoFile;

  private static final String TAG = LogUtil.makeLogTag("SplashActivity");

  public static void start(Context context) {
    SdkGlobals.startActivity(context, SplashActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutIdByName("belbevo_activity_splash"));
    initData(savedInstanceState);
    findViews();
    setupViews();
  }

  private void initData(Bundle savedInstanceState) {
    // Registers this activity as the SDK context when nothing set one earlier, so later SdkGlobals
    // lookups, such as in playLogoSlide, have a context.
    if (SdkGlobals.getContext() == null) {
      SdkGlobals.setAppContext(this);
    }

    action = MetaDataUtils.getMetaString(this, "EWAN_SUPERSDK_WELCOME_UID");
    skipDelayMs = MetaDataUtils.getMetaLong(this, "EWAN_SUPERSDK_WELCOME_TIMES", 0L);
    Log.d(TAG, "SuperSDK Splash: action = " + action + ", duration = " + skipDelayMs);

    long versionCode = AppUtil.getAppVersionCode(this);
    // The cache name carries the version code, so an app update causes a fresh copy. With version
    // 12 the name is "belbevo/splash/splash_video_12_160.mp4".
    String videoFileName = String.format("belbevo/splash/splash_video_%d_%d.mp4", versionCode, 0XA0);
    videoFile = new File(getCacheDir(), videoFileName);

    // Copy the bundled video into the cache once per app version, dropping older copies
    if (!videoFile.exists()) {
      // Deletes the whole splash cache folder first, so copies made for earlier versions do not
      // pile up.
      FileUtil.deleteFile(new File(getCacheDir(), "belbevo/splash").getAbsolutePath());
      FileUtil.copyAssetToFile(this, "belbevo/splash_video.mp4", videoFile);
    }
  }

  private void findViews() {
    rootView = findViewByResName("belbevo_splash_root");
    channelImage = (ImageView) findViewByResName("belbevo_splash_iv");
    superBg = findViewByResName("belbevo_splash_bg");
    logoView = (ImageView) findViewByResName("belbevo_splash_logo");
    textView = (ImageView) findViewByResName("belbevo_splash_text");
    contentView = (ImageView) findViewByResName("belbevo_splash_content");
    videoBg = findViewByResName("belbevo_video_bg");
    videoView = (VideoView) findViewByResName("belbevo_video_view");
    videoStub = findViewByResName("belbevo_video_stub");
  }

  private void setupViews() {
    // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the meta-data
    // value must be a valid color string.
    String colorCode = MetaDataUtils.getMetaStringWithDefault(this, "EWAN_SUPERSDK_SPLASH_COLOR", "#FFFFFF");
    int rootColor = Color.parseColor(colorCode);
    rootView.setBackgroundColor(rootColor);

    // If the copy failed there is no video, and the image sequence runs instead.
    if (!hasCachedVideo()) {
      setViewVisible(videoBg, true);
      showSplashFallback();
      return;
    }

    // Video path: the root color is applied to the video backgrounds, the image views are set up,
    // and then playback is prepared.
    getWindow().setFormat(PixelFormat.TRANSPARENT);
    videoBg.setBackgroundColor(rootColor);
    videoStub.setBackgroundColor(rootColor);
    setViewVisible(superBg, true);
    setViewVisible(textView, true);
    setViewVisible(channelImage, true);
    hideView(videoStub);
    hideView(videoBg);
    // Loaded here as well so onCompletion knows whether a channel image follows the video.
    loadChannelImage();
    isDelaySplash = SDKConfig.getInstance(this).getShowDelaySplash();
    playVideo();
  }

  private void playVideo() {
    // A hidden MediaController gives no playback controls. Playback itself only starts in
    // onPrepared, after the configured delay.
    MediaController controller = new MediaController(this, false);
    controller.setVisibility(View.GONE);
    videoView.setMediaController(controller);
    videoView.setVideoPath(videoFile.getAbsolutePath());
    videoView.setOnPreparedListener(this);
    videoView.setOnCompletionListener(this);
  }

  private boolean hasCachedVideo() {
    return videoFile != null && videoFile.exists();
  }

  private void showSplashFallback() {
    // Both loaders must run before the flags are read below.
    loadSuperImages();
    loadChannelImage();
    isDelaySplash = SDKConfig.getInstance(this).getShowDelaySplash();
    Log.d(TAG, "initViews: showSuperSplash = " + showSuperSplash + ", showChannelSplash = " + showChannelSplash + ", isDelaySplash = " + isDelaySplash);

    // At most one stage starts here. The super splash chains into the channel image itself; the
    // channel-only case shows the image without a fade and starts the timer directly.
    if (showSuperSplash) {
      playSuperSplash();
    }

    else if (showChannelSplash) {
      channelImage.setVisibility(View.VISIBLE);
      scheduleSkip();
    }

    else {
      checkPrivacyThenNext();
    }
  }

  private void loadSuperImages() {
    Bitmap logoBitmap = loadBitmap(LOGO_ASSET);
    Bitmap contentBitmap = loadBitmap(CONTENT_ASSET);
    Bitmap textBitmap = loadBitmap(TEXT_ASSET);

    // The text image is optional; without it only that view is removed, and the super splash can
    // still run.
    if (textBitmap != null) {
      textView.setImageBitmap(textBitmap);
    }

    else {
      textView.setVisibility(View.GONE);
    }

    // The super splash needs the logo, the content image and the config flag; if any is missing,
    // its background view is removed.
    if (logoBitmap == null || contentBitmap == null || !SDKConfig.getInstance(this).getShowSuperSplash()) {
      showSuperSplash = false;
      superBg.setVisibility(View.GONE);
    }

    else {
      logoView.setImageBitmap(logoBitmap);
      contentView.setImageBitmap(contentBitmap);
      showSuperSplash = true;
    }
  }

  private void loadChannelImage() {
    Bitmap bitmap = loadBitmap(IMAGE_ASSET);

    // Requires both the image asset and the config flag; otherwise the channel stage is skipped
    // everywhere.
    if (bitmap == null || !SDKConfig.getInstance(this).getShowChannelSplash()) {
      showChannelSplash = false;
    }

    else {
      channelImage.setImageBitmap(bitmap);
      showChannelSplash = true;
    }
  }

  private void playSuperSplash() {
    // Guard kept so a caller without a super splash still moves on to the channel stage.
    if (!showSuperSplash) {
      showChannelSplash();
      return;
    }

    // First stage: the background grows from 0 to 0.8 scale over 500 ms, then playLogoSlide takes
    // it from 0.8 to full size.
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(superBg, "scaleX", 0, 0.8F);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(superBg, "scaleY", 0, 0.8F);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(500);
    animatorSet.setInterpolator(new LinearInterpolator());

    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        superBg.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        playLogoSlide();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });

    animatorSet.play(scaleX).with(scaleY);
    animatorSet.start();
  }

  private void playLogoSlide() {
    // Background scales 0.8 -> 1, text fades in 0 -> 1, logo rotates and bounces up and back
    ObjectAnimator bgAlpha00 = ObjectAnimator.ofFloat(superBg, "scaleX", 0.8F, 1);
    ObjectAnimator bgAlpha11 = ObjectAnimator.ofFloat(superBg, "scaleY", 0.8F, 1);
    ObjectAnimator textAlpha = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
    ObjectAnimator iconRotate = ObjectAnimator.ofFloat(logoView, "rotation", -20, 0);
    // The logo translationY has three values: 0, then 40 dp up, then back to 0, all within the 300
    // ms set duration.
    ObjectAnimator iconTranslate = ObjectAnimator.ofFloat(logoView, "translationY", 0, -DensityUtil.dpToPx(this, 40.0F), 0);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(300);
    animatorSet.setInterpolator(new LinearInterpolator());
    animatorSet.play(bgAlpha00).with(bgAlpha11).with(iconRotate).with(iconTranslate).with(textAlpha);

    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        textView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Holds the finished super splash for the configured duration before fading it out.
        superBg.postDelayed(new Runnable() {
          @Override
          public void run() {
            fadeOutSuper();
          }
        }, SDKConfig.getInstance(SdkGlobals.getContext()).getSplashDuration());
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });

    animatorSet.start();
  }

  private void fadeOutSuper() {
    // Background alpha 1 -> 0, text alpha 1 -> 0
    ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(superBg, "alpha", 1, 0);
    ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(textView, "alpha", 1, 0);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(300);
    animatorSet.setInterpolator(new LinearInterpolator());
    animatorSet.play(bgAlpha).with(iconAlpha);

    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      // Views are removed only after the fade, then the sequence continues with the channel stage.
      @Override
      public void onAnimationEnd(Animator animation) {
        superBg.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        showChannelSplash();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });

    animatorSet.start();
  }

  private void showChannelSplash() {
    // Without a channel image the sequence goes straight to the privacy check and the next screen.
    if (!showChannelSplash) {
      checkPrivacyThenNext();
      return;
    }

    ObjectAnimator channelAlpha = ObjectAnimator.ofFloat(channelImage, "alpha", 0, 1);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(300);
    animatorSet.setInterpolator(new LinearInterpolator());
    animatorSet.play(channelAlpha);

    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        channelImage.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // The hold delay starts only once the channel image is fully visible.
        scheduleSkip();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });

    animatorSet.start();
  }

  private void scheduleSkip() {
    // The task runs on the Timer's own background thread after skipDelayMs, not on the main
    // thread.
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        checkPrivacyThenNext();
        cancel();
      }
    }, skipDelayMs);
  }

  private Bitmap loadBitmap(String assetPath) {
    return BitmapLoader.loadBitmap(this, assetPath);
  }

  @Override
  protected boolean hasNoTitleBar() {
    return true;
  }

  @Override
  protected boolean needsStatusBar() {
    return false;
  }

  @Override
  protected boolean shouldApplyWindowFlags() {
    return true;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // Example: a 1000x500 video in a 500x1000 view gives scale max(2, 0.5) = 2, so the view
    // becomes 500x250. A video that fits inside the view leaves the layout unchanged.
    int videoWidth = mp.getVideoWidth();
    int videoHeight = mp.getVideoHeight();
    int viewWidth = videoView.getWidth();
    int viewHeight = videoView.getHeight();

    // Shrink the view to the video's aspect ratio when the video is larger than the view
    if (videoWidth > viewWidth || videoHeight > viewHeight) {
      float scale = Math.max(videoWidth / (float) viewWidth, videoHeight / (float) viewHeight);
      int newWidth = (int) Math.ceil(videoWidth / scale);
      int newHeight = (int) Math.ceil(videoHeight / scale);
      ViewGroup.LayoutParams params = videoView.getLayoutParams();
      params.width = newWidth;
      params.height = newHeight;
      videoView.setLayoutParams(params);
    }

    // The stub view is changed only when the first video frame is rendered.
    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
          setViewVisible(videoStub, true);
          return true;
        }

        return false;
      }
    });

    // Playback starts after the configured splash video delay, posted through SdkGlobals.
    SdkGlobals.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        videoView.start();
      }
    }, SDKConfig.getInstance(this).getSplashVideoDelay());
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // showChannelSplash was set by loadChannelImage in setupViews; with a channel image, the video
    // background fades first.
    if (showChannelSplash) {
      fadeOutVideo();
    }

    else {
      checkPrivacyThenNext();
    }
  }

  private void fadeOutVideo() {
    // bgAlpha (从1 -> 0)
    ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(videoBg, "alpha", 1, 0);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(300);
    animatorSet.setInterpolator(new LinearInterpolator());
    animatorSet.play(bgAlpha);

    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // The background is removed only after its fade ends, then the channel image follows.
        videoBg.setVisibility(View.GONE);
        showChannelSplash();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });

    animatorSet.start();
  }

  private void checkPrivacyThenNext() {
    // The privacy check runs only when both config flags are on; otherwise the next screen follows
    // at once.
    if (!SDKConfig.getInstance(this).getEnablePrivacyCheck() || !SDKConfig.getInstance(this).getEnableNativePrivacyControl()) {
      gotoNext();
      return;
    }

    PrivacyManager.getInstance().checkPrivacy(new SimpleCallback() {
      @Override
      public void callback(Object param) {
        // The callback's Boolean is passed along, but onPrivacyChecked moves on whatever its
        // value.
        onPrivacyChecked((Boolean) param);
      }

      public void onPrivacyChecked(Boolean agreed) {
        gotoNext();
      }
    });
  }

  private void gotoNext() {
    // With delayed splash, the SDK's registered splash callback continues the flow instead of an
    // activity start; both paths finish this activity.
    if (isDelaySplash) {
      BelbeVoSdk.getInstance().getSplashCallback().callback(null);
    }

    else {
      startActivity(new Intent(action));
    }

    finishSafely();
  }
}
