/*
 * Hosts one of four content fragments (notice, pre-download, message or event) in a container,
 * chosen by an integer type that start passes along with a URL. readArguments reads the type and
 * URL from saved state on recreation, or from the launching intent otherwise, and turns the type
 * into a fragment tag. getDefaultFragmentTag exposes that tag, and createFragment maps a tag back
 * to a new fragment whose arguments carry the URL. onSaveInstanceState writes both values back, so
 * a recreated activity picks the same fragment and URL.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.EventFragment;
import com.mimeno.core.fragment.MessageFragment;
import com.mimeno.core.fragment.NoticeFragment;
import com.mimeno.core.fragment.PreDownloadNoticeFragment;
import com.mimeno.core.helper.ActivityHelper;

/**
 * 公告、预下载、消息和活动页面
 */
public class NoticeActivity extends BaseFragmentActivity {

    /**
     * Key for the type in the intent and in saved state; it is private, so callers can only supply
     * the type through start.
     */
    private static final String TYPE_KEY = "type";

    /**
     * One key shared by the intent extra, the saved state and each fragment's argument bundle.
     */
    public static final String URL_KEY = "url";

    /**
     * Values accepted by start; readArguments maps any value outside 0 to 3 to the notice
     * fragment.
     */
    public static final int TYPE_NOTICE = 0;

    public static final int TYPE_PRE_DOWNLOAD = 1;

    public static final int TYPE_MESSAGE = 2;

    public static final int TYPE_EVENT = 3;

    private String url;

    private String fragmentName;

    private int mType;

    /**
     * The URL is passed through unchanged; if it is null, getStringExtra returns null and the
     * fragment's argument holds null.
     */
    public static void start(Context context, int type, String url) {
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(URL_KEY, url);
        ActivityHelper.startActivity(context, intent);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() { }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // On recreation both values come from onSaveInstanceState; on first launch a missing type
        // extra defaults to TYPE_NOTICE.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(URL_KEY);
            mType = savedInstanceState.getInt(TYPE_KEY);
        } else {
            url = getIntent().getStringExtra(URL_KEY);
            mType = getIntent().getIntExtra(TYPE_KEY, TYPE_NOTICE);
        }
        switch (mType) {
            // default shares its branch with TYPE_NOTICE, so an unknown type such as 7 falls
            // through to NoticeFragment.
            default:
            case TYPE_NOTICE:
                fragmentName = NoticeFragment.class.getSimpleName();
                break;
            case TYPE_PRE_DOWNLOAD:
                fragmentName = PreDownloadNoticeFragment.class.getSimpleName();
                break;
            case TYPE_MESSAGE:
                fragmentName = MessageFragment.class.getSimpleName();
                break;
            case TYPE_EVENT:
                fragmentName = EventFragment.class.getSimpleName();
                break;
        }
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_notice";
    }

    @Override
    protected String getDefaultFragmentTag() {
        return fragmentName;
    }

    @Override
    protected String getContainerIdName() {
        return "my_container";
    }

    /**
     * Each call builds a new Bundle holding the URL. A tag matching none of the three checked
     * names yields a NoticeFragment, and that includes NoticeFragment's own name.
     */
    @Override
    protected BaseFragment createFragment(String fragmentTag) {
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        if (PreDownloadNoticeFragment.class.getSimpleName().equals(fragmentTag)) {
            PreDownloadNoticeFragment fragment = new PreDownloadNoticeFragment();
            fragment.setArguments(args);
            return fragment;
        } else if (MessageFragment.class.getSimpleName().equals(fragmentTag)) {
            MessageFragment fragment = new MessageFragment();
            fragment.setArguments(args);
            return fragment;
        } else if (EventFragment.class.getSimpleName().equals(fragmentTag)) {
            EventFragment fragment = new EventFragment();
            fragment.setArguments(args);
            return fragment;
        }
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(URL_KEY, url);
        outState.putInt(TYPE_KEY, mType);
        super.onSaveInstanceState(outState);
    }
}
