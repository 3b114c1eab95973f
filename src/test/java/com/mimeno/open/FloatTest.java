/*
 * Checks the floating button that MimeNoSDK.onResume adds to the game's activity. The button is
 * absent before login. After login it is placed at the saved right edge, shrinks after a delay,
 * and its tap menu opens SDK pages. onPause hides it and logout removes it. The static helpers
 * logIn and signIn drive the SDK's LoginActivity through its fields and submit button, using
 * PayTest's id, opened and tap.
 */
package com.mimeno.open;

import static com.mimeno.open.MimeNoSDKTest.waitFor;
import static com.mimeno.open.PayTest.id;
import static com.mimeno.open.PayTest.opened;
import static com.mimeno.open.PayTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.activity.QueryVoucherActivity;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.host.MimeNoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stub.server.MimenoLoginEndpoints;

/**
 * The float button from MimeNoSDK.onResume/onPause.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MimeNoApp.class)
public class FloatTest {

    /**
     * Sends a down and an up at the same point (5, 5 in view coordinates) and at the same time, so
     * the pair reads as a tap without a drag. It goes through dispatchTouchEvent, which reaches
     * the view's own touch handling.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Logs the account in on the SDK's login page, as its user would. */
    static void logIn(Application app, MimenoLoginEndpoints.Account account) throws Exception {
        // A one-element array, because the anonymous listener may only capture an effectively
        // final local and needs to set a flag.
        boolean[] in = new boolean[1];
        MimeNoSDK.login(app, new MyLoginListener() {
            @Override
            public void onSuccess(MyUserInfo info) {
                in[0] = true;
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onLogout() {
            }
        });
        // MimeNoSDK.login has just started the page. signIn fills and submits it, then the wait
        // holds until onSuccess has run.
        signIn(account);
        waitFor(() -> in[0]);
    }

    /** The user signs the account in on the login page the SDK opened. */
    static void signIn(MimenoLoginEndpoints.Account account) throws Exception {
        // opened gives the LoginActivity the SDK started, and the field ids are resolved by name
        // through PayTest.id.
        LoginActivity login = opened(LoginActivity.class);
        ((TextView) login.findViewById(id(login, "my_account_et"))).setText(account.username);
        ((TextView) login.findViewById(id(login, "my_password_et"))).setText(account.password);
        tap(login.findViewById(id(login, "my_submit_btn")));
        // The page finishing shows that the submit was accepted.
        waitFor(login::isFinishing);
    }

    @Test
    public void theFloatShowsOverTheGameWhileLoggedInItsMenuOpensThePagesAndLogoutRemovesIt() throws Exception {
        Application app = MimeNoSDKTest.initialised();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MimeNoSDK.onResume(game);
        // Before login, onResume adds no float.
        assertNull(game.findViewById(id(game, "my_host_float_main_iv")));

        // Taking nanoTime modulo 100000 keeps the account name short while making a clash with an
        // account added earlier unlikely.
        logIn(app, MimenoLoginEndpoints.addAccount("float" + System.nanoTime() % 100000, "pass123", ""));
        // Its place was saved at the right edge: it sits there, whole and then shrunk to half.
        PrefsHelper.getInstance(app).putInt(SdkConstants.FloatConfig.FLOAT_PLACE_X_KEY, 10000);
        // The saved x must be in preferences before this onResume, which is the first one after
        // login and the one that adds the float.
        MimeNoSDK.onResume(game);
        // The float appears asynchronously, so the test waits for the view and then for it to be
        // shown before measuring.
        waitFor(() -> game.findViewById(id(game, "my_host_float_main_iv")) != null);
        View button = game.findViewById(id(game, "my_host_float_main_iv"));
        waitFor(button::isShown);
        View root = (View) button.getParent();
        int screenWidth = game.getResources().getDisplayMetrics().widthPixels;
        // The float's full width, kept to compare with its width after shrinking.
        int whole = root.getMeasuredWidth();
        // With a delta of 0, left edge plus width must equal the screen width exactly. For
        // example, on a 1080 px screen a 120 px float sits at x 960.
        assertEquals(screenWidth, root.getX() + whole, 0);
        // Advancing the main looper clock by FLOAT_DELAY_MEDIUM runs the delayed shrink.
        // Afterwards the float is narrower but still flush with the right edge.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SdkConstants.FloatConfig.FLOAT_DELAY_MEDIUM));
        assertTrue(root.getMeasuredWidth() < whole);
        assertEquals(screenWidth, root.getX() + root.getMeasuredWidth(), 0);

        touch(button);
        // The menu is a PopupWindow, taken from Robolectric's record of the latest one the
        // application showed.
        PopupWindow menu = Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = menu.getContentView().findViewById(id(game, "my_host_float_list_view"));
        // The menu has five entries. The entry at position 3 opens QueryVoucherActivity, and the
        // float stays shown while that page opens.
        assertEquals(5, items.getAdapter().getCount());
        items.performItemClick(null, 3, 3);
        opened(QueryVoucherActivity.class);
        assertTrue(button.isShown());

        // onPause hides the float's container by making it GONE and leaves it attached.
        MimeNoSDK.onPause(game);
        assertEquals(View.GONE, ((View) button.getParent()).getVisibility());

        // Logged out, the game's activity has no float button any more.
        MimeNoSDK.switchAccount(app);
        // Logout removes the float asynchronously, and the following onResume must not add it back
        // while logged out.
        waitFor(() -> game.findViewById(id(game, "my_host_float_main_iv")) == null);
        MimeNoSDK.onResume(game);
        assertNull(game.findViewById(id(game, "my_host_float_main_iv")));
    }
}
