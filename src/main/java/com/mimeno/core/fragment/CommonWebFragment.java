/*
 * Web page with a title bar, whose title and address come from the "title" and "url" arguments.
 * The arguments must be set before the base class asks for the title or reports the WebView ready.
 * exit either finishes at once or, when "show_exit" is true, first shows a confirmation. In that
 * dialog the first listener only dismisses it and the second finishes the fragment.
 */
package com.mimeno.core.fragment;

import android.content.DialogInterface;

public class CommonWebFragment extends BaseCommonWebWithTitleBarFragment {

    public static final String TAG = "CommonWebFragment";

    @Override
    protected String getTitle() {
        return getArguments().getString("title");
    }

    @Override
    protected void onWebViewReady() {
        webView.loadUrl(getArguments().getString("url"));
    }

    @Override
    protected void exit() {
        // "show_exit" defaults to false, so the fragment closes immediately unless the caller
        // explicitly asked for the prompt.
        if (!getArguments().getBoolean("show_exit", false)) {
            finishFragment();
        } else {
            showExitDialog(getString("my_exit_tip"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishFragment();
                        }
                    });
        }
    }

    @Override
    protected boolean shouldLogUrlPath() {
        return true;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
}
