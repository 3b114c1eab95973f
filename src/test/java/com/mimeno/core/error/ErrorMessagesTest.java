/*
 * Checks ErrorMessages.getErrorMessage against the app's string resources. Each listed code must
 * give the string named my_string_error_ plus its suffix, and defaultCode and CODE_CANCEL must
 * both give the unknown text.
 */
package com.mimeno.core.error;

import static com.mimeno.open.MimeNoSDKTest.string;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

    @Test
    public void eachCodeHasItsTextAndAnyOtherTheUnknownOne() {
        Context context = RuntimeEnvironment.getApplication();
        // Each row pairs a code with its resource suffix. For example, {3001, "ordernum_repeat"}
        // expects the text of my_string_error_ordernum_repeat. Codes not in this table are not
        // checked.
        Object[][] codes = {{1000, "receive_null_data"}, {1029, "epay_psw_wrong"}, {2000, "network_disconnected"},
                {2001, "request_fail"}, {2002, "json_parse"}, {2003, "request_param"}, {3001, "ordernum_repeat"},
                {ErrorMessages.defaultCode, "unknown"}, {ErrorMessages.CODE_CANCEL, "unknown"}};
        for (Object[] code : codes) {
            // The expected text is looked up by resource name through MimeNoSDKTest.string, so the
            // test follows the current resource text rather than a literal.
            assertEquals(string(context, "my_string_error_" + code[1]),
                    ErrorMessages.getErrorMessage(context, (Integer) code[0]));
        }
    }
}
