package com.belbevo.sdk.np;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.belbevo.sdk.bean.PayType;
import com.belbevo.sdk.bean.PayChannelInfo;
import com.belbevo.sdk.bean.PayRequest;
import com.belbevo.sdk.core2.PayManager;
import com.belbevo.sdk.fragment.BaseFragment;
import com.belbevo.sdk.open.PayConfig;

/**
 * A base fragment for native payment.
 * Subclasses build the pay info and refresh their views when the selected PayType changes.
 */
public abstract class BaseNPFragment extends BaseFragment {
    protected PayConfig payConfig;
    protected String priceDesc;
    protected PayType selectedPayType;

    protected BaseNPActivity getHostActivity() {
        return (BaseNPActivity) activity;
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // Pay info is read from the host activity instead of from arguments, so the host must have
        // its config and adapter ready before this fragment is created.
        refreshPayInfo();
    }

    protected void refreshPayInfo() {
        payConfig = getHostActivity().getPayConfig();
        selectedPayType = getHostActivity().getSelectedPayType();
        // The price is passed as the raw string from the config, together with the host's product
        // description.
        priceDesc = getFormattedString("belbevo_pay_desc",
                payConfig.getPrice(),
                getHostActivity().getProductDesc());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden fragments are kept by the switcher, so the selection may have changed; both data
        // and views are reloaded when shown.
        if (!hidden) {
            refreshPayInfo();
            refreshViews();
        }
    }

    @Override
    protected abstract void initViews(View view, Bundle savedInstanceState);

    @Override
    protected void onViewReady(Bundle savedInstanceState) {

    }

    /**
     * Creates the pay info for the selected PayType and the current PayConfig.
     *
     * @return the pay info
     */
    protected abstract PayChannelInfo createPayRequest();

    /**
     * Refreshes the views with the current pay info.
     */
    protected abstract void refreshViews();

    protected PayType getSelectedPayType() {
        return getHostActivity().getSelectedPayType();
    }

    /**
     * Starts the payment in the way that fits the channel of the pay type.
     *
     * @param channelInfo pay info holding the pay type
     * @param payRequest order returned by the server
     */
    protected void dispatchPay(PayChannelInfo channelInfo, PayRequest payRequest) {
        // Channel 1 pays in-app, channels 34, 36 and 38 open the order params as a url, and any
        // other channel cancels and closes the activity.
        int channel = channelInfo.getPayType().getChannel();
        switch (channel) {
            case PayType.TYPE_DEFAULT:
                payByNative(channelInfo, payRequest);
                break;
            case PayType.TYPE_ALT_34:
            case PayType.TYPE_ALT_36:
            case PayType.TYPE_ALT_38:
                payByUrl(payRequest);
                break;
            default:
                PayManager.getInstance().cancelPay(null);
                finishActivity();
                break;
        }
    }

    protected abstract String getLogTag();

    protected void payByUrl(PayRequest payRequest) {
        // The url comes from the order params; 666 is the request code its result will arrive
        // with.
        PayManager.getInstance().openUrlForResult(activity, payRequest.getParams(), PayManager.REQUEST_CODE_PAY);
    }

    protected void payByNative(PayChannelInfo channelInfo, PayRequest payRequest) {
        // Type 0 is passed for native channel payment.
        payWithType(0, channelInfo, payRequest);
    }

    protected void payWithType(int type, PayChannelInfo channelInfo, PayRequest payRequest) {
        PayManager.getInstance().startWechatPay(activity, type, channelInfo, payRequest);
        // The activity closes right after the pay is started, so the result is not handled on this
        // screen.
        finishActivity();
    }

    protected void showErrorDialog(final String errorTip) {
        showAlert(errorTip, getString("belbevo_close"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The pay is cancelled with the same tip shown in the dialog, and only after it is
                // closed.
                PayManager.getInstance().cancelPay(errorTip);
                finishActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
    }
}
