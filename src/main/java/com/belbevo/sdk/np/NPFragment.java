/*
 * Shows the price, product count and description for the current PayConfig and selected pay type,
 * and submits the payment. refreshPayInfo pulls its data from the host activity. The views are
 * redrawn when they first become ready and again each time the fragment is unhidden. Submitting
 * pairs the pay type with the config, asks the server for an order, and hands a successful reply
 * to dispatchPay, which routes it by channel. An authentication error runs authentication and a
 * status refresh, then submits again. Other errors show a dialog and cancel the payment.
 */
package com.belbevo.sdk.np;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.bean.PayChannelInfo;
import com.belbevo.sdk.bean.PayRequest;
import com.belbevo.sdk.core2.FcmManager;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.core2.PayManager;
import com.belbevo.sdk.channel.AuthResult;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.DensityUtil;
import com.belbevo.sdk.util.StringUtils;

/**
 * A native payment fragment showing the price and pay info of the selected PayType.
 */
public class NPFragment extends BaseNPFragment implements View.OnClickListener {
    public static final String FRAGMENT_NAME = "NPFragment";
    private static final String TAG = NPFragment.class.getSimpleName();

    /**
     * Copied from the host on every refreshPayInfo, so it follows the host's current product text.
     */
    private String productDesc;

    private TextView needPayView;
    private TextView priceView;
    private TextView countView;
    private TextView descView;
    private TextView customServiceView;
    private Button submitButton;

    @Override
    protected void refreshPayInfo() {
        // The base call sets payConfig, the selected type and priceDesc first. This only adds the
        // product text.
        super.refreshPayInfo();
        productDesc = getHostActivity().getProductDesc();
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        // Views are looked up by resource name inside belbevo_fragment_op.
        priceView = (TextView) findViewByName(contentView, "belbevo_price_tv");
        needPayView = (TextView) findViewByName(contentView, "belbevo_need_pay_tv");
        countView = (TextView) findViewByName(contentView, "belbevo_count_tv");
        descView = (TextView) findViewByName(contentView, "belbevo_desc_tv");
        customServiceView = (TextView) findViewByName(contentView, "belbevo_custom_service_tv");
        submitButton = (Button) findViewByName(contentView, "belbevo_submit_btn");

        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);

        // The customer service line is set once here, not in refreshViews, because it does not
        // change with the pay type.
        customServiceView.setText(getFormattedString("belbevo_custom_service_phone",
                DataManager.getInstance().getInitData(activity).getLogoUrl()));

        // The first draw of the price views. Later redraws come through onHiddenChanged in the
        // base class.
        refreshViews();
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils.isFastClick returns true, the tap is dropped before any request starts.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.equals(submitButton)) {
            submitPay();
        }
    }

    protected void submitPay() {
        // The loading view stays up until a callback hides it. Every success and error path calls
        // hideLoading first.
        showLoading();

        // The pay info is captured before the request, so dispatch uses the pay type chosen at
        // submit time even if the selection changes while waiting.
        final PayChannelInfo channelInfo = createPayRequest();
        GameApi.requestPay(payConfig, getSelectedPayType().getTypeId(),
                new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        onPayResult((PayRequest) data);
                    }

                    public void onPayResult(PayRequest payRequest) {
                        hideLoading();
                        // dispatchPay picks native, url or cancel handling from the pay type's
                        // channel.
                        dispatchPay(channelInfo, payRequest);
                    }

                    @Override
                    public void onError(ExError error) {
                        hideLoading();

                        // Only errors that ErrorHelper.isAuthError marks take this path. They
                        // start authentication with the server's message.
                        if (ErrorHelper.isAuthError(error)) {
                            FcmManager.getInstance().requestAuth(error.getMsg(), new SimpleCallback() {
                                @Override
                                public void callback(Object data) {
                                    onAuthResult((AuthResult) data);
                                }

                                public void onAuthResult(AuthResult authResult) {
                                    // A null auth result means authentication did not finish. The
                                    // payment is then confirmed, not cancelled, and the screen
                                    // closes.
                                    if (authResult != null) {
                                        FcmManager.getInstance().refreshFcmStatus(new Callback() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                onRefreshed((Boolean) data);
                                            }

                                            // A successful refresh reruns the whole submit with a
                                            // fresh loading view and fresh pay info. If another
                                            // auth error comes back, the same cycle runs again.
                                            public void onRefreshed(Boolean result) {
                                                // Retry by calling the submitPay
                                                submitPay();
                                            }

                                            @Override
                                            public void onError(ExError error) {
                                                ErrorHelper.showErrorDialog(activity, error,
                                                        getString("belbevo_error_tip_pay_fail"),
                                                        null, new SimpleCallback() {
                                                    @Override
                                                    public void callback(Object data) {
                                                        onPayFailedConfirm((String) data);
                                                    }

                                                    public void onPayFailedConfirm(String errorTip) {
                                                        // If refreshing fails after authentication, quit payment.
                                                        PayManager.getInstance().confirmPay();
                                                        finishActivity();
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        PayManager.getInstance().confirmPay();
                                        finishActivity();
                                    }
                                }
                            });
                        } else {
                            // For any other error, the message that the dialog returns becomes the
                            // cancel reason before the activity closes.
                            ErrorHelper.showErrorDialog(activity, error, getString("belbevo_error_tip_pay_fail"),
                                    null, new SimpleCallback() {
                                @Override
                                public void callback(Object data) {
                                    onPayFailedCancel((String) data);
                                }

                                public void onPayFailedCancel(String errorTip) {
                                    PayManager.getInstance().cancelPay(errorTip);
                                    finishActivity();
                                }
                            });
                        }
                    }
                }
        );
    }

    @Override
    protected PayChannelInfo createPayRequest() {
        // Builds the pay info only on the device, from the selected type and config. The server
        // order comes separately from GameApi.requestPay.
        PayChannelInfo channelInfo = new PayChannelInfo();
        channelInfo.setPayType(getSelectedPayType());
        channelInfo.setPayConfig(payConfig);
        return channelInfo;
    }

    @Override
    protected void refreshViews() {
        // The price inside the tip is coloured, bold and enlarged, so it stands out from the rest
        // of the sentence.
        needPayView.setText(buildStyledSpannable(
                getFormattedString("belbevo_price_tip", payConfig.getPrice()),
                payConfig.getPrice(),
                "belbevo_color_main"));

        // The formatted price tip is put inside the price line and highlighted as a whole. For
        // example, if the tip reads "6.00 yuan", that entire phrase is coloured.
        String price = getFormattedString("belbevo_price_tip", payConfig.getPrice());
        priceView.setText(buildColoredSpannable(
                getFormattedString("belbevo_pay_info_price", price),
                price,
                "belbevo_color_main"));

        countView.setText(buildColoredSpannable(
                getFormattedString("belbevo_pay_info_count", productDesc),
                productDesc,
                "belbevo_black_48464c"));

        descView.setText(buildColoredSpannable(
                getFormattedString("belbevo_pay_info_desc", priceDesc),
                priceDesc,
                "belbevo_black_48464c"));
    }

    private Spannable buildColoredSpannable(String text, String target, String resName) {
        return StringUtils.highlight(text, target, getColor(resName));
    }

    /**
     * Both spans cover the first place where target occurs in text. For example, text "Pay 6.00"
     * with target "6.00" gives the range 4 to 8. The target must occur in text, or the start index
     * would be -1.
     */
    private Spannable buildStyledSpannable(String text, String target, String resName) {
        Spannable spannable = buildColoredSpannable(text, target, resName);
        spannable.setSpan(new StyleSpan(Typeface.BOLD),
                text.indexOf(target),
                text.indexOf(target) + target.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The true flag makes AbsoluteSizeSpan treat the size as density-independent pixels,
        // scaled by DensityUtil.getScaledSize.
        spannable.setSpan(new AbsoluteSizeSpan((int) DensityUtil.getScaledSize(activity, 48.0F), true),
                text.indexOf(target),
                text.indexOf(target) + target.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }


    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    protected String getLayoutResName() {
        return "belbevo_fragment_op";
    }
}
