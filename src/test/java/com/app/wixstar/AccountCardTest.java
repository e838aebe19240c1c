/*
 * Drives the account-settings and credit-card screens under Robolectric against BackendStub. Each
 * test checks both what the screens show and the rows the backend stores. A test creates a user
 * with newUser or uses ANN, signs in through the splash and sign-in screens, and opens a screen by
 * its drawer position. It then types, picks suggestions and taps save. After each save it reads
 * the backend rows or reopens the screen to confirm the round trip. MediaProvider supplies a media
 * store, so a gallery pick and the photo upload can run on the host.
 */
package com.app.wixstar;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.models.GetUserResponseModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.utils.Constants;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings with a photo, and the credit card. */
public class AccountCardTest extends AppTestBase {

    @Test
    public void accountSavesProfileAndNewPhoto() {
        // A fresh user keeps this test's profile and photo changes away from ANN, whom other tests
        // sign in as.
        String email = newUser();
        HomeActivity home = signIn(email, "secret1");
        // Drawer position 3 opens AccountActivity; position 5 opens CreditCardActivity in these
        // tests.
        AccountActivity account = open(home, 3, AccountActivity.class);
        waitUntil("the profile", () -> text(account, R.id.email).equals(email));
        // 0199 is the third phone part that newUser registers.
        assertEquals("0199", text(account, R.id.phone3));
        // The account's email is shown but cannot be edited on this screen.
        assertFalse(account.findViewById(R.id.email).isEnabled());
        type(account, R.id.firstName, "Bea");
        type(account, R.id.lastName, "Cole");
        type(account, R.id.password, "secret2");
        type(account, R.id.confirmPassword, "secret2");
        type(account, R.id.address, "9 Elm St");
        assertStateAboveCity(account, R.id.state, R.id.city);
        // Focus is given first so the state field's focus handling runs, as when a user taps it.
        account.findViewById(R.id.state).requestFocus();
        type(account, R.id.state, "California");   // typed in full, not picked
        pick(account, R.id.city, "Los", "Los Angeles");
        // No zip was typed, so 90001 was filled in by the city pick.
        assertEquals("90001", text(account, R.id.zip));

        // Registers MediaProvider under the media-store authority, so gallery URIs and the app's
        // image inserts resolve to it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The tap opens a chooser dialog. Item 1 is the gallery, which the expected request code
        // 5679 confirms.
        click(account, R.id.account_activity_dp);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(5679, gallery.requestCode);
        // The gallery's answer is a media-store row whose _data column MediaProvider.query returns
        // as the file path.
        shadowOf(account).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(galleryImage()));

        click(account, R.id.save);
        // The save reply arrives asynchronously, so the test waits for the success toast.
        waitForToast(account.getString(R.string.accsuccess));
        assertEquals("California", SUser.getObject().getState());   // before Home reloads the profile
        // Typing the full name is enough for the app to set the matching state id, 4 in the
        // backend's list.
        assertEquals("4", SUser.getObject().getState_id());
        assertEquals("Los Angeles", SUser.getObject().getCity());
        HomeActivity home2 = next(account, HomeActivity.class);
        // Reads the stored user straight from BackendStub, which proves what was sent and not only
        // what the screen shows.
        JsonObject user = row("users", "Email Address", email);
        assertEquals("secret2", user.get("Password").getAsString());
        // startOnce gives the running backend, whose port forms the expected prefix. The picture
        // address therefore shows that the picked file went through the upload.
        assertTrue(user.get("Profile Image").getAsString().startsWith("http://127.0.0.1:" + BackendStub.startOnce().port() + "/files/upload"));

        // Reopening loads the profile from the backend again, so the fields below confirm the
        // saved values.
        AccountActivity again = open(home2, 3, AccountActivity.class);
        waitUntil("the saved profile", () -> text(again, R.id.firstName).equals("Bea"));
        assertEquals("Cole", text(again, R.id.lastName));
        assertEquals("California", text(again, R.id.state));
        assertEquals("Los Angeles", text(again, R.id.city));
    }

    @Test
    public void accountShowsItsOwnMessages() {
        // ANN already exists, so only the validation messages are exercised.
        AccountActivity account = open(signIn(ANN, "secret1"), 3, AccountActivity.class);
        waitUntil("the profile", () -> text(account, R.id.email).equals(ANN));
        // Each refused save shows one toast. The fields are fixed one at a time so that each later
        // check reaches the next rule.
        type(account, R.id.firstName, "");
        click(account, R.id.save);
        assertEquals(account.getString(R.string.enterFirstname), toast());
        type(account, R.id.firstName, "Al");
        click(account, R.id.save);
        // Two letters fail the three-character minimum.
        assertEquals("First name should not be less than 3 characters", toast());
        type(account, R.id.firstName, "Ann");
        type(account, R.id.password, "secret1");
        type(account, R.id.confirmPassword, "secret2");
        click(account, R.id.save);
        assertEquals(account.getString(R.string.passwordMismatch), toast());
        type(account, R.id.confirmPassword, "secret1");
        // With every field valid, going offline leaves the network as the only failure. loading()
        // then shows that no request dialog opened.
        network(null);
        click(account, R.id.save);
        assertEquals("Please connect to internet", toast());
        assertFalse(loading());
        account.findViewById(R.id.state).requestFocus();
        // Leaving the field with an unknown name sets an error on the field itself, before any
        // save.
        type(account, R.id.state, "Atlantis");
        account.findViewById(R.id.address).requestFocus();
        assertEquals("Invalid State", ((TextView) account.findViewById(R.id.state)).getError().toString());
        click(account, R.id.save);
        // The device is still offline here, yet the state message is shown, so the state is
        // checked before the network.
        assertEquals(account.getString(R.string.validState), toast());
    }

    @Test
    public void cardIsRefusedThenSavedAndShownAgain() {
        String email = newUser();
        CreditCardActivity card = open(signIn(email, "secret1"), 5, CreditCardActivity.class);
        // The state list arrives from the network, and its adapter is set only once it has loaded.
        waitUntil("the states", () -> ((AutoCompleteTextView) card.findViewById(R.id.billingState)).getAdapter() != null);
        // A new user has no card, so the form starts empty.
        assertEquals("", text(card, R.id.cardnumber));   // no card yet
        assertEquals("", text(card, R.id.firstName));
        // Only the number is wrong. The seven digits pass the screen's own checks and reach the
        // backend.
        fillCard(card, R.id.visa, "4111111", 3, "123");
        click(card, R.id.save);
        waitForToast("Invalid card number");   // the payment service's answer
        type(card, R.id.cardnumber, "4111111111111111");
        click(card, R.id.save);
        waitForToast(card.getString(R.string.creditcardsuccess));

        // Reopening loads the card from the backend. The number and CVC shown come from that
        // reply.
        CreditCardActivity again = open(next(card, HomeActivity.class), 5, CreditCardActivity.class);
        waitUntil("the stored card", () -> text(again, R.id.cardnumber).equals("4111111111111111"));
        assertEquals("Bea", text(again, R.id.firstName));
        assertEquals("Texas", text(again, R.id.billingState));
        assertEquals("Dallas", text(again, R.id.billingCity));
        assertEquals("75201", text(again, R.id.billingZip));
        assertEquals(R.id.visa, ((RadioGroup) again.findViewById(R.id.creditCardType)).getCheckedRadioButtonId());
        // Position 4 is the month fillCard selects, and 3 is the year index passed to it.
        assertEquals(4, ((Spinner) again.findViewById(R.id.expiryMonth)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) again.findViewById(R.id.expiryYear)).getSelectedItemPosition());
        assertEquals("123", text(again, R.id.cvc));
        GetUserResponseModel kept = new MySharedPreference(again).getUserModel();
        assertEquals("", kept.card_number + kept.cvc);   // shown, not kept in the preferences

        type(again, R.id.cvc, "456");
        // Waits for the state list and for the loading dialog to close before editing.
        waitUntil("the states", () -> ((AutoCompleteTextView) again.findViewById(R.id.billingState)).getAdapter() != null && !loading());
        again.findViewById(R.id.billingState).requestFocus();
        type(again, R.id.billingState, "california");   // typed in full, not picked
        pick(again, R.id.billingCity, "Los", "Los Angeles");
        type(again, R.id.billingZip, "90001");
        click(again, R.id.save);
        HomeActivity home = next(again, HomeActivity.class);
        // Card rows are keyed by the backend's user id for this email.
        JsonObject saved = row("cards", "_user_id", BackendStub.userIdFor(email));
        assertEquals("456", saved.get("CVC").getAsString());
        // Lower-case typing is stored with the list's spelling, so the match ignores case.
        assertEquals("California", saved.get("Billing_state").getAsString());
        assertEquals("Los Angeles", saved.get("Billing_city").getAsString());

        CreditCardActivity third = open(home, 5, CreditCardActivity.class);
        waitUntil("the stored card", () -> text(third, R.id.billingState).equals("California"));
        waitUntil("the states", () -> ((AutoCompleteTextView) third.findViewById(R.id.billingState)).getAdapter() != null && !loading());
        // Focusing and then leaving the state field without typing must keep the loaded name, as
        // the save below confirms.
        third.findViewById(R.id.billingState).requestFocus();
        third.findViewById(R.id.billingAddress).requestFocus();   // leaves the state as loaded
        // Focusing the state cleared the city, so the city is picked again.
        pick(third, R.id.billingCity, "Los", "Los Angeles");
        type(third, R.id.billingZip, "90001");
        click(third, R.id.save);
        next(third, HomeActivity.class);
        saved = row("cards", "_user_id", BackendStub.userIdFor(email));
        assertEquals("California", saved.get("Billing_state").getAsString());
        assertEquals("Los Angeles", saved.get("Billing_city").getAsString());
    }

    @Test
    public void cardShowsItsOwnMessages() {
        CreditCardActivity card = open(signIn(ANN, "secret1"), 5, CreditCardActivity.class);
        waitUntil("the states", () -> ((AutoCompleteTextView) card.findViewById(R.id.billingState)).getAdapter() != null);
        // A two-digit CVC is refused before any request is made.
        fillCard(card, R.id.visa, "4111111111111111", 3, "12");
        click(card, R.id.save);
        assertEquals(card.getString(R.string.enterValidCVC), toast());
        type(card, R.id.cvc, "123");
        // A Visa-pattern number under the MasterCard type fails the card-type check.
        click(card, R.id.master);
        click(card, R.id.save);
        assertEquals(card.getString(R.string.CreditCardValidError), toast());
        click(card, R.id.visa);
        ((Spinner) card.findViewById(R.id.expiryYear)).setSelection(7);   // six years ahead
        click(card, R.id.save);
        assertEquals(card.getString(R.string.selectValidExpiryYear), toast());
        ((Spinner) card.findViewById(R.id.expiryYear)).setSelection(3);
        network(null);
        click(card, R.id.save);   // offline: the one answer is the message, on the main thread
        waitForToast("Please connect your internet");
    }

    // ------------------------------------------------------------------ helpers (other test classes use them too)

    static final String ANN = "ann@example.com";

    /** Fills the card form: name, billing address (state and city picked), type, number, April, a year, CVC. */
    static void fillCard(Activity card, int type, String number, int year, String cvc) {
        type(card, R.id.firstName, "Bea");
        type(card, R.id.lastName, "Cole");
        type(card, R.id.billingAddress, "9 Elm St");
        assertStateAboveCity(card, R.id.billingState, R.id.billingCity);
        // The state is set before the city, because the state's focus would clear a city picked
        // earlier.
        pick(card, R.id.billingState, "Te", "Texas");
        pick(card, R.id.billingCity, "Da", "Dallas");
        type(card, R.id.billingZip, "75201");
        // type is a radio button id such as R.id.visa, so clicking it selects the card type.
        click(card, type);
        type(card, R.id.cardnumber, number);
        ((Spinner) card.findViewById(R.id.expiryMonth)).setSelection(4);
        ((Spinner) card.findViewById(R.id.expiryYear)).setSelection(year);
        type(card, R.id.cvc, cvc);
    }

    /** Syncs the catalogue through the splash screen, signs in and waits for Home's profile reply. */
    static HomeActivity signIn(String email, String password) {
        // The splash step ends on VideoIntroActivity. Sign-in is then started directly instead of
        // through the intro.
        next(start(SplashActivity.class), VideoIntroActivity.class);
        SigninActivity signin = start(SigninActivity.class);
        type(signin, R.id.username, email);
        type(signin, R.id.password, password);
        // Clearing the cached id makes the wait below end only on this sign-in's profile reply,
        // not on a previous user's.
        SUser.getObject().setUserId("");
        click(signin, R.id.signin);
        HomeActivity home = next(signin, HomeActivity.class);
        String id = BackendStub.userIdFor(email);
        // The id comes from BackendStub, so the wait ends once Home's profile reply sets the same
        // user.
        waitUntil("the profile", () -> id.equals(SUser.getObject().getUserId()));
        return home;
    }

    /** Opens a drawer menu entry and the screen it starts. */
    static <T extends Activity> T open(Activity from, int position, Class<T> screen) {
        ListView menu = (ListView) from.findViewById(R.id.menu);
        // With a null view, performItemClick still fires the list's item listener for that
        // position, as a tap does.
        menu.performItemClick(null, position, position);
        return next(from, screen);
    }

    /** Types into an autocomplete field and taps the suggestion shown as item, as a user would. */
    static void pick(Activity screen, int id, String typed, String item) {
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(id);
        // Focus comes first, because the screens react to focus, for example by clearing the city.
        field.requestFocus();
        // Lists load asynchronously, so this waits for the adapter and for any loading dialog.
        waitUntil("the list of " + typed, () -> field.getAdapter() != null && !loading());
        field.setText(typed);
        ListAdapter list = field.getAdapter();
        Filter filter = ((Filterable) list).getFilter();
        waitUntil("suggestions for " + typed, () -> {   // the filter runs on a worker thread
            // Waiting ends only when there is at least one suggestion and every one starts with
            // typed. An empty or stale list keeps it waiting.
            for (int i = 0; i < list.getCount(); i++)
                if (!filter.convertResultToString(list.getItem(i)).toString().startsWith(typed)) return false;
            return list.getCount() > 0;
        });
        // The widget shows its list once the filter ends if the window has focus; the host window has none.
        ((ShadowViewRootImpl) Shadow.extract(field.getViewRootImpl())).callWindowFocusChanged(true);
        field.showDropDown();
        // mPopup is a private field of AutoCompleteTextView. Reading it lets the test tap a row
        // the way a user would.
        ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        // Rows exist only after layout, so the click waits for them.
        waitUntil("the suggestion list", () -> popup.getListView().getChildCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (filter.convertResultToString(list.getItem(i)).toString().equals(item)) {
                // This goes through the widget's own click handling, so the app's selection
                // listener runs as it does for a real tap.
                popup.performItemClick(i);
                // Waits out any loading dialog the pick starts before the next step runs.
                waitUntil("the pick", () -> !loading());
                return;
            }
        }
        throw new AssertionError(item + " is not suggested");
    }

    /** The state field comes before the city field: its focus clears the city. */
    static void assertStateAboveCity(Activity screen, int state, int city) {
        // If the city is not a child of the state's parent, its index is -1 and the check fails.
        ViewGroup form = (ViewGroup) screen.findViewById(state).getParent();
        assertTrue(form.indexOfChild(screen.findViewById(state)) < form.indexOfChild(screen.findViewById(city)));
    }

    /** Sets the device's network (null: offline) and returns the one it had. */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The previous network is returned so a caller can restore it; the calls in this class
        // ignore it.
        NetworkInfo was = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return was;
    }

    /** Whether a screen's loading dialog is up. */
    static boolean loading() {
        // Only the latest dialog is checked, so an older dialog that is still showing goes unseen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** A signed-up user whose phone is verified (the sign-up screens are SignUpTest's), with password secret1. */
    static String newUser() {
        // nanoTime keeps each address unique across tests in the same run.
        String email = "u" + System.nanoTime() + "@example.com";
        // Posted straight to the backend, skipping the sign-up screens.
        post("{\"operation\":\"Register\",\"email_address\":\"" + email + "\",\"password\":\"secret1\","
                + "\"phone_field1\":\"512\",\"phone_field2\":\"555\",\"phone_field3\":\"0199\"}");
        // VerifyCode needs the backend's user id and the code it issued; BackendStub exposes both
        // by email.
        post("{\"operation\":\"VerifyCode\",\"user\":\"" + BackendStub.userIdFor(email) + "\",\"sms_code\":\""
                + BackendStub.smsCodeFor(email) + "\"}");
        return email;
    }

    static JsonObject row(String table, String key, String value) {
        // The first match wins, and the key field is compared as a string.
        for (JsonObject r : BackendStub.rows(table)) if (r.get(key).getAsString().equals(value)) return r;
        throw new AssertionError("no " + table + " row with " + key + " " + value);
    }

    /** A small picture on disk, as the gallery hands it over: a media-store row with its file path. */
    static Uri galleryImage() {
        try {
            // A 64 by 48 PNG in the cache dir. Its path becomes the row's _data value, which
            // MediaProvider returns from query.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
            try (OutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            // The insert reaches MediaProvider, which returns a row uri ending in the new index.
            return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's media store as the gallery and MediaStore.insertImage use it: rows of files by their _data path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Row ids are indexes into this list, and delete removes nothing, so ids stay valid.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String path = values.getAsString(MediaStore.MediaColumns.DATA);
            // Without a _data path, as with MediaStore.insertImage, a cache file is named from the
            // row count, e.g. media0.jpg for the first row.
            File file = path != null ? new File(path) : new File(getContext().getCacheDir(), "media" + paths.size() + ".jpg");
            paths.add(file.getPath());
            // The id is the new row's index: after the first path is added, size 1 gives id 0.
            Uri row = ContentUris.withAppendedId(uri, paths.size() - 1);
            // The host JVM cannot hand out file descriptors, so the row's stream is given directly.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // The id parsed from the uri indexes paths; an id with no row throws
            // IndexOutOfBoundsException.
            cursor.addRow(new Object[]{paths.get((int) ContentUris.parseId(uri))});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates are accepted and ignored, reporting one row changed.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every row reports image/jpeg, even the PNG.
            return "image/jpeg";
        }
    }

    /** Sends a request to the stand-in as the app would: a user's sign-up and code check, a favourite. */
    static String post(String json) {
        try {
            // Same endpoint and content type as NetworkRequest. Enabling output makes the
            // connection send a POST.
            HttpURLConnection con = (HttpURLConnection) new URL(Constants.API_URL).openConnection();
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = con.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only the start of the input, so next() returns the
                // whole body. An empty body throws, which becomes an AssertionError.
                return s.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
