/*
 * Defines client-side error codes, all at or below -100000, plus server status constants, and
 * helpers that classify and label an ExError. Server codes from replies pass through BaseTask
 * unchanged, so the helpers receive arbitrary integers as well.
 */
package com.selviza.sdk.internal;

import com.selviza.sdk.open.ExError;

/**
 * 错误处理
 */
public class ErrorChecker {
    /**
     * Client codes count down from -100000, and a new one must stay at or below it for
     * isFatalError to treat it as client-side.
     */
    public static final int NETWORK_UNAVAILABLE = -100000;
    public static final int REQUEST_EXCEPTION = -100001;
    public static final int REQUEST_PARAM_INVALID = -100002;
    public static final int PARAM_ENCRYPT_FAILED = -100003;
    public static final int PARAM_SERIALIZE_FAILED = -100004;
    public static final int PARAM_ENCODE_FAILED = -100005;
    public static final int DECRYPT_FAILED = -100006;
    public static final int RESPONSE_NULL_DATA = -100007;
    public static final int RESPONSE_PARSE_FAILED = -100008;
    public static final int RESPONSE_NOT_OK = -100009;
    public static final int TIME_OUT = -100010;
    public static final int BODY_ENCRYPT_FAILED = -100011;
    public static final int HEADER_SERIALIZE_FAILED = -100012;
    public static final int BODY_ENCODE_FAILED = -100013;

    public static final int SKIP_RETRY_CODE = -100014;
    public static final int ORDER_DUPLICATED = -100015;
    public static final int RESPONSE_HANDLE_FAILED = -100016;
    public static final int UNKNOWN_HOST = -100017;

    // 状态码
    public static final int CODE_UNSET = -1;
    /**
     * Server code that AdExchangeTask does not retry.
     */
    public static final int CODE_NO_RETRY = 100;

    /**
     * True for every client code here except SKIP_RETRY_CODE: TIME_OUT (-100010) is at or below
     * -100000 and counts as fatal, while server code 100, code -1 and null do not.
     */
    public static boolean isFatalError(ExError error) {
        return error != null && error.getCode() <= NETWORK_UNAVAILABLE && error.getCode() != SKIP_RETRY_CODE;
    }

    /**
     * Transport failures are worth another attempt; server codes and SKIP_RETRY_CODE are not.
     */
    public static boolean isRetryable(ExError error) {
        if (error == null) return false;
        switch (error.getCode()) {
            case NETWORK_UNAVAILABLE:
            case REQUEST_EXCEPTION:
            case RESPONSE_NOT_OK:
            case TIME_OUT:
            case UNKNOWN_HOST:
                return true;
        }
        return false;
    }

    /**
     * Maps serialization, crypto and parse failures to one label, DATA_ERROR; any code without a
     * case, including every server code, yields UNKNOWN_ERROR.
     */
    public static String describe(int errorCode) {
        switch (errorCode) {
            case NETWORK_UNAVAILABLE:
                return "NETWORK_UNAVAILABLE";
            case REQUEST_EXCEPTION:
                return "REQUEST_EXCEPTION";
            case REQUEST_PARAM_INVALID:
                return "REQUEST_PARAM_INVALID";
            case PARAM_ENCRYPT_FAILED:
            case PARAM_SERIALIZE_FAILED:
            case PARAM_ENCODE_FAILED:
            case BODY_ENCRYPT_FAILED:
            case HEADER_SERIALIZE_FAILED:
            case BODY_ENCODE_FAILED:
            case DECRYPT_FAILED:
            case RESPONSE_PARSE_FAILED:
                return "DATA_ERROR";
            case RESPONSE_NULL_DATA:
                return "RESPONSE_NULL_DATA";
            case RESPONSE_NOT_OK:
                return "RESPONSE_NOT_OK";
            case TIME_OUT:
                return "TIME_OUT";
            case SKIP_RETRY_CODE:
                return "DATA_ERROR";
            case ORDER_DUPLICATED:
                return "ORDER_DUPLICATED";
        }
        return "UNKNOWN_ERROR";
    }
}
