package com.app.wixstar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.wixstar.utils.Util;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the booking tests: accounts, signing in, walking the screens, lists and spinners. */
public abstract class BookingTestBase extends AppTestBase {
    static final String ANN = "ann@example.com";
    static final int HAIR = 0, NAIL = 1;

    /** Frames are drawn only when a test advances the clock (frames(), await()). */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        try {
            Util.getInstance().closeProgressDialog();
        } catch (IllegalStateException stale) {
            // Util keeps its progress dialog in static state: one left showing by an earlier test
            // belongs to that test's main looper and can no longer be dismissed, only dropped.
        }
    }

    @After
    public void closeProgress() {
        Util.getInstance().closeProgressDialog();
    }

    /** Runs what is due on the main looper over the next 50 ms of clock, frames included. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** waitUntil that also draws frames (a pending frame holds back the main looper's other messages). */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            frames();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** next() drawing frames: waits for the screen to start another and starts that one. */
    static <T extends Activity> T go(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        await(screen.getSimpleName() + " to be started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        T next = start(screen, started[0]);
        frames();
        return next;
    }

    /** The screen a drawer menu entry opens (started from the application). */
    static <T extends Activity> T menu(Activity from, int entry, Class<T> screen) {
        ListView menu = (ListView) from.findViewById(R.id.menu);
        menu.performItemClick(null, entry, entry);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return start(screen, started);
    }

    static void awaitToast(String expected) {
        await("toast " + expected, () -> expected.equals(toast()));
    }

    /** Sends one operation straight to the stand-in (test setup only) and returns its reply. */
    static JsonObject post(String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("wixstar.api")).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A new verified account in Austin with no favourites, orders or card; password secret1. */
    static String newUser() {
        String email = "b" + System.nanoTime() + "@example.com";
        String id = post("{\"operation\":\"Register\",\"email_address\":\"" + email + "\",\"password\":\"secret1\","
                + "\"phone_field1\":\"512\",\"phone_field2\":\"555\",\"phone_field3\":\"0199\"}").get("user_id").getAsString();
        post("{\"operation\":\"VerifyCode\",\"user\":\"" + id + "\",\"sms_code\":\"" + BackendStub.smsCodeFor(email) + "\"}");
        post("{\"operation\":\"EditAccountSettings\",\"user_id\":\"" + id + "\",\"first_name\":\"Bea\",\"last_name\":\"Booker\","
                + "\"address\":\"3 Oak St\",\"state\":\"3\",\"city\":\"7\",\"zip_code\":\"73301\"}");
        return email;
    }

    static void addFavourite(String email, String stylistId) {
        post("{\"operation\":\"AddFavouriteStylist\",\"user_id\":\"" + BackendStub.userIdFor(email) + "\",\"stylist_id\":\"" + stylistId + "\"}");
    }

    static void addCard(String email) {
        post("{\"operation\":\"TestApi_AddCreditCard\",\"user_id\":\"" + BackendStub.userIdFor(email) + "\",\"card_number\":\"4111111111111111\","
                + "\"card_name\":\"Visa\",\"cvc\":\"123\",\"expiration_month\":\"12\",\"expiration_year\":\"2040\"}");
    }

    /** Syncs the catalogue through the splash screen, then signs in through SigninActivity. */
    static HomeActivity signIn(String email) {
        go(start(SplashActivity.class), VideoIntroActivity.class);
        SigninActivity signin = start(SigninActivity.class);
        type(signin, R.id.username, email);
        type(signin, R.id.password, "secret1");
        click(signin, R.id.signin);
        HomeActivity home = go(signin, HomeActivity.class);
        await("the user's profile", () -> text(home, R.id.username).length() > 0);
        return home;
    }

    /** Home → category → When → Instant or Schedule → ChangeAddress. */
    static ChangeAddressActivity address(HomeActivity home, int category, int when) {
        row(home, R.id.homelist, category).findViewById(R.id.mainView).performClick();
        WhenActivity w = go(home, WhenActivity.class);
        click(w, when);
        return go(w, ChangeAddressActivity.class);
    }

    /** Waits for the requests sent so far and shows their replies (the listing asks more than once). */
    static void settle() {
        CountDownLatch asked = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(asked::countDown);   // runs after the queued requests
        await("the replies", () -> asked.getCount() == 0);
        frames();
    }

    /** The listing once its replies are shown. */
    static IntantStylistListingActivity listing(Activity from) {
        IntantStylistListingActivity list = go(from, IntantStylistListingActivity.class);
        settle();
        await("the stylists", () -> ((RecyclerView) list.findViewById(R.id.instantstylistlist)).getAdapter() != null);
        return list;
    }

    /** Opens a stylist's details from the list row of that name and waits for them. */
    static StylistDetailActivity details(IntantStylistListingActivity list, String name) {
        row(list, R.id.instantstylistlist, names(list, R.id.instantstylistlist).indexOf(name)).performClick();
        StylistDetailActivity detail = go(list, StylistDetailActivity.class);
        await("the details", () -> text(detail, R.id.stylistName).equals(name));
        return detail;
    }

    /** Book → payment dialog → cash (R.id.cash_layout) or card (R.id.creditcard_layout). */
    static void pay(StylistDetailActivity detail, int way) {
        click(detail, R.id.book);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(way).performClick();
    }

    /** A list row as laid out now. */
    static View row(Activity screen, int list, int position) {
        RecyclerView rv = (RecyclerView) screen.findViewById(list);
        frames();
        await("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** An item of a list as its adapter draws it, whether or not it is on screen. */
    @SuppressWarnings("unchecked")
    static View item(RecyclerView list, int position) {
        frames();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The R.id.stylistName texts of a list's items. */
    static List<String> names(Activity screen, int list) {
        frames();
        RecyclerView rv = (RecyclerView) screen.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(rv, i).findViewById(R.id.stylistName)).getText().toString());
        }
        return names;
    }

    /** Picks a spinner entry, lets its listener run, and returns the entry's text. */
    static String pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        frames();
        assertEquals(position, spinner.getSelectedItemPosition());
        return ((TextView) spinner.getSelectedView()).getText().toString();
    }

    /** The texts a spinner offers. */
    static List<String> entries(Spinner spinner) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            texts.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
        }
        return texts;
    }
}
