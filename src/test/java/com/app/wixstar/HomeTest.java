package com.app.wixstar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.SUser;
import com.app.wixstar.utils.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, the menu, instant or scheduled, the service address. */
public class HomeTest extends AppTestBase {

    /** Syncs the catalogue through the splash screen, then signs in through SigninActivity. */
    static HomeActivity signIn(String email, String password) {
        // The activity returned for the splash screen is dropped; only what that run leaves behind
        // is needed, which is why it comes before sign-in.
        next(start(SplashActivity.class), VideoIntroActivity.class);
        SigninActivity signin = start(SigninActivity.class);
        type(signin, R.id.username, email);
        type(signin, R.id.password, password);
        click(signin, R.id.signin);
        // Unlike the booking helpers' signIn, this returns without waiting for the profile, so
        // callers wait for the drawer name themselves.
        return next(signin, HomeActivity.class);
    }

    /** A new account made on the stand-in as the sign-up screens would; verified unless told otherwise. */
    static String newAccount(boolean verified) throws Exception {
        String email = "home" + System.nanoTime() + "@example.com";
        // Register's reply supplies the user_id that the verification and profile operations below
        // need.
        String id = post("{\"operation\":\"Register\",\"email_address\":\"" + email + "\",\"password\":\"secret1\","
                + "\"phone_field1\":\"512\",\"phone_field2\":\"555\",\"phone_field3\":\"0199\"}").get("user_id").getAsString();
        if (verified) {
            post("{\"operation\":\"VerifyCode\",\"user\":\"" + id + "\",\"sms_code\":\"" + BackendStub.smsCodeFor(email) + "\"}");
            // Verification and profile details give the account a name and address. An unverified
            // account skips both, so home sends it on to verification.
            post("{\"operation\":\"EditAccountSettings\",\"user_id\":\"" + id + "\",\"first_name\":\"Bea\",\"last_name\":\"Moss\","
                    + "\"address\":\"1 Fresh St\",\"state\":\"4\",\"city\":\"9\",\"zip_code\":\"90001\"}");
        }
        return email;
    }

    static JsonObject post(String json) throws Exception {
        // Each call opens one connection and posts a single JSON object to the app's own API URL.
        HttpURLConnection con = (HttpURLConnection) new URL(Constants.API_URL).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = con.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = con.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole body as one token. An empty body
            // makes next() throw NoSuchElementException.
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Lays the list out on a tall screen and returns each row's text of the given view. */
    static List<String> rowTexts(ViewGroup list, int id) {
        // RecyclerView creates child views only during layout. Measuring and laying out at exactly
        // 1080 by 5000 gives room for every row, so the children match the rows; rows below 5000
        // px would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            // Children that lack the view id are skipped rather than failing the cast.
            if (view != null) texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Taps a drawer menu entry and starts the screen the application opened. */
    static Activity menu(Activity screen, int position, Class<? extends Activity> target) {
        ListView menu = (ListView) screen.findViewById(R.id.menu);
        // A real row view is passed as the clicked view. The screen is started from the
        // application context, so the application's shadow, not the activity's, records the
        // intent.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The message names both screens, so a failure inside the menu loop shows which entry
        // broke.
        assertNotNull(target.getSimpleName() + " not started from " + screen.getClass().getSimpleName(), started);
        assertEquals(target.getName(), started.getComponent().getClassName());
        return start(target, started);
    }

    /**
     * Waits for Picasso to put a downloaded picture into the view. Picasso batches its results with a
     * delayed message, and the paused looper's clock only moves when told, so the clock is moved on.
     */
    static void waitForPicture(ImageView view) {
        waitUntil("a picture", () -> {
            // Each poll moves the clock on 250 ms so that Picasso's delayed batch message is
            // delivered; waitUntil on its own only idles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The drawable class is compared by simple name, so the test needs no reference to
            // Picasso's class.
            return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    @Test
    public void homeListsCategoriesShowsProfileAndOpensWhen() {
        HomeActivity home = signIn("ann@example.com", "secret1");
        // The drawer name comes from the profile reply, so the screen is waited on until it shows.
        waitUntil("the drawer name", () -> text(home, R.id.username).equals("Ann Lee"));
        ImageView picture = (ImageView) home.findViewById(R.id.PROFILEPIC);
        waitForPicture(picture);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.homelist);
        // Besides reading the names, this layout creates the rows used by getChildAt below.
        assertEquals(Arrays.asList("Hair", "Nail", "Makeup"), rowTexts(list, R.id.servicename));
        // The third category is expected to open nothing, which is why no started activity is
        // asserted.
        list.getChildAt(2).findViewById(R.id.mainView).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        list.getChildAt(1).findViewById(R.id.mainView).performClick();
        Intent when = shadowOf(home).getNextStartedActivity();
        assertEquals(WhenActivity.class.getName(), when.getComponent().getClassName());
        // The position extra is the row index, while the row's colour hint and service id are
        // stored on the application object.
        assertEquals(1, when.getIntExtra("position", -1));
        assertEquals("#5f8fff", ((Wixstar) home.getApplication()).getColorHint());
        assertEquals("2", ((Wixstar) home.getApplication()).getSelectedServiceId());
    }

    @Test
    public void pendingSmsCheckSendsHomeToVerification() throws Exception {
        HomeActivity home = signIn(newAccount(false), "secret1");
        // For an unverified account, home starts verification with the VERFY extra and finishes
        // itself.
        VerifyMobileActivity verify = next(home, VerifyMobileActivity.class);
        assertEquals("ver", verify.getIntent().getStringExtra("VERFY"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuOpensEachScreenFromEveryDrawer() {
        Activity screen = signIn("ann@example.com", "secret1");
        // The targets are in drawer order, entries 0 to 8. Each opened screen becomes the source
        // of the next tap, so every screen's drawer is exercised, and the last call goes back to
        // entry 0.
        List<Class<? extends Activity>> targets = Arrays.asList(CancelRequestHistory.class, NotificationActivity.class,
                MyFavoritesActivity.class, AccountActivity.class, ViewServiceDetailsActivity.class, CreditCardActivity.class,
                HelpActivity.class, TermsAndConditionActivity.class, PrivacyPolicy.class);
        for (int i = 0; i < targets.size(); i++) {
            screen = menu(screen, i, targets.get(i));
        }
        menu(screen, 0, CancelRequestHistory.class);
    }

    @Test
    public void whenShowsCategoryPictureAndOpensAddressForEachType() {
        // The catalogue is synced through the splash screen before WhenActivity is started
        // directly with position 1.
        next(start(SplashActivity.class), VideoIntroActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhenActivity.class).putExtra("position", 1);
        WhenActivity when = start(WhenActivity.class, intent);
        ImageView picture = (ImageView) when.findViewById(R.id.whenImage);
        waitForPicture(picture);
        // Both buttons are pressed on the same WhenActivity, and next consumes each started intent
        // in turn. BookingDetails records 0 for instant and 1 for scheduled.
        click(when, R.id.instant);
        assertEquals("INSTANT", next(when, ChangeAddressActivity.class).getIntent().getStringExtra("SERVICETYPE"));
        assertEquals(0, BookingDetails.getObject().getBookingType());
        click(when, R.id.schedule);
        assertEquals("SCHEDULE", next(when, ChangeAddressActivity.class).getIntent().getStringExtra("SERVICETYPE"));
        assertEquals(1, BookingDetails.getObject().getBookingType());
    }

    @Test
    public void changedServiceAddressIsSavedAndShown() throws Exception {
        String email = newAccount(true);
        HomeActivity home = signIn(email, "secret1");
        waitUntil("the drawer name", () -> text(home, R.id.username).equals("Bea Moss"));
        // The window has focus, as on a device, so that the autocomplete fields show their suggestions.
        ChangeAddressActivity address = Robolectric.buildActivity(ChangeAddressActivity.class,
                new Intent(home, ChangeAddressActivity.class).putExtra("SERVICETYPE", "INSTANT")).setup().windowFocusChanged(true).get();
        // The current address is shown as street, city, state and zip, with the profile's state
        // and city ids turned into names.
        assertEquals("1 Fresh St, Los Angeles, California, 90001", text(address, R.id.currentaddress));
        click(address, R.id.changeaddress);
        // Advancing the clock 100 ms lets the opened form run its posted work before its fields
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("California", text(address, R.id.state));
        AccountCardTest.assertStateAboveCity(address, R.id.state, R.id.city);
        type(address, R.id.address, "9 Elm St");
        // After the state changes, the city has to be picked again, and each picked city fills in
        // its zip code.
        AccountCardTest.pick(address, R.id.city, "Lo", "Los Angeles");
        assertEquals("90001", text(address, R.id.zip));
        AccountCardTest.pick(address, R.id.state, "Te", "Texas");
        AccountCardTest.pick(address, R.id.city, "Da", "Dallas");
        assertEquals("75201", text(address, R.id.zip));
        click(address, R.id.save);
        waitUntil("the new address", () -> text(address, R.id.currentaddress).equals("9 Elm St, Dallas, Texas, 75201"));
        assertEquals("3", SUser.getObject().getTemp_state_id());
        assertEquals("8", BackendStub.rows("users").stream()
                .filter(u -> u.get("Email Address").getAsString().equals(email)).findFirst().get().get("Temporary_City_id").getAsString());
        // For an INSTANT booking, selectservices leads to the service selection screen.
        click(address, R.id.selectservices);
        next(address, InstantSelectServiceActivity.class);
    }

    @Test
    public void addressFormChecksFieldsAndScheduleOpensListings() {
        HomeActivity home = signIn("ann@example.com", "secret1");
        waitUntil("the profile", () -> text(home, R.id.username).equals("Ann Lee"));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.homelist);
        // Called only to lay the list out so that getChildAt(0) exists; the texts are ignored.
        rowTexts(list, R.id.servicename);
        list.getChildAt(0).findViewById(R.id.mainView).performClick();
        WhenActivity when = next(home, WhenActivity.class);
        click(when, R.id.schedule);
        ChangeAddressActivity address = next(when, ChangeAddressActivity.class);
        assertEquals("2 Side St, Austin, Texas, 73301", text(address, R.id.currentaddress));
        click(address, R.id.changeaddress);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A lone space counts as an empty address, so the text is checked after trimming.
        type(address, R.id.address, " ");
        click(address, R.id.save);
        assertEquals("Please enter address", toast());
        type(address, R.id.address, "3 Oak St");
        AutoCompleteTextView state = (AutoCompleteTextView) address.findViewById(R.id.state);
        AutoCompleteTextView city = (AutoCompleteTextView) address.findViewById(R.id.city);
        // Moving focus from state to city is what runs the state field's check and sets its error.
        state.requestFocus();
        state.setText("Nowhere");
        city.requestFocus();
        city.setText("Austin");
        assertEquals("Invalid State", String.valueOf(state.getError()));
        click(address, R.id.save);
        assertEquals("Please enter a valid state", toast());
        click(address, R.id.changeaddress);
        click(address, R.id.browsestylist);
        Intent all = shadowOf(address).getNextStartedActivity();
        assertEquals(IntantStylistListingActivity.class.getName(), all.getComponent().getClassName());
        // browsestylist lists all artists, while selectservices on a scheduled booking lists
        // favourites and passes the service type on.
        assertEquals("ALLARTIST", all.getStringExtra("SEARCHBY"));
        click(address, R.id.selectservices);
        Intent favourites = shadowOf(address).getNextStartedActivity();
        assertEquals(IntantStylistListingActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals("FAVORITE", favourites.getStringExtra("SEARCHBY"));
        assertEquals("SCHEDULE", favourites.getStringExtra("SERVICETYPE"));
        // The drawer works from the address screen too; entry 4 opens the service details.
        menu(address, 4, ViewServiceDetailsActivity.class);
    }
}
