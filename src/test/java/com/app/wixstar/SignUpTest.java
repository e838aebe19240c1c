/*
 * Drives registration from the email form through the SMS code screen to account completion, and
 * the same path started from Facebook, checking each step against the rows the backend stub
 * stores. Each test takes a fresh email so rows from other tests never collide, and reads its row
 * back through user. The Facebook profile comes from facebook.* system properties that the @After
 * method clears. Photo picking writes a real PNG file, serves its path through the Gallery content
 * provider and hands the gallery result back to the screen. freshEmail, user, fillRegister and
 * register are also called from SignInTest.
 */
package com.app.wixstar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, verify the SMS code, complete the account (also through Facebook). */
public class SignUpTest extends AppTestBase {

    @After
    public void forgetFacebookUser() {
        // Clears every Facebook property a test here may set, so a later test gets no leftover
        // profile.
        for (String key : new String[]{"facebook.email", "facebook.first_name", "facebook.last_name", "facebook.id"}) {
            System.clearProperty(key);
        }
    }

    /**
     * The nanosecond clock makes each address new to the stub within a run, so registration is
     * never refused as already registered.
     */
    static String freshEmail() {
        return "u" + System.nanoTime() + "@example.com";
    }

    /**
     * Scans every users row for an exact Email Address match; a missing user fails the test
     * instead of returning null.
     */
    static JsonObject user(String email) {
        for (JsonObject u : BackendStub.rows("users")) {
            if (email.equals(u.get("Email Address").getAsString())) return u;
        }
        throw new AssertionError("no user " + email);
    }

    /**
     * Phone parts two and three are fixed at 555 and 0100, so only the first part varies; with 512
     * the joined number is 5125550100.
     */
    static void fillRegister(Activity screen, String email, String password, String phone1) {
        type(screen, R.id.email, email);
        type(screen, R.id.password, password);
        type(screen, R.id.phone1, phone1);
        type(screen, R.id.phone2, "555");
        type(screen, R.id.phone3, "0100");
        click(screen, R.id.submit);
    }

    /** Splash (fills the state and city tables), intro, Register, and on to the SMS screen. */
    static VerifyMobileActivity register(String email) {
        VideoIntroActivity intro = next(start(SplashActivity.class), VideoIntroActivity.class);
        intro.onClickRegisterButton(null);
        RegisterActivity screen = next(intro, RegisterActivity.class);
        fillRegister(screen, email, "secret9", "512");
        return next(screen, VerifyMobileActivity.class);
    }

    /** Fills address, state and city, top to bottom as the form shows them; picking the city fills its zip. */
    static void fillAddress(Activity screen) {
        AccountCardTest.assertStateAboveCity(screen, R.id.state, R.id.city);
        type(screen, R.id.address, "9 Elm St");
        // Each pick is given a typed prefix and the full name to choose; choosing Dallas fills zip
        // 75201.
        AccountCardTest.pick(screen, R.id.state, "Tex", "Texas");
        AccountCardTest.pick(screen, R.id.city, "Dal", "Dallas");
        assertEquals("75201", text(screen, R.id.zip));
        screen.findViewById(R.id.state).requestFocus();   // the state changed, typed in full this time
        // Changing the state and then picking Los Angeles must replace the zip with 90001, so the
        // zip follows the last city picked.
        type(screen, R.id.state, "california");
        AccountCardTest.pick(screen, R.id.city, "Los", "Los Angeles");
        assertEquals("90001", text(screen, R.id.zip));
        screen.findViewById(R.id.zip).requestFocus();
    }

    /** Asks for a new code, checks that it is not the first one, and enters it. */
    static void resendAndEnter(VerifyMobileActivity verify, String email, String first) {
        click(verify, R.id.resendcode);
        waitForToast(verify.getString(R.string.newverification));
        // The resent code must differ from the first, or entering it would not prove the resend
        // took effect.
        assertNotEquals(first, BackendStub.smsCodeFor(email));
        type(verify, R.id.enterCode, BackendStub.smsCodeFor(email));
        click(verify, R.id.next);
    }

    @Test
    public void registerChecksFieldsAndOpensVerification() {
        RegisterActivity screen = start(RegisterActivity.class);
        // Each call fails one check: an empty email, a malformed email, area code 812, which is
        // refused where 512 passes, and an email the stub already holds.
        fillRegister(screen, "", "secret9", "512");
        assertEquals(screen.getString(R.string.enterEmail), toast());
        fillRegister(screen, "not-an-email", "secret9", "512");
        assertEquals(screen.getString(R.string.validEmail), toast());
        fillRegister(screen, freshEmail(), "secret9", "812");
        assertEquals(screen.getString(R.string.validMobile), toast());
        fillRegister(screen, "ann@example.com", "secret9", "512");
        waitForToast("This email is already registered");

        // A valid fresh email creates the row at once, with the password, the three phone parts
        // and smsVerification set to Sent.
        String email = freshEmail();
        fillRegister(screen, email, "secret9", "512");
        next(screen, VerifyMobileActivity.class);
        JsonObject row = user(email);
        assertEquals("secret9", row.get("Password").getAsString());
        assertEquals("5125550100", row.get("Phone_Field1").getAsString() + row.get("Phone_Feild2").getAsString()
                + row.get("Phone_Feild3").getAsString());
        assertEquals("Sent", row.get("smsVerification").getAsString());

        // Back on a freshly started register screen returns to the video intro.
        RegisterActivity again = start(RegisterActivity.class);
        click(again, R.id.backButton);
        next(again, VideoIntroActivity.class);
    }

    @Test
    public void verifyRefusesWrongCodeResendsAndAcceptsTheNewOne() {
        String email = freshEmail();
        VerifyMobileActivity verify = register(email);
        // An empty code is refused on the screen; a wrong code is refused by the backend and also
        // shows the error view.
        click(verify, R.id.next);
        assertEquals(verify.getString(R.string.entercode), toast());

        String first = BackendStub.smsCodeFor(email);
        // 1111 when the real code is 0000, else 0000, so the entered code is surely wrong.
        type(verify, R.id.enterCode, first.equals("0000") ? "1111" : "0000");
        click(verify, R.id.next);
        waitForToast("Wrong verification code");
        assertEquals(View.VISIBLE, verify.findViewById(R.id.error).getVisibility());

        resendAndEnter(verify, email, first);
        next(verify, CreateAccountActivity.class);
        // Only a correct code moves the row from Sent to Verified.
        assertEquals("Verified", user(email).get("smsVerification").getAsString());
    }

    @Test
    public void pendingNumberIsVerifiedAfterALaterSignIn() {
        String email = freshEmail();
        VerifyMobileActivity left = register(email);
        click(left, R.id.backButton);   // leaves the code screen: logs out and starts the app again
        SignInTest.relaunch();
        // Discards the starts still queued on the abandoned SMS screen.
        shadowOf(left).clearNextStartedActivities();
        SigninActivity signin = SignInTest.signinScreen();
        SignInTest.signIn(signin, email, "secret9");
        // With the number still unverified, sign-in opens home and home goes on to the SMS screen,
        // with VERFY set to ver.
        VerifyMobileActivity verify = next(next(signin, HomeActivity.class), VerifyMobileActivity.class);
        assertEquals("ver", verify.getIntent().getStringExtra("VERFY"));
        String first = BackendStub.smsCodeFor(email);
        resendAndEnter(verify, email, first);
        // On this route the correct code leads back to home, not to account completion.
        next(verify, HomeActivity.class);
        assertEquals("Verified", user(email).get("smsVerification").getAsString());
    }

    @Test
    public void completeAccountWithPhoto() throws IOException {
        String email = freshEmail();
        VerifyMobileActivity verify = register(email);
        type(verify, R.id.enterCode, BackendStub.smsCodeFor(email));
        click(verify, R.id.next);
        CreateAccountActivity account = next(verify, CreateAccountActivity.class);
        // The phone field turns disabled once the prefill has run, so the wait treats that as
        // done.
        waitUntil("the prefill", () -> !account.findViewById(R.id.phone1).isEnabled());
        assertEquals("512", text(account, R.id.phone1));
        assertEquals(email, text(account, R.id.email));
        type(account, R.id.firstName, "Zoe");
        type(account, R.id.lastName, "Park");
        fillAddress(account);
        // Takes the device offline, keeping the previous network in online; submit must then
        // refuse with a toast and leave no loading indicator before the network is put back.
        NetworkInfo online = AccountCardTest.network(null);
        click(account, R.id.submit);
        assertEquals("Please connect to internet", toast());
        assertFalse(AccountCardTest.loading());
        AccountCardTest.network(online);
        pickPhoto(account);

        click(account, R.id.submit);
        next(account, HomeActivity.class);
        JsonObject row = user(email);
        assertEquals("Zoe", row.get("First Name").getAsString());
        assertEquals("Los Angeles", row.get("City").getAsString());
        assertEquals("90001", row.get("Zip_Code").getAsString());
        // The stored image is expected to hold a /files/ path from the upload.
        assertTrue(row.get("Profile Image").getAsString().contains("/files/"));
    }

    /** Picks a new picture from the gallery on the screen's picture button. */
    static void pickPhoto(Activity screen) throws IOException {
        // Writes a real 300 by 300 PNG so the path handed back names an actual image file; the
        // file is deleted when the JVM exits.
        File photo = File.createTempFile("face", ".png");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set before the provider is registered and queried, since Gallery answers every query
        // with this static path.
        Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(screen, R.id.PROFILEPIC);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
    }

    @Test
    public void signUpWithFacebookThenCompleteAndVerify() throws IOException {
        String email = freshEmail();
        // Sets the profile the Facebook login returns; the id also uses the clock so it is new in
        // each run.
        System.setProperty("facebook.email", email);
        System.setProperty("facebook.first_name", "Liam");
        System.setProperty("facebook.last_name", "Cole");
        System.setProperty("facebook.id", "fb" + System.nanoTime());
        VideoIntroActivity intro = next(start(SplashActivity.class), VideoIntroActivity.class);
        intro.onClickRegisterButton(null);
        RegisterActivity screen = next(intro, RegisterActivity.class);
        click(screen, R.id.fbconnect);
        FacebookAccountCompletion complete = next(screen, FacebookAccountCompletion.class);
        // Here the disabled first-name field marks the end of the prefill; last name and email
        // come from the properties set above.
        waitUntil("the prefill", () -> !complete.findViewById(R.id.firstName).isEnabled());
        assertEquals("Cole", text(complete, R.id.lastName));
        assertEquals(email, text(complete, R.id.email));
        type(complete, R.id.phone1, "512");
        type(complete, R.id.phone2, "555");
        type(complete, R.id.phone3, "0199");
        fillAddress(complete);
        // The Facebook completion screen also gets AccountCardTest's provider under MediaStore's
        // authority before the photo is picked.
        Robolectric.setupContentProvider(AccountCardTest.MediaProvider.class, MediaStore.AUTHORITY);
        pickPhoto(complete);
        click(complete, R.id.submit);

        VerifyMobileActivity verify = next(complete, VerifyMobileActivity.class);
        // The SMS screen learns it came from Facebook and gets the joined number: 512, 555 and
        // 0199 give 5125550199.
        assertEquals("fb", verify.getIntent().getStringExtra("from"));
        assertEquals("5125550199", verify.getIntent().getStringExtra("phonenumber"));
        JsonObject row = user(email);
        assertEquals("Los Angeles", row.get("City").getAsString());
        // The row is complete before verification, with the Facebook first and last names joined
        // by a space.
        assertEquals("Liam Cole", row.get("FB user name").getAsString());
        assertTrue(row.get("Profile Image").getAsString().contains("/files/"));
        type(verify, R.id.enterCode, BackendStub.smsCodeFor(email));
        click(verify, R.id.next);
        next(verify, HomeActivity.class);
        assertEquals("Verified", user(email).get("smsVerification").getAsString());
        assertNull(shadowOf(complete).getNextStartedActivity());   // the account was sent once
    }

    /** The picture a gallery app hands back: one row whose data column is a file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; pickPhoto sets it before each
         * use.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG, matching the file pickPhoto writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
