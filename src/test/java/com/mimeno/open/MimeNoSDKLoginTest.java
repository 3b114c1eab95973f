/*
 * Robolectric tests that drive the SDK's account screens as a user would. Before each test the
 * stub server is started, a new process simulated, the account policy set and init run and checked
 * for success. A test then calls a MimeNoSDK entry point and takes the intent Android was asked to
 * start, building that activity itself with started. It types into fields by resource name, taps
 * enabled controls, waits for toasts and dialogs, and idles the main looper. Results are checked
 * in two places: in heard, filled by the shared login listener, and in the account state the stub
 * login endpoints keep.
 */
package com.mimeno.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mimeno.core.app.PrefsHelper;
import com.mimeno.host.MimeNoApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import stub.server.MimenoEndpoints;
import stub.server.MimenoLoginEndpoints;
import stub.server.StubServer;

/**
 * The login, registration, account and verification screens as a user drives them (typing, tapping), each job from
 * the game's MimeNoSDK call, against the server stand-in (MimenoEndpoints, MimenoLoginEndpoints).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MimeNoApp.class)
public class MimeNoSDKLoginTest {

    private Application app;
    /** What the game heard, in order. */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The user of the latest successful login; tests compare its open id with the server's
     * account.
     */
    private MyUserInfo user;

    /**
     * Each callback is turned into a line in heard, such as "login <name> state <n>", so tests
     * assert whole outcomes and their order by string.
     */
    private final MyLoginListener loginListener = new MyLoginListener() {
        @Override
        public void onSuccess(MyUserInfo info) {
            user = info;
            heard.add("login " + info.getUsername() + " state " + info.getState());
        }

        @Override
        public void onFail(String msg) {
            heard.add("fail " + msg);
        }

        @Override
        public void onCancel() {
            heard.add("cancel");
        }

        @Override
        public void onLogout() {
            heard.add("logout");
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MimeNoSDKTest.newProcess();
        app = RuntimeEnvironment.getApplication();
        // The first value is the real-name mode; mode 0, used further down, makes verification a
        // must before a login ends, while 1 here lets logins finish without the verification page.
        MimenoLoginEndpoints.setAccountPolicy(1, 0, 1);
        init();
    }

    private void init() throws Exception {
        final List<String> done = new ArrayList<String>();
        // Init must report success before any test goes on; init asserts the first outcome is
        // "ok".
        MimeNoSDK.init(app, MimeNoSDKTest.APP_ID, MimeNoSDKTest.APP_KEY, "p1", 1, "official", false, 0, null,
                new MyInitListener() {
                    @Override
                    public void onSuccess() {
                        done.add("ok");
                    }

                    @Override
                    public void onFail(String msg) {
                        done.add(msg);
                    }
                });
        MimeNoSDKTest.waitFor(() -> !done.isEmpty());
        assertEquals("ok", done.get(0));
    }

    // ---- the user's hands ----

    static String newPhone() {
        // An 11-digit number: "13" plus nine zero-padded random digits, so nextInt of 42 gives
        // 13000000042.
        return "13" + String.format("%09d", new Random().nextInt(1000000000));
    }

    /** The screen Android starts next (waiting for it), created and resumed. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T started(Class<T> screen) throws InterruptedException {
        // peek leaves the intent queued for the get below, which consumes it.
        MimeNoSDKTest.waitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup creates, starts and resumes the screen from the same intent the SDK sent, so its
        // extras reach it.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The view of this id on the screen's shown page (or the screen itself). */
    @SuppressWarnings("unchecked")
    static <V extends View> V view(Activity activity, String id) {
        // Looks the id up by name, and checks visible fragments first because a screen can hold
        // several pages with views of the same id.
        int resId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        for (Fragment page : activity.getFragmentManager().getFragments()) {
            // The first visible page that contains the id wins; hidden pages are skipped.
            if (!page.isHidden() && page.getView() != null && page.getView().findViewById(resId) != null) {
                return (V) page.getView().findViewById(resId);
            }
        }
        V found = (V) activity.findViewById(resId);
        assertNotNull(id, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Dialog dialog, String id) {
        // Returns null when the dialog has no view of that id; dialogSaying relies on this to keep
        // polling.
        return (V) dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** A tap of an enabled control, its double-tap guard cleared first (PayTest.tap). */
    static void tap(View view) {
        // Failing on a disabled control keeps a test from pushing through a button the screen has
        // switched off.
        assertTrue("tapped a disabled control", view.isEnabled());
        PayTest.tap(view);
        idle();
    }

    static void tap(Activity activity, String id) throws InterruptedException {
        tap(view(activity, id));
    }

    static void idle() {
        // Runs every task already posted to the main looper, so UI work queued by a tap is done on
        // return.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    String string(String name) {
        return MimeNoSDKTest.string(app, name);
    }

    /** Waits for the next toast and gives its text. */
    static String toast(int before) throws InterruptedException {
        MimeNoSDKTest.waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    void waitHeard(int count) throws InterruptedException {
        // Waits for at least count callbacks; a later extra callback still passes.
        MimeNoSDKTest.waitFor(() -> heard.size() >= count);
    }

    /** Logs in on the account page with an account the server has. */
    void logIn(String account, String password) throws Exception {
        // Waits for one more callback of any kind, so a refused login also ends the wait.
        int before = heard.size();
        MimeNoSDK.login(app, loginListener);
        Activity login = started(com.mimeno.core.activity.LoginActivity.class);
        type(login, "my_account_et", account);
        type(login, "my_password_et", password);
        tap(login, "my_submit_btn");
        waitHeard(before + 1);
    }

    /** Waits for the SDK's dialog showing this text and gives it. */
    static Dialog dialogSaying(String content) throws InterruptedException {
        MimeNoSDKTest.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // The dialog must be showing and contain the content view; a dismissed or unrelated
            // dialog keeps the wait going.
            TextView text = latest == null || !latest.isShowing() ? null : view(latest, "my_content_tv");
            return text != null && content.equals(text.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Types the phone, asks for the code (the screen says it is sent), types the code the phone received. */
    static void phoneAndCode(Activity screen, String phone) throws InterruptedException {
        type(screen, "my_phone_et", phone);
        int toasts = ShadowToast.shownToastCount();
        tap(screen, "my_code_btn");
        toast(toasts);
        // The code the stub recorded as sent to this phone.
        type(screen, "my_code_et", MimenoLoginEndpoints.smsCode(phone));
    }

    // ---- the jobs ----

    @Test
    public void registerAGeneratedAccountLogOutThenLogInWithItAndAWrongPasswordIsRefused() throws Exception {
        MimeNoSDK.login(app, loginListener);
        Activity login = started(com.mimeno.core.activity.LoginActivity.class);
        // Nothing typed: the login button stays off.
        assertFalse(view(login, "my_submit_btn").isEnabled());

        tap(login, "my_register_btn");
        Activity register = started(com.mimeno.core.activity.RegisterActivity.class);
        // The register screen comes with a generated account and password already filled in.
        String account = ((TextView) view(register, "my_account_et")).getText().toString();
        String password = ((TextView) view(register, "my_password_et")).getText().toString();
        assertTrue(account, account.startsWith("dy"));
        tap(register, "my_submit_btn");

        waitHeard(1);
        // State 1 follows the registration; the later login with the same account reports state 0.
        assertEquals("login " + account + " state 1", heard.get(0));
        // The server keeps the very password the screen generated.
        assertEquals(password, MimenoLoginEndpoints.account(account).password);
        assertEquals(MimenoLoginEndpoints.account(account).openId, user.getOpenId());

        // switchAccount reports a logout first, then opens the login screen again.
        MimeNoSDK.switchAccount(app);
        waitHeard(2);
        assertEquals("logout", heard.get(1));
        Activity again = started(com.mimeno.core.activity.LoginActivity.class);
        // The saved account is filled in; a wrong password is refused and forgotten.
        assertEquals(account, ((TextView) view(again, "my_account_et")).getText().toString());
        type(again, "my_password_et", "wrong-pass");
        int toasts = ShadowToast.shownToastCount();
        tap(again, "my_submit_btn");
        assertEquals("账号或密码错误", toast(toasts));
        // The failed login clears the saved password to an empty string as well as the field.
        assertEquals("", PrefsHelper.getInstance(app).getString("password"));
        assertEquals("", ((TextView) view(again, "my_password_et")).getText().toString());
        // A refused login sends the game no callback.
        assertEquals(2, heard.size());

        type(again, "my_password_et", password);
        tap(again, "my_submit_btn");
        waitHeard(3);
        assertEquals("login " + account + " state 0", heard.get(2));
        assertTrue(again.isFinishing());
    }

    @Test
    public void smsCodeLoginThenTheSplashLogsTheSamePhoneInAgain() throws Exception {
        String phone = newPhone();
        MimeNoSDK.login(app, loginListener);
        Activity login = started(com.mimeno.core.activity.LoginActivity.class);
        // Switches the login screen to its phone-and-code form.
        tap(login, "my_phone_login_btn");
        type(login, "my_phone_et", phone);
        int toasts = ShadowToast.shownToastCount();
        tap(login, "my_code_btn");
        // The text is the string resource with %s replaced by the masked phone: the first four
        // digits, "***", then the last four, so 13812345678 shows as 1381***5678.
        assertEquals(MimeNoSDKTest.string(app, "my_get_code_success").replace("%s", phone.substring(0, 4) + "***"
                + phone.substring(7)), toast(toasts));
        TextView codeButton = view(login, "my_code_btn");
        // The code button counts down its resend delay and stays disabled meanwhile.
        MimeNoSDKTest.waitFor(() -> codeButton.getText().toString().endsWith("秒后重发"));
        assertFalse(codeButton.isEnabled());

        // A wrong code is refused by the server; the game hears nothing.
        String code = MimenoLoginEndpoints.smsCode(phone);
        // Picks a code sure to differ from the real one.
        type(login, "my_code_et", code.equals("000000") ? "111111" : "000000");
        toasts = ShadowToast.shownToastCount();
        tap(login, "my_submit_btn");
        assertEquals("验证码错误", toast(toasts));
        assertTrue(heard.isEmpty());

        type(login, "my_code_et", code);
        tap(login, "my_submit_btn");
        waitHeard(1);
        MimenoLoginEndpoints.Account account = MimenoLoginEndpoints.account(phone);
        assertEquals("login " + account.username + " state 0", heard.get(0));

        // The next start of the game logs the phone in on the splash, after two seconds at least.
        MimeNoSDKTest.newProcess();
        init();
        // The number of requests the stub logged under this key before the automatic login; the
        // splash's login adds one.
        int smsLogins = MimenoEndpoints.received("100014").size();
        MimeNoSDK.login(app, loginListener);
        Activity splash = started(com.mimeno.core.activity.AutoLoginActivity.class);
        assertEquals(MimeNoSDKTest.string(app, "my_auto_login_account").replace("%s", phone),
                ((TextView) view(splash, "my_account_tv")).getText().toString());
        MimeNoSDKTest.waitFor(() -> MimenoEndpoints.received("100014").size() > smsLogins);
        // Each poll moves the looper clock 100 ms, so the splash's minimum of two seconds passes
        // across the polls.
        MimeNoSDKTest.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return heard.size() >= 2;
        });
        // The automatic login reports the same username and state as the code login.
        assertEquals(heard.get(0), heard.get(1));
        assertEquals(account.openId, user.getOpenId());
        assertTrue(splash.isFinishing());

        // A splash Android recreates (a rotation) while its login runs: both splashes log the saved phone in, the
        // server takes one (its token is then spent for the other), and only the new splash answers: the game gets
        // the login, or the user the account page to log in again, and nothing else opens
        MimeNoSDKTest.newProcess();
        init();
        MimeNoSDK.login(app, loginListener);
        MimeNoSDKTest.waitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(com.mimeno.core.activity.AutoLoginActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().recreate();
        // Three more than the count taken earlier: one from the first splash's login and one from
        // each of the two splashes here.
        MimeNoSDKTest.waitFor(() -> MimenoEndpoints.received("100014").size() == smsLogins + 3);
        // About six seconds of both real time and looper time, so both logins can answer before
        // anything is counted.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> opened = new ArrayList<>();
        // Consumes every queued start so each opened screen is counted once.
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getShortClassName());
        }
        // Exactly one outcome is allowed after the two earlier callbacks: one more heard entry and
        // no screen, or no entry and one screen; for example 3 heard and 0 opened gives 1.
        assertEquals(heard + " " + opened, 1, heard.size() - 2 + opened.size());
        assertTrue(opened.isEmpty() || opened.get(0).endsWith(".LoginActivity"));
    }

    @Test
    public void phoneRegistrationNamesTheAccountSetsItsPasswordAndOffersTheBindPage() throws Exception {
        String phone = newPhone();
        MimeNoSDK.login(app, loginListener);
        tap(started(com.mimeno.core.activity.LoginActivity.class), "my_register_btn");
        Activity register = started(com.mimeno.core.activity.RegisterActivity.class);
        tap(register, "my_phone_register_btn");
        type(register, "my_phone_et", phone);
        int toasts = ShadowToast.shownToastCount();
        tap(register, "my_code_btn");
        toast(toasts);
        type(register, "my_code_et", MimenoLoginEndpoints.smsCode(phone));
        tap(register, "my_submit_btn");

        Activity setPassword = started(com.mimeno.core.activity.SetPswActivity.class);
        // The server named the phone's account, and the set-password page shows that name.
        assertEquals(MimenoLoginEndpoints.account(phone).username,
                ((TextView) view(setPassword, "my_account_tv")).getText().toString());
        tap(setPassword, "my_edit_account_btn");
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        TextView name = view(nameDialog, "my_account_et");
        name.setText("abc");
        tap(view(nameDialog, "my_submit_btn"));
        // A three-letter name is refused with an error on the field, and the dialog stays open.
        assertEquals(string("my_input_error_account_length_wrong"), name.getError().toString());
        // "hero" followed by the last six digits of the phone.
        String chosen = "hero" + phone.substring(5);
        name.setText(chosen);
        tap(view(nameDialog, "my_submit_btn"));
        assertFalse(nameDialog.isShowing());
        type(setPassword, "my_password_et", "secret88");
        tap(setPassword, "my_submit_btn");

        // A new account is offered the bind page; skipping it ends the login.
        Activity bind = started(com.mimeno.core.activity.BindPhoneActivity.class);
        assertTrue(setPassword.isFinishing());
        // The title bar's right text is the skip the comment above speaks of.
        tap(bind, "my_title_bar_right_tv");
        waitHeard(1);
        // State 1 for the new account, under the name chosen in the dialog.
        assertEquals("login " + chosen + " state 1", heard.get(0));
        MimenoLoginEndpoints.Account account = MimenoLoginEndpoints.account(chosen);
        assertEquals("secret88", account.password);
        assertEquals(phone, account.phone);
    }

    @Test
    public void aTouristLogsInAndVerifiesItsRealNameOnDemand() throws Exception {
        MimeNoSDK.login(app, loginListener);
        tap(started(com.mimeno.core.activity.LoginActivity.class), "my_register_btn");
        Activity register = started(com.mimeno.core.activity.RegisterActivity.class);
        // Switches the register screen to the tourist form, whose submit logs in without a name or
        // password.
        tap(register, "my_goto_tourist_btn");
        tap(register, "my_submit_btn");
        waitHeard(1);
        assertTrue(user.isTourist());
        MimenoLoginEndpoints.Account account = MimenoLoginEndpoints.account(user.getUsername());
        assertTrue(account.tourist);
        assertEquals(account.openId, user.getOpenId());

        final List<MyVerifyInfo> verified = new ArrayList<MyVerifyInfo>();
        MimeNoSDK.verify(app, verified::add);
        Activity verify = started(com.mimeno.core.activity.VerifyIdActivity.class);
        type(verify, "my_name_et", "张三");
        // An id number the server refuses; the verify listener must not be called.
        type(verify, "my_id_et", "11010119901307123X");
        int toasts = ShadowToast.shownToastCount();
        tap(verify, "my_submit_btn");
        assertEquals("身份信息有误", toast(toasts));
        assertTrue(verified.isEmpty());

        // An id whose date digits, 19900307, come back below as the birthday 1990-03-07.
        type(verify, "my_id_et", "110101199003071234");
        tap(verify, "my_submit_btn");
        // A verified tourist is shown its account and password; leaving the dialog ends the check.
        MimeNoSDKTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.mimeno.core.view.CustomDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        String content = ((TextView) view(shown, "my_content_tv")).getText().toString();
        assertTrue(content, content.contains(account.username) && content.contains(account.password));
        // Backing out of the dialog ends the check and fires the verify listener.
        shown.onBackPressed();
        MimeNoSDKTest.waitFor(() -> !verified.isEmpty());
        assertEquals(account.openId, verified.get(0).getOpenId());
        assertEquals("1990-03-07", verified.get(0).getBirthday());
        assertTrue(verified.get(0).isAuth());
        assertEquals(5, verified.get(0).getFromWhere());
        // On the server the account is now verified and no longer a tourist.
        assertTrue(account.auth);
        assertFalse(account.tourist);
    }

    @Test
    public void theBindRewardBindsAPhoneFirstThenRewardsOncePerRole() throws Exception {
        String phone = newPhone();
        String name = "bind" + phone.substring(5);
        // An empty phone means no phone is bound, so the bind reward has to open the bind page
        // first.
        MimenoLoginEndpoints.addAccount(name, "pass123", "");
        logIn(name, "pass123");
        final List<String> rewards = new ArrayList<String>();
        MyRewardListener rewardListener = new MyRewardListener() {
            @Override
            public void onCompleted() {
                rewards.add("completed");
            }

            @Override
            public void onFail(String msg) {
                rewards.add("fail " + msg);
            }
        };
        // A plain activity the game would call from, hosting the reward dialogs.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        MimeNoSDK.checkBindReward(game, "c1", "s1", "r1", rewardListener);
        Activity bind = started(com.mimeno.core.activity.BindPhoneActivity.class);
        phoneAndCode(bind, phone);
        tap(bind, "my_submit_btn");
        // First the bind success dialog, then the reward dialog, each confirmed with its submit
        // button.
        tap(view(dialogSaying(string("my_bind_success_tip_2")), "my_submit_btn"));
        assertEquals(phone, MimenoLoginEndpoints.account(name).phone);
        tap(view(dialogSaying(string("my_reward_fetch")), "my_submit_btn"));
        assertEquals("[completed]", rewards.toString());

        // The same role's reward again: the server refuses it, and giving up tells the game.
        MimeNoSDK.checkBindReward(game, "c1", "s1", "r1", rewardListener);
        Dialog refused = dialogSaying("奖励已领取");
        // Backing out of the refusal dialog is what gives the listener its fail.
        refused.onBackPressed();
        MimeNoSDKTest.waitFor(() -> rewards.size() == 2);
        assertTrue(rewards.get(1), rewards.get(1).startsWith("fail"));
    }

    @Test
    public void findPasswordProvesThePhoneAndSetsANewPassword() throws Exception {
        String phone = newPhone();
        String name = "find" + phone.substring(5);
        MimenoLoginEndpoints.addAccount(name, "old123", phone);
        MimeNoSDK.login(app, loginListener);
        tap(started(com.mimeno.core.activity.LoginActivity.class), "my_forget_password_btn");
        Activity find = started(com.mimeno.core.activity.FindPswActivity.class);
        phoneAndCode(find, phone);
        String code = MimenoLoginEndpoints.smsCode(phone);
        type(find, "my_code_et", code.equals("000000") ? "111111" : "000000");
        int toasts = ShadowToast.shownToastCount();
        tap(find, "my_submit_btn");
        assertEquals("验证码错误", toast(toasts));

        type(find, "my_code_et", code);
        tap(find, "my_submit_btn");
        // The reset page comes once the server has accepted the code.
        int newEt = find.getResources().getIdentifier("my_new_et", "id", find.getPackageName());
        MimeNoSDKTest.waitFor(() -> find.findViewById(newEt) != null && find.findViewById(newEt).isShown());
        type(find, "my_new_et", "new456");
        type(find, "my_confirm_et", "new457");
        // Two different passwords: the button stays off.
        assertFalse(view(find, "my_submit_btn").isEnabled());
        type(find, "my_confirm_et", "new456");
        toasts = ShadowToast.shownToastCount();
        tap(find, "my_submit_btn");
        assertEquals(string("my_reset_psw_success"), toast(toasts));
        assertEquals("new456", MimenoLoginEndpoints.account(name).password);

        // After the reset, the login screen opens for the new password.
        Activity login = started(com.mimeno.core.activity.LoginActivity.class);
        type(login, "my_account_et", name);
        type(login, "my_password_et", "new456");
        tap(login, "my_submit_btn");
        waitHeard(1);
        assertEquals("login " + name + " state 0", heard.get(0));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        String name = "chg" + newPhone().substring(5);
        MimenoLoginEndpoints.addAccount(name, "old123", "");
        logIn(name, "old123");
        com.mimeno.core.activity.ChangePswActivity.launch(app);
        Activity change = started(com.mimeno.core.activity.ChangePswActivity.class);
        // A wrong old password with a matching new pair, so only the old one can cause the
        // refusal.
        type(change, "my_old_et", "bad123");
        type(change, "my_new_et", "new789");
        type(change, "my_confirm_et", "new789");
        int toasts = ShadowToast.shownToastCount();
        tap(change, "my_submit_btn");
        assertEquals("原密码错误", toast(toasts));
        // The refused change leaves the server's password as it was.
        assertEquals("old123", MimenoLoginEndpoints.account(name).password);

        type(change, "my_old_et", "old123");
        tap(change, "my_submit_btn");
        // The saved password turning into the new one shows the change went through.
        MimeNoSDKTest.waitFor(() -> "new789".equals(PrefsHelper.getInstance(app).getString("password")));
        assertEquals("new789", MimenoLoginEndpoints.account(name).password);
    }

    @Test
    public void theBoundPhoneIsUnboundWithACodeSentToIt() throws Exception {
        String phone = newPhone();
        String name = "unb" + phone.substring(5);
        MimenoLoginEndpoints.addAccount(name, "pass123", phone);
        logIn(name, "pass123");
        com.mimeno.core.activity.BindCenterActivity.start(app);
        Activity center = started(com.mimeno.core.activity.BindCenterActivity.class);
        // Unbinding asks first; its positive button goes on to the code page.
        tap(center, "my_unbind_btn");
        idle();
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        tap(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Activity unbind = started(com.mimeno.core.activity.UnbindActivity.class);
        int toasts = ShadowToast.shownToastCount();
        // The code goes to the bound phone, so no phone is typed on this page.
        tap(unbind, "my_code_btn");
        toast(toasts);
        type(unbind, "my_code_et", MimenoLoginEndpoints.smsCode(phone));
        tap(unbind, "my_submit_btn");
        // The success page is a fragment shown inside the same activity, found by its tag.
        MimeNoSDKTest.waitFor(() -> unbind.getFragmentManager().findFragmentByTag("UnbindSuccessFragment") != null);
        assertEquals("", MimenoLoginEndpoints.account(name).phone);
        // The locally kept user data drops the phone too, not only the server's account.
        assertFalse(com.mimeno.core.data.DataManager.getInstance().getUserData(app).isPhoneBound());
    }

    @Test
    public void theRealNameCheckAfterLoginThenItsReward() throws Exception {
        MimenoLoginEndpoints.setAccountPolicy(0, 0, 1);
        String name = "real" + newPhone().substring(5);
        MimenoLoginEndpoints.addAccount(name, "pass123", "");
        MimeNoSDK.login(app, loginListener);
        Activity login = started(com.mimeno.core.activity.LoginActivity.class);
        type(login, "my_account_et", name);
        type(login, "my_password_et", "pass123");
        tap(login, "my_submit_btn");

        // Real name is a must (mode 0): the login ends only once it is verified.
        Activity verify = started(com.mimeno.core.activity.VerifyIdActivity.class);
        type(verify, "my_name_et", "李四");
        // With only the name typed, submit stays off.
        assertFalse(view(verify, "my_submit_btn").isEnabled());
        type(verify, "my_id_et", "110101200001011234");
        tap(verify, "my_submit_btn");
        waitHeard(1);
        assertEquals("login " + name + " state 0", heard.get(0));
        assertTrue(user.isAuthenticated());
        // The birthday is taken from the date digits of the id number typed above.
        assertEquals("2000-01-01", user.getBirthday());

        final List<String> rewards = new ArrayList<String>();
        MimeNoSDK.checkVerifyReward(Robolectric.buildActivity(Activity.class).setup().get(), "c2", "s1", "r2",
                new MyRewardListener() {
                    @Override
                    public void onCompleted() {
                        rewards.add("completed");
                    }

                    @Override
                    public void onFail(String msg) {
                        rewards.add("fail " + msg);
                    }
                });
        tap(view(dialogSaying(string("my_reward_fetch")), "my_submit_btn"));
        assertEquals("[completed]", rewards.toString());
    }

    @Test
    public void exitAsksFirstThenTheSdkExits() throws Exception {
        final List<String> exits = new ArrayList<String>();
        MimeNoSDK.exit(app, new MyExitListener() {
            @Override
            public void exitBySDK() {
                exits.add("sdk");
            }

            @Override
            public void exitByCp() {
                exits.add("cp");
            }
        });
        Activity exit = started(com.mimeno.core.activity.ExitActivity.class);
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Confirming lets the SDK exit, so exitBySDK is called and the exit screen finishes.
        tap(ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("[sdk]", exits.toString());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void aCrashIsWrittenDownAndUploadedOnTheNextStart() throws Exception {
        // Writing the crash file needs the storage permission and mounted external storage.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A unique cause, so the upload found later is this test's crash and not an older one.
        final String cause = "boom-" + newPhone();
        // Left uncaught, the exception goes to the thread's default uncaught-exception handler;
        // the test expects that handler to write the file.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(cause);
        });
        crashing.start();
        // Crash files go in a folder named after the package, under the SDK's crash directory.
        java.io.File dir = new java.io.File(com.mimeno.core.data.SdkConstants.StoragePaths.ROOT_CRASH_DIR + "/"
                + app.getPackageName());
        MimeNoSDKTest.waitFor(() -> dir.list() != null && dir.list().length > 0);
        assertTrue(dir.list()[0].startsWith("Error-"));
        // The user is told (a toast from the crashing process), within this test.
        MimeNoSDKTest.waitFor(() -> string("my_crash_tip").equals(ShadowToast.getTextOfLatestToast()));

        MimeNoSDKTest.newProcess();
        init();
        MimeNoSDKTest.waitFor(() -> {
            // Searches each request the stub logged under this key for one whose errorInfo holds
            // the cause.
            for (java.util.Map<String, String> sent : MimenoEndpoints.received("700002")) {
                if (sent.get("errorInfo").contains(cause)) {
                    return true;
                }
            }
            return false;
        });
        // After the upload the crash file is deleted, leaving the folder empty.
        MimeNoSDKTest.waitFor(() -> dir.list().length == 0);
    }
}
