/*
 * Hosts an HTML game in a full-screen WebView and connects it to the BelbeVo login/payment SDK and
 * the ElnoDexSdk reward-video SDK. onCreate passes the activity to both SDKs, makes the window
 * immersive, builds the WebView, reads SmartData, and then initialises BelbeVo. Only after BelbeVo
 * init succeeds does the chain continue: the ad SDK is initialised, the remote config is fetched,
 * then the version file, and finally the game URL is loaded. Page script calls in through the
 * "js2java" object's callJavaFunc, and results go back through callJsFunc, which evaluates
 * java2js.callJsFunc in the page. Shared state lives in static fields of SmartData.
 */
package com.smart.yijos.mimeno;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belbevo.sdk.BelbeVo;
import com.belbevo.sdk.open.CollectInfo;
import com.belbevo.sdk.open.ExitListener;
import com.belbevo.sdk.open.InitConfig;
import com.belbevo.sdk.open.InitListener;
import com.belbevo.sdk.open.InitResult;
import com.belbevo.sdk.open.LoginListener;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.open.PayListener;
import com.belbevo.sdk.open.PayResult;
import com.belbevo.sdk.open.UserInfo;
import com.smart.utils.AppUtil;
import com.smart.utils.DeviceUtil;
import com.smart.utils.FileUtils;
import com.smart.utils.HttpUtil;
import com.smart.utils.KeyBoardListener;
import com.elnodex.open.InitConfigs;
import com.elnodex.open.RewardVideoConfig;
import com.elnodex.open.RewardVideoListener;
import com.elnodex.open.RewardVideoResult;
import com.elnodex.open.ElnoDexSdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartActivity extends Activity {
    String LOG_TAG = "SmartActivity";

    ImageView bgImg;
    WebView webView;
    /**
     * Counts BelbeVo init failures; it is reset to 0 both on success and whenever the retry dialog
     * is shown.
     */
    Integer initFailedCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both SDKs receive the activity's onCreate. BelbeVo also receives every later lifecycle
        // callback through the overrides at the end of the class, while ElnoDexSdk only receives
        // this one.
        BelbeVo.getInstance().onCreate(this);
        ElnoDexSdk.getInstance().onCreate(this);

        keepScreenOn();
        hideVirtualBtn();
        initView();
        // initData runs before initSDK because initSDK builds its InitConfig from SmartData
        // fields.
        initData();
        initSDK();
    }

    /**
     * 屏幕常亮
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 隐藏虚拟按键
     */
    private void hideVirtualBtn() {
        // Immersive sticky mode hides the status and navigation bars; a swipe shows them briefly
        // and they hide again. The system can drop these flags, so the method is called again from
        // several lifecycle callbacks below.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                          | View.SYSTEM_UI_FLAG_FULLSCREEN
                          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        /* 附加 刘海屏适配 */
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, lets content draw into the display cutout on the short edges;
            // the version check keeps the field from being touched on older releases.
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    private void initView() {
        AppUtil.fixFullScreen(this);//适配全面屏
        // The layout and view ids are looked up by name with getIdentifier rather than R
        // constants; a missing name yields 0.
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));
        KeyBoardListener.assistActivity(this);
        initWebView();
    }

    private void initWebView() {
        webView = findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
        bgImg = findViewById(getResources().getIdentifier("bgImg", "id", getPackageName()));

        // Page script can only reach this activity's methods annotated with @JavascriptInterface,
        // which are the two callJavaFunc overloads.
        webView.addJavascriptInterface(this, "js2java");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The background image covers the WebView until the first page finishes loading,
                // then it is removed from layout.
                bgImg.setVisibility(View.GONE);
            }

            // The WebResourceRequest overload is used on API 21+ and the String overload on older
            // versions. Both use checkLocalWebResourceResponse and fall back to the normal network
            // load when it returns null.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                WebResourceResponse response = checkLocalWebResourceResponse(uri);
                return (response != null) ? response : super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Uri uri = Uri.parse(url);
                WebResourceResponse response = checkLocalWebResourceResponse(uri);
                return (response != null) ? response : super.shouldInterceptRequest(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT, so the normal HTTP cache rules apply.
        webSettings.setCacheMode(-1);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // This same directory is deleted by clearCache, so AppCache content does not survive a
        // cache clear.
        String cachePath = SmartData.getAppCachePath(this);
        Log.i(LOG_TAG, "缓存地址:" + cachePath);
        webSettings.setAppCachePath(cachePath);
    }

    /**
     * Serves the request from the bundled assets when a matching file exists, otherwise returns null.
     */
    private WebResourceResponse checkLocalWebResourceResponse(Uri uri) {
        uri.toString();
        // Only the URL path is used; host and query are ignored when mapping to an asset.
        String path = uri.getPath();
        String assetsPath = path;

        InputStream assetsStream;
        // Strips the game's path segment so the remainder is relative to the assets root. For
        // example, with gamePath "games/demo", the path "/games/demo/resource_1.2.3/img/a.png"
        // becomes "resource_1.2.3/img/a.png", and the regex then makes it "resource/img/a.png".
        String web_flag = "/" + SmartData.gamePath + "/";

        if (!TextUtils.isEmpty(path)) {
            assetsPath = path.replace(web_flag, "");
            // replaceFirst removes only the first versioned "resource_<digits and dots>" segment,
            // so every version maps to the single bundled "resource" folder.
            assetsPath = assetsPath.replaceFirst("resource_[\\d.]+","resource");
        }

        try {
            // When no asset matches, open throws and the catch below returns null. This also
            // covers a null path, so the WebView loads such requests from the network.
            assetsStream = getAssets().open(assetsPath);
            if (assetsStream != null) {
                Log.i("assetsPath", assetsPath);
                // The MIME type comes from the text after the last dot. An unknown extension gives
                // null.
                String mimeType = MimeTypeMap.getSingleton()
                                  .getMimeTypeFromExtension(assetsPath.substring(assetsPath.lastIndexOf(".") + 1));

                HashMap<String, String> headers = new HashMap<>();
                // The wildcard origin headers keep the page from rejecting asset responses as
                // cross-origin when script reads them.
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("Access-Control-Allow-Headers", "Content-Type");

                return new WebResourceResponse(mimeType, "", 200, "ok", headers, assetsStream);
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void initData() {
        // 数据初始化
        SmartData.init(this);
    }

    private void checkGameUrl() {
        // A random t parameter makes each request URL unique so no HTTP cache answers it. OkHttp
        // callbacks run off the main thread, so each branch hops to the UI thread before touching
        // the WebView chain.
        HttpUtil.requestWithOkHttp(SmartData.gameCfgUrl + "?t=" + Math.random(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the version check still runs, using whatever game root
                // SmartData already holds.
                Log.e(LOG_TAG, "拉取配置出错:" + SmartData.gameCfgUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkGameVersion();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the network thread, because string() consumes the response
                // and must finish before the Runnable uses it.
                final String responseBody = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonCfg = new JSONObject(responseBody);
                            SmartData.gameRoot = jsonCfg.getString("webRoot");
                            Uri uri = Uri.parse(SmartData.gameRoot);
                            SmartData.gamePath = uri.getPath().substring(1);
                            SmartData.gameHtml = jsonCfg.getString("webHtml");
                            checkGameVersion();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            checkGameVersion();
                        }
                    }
                });
            }
        });
    }

    /**
     * Every branch ends in startGame, so the game loads even when the version file cannot be
     * fetched or parsed.
     */
    private void checkGameVersion() {
        String versionUrl = SmartData.getVersionUrl();
        HttpUtil.requestWithOkHttp(versionUrl + "?t=" + Math.random(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(LOG_TAG, "拉取版本出错:" + versionUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearCache();
                        startGame();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseBody = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonInfo = new JSONObject(responseBody);
                            String verName = jsonInfo.getString("verCode");
                            String curVer = SmartData.getGameVersion(SmartActivity.this);
                            // When the remote verCode differs from the stored one, the cache is
                            // cleared and the new code is saved, so the next launch with the same
                            // code skips this step.
                            if (!curVer.equals(verName)) {
                                clearCache();
                                SmartData.saveGameVersion(SmartActivity.this, verName);
                            }
                            startGame();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            clearCache();
                            startGame();
                        }
                    }
                });
            }
        });
    }

    private void clearCache() {
        // Clears the WebView's memory and disk cache first, then deletes the AppCache directory
        // configured in initWebView.
        webView.clearCache(true);
        String cachePath = SmartData.getAppCachePath(this);
        FileUtils.deleteFile(cachePath);
    }

    private void initSDK() {
        InitConfig config = new InitConfig(SmartData.gameId, SmartData.signKey, SmartData.packageId);
        BelbeVo.getInstance().init(this, config, new InitListener() {
            @Override
            public void onSuccess(InitResult initResult) {
                Log.v(LOG_TAG, "初始化成功:" + initResult.toString());
                // The ad SDK init runs without waiting for its result, so the
                // config/version/startGame chain proceeds whether or not ads initialise.
                initFailedCnt = 0;
                doAdSDKInit();
                checkGameUrl();
            }

            @Override
            public void onFail(String errMsg) {
                Log.v(LOG_TAG, "初始化失败:" + errMsg);
                // With a threshold of 1 the first failure already reaches the dialog. Confirming
                // calls initSDK again with a fresh listener; cancelling exits the process.
                if (++initFailedCnt >= 1) {
                    initFailedCnt = 0;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SmartActivity.this);
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("初始化失败,是否重试？");
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            initSDK();
                        }
                    });
                    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitGame();
                        }
                    });
                    alertDialog.show();
                } else {
                    initSDK();
                }
            }
        });
    }

    private void doAdSDKInit() {
        // Configures the ad SDK for portrait orientation.
        InitConfigs config = new InitConfigs.Builder().setLandscape(false).build();
        ElnoDexSdk.getInstance().init(this, config, new com.elnodex.open.Callback<com.elnodex.open.InitResult>() {
            @Override
            public void onSuccess(com.elnodex.open.InitResult initResult) {
                // SDK init success.
                Log.i(LOG_TAG, "广告SDK初始化成功");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // SDK init fail.
                Log.e(LOG_TAG, "广告SDK初始化失败:" + errorMsg);
            }
        });
    }

    private void startGame() {
        // The cache is cleared on every launch, whatever the version check decided.
        clearCache();
        String gameUrl = SmartData.getGameUrl();
        Date date = new Date();
        long t = date.getTime();
        String packName = getPackageName();
        // Appends launch parameters to the game URL. t is the current epoch milliseconds, which
        // makes every load's URL unique. For example, the result is
        // "<gameUrl>?t=<millis>&gameId=...&appId=...&platform=...&channel=...&packageName=<this
        // app's package>".
        gameUrl += "?t=" + t + "&gameId=" + SmartData.gameId + "&appId=" + BelbeVo.getInstance().getAppId() +
                   "&platform=" + SmartData.platform + "&channel=" + SmartData.channel + "&packageName=" + packName;
        Log.d(LOG_TAG, "gameUrl:" + gameUrl);
        webView.loadUrl(gameUrl);
    }

    private void callJsFunc(final String funcName) {
        callJsFunc(funcName, null);
    }

    /**
     * A call with an empty function name is dropped. The call is posted to the UI thread because
     * WebView.loadUrl must run there, and callers include SDK callbacks and the JavaScript bridge
     * thread.
     */
    private void callJsFunc(final String funcName, final String funcParam) {
        if (TextUtils.isEmpty(funcName)) {
            return;
        }
        //调用需要在主线程中执行
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(funcParam)) {
                    // With no parameter the page function is called with one argument.
                    webView.loadUrl("javascript:java2js.callJsFunc('" + funcName + "')");
                } else {
                    // escape so the parameter stays inside the single-quoted JS string literal
                    String escapedParam = funcParam.replace("\\", "\\\\").replace("'", "\\'");
                    webView.loadUrl("javascript:java2js.callJsFunc('" + funcName + "','" + escapedParam + "')");
                }
            }
        });
    }

    @JavascriptInterface
    public void callJavaFunc(final String funcName) {
        callJavaFunc(funcName, null);
    }

    @JavascriptInterface
    public void callJavaFunc(final String funcName, final String funcParam) {
        // Page script calls this on the WebView's bridge thread. The work is posted to the UI
        // thread, so callers get no return value, and unknown function names are ignored silently.
        if (TextUtils.isEmpty(funcName)) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (funcName) {
                    case "login":
                        loginSDK();
                        break;
                    case "logout":
                        logoutSDK();
                        break;
                    case "switch":
                        switchAccount();
                        break;
                    case "canSwitch":
                        canSwitchAccount();
                        break;
                    case "submit":
                        // The raw parameter is parsed into SmartData first, and the parsed object
                        // is read back and passed on.
                        SmartData.initRoleInfo(funcParam);
                        submitRoleInfo(SmartData.roleInfo);
                        break;
                    case "pay":
                        // If parsing leaves payInfo null, paySDK reports payFailed to the page
                        // instead of calling the SDK.
                        SmartData.initPayInfo(funcParam);
                        paySDK(SmartData.payInfo);
                        break;
                    case "getDeviceInfo":
                        getDeviceInfo();
                        break;
                    case "openUrl":
                        openUrl(funcParam);
                        break;
                    case "showBonus":
                        showBonus();
                        break;
                    case "preLoadRewardVideo":
                        preLoadRewardVideo(funcParam);
                        break;
                    case "showRewardVideo":
                        showRewardVideo(funcParam);
                        break;
                }
            }
        });
    }

    public String getDeviceInfo() {
        // Android's JSONObject.put with a null value removes the key, so any lookup that returns
        // null is simply left out of the payload.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("statusBarHeight", AppUtil.getStatusBarHeight(this));
            jsonObject.put("fullScreen", AppUtil.isFullScreen(this));
            jsonObject.put("ip", DeviceUtil.getHostIP());
            jsonObject.put("mac", DeviceUtil.getMacAddress(this));
            jsonObject.put("imei", DeviceUtil.getIMEI(this));
            jsonObject.put("model", DeviceUtil.getPhoneModel());
            jsonObject.put("network", DeviceUtil.getNetworkType(this));
            jsonObject.put("version", DeviceUtil.getAppVersionName(this));
            jsonObject.put("oaid", BelbeVo.getInstance().getOAID());
            jsonObject.put("uuid", BelbeVo.getInstance().getSdkUUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String outStr = jsonObject.toString();
        // The result is pushed to the page through setDeviceInfo; the return value only matters to
        // Java callers.
        callJsFunc("setDeviceInfo", outStr);
        return outStr;
    }

    private void openUrl(String url) {
        // Hands the URL to whatever app handles ACTION_VIEW. Any exception, such as no app being
        // able to handle it, is logged and ignored.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginSDK() {
        BelbeVo.getInstance().login(this, new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // The UserInfo is kept in SmartData.loginInfo because the reward-video methods do
                // nothing until it is set.
                SmartData.loginInfo = userInfo;
                JSONObject dataStr = new JSONObject();
                try {
                    dataStr.put("openId", userInfo.getOpenId());
                    dataStr.put("timestamp", userInfo.getTimestamp());
                    dataStr.put("sign", userInfo.getSign());
                    dataStr.put("isAuthenticated", userInfo.isAuthenticated());
                    dataStr.put("birthday", userInfo.getBirthday());
                    dataStr.put("areaId", userInfo.getAreaId());
                    // tpuId comes from the SDK instance rather than from userInfo.
                    dataStr.put("tpuId", BelbeVo.getInstance().getTpUid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJsFunc("loginSuccess", dataStr.toString());
            }

            @Override
            public void onLoginFail(String errMsg) {
                // Failure, cancel and switch notices reach the page as bare events with no
                // payload.
                callJsFunc("loginFailed");
            }

            @Override
            public void onLoginCancel() {
                callJsFunc("loginCancel");
            }

            @Override
            public void onNoticeGameToSwitchAccount() {
                callJsFunc("onNoticeGameToSwitchAccount");
            }

            @Override
            public void onSwitchAccountSuccess(UserInfo userInfo) {
                // A successful account switch replaces the stored user and sends the same payload
                // shape as a login, under a different event name.
                SmartData.loginInfo = userInfo;
                JSONObject dataStr = new JSONObject();
                try {
                    dataStr.put("openId", userInfo.getOpenId());
                    dataStr.put("timestamp", userInfo.getTimestamp());
                    dataStr.put("sign", userInfo.getSign());
                    dataStr.put("isAuthenticated", userInfo.isAuthenticated());
                    dataStr.put("birthday", userInfo.getBirthday());
                    dataStr.put("areaId", userInfo.getAreaId());
                    dataStr.put("tpuId", BelbeVo.getInstance().getTpUid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJsFunc("onSwitchAccountSuccess", dataStr.toString());
            }

        });
    }

    private void logoutSDK() {
        // Either the SDK finishes the exit itself through onGameExit, or it asks the game to show
        // its own confirmation through onShowGameExitDialog. Both paths release the SDK before
        // exiting.
        BelbeVo.getInstance().showExit(SmartActivity.this, new ExitListener() {
            @Override
            public void onGameExit() {
                BelbeVo.getInstance().releaseSDK(SmartActivity.this);
                exitGame();
            }

            @Override
            public void onShowGameExitDialog() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SmartActivity.this);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("是否退出游戏？");
                alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BelbeVo.getInstance().releaseSDK(SmartActivity.this);
                        exitGame();
                    }
                });
                alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; the game keeps running.
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    private void switchAccount() {
        // When switching is unavailable, the page receives the same event the SDK raises for a
        // switch request, so the page handles both cases the same way.
        if (BelbeVo.getInstance().isSwitchAccountAvailable(this)) {
            BelbeVo.getInstance().switchAccount(this);
        } else {
            callJsFunc("onNoticeGameToSwitchAccount");
        }
    }

    private void canSwitchAccount() {
        boolean isSwitch = BelbeVo.getInstance().isSwitchAccountAvailable(this);
        // The page receives the answer as the string "true" or "false".
        callJsFunc("canSwitch", String.valueOf(isSwitch));
    }

    private void exitGame() {
        // finish is followed by System.exit(0), which ends the whole process rather than only this
        // activity.
        this.finish();
        System.exit(0);
    }

    private void paySDK(PayConfig payConfig) {
        if (payConfig == null) {
            callJsFunc("payFailed");
            return;
        }
        // Any onFinished is reported as paySuccess; the PayResult is not inspected.
        BelbeVo.getInstance().pay(this, payConfig, new PayListener() {
            @Override
            public void onFinished(PayResult payResult) {
                callJsFunc("paySuccess");
            }

            @Override
            public void onCancel() {
                callJsFunc("payCancel");
            }

            @Override
            public void onFail(String errMsg) {
                callJsFunc("payFailed");
            }
        });
    }

    private void submitRoleInfo(CollectInfo collectInfo) {
        // Sends the role info parsed by the "submit" bridge call to the SDK; the page receives no
        // callback.
        BelbeVo.getInstance().collectData(SmartActivity.this, collectInfo);
    }

    private void showBonus() {

    }

    private void preLoadRewardVideo(String codeId) {
        // Loads only when no video is already cached for this code and a user is logged in;
        // otherwise nothing happens and the page receives no event.
        boolean loaded = ElnoDexSdk.getInstance().isRewardVideoLoaded(SmartActivity.this, codeId);
        if (!loaded && SmartData.loginInfo != null) {
            RewardVideoConfig rewardVideoConfig = new RewardVideoConfig.Builder()
                                                  .setKey(codeId)
                                                  .setOpenId(SmartData.loginInfo.getOpenId())
                                                  .setShowWhenLoaded(false)
                                                  .build();
            ElnoDexSdk.getInstance().loadRewardVideo(SmartActivity.this, rewardVideoConfig, getRewardVideoListener());
        }
    }

    private void showRewardVideo(String codeId) {
        // Without a logged-in user the call does nothing, and the page receives no event.
        if (SmartData.loginInfo != null) {
            RewardVideoConfig rewardVideoConfig = new RewardVideoConfig.Builder()
                                                  .setKey(codeId)// 广告代码
                                                  .setOpenId(SmartData.loginInfo.getOpenId())// 用户的openId
                                                  .build();
            ElnoDexSdk.getInstance().showRewardVideo(SmartActivity.this, rewardVideoConfig, getRewardVideoListener());
        }
    }

    private RewardVideoListener getRewardVideoListener() {
        // A new listener is built for each load or show. Each event is forwarded to the page under
        // a fixed name, and only a finished play carries a payload.
        return new RewardVideoListener() {
            @Override
            public void onLoaded() {
                /* 广告加载完成*/
                Log.d(LOG_TAG, "加载完成：RewardVideo onLoaded");
                callJsFunc("rewardVideoLoaded");
            }

            @Override
            public void onLoadFailed(String errMsg) {
                /* 广告加载失败*/
                Log.d(LOG_TAG, "加载失败：RewardVideo onLoadFailed: " + errMsg);
                callJsFunc("rewardVideoLoadFail");
            }

            @Override
            public void onPlayFinished(RewardVideoResult rewardVideoResult) {
                /* 完成播放，就会有材料奖励*/
                Log.d(LOG_TAG, "播放完成：RewardVideo onPlayFinished: " + rewardVideoResult);
                // The payload reports the ad key as codeId, along with the reward name, amount and
                // verification flag from the SDK result.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("codeId", rewardVideoResult.getKey());
                    jsonObject.put("rewardName", rewardVideoResult.getRewardName());
                    jsonObject.put("rewardAmount", rewardVideoResult.getRewardAmount());
                    jsonObject.put("rewardVerify", rewardVideoResult.isRewardVerify());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String stringResult = jsonObject.toString();
                callJsFunc("rewardVideoPlayFinish", stringResult);
            }

            @Override
            public void onPlayFailed(String errMsg) {
                /* 播放失败*/
                Log.w(LOG_TAG, "播放失败：RewardVideo onPlayFailed: " + errMsg);
                callJsFunc("rewardVideoPlayFail");
            }

            @Override
            public void onSkipped() {
                /* ⽤户点击跳过，没有材料奖励*/
                Log.w(LOG_TAG, "⽤户点击跳过：RewardVideo onSkipped");
                callJsFunc("rewardVideoSkip");
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The back key starts the exit flow instead of the default finish, so leaving always goes
        // through the SDK's exit handling.
        logoutSDK();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then forwards the same event to BelbeVo.
        BelbeVo.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The system bars can come back after another activity, a dialog or a permission prompt,
        // so immersive mode is reapplied in this and the following callbacks.
        hideVirtualBtn();
        BelbeVo.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideVirtualBtn();
        BelbeVo.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BelbeVo.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BelbeVo.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BelbeVo.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        hideVirtualBtn();
        BelbeVo.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideVirtualBtn();
        BelbeVo.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hideVirtualBtn();
        BelbeVo.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideVirtualBtn();
        BelbeVo.getInstance().onWindowFocusChanged(this, hasFocus);
    }
}
