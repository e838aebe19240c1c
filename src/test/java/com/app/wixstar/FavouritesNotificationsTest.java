package com.app.wixstar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.app.wixstar.AccountCardTest.ANN;
import static com.app.wixstar.AccountCardTest.open;
import static com.app.wixstar.AccountCardTest.post;
import static com.app.wixstar.AccountCardTest.row;
import static com.app.wixstar.AccountCardTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My favourites, notifications, tip, the map, the request history (signed in as the seeded account). */
public class FavouritesNotificationsTest extends AppTestBase {

    @Test
    public void favouritesByCategoryOpenAndRemove() {
        // Adds stylist 41 for user 5 in the shape the listing's heart sends. The new favourite is
        // then expected in group 0 after the seeded one and alone in group 1.
        post("{\"operation\":\"AddFavouriteStylist\",\"user_id\":\"5\",\"user_name\":\"Ann\",\"stylist_id\":\"41\","
                + "\"stylist_name\":\"Rita Reyes\",\"status_flag\":\"1\"}");   // as the listing's heart sends it
        // Drawer entry 2, through the imported open helper, leads to the favourites screen.
        MyFavoritesActivity favourites = open(signIn(ANN, "secret1"), 2, MyFavoritesActivity.class);
        ExpandableListView list = (ExpandableListView) favourites.findViewById(R.id.myfavoriteslist);
        waitUntil("the favourites", () -> list.getExpandableListAdapter() != null);
        assertEquals(Arrays.asList("Sam Stylist", "Rita Reyes"), stylists(list, 0));
        assertEquals("NAIL", ((TextView) list.getExpandableListAdapter().getGroupView(1, false, null, list)
                .findViewById(R.id.headertext)).getText().toString());
        assertEquals(Arrays.asList("Rita Reyes"), stylists(list, 1));

        // getFlatListPosition only resolves a child of an expanded group, so group 1 must be
        // expanded before the flat position on the next line is computed.
        list.expandGroup(1);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(StylistDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("41", detail.getStringExtra("STYLISTID"));
        // The stored service id is "2" while the tapped group's index is 1, so the category id is
        // taken from the group's data, not from its position.
        assertEquals("2", ((Wixstar) favourites.getApplication()).getSelectedServiceId());   // the group's category

        // The child view is built straight from the adapter with its listeners. The same view is
        // tapped three times below.
        View remove = list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.removefavourite);
        remove.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Answering no keeps the favourite and only shows this toast, which appears after the
        // dialog is handled.
        waitForToast("you have canceled");
        remove.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Answering yes makes the screen start a fresh copy of itself. next follows that intent,
        // and the new copy's reload no longer has the removed stylist in either group.
        ExpandableListView reloaded = (ExpandableListView) next(favourites, MyFavoritesActivity.class).findViewById(R.id.myfavoriteslist);
        waitUntil("the favourites", () -> reloaded.getExpandableListAdapter() != null);
        assertEquals(Arrays.asList("Sam Stylist"), stylists(reloaded, 0));
        assertEquals(0, stylists(reloaded, 1).size());
        remove.performClick();   // the old screen's row, whose favourite is gone now
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing a favourite that is already gone is expected to end with this refusal toast.
        waitForToast("Does not remove");
    }

    @Test
    public void notificationsWithIconsAndTip() {
        NotificationActivity notes = open(signIn(ANN, "secret1"), 1, NotificationActivity.class);
        ListView list = (ListView) notes.findViewById(R.id.notificationlist);
        waitUntil("the notifications", () -> list.getAdapter() != null);
        // icon yields the resource id Robolectric recorded when the background drawable was
        // created, so these lines check which mipmap was chosen for each order state: confirmed,
        // cancelled and completed.
        assertEquals(R.mipmap.iconontheway, icon(shown(list, R.id.notificationmsg, "Your order 600 is confirmed")));
        assertEquals(R.mipmap.iconcancelmessage, icon(shown(list, R.id.notificationmsg, "Your order 601 was cancelled")));
        View tipping = shown(list, R.id.notificationmsg, "Your order 602 is completed");
        assertEquals(R.mipmap.icontip, icon(tipping));

        // The completed order's row is the one that leads to the tip screen.
        tipping.performClick();
        TipStylist tip = next(notes, TipStylist.class);
        // With the tip field empty, done shows the entertip toast at once. It is asserted without
        // waiting, because that check is synchronous.
        click(tip, R.id.done);
        assertEquals(tip.getString(R.string.entertip), toast());
        type(tip, R.id.tip, "5");
        click(tip, R.id.done);
        // A tip of 5 is posted. The success toast arrives with the background reply, and the
        // screen then finishes.
        waitForToast(tip.getString(R.string.tipsuccess));
        assertTrue(tip.isFinishing());
        assertEquals("1002", row("tips", "order_id", "602").get("notification_id").getAsString());
    }

    @Test
    public void confirmedOrderTracksStylistOnMapAndDenialCloses() {
        NotificationActivity notes = open(signIn(ANN, "secret1"), 1, NotificationActivity.class);
        ListView list = (ListView) notes.findViewById(R.id.notificationlist);
        waitUntil("the notifications", () -> list.getAdapter() != null);
        shown(list, R.id.notificationmsg, "Your order 600 is confirmed").performClick();
        Intent track = shadowOf(notes).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), track.getComponent().getClassName());
        // One single-permission array serves both the deny and grant cases and the
        // onRequestPermissionsResult calls.
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};

        // This screen is built before fine location is granted, so setup ends with a permission
        // request, which the next line checks.
        ActivityController<MapsActivity> denied = Robolectric.buildActivity(MapsActivity.class, track).setup();
        assertEquals(location[0], shadowOf(denied.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        // The result is delivered by hand with request code 1. A denial must make the screen
        // finish.
        denied.get().onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.get().isFinishing());

        // The second screen is also built before the grant, then receives the granted result.
        ActivityController<MapsActivity> maps = Robolectric.buildActivity(MapsActivity.class, track).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        maps.get().onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_GRANTED});
        // A one-element array holds the map handed over by the asynchronous getMapAsync callback.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The stylist's position is asked for at once and then every 10 s; the route follows the
        // first answer after the address is geocoded.
        waitUntil("the route", () -> map[0] != null && !map[0].getPolylines().isEmpty());
        List<String> markers = new ArrayList<>();
        for (Marker m : map[0].getMarkers()) markers.add(m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude);
        // Each marker becomes "title lat,lng" and the list is sorted, so the order in which
        // markers were added does not matter. One pin marks the consumer's geocoded address and
        // one marks the stylist's polled position.
        Collections.sort(markers);
        assertEquals(Arrays.asList("Consumer 30.2672,-97.7431", "Sam Stylist 30.271,-97.742"), markers);
        // The regular expression accepts text such as "7 mins" or "1 min": digits, a space, then
        // min with an optional s.
        assertTrue(text(maps.get(), R.id.timeTextView).matches("\\d+ mins?"));
        Polyline first = map[0].getPolylines().get(0);
        // The next poll either replaces the first route or adds one, so the wait accepts both. The
        // assertion that follows then requires that exactly one route remains.
        waitUntil("the next poll's route", () -> !map[0].getPolylines().contains(first) || map[0].getPolylines().size() > 1);
        assertEquals(1, map[0].getPolylines().size());
        // Takes the map screen through pause, stop and destroy once its checks are done.
        maps.pause().stop().destroy();
    }

    @Test
    public void historyListsOrdersNotCancelled() {
        // Drawer entry 0 opens the request history.
        CancelRequestHistory history = open(signIn(ANN, "secret1"), 0, CancelRequestHistory.class);
        ListView list = (ListView) history.findViewById(R.id.cancelrequesthistorylist);
        waitUntil("the history", () -> list.getAdapter() != null);
        // Rows are matched by the prefix of their order number text.
        View order = shown(list, R.id.orderNumber, "600");
        assertEquals("Sam Stylist", ((TextView) order.findViewById(R.id.stylistName)).getText().toString());
        assertEquals("Women's cut", ((TextView) order.findViewById(R.id.servicename)).getText().toString());
        assertEquals("2024-03-05", ((TextView) order.findViewById(R.id.date)).getText().toString());
        assertEquals("Confirmed", ((TextView) order.findViewById(R.id.statusText)).getText().toString());
        assertEquals("$40", ((TextView) order.findViewById(R.id.serviceprice)).getText().toString());
        // shown returns null when no row matches, so this proves cancelled order 601 is left out.
        assertNull(shown(list, R.id.orderNumber, "601"));   // cancelled
    }

    /** The row of a list whose text view id starts with text, or null. */
    private static View shown(ListView list, int id, String text) {
        // getView with a null convertView inflates a fresh row for each index, independent of what
        // the list has laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // This is a prefix test: "600" would also match a row reading "6001". The first
            // matching row wins.
            if (((TextView) row.findViewById(id)).getText().toString().startsWith(text)) return row;
        }
        return null;
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.notificationicon)).getBackground()).getCreatedFromResId();
    }

    /** The stylist names shown under a category. */
    private static List<String> stylists(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        // The adapter is asked directly, so a group's children are read whether or not that group
        // is expanded.
        for (int i = 0; i < adapter.getChildrenCount(group); i++)
            names.add(((TextView) adapter.getChildView(group, i, false, null, list).findViewById(R.id.stylistName)).getText().toString());
        return names;
    }
}
