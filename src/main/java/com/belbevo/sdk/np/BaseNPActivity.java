/*
 * Lists the pay types for one payment and shows content for the chosen one. The PayConfig comes
 * from the launching intent on first start, or from saved state after recreation, together with
 * the selected position. Pay types come from cached global data. When that list is empty, they are
 * requested from the server, and loading restarts once they arrive. Each selection stores the
 * position, marks it in the adapter and calls the subclass's updateContentView. Fragments then
 * read back the config, the selected type and the product text through the public getters. Back
 * and both title bar buttons all lead to the same exit dialog.
 */
package com.belbevo.sdk.np;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.activity.BaseFragmentActivity;
import com.belbevo.sdk.bean.PayType;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.PayManager;
import com.belbevo.sdk.fragment.BaseFragment;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.ui.adapter.PayTypeAdapter;
import com.belbevo.sdk.ui.view.TitleBar;
import com.belbevo.sdk.util.LogUtil;

import java.util.List;

/**
 * A base activity for native payment.
 * It lists the available PayTypes and lets subclasses show the content for the selected one.
 */
public abstract class BaseNPActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        TitleBar.TitleBarListener {
    private static final String TAG = BaseNPActivity.class.getSimpleName();

    /**
     * KEY_PAY_CONFIG names the intent extra that subclasses fill when they start this activity,
     * and the saved-state entry for the config. KEY_POSITION holds the selected row across
     * recreation.
     */
    protected static final String KEY_POSITION = "Position";
    protected static final String KEY_PAY_CONFIG = "PayConfig";

    private TitleBar titleBar;
    private ListView listView;

    /**
     * Null if the intent carried no config. In that case productDesc is left unset.
     */
    protected PayConfig payConfig;
    protected List<PayType> payTypes;

    protected String productDesc;
    /**
     * Index into payTypes. It starts at 0 on a fresh launch and is restored from saved state after
     * recreation, so the same row stays selected.
     */
    protected int position;
    /**
     * Created only in loadData once pay types exist. getSelectedPayType and onItemClick rely on
     * it, so neither may run before that.
     */
    protected PayTypeAdapter adapter;

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // Pay types are read from cached global data on every launch, including after recreation.
        // They are not saved in the bundle.
        payTypes = DataManager.getInstance().getGlobalData(this).getPayTypes();

        if (savedInstanceState != null) {
            payConfig = (PayConfig) savedInstanceState.getSerializable(KEY_PAY_CONFIG);
            position = savedInstanceState.getInt(KEY_POSITION);
        } else {
            position = 0;
            payConfig = (PayConfig) getIntent().getSerializableExtra(KEY_PAY_CONFIG);
        }

        if (payConfig != null) {
            // The product text is derived once here from the product name and quantity, using
            // PayManager.formatCount.
            productDesc = PayManager.formatCount(payConfig.getProductName(), payConfig.getQuantity());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_POSITION, position);
        outState.putSerializable(KEY_PAY_CONFIG, payConfig);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getLayoutResName() {
        return "belbevo_activity_op";
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewByResName("belbevo_title_bar");
        titleBar.init(this, this);
        titleBar.setLeftVisible(false)
                .setCenterText(getTitleText())
                .setRightIcon("belbevo_title_close");

        listView = (ListView) findViewByResName("belbevo_list_view");
        listView.setOnItemClickListener(this);
    }

    @Override
    protected String getContainerResName() {
        return "belbevo_container";
    }

    @Override
    protected void loadData() {
        // With no cached types, loading goes async and this method is entered again from the
        // callback. With types present, the adapter is built with the restored position and the
        // first content view is shown.
        if (!hasPayTypes()) {
            loadPayTypes();
        } else {
            adapter = new PayTypeAdapter(this, payTypes, position);
            listView.setAdapter(adapter);
            updateContentView();
        }
    }

    protected void loadPayTypes() {
        showLoading();

        // The success callback replaces payTypes and calls loadData again. An empty or null result
        // is treated like an error, with no error object.
        GameApi.requestPayTypes(new Callback() {
            @Override
            public void onSuccess(Object data) {
                onPayTypesLoaded((List<PayType>) data);
            }

            public void onPayTypesLoaded(List<PayType> payTypes) {
                hideLoading();

                BaseNPActivity.this.payTypes = payTypes;
                if (hasPayTypes()) {
                    loadData();
                } else {
                    showLoadError(null);
                }
            }

            @Override
            public void onError(ExError error) {
                hideLoading();
                showLoadError(error);
            }
        });
    }

    private void showLoadError(ExError error) {
        // When there is no error object, as for an empty pay type list, the code -100014 is put
        // into the message instead.
        final String errorTip = getStringWithArgs("belbevo_get_pay_list_error_tip",
                new Object[]{error != null ? error.getCode() : -100014});

        showConfirmDialogWithButtons(errorTip,
                getString("belbevo_exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exit cancels the payment with the shown message as the reason and then closes
                // the activity. Retry starts a new request, which shows the loading view again.
                PayManager.getInstance().cancelPay(errorTip);
                dialog.dismiss();
                finishSafely();
            }
        },
                getString("belbevo_retry"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadPayTypes();
                dialog.dismiss();
            }
        }
        );
    }

    protected boolean hasPayTypes() {
        return payTypes != null && !payTypes.isEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to PayManager together with this activity and the
        // current config, so payments started from here can report back.
        PayManager.getInstance().onPayActivityResult(BaseNPActivity.this, requestCode, resultCode, data, payConfig);
    }

    protected void exit() {
        // The negative button confirms the payment and closes the screen. The positive button only
        // dismisses the dialog, so the user stays on the payment list.
        showFullDialog(getString("belbevo_exit_pay"),
                getString("belbevo_exit_pay_msg"),
                getString("belbevo_exit_pay_negative"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayManager.getInstance().confirmPay();
                        dialog.dismiss();
                        finishSafely();
                    }
                },
                getString("belbevo_exit_pay_positive"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d(TAG, "onItemClick: " + position);
        // The position is stored before updateContentView runs, so the subclass and its fragments
        // read the new selection through getSelectedPayType.
        this.position = position;
        adapter.selectIndex(position);
        updateContentView();
    }

    public PayType getSelectedPayType() {
        return adapter.getPayType(position);
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public String getProductDesc() {
        return productDesc;
    }

    @Override
    public void onLeftClick() {
        exit();
    }

    @Override
    public void onRightClick() {
        exit();
    }

    protected abstract String getTitleText();
    protected abstract void updateContentView();
    @Override
    protected abstract BaseFragment createFragment(String fragmentName);
    @Override
    protected abstract String getDefaultFragmentTag();
}
