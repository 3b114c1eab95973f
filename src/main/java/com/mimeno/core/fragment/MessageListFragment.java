/*
 * Shows the message list inside the shared web fragment. Argument setup clears unread count kind
 * 1, and the host's message badge is hidden once the activity exists.
 * WebSyncHelper.loadMessageList fills the web view when it is ready. The page sends its unread
 * count back through a setUnreadMsgCount JS call, which updates the cached user data and the
 * badge.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mimeno.core.activity.UserCenterActivity;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.WebSyncHelper;

/**
 * 消息列表
 * @see #FRAGMENT_NAME
 * @see BaseCommonWebFragment 继承自BaseCommonWebFragment
 */
public class MessageListFragment extends BaseCommonWebFragment {
    public static final String FRAGMENT_NAME = "MessageListFragment";

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        LoginManager.getInstance().clearUnread(mAppContext, 1);
    }

    @Override
    protected void bindViews(View contentView, Bundle savedState) {
        progressBar = (TextView) findView(contentView, "my_progress_bar");
        webView = (WebView) findView(contentView, "my_web_view");
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // The host must be a UserCenterActivity, otherwise this cast throws.
        UserCenterActivity activity = (UserCenterActivity) mAppContext;
        activity.setMessageBadgeVisible(false);
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_center_webview";
    }

    @Override
    protected int getWebViewStyle() {
        return 7;
    }

    @Override
    protected String getTitle() {
        return getString("my_center_message");
    }

    @Override
    protected void onWebViewReady() {
        WebSyncHelper.loadMessageList(mAppContext, webView);
    }

    @Override
    public void onJsCall(String func, String param1, String param2) {
        if ("setUnreadMsgCount".equals(func)) {
            // A missing or non-numeric param2 leaves the count at 0. For example, "abc" clears the
            // badge instead of failing.
            int count = 0;
            try {
                count = Integer.parseInt(param2);
            } catch (Exception e) {
            }

            DataManager.getInstance().getUserData(mAppContext).setUnreadMsgCount(count);
            // The new count is saved to the cache first; the badge is then shown only when the
            // count is above 0.
            DataManager.getInstance().saveCache(mAppContext);
            UserCenterActivity activity = (UserCenterActivity) mAppContext;
            activity.setMessageBadgeVisible(count > 0);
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
