/*
 * Defines numeric error codes and turns a code into a localized message. It maps the code to a
 * string-resource key and resolves that key through ResUtils.
 */
package com.elnodex.error;

import android.content.Context;

import com.elnodex.utils.ResUtils;

/**
 * 错误信息
 */
public class ErrorMessages {

    public static final int CODE_OK = 200;
    public static final int CODE_ERROR = -100;

    public static final int CODE_RECEIVE_NULL = 1000;

    public static final int CODE_NETWORK_ERROR = 2000;
    public static final int CODE_REQUEST_FAIL = 2001;
    public static final int CODE_JSON_ERROR = 2002;
    public static final int CODE_PARAM_ERROR = 2003;

    /**
     * Any code without its own case, including CODE_OK and CODE_ERROR, maps to the unknown-error
     * key.
     */
    private static String getErrorKey(int code) {
        switch (code) {
            case CODE_RECEIVE_NULL:
                return "sa_string_error_receive_null_data";
            case CODE_NETWORK_ERROR:
                return "sa_string_error_network_disconnected";
            case CODE_REQUEST_FAIL:
                return "sa_string_error_request_fail";
            case CODE_JSON_ERROR:
                return "sa_string_error_json_parse";
            case CODE_PARAM_ERROR:
                return "sa_string_error_request_param";
            default:
                return "sa_string_error_unknown";
        }
    }

    public static String getErrorMessage(Context context, int code) {
        String key = getErrorKey(code);
        // Calls getApplicationContext on the argument, so context must not be null.
        return ResUtils.getString(context.getApplicationContext(), key);
    }

}
