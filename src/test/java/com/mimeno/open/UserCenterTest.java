/*
 * Opens the user centre from a bare game activity and follows the gift tab's red badge: shown
 * while the gift list is new, hidden once the tab has been opened, and still hidden in a later
 * user centre. The tab helper finds a tab by its child index in the navigation bar, and page reads
 * the URL Robolectric's shadow last recorded for a screen's web view. The help tab starts its own
 * HelpActivity with its own page.
 */
package com.mimeno.open;

import static com.mimeno.open.MimeNoSDKTest.waitFor;
import static com.mimeno.open.PayTest.id;
import static com.mimeno.open.PayTest.opened;
import static com.mimeno.open.PayTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mimeno.core.activity.HelpActivity;
import com.mimeno.core.activity.UserCenterActivity;
import com.mimeno.host.MimeNoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stub.server.MimenoEndpoints;

/**
 * The user centre from MimeNoSDK.go2UserCenter: its tabs (account, messages, gifts, help) and their badges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MimeNoApp.class)
public class UserCenterTest {

    private static View tab(UserCenterActivity centre, int index) {
        // Tabs are the navigation bar's children in order, so TAB_GIFT and TAB_HELP double as
        // child indexes.
        return ((ViewGroup) centre.findViewById(id(centre, "my_navigation_bar"))).getChildAt(index);
    }

    private static String page(Activity screen) {
        // getLastLoadedUrl returns what loadUrl last received; no request is made.
        return Shadows.shadowOf((WebView) screen.findViewById(id(screen, "my_web_view"))).getLastLoadedUrl();
    }

    @Test
    public void theGiftTabShowsTheGiftPageOnceNewAndHelpOpensTheHelpPage() throws Exception {
        Application app = MimeNoSDKTest.initialised();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        MimeNoSDK.go2UserCenter(game);
        UserCenterActivity centre = opened(UserCenterActivity.class);
        View giftBadge = tab(centre, UserCenterActivity.TAB_GIFT).findViewById(id(centre, "my_tab_red_point"));
        assertEquals(View.VISIBLE, giftBadge.getVisibility());
        tap(tab(centre, UserCenterActivity.TAB_GIFT));
        // The web view exists only once the gift tab has created it.
        waitFor(() -> centre.findViewById(id(centre, "my_web_view")) != null);
        assertTrue(page(centre), page(centre).startsWith(MimenoEndpoints.API_HOST + "/page/gift?appId=60001"));
        // Opening the tab clears its badge at once.
        assertEquals(View.GONE, giftBadge.getVisibility());
        tap(tab(centre, UserCenterActivity.TAB_HELP));
        HelpActivity help = opened(HelpActivity.class);
        assertTrue(page(help), page(help).startsWith(MimenoEndpoints.API_HOST + "/page/help?"));
        assertTrue(page(help), page(help).endsWith("type=0"));

        // Seen once, the gift list is not new any more.
        MimeNoSDK.go2UserCenter(game);
        // A new UserCenterActivity reads the seen state afresh, so the badge staying gone shows
        // the state outlives the first screen.
        UserCenterActivity again = opened(UserCenterActivity.class);
        assertEquals(View.GONE, tab(again, UserCenterActivity.TAB_GIFT)
                .findViewById(id(again, "my_tab_red_point")).getVisibility());
    }
}
