package com.mimeno.open;

import static com.mimeno.open.MimeNoSDKTest.waitFor;
import static com.mimeno.open.PayTest.id;
import static com.mimeno.open.PayTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mimeno.core.activity.QueryVoucherActivity;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.host.MimeNoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/**
 * The float button from MimeNoSDK.onResume/onPause.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MimeNoApp.class)
public class FloatTest {

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void theFloatShowsOverTheGameWhileLoggedInAndItsMenuOpensThePages() throws Exception {
        StubServer.start();
        MimeNoSDKTest.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        boolean[] ready = new boolean[1];
        MimeNoSDK.init(app, MimeNoSDKTest.APP_ID, MimeNoSDKTest.APP_KEY, "p1", 1, "official", false, 0,
                new MyInitListener() {
                    @Override
                    public void onSuccess() {
                        ready[0] = true;
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
        waitFor(() -> ready[0]);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MimeNoSDK.onResume(game);
        assertNull(game.findViewById(id(game, "my_host_float_main_iv")));

        UserData user = DataManager.getInstance().getUserData(app);
        user.setUserId(7);
        user.setOpenId("open-7");
        user.setAccessToken("token-7");
        MimeNoSDK.onResume(game);
        waitFor(() -> game.findViewById(id(game, "my_host_float_main_iv")) != null);
        View button = game.findViewById(id(game, "my_host_float_main_iv"));
        waitFor(button::isShown);

        tap(button);
        PopupWindow menu = Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = menu.getContentView().findViewById(id(game, "my_host_float_list_view"));
        assertEquals(5, items.getAdapter().getCount());
        items.performItemClick(null, 3, 3);
        opened(QueryVoucherActivity.class);
        assertTrue(button.isShown());

        MimeNoSDK.onPause(game);
        assertEquals(View.GONE, ((View) button.getParent()).getVisibility());
    }
}
