package com.belbevo.sdk.np;

import android.content.DialogInterface;
import android.os.Bundle;

import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.PayManager;
import com.belbevo.sdk.fragment.BaseCommonWebWithTitleBarFragment;
import com.belbevo.sdk.open.PayConfig;

import java.io.UnsupportedEncodingException;

/**
 * A base fragment for webpage payments.
 */
public abstract class BaseWPFragment extends BaseCommonWebWithTitleBarFragment {
    protected String title;
    protected String url;
    protected String param;
    protected String method;
    protected String onResultUrl;
    protected PayConfig payConfig;
    protected String orderId;

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // Saved state wins over the arguments; the same seven keys are written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
            param = savedInstanceState.getString("param");
            onResultUrl = savedInstanceState.getString("onResult");
            orderId = savedInstanceState.getString("order");
            method = savedInstanceState.getString("method");
            payConfig = (PayConfig) savedInstanceState.getSerializable("config");
        } else {
            title = getArguments().getString("title");
            url = getArguments().getString("url");
            param = getArguments().getString("param");
            onResultUrl = getArguments().getString("onResult");
            orderId = getArguments().getString("order");
            method = getArguments().getString("method");
            payConfig = (PayConfig) getArguments().getSerializable("config");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("title", title);
        outState.putString("url", url);
        outState.putString("param", param);
        outState.putString("onResult", onResultUrl);
        outState.putString("order", orderId);
        outState.putString("method", method);
        outState.putSerializable("config", payConfig);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getTitle() {
        return title;
    }

    @Override
    protected void loadContent() {
        // Only "get", matched regardless of case, loads url?param; any other method posts. A null
        // method throws here.
        if (method.toLowerCase().equals("get")) {
            // param is appended as it stands, so it must already be a query string, e.g. "a=1&b=2"
            // gives url?a=1&b=2.
            webView.loadUrl(url + "?" + param);
        } else {
            try {
                // The param string is posted as it stands, in UTF-8, so its "=" and "&" keep
                // separating the pairs.
                webView.postUrl(url, param.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void goBackWebView() {
        // Back walks the page history first and asks to exit only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exit();
        }
    }

    @Override
    protected void exit() {
        showTitledConfirm(getString("belbevo_exit_pay"),
                getString("belbevo_exit_pay_msg"),
                getString("belbevo_exit_pay_negative"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayManager.getInstance().confirmPay();
                        dialog.dismiss();
                        finishActivity();
                    }
                },
                getString("belbevo_exit_pay_positive"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Shows the pay finished dialog and reports the result when it is closed.
     */
    protected void onPayFinished() {
        // The service phone is put into the message; the result is reported only after the user
        // closes the alert.
        showAlert(getFormattedString("belbevo_pay_finished",
                        DataManager.getInstance().getInitData(activity).getLogoUrl()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PayManager.getInstance().reportPayResult(payConfig);
                        finishActivity();
                    }
                });
    }

    @Override
    public abstract String getFragmentName();
}
