/*
 * Shows the user's charge records. On a fresh start it fetches them through PayApi behind a
 * loading indicator, and on success switches from the default NoRecordFragment to the record list
 * if any came back. The records live in this activity, exposed by getRecords, and are saved as a
 * parcelable list so a recreated activity skips the fetch. switchFragment is overridden so the
 * record list never shows while the list is null or empty. A failed fetch shows a dialog offering
 * cancel or retry.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.bean.PayRecord;
import com.mimeno.core.bean.RecordResponse;
import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.ChargeRecordFragment;
import com.mimeno.core.fragment.NoRecordFragment;
import com.mimeno.core.login.PayApi;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询充值记录
 */
public class QueryPayActivity extends BaseFragmentActivity implements TitleBar.TitleBarListener {

    private static final String CHARGE_RECORDS_KEY = "KEY_CHARGE";

    private TitleBar titleBar;

    /**
     * True only when the activity is built from saved state; initData then skips the network query
     * and relies on the restored list.
     */
    private boolean restored;

    private List<PayRecord> records;

    public static void start(Context context) {
        ActivityHelper.startActivity(context, QueryPayActivity.class);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restored = true;
            // Can be null if null was saved; switchFragment treats a null list like an empty one.
            records = savedInstanceState.getParcelableArrayList(CHARGE_RECORDS_KEY);
        } else {
            records = new ArrayList<>();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the records lets recreation rebuild the page without querying again.
        outState.putParcelableArrayList(CHARGE_RECORDS_KEY, (ArrayList<? extends Parcelable>) records);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findView("my_title_bar");
        titleBar.init(this, this);
        titleBar.setLeftVisible(true).setTitle(getString("my_center_account_query_records")).setRightVisible(false);
    }

    @Override
    protected void initData() {
        if (!restored) {
            loadRecords();
        }
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_query_pay";
    }

    @Override
    protected String getDefaultFragmentTag() {
        return NoRecordFragment.class.getSimpleName();
    }

    @Override
    protected String getContainerIdName() {
        return "my_container";
    }

    /**
     * Loading is shown before the call and hidden on both outcomes. On error, Retry calls this
     * method again, which shows loading anew, while Cancel only dismisses the dialog and leaves
     * the current fragment in place.
     */
    private void loadRecords() {
        showLoading();
        PayApi.queryPayRecords(this, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Success handling relies on PayApi delivering a RecordResponse here; the cast
                // fails for any other type.
                RecordResponse response = (RecordResponse) result;
                hideLoading();
                showRecords(response);
            }

            @Override
            public void onError(int resultCode, String message) {
                hideLoading();
                showDialog(message,
                        getString("my_cancel"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString("my_retry"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadRecords();
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * The stored list is replaced even when the response holds null or nothing. The switch, with
     * no back stack, happens only when there is at least one record; otherwise the current
     * fragment stays.
     */
    private void showRecords(RecordResponse response) {
        records = response.getRecords();
        if (records != null && !records.isEmpty()) {
            BaseFragment fragment = getFragment(ChargeRecordFragment.class.getSimpleName());
            switchFragment(fragment, false, false);
        }
    }

    @Override
    protected BaseFragment createFragment(String fragmentTag) {
        if (ChargeRecordFragment.class.getSimpleName().equals(fragmentTag)) {
            return new ChargeRecordFragment();
        }
        return new NoRecordFragment();
    }

    @Override
    public void switchFragment(BaseFragment fragment, boolean backPrevious, boolean addToBackStack) {
        // A request for the record fragment while records is null or has zero entries is
        // redirected to NoRecordFragment. Other tags pass through untouched.
        if (fragment.getFragmentTag().equals(ChargeRecordFragment.class.getSimpleName())) {
            // 无充值记录的时候
            if (records == null || records.isEmpty()) {
                fragment = getFragment(NoRecordFragment.class.getSimpleName());
            }
        }
        super.switchFragment(fragment, backPrevious, addToBackStack);
    }

    /**
     * The back key and the title bar's left action both finish the activity directly; the right
     * action is hidden and does nothing.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    public List<PayRecord> getRecords() {
        return records;
    }

    @Override
    public void onLeftClick() {
        exit();
    }
}
