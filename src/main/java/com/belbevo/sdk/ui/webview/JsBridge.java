/*
 * Handles the actions page scripts send through CommonWebViewClient.JS2And, each with a parameter
 * string that is usually JSON. invoke wraps dispatch so that any exception becomes a null result.
 * dispatch picks a handler by action name, and every handler except the version query returns
 * null. The handlers copy text to the clipboard, show toasts, pass a phone number to a SIM toast,
 * open a URI with whatever activity can view it, and queue a download whose finished .apk file is
 * handed to the installer.
 */
package com.belbevo.sdk.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.core2.StoragePaths;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.StringUtils;
import com.belbevo.sdk.util.ToastUtil;
import com.belbevo.sdk.util.download.DownloadListener;
import com.belbevo.sdk.util.download.DownloadManager;
import com.belbevo.sdk.util.download.DownloadRequest;
import com.belbevo.sdk.util.download.DownloadStatus;

import java.io.File;

import org.json.JSONObject;

public class JsBridge {
    /**
     * Name under which CommonWebView registers the page client on the JavaScript side.
     */
    public static final String jsInterfaceName = "SdkItemClickListener";
    private static final String TAG = LogUtil.makeLogTag("JS2Android");
    private static final String copyAction = "clipText";
    private static final String toastAction = "toast";
    private static final String callAction = "call";
    private static final String openSchemeAction = "scheme";
    private static final String download = "download";
    private static final String getSdkVersion = "getSdkVersionName";

    /**
     * The catch also covers a null action, since a switch on a null String throws
     * NullPointerException; the page then gets null.
     */
    public String invoke(Activity activity, String action, String params, int mode) {
        try {
            return dispatch(activity, action, params, mode);
        } catch (Exception e) {
            return null;
        }
    }

    private String dispatch(Activity activity, String action, String params, int mode) {
        String result = null;
        // An unknown action matches no case and yields null.
        switch (action) {
            case copyAction: {
                result = copyToClipboard(activity, params);
                break;
            }
            case toastAction: {
                result = toast(activity, params);
                break;
            }
            case callAction: {
                result = callPhone(activity, params);
                break;
            }
            case openSchemeAction: {
                result = openScheme(activity, params);
                break;
            }
            case download: {
                result = download(activity, params);
                break;
            }
            // The only action that returns a value: a fixed version string.
            case getSdkVersion: {
                result = "1.6.0";
                break;
            }
        }
        return result;
    }

    /**
     * Here the second parameter is the raw URL, not JSON. An empty URL returns at once. Otherwise
     * the request is queued and the method returns null before any transfer starts, so the page
     * only ever sees null.
     */
    private static String download (Context context, String url) {
        if (StringUtils.isEmpty(url))return null;
        File downloadDir = StoragePaths.DownloadDirectories.getDownloadsDir();
        DownloadRequest request = new DownloadRequest(url, downloadDir, new DownloadListener() {
            @Override
            public void onProgress(DownloadStatus status) {

            }

            @Override
            public void onFailed(DownloadStatus status, String error) {

            }

            @Override
            public void onComplete(DownloadStatus status) {
                // On completion, a file whose name ends in .apk is passed to AppUtil.installApk
                // with the SDK-wide context; any other file is left in the downloads directory.
                File file = status.getFile();
                if (file.getName().endsWith(".apk")) {
                    AppUtil.installApk(SdkGlobals.getContext(), file);
                }
            }

            @Override
            public void onPaused(DownloadStatus status, String error) {
            }
        });
        DownloadManager.getInstance().enqueue(request);
        return null;
    }

    /**
     * Params must be JSON whose "scheme" key holds the URI string. A parse failure leaves scheme
     * null, so the method returns early. The intent is built and started on the UI thread because
     * this method is reached from the JavaScript thread.
     */
    private static String openScheme(Context context, String params) {
        String scheme = null;
        try {
            JSONObject paramsObj = new JSONObject(params);
            scheme = JsonUtils.getString(paramsObj, "scheme");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (StringUtils.isEmpty(scheme)) {
            return null;
        }
        final String url = scheme;
        SdkGlobals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Checking for a resolving activity first avoids ActivityNotFoundException; when
                // nothing can handle the URI, nothing happens.
                if (canResolve(context, intent)) {
                    context.startActivity(intent);
                }
            }
        });
        return null;
    }

    private static boolean canResolve(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    private static String callPhone(Context context, String params) {
        try {
            JSONObject paramsObj = new JSONObject(params);
            String phone = JsonUtils.getString(paramsObj, "phone");
            // Reads the "phone" value and passes it, with the context, to SdkGlobals.showSimToast;
            // malformed JSON is logged and ignored.
            SdkGlobals.showSimToast(context, phone);
        } catch (Exception e) {
            LogUtil.warn(TAG, "call: ", e);
        }
        return null;
    }

    private static String getAppId(Context context) {
        return DataManager.getInstance().getGlobalData(context).getAppId();
    }

    private static String toast(Context context, String params) {
        try {
            JSONObject paramsObj = new JSONObject(params);
            String toastText = JsonUtils.getString(paramsObj, "toast");
            // A duration of exactly 1 selects a long toast; any other value, including 0, gives a
            // short one.
            int duration = JsonUtils.getInt(paramsObj, "duration");
            showToast(context, toastText, duration == 1);
        } catch (Exception e) {
            LogUtil.warn(TAG, "toast: ", e);
        }
        return null;
    }

    /**
     * Expects JSON with "label", "text" and "toast" entries; a parse error is logged and nothing
     * is copied.
     */
    private static String copyToClipboard(Context context, String params) {
        try {
            JSONObject paramsObj = new JSONObject(params);
            String label = JsonUtils.getString(paramsObj, "label");
            String text = JsonUtils.getString(paramsObj, "text");
            String toastText = JsonUtils.getString(paramsObj, "toast");
            copyText(context, label, text, toastText);
        } catch (Exception e) {
            LogUtil.warn(TAG, "clipText: ", e);
        }
        return null;
    }

    private static void copyText(Context context, String label, String text, String copiedToast) {
        if (context == null) {
            return;
        }
        // A missing label or text gets a default, so the clip is always set. The confirmation
        // toast appears only when toast text was given, and it is always long.
        label = StringUtils.isEmpty(label) ? "ewlabel" : label;
        text = StringUtils.isEmpty(text) ? "" : text;
        StringUtils.putClipText(context, label, text);
        if (!StringUtils.isEmpty(copiedToast)) {
            showToast(context, copiedToast, true);
        }
    }

    private static void showToast(Context context, String toastText, boolean longDuration) {
        ToastUtil.show(context, toastText, longDuration);
    }
}
