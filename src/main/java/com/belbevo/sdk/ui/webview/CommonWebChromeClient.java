/*
 * Lets a web page in a WebView pick an image from the device, and refuses every permission request
 * the page makes. Every file-chooser entry point funnels into fileChooser, which stores the single
 * pending callback and launches the system image picker for a result. The picker is started
 * through the fragment when one was given, otherwise through the activity. The host must forward
 * its result to onActivityResult, which hands the chosen URI (or null on cancel) to the stored
 * callback and clears it so the next request can start.
 */
package com.belbevo.sdk.ui.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.util.CompatUtil;
import com.belbevo.sdk.util.LogUtil;

public class CommonWebChromeClient extends WebChromeClient {
    private static final String TAG = LogUtil.makeLogTag("CommonWebChromeClient");

    /**
     * Request code that onActivityResult matches against; results with any other code are left for
     * the host to handle.
     */
    private static final int fileChooserRequestCode = 124;
    private Activity activity;
    private Fragment fragment = null;
    /**
     * Holds the one pending upload callback. Non-null means a picker is open, and only
     * deliverResult resets it. It is a raw type because it receives either a Uri or a Uri[]
     * depending on the platform level.
     */
    private ValueCallback fileCallback;

    public CommonWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public CommonWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Every page permission request is refused, whatever resources it asks for, and the user
        // is never prompted.
        request.deny();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String acceptType = "";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            acceptType = fileChooserParams.getAcceptTypes()[0];
        }
        fileChooser(filePathCallback, acceptType);
        // Returning true tells the WebView that this client takes over and will answer
        // filePathCallback itself.
        return true;
    }

    public void fileChooser(ValueCallback uploadMsg, String acceptType) {
        if (this.fileCallback != null) {
            //如果在筛选文件过程中重复调用fileChooser，直接return
            return;
        }
        this.fileCallback = uploadMsg;
        launchFilePicker();
    }

    /**
     * These overloads take a single-Uri callback and route into the same path as
     * onShowFileChooser; the capture hint is dropped.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        fileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        fileChooser(valueCallback, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        fileChooser(valueCallback, acceptType);
    }

    /**
     * Returns true only when the result is for the picker and a callback is waiting. A cancelled
     * pick, a missing intent and an intent without data all deliver null; for example, code 124
     * with RESULT_CANCELED calls deliverResult(null) and returns true.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (requestCode == fileChooserRequestCode && fileCallback != null) {
            Uri data = null;
            if (resultIntent != null && resultCode == Activity.RESULT_OK) {
                data = resultIntent.getData();
            }
            if (data == null) {
                deliverResult(null);
            } else {
                onFileSelected(data);
            }
            return true;
        }
        return false;
    }

    private void onFileSelected(Uri file) {
        deliverResult(file);
    }

    /**
     * Null is passed as is. Otherwise, on Lollipop and above the URI is wrapped in a one-element
     * array to match the Uri[] callback, and below that it is passed alone. Clearing the field
     * afterwards lets fileChooser accept a new request.
     */
    private void deliverResult(Uri result) {
        if (result == null) {
            fileCallback.onReceiveValue(null);
        } else if (CompatUtil.isLollipopOrAbove()) {
            fileCallback.onReceiveValue(new Uri[]{result});
        } else {
            fileCallback.onReceiveValue(result);
        }
        fileCallback = null;
    }

    private void launchFilePicker() {
        Intent pickIntent = new Intent("android.intent.action.PICK");
        // Only external image media with any image MIME type can be picked.
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent chooserIntent = Intent.createChooser(pickIntent, null);
        if (fragment != null) {
            SdkGlobals.startFragmentActivityForResult(fragment, chooserIntent, fileChooserRequestCode);
        } else {
            SdkGlobals.startActivityForResult(activity, chooserIntent, fileChooserRequestCode);
        }
    }
}
