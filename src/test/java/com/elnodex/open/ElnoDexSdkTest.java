package com.elnodex.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnodex.action.AppHelper;
import com.elnodex.action.ElnoDexCore;
import com.elnodex.ad.R;
import com.elnodex.ui.LoadingDialog;
import com.elnodex.ui.LoadingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.ElnodexEndpoints;
import stub.server.StubServer;

/**
 * The ad SDK's jobs as a game calls them, against the ad network stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ElnoDexSdkTest {

    /** The reward video slot of the manifest's app, as newProcess registers it on the server stand-in. */
    private static final String REWARD_KEY = "reward_video";

    /**
     * Kept so adsNeedALiveActivity can take the activity through pause, stop and destroy.
     */
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * The facade is taken once per test instance. newProcess resets the listed internal
     * singletons, not this reference.
     */
    private final ElnoDexSdk sdk = ElnoDexSdk.getInstance();
    private final List<String> events = new ArrayList<>();
    /**
     * One Recorder serves as every listener type, so all callbacks land in the same ordered events
     * list.
     */
    private final Recorder listener = new Recorder();
    /**
     * The active network info as first seen, so setNetwork(true) can put it back after a
     * disconnect.
     */
    private android.net.NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        newProcess();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        sdk.onCreate(activity);
    }

    /**
     * Each test starts as a new process would: the SDK's process-wide singletons are dropped, and the server knows
     * the manifest's app (SUPER_AD_APP_ID, SUPER_AD_SIGN_KEY, SUPER_AD_TT_APP_ID) with its ad slots.
     */
    public static void newProcess() throws Exception {
        // Each slot string is ad type, the key the game passes, and the network's code. For
        // example, Incentive:reward_video:945000001 is the slot whose code adEventsReachTheServer
        // expects as codebit.
        ElnodexEndpoints.registerApp("3001", "e1b7d64e05a9f3c2", "5123456", "Incentive:" + REWARD_KEY + ":945000001",
                "FullScreen:full_screen:945000002", "Banner:banner:945000003", "Screen:interaction:945000004");
        // Every listed class must declare a static field named instance, or getDeclaredField
        // throws NoSuchFieldException. Setting it to null makes the next getInstance build a fresh
        // object, as a new process would.
        for (String name : new String[] {"com.elnodex.action.ElnoDexCore", "com.elnodex.action.AdSdkHolder",
                "com.elnodex.action.GlobalDataManager", "com.elnodex.action.SdkConfig", "com.elnodex.utils.SpUtils"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * The main looper is idled before each check so posted callbacks can satisfy it. The 10 ms
     * sleep gives worker threads time between checks. After 15000 ms, fail throws an
     * AssertionError.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    private static long received(String protocol) {
        // Counts recorded payloads whose "protocol" entry equals the code. Entries without that
        // key never match.
        return ElnodexEndpoints.received().stream().filter(p -> protocol.equals(p.get("protocol"))).count();
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only on the first call, before any change, so it holds the connected network
        // info.
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        // Setting null makes the device look offline to the ConnectivityManager.
        Shadows.shadowOf(cm).setActiveNetworkInfo(connected ? network : null);
    }

    private String string(String name) {
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException. A wrong name fails the test instead of comparing against a
        // wrong text.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private void init() throws InterruptedException {
        sdk.init(activity, new InitConfigs.Builder().build(), listener);
        // If init fails, "init ok" never appears and waitFor times out.
        waitFor(() -> events.contains("init ok"));
        // Clearing events means that after this helper the list holds only callbacks from later
        // calls.
        events.clear();
    }

    private RewardVideoConfig reward(boolean showWhenLoaded) {
        // The openId "player-7" is the value adEventsReachTheServer expects as openid in the load
        // report.
        return new RewardVideoConfig.Builder().setKey(REWARD_KEY).setOpenId("player-7")
                .setShowWhenLoaded(showWhenLoaded).build();
    }

    /** Watches the video the stand-in shows to its end, then taps it closed. */
    private void watchVideo() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        closeVideo();
    }

    private void closeVideo() {
        Dialog video = ShadowDialog.getLatestDialog();
        ((FrameLayout) video.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSucceedsAgainstTheServer() throws Exception {
        // This baseline makes the check count exactly one 100002 request for this init.
        long inits = received("100002");
        sdk.init(activity, new InitConfigs.Builder().build(), listener);
        waitFor(() -> !events.isEmpty());

        assertEquals("[init ok]", events.toString());
        assertEquals(inits + 1, received("100002"));
        // A successful init does not preload any reward video.
        assertFalse(sdk.isRewardVideoLoaded(activity, REWARD_KEY));
    }

    @Test
    public void initFailureShowsTheDialogAndCancelReportsTheFailure() throws Exception {
        // With no network and an activity as the context, init shows a failure dialog. It calls no
        // listener until the user answers (see the next check).
        setNetwork(false);
        sdk.init(activity, new InitConfigs.Builder().build(), listener);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string("sa_init_fail_tip"), ((TextView) dialog.findViewById(R.id.sa_content_tv)).getText().toString());
        assertTrue(events.isEmpty());
        TextView cancel = dialog.findViewById(R.id.sa_left_btn);
        assertEquals(string("sa_cancel"), cancel.getText().toString());
        cancel.performClick();

        // A network failure is reported with code 2000.
        // initWithAKeyTheServerCannotReadIsARequestFailure shows 2001 for a failed request.
        assertEquals("[init fail 2000 " + string("sa_string_error_network_disconnected") + "]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reconnectFromTheFailureDialogInitialisesAgain() throws Exception {
        setNetwork(false);
        sdk.init(activity, new InitConfigs.Builder().build(), listener);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The network must be back before the right button is clicked, so the repeated init can
        // succeed.
        setNetwork(true);

        ShadowDialog.getLatestDialog().findViewById(R.id.sa_right_btn).performClick();
        waitFor(() -> !events.isEmpty());

        assertEquals("[init ok]", events.toString());
    }

    @Test
    public void loadingDialogShowsWhileInitRuns() throws Exception {
        Bundle metaData = Shadows.shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // Meta-data is read when the SDK starts, so newProcess and onCreate are run again for the
        // flag to take effect.
        metaData.putBoolean("SUPER_AD_SHOW_INIT_LOADING", true);
        newProcess();
        sdk.onCreate(activity);

        sdk.init(activity, new InitConfigs.Builder().build(), listener);
        waitFor(() -> !events.isEmpty());

        assertEquals("[init ok]", events.toString());
        // The loading dialog must have been shown during init and hidden again by the time "init
        // ok" arrives.
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog)
                .findFirst().orElse(null);
        assertNotNull(loading);
        assertFalse(loading.isShowing());

        // A show and a hide from a worker thread, back to back, leave no dialog on the screen
        Thread worker = new Thread(() -> {
            LoadingManager.getInstance().show(activity);
            LoadingManager.getInstance().hide();
        });
        worker.start();
        worker.join();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void initWithAKeyTheServerCannotReadIsARequestFailure() throws Exception {
        Bundle metaData = Shadows.shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // A sign key that does not match the registered app.
        metaData.putString("SUPER_AD_SIGN_KEY", "not-the-app-key");
        newProcess();
        sdk.onCreate(activity);

        // With the application context, the failure goes straight to the listener with no dialog;
        // adCallAfterAFailedInitStartsInitAgain relies on the same behaviour.
        sdk.init(activity.getApplicationContext(), new InitConfigs.Builder().build(), listener);
        waitFor(() -> !events.isEmpty());

        assertEquals("[init fail 2001 " + string("sa_string_error_request_fail") + "]", events.toString());
    }

    @Test
    public void adCallsBeforeInitAreRefused() throws Exception {
        assertFalse(sdk.isRewardVideoLoaded(activity, REWARD_KEY));

        sdk.loadRewardVideo(activity, reward(false), listener);

        // The refusal arrives synchronously, so no waitFor is needed.
        assertEquals("[load fail " + string("sa_not_init") + "]", events.toString());
    }

    @Test
    public void adCallAfterAFailedInitStartsInitAgain() throws Exception {
        setNetwork(false);
        sdk.init(activity.getApplicationContext(), new InitConfigs.Builder().build(), listener);
        waitFor(() -> !events.isEmpty());
        assertEquals("[init fail 2000 " + string("sa_string_error_network_disconnected") + "]", events.toString());
        setNetwork(true);
        long inits = received("100002");

        sdk.loadRewardVideo(activity, reward(false), listener);
        // Index 1 follows the init failure at index 0. The same load call also starts a new init,
        // which is awaited through the private initSuccess field.
        assertEquals("load fail " + string("sa_not_init"), events.get(1));
        Field initSuccess = ElnoDexCore.class.getDeclaredField("initSuccess");
        initSuccess.setAccessible(true);
        waitFor(() -> {
            try {
                return initSuccess.getBoolean(ElnoDexCore.getInstance());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(received("100002") > inits);
        events.clear();
        // This second load is the one expected to succeed, now that init has finished.
        sdk.loadRewardVideo(activity, reward(false), listener);
        waitFor(() -> !events.isEmpty());

        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void rewardVideoPreloadedThenShownGivesItsReward() throws Exception {
        init();
        sdk.loadRewardVideo(activity, reward(false), listener);
        waitFor(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
        assertTrue(sdk.isRewardVideoLoaded(activity, REWARD_KEY));

        sdk.showRewardVideo(activity, reward(false), listener);
        watchVideo();

        // The reward line lists key, reward name, amount and verify flag. After a show, the slot
        // no longer counts as loaded.
        assertEquals("[loaded, reward reward_video 金币 1 true]", events.toString());
        assertFalse(sdk.isRewardVideoLoaded(activity, REWARD_KEY));
        // a video preloaded without a listener gives its reward to the listener of the show
        events.clear();
        // A null listener is accepted for a preload. waitFor then polls isRewardVideoLoaded
        // because no callback will arrive.
        sdk.loadRewardVideo(activity, reward(false), null);
        waitFor(() -> sdk.isRewardVideoLoaded(activity, REWARD_KEY));
        sdk.showRewardVideo(activity, reward(false), listener);
        watchVideo();
        assertEquals("[reward reward_video 金币 1 true]", events.toString());
    }

    @Test
    public void rewardVideoClosedBeforeItsEndIsSkippedWithoutReward() throws Exception {
        init();
        // Showing without a preload loads first, which is why "loaded" comes before "skipped".
        sdk.showRewardVideo(activity, reward(false), listener);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        closeVideo();

        assertEquals("[loaded, skipped]", events.toString());
    }

    @Test
    public void adEventsReachTheServer() throws Exception {
        init();
        long loads = received("100008");
        long shows = received("100003");
        sdk.showRewardVideo(activity, reward(false), listener);
        watchVideo();

        // 100008 is counted for the load and 100003 for the show. The test waits for both to grow
        // past their baselines.
        waitFor(() -> received("100008") > loads && received("100003") > shows);
        Map<String, String> load = ElnodexEndpoints.received().stream()
                .filter(p -> "100008".equals(p.get("protocol"))).reduce((a, b) -> b).get();
        assertEquals("945000001", load.get("codebit"));
        assertEquals("player-7", load.get("openid"));
        // A reward video reports adtype "1"; the banner test expects "2".
        assertEquals("1", load.get("adtype"));
        assertEquals("5123456", load.get("adplatappid"));
        // The test also waits for a 100006 report whose status is "1".
        waitFor(() -> ElnodexEndpoints.received().stream()
                .anyMatch(p -> "100006".equals(p.get("protocol")) && "1".equals(p.get("status"))));
    }

    @Test
    public void fullScreenVideoWatchedToTheEndFinishes() throws Exception {
        init();
        sdk.showFullScreenVideo(activity, new FullScreenAdConfig.Builder().setKey("full_screen")
                .setOpenId("player-7").build(), listener);
        watchVideo();

        assertEquals("[loaded, full screen finished full_screen]", events.toString());
        // a video preloaded without a listener reports its end to the listener of the show
        events.clear();
        sdk.loadFullScreenVideo(activity, new FullScreenAdConfig.Builder().setKey("full_screen")
                .setOpenId("player-7").build(), null);
        waitFor(() -> sdk.isFullScreenVideoLoaded(activity, "full_screen"));
        sdk.showFullScreenVideo(activity, new FullScreenAdConfig.Builder().setKey("full_screen")
                .setOpenId("player-7").build(), listener);
        watchVideo();
        assertEquals("[full screen finished full_screen]", events.toString());
    }

    @Test
    public void fullScreenVideoClosedBeforeItsEndIsSkipped() throws Exception {
        init();
        sdk.showFullScreenVideo(activity, new FullScreenAdConfig.Builder().setKey("full_screen")
                .setOpenId("player-7").build(), listener);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        closeVideo();

        assertEquals("[loaded, skipped]", events.toString());
    }

    @Test
    public void interactionAdLoadedThenShownAndDismissed() throws Exception {
        init();
        // The same config object is used for both load and show.
        InteractionAdConfig config = new InteractionAdConfig.Builder().setKey("interaction").setOpenId("player-7").build();
        sdk.loadInteractionAd(activity, config, listener);
        waitFor(() -> !events.isEmpty());
        assertTrue(sdk.isInteractionAdLoaded(activity, "interaction"));

        sdk.showInteractionAd(activity, config, listener);
        waitFor(() -> events.size() > 1);
        // The dialog is dismissed directly, and the looper is idled so the dismissed callback
        // arrives.
        ShadowDialog.getLatestDialog().dismiss();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loaded, shown interaction, dismissed]", events.toString());
        // Once shown, the interaction ad stops counting as loaded.
        assertFalse(sdk.isInteractionAdLoaded(activity, "interaction"));
    }

    @Test
    public void bannerLoadsAViewTheGameShowsAndReports() throws Exception {
        init();
        long shows = received("100003");
        // The banner callback hands over a BannerData. waitFor polls the Recorder's banner field
        // for it.
        sdk.loadBannerAd(activity, new BannerConfig.Builder().setKey("banner").setOpenId("player-7")
                .setWidthDp(320).setHeightDp(50).build(), listener);
        waitFor(() -> listener.banner != null);

        View view = listener.banner.getBannerView();
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
        waitFor(() -> received("100003") > shows);
        assertEquals("2", ElnodexEndpoints.received().stream()
                .filter(p -> "100003".equals(p.get("protocol"))).reduce((a, b) -> b).get().get("adtype"));
        // A long click counts as a dislike, and destroy detaches the view from its parent (checked
        // last).
        view.performLongClick();
        listener.banner.destroy();

        assertEquals("[banner loaded, dislike]", events.toString());
        assertTrue(view.getParent() == null);
    }

    @Test
    public void unknownKeyOrMissingOpenIdIsAnInvalidParameter() throws Exception {
        init();
        // These three calls are invalid: an unknown key, a missing openId and an unknown banner
        // key. All three are refused synchronously, in call order.
        sdk.loadRewardVideo(activity, new RewardVideoConfig.Builder().setKey("no_such_slot").setOpenId("p").build(), listener);
        sdk.showRewardVideo(activity, new RewardVideoConfig.Builder().setKey(REWARD_KEY).build(), listener);
        sdk.loadBannerAd(activity, new BannerConfig.Builder().setKey("no_such_slot").setOpenId("p").build(), listener);

        String invalid = string("sa_error_invalid_param");
        assertEquals("[load fail " + invalid + ", play fail " + invalid + ", load fail " + invalid + "]", events.toString());
    }

    @Test
    public void adsNeedALiveActivity() throws Exception {
        init();
        waitFor(() -> AppHelper.isActivated(activity));
        // The same activity reference is used after destroy, so both calls below see a dead
        // activity.
        controller.pause().stop().destroy();

        sdk.loadRewardVideo(activity, reward(false), listener);
        sdk.showFullScreenVideo(activity, new FullScreenAdConfig.Builder().setKey("full_screen")
                .setOpenId("player-7").build(), listener);

        String invalid = string("sa_error_invalid_activity");
        assertEquals("[load fail " + invalid + ", play fail " + invalid + "]", events.toString());
    }

    @Test
    public void deviceIsActivatedOncePerInstall() throws Exception {
        long activations = received("100001");
        init();
        waitFor(() -> received("100001") > activations);
        waitFor(() -> AppHelper.isActivated(activity));

        // A second init in the same process, after activation was recorded, must send no further
        // 100001 request.
        init();

        assertEquals(activations + 1, received("100001"));
    }

    @Test
    public void initFlagSurvivesTheProcessBeingRecreated() throws Exception {
        init();
        Bundle saved = new Bundle();
        // Saving the state writes the init flag into the bundle under SUPER_AD_IS_INIT_SUCCESS.
        controller.saveInstanceState(saved);
        assertTrue(saved.getBoolean("SUPER_AD_IS_INIT_SUCCESS"));

        newProcess();
        sdk.onCreate(activity);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // An activity restored from that bundle in a fresh SDK is taken as already initialised.
        // The load then succeeds without a new 100002 init request.
        Activity restored = Robolectric.buildActivity(Activity.class).setup(saved).get();
        long inits = received("100002");
        sdk.loadRewardVideo(restored, reward(false), listener);
        waitFor(() -> !events.isEmpty());

        assertEquals("[loaded]", events.toString());
        assertEquals(inits, received("100002"));
    }

    /** Records every callback the SDK makes, in order. */
    private class Recorder implements Callback<InitResult>, RewardVideoListener, FullScreenVideoListener,
            InteractionAdListener, BannerListener {
        /**
         * Holds the BannerData from the latest banner load, for the banner test to show and
         * destroy.
         */
        BannerData banner;

        @Override
        public void onSuccess(InitResult result) {
            events.add("init ok");
        }

        @Override
        public void onFail(int code, String msg) {
            // Records the code and message, so tests can tell 2000 from 2001.
            events.add("init fail " + code + " " + msg);
        }

        @Override
        public void onLoaded() {
            events.add("loaded");
        }

        @Override
        public void onLoadFailed(String msg) {
            events.add("load fail " + msg);
        }

        @Override
        public void onPlayFinished(RewardVideoResult result) {
            events.add("reward " + result.getKey() + " " + result.getRewardName() + " " + result.getRewardAmount()
                    + " " + result.isRewardVerify());
        }

        @Override
        public void onPlayFinished(FullScreenVideoResult result) {
            events.add("full screen finished " + result.getKey());
        }

        @Override
        public void onPlayFailed(String msg) {
            events.add("play fail " + msg);
        }

        @Override
        public void onSkipped() {
            events.add("skipped");
        }

        @Override
        public void onShow(InteractionAdResult result) {
            events.add("shown " + result.getKey());
        }

        @Override
        public void onShowFailed(String msg) {
            events.add("show fail " + msg);
        }

        @Override
        public void onDismiss() {
            events.add("dismissed");
        }

        @Override
        public void onLoaded(BannerData bannerData) {
            banner = bannerData;
            events.add("banner loaded");
        }

        @Override
        public void onDislike() {
            events.add("dislike");
        }
    }
}
