/*
 * Pins how ErrorChecker classifies ExError codes: which are fatal, which a caller may retry, and
 * which share one description. Every ExError here has an empty message, so only the code decides.
 * Both predicates are also given null, which must be neither fatal nor retryable.
 */
package com.selviza.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selviza.sdk.open.ExError;

import org.junit.Test;

public class ErrorCheckerTest {

    @Test
    public void sdkCodesAreFatalExceptSkipRetryAndServerCodes() {
        // Network and host failures are fatal; the skip-retry and no-retry codes are not.
        assertTrue(ErrorChecker.isFatalError(new ExError(ErrorChecker.NETWORK_UNAVAILABLE, "")));
        assertTrue(ErrorChecker.isFatalError(new ExError(ErrorChecker.UNKNOWN_HOST, "")));
        assertFalse(ErrorChecker.isFatalError(new ExError(ErrorChecker.SKIP_RETRY_CODE, "")));
        assertFalse(ErrorChecker.isFatalError(new ExError(ErrorChecker.CODE_NO_RETRY, "")));
        assertFalse(ErrorChecker.isFatalError(null));
    }

    @Test
    public void onlyTransportFailuresAreRetryable() {
        // Codes where the request could not be sent or answered properly; all of these may be
        // retried.
        for (int code : new int[]{ErrorChecker.NETWORK_UNAVAILABLE, ErrorChecker.REQUEST_EXCEPTION,
                ErrorChecker.RESPONSE_NOT_OK, ErrorChecker.TIME_OUT, ErrorChecker.UNKNOWN_HOST}) {
            assertTrue(ErrorChecker.isRetryable(new ExError(code, "")));
        }
        // Codes where a reply came but could not be used, plus a literal 1, are never retried.
        for (int code : new int[]{ErrorChecker.SKIP_RETRY_CODE, ErrorChecker.DECRYPT_FAILED,
                ErrorChecker.RESPONSE_PARSE_FAILED, 1, ErrorChecker.CODE_NO_RETRY}) {
            assertFalse(ErrorChecker.isRetryable(new ExError(code, "")));
        }
        assertFalse(ErrorChecker.isRetryable(null));
    }

    @Test
    public void dataFailuresShareOneDescription() {
        // Encryption, decryption and skip-retry all map to DATA_ERROR, RESPONSE_NOT_OK keeps its
        // own name, and UNKNOWN_HOST falls back to UNKNOWN_ERROR.
        assertEquals("DATA_ERROR", ErrorChecker.describe(ErrorChecker.PARAM_ENCRYPT_FAILED));
        assertEquals("DATA_ERROR", ErrorChecker.describe(ErrorChecker.DECRYPT_FAILED));
        assertEquals("DATA_ERROR", ErrorChecker.describe(ErrorChecker.SKIP_RETRY_CODE));
        assertEquals("RESPONSE_NOT_OK", ErrorChecker.describe(ErrorChecker.RESPONSE_NOT_OK));
        assertEquals("UNKNOWN_ERROR", ErrorChecker.describe(ErrorChecker.UNKNOWN_HOST));
    }
}
