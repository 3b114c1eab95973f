/*
 * Shows the signed-in user's account name and a masked phone number, and offers a way to unbind
 * the account. bindViews finds the views by resource name and wires the title bar and unbind
 * button. loadData then fills them from the user data held by DataManager, so bindViews must run
 * first. Tapping unbind opens a confirmation dialog: confirming opens UnbindActivity and leaves
 * this fragment, and cancelling only closes the dialog.
 */
package com.mimeno.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mimeno.core.activity.UnbindActivity;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.TitleBar;

public class BoundCenterFragment extends BaseFragment implements View.OnClickListener, TitleBar.TitleBarListener {

    public static final String TAG = "BoundCenterFragment";

    private TitleBar titleBar;
    private TextView accountTv;
    private TextView unbindBtn;
    private TextView phoneTv;

    @Override
    protected void initArguments(Bundle arguments) {
        // Nothing to do
    }

    @Override
    protected void bindViews(View contentView, Bundle savedInstanceState) {
        titleBar = (TitleBar) findView(contentView, "my_title_bar");
        titleBar.init(context, this);
        titleBar.setLeftVisible(true).setTitle(getString("my_bind_title")).setRightVisible(false);
        accountTv = (TextView) findView(contentView, "my_account_tv");
        unbindBtn = (TextView) findView(contentView, "my_unbind_btn");
        unbindBtn.setOnClickListener(this);
        phoneTv = (TextView) findView(contentView, "my_phone_tv");
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        UserData userData = DataManager.getInstance().getUserData(context);
        accountTv.setText(userData.getUsername());
        // Only a masked form of the phone number is displayed; the two 4 arguments are passed
        // straight to StringUtils.maskString.
        phoneTv.setText(StringUtils.maskString(userData.getPhone(), 4, 4));
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_bound_center";
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils reports as too fast are dropped, so repeated taps cannot stack
        // several unbind dialogs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view.equals(unbindBtn)) {
            showUnbindDialog();
        }
    }

    private void showUnbindDialog() {
        String title = getString("my_unbind_dialog_title");
        String content = getString("my_unbind_dialog_msg");
        String ok = getString("my_unbind_dialog_btn_text");
        String cancel = getString("my_cancel");
        // The positive listener comes before the cancel text and listener, matching the order of
        // the title, content and ok arguments.
        showDialog(title, content, ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The unbind screen is started first, and then the dialog is dismissed and
                        // this fragment exits. The user therefore ends up on UnbindActivity with
                        // this page closed behind it.
                        UnbindActivity.start(context);
                        dialog.dismiss();
                        exit();
                    }
                },
                cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    @Override
    public void onTitleBack() {
        exit();
    }

    /**
     * The right title action is hidden in bindViews, so this callback is left empty.
     */
    @Override
    public void onTitleRight() {

    }
}
