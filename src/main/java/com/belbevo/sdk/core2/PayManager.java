/*
 * Coordinates the payment flow for the SDK as a lazily created singleton. startNativePay stores
 * the game's PayListener and opens the native pay screen. Pages opened through openUrlForResult
 * come back through onPayActivityResult, which shows a completion dialog and then reports a
 * PayResult built from the PayConfig. confirmPay, cancelPay and reportPayResult all hand the
 * stored listener to the SDK, so they act on whichever listener the last startNativePay set.
 * formatCount is a separate helper for count labels.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.bean.InitData;
import com.belbevo.sdk.bean.PayChannelInfo;
import com.belbevo.sdk.bean.PayRequest;
import com.belbevo.sdk.np.NPActivity;
import com.belbevo.sdk.np.WPActivity;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.open.PayListener;
import com.belbevo.sdk.open.PayResult;
import com.belbevo.sdk.ui.view.SDKDialog;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付管理
 *
 */
public class PayManager {

    protected static final String TAG = PayManager.class.getSimpleName();

    /**
     * onPayActivityResult reacts only to this request code; callers must pass it to
     * openUrlForResult for the completion dialog to appear.
     */
    public static final int REQUEST_CODE_PAY = 666;

    /**
     * Set by startNativePay and read by confirmPay, cancelPay and reportPayResult; a new payment
     * replaces it.
     */
    private PayListener payListener;

    private volatile static PayManager instance;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * 支付是否开启
     *
     * @return boolean
     */
    static boolean isPayEnabled() {
        // Read from the cached init data each time, so a refreshed config takes effect on the next
        // call.
        InitData initData = DataManager.getInstance().getInitData(SdkGlobals.getContext());
        return initData.isPayEnabled();
    }

    /**
     * Asks for pay types with no callback, and only when payment is enabled.
     */
    void checkPendingPay() {
        if (!isPayEnabled()) {
            return;
        }
        GameApi.requestPayTypes(null);
    }

    void startNativePay(Activity activity, PayConfig config, PayListener listener) {
        payListener = listener;
        NPActivity.start(activity, config);
    }

    /**
     * 浏览器打开网址
     *
     * @param activity 上下文
     * @param url      地址
     */
    public void openUrlInBrowser(final Activity activity, String url) {
        // A null or finishing activity is ignored. When no app can handle the URL, nothing is
        // opened and the caller is not told.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (AppUtil.canResolveIntent(activity, intent)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * 网页跳转
     *
     * @param activity    上下文
     * @param url         地址
     * @param requestCode 请求标示
     */
    public void openUrlForResult(final Activity activity, final String url, final int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // If no app can handle the URL, a dialog is shown whose close button cancels the payment
        // with no custom text and finishes the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (AppUtil.canResolveIntent(activity, intent)) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    SDKDialog.showDialog(activity, ResourceUtil.getString(activity, "belbevo_wechat_pay_fail"), ResourceUtil.getString(activity, "belbevo_close"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            cancelPay(null);
                            activity.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * 启动支付页面
     *
     * @param context     上下文
     * @param requestCode 请求标示
     * @param channelInfo 支付通道内容
     * @param data        请求信息内容
     */
    public void startWechatPay(Context context, int requestCode, PayChannelInfo channelInfo, PayRequest data) {
        // Forwards the channel's config and type name plus the request's URL, params, callback,
        // order id and method; channelInfo, its pay type and data must all be non-null.
        WPActivity.start(context, channelInfo.getPayConfig(), requestCode, channelInfo.getPayType().getTypeName(), data.getUrl(), data.getParams(), data.getCallback(), data.getOrderId(), data.getMethod());
    }

    /**
     * 支付回调
     *
     * @param activity    上下文
     * @param requestCode 标示
     * @param resultCode  回应码
     * @param data        数据
     * @param config      配置
     */
    public void onPayActivityResult(final Activity activity, int requestCode, int resultCode, Intent data, final PayConfig config) {
        // The result code and data are ignored: any return with REQUEST_CODE_PAY shows the
        // finished dialog, whose button reports the result from config and closes the activity.
        // Other request codes do nothing.
        switch (requestCode) {
            case REQUEST_CODE_PAY:
                SDKDialog.showSimpleDialog(activity, ResourceUtil.getFormattedString(activity, "belbevo_pay_finished", DataManager.getInstance().getInitData(activity).getLogoUrl()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reportPayResult(config);
                        activity.finish();
                    }
                });
                break;
        }
    }

    /**
     * 重新格式内容
     *
     * @param str   名字信息
     * @param count 标示
     */
    public static String formatCount(String str, long count) {
        // Example: "60coins" with count 1 stays "60coins", with count 3 becomes "3x60coins";
        // "coin" with count 5 becomes "5coin". str must be non-null for the regex match.
        if (matchesCountPrefix(str)) {
            if (count == 1) {
                return str;
            }
            return count + "x" + str;
        }
        return count + str;
    }

    /**
     * True when the text starts with one or more digits; since '.' does not match line breaks, a
     * line break after the digits makes it false.
     */
    private static boolean matchesCountPrefix(String input) {
        Pattern p = Pattern.compile("^(\\d+)(.*)");
        Matcher m = p.matcher(input);
        return m.matches();
    }

    /**
     * 确认支付
     */
    public void confirmPay() {
        // Passes the listener from the last startNativePay; it is null if none has started.
        BelbeVoSdk.getInstance().dispatchPayConfirm(payListener);
    }

    /**
     * 撤销支付
     *
     * @param custom 标志
     */
    public void cancelPay(String custom) {
        ((BaseSdk) BelbeVoSdk.getInstance()).finishPay(payListener, custom, true);
    }

    /**
     * 支付结果回调
     */
    public void reportPayResult(PayConfig config) {
        // Price, product id and custom info are copied from the config used to start the payment.
        PayResult result = new PayResult();
        result.setPrice(config.getPrice());
        result.setProductId(config.getProductId());
        result.setCustomInfo(config.getCustomInfo());
        ((BaseSdk) BelbeVoSdk.getInstance()).finishPay(payListener, result);
    }
}
