/*
 * Maps the SDK's numeric request error codes to user-facing Chinese texts and sorts ExError values
 * into local errors and real-name-auth refusals. It also shows an error in a titled dialog with
 * one confirm button. The classifiers read only the error's code; the dialog text uses its message
 * and code together.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.ui.view.SDKDialog;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.StringUtils;

/**
 * Texts for the request error codes and the dialog that shows an error. Codes from -100000 down
 * are local (no answer was read from the server), except -100014, an answer whose data is
 * unusable. Other codes are the server's own.
 */
public class ErrorHelper {

    /**
     * The server's code for an order refused until the user has passed real-name authentication.
     */
    public static final int CODE_AUTH_REQUIRED = 40301;

    /**
     * Every server code falls to the default, e.g. 40301 gives 未知错误(40301), so server errors are
     * normally shown from the ExError message rather than from here.
     */
    public static String getErrorMessage(Context context, int code) {
        switch (code) {
            case -100000:
                return "网络不可用，请检查网络设置";
            case -100001:
                return "网络请求异常";
            case -100002:
                return "服务器无响应";
            case -100003:
            // Two codes share each of these texts, so the message alone cannot tell them apart;
            // keep the code when logging.
            case -100005:
                return "请求参数加密失败";
            case -100004:
                return "请求参数编码失败";
            case -100006:
                return "返回数据解密失败";
            case -100007:
                return "返回数据为空";
            case -100008:
                return "返回数据解析失败";
            case -100009:
                // The only text with a placeholder: it needs getFormattedErrorMessage with an int
                // argument, otherwise %d appears literally.
                return "服务器异常(%d)";
            case -100010:
                return "网络请求超时";
            case -100011:
            case -100013:
                return "请求体加密失败";
            case -100012:
                return "请求体编码失败";
            case -100014:
                return "返回数据无效";
            case -100015:
                return "订单重复提交";
            case -100016:
                return "返回数据处理失败";
            case -100017:
                return "无法连接服务器";
            default:
                return "未知错误(" + code + ")";
        }
    }

    /**
     * Every text passes through String.format; for -100009 with no argument this throws
     * MissingFormatArgumentException, while texts without placeholders ignore extra arguments.
     */
    public static String getFormattedErrorMessage(Context context, int code, Object... args) {
        return String.format(getErrorMessage(context, code), args);
    }

    public static boolean isLocalError(ExError error) {
        // Example: -100010 (timeout) is local, -100014 is not despite lying in the range, and
        // 40301 or any positive code is not; a null error is never local.
        return error != null && error.getCode() <= -100000 && error.getCode() != -100014;
    }

    public static boolean isAuthError(ExError error) {
        return error != null && error.getCode() == CODE_AUTH_REQUIRED;
    }

    public static void showError(Activity activity, ExError error, SimpleCallback<String> onClosed) {
        // No title and no extra tip, so the dialog shows only the message with its code.
        showErrorDialog(activity, error, null, null, onClosed);
    }

    /**
     * Shows the error's message (with its code) and extraTip; onClosed gets the text shown.
     */
    public static void showErrorDialog(Activity activity, ExError error, String title, String extraTip,
                                       final SimpleCallback<String> onClosed) {
        // A null error leaves only the tip, or an empty string when there is no tip; an error with
        // message m and code 40301 and no tip gives m(40301).
        final String text = (error == null ? "" : error.getMsg() + "(" + error.getCode() + ")")
                + StringUtils.nullToEmpty(extraTip);
        SDKDialog.showTitledDialog(activity, title, text, ResourceUtil.getString(activity, "belbevo_sure"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before notifying, so the dialog is already gone when onClosed
                        // runs.
                        dialog.dismiss();
                        if (onClosed != null) {
                            onClosed.callback(text);
                        }
                    }
                });
    }
}
