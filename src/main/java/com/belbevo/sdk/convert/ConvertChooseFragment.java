/*
 * Offers two routes for converting: the submit button opens phone registration and the other
 * button opens account registration, while back returns to the notice step. Each move goes through
 * showFragmentByName, which uses the tags that the hosting activity turns into fragments.
 */
package com.belbevo.sdk.convert;

import android.os.Bundle;
import android.view.View;

import com.belbevo.sdk.util.ClickUtils;

public class ConvertChooseFragment extends CountdownFragment implements View.OnClickListener {
    public static final String TAG = "ConvertChooseFragment";

    private View backButton;
    private View submitButton;
    private View otherButton;

    @Override
    public String getFragmentName() {
        return TAG;
    }


    @Override
    protected String getLayoutResName() {
        return "belbevo_fragment_convert_choose";
    }

    @Override
    protected void readArguments(Bundle arguments) {

    }

    @Override
    protected void initViews(View container, Bundle savedInstanceState) {
        backButton = findViewByName(container, "belbevo_back_btn");
        backButton.setOnClickListener(this);

        submitButton = findViewByName(container, "belbevo_submit_btn");
        submitButton.setOnClickListener(this);

        otherButton = findViewByName(container, "belbevo_other_btn");
        otherButton.setOnClickListener(this);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {

    }

    @Override
    public void onBackPressed() {
        goToNotice();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast after the previous one are ignored before the view is
        // identified.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.equals(backButton)) {
            goToNotice();
        } else if (v.equals(submitButton)) {
            goToPhoneRegister();
        } else if (v.equals(otherButton)) {
            goToAccountRegister();
        }
    }

    private void goToNotice() {
        showFragmentByName(ConvertNoticeFragment.TAG);
    }

    private void goToPhoneRegister() {
        showFragmentByName(ConvertPhoneRegisterFragment.TAG);
    }

    private void goToAccountRegister() {
        showFragmentByName(ConvertAccountRegisterFragment.TAG);

    }

    /**
     * Package-private factory used by the notice step. It returns a new instance with no
     * arguments.
     */
    static ConvertChooseFragment newInstance() {
        return new ConvertChooseFragment();
    }
}
