/*
 * Announcement screen built on CommonWebFragment whose behaviour depends on an integer noticeType
 * stored with the title and URL. It reports one ReportManager event when the view is ready and
 * another when the page is closed, and types 3 and 4 replace the close icon with an exit label
 * that leads to a confirmation to exit the game. The title bar switches to the page's own title
 * once it leaves the initial URL, and the back key only walks web history.
 */
package com.belbevo.sdk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.belbevo.sdk.core2.NoticeManager;
import com.belbevo.sdk.core2.ReportManager;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.ResourceUtil;

/**
 * @Description 公告
 */
public class NoticeFragment extends CommonWebFragment {

    private static final String NOTICE_TYPE_KEY = "NoticeType";

    private int noticeType;
    public static final String NOTICE_TAG = "NoticeFragment";


    /**
     * showExit is always false here, so closing a notice through CommonWebFragment.exit finishes
     * the Activity without a dialog.
     */
    public static BaseFragment newNoticeInstance(Context context, String title, String url
            , int noticeType) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(URL_KEY, url);
        bundle.putBoolean(SHOW_EXIT_KEY, false);
        bundle.putInt(NOTICE_TYPE_KEY, noticeType);
        NoticeFragment noticeFragment = new NoticeFragment();
        noticeFragment.setArguments(bundle);
        return noticeFragment;
    }

    protected void readArguments(Bundle savedInstanceState) {
        super.readArguments(savedInstanceState);
        // Saved state is used on recreation, arguments otherwise; a missing key reads as 0, a type
        // that reports nothing and keeps the close icon.
        if (savedInstanceState != null) {
            noticeType = savedInstanceState.getInt(NOTICE_TYPE_KEY);
        } else {
            noticeType = getArguments().getInt(NOTICE_TYPE_KEY);
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        // Types 1 and 3 report EVENT_CODE_107, types 2 and 4 EVENT_CODE_109, any other value
        // nothing; super runs first, so loading has already begun.
        switch (noticeType) {
            case 1:
            case 3:
                ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_107);
                break;
            case 2:
            case 4:
                ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_109);
                break;
        }
    }

    @Override
    protected void setupTitleBar() {
        titleBar.setLeftVisible(true).setCenterText(getTitle());
        // noticeType is already set because readArguments runs before initViews calls
        // setupTitleBar.
        if (noticeType == 3
                || noticeType == 4) {
            titleBar.setRightText(ResourceUtil.getString(activity, "belbevo_exit"));
        } else {
            titleBar.setRightIcon("belbevo_title_close");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(NOTICE_TYPE_KEY, noticeType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onReceivedTitle2(WebView view, String title) {
        super.onReceivedTitle2(view, title);

        if (!TextUtils.isEmpty(title) && !isSameUrl(view.getUrl(), url)) {
            titleBar.setCenterText(title);
        } else {
            titleBar.setCenterText(this.title);
        }
    }

    @Override
    protected void onPageFinished2(String url) {
        // super toggles the left icon, then this toggles the whole left side, both by canGoBack.
        super.onPageFinished2(url);
        if (webView.canGoBack()) {
            titleBar.setLeftVisible(true);
        } else {
            titleBar.setLeftVisible(false);
        }
    }


    @Override
    public void onBackPressed() {
        // Unlike the base class, never calls exit when history is empty, so the back key cannot
        // close a notice.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    protected void exitPage() {
        // Types 1 and 3 report EVENT_CODE_108, types 2 and 4 EVENT_CODE_110; this happens before
        // any dialog, so an exit later cancelled is still reported.
        switch (noticeType) {
            case 1:
                ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_108);
                break;
            case 2:
                ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_110);
                break;
            case 3:
                ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_108);
                break;
            case 4:
                ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_110);
                break;
        }
        // Types 3 and 4 ask before calling AppUtil.exitGame; other types notify NoticeManager
        // first, then close through exit, which finishes the Activity because showExit is false.
        if (noticeType == 3
                || noticeType == 4) {
            showTitledConfirm(getString("belbevo_exit_game"),
                    getString("belbevo_exit_game_tip"),
                    getString("belbevo_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    getString("belbevo_exit_game"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppUtil.exitGame(activity);
                        }
                    });
        } else {
            finishNotice();
            super.exitPage();
        }
    }

    private void finishNotice() {
        NoticeManager.getInstance().onFinish();
    }

    @Override
    public String getFragmentName() {
        return NOTICE_TAG;
    }

}
