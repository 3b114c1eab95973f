/*
 * Shows a notice in a NoticeFragment, with the type, url and title passed as extras and kept
 * across recreation. A notice type of 0 means there is no notice: readArguments ends the notice
 * flow through NoticeManager and asks the activity to close. finishSafely only posts the finish,
 * so onCreate still goes on to build the fragment for that short-lived activity.
 */
package com.belbevo.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbevo.sdk.core2.NoticeManager;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.fragment.BaseFragment;
import com.belbevo.sdk.fragment.NoticeFragment;

public class NoticeActivity extends BaseFragmentActivity {
    public static final String KEY_TITLE = "Title";
    public static final String KEY_URL = "Url";
    public static final String KEY_NOTICE_TYPE = "NoticeType";

    private String title;
    private String url;
    private int noticeType;

    /**
     * 开NoticeActivity
     */
    public static void start(Context context, int noticeType, String url, String title) {
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra(KEY_NOTICE_TYPE, noticeType);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        SdkGlobals.startActivity(context, intent);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(KEY_URL);
            title = savedInstanceState.getString(KEY_TITLE);
            noticeType = savedInstanceState.getInt(KEY_NOTICE_TYPE);
        } else {
            url = getIntent().getStringExtra(KEY_URL);
            title = getIntent().getStringExtra(KEY_TITLE);
            // If the extra is missing, the type defaults to 1, so the notice is shown rather than
            // skipped.
            noticeType = getIntent().getIntExtra(KEY_NOTICE_TYPE, 1);
        }
        // Checked on both fresh creation and restore, so a type of 0 never keeps the activity
        // open.
        if (noticeType == 0) {  // 类型为0时不需要显示公告
            NoticeManager.getInstance().onFinish();  // 完成公告流程
            finishSafely();  // 关闭本Activity
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_URL, url);
        outState.putString(KEY_TITLE, title);
        outState.putInt(KEY_NOTICE_TYPE, noticeType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected String getLayoutResName() {
        return "belbevo_activity_notice";
    }

    @Override
    protected String getDefaultFragmentTag() {
        return "NoticeFragment";
    }

    @Override
    protected String getContainerResName() {
        return "belbevo_container";
    }

    @Override
    protected BaseFragment createFragment(String fragmentTag) {
        // The tag is ignored: every request builds a NoticeFragment from the current title, url
        // and type.
        return NoticeFragment.newNoticeInstance(this, title, url, noticeType);
    }

}
