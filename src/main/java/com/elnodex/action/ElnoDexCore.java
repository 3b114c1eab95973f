/*
 * Single entry point of the ad SDK, combining the public ad interface with activity lifecycle
 * hooks. onCreate stores the application context and registers the lifecycle callbacks. init then
 * writes the configuration into GlobalData and chains, through callbacks, a permission request, a
 * device-info load, activation and finally startInit. Every ad load, show and is-loaded call first
 * checks the init state; while init has not succeeded, load and show start a new init with no
 * callback and report failure to their listener. The init flag is saved in the main activity's
 * instance state and restored from it.
 */
package com.elnodex.action;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elnodex.api.ApiCallback;
import com.elnodex.bean.DeviceInfo;
import com.elnodex.bean.GlobalData;
import com.elnodex.bean.InitData;
import com.elnodex.open.BannerConfig;
import com.elnodex.open.BannerListener;
import com.elnodex.open.Callback;
import com.elnodex.open.FullScreenAdConfig;
import com.elnodex.open.FullScreenVideoListener;
import com.elnodex.open.IElnoDex;
import com.elnodex.open.InitConfigs;
import com.elnodex.open.InitResult;
import com.elnodex.open.InteractionAdConfig;
import com.elnodex.open.InteractionAdListener;
import com.elnodex.open.RewardVideoConfig;
import com.elnodex.open.RewardVideoListener;
import com.elnodex.open.SimpleCallback;
import com.elnodex.ui.LoadingManager;
import com.elnodex.ui.SDKDialog;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.AppInfo;
import com.elnodex.utils.ResUtils;
import com.elnodex.utils.ToastUtils;
import com.elnodex.utils.permission.PermissionResult;

import java.util.List;

/**
 * Process-wide singleton, also registered with the Application so it sees every activity's
 * lifecycle events.
 */
public class ElnoDexCore implements Application.ActivityLifecycleCallbacks, IElnoDex {
  private static final String TAG = AdLog.buildTag("Core");
  /**
   * Set to true by a successful init response, or copied back from the main activity's saved
   * state; it is read only through isInitSuccess, which also needs AdSdkHolder's flag.
   */
  private boolean initSuccess;
  /**
   * The Activity passed to init, when init was given one.
   */
  private Activity currentActivity;

  /**
   * Created lazily by getInstance using double-checked locking on the class monitor.
   */
  private static ElnoDexCore instance;

  private ElnoDexCore() {
  }

  public static ElnoDexCore getInstance() {
    if (instance == null) {
      synchronized (ElnoDexCore.class) {
        if (instance == null) {
          instance = new ElnoDexCore();
        }
      }
    }
    return instance;
  }

  /**
   * Must run before init or any ad call, because startInit and the ad methods read
   * AppHelper.getContext(), which is set here; the lifecycle callbacks are registered on the
   * application context, so save and restore hooks fire for every activity.
   */
  @Override
  public void onCreate(Context ctx) {
    Log.d(TAG, "onCreate() called with: ctx = [" + ctx + "]");
    AppHelper.initContext(ctx); // 初始化Context
    AdLog.initDebug(ctx);
    ((Application) ctx.getApplicationContext()).registerActivityLifecycleCallbacks(this); // 注册
    AdSdkHolder.getInstance().init(ctx);
  }

  /**
   * A null configs throws before any state changes. applyConfigs runs synchronously, and the rest
   * runs in nested callbacks. The permission results are ignored, so startInit is reached whatever
   * the user granted.
   */
  @Override
  public void init(final Context ctx, InitConfigs configs, final Callback<InitResult> callback) {
    Log.d(TAG, "init() called with: ctx = [" + ctx + "], configs = [" + configs + "], callback = [" + callback + "]");
    if (configs == null) {
      throw new RuntimeException("InitConfig is null");
    }
    // Only an Activity context is recorded as the main activity, which the save and restore hooks
    // check with isMainActivity.
    if (ctx instanceof Activity) {
      this.currentActivity = (Activity) ctx;
      AppHelper.saveMainActivityName(currentActivity);
    }
    applyConfigs(ctx, configs); // 应用配置
    PermissionRequester.requestPermissions(ctx, new SimpleCallback<List<PermissionResult>>() {
      @Override
      public void callback(List<PermissionResult> permissionResults) {
        DeviceIdLoader.loadDeviceInfo(ctx, new SimpleCallback<DeviceInfo>() {
          @Override
          public void callback(DeviceInfo deviceId) {
            AdLog.debug(TAG, "DeviceId: " + deviceId);
            // The OAID is stored only when device info arrived and carries a non-empty value;
            // otherwise init continues without it.
            if (deviceId != null && !TextUtils.isEmpty(deviceId.getOaId())) {
              AppHelper.saveOaid(ctx, deviceId.getOaId());
            }
            // No callback is passed, so nothing here waits for activation before the init request
            // starts.
            InitLoader.activate(ctx, null);
            startInit(ctx, callback);
          }
        });
      }
    });
  }

  /**
   * Shared by init, the dialog's retry button and every ad method that finds the SDK uninitialized
   * (those pass a null callback). The loading view is shown only for an Activity context with the
   * config flag on, and is hidden on both outcomes. Success and the plain failure path post the
   * caller's callback to the UI thread.
   */
  private void startInit(final Context ctx, final Callback<InitResult> callback) {
    final SdkConfig configs = SdkConfig.getInstance(AppHelper.getContext());
    // 显示加载框
    if (ctx instanceof Activity && configs.getShowInitLoading()) {
      LoadingManager.getInstance().show((Activity) ctx);
    }
    InitLoader.init(ctx, new ApiCallback<InitData>() {
      @Override
      public void onSuccess(InitData data) {
        LoadingManager.getInstance().hide();
        // 加载成功
        initSuccess = true;
        if (callback != null) {
          AppHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Log.d(TAG, "init onSuccess");
              callback.onSuccess(new InitResult());
            }
          });
        }
      }

      @Override
      public void onError(final int code, final String msg) {
        LoadingManager.getInstance().hide();
        // 加载失败
        if (ctx instanceof Activity && configs.getShowInitFailDialog()) {
          showInitFailDialog((Activity) ctx, code, msg, callback);
        } else {
          if (callback != null) {
            AppHelper.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Log.w(TAG, "init onFail: code = " + code + ", msg = " + msg);
                callback.onFail(code, msg);
              }
            });
          }
        }
      }
    });
  }

  private void showInitFailDialog(final Activity activity, final int code, final String msg, final Callback<InitResult> callback) {
    final SdkConfig configs = SdkConfig.getInstance(AppHelper.getContext());
    // This is a two-button dialog. The first button either exits the app or reports the failure,
    // depending on isExitWhenInitFail. The second button retries the whole init request with the
    // same callback.
    SDKDialog.showTwoButtons(activity,
        ResUtils.getString(activity, "sa_init_fail_tip"),
        ResUtils.getString(activity, configs.isExitWhenInitFail() ? "sa_exit_game" : "sa_cancel"), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (configs.isExitWhenInitFail()) {
              AppInfo.exitApp(AppHelper.getContext());
            } else {
              if (callback != null) {
                callback.onFail(code, msg);
              }
            }
          }
        },
        ResUtils.getString(activity, "sa_reconnect"), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Retry reuses the same activity and callback, so a repeated failure shows a new
            // dialog, and the loop continues until init succeeds or the first button is pressed.
            startInit(activity, callback);
          }
        });
  }

  @Override
  public boolean isRewardVideoLoaded(Context ctx, String key) {
    AdLog.debug(TAG, "isRewardVideoLoaded() called with: ctx = [" + ctx + "], key = [" + key + "]");
    // An unknown key resolves to an empty or null code id, which the adapter sees as not loaded.
    // Nothing is loaded before init data exists; the code-id lookups need it.
    return GlobalDataManager.getInstance().getInitData(ctx) != null
        && RewardVideoAdapter.isLoaded(GlobalDataManager.getInstance().getRewardVideoCodeId(ctx, key));
  }

  /**
   * Every load and show method below follows this pattern. When not initialized, it starts a
   * background init whose result is not reported to this caller, shows the sa_not_init string as a
   * toast, and posts the failure to the listener on the UI thread. The caller must call again once
   * init has finished. Otherwise a fresh adapter object handles the request.
   */
  @Override
  public void showRewardVideo(Activity activity, RewardVideoConfig config, RewardVideoListener listener) {
    AdLog.debug(TAG, "showRewardVideo() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
    if (!isInitSuccess()) {
      startInit(AppHelper.getContext(), null);
      final String msg = ResUtils.getString(AppHelper.getContext(), "sa_not_init");
      Log.w(TAG, "showRewardVideo failed: " + msg);
      ToastUtils.show(AppHelper.getContext(), msg);
      if (listener != null) {
        AppHelper.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            listener.onPlayFailed(msg);
          }
        });
      }
      return;
    }
    new RewardVideoAdapter().showRewardVideo(activity, config, listener);
  }

  /**
   * The uninitialized path reports through onLoadFailed rather than onPlayFailed.
   */
  @Override
  public void loadRewardVideo(Activity activity, RewardVideoConfig config, RewardVideoListener listener) {
    AdLog.debug(TAG, "loadRewardVideo() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
    if (!isInitSuccess()) {
      startInit(AppHelper.getContext(), null);
      final String msg = ResUtils.getString(AppHelper.getContext(), "sa_not_init");
      Log.w(TAG, "loadRewardVideo failed: " + msg);
      ToastUtils.show(AppHelper.getContext(), msg);
      if (listener != null) {
        AppHelper.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            listener.onLoadFailed(msg);
          }
        });
      }
      return;
    }
    new RewardVideoAdapter().loadRewardVideo(activity, config, listener);
  }

  @Override
  public boolean isFullScreenVideoLoaded(Context ctx, String key) {
    AdLog.debug(TAG, "isFullScreenVideoLoaded() called with: ctx = [" + ctx + "], key = [" + key + "]");
    // Nothing is loaded before init data exists; the code-id lookups need it.
    return GlobalDataManager.getInstance().getInitData(ctx) != null
        && FullScreenVideoAd.isLoaded(GlobalDataManager.getInstance().getFullScreenVideoCodeId(ctx, key));
  }

  /**
   * Same gate as showRewardVideo; FullScreenVideoAd does the actual showing.
   */
  @Override
  public void showFullScreenVideo(Activity activity, FullScreenAdConfig config, FullScreenVideoListener listener) {
    AdLog.debug(TAG, "showFullScreenVideo() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
    if (!isInitSuccess()) {
      startInit(AppHelper.getContext(), null);
      final String msg = ResUtils.getString(AppHelper.getContext(), "sa_not_init");
      Log.w(TAG, "showFullScreenVideo failed: " + msg);
      ToastUtils.show(AppHelper.getContext(), msg);
      if (listener != null) {
        AppHelper.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            listener.onPlayFailed(msg);
          }
        });
      }
      return;
    }
    new FullScreenVideoAd().show(activity, config, listener);
  }

  /**
   * Same gate, reporting through onLoadFailed before FullScreenVideoAd loads.
   */
  @Override
  public void loadFullScreenVideo(Activity activity, FullScreenAdConfig config, FullScreenVideoListener listener) {
    AdLog.debug(TAG, "loadFullScreenVideo() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
    if (!isInitSuccess()) {
      startInit(AppHelper.getContext(), null);
      final String msg = ResUtils.getString(AppHelper.getContext(), "sa_not_init");
      Log.w(TAG, "loadFullScreenVideo failed: " + msg);
      ToastUtils.show(AppHelper.getContext(), msg);
      if (listener != null) {
        AppHelper.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            listener.onLoadFailed(msg);
          }
        });
      }
      return;
    }
    new FullScreenVideoAd().load(activity, config, listener);
  }

  /**
   * Banners have only a load entry point here; the gate reports through onLoadFailed.
   */
  @Override
  public void loadBannerAd(Activity activity, BannerConfig config, BannerListener listener) {
    AdLog.debug(TAG, "loadBannerAd() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
    if (!isInitSuccess()) {
      startInit(AppHelper.getContext(), null);
      final String msg = ResUtils.getString(AppHelper.getContext(), "sa_not_init");
      Log.w(TAG, "loadBannerAd failed: " + msg);
      ToastUtils.show(AppHelper.getContext(), msg);
      if (listener != null) {
        AppHelper.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            listener.onLoadFailed(msg);
          }
        });
      }
      return;
    }
    new BannerAd().loadBanner(activity, config, listener);
  }

  @Override
  public boolean isInteractionAdLoaded(Context ctx, String key) {
    AdLog.debug(TAG, "isInteractionAdLoaded() called with: ctx = [" + ctx + "], key = [" + key + "]");
    // Nothing is loaded before init data exists; the code-id lookups need it.
    return GlobalDataManager.getInstance().getInitData(ctx) != null
        && InteractionAd.isLoaded(GlobalDataManager.getInstance().getInteractionCodeId(ctx, key));
  }

  /**
   * The uninitialized path reports through the listener's onShowFailed.
   */
  @Override
  public void showInteractionAd(Activity activity, InteractionAdConfig config, InteractionAdListener listener) {
    AdLog.debug(TAG, "showInteractionAd() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
    if (!isInitSuccess()) {
      startInit(AppHelper.getContext(), null);
      final String msg = ResUtils.getString(AppHelper.getContext(), "sa_not_init");
      Log.w(TAG, "loadBannerAd failed: " + msg);
      ToastUtils.show(AppHelper.getContext(), msg);
      if (listener != null) {
        AppHelper.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            listener.onShowFailed(msg);
          }
        });
      }
      return;
    }
    new InteractionAd().show(activity, config, listener);
  }

  /**
   * Same gate as the other load methods, handing off to a new InteractionAd.
   */
  @Override
  public void loadInteractionAd(Activity activity, InteractionAdConfig config, InteractionAdListener listener) {
    AdLog.debug(TAG, "loadInteractionAd() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
    if (!isInitSuccess()) {
      startInit(AppHelper.getContext(), null);
      final String msg = ResUtils.getString(AppHelper.getContext(), "sa_not_init");
      Log.w(TAG, "loadBannerAd failed: " + msg);
      ToastUtils.show(AppHelper.getContext(), msg);
      if (listener != null) {
        AppHelper.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            listener.onLoadFailed(msg);
          }
        });
      }
      return;
    }
    new InteractionAd().load(activity, config, listener);
  }

  /**
   * Clearing first drops the init and user data persisted by an earlier run, and getGlobalData
   * then rebuilds the buffer from storage. App id, sign key and the second app id come from
   * SdkConfig, and only orientation and debug mode come from the caller's InitConfigs. A debug
   * mode of 0 enables debug and the test-environment toast, while 1 or any other value disables
   * it.
   */
  private void applyConfigs(Context ctx, InitConfigs params) {
    // 1. 清理历史数据
    GlobalDataManager.getInstance().clear(ctx);
    // 2. 获取配置文件
    SdkConfig configs = SdkConfig.getInstance(ctx);
    Log.d(TAG, "initData: configs: " + configs);
    // 3. 应用配置
    GlobalData globalData = GlobalDataManager.getInstance().getGlobalData(ctx);
    globalData.setAppId(configs.getAppId());
    globalData.setSignKey(configs.getSignKey());
    globalData.setTtAppId(configs.getTtAppId());
    // 3.4 横竖屏
    globalData.setLandscape(params.isLandscape());
    // 3.5 是否debug模式
    globalData.setDebug(params.getDebugMode() == 0);
    // The changes are persisted right away so that a process restart reloads the same app id, key
    // and orientation.
    GlobalDataManager.getInstance().saveToCache(ctx);

    if (globalData.isDebug()) {
      ToastUtils.show(ctx, "请注意，您使用的是测试环境");
    }
  }

  /**
   * Both flags must hold. If only the local flag is true, as after restoring from saved state, ad
   * calls are still refused and re-init is triggered.
   */
  private boolean isInitSuccess() {
    return initSuccess && AdSdkHolder.getInstance().isInitSuccess();
  }

  /**
   * Bundle key under which the main activity's saved state carries the init flag.
   */
  private static final String K_IS_INIT_SUCCESS = "SUPER_AD_IS_INIT_SUCCESS";

  /**
   * Only the main activity's restored bundle is consulted, and only when it holds the key. Without
   * such a bundle the singleton keeps its current flag, which is false in a fresh process.
   */
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // 尝试恢复
    if (AppHelper.isMainActivity(activity) && savedInstanceState != null && savedInstanceState.containsKey(K_IS_INIT_SUCCESS)) {
      initSuccess = savedInstanceState.getBoolean(K_IS_INIT_SUCCESS);
      AdLog.debug(TAG, "restore state: isInitSuccess = " + initSuccess + ", activity: " + activity);
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {

  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {

  }

  /**
   * Only a true flag is written, so a restore either finds true or finds no key and leaves the
   * flag unchanged.
   */
  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    // 缓存状态
    if (initSuccess && AppHelper.isMainActivity(activity)) {
      outState.putBoolean(K_IS_INIT_SUCCESS, initSuccess);
      AdLog.debug(TAG, "save state: isInitSuccess = " + initSuccess + ", activity: " + activity);
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }
}
