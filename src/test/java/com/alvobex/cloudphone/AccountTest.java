/*
 * Drives the account and settings screens end to end under Robolectric. Each test reaches a screen
 * by tapping through the app, fills fields with type, taps buttons, then checks toasts, stored
 * preferences and AppServer's records. Server work shows a loading dialog, so await taps and polls
 * the main looper until that dialog closes. next then takes the intent the tap started and builds
 * that activity, so every screen start must be consumed by its own next, or a later next receives
 * it. Accounts are seeded directly over HTTP through account and post, without the screens.
 */
package com.alvobex.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.cloudphone.Activity.DeviceActivity;
import com.alvobex.cloudphone.Activity.GuideActivity;
import com.alvobex.cloudphone.Activity.LoginActivity;
import com.alvobex.cloudphone.Activity.LoginByCodeActivity;
import com.alvobex.cloudphone.Activity.RegisterActivity;
import com.alvobex.cloudphone.Activity.SetPwdActivity;
import com.alvobex.cloudphone.Activity.SettingActivity;
import com.alvobex.cloudphone.Activity.ThemeSwitchActivity;
import com.alvobex.cloudphone.Activity.UpdatePwdNextActivity;
import com.alvobex.cloudphone.Activity.UpdatePwdOneActivity;
import com.alvobex.cloudphone.Activity.UserActivity;
import com.alvobex.cloudphone.Activity.WebViewActivity;
import com.alvobex.cloudphone.Util.CheckEmail;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.HttpRequestUtils;
import com.alvobex.cloudphone.Util.HttpUrl;

import appserver.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The account and settings jobs, each from the launcher: hub → Settings → log out → LoginActivity
 * and on through the app's screens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Main account used throughout; checkEmailRejects also requires CheckEmail to accept it.
     */
    static final String EMAIL = "ann@mail.example.com";

    // ---- the jobs ----

    @Test
    public void registerWithEmailThenSetPassword() throws Exception {
        // Registration begins at the login screen, so the app is first launched and logged out
        // through Settings.
        Activity register = open(loginScreen(), R.id.register, RegisterActivity.class);
        type(register, R.id.email, EMAIL);
        // await returns only after the loading dialog closes, so the hint and AppServer.lastCode
        // are read after the server has replied.
        await(register, R.id.sendVerificationCode);
        assertEquals(View.VISIBLE, register.findViewById(R.id.hint).getVisibility());
        assertEquals("A verification code has been sent", text(register, R.id.hint));
        // The code is read from the server's own record, so the typed value is the one the server
        // issued.
        type(register, R.id.verificationCode, AppServer.lastCode(EMAIL));
        await(register, R.id.setPwd);
        // Verifying the code is what creates the user, before any password is set.
        assertNotNull(AppServer.user(EMAIL));
        // This must follow the verify step directly: it consumes the SetPwdActivity intent that
        // tap started.
        Activity setPwd = next(SetPwdActivity.class);
        type(setPwd, R.id.password1, "secret1");
        type(setPwd, R.id.password2, "secret1");
        await(setPwd, R.id.setPwd);
        // The password is checked on the server record, not only on the screen.
        assertEquals("secret1", user(EMAIL).getString("password"));
        // Setting the password returns to the login screen with the email already filled in.
        assertEquals(EMAIL, text(next(LoginActivity.class), R.id.email));
    }

    @Test
    public void loginWithEmailAndPassword() throws Exception {
        Activity login = loginScreen();
        // The account is seeded after the login screen is open, through direct posts, so only the
        // login path is exercised.
        account(EMAIL, "secret1");
        logIn(login, EMAIL, "secret1");
        JSONObject u = user(EMAIL);
        // Login copies the nickname, user id and email to local storage; userId sits in the
        // DataUtil_1 file that prefs() reads.
        assertEquals(u.getString("nickname"), DataUtil.getUserName(app()));
        assertEquals(u.getString("id"), prefs().getString("userId", null));
        assertEquals(EMAIL, DataUtil.getEmail(app()));
    }

    @Test
    public void loginWithCode() throws Exception {
        Activity login = loginScreen();
        account(EMAIL, "secret1");
        Activity byCode = open(login, R.id.loginByCode, LoginByCodeActivity.class);
        type(byCode, R.id.email, EMAIL);
        await(byCode, R.id.sendVerificationCode);
        type(byCode, R.id.verificationCode, AppServer.lastCode(EMAIL));
        // Code login lands on DeviceActivity, the same screen as password login.
        await(byCode, R.id.login);
        next(DeviceActivity.class);
        assertEquals(user(EMAIL).getString("id"), prefs().getString("userId", null));
    }

    @Test
    public void resetPasswordWithCode() throws Exception {
        Activity login = loginScreen();
        account(EMAIL, "secret1");
        Activity one = open(login, R.id.updatePwd, UpdatePwdOneActivity.class);
        type(one, R.id.email, EMAIL);
        await(one, R.id.sendVerificationCode);
        type(one, R.id.verificationCode, AppServer.lastCode(EMAIL));
        await(one, R.id.setNewPwd);
        Activity nextStep = next(UpdatePwdNextActivity.class);
        type(nextStep, R.id.password1, "secret2");
        type(nextStep, R.id.password2, "secret2");
        // After the change, the login screen that follows must accept the new password.
        await(nextStep, R.id.setnewpwd_btn);
        assertEquals("secret2", user(EMAIL).getString("password"));
        logIn(next(LoginActivity.class), EMAIL, "secret2");
    }

    @Test
    public void readPrivacyAndServiceAgreements() throws Exception {
        Activity login = loginScreen();
        // Each pair is the link's view id and the asset page its WebView must load.
        for (Object[] c : new Object[][]{{R.id.privat, "private_en.html"}, {R.id.agreement, "server_en.html"}}) {
            Activity web = open(login, (Integer) c[0], WebViewActivity.class);
            String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals("file:///android_asset/" + c[1], url);
            // open throws if the asset is missing, and read returns -1 on an empty file, so this
            // proves the page has content.
            assertTrue(app().getAssets().open((String) c[1]).read() > 0);
        }
    }

    @Test
    public void changeNickname() throws Exception {
        Activity login = loginScreen();
        account(EMAIL, "secret1");
        logIn(login, EMAIL, "secret1");
        // UserActivity is built directly, so it shows what the login above stored.
        Activity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals(EMAIL, text(user, R.id.email));
        // Setting the text alone starts the update: awaitDialog asserts that a dialog is already
        // showing, with no button tapped.
        type(user, R.id.username, "Ann");
        awaitDialog();
        assertEquals(app().getString(R.string.successhint), toast());
        assertEquals("Ann", user(EMAIL).getString("nickname"));
        assertEquals("Ann", DataUtil.getUserName(app()));
    }

    @Test
    public void switchThemeAppliedOnRelaunch() throws Exception {
        Activity theme = open(settings(), R.id.id_theme_witch, ThemeSwitchActivity.class);
        // The light theme applies before the switch.
        assertEquals(R.style.Theme_light, theme.getThemeResId());
        theme.findViewById(R.id.tab2).performClick();
        // tab2 writes theme_type "1" to the package-named preferences file.
        assertEquals("1", app().getSharedPreferences("com.alvobex.cloudphone", Context.MODE_PRIVATE)
                .getString("theme_type", null));
        // Advancing the looper 200 ms runs the delayed relaunch; the screen it starts then has
        // AppTheme.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(R.style.AppTheme, next(GuideActivity.class).getThemeResId());
    }

    @Test
    public void keySoundAndVibrationSwitches() throws Exception {
        Activity settings = settings();
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer gets 1000 ms of media and no preparation delay, so a key click can
        // play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Records each player created, so the one ClickUtils makes becomes players.get(0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Field cached = ClickUtils.class.getDeclaredField("mediaPlayer"); // kept across tests: make it anew
        cached.setAccessible(true);
        // With the static cleared, ClickUtils must build a new player, which the listener above
        // captures.
        cached.set(null, null);
        android.os.Vibrator vibrator = (android.os.Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE);
        // both on by default: this key clicks and buzzes, then turns the sound off
        settings.findViewById(R.id.id_voice_layout).performClick();
        // The click sound plays before this tap's toggle takes effect, so it sounds although the
        // tap turns sound off.
        assertTrue(players.get(0).isPlaying());
        assertFalse(DataUtil.getKeySound(app()));
        assertFalse(((Switch) settings.findViewById(R.id.id_voice_switch)).isChecked());
        // Pausing by hand lets the later checks prove that no further tap restarted it.
        players.get(0).pause();
        // Advances the main looper one second between taps, so work posted by the previous tap has
        // run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settings.findViewById(R.id.id_vibrary_switch).performClick();
        // Vibration is still on while this tap is handled, so it buzzes; sound is already off, so
        // the player stays paused.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertFalse(players.get(0).isPlaying());
        assertFalse(DataUtil.getKeyVibrate(app()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settings.findViewById(R.id.id_update).performClick();
        // With both switches off, an ordinary settings tap neither buzzes nor plays.
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void aboutDialog() throws Exception {
        settings().findViewById(R.id.id_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // id_sure is the dialog's own close button.
        about.findViewById(R.id.id_sure).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void logOutClearsTheUser() throws Exception {
        Activity login = loginScreen();
        account(EMAIL, "secret1");
        Activity hub = logIn(login, EMAIL, "secret1");
        // Login leaves a uuid stored; logging out must clear it, along with the name and email.
        assertNotNull(DataUtil.getUuId(app()));
        loginScreenFrom(hub);
        assertNull(DataUtil.getUserName(app()));
        assertNull(DataUtil.getEmail(app()));
        assertNull(DataUtil.getUuId(app()));
    }

    // ---- the rules and error paths ----

    @Test
    public void checkEmailRejects() {
        // Accepted forms include dots, hyphens and plus in the local part, a hyphenated domain
        // label and upper case.
        for (String ok : new String[]{EMAIL, "a.b-c+d@x-y.example.org", "A_1@mail.CN"}) {
            assertTrue(ok, CheckEmail.checkEmail(ok));
        }
        // Rejects null, empty, missing parts, a space, a doubled @ or dot, a trailing dot, and a
        // top-level domain that is one letter or contains a digit.
        for (String bad : new String[]{null, "", "ann", "ann@", "@mail.com", "ann@mail", "ann@mail.c",
                "ann mail@x.com", "ann@@x.com", "ann@x..com", "ann@x.com.", "ann@x.c0m"}) {
            assertFalse(bad, CheckEmail.checkEmail(bad));
        }
    }

    @Test
    public void emptyOrMalformedFieldsSendNothing() throws Exception {
        Activity login = loginScreen();
        // If any refused tap had opened a loading dialog, the latest dialog would differ by the
        // end.
        Dialog before = ShadowDialog.getLatestDialog();
        // Field values persist between calls. Login checks an empty email first, then its format,
        // then the still-empty password.
        refused(login, R.id.login, R.string.EmailNull, R.id.email, "");
        refused(login, R.id.login, R.string.MailFormatError, R.id.email, "ann@mail");
        refused(login, R.id.login, R.string.PasswordNull, R.id.email, EMAIL);
        Activity register = open(login, R.id.register, RegisterActivity.class);
        refused(register, R.id.sendVerificationCode, R.string.EmailNull, R.id.email, "");
        refused(register, R.id.sendVerificationCode, R.string.MailFormatError, R.id.email, "ann.mail.com");
        refused(register, R.id.setPwd, R.string.MailFormatError, R.id.email, "ann@mail");
        // With a valid email but no code typed, setPwd is refused for the missing code.
        refused(register, R.id.setPwd, R.string.Verificationcodenull, R.id.email, EMAIL);
        Activity byCode = open(login, R.id.loginByCode, LoginByCodeActivity.class);
        refused(byCode, R.id.sendVerificationCode, R.string.MailFormatError, R.id.email, "ann@");
        refused(byCode, R.id.login, R.string.EmailNull, R.id.email, "");
        // On the code-login screen, an empty code reports PasswordNull.
        refused(byCode, R.id.login, R.string.PasswordNull, R.id.email, EMAIL);
        Activity reset = open(login, R.id.updatePwd, UpdatePwdOneActivity.class);
        refused(reset, R.id.sendVerificationCode, R.string.EmailNull, R.id.email, "");
        refused(reset, R.id.setNewPwd, R.string.MailFormatError, R.id.email, "@mail.com");
        refused(reset, R.id.setNewPwd, R.string.PasswordNull, R.id.email, EMAIL);
        // Comparing the same object proves that no tap reached the loading step.
        assertTrue(before == ShadowDialog.getLatestDialog());
        // No code was issued and no user was created, so nothing reached the server.
        assertNull(AppServer.lastCode(EMAIL));
        assertNull(AppServer.user(EMAIL));
    }

    @Test
    public void serverAnswersShowTheScreensMessages() throws Exception {
        Activity login = loginScreen();
        account(EMAIL, "secret1");
        // A second account registered without a password, for the set-password-first answer.
        account("bob@mail.example.com", null);
        // answered types only the fields it is given, so the password x typed here is still set
        // for the next call.
        answered(login, R.id.login, R.string.failurehint, R.id.email, "nobody@mail.example.com", R.id.password, "x");
        answered(login, R.id.login, R.string.setpwdFirst, R.id.email, "bob@mail.example.com");
        // A wrong password for an existing account gets its own message, distinct from the
        // unknown-account failure.
        answered(login, R.id.login, R.string.MailPassFormatError, R.id.email, EMAIL, R.id.password, "wrong");
        Activity register = open(login, R.id.register, RegisterActivity.class);
        // EMAIL already exists, so the register step answers registered.
        answered(register, R.id.setPwd, R.string.registered, R.id.email, EMAIL, R.id.verificationCode, "1");
        // Sending a code to a new address succeeds without a toast; -1 asserts that none appears.
        answered(register, R.id.sendVerificationCode, -1, R.id.email, "cy@mail.example.com");
        // The new address now has a code, and a wrong one gets Verificationcodeerror.
        answered(register, R.id.setPwd, R.string.Verificationcodeerror, R.id.verificationCode, "x");
        Activity byCode = open(login, R.id.loginByCode, LoginByCodeActivity.class);
        answered(byCode, R.id.login, R.string.failurehint, R.id.email, "nobody@mail.example.com", R.id.verificationCode, "1");
        // For a known account, the code 1 left over from the line above is reported as wrong.
        answered(byCode, R.id.login, R.string.Verificationcodeerror, R.id.email, EMAIL);
        // the code check passes any account that got a code; the next step says it is unknown
        Activity reset = open(login, R.id.updatePwd, UpdatePwdOneActivity.class);
        answered(reset, R.id.sendVerificationCode, -1, R.id.email, "nobody@mail.example.com");
        answered(reset, R.id.setNewPwd, R.string.Verificationcodeerror, R.id.verificationCode, "x");
        // The real code issued to an unknown address passes this first step with successhint.
        answered(reset, R.id.setNewPwd, R.string.successhint, R.id.verificationCode,
                AppServer.lastCode("nobody@mail.example.com"));
        Activity nextStep = next(UpdatePwdNextActivity.class);
        type(nextStep, R.id.password2, "secret2");
        // With password2 already typed, the matching passwords are refused only at this step, with
        // unregistered.
        answered(nextStep, R.id.setnewpwd_btn, R.string.unregistered, R.id.password1, "secret2");
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void phoneAccountInChineseLocale() throws Exception {
        // In this locale the screens use a phone field instead of email, and the number is the
        // account key on the server.
        String phone = "13800000001";
        Activity login = loginScreen();
        Activity register = open(login, R.id.register, RegisterActivity.class);
        type(register, R.id.phone, phone);
        await(register, R.id.sendVerificationCode);
        type(register, R.id.verificationCode, AppServer.lastCode(phone));
        await(register, R.id.setPwd);
        Activity setPwd = next(SetPwdActivity.class);
        type(setPwd, R.id.password1, "secret1");
        type(setPwd, R.id.password2, "secret1");
        await(setPwd, R.id.setPwd);
        Activity again = next(LoginActivity.class);
        assertEquals(phone, text(again, R.id.phone));
        // With a correct password, login is still refused until the privacy box is ticked.
        refused(again, R.id.login, R.string.privateNull, R.id.password, "secret1");
        // Ticking check lets the same login through.
        again.findViewById(R.id.check).performClick();
        await(again, R.id.login);
        next(DeviceActivity.class);
        assertEquals(phone, DataUtil.getPhone(app()));
        assertEquals(user(phone).getString("id"), prefs().getString("userId", null));
    }

    // ---- shared steps ----

    /** From the launcher: hub → Settings. */
    static Activity settings() throws Exception {
        // Each call launches the app afresh before tapping Settings.
        StartTest.startApp().findViewById(R.id.id_setting).performClick();
        return next(SettingActivity.class);
    }

    /** From the launcher: hub → Settings → log out → the login screen. */
    static Activity loginScreen() throws Exception {
        return loginScreenFrom(StartTest.startApp());
    }

    static Activity loginScreenFrom(Activity hub) throws Exception {
        hub.findViewById(R.id.id_setting).performClick();
        next(SettingActivity.class).findViewById(R.id.id_exit).performClick();
        // Logging out asks for confirmation; tv_sure on the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        return next(LoginActivity.class);
    }

    /**
     * Returns the DeviceActivity that a successful login starts.
     */
    static Activity logIn(Activity login, String email, String password) throws Exception {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        await(login, R.id.login);
        return next(DeviceActivity.class);
    }

    /** A user on the server, with a password unless it is null. */
    static void account(String email, String password) {
        // Seeds a user through the same HTTP calls the screens make: request a code, register with
        // it, then optionally set the password.
        post("sendVerifyCode.do", "email=" + email);
        post("register.do", "email=" + email + "&verifyCode=" + AppServer.lastCode(email));
        if (password != null) post("updatePassword.do", "email=" + email + "&password=" + password);
    }

    static void post(String op, String data) {
        // Each seeding call must answer code 1, or the test fails during setup.
        assertTrue(HttpRequestUtils.LoginByPost(HttpUrl.baseUrl + op, data).contains("\"code\":1"));
    }

    /** Sets the fields (id, text pairs), taps the button: the screen says msg and sends nothing. */
    static void refused(Activity a, int button, int msg, Object... fields) {
        // fields alternates view ids and texts, so its length must be even.
        for (int i = 0; i < fields.length; i += 2) type(a, (Integer) fields[i], (String) fields[i + 1]);
        // Clearing toasts first means toast() reports only what this tap shows.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // The toast is read straight after the click with no looper idle, so the screen must show
        // it before any server call.
        assertEquals(a.getString(msg), toast());
    }

    /** Sets the fields, taps the button, waits for the server's answer: the screen says msg (-1: nothing). */
    static void answered(Activity a, int button, int msg, Object... fields) throws Exception {
        for (int i = 0; i < fields.length; i += 2) type(a, (Integer) fields[i], (String) fields[i + 1]);
        ShadowToast.reset();
        await(a, button);
        // -1 expects no toast at all.
        assertEquals(msg == -1 ? null : a.getString(msg), toast());
    }

    /** Taps a button whose work goes to the server and waits until its loading dialog closes. */
    static void await(Activity a, int button) throws Exception {
        a.findViewById(button).performClick();
        awaitDialog();
    }

    static void awaitDialog() throws Exception {
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog must already be showing after the tap; otherwise the tap never reached the
        // server step.
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
    }

    static void await(BooleanSupplier done) throws Exception {
        // Waits at most 5 seconds, idling the main looper every 10 ms so replies posted from
        // background threads are delivered.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next screen started, which must be of this class, created and resumed. */
    static <T extends Activity> T next(Class<T> cls) {
        // Removes and returns the oldest started intent, so each screen start is consumed once.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the activity from that very intent so its extras, such as a carried email, reach
        // it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T open(Activity from, int button, Class<T> cls) {
        from.findViewById(button).performClick();
        return next(cls);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, plain or MyToast's, or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // A toast with a custom view is MyToast's, whose text sits in R.id.msg; otherwise the
        // plain toast text is used.
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : ((TextView) t.getView().findViewById(R.id.msg)).getText().toString();
    }

    static JSONObject user(String account) throws Exception {
        return new JSONObject(AppServer.user(account));
    }

    static SharedPreferences prefs() {
        // DataUtil's preference file, where login stores userId.
        return app().getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
