/*
 * Shows the gift-code page inside the shared web fragment. Argument setup stores the packet list
 * id from init data in preferences and clears unread count kind 2. Once the host activity exists,
 * its gift badge is hidden. When the base class reports the web view ready, the gift URL from
 * WebSyncHelper is loaded. A resume with the app-install flag set reloads the page.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mimeno.core.activity.UserCenterActivity;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.AppInstallManager;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.WebSyncHelper;

/**
 * 礼包码
 * @see #FRAGMENT_NAME
 * @see BaseCommonWebFragment 继承自BaseCommonWebFragment
 */
public class GiftFragment extends BaseCommonWebFragment {

    public static final String FRAGMENT_NAME = "GiftFragment";

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The id is copied from the cached init data each time arguments are set up, so the stored
        // preference follows the latest init data.
        PrefsHelper.getInstance(mAppContext).put("app_packet_list_id", DataManager.getInstance().getInitData(mAppContext).getPacketListId());
        LoginManager.getInstance().clearUnread(mAppContext, 2);
    }

    @Override
    protected void bindViews(View contentView, Bundle savedState) {
        progressBar = (TextView) findView(contentView, "my_progress_bar");
        webView = (WebView) findView(contentView, "my_web_view");
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // mAppContext is cast to UserCenterActivity, so this fragment only works when hosted by
        // that activity; any other host throws ClassCastException here.
        UserCenterActivity activity = (UserCenterActivity) mAppContext;
        activity.setGiftBadgeVisible(false);
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_center_webview";
    }

    @Override
    protected int getWebViewStyle() {
        return 3;
    }

    @Override
    protected String getTitle() {
        return getString("my_center_gift");
    }

    @Override
    protected void onWebViewReady() {
        webView.loadUrl(WebSyncHelper.getGiftUrl(mAppContext));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppInstallManager.isAppInstallEnabled()) {
            // The flag is cleared before reloading, so only the first resume after it is set
            // triggers a reload.
            AppInstallManager.setAppInstallEnabled(false);
            webView.reload();
        }
    }

    @Override
    protected boolean shouldTrackPageView() {
        return false;
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    public void onBackPressed() {

    }

}
