/*
 * Reporting-side error rules on top of the shared checker: a message lookup by code, and the
 * decision whether failed records are dropped instead of retried.
 */
package com.ew.rpt.report;

import com.selviza.sdk.open.ExError;

/**
 * The error codes and retry rule of {@link com.selviza.sdk.internal.ErrorChecker}, with the
 * reporting SDK's message lookup and discard rule.
 */
class ErrorChecker extends com.selviza.sdk.internal.ErrorChecker {

    static String getMessage(int errorCode) {
        return describe(errorCode);
    }

    /**
     * Failures that sending the same records again cannot fix: they could not be encoded, or the
     * server answered and refused them.
     */
    static boolean shouldDiscard(ExError error) {
        if (error == null) {
            // Without an error there is nothing to decide, so the records are kept.
            return false;
        }
        switch (error.getCode()) {
            // Encoding and encryption failures would happen again on every resend of the same
            // records, so these records are dropped.
            case PARAM_ENCRYPT_FAILED:
            case PARAM_SERIALIZE_FAILED:
            case PARAM_ENCODE_FAILED:
            case BODY_ENCRYPT_FAILED:
            case HEADER_SERIALIZE_FAILED:
            case BODY_ENCODE_FAILED:
                return true;
            default:
                // Server business codes lie above the SDK's own range
                return error.getCode() > NETWORK_UNAVAILABLE;
        }
    }
}
