/*
 * Shows the conversion notice as the first step of the flow. The notice text comes from the init
 * data, with a built-in message as fallback. Submit asks for external storage access and shows the
 * choose step only when access is granted. The switch-account button, when switching is available,
 * switches to the current user and closes the activity, and back is ignored.
 */
package com.belbevo.sdk.convert;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.core2.PermissionRequester;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.ClickUtils;

public class ConvertNoticeFragment extends CountdownFragment implements View.OnClickListener {
    public static final String TAG = "ConvertNoticeFragment";

    private String noticeContent;
    private TextView noticeText;
    private Button submitButton;
    private TextView switchAccountButton;

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    protected String getLayoutResName() {
        return "belbevo_fragment_convert_notice";
    }

    @Override
    protected void readArguments(Bundle arguments) {
        noticeContent = DataManager.getInstance().getInitData(SdkGlobals.getContext())
                .getConvertNotice();
        // A null or empty notice from the init data is replaced by the built-in message.
        if (TextUtils.isEmpty(noticeContent)) {
            noticeContent = "您的帐号需要转换才能继续登入游戏";
        }
    }

    @Override
    protected void initViews(View container, Bundle savedInstanceState) {
        noticeText = (TextView) findViewByName(container, "belbevo_notice_tv");
        // The scrolling movement method lets a long notice scroll inside the TextView.
        noticeText.setMovementMethod(ScrollingMovementMethod.getInstance());

        submitButton = (Button) findViewByName(container, "belbevo_submit_btn");
        submitButton.setOnClickListener(this);

        switchAccountButton = (TextView) findViewByName(container,
                "belbevo_switch_account_btn");
        switchAccountButton.setOnClickListener(this);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // The text is set here, after readArguments has loaded it and initViews has found the
        // view.
        noticeText.setText(noticeContent);
    }

    /**
     * Left empty, so back cannot leave the first step.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(submitButton)) {
            goToChoose();
        } else if (v.equals(switchAccountButton)) {
            switchAccount();
        }
    }

    private void switchAccount() {
        // When switching is not available the tap has no effect and the activity stays open.
        if (BelbeVoSdk.getInstance().isSwitchAccountAvailable(SdkGlobals.getContext())) {
            BelbeVoSdk.getInstance().switchAccount(BelbeVoSdk.getInstance().getCurrentUser());
            finishActivity();
        }
    }

    private void goToChoose() {
        PermissionRequester.requestExternalStorageWithTips(activity,
                false,
                true,
                false,
                false,
                new SimpleCallback<Boolean>() {
                    @Override
                    public void callback(Boolean granted) {
                        // Only a granted request moves on. A denial leaves the user on the notice
                        // step.
                        if (granted) {
                            // Shows a new instance directly rather than by tag, unlike the choose
                            // step's own navigation.
                            showFragment(ConvertChooseFragment.newInstance());
                        }
                    }
                });
    }
}
