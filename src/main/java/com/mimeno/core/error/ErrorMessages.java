/*
 * Turns integer error codes into localized messages by mapping each known code to a string
 * resource name, then resolving that name through ResourceUtils with the application context.
 * Codes outside the switch, including CODE_SUCCESS, CODE_CANCEL and 1002, fall to the
 * unknown-error resource. For example, 2002 maps to my_string_error_json_parse.
 */
package com.mimeno.core.error;

import android.content.Context;

import com.mimeno.core.util.ResourceUtils;

public class ErrorMessages {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_CANCEL = -100;
    /** 未接收到返回数据的错误码 */
    public static final int CODE_RECEIVE_NULL = 1000;

    /** 支付：ePay支付密码错误 */
    public static final int CODE_EPAY_PSW_WRONG = 1029;
    
    /** 网络未连接的错误码 */
    public static final int CODE_NETWORK_DISCONNECTED = 2000;
    /** 网络请求失败的错误码 */
    public static final int CODE_REQUEST_FAIL = 2001;
    /** json 转换出粗的错误码 */
    public static final int CODE_JSON_PARSE = 2002;
    /** 请求参数错误的错误码 */
    public static final int CODE_REQUEST_PARAM = 2003;
    
    /** 订单号重复 */
    public static final int CODE_ORDERNUM_REPEAT = 3001;

    /**
     * Public and not final, so any caller can change it at runtime.
     */
    public static int defaultCode = 1002;

    /**
     * 获取错误码对应的错误描述的国际化
     *
     * @param code 错误码
     * @return 错误描述
     */
    public static String getErrorMessage(Context context, int code) {
        // Uses the application context so the lookup does not keep a reference to an activity
        // passed in.
        return ResourceUtils.getString(context.getApplicationContext(), getMessageKey(code));
    }

    private static String getMessageKey(int code) {
        switch (code) {
            case CODE_RECEIVE_NULL:
                return "my_string_error_receive_null_data";
            case CODE_EPAY_PSW_WRONG:
                return "my_string_error_epay_psw_wrong";
            case CODE_NETWORK_DISCONNECTED:
                return "my_string_error_network_disconnected";
            case CODE_REQUEST_FAIL:
                return "my_string_error_request_fail";
            case CODE_JSON_PARSE:
                return "my_string_error_json_parse";
            case CODE_REQUEST_PARAM:
                return "my_string_error_request_param";
            case CODE_ORDERNUM_REPEAT:
                return "my_string_error_ordernum_repeat";
            default:
                return "my_string_error_unknown";
        }
    }
}
