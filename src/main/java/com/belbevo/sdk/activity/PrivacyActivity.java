/*
 * Shows the privacy-policy screen: a web page, either a remote URL or the bundled HTML asset, with
 * an optional grid of permission descriptions and agree, disagree and retry buttons. onCreate
 * reads the config and URL from saved state or the launch intent. When there is no config and this
 * activity is on top, it instead takes PrivacyManager's pending config. With no config at all it
 * starts the next screen and closes. Agreeing reports to PrivacyManager and, for a system launch,
 * also starts the screen named by the meta-data action. Disagreeing opens an exit dialog whose two
 * text links get their URLs by calling JavaScript functions in the loaded page.
 */
package com.belbevo.sdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevo.sdk.bean.PermissionItem;
import com.belbevo.sdk.bean.PrivacyConfig;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.PrivacyManager;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.ui.adapter.SelectableAdapter;
import com.belbevo.sdk.ui.view.CustomDialog;
import com.belbevo.sdk.ui.webview.CommonWebChromeClient;
import com.belbevo.sdk.ui.webview.CommonWebView;
import com.belbevo.sdk.ui.webview.CommonWebViewClient;
import com.belbevo.sdk.ui.webview.JsBridge;
import com.belbevo.sdk.ui.webview.ProgressListener;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.BitmapLoader;
import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.CollectionUtils;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.MetaDataUtils;
import com.belbevo.sdk.util.StatusBarUtil;
import com.belbevo.sdk.util.ViewHolder;

import java.util.List;

/**
 * Implements ProgressListener so the web view client can report page loading; those callbacks only
 * touch the progress view when a remote URL is shown.
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener, ProgressListener {
  /**
   * KEY_CONFIG and KEY_URL are used both as launch-intent extras and as saved-state keys;
   * KEY_FROM_SYSTEM_LAUNCH is only written to saved state.
   */
  private static final String KEY_CONFIG = "config";
  private static final String KEY_URL = "url";
  private static final String KEY_FROM_SYSTEM_LAUNCH = "from_system_launch";

  /**
   * The bundled fallback page and the permission icons share this asset folder; the URL prefix is
   * the form WebView needs to load a file from assets.
   */
  private static final String PRIVACY_ASSET_DIR = "belbevo/privacy/";
  private static final String PRIVACY_HTML_FILE = "privacy.html";
  private static final String PRIVACY_ASSET_URL_PREFIX = "file:///android_asset/" + PRIVACY_ASSET_DIR;

  private static final String TAG = LogUtil.makeLogTag(PrivacyActivity.class.getName());

  private CommonWebView webView;
  private TextView progressBar;
  private GridView permissionList;

  private Button agreeBtn;
  private Button disagreeBtn;
  private TextView retryBtn;

  private PrivacyConfig privacyConfig;
  /**
   * Empty or null means the bundled page is shown, and the progress callbacks then do nothing.
   */
  private String url;
  /**
   * Intent action used to start the next screen, read from manifest meta-data on every creation.
   */
  private String action;
  /**
   * True only when the config came from PrivacyManager's pending config; it is saved and restored
   * so a recreated activity keeps the same agree behaviour.
   */
  private boolean fromSystemLaunch;

  public static void start(Context context, PrivacyConfig config, String url) {
    Intent intent = new Intent(context, PrivacyActivity.class);
    intent.putExtra(KEY_CONFIG, config);
    intent.putExtra(KEY_URL, url);
    SdkGlobals.startActivity(context, intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutIdByName("belbevo_activity_privacy"));
    StatusBarUtil.setLightStatusBar(this, true);

    // restoreState must run first because setupContent branches on privacyConfig, and findViews
    // must precede setupContent, which works on the found views.
    restoreState(savedInstanceState);
    findViews();
    setupContent();
  }

  private void restoreState(Bundle savedInstanceState) {
    // After recreation the saved bundle wins over the intent, so a pending config taken earlier is
    // not looked up again.
    if (savedInstanceState != null) {
      privacyConfig = (PrivacyConfig) savedInstanceState.getSerializable(KEY_CONFIG);
      url = savedInstanceState.getString(KEY_URL);
      fromSystemLaunch = savedInstanceState.getBoolean(KEY_FROM_SYSTEM_LAUNCH, false);
    }

    else {
      privacyConfig = (PrivacyConfig) getIntent().getSerializableExtra(KEY_CONFIG);
      url = getIntent().getStringExtra(KEY_URL);
    }

    // Runs on every creation, including recreation after a configuration change.
    DataManager.getInstance().clear(this);
    action = MetaDataUtils.getMetaString(this, "EWAN_SUPERSDK_WELCOME_UID");

    // Returns early when a config was supplied, or when this activity is not the top one. Only a
    // config-less launch that is on top falls through to the pending-config path.
    if (privacyConfig != null || !TextUtils.equals(AppUtil.getTopActivityName(this), PrivacyActivity.class.getName())) {
      LogUtil.debug(TAG, "initData: config: " + privacyConfig + ", url: " + url + ", action: " + action);
      return;
    }

    // Started directly without a config: take the pending one from the privacy manager
    fromSystemLaunch = true;
    // The pending config may be null; url then keeps its current value, and setupContent skips
    // straight to the next screen.
    PrivacyConfig pendingConfig = PrivacyManager.getInstance().getPendingPrivacyConfig();
    privacyConfig = pendingConfig;

    if (pendingConfig != null) {
      // A system launch shows the config's tip URL, replacing any URL from the intent.
      url = pendingConfig.getTipUrl();
    }

    LogUtil.debug(TAG, "initData: config: " + privacyConfig + ", url: " + url + ", action: " + action);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Serializes the whole config so restoreState can rebuild the screen without asking
    // PrivacyManager again.
    outState.putSerializable(KEY_CONFIG, privacyConfig);
    outState.putString(KEY_URL, url);
    outState.putBoolean(KEY_FROM_SYSTEM_LAUNCH, fromSystemLaunch);
    super.onSaveInstanceState(outState);
  }

  private void findViews() {
    webView = (CommonWebView) findViewByResName("belbevo_web_view");
    progressBar = (TextView) findViewByResName("belbevo_progress_bar");
    permissionList = (GridView) findViewByResName("belbevo_list_view");

    // The right button is agree and the left is disagree; each click goes through onClick.
    agreeBtn = (Button) findViewByResName("belbevo_right_btn");
    agreeBtn.setOnClickListener(this);

    disagreeBtn = (Button) findViewByResName("belbevo_left_btn");
    disagreeBtn.setOnClickListener(this);

    retryBtn = (TextView) findViewByResName("belbevo_retry_btn");
    retryBtn.setOnClickListener(this);
  }

  private void setupContent() {
    // Without a config there is nothing to show, so the screen hands off to the action's activity
    // and finishes before any view setup.
    if (privacyConfig == null) {
      startActivity(new Intent(action));
      finishSafely();
      return;
    }

    setViewVisible(retryBtn, true);
    setupPermissionList();
    setupWebView();
  }

  private void setupPermissionList() {
    // An empty or null permission list only toggles the grid's visibility and leaves it with no
    // adapter.
    if (CollectionUtils.isEmpty(privacyConfig.getPermissions())) {
      setViewVisible(permissionList, true);
      return;
    }

    SelectableAdapter<PermissionItem> adapter = new SelectableAdapter<>(this,
        privacyConfig.getPermissions(),
        "belbevo_permission_item");

    // Binds one row per PermissionItem: the permission text as title, its description, and an icon
    // loaded from the privacy asset folder.
    adapter.setItemBinder(new SelectableAdapter.ItemBinder<PermissionItem>() {
      @Override
      public void bindItem(ViewHolder holder, int position, int itemType, List<PermissionItem> permissions) {
        ImageView logoView = (ImageView) holder.findView("belbevo_logo_iv");
        TextView titleView = (TextView) holder.findView("belbevo_title_tv");
        TextView descView = (TextView) holder.findView("belbevo_desc_tv");

        PermissionItem permission = permissions.get(position);
        titleView.setText(permission.getPermission());
        descView.setText(permission.getDesc());

        Bitmap iconBitmap = BitmapLoader.loadBitmap(PrivacyActivity.this, PRIVACY_ASSET_DIR + permission.getIcon());
        // If the icon asset cannot be loaded, the ImageView keeps whatever the item layout sets.
        if (iconBitmap != null) {
          logoView.setImageBitmap(iconBitmap);
        }
      }
    });

    permissionList.setAdapter(adapter);
  }

  private void setupWebView() {
    JsBridge jsBridge = new JsBridge();
    // Every URL is handled here and true is always returned, so WebView never applies its default
    // navigation.
    webView.setClients(new CommonWebViewClient(this, jsBridge, this, 0) {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A tel: link is not dialled; the text after the prefix is only shown in a toast, e.g.
        // "tel:123" shows "123".
        if (url.startsWith("tel:")) {
          String phoneNumber = url.split("tel:")[1];
          SdkGlobals.showSimToast(PrivacyActivity.this, phoneNumber);
          return true;
        }

        // The prefix also matches https. These pages open outside this screen, in the system
        // browser or in CommonWebActivity depending on the config, so the policy page stays
        // loaded.
        if (url.startsWith("http")) {
          if (privacyConfig.isSysBrowser()) {
            AppUtil.openInSystemBrowser(PrivacyActivity.this, url);
          }

          else {
            CommonWebActivity.start(PrivacyActivity.this, null, url, false, 1);
          }

          return true;
        }

        // Any other scheme, such as a file or asset URL, loads inside this web view.
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        setViewVisible(webView, false);
        hideView(retryBtn);
      }
    }, new CommonWebChromeClient(this));

    loadPage();
  }

  private void loadPage() {
    // Both the first load and retry use this method, so a retry reloads the same source.
    if (TextUtils.isEmpty(url)) {
      webView.loadUrl(PRIVACY_ASSET_URL_PREFIX + PRIVACY_HTML_FILE);
    }

    else {
      webView.loadUrl(url);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result is forwarded to the web view, and super is not called.
    webView.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onPointerCaptureChanged(boolean hasPointerCapture) {
  }

  @Override
  public void onBackPressed() {
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The web view is destroyed after super.onDestroy, so it stays usable until the base class has
    // finished its teardown.
    webView.destroy();
  }

  @Override
  public void onClick(View view) {
    // Repeated taps within ClickUtils' interval are dropped, so a double tap on agree cannot
    // report the result twice.
    if (ClickUtils.isFastClick()) {
      return;
    }

    if (view.equals(agreeBtn)) {
      onAgree();
    }

    else if (view.equals(disagreeBtn)) {
      showExitDialog();
    }

    else if (view.equals(retryBtn)) {
      retry();
    }
  }

  /**
   * Calls hideView on the web view and setViewVisible on the retry button, then reloads the same
   * url.
   */
  private void retry() {
    hideView(webView);
    setViewVisible(retryBtn, true);
    loadPage();
  }

  private void onAgree() {
    // Both branches report the same result to PrivacyManager; only a system launch must also start
    // the next screen, because no other caller is waiting on this activity.
    if (fromSystemLaunch) {
      PrivacyManager.getInstance().onPrivacyFinished(privacyConfig, false);
      startActivity(new Intent(action));
    }

    else {
      PrivacyManager.getInstance().onPrivacyFinished(privacyConfig, false);
    }

    finishSafely();
  }

  private void showExitDialog() {
    // The left button exits the whole app through the global context; the right button goes
    // through the same onAgree path as the agree button.
    CustomDialog.showTwoButtonMessageWithText(this,
        buildAgreementText(),
        getString("belbevo_exit_game"),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            AppUtil.exitApp(SdkGlobals.getContext());
          }
        },
        getString("belbevo_agree_privacy"),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            onAgree();
          }
        });
  }

  /**
   * Builds the dialog tip from a format resource with the two link texts inserted, then turns each
   * inserted text into a blue, non-underlined link.
   */
  private Spannable buildAgreementText() {
    String uaPart = getString("belbevo_ua");
    String privacyPart = getString("belbevo_privacy");
    String template = getStringWithArgs("belbevo_privacy_retry_tip", uaPart, privacyPart);
    Spannable spannable = new SpannableString(template);

    // The span range is the first occurrence of uaPart in the formatted text, so the tip must
    // contain it; if indexOf returned -1, the range would be invalid.
    spannable.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
        paint.setColor(getColorByName("belbevo_blue_1677ff"));
      }

      @Override
      public void onClick(View view) {
        // Asks the loaded page for the link target; the result arrives asynchronously as a JSON
        // value.
        webView.evaluateJavascript("javascript:getRegistUrl()", new ValueCallback() {
          @Override
          public void onReceiveValue(Object value) {
            openUrlFromJs((String) value);
          }

          public void openUrlFromJs(String url) {
            // evaluateJavascript returns a JavaScript string wrapped in double quotes, so every
            // quote character is removed before the URL is opened.
            String cleanUrl = url.replace("\"", "");
            CommonWebActivity.start(PrivacyActivity.this, null, cleanUrl, false, 1);
          }
        });
      }
    }, template.indexOf(uaPart), template.indexOf(uaPart) + uaPart.length(), 0X21);

    // Same as the first link, but spans privacyPart and asks the page for the privacy URL.
    spannable.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
        paint.setColor(getColorByName("belbevo_blue_1677ff"));
      }

      @Override
      public void onClick(View view) {
        webView.evaluateJavascript("javascript:getPrivacyUrl()", new ValueCallback() {
          @Override
          public void onReceiveValue(Object value) {
            openUrlFromJs((String) value);
          }

          public void openUrlFromJs(String url) {
            String cleanUrl = url.replace("\"", "");
            CommonWebActivity.start(PrivacyActivity.this, null, cleanUrl, false, 1);
          }
        });
      }
    }, template.indexOf(privacyPart), template.indexOf(privacyPart) + privacyPart.length(), 0X21);

    return spannable;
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
  public void playAnimation(Animation animation) {
    // The bundled local page gets no progress animation; this check and the two below apply only
    // to a remote url.
    if (TextUtils.isEmpty(url)) {
      return;
    }

    progressBar.startAnimation(animation);
  }

  @Override
  public void startProgress() {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    hideView(progressBar);
  }

  @Override
  public void finishProgress() {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    setViewVisible(progressBar, true);
  }
}
