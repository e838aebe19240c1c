/*
 * Drives the sign-in flows through Robolectric screens against the backend stub: the email form's
 * checks, a successful sign-in and the cold start after it, Facebook sign-in driven by the
 * facebook.email system property, a password reset, and two ways of logging out. The static
 * helpers signinScreen, signIn, relaunch and assertLoggedOut are also called from SignUpTest. The
 * @After method clears the Facebook property so the next test starts with no Facebook user.
 * Logging out makes the app start its launcher screen again, and relaunch catches that start
 * before the exit that follows it.
 */
package com.app.wixstar;

import android.app.Instrumentation;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.wixstar.db.MySharedPreference;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in with email and Facebook, reset a forgotten password, log out. */
public class SignInTest extends AppTestBase {

    /**
     * Runs after every test, failed ones included, so a later Facebook click finds no email left
     * behind.
     */
    @After
    public void forgetFacebookUser() {
        System.clearProperty("facebook.email");
    }

    static SigninActivity signinScreen() {
        VideoIntroActivity intro = next(start(SplashActivity.class), VideoIntroActivity.class);
        intro.onClickSigninButton(null);
        return next(intro, SigninActivity.class);
    }

    /**
     * Types both fields and taps sign in; the reply comes later, so callers wait for a toast or
     * the next screen.
     */
    static void signIn(SigninActivity screen, String email, String password) {
        type(screen, R.id.username, email);
        type(screen, R.id.password, password);
        click(screen, R.id.signin);
    }

    /**
     * True when the stored user row's _devices object has this device's Firebase token as a key;
     * sign-in adds it and logging out removes it, as the tests below check.
     */
    static boolean deviceKnown(String email) {
        return SignUpTest.user(email).getAsJsonObject("_devices").has(FirebaseInstanceId.getInstance().getToken());
    }

    /** Thrown where the app relaunches itself, so that the System.exit after it does not end the test run. */
    static class Relaunch extends RuntimeException {
    }

    /** Runs the app until it relaunches its launcher screen, stops it there and returns that intent. */
    static Intent relaunch() {
        // A one-element array lets the anonymous monitor hand the intent back, since an inner
        // class can only capture effectively final locals.
        Intent[] started = new Intent[1];
        Instrumentation.ActivityMonitor stop = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Returning null lets every other start go ahead as usual; only a
                // launcher-category intent is stopped.
                if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) return null;
                started[0] = intent;
                // Throwing inside the start unwinds through the app code, so the exit after it
                // never runs, and the exception surfaces from waitUntil below.
                throw new Relaunch();
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(stop);
        try {
            // The condition is never true, so the wait ends only through the Relaunch throw or
            // through the wait itself failing.
            waitUntil("the relaunch", () -> false);
        } catch (Relaunch expected) {
            return started[0];
        } finally {
            // Removed in finally so it cannot stop launcher starts in later tests.
            InstrumentationRegistry.getInstrumentation().removeMonitor(stop);
        }
        throw new AssertionError();
    }

    static void assertLoggedOut(Intent launch) {
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        MySharedPreference preference = new MySharedPreference(RuntimeEnvironment.getApplication());
        assertEquals("", preference.getUserModel().Nid);
        assertFalse(preference.getUserLoggedIn());
    }

    @Test
    public void signInChecksFields() {
        SigninActivity screen = signinScreen();
        // Each case fails one check in turn: an empty email, a blank password, an email with no
        // dot after the @, then a well-formed pair the backend refuses.
        signIn(screen, "", "secret1");
        assertEquals(screen.getString(R.string.enterUsername), toast());
        signIn(screen, "ann@example.com", " ");
        assertEquals(screen.getString(R.string.enterPassword), toast());
        signIn(screen, "ann@example", "secret1");
        assertEquals(screen.getString(R.string.validEmail), toast());
        signIn(screen, "ann@example.com", "wrong1");
        waitForToast("Invalid email or password");
    }

    @Test
    public void signInOpensHomeAndColdStartGoesStraightHome() {
        SigninActivity screen = signinScreen();
        signIn(screen, "ann@example.com", "secret1");
        // Waits until the reply has started an activity, then checks that no log line holds the
        // password.
        waitUntil("the sign-in reply", () -> shadowOf(screen).peekNextStartedActivity() != null);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("secret1"));
        next(screen, HomeActivity.class);
        assertEquals("5", new MySharedPreference(screen).getUserModel().Nid);
        assertTrue(deviceKnown("ann@example.com"));
        // With the login stored, a new cold start from the splash skips the intro and opens home.
        next(start(SplashActivity.class), HomeActivity.class);
    }

    @Test
    public void signInWithFacebook() {
        SigninActivity screen = signinScreen();
        // With no facebook.email set the login is cancelled; an unknown email is then refused and
        // a known one signs in.
        click(screen, R.id.fbconnect);
        waitForToast("Login Cancel");
        System.setProperty("facebook.email", SignUpTest.freshEmail());
        click(screen, R.id.fbconnect);
        waitForToast("No account for this email");
        System.setProperty("facebook.email", "ann@example.com");
        click(screen, R.id.fbconnect);
        next(screen, HomeActivity.class);
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        String email = SignUpTest.freshEmail();
        RegisterActivity register = start(RegisterActivity.class);
        SignUpTest.fillRegister(register, email, "secret9", "512");
        next(register, VerifyMobileActivity.class);

        SigninActivity signin = signinScreen();
        click(signin, R.id.forgotpassword);
        ForgotPassword forgot = next(signin, ForgotPassword.class);
        click(forgot, R.id.menuButton);
        assertEquals("Please Enter email address", toast());
        type(forgot, R.id.email, "nobody");
        click(forgot, R.id.menuButton);
        assertEquals("Please enter valid email address", toast());
        type(forgot, R.id.email, email);
        click(forgot, R.id.menuButton);
        ConfirmNewPassword confirm = next(forgot, ConfirmNewPassword.class);

        click(confirm, R.id.menuButton);
        assertEquals(confirm.getString(R.string.pentercode), toast());
        String code = BackendStub.resetCodeFor(email);
        // A code surely different from the real one: 1111 when the real code is 0000, else 0000.
        type(confirm, R.id.code, code.equals("0000") ? "1111" : "0000");
        type(confirm, R.id.password, "newpass7");
        type(confirm, R.id.cpassword, "newpass8");
        click(confirm, R.id.menuButton);
        assertEquals(confirm.getString(R.string.passwordsnotmatch), toast());
        type(confirm, R.id.cpassword, "newpass7");
        click(confirm, R.id.menuButton);
        waitForToast("Wrong SMS Code");
        type(confirm, R.id.code, code);
        click(confirm, R.id.menuButton);
        waitForToast(confirm.getString(R.string.passwordupdated));
        // The update closes the confirm screen; the earlier sign-in screen is still alive and used
        // again below.
        assertTrue(confirm.isFinishing());

        signIn(signin, email, "newpass7");
        next(signin, HomeActivity.class);
    }

    @Test
    public void logOutFromTheMenu() {
        SigninActivity screen = signinScreen();
        signIn(screen, "ann@example.com", "secret1");
        HomeActivity home = next(screen, HomeActivity.class);
        assertTrue(deviceKnown("ann@example.com"));
        ((ListView) home.findViewById(R.id.menu)).performItemClick(null, 9, 9);
        assertLoggedOut(relaunch());
        assertFalse(deviceKnown("ann@example.com"));
    }

    @Test
    public void backOnTheSmsScreenLogsOut() {
        String email = SignUpTest.freshEmail();
        VerifyMobileActivity verify = SignUpTest.register(email);
        assertTrue(deviceKnown(email));
        // Going back from the SMS screen logs out, just as the menu entry does.
        click(verify, R.id.backButton);
        assertLoggedOut(relaunch());
        assertFalse(deviceKnown(email));
    }
}
