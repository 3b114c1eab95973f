/*
 * Shows the user's vouchers and voucher records under two tabs. A fresh start fetches both lists
 * with a single PayApi query. Recreation restores the lists and the selected tab from saved state
 * and skips the query. switchFragment keeps the tab highlight and selectedTab in step with the
 * fragment requested, and swaps in NoVoucherFragment when the list behind that tab is null or
 * empty. Tab taps and a successful load both go through it, and the public getters expose both
 * lists.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.bean.Voucher;
import com.mimeno.core.bean.VoucherResponse;
import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.MyVoucherListFragment;
import com.mimeno.core.fragment.NoVoucherFragment;
import com.mimeno.core.fragment.VoucherRecordFragment;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.PayApi;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询代金券
 */
public class QueryVoucherActivity extends BaseFragmentActivity implements View.OnClickListener, TitleBar.TitleBarListener {

    /**
     * Saved-state key for selectedTab. VOUCHER_KEY and RECORDS_KEY serve both as list keys and as
     * the two values selectedTab takes.
     */
    private static final String SELECTED_KEY = "selected";

    private static final String VOUCHER_KEY = "Voucher";

    private static final String RECORDS_KEY = "Records";

    private TitleBar titleBar;

    private View voucherTab;

    private View recordTab;

    private ImageView voucherIcon;

    private ImageView recordIcon;

    private TextView voucherText;

    private TextView recordText;

    private List<Voucher> vouchers;

    private List<Voucher> voucherRecords;

    /**
     * Holds VOUCHER_KEY or RECORDS_KEY: VOUCHER_KEY on a fresh start, then set each time one of
     * the two list fragments is switched to.
     */
    private String selectedTab;

    /**
     * True only after recreation from saved state; initData then skips loadVouchers.
     */
    private boolean restored;

    public static void start(Context context) {
        ActivityHelper.startActivity(context, QueryVoucherActivity.class);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restored = true;
            vouchers = savedInstanceState.getParcelableArrayList(VOUCHER_KEY);
            voucherRecords = savedInstanceState.getParcelableArrayList(RECORDS_KEY);
            // The restored tab decides the highlight when switchFragment later receives a tag
            // outside the two list fragments, such as NoVoucherFragment's.
            selectedTab = savedInstanceState.getString(SELECTED_KEY);
        } else {
            vouchers = new ArrayList<>();
            voucherRecords = new ArrayList<>();
            selectedTab = VOUCHER_KEY;
        }
        // Reports the page to LoginManager with the code 3 every time readArguments runs,
        // including on recreation.
        LoginManager.getInstance().onPageOpened(this, 3);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(SELECTED_KEY, selectedTab);
        outState.putParcelableArrayList(VOUCHER_KEY, (ArrayList<? extends Parcelable>) vouchers);
        outState.putParcelableArrayList(RECORDS_KEY, (ArrayList<? extends Parcelable>) voucherRecords);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findView("my_title_bar");
        titleBar.init(this, this);
        titleBar.setLeftVisible(true).setTitle(getString("my_voucher")).setRightVisible(false);
        // Each tab is a clickable view whose icon and text are held separately, so
        // updateVoucherTab and updateRecordTab can restyle all three parts.
        voucherTab = findView("my_voucher_btn");
        voucherTab.setOnClickListener(this);
        voucherIcon = (ImageView) findView("my_voucher_iv");
        voucherText = (TextView) findView("my_voucher_tv");
        recordTab = findView("my_record_btn");
        recordTab.setOnClickListener(this);
        recordIcon = (ImageView) findView("my_record_iv");
        recordText = (TextView) findView("my_record_tv");
    }

    @Override
    protected void initData() {
        if (!restored) {
            loadVouchers();
        }
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_query_voucher";
    }

    @Override
    protected String getDefaultFragmentTag() {
        return MyVoucherListFragment.class.getSimpleName();
    }

    @Override
    protected String getContainerIdName() {
        return "my_container";
    }

    /**
     * Tags other than the two list fragments, including NoVoucherFragment's own name, yield a
     * NoVoucherFragment.
     */
    @Override
    protected BaseFragment createFragment(String fragmentTag) {
        if (MyVoucherListFragment.class.getSimpleName().equals(fragmentTag)) {
            return new MyVoucherListFragment();
        } else if (VoucherRecordFragment.class.getSimpleName().equals(fragmentTag)) {
            return new VoucherRecordFragment();
        }
        return new NoVoucherFragment();
    }

    @Override
    public void switchFragment(BaseFragment fragment, boolean backPrevious, boolean addToBackStack) {
        // The cases compare against literal class names, so renaming MyVoucherListFragment or
        // VoucherRecordFragment would send them to the default branch.
        String id = fragment.getFragmentTag();
        switch(id) {
            // The tab is highlighted before the empty check, so with an empty voucher list the
            // voucher tab still looks selected while NoVoucherFragment fills the container.
            case "MyVoucherListFragment" :
                selectedTab = VOUCHER_KEY;
                updateVoucherTab(true);
                updateRecordTab(false);
                if (vouchers == null || vouchers.isEmpty()) {
                    fragment = getFragment(NoVoucherFragment.class.getSimpleName());
                }
                break;
            // Same handling for the record tab, checked against voucherRecords instead of
            // vouchers.
            case "VoucherRecordFragment" :
                selectedTab = RECORDS_KEY;
                updateRecordTab(true);
                updateVoucherTab(false);
                if (voucherRecords == null || voucherRecords.isEmpty()) {
                    fragment = getFragment(NoVoucherFragment.class.getSimpleName());
                }
                break;
            // Any other tag is shown as requested; only the highlight is reapplied, using
            // selectedTab to pick which tab looks selected.
            default :
                if (selectedTab.equals(RECORDS_KEY)) {
                    updateRecordTab(true);
                    updateVoucherTab(false);
                } else {
                    updateVoucherTab(true);
                    updateRecordTab(false);
                }
                break;
        }
        super.switchFragment(fragment, backPrevious, addToBackStack);
    }

    /**
     * Selected uses the selected background and icon with white text; unselected uses the
     * unselected background and normal icon with the dimmed text colour.
     */
    private void updateVoucherTab(boolean selected) {
        if (selected) {
            voucherTab.setBackgroundResource(getDrawableId("my_tab_bg_selected"));
            voucherIcon.setImageResource(getDrawableId("my_query_my_voucher_selected"));
            voucherText.setTextColor(getColorValue("my_white"));
        } else {
            voucherTab.setBackgroundResource(getDrawableId("my_tab_bg_unselected"));
            voucherIcon.setImageResource(getDrawableId("my_query_my_voucher_normal"));
            voucherText.setTextColor(getColorValue("my_black_7f48464c"));
        }
    }

    /**
     * Unlike the voucher tab, the record tab picks its background by style: under
     * ActivityHelper.isDarkStyle it uses record-specific backgrounds, otherwise the shared tab
     * backgrounds. Icon and text colour do not depend on style.
     */
    private void updateRecordTab(boolean selected) {
        boolean dark = ActivityHelper.isDarkStyle(this);
        if (selected) {
            if (dark) {
                recordTab.setBackgroundResource(getDrawableId("my_query_voucher_record_bg_selected"));
            } else {
                recordTab.setBackgroundResource(getDrawableId("my_tab_bg_selected"));
            }
            recordIcon.setImageResource(getDrawableId("my_voucher_record_selected"));
            recordText.setTextColor(getColorValue("my_white"));
        } else {
            if (dark) {
                recordTab.setBackgroundResource(getDrawableId("my_query_voucher_record_bg_normal"));
            } else {
                recordTab.setBackgroundResource(getDrawableId("my_tab_bg_unselected"));
            }
            recordIcon.setImageResource(getDrawableId("my_voucher_record_unselected"));
            recordText.setTextColor(getColorValue("my_black_7f48464c"));
        }
    }

    /**
     * Loading is shown before the query and hidden on both outcomes. Retry on the error dialog
     * reruns the whole query for both lists, while Cancel only dismisses the dialog.
     */
    private void loadVouchers() {
        showLoading();
        PayApi.queryVouchers(this, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Success handling relies on PayApi delivering a VoucherResponse here; the cast
                // fails for any other type.
                VoucherResponse response = (VoucherResponse) result;
                hideLoading();
                showVouchers(response);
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
                                loadVouchers();
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Both lists are replaced from the response, but a switch happens only when vouchers has
     * entries. With no vouchers but some records, nothing switches until the record tab is tapped.
     */
    private void showVouchers(VoucherResponse response) {
        vouchers = response.getVouchers();
        voucherRecords = response.getRecords();
        if (vouchers != null && !vouchers.isEmpty()) {
            BaseFragment fragment = getFragment(MyVoucherListFragment.class.getSimpleName());
            switchFragment(fragment, false, false);
        }
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public List<Voucher> getVoucherRecords() {
        return voucherRecords;
    }

    @Override
    public void onClick(View v) {
        // Fast clicks are ignored. Each tab then requests its list fragment, and switchFragment
        // decides whether NoVoucherFragment shows instead.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(voucherTab)) {
            BaseFragment fragment = getFragment(MyVoucherListFragment.class.getSimpleName());
            switchFragment(fragment, false, false);
        } else if (v.equals(recordTab)) {
            BaseFragment fragment = getFragment(VoucherRecordFragment.class.getSimpleName());
            switchFragment(fragment, false, false);
        }
    }

    /**
     * The back key and the title bar's left action both finish the activity directly; the right
     * action is hidden and its handler is empty.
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

    @Override
    public void onLeftClick() {
        exit();
    }
}
