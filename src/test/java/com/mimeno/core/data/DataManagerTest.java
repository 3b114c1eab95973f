/*
 * Checks that a login reply parsed by LoginParser, stored into DataManager's global data and saved
 * to cache, makes DataManager report the user as logged in, and that clearing user data reverses
 * it. The reply is fed to parse as a JSON string, so the UserData comes from the parser's callback
 * and no network is involved.
 */
package com.mimeno.core.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mimeno.core.activation.parser.LoginParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.bean.UserData;
import com.mimeno.open.MimeNoSDKTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    /** The login reply's user id and access token are what isUserLoggedIn reads as uid and token. */
    @Test
    public void aLoginReplyMakesTheUserLoggedInUntilItIsCleared() throws Exception {
        // A fresh process state comes first, so that a user saved by an earlier test cannot make
        // the first assertFalse fail.
        MimeNoSDKTest.newProcess();
        final Context context = RuntimeEnvironment.getApplication();
        ActivityHelper.setContext(context);
        final DataManager dm = DataManager.getInstance();
        assertFalse(dm.isUserLoggedIn(context));

        // The assertions after parse rely on onSuccess having run before parse returns. onError is
        // empty, so a rejected reply shows up only as the assertTrue below failing.
        new LoginParser(context, 100013, new ParserCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                dm.getGlobalData(context).setUserData(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        }).parse("{\"status\":200,\"openId\":\"o1\",\"userId\":42,\"accessToken\":\"t1\",\"username\":\"dyab\"}");
        // saveCache comes after setUserData, and the login check is made only after both.
        dm.saveCache(context);

        assertTrue(dm.isUserLoggedIn(context));
        // The same DataManager instance that reported the login must report the logout, so the
        // clear works on the shared singleton.
        dm.clearUserData(context);
        assertFalse(dm.isUserLoggedIn(context));
    }
}
