/*
 * Walks the instant-booking flow through the UI and then checks the screens and backend rows it
 * leaves. The flow covers choosing services row by row, listing nearby stylists, opening a
 * stylist's details, adding favourites, and paying in cash or by card. The static helpers chain
 * together: selectServices opens the service picker from a home screen, choose fills one row's
 * spinners, and womensCut combines sign-in, a hair cut pick and the search to reach the listing.
 * favouritesOf and newestOrder read BackendStub tables, and ScheduledBookingTest reuses
 * newestOrder. Two tests build the inner-services and listing adapters directly to check rows that
 * the UI flow does not reach.
 */
package com.app.wixstar;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.wixstar.adapters.InnerServicesAdapter;
import com.app.wixstar.adapters.InstantStylistListAdapter;
import com.app.wixstar.controllers.InstantStylistController;
import com.app.wixstar.models.AccountUserModel;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.GetInstantServiceResponseModel;
import com.app.wixstar.utils.Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Instant booking, from the services to the confirmation. */
public class InstantBookingTest extends BookingTestBase {

    /** Home → ... → InstantSelectServiceActivity. */
    static InstantSelectServiceActivity selectServices(HomeActivity home, int category) {
        // The address screen is reached through the instant button, and its select-services button
        // leads on to the picker.
        ChangeAddressActivity address = address(home, category, R.id.instant);
        click(address, R.id.selectservices);
        return go(address, InstantSelectServiceActivity.class);
    }

    /** Picks a type and (when service > 0) a service in one service row. */
    static void choose(InstantSelectServiceActivity select, int row, int type, int service) {
        // Index 0 of each spinner is its placeholder, so real types and services start at 1. A
        // service of 0 leaves the service spinner on its placeholder.
        View r = row(select, R.id.serviceList, row);
        pick((Spinner) r.findViewById(R.id.subcategory), type);
        if (service > 0) pick((Spinner) r.findViewById(R.id.services), service);
    }

    /** Signs in and lists the instant stylists for Hair → Cut → Women's cut. */
    static IntantStylistListingActivity womensCut(String email) {
        InstantSelectServiceActivity select = selectServices(signIn(email), HAIR);
        // Row 0, type 1 and service 1 select Cut and then Women's cut under the hair category.
        choose(select, 0, 1, 1);
        click(select, R.id.searchStylistNearYou);
        return listing(select);
    }

    @Test
    public void servicesArePickedRowByRowUpToSix() {
        HomeActivity home = signIn(ANN);
        InstantSelectServiceActivity select = selectServices(home, HAIR);
        // The row's service spinner adapter is captured before frames run. Finding the same
        // instance afterwards shows that a row left on the type placeholder does not keep
        // rebuilding its service list.
        Spinner unset = (Spinner) row(select, R.id.serviceList, 0).findViewById(R.id.services);
        Object reset = unset.getAdapter();
        frames();
        assertSame(reset, unset.getAdapter());   // a row on "Select Type" settles (#18)
        // A second row is added so that the next steps can leave it half filled.
        click(select, R.id.addanother);
        choose(select, 0, 1, 1);
        // Row 1 gets a type but no service, so the search is refused with a toast instead of
        // opening the listing.
        choose(select, 1, 1, 0);
        click(select, R.id.searchStylistNearYou);
        assertEquals("Please Enter Service", toast());
        choose(select, 1, 1, 2);
        click(select, R.id.searchStylistNearYou);
        IntantStylistListingActivity list = listing(select);
        assertEquals("INSTANT", list.getIntent().getStringExtra("SERVICETYPE"));
        // The service ids of the filled rows are joined with commas in row order.
        assertEquals("100,101", list.getIntent().getStringExtra("servicesId"));

        InstantSelectServiceActivity again = selectServices(home, HAIR);
        // Five more clicks on a fresh picker bring it to six rows, and at that count the add
        // button is gone.
        for (int i = 0; i < 5; i++) click(again, R.id.addanother);
        assertEquals(6, ((RecyclerView) again.findViewById(R.id.serviceList)).getAdapter().getItemCount());
        assertEquals(View.GONE, again.findViewById(R.id.addanother).getVisibility());
    }

    @Test
    public void nearbyStylistsAreListedAndFoundByName() {
        String email = newUser();
        IntantStylistListingActivity list = womensCut(email);
        assertEquals(Arrays.asList("Sam Stylist", "Rita Reyes"), names(list, R.id.instantstylistlist));
        // Typing "rit" narrows the listing by name to one row, whose details screen is opened with
        // stylist id 41.
        type(list, R.id.searchStylist, "rit");
        assertEquals(Arrays.asList("Rita Reyes"), names(list, R.id.instantstylistlist));
        assertEquals("41", details(list, "Rita Reyes").getIntent().getStringExtra("STYLISTID"));
    }

    @Test
    public void comingSoonStylistOnlySaysSo() {
        InstantSelectServiceActivity select = selectServices(signIn(newUser()), NAIL);
        choose(select, 0, 1, 1);
        click(select, R.id.searchStylistNearYou);
        IntantStylistListingActivity list = listing(select);
        assertEquals(Arrays.asList("Rita Reyes", "Dee Nails"), names(list, R.id.instantstylistlist));
        // The second row of the nail listing is a coming-soon stylist: tapping it only shows a
        // toast and starts no activity.
        row(list, R.id.instantstylistlist, 1).performClick();
        assertEquals("Stylist comming soon in your area.", toast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void detailsShowServicesAndWorkSamples() {
        StylistDetailActivity detail = details(womensCut(newUser()), "Sam Stylist");
        assertEquals("Cuts and colour, ten years behind the chair.", text(detail, R.id.stylistdescription));
        // Position 2 is the third service. Its time and price are shown with " min" appended and
        // "$" prefixed.
        View service = item((RecyclerView) detail.findViewById(R.id.serviceslist), 2);
        assertEquals("Full colour", ((TextView) service.findViewById(R.id.servicename)).getText().toString());
        assertEquals("120 min", ((TextView) service.findViewById(R.id.servicetime)).getText().toString());
        assertEquals("$95", ((TextView) service.findViewById(R.id.serviceprice)).getText().toString());
        LinearLayout samples = (LinearLayout) detail.findViewById(R.id.stylistWorklist);
        // Work samples are added to the LinearLayout only after they load, so the test waits for
        // both before tapping the second one.
        await("the work samples", () -> samples.getChildCount() == 2);
        samples.getChildAt(1).performClick();
        FullScreenPicture picture = go(detail, FullScreenPicture.class);
        assertTrue(picture.getIntent().getStringExtra("imageurl").endsWith("/files/w502.png"));
    }

    @Test
    public void favouritesAreAddedFromTheListAndTheDetails() {
        String email = newUser();
        IntantStylistListingActivity list = womensCut(email);
        // Row 1's favourite button adds that stylist. The stylist then leaves the main list and
        // shows in the favourites strip, so the stylist appears in only one of the two.
        row(list, R.id.instantstylistlist, 1).findViewById(R.id.addfavourite).performClick();
        awaitToast("Stylist Added to favourites");
        await("Rita in the favourites strip", () -> ((LinearLayout) list.findViewById(R.id.favoriteslist)).getChildCount() == 1);
        View strip = ((LinearLayout) list.findViewById(R.id.favoriteslist)).getChildAt(0);
        assertEquals("Rita Reyes", ((TextView) strip.findViewById(R.id.stylistName)).getText().toString());
        assertEquals(Arrays.asList("Sam Stylist"), names(list, R.id.instantstylistlist));

        StylistDetailActivity detail = details(list, "Sam Stylist");
        click(detail, R.id.addtofavourite);
        // The backend rows are polled rather than the UI. Favourite ids come back in table order,
        // 41 added from the list first and then 40 from the details.
        await("Sam among the favourites", () -> favouritesOf(email).equals(Arrays.asList("41", "40")));
        // Two toasts in total are expected, one from the list and one from the details screen.
        await("the details' toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Stylist Added to favourites", toast());
    }

    @Test
    public void cashBookingSendsTheOrderAndConfirmsIt() {
        IntantStylistListingActivity list = womensCut(ANN);
        List<String> rows = names(list, R.id.instantstylistlist);
        StylistDetailActivity detail;
        // When the main list is empty, the first entry of the favourites strip is opened instead
        // of a list row.
        if (rows.isEmpty()) {   // both of these stylists are among Ann's favourites
            View favourite = ((LinearLayout) list.findViewById(R.id.favoriteslist)).getChildAt(0);
            favourite.performClick();
            detail = go(list, StylistDetailActivity.class);
            String shown = ((TextView) favourite.findViewById(R.id.stylistName)).getText().toString();
            // The details fill in after the activity starts, so the test waits until the shown
            // name matches the tapped strip entry.
            await("the details", () -> text(detail, R.id.stylistName).equals(shown));
        } else {
            detail = details(list, rows.get(0));
        }
        String name = text(detail, R.id.stylistName);
        pay(detail, R.id.cash_layout);
        awaitToast("Request has been send to Stylist");
        BookingConfirmationActivity done = go(detail, BookingConfirmationActivity.class);
        assertEquals("Your appointment is booked with " + name, text(done, R.id.statusText));
        assertTrue(text(done, R.id.serviceslist).contains("Women's cut"));
        assertEquals(View.GONE, done.findViewById(R.id.bookanother).getVisibility());

        // The cash choice is stored as payment mode "1", and the card test below expects "2". The
        // shared account's orders are looked up under user id 5.
        JsonObject order = newestOrder("5");
        assertEquals(name, order.get("Stylist").getAsString());
        assertEquals("Women's cut", order.get("Service").getAsString());
        assertEquals("Instant", order.get("Type").getAsString());
        assertEquals("1", order.get("_payment_mode").getAsString());
        // Menu entry 0 opens the request history. Its first row must carry this order's id with
        // the status Pending.
        CancelRequestHistory history = menu(done, 0, CancelRequestHistory.class);
        ListView orders = (ListView) history.findViewById(R.id.cancelrequesthistorylist);
        await("the history", () -> orders.getAdapter() != null);
        View first = orders.getAdapter().getView(0, null, orders);
        assertEquals(order.get("order_id").getAsString(), ((TextView) first.findViewById(R.id.orderNumber)).getText().toString());
        assertEquals("Pending", ((TextView) first.findViewById(R.id.statusText)).getText().toString());

        click(done, R.id.done);
        // Done leads back to the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardBookingNeedsACardOnFile() {
        String email = newUser();
        StylistDetailActivity detail = details(womensCut(email), "Rita Reyes");
        // Without a card on file, the card choice opens the card screen instead of booking. After
        // addCard, the same tap books and reaches the confirmation.
        pay(detail, R.id.creditcard_layout);
        go(detail, CreditCardActivity.class);
        addCard(email);
        pay(detail, R.id.creditcard_layout);
        go(detail, BookingConfirmationActivity.class);
        // A fresh user's backend id is looked up by email rather than being fixed like the shared
        // account's 5.
        JsonObject order = newestOrder(BackendStub.userIdFor(email));
        assertEquals("Rita Reyes", order.get("Stylist").getAsString());
        assertEquals("2", order.get("_payment_mode").getAsString());
    }

    /** A listing opened without its mode, and a stylist whose details never came, stay up. */
    @Test
    public void screensWithoutTheirDataStayUp() {
        HomeActivity home = signIn(ANN);
        start(IntantStylistListingActivity.class);   // no SERVICETYPE: resuming sends no request
        StylistDetailActivity detail = start(StylistDetailActivity.class, new Intent(home, StylistDetailActivity.class).putExtra("STYLISTID", "999"));
        // settle lets the request for the unknown stylist 999 finish before the favourite tap.
        // Afterwards the progress flag must be down, so no loader is left showing.
        settle();
        click(detail, R.id.addtofavourite);
        assertFalse(Util.getInstance().isProgress());
    }

    /** A row's inner list keeps every chosen service, not only the first. */
    @Test
    public void innerListKeepsEveryChosenService() {
        // The shared booking singleton is reset first, so that choices left from earlier steps
        // cannot add rows.
        BookingDetails.getObject().resetServiceAndSubcategory();
        ArrayList<AccountUserModel.Service> offered = new ArrayList<>(Arrays.asList(service("Women's cut"), service("Men's cut"), service("Full colour")));
        ArrayList<AccountUserModel.Service> chosen = new ArrayList<>(Arrays.asList(service("Men's cut"), service("Women's cut")));
        // Two chosen services out of three offered must give two inner rows, one for each chosen
        // service.
        assertEquals(2, new InnerServicesAdapter(RuntimeEnvironment.getApplication(), offered, chosen, 0, null).getItemCount());
    }

    /** A stylist sent again as a favourite leaves the others (#21); a row without a picture clears it and lists services (#26, #46). */
    @Test
    public void favouriteSentTwiceAndRowsWithoutAPicture() {
        IntantStylistListingActivity list = womensCut(newUser());
        InstantStylistController c = new InstantStylistController();
        // Three models are added: stylist 41 first without the favourite flag, then 41 again with
        // it, then 40. Only "40" is left among the keys, so a repeat that carries the favourite
        // flag removes that stylist instead of adding a second entry.
        c.setServicesListSize(3);
        String[][] sent = {{"41", "no"}, {"41", "yes"}, {"40", "no"}};
        for (int i = 0; i < sent.length; i++) {
            GetInstantServiceResponseModel m = new GetInstantServiceResponseModel();
            m.Stylist_id = sent[i][0];
            m.fav = sent[i][1];
            c.addInstantStylistModel(m);
            c.setServicesList(new ArrayList<>(Arrays.asList(service("Women's cut"))), i, m.Stylist_id);
        }
        assertEquals(Arrays.asList("40"), new ArrayList<>(c.getInstantStylistList().keySet()));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.instantstylistlist);
        // One adapter for favourites and one plain adapter are each bound to a row holding an old
        // image. In both cases the picture must end empty and the inner services list must get an
        // adapter.
        for (boolean fav : new boolean[]{true, false}) {
            InstantStylistListAdapter a = new InstantStylistListAdapter(list, c, null, fav, new ArrayList<>());
            InstantStylistListAdapter.StylistViewHolder row = a.createViewHolder(rv, 0);
            ImageView picture = (ImageView) row.itemView.findViewById(R.id.stylistImage);
            picture.setImageResource(R.mipmap.icontip);   // the row's earlier stylist
            a.bindViewHolder(row, 0);
            assertNull(picture.getDrawable());
            assertNotNull(((RecyclerView) row.itemView.findViewById(R.id.serviceslist)).getAdapter());
        }
    }

    static AccountUserModel.Service service(String name) {
        // Only the name varies between these fixtures; every other constructor argument is fixed.
        return new AccountUserModel.Service(name, "", "", "", "30", "10");
    }

    static List<String> favouritesOf(String email) {
        List<String> ids = new ArrayList<>();
        for (JsonObject f : BackendStub.rows("favourites"))
            if (f.get("User_id").getAsString().equals(BackendStub.userIdFor(email))) ids.add(f.get("Stylist_id").getAsString());
        return ids;
    }

    static JsonObject newestOrder(String userId) {
        JsonObject newest = null;
        for (JsonObject o : BackendStub.rows("orders"))
            if (o.get("user_id").getAsString().equals(userId)) newest = o;
        return newest;
    }
}
