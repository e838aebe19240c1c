/*
 * Runs the scheduled-booking flow and checks what each screen shows and what reaches the backend.
 * The path runs from the all or favourite stylist listings, filtered by type and service, through
 * a day on the month calendar and an hour in the time-slot grid, to a type, service and slot, and
 * then the booking. The helpers follow that path: scheduleListing reaches a listing, tapDay turns
 * the calendar pager and taps a cell, hour and available read the hour rows from 8 to 21, and
 * firstFreeHour leads from the hours to the service screen, where slotsFor fills it. addOrder and
 * the raw posts write bookings and holds to the backend directly, so the UI can be checked against
 * them. holdsOf counts the holds for one stylist.
 */
package com.app.wixstar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.wixstar.adapters.CalendarGridAdapter;
import com.app.wixstar.fragments.CalendarFragment;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.utils.Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scheduled booking, from the stylists to the calendar, hours, slots and the order. */
public class ScheduledBookingTest extends BookingTestBase {

    /** Signs in and opens the scheduled listing for Hair: R.id.browsestylist (all) or R.id.selectservices (favourites). */
    static IntantStylistListingActivity scheduleListing(String email, int button) {
        // The schedule button on the address screen, followed by the given button, decides which
        // listing opens.
        ChangeAddressActivity address = address(signIn(email), HAIR, R.id.schedule);
        click(address, button);
        return listing(address);
    }

    /** The first service a stylist row shows: name, time and price. */
    static String service(IntantStylistListingActivity list, int position) {
        View row = item((RecyclerView) list.findViewById(R.id.instantstylistlist), position);
        // Reads the first inner row of the stylist row at that position and joins its three texts
        // with single spaces, for example "Women's cut 45 min $40".
        View v = item((RecyclerView) row.findViewById(R.id.serviceslist), 0);
        return ((TextView) v.findViewById(R.id.servicename)).getText() + " " + ((TextView) v.findViewById(R.id.servicetime)).getText()
                + " " + ((TextView) v.findViewById(R.id.serviceprice)).getText();
    }

    /** Turns the calendar to the page of the day's month, taps the day's cell and returns the page's grid. */
    static GridView tapDay(ScheduleCalendarActivity calendar, LocalDate day) {
        LocalDate now = LocalDate.now();
        // Pages count months from the current one. For a current month of May and a target day in
        // next February, the page is 1*12 + 2 - 5 = 9.
        int page = (day.getYear() - now.getYear()) * 12 + day.getMonthValue() - now.getMonthValue();
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.calendarPager);
        // Smooth scrolling is off, so the page is current at once and frames can then build its
        // fragment.
        pager.setCurrentItem(page, false);
        frames();
        // A FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // which is how this page's fragment is found.
        GridView grid = (GridView) calendar.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.calendarPager + ":" + page).getView().findViewById(R.id.calendarGrid);
        // A month grid has 42 cells, six weeks of seven days, which include days of the
        // neighbouring months.
        await("the month grid", () -> grid.getChildCount() == 42);
        // Only the keys of currentMonthArray are searched, so a matching day number in a grey cell
        // of another month is never tapped.
        for (int cell : ((CalendarGridAdapter) grid.getAdapter()).currentMonthArray.keySet()) {
            View view = grid.getChildAt(cell);
            if (((TextView) view.findViewById(R.id.day)).getText().toString().equals(String.valueOf(day.getDayOfMonth()))) {
                grid.performItemClick(view, cell, 0);
                return grid;
            }
        }
        // Reached only when no cell of the current month shows that day number.
        throw new AssertionError("no cell for " + day);
    }

    /** The row on screen of the time-slot grid for an hour from 8 to 21. */
    static View hour(TimeSlotScheduleActivity slots, int hour) {
        ((RecyclerView) slots.findViewById(R.id.timeLine)).scrollToPosition(hour - 8);
        // Rows start at hour 8, so hour 9 is position 1. The list is scrolled first so that the
        // row is laid out before it is fetched.
        return row(slots, R.id.timeLine, hour - 8);
    }

    static boolean available(TimeSlotScheduleActivity slots, int hour) {
        // An hour counts as free when its isAvailable marker is hidden; a visible marker means the
        // hour is taken.
        return item((RecyclerView) slots.findViewById(R.id.timeLine), hour - 8).findViewById(R.id.isAvailable).getVisibility() != View.VISIBLE;
    }

    /** Picks the type and the service of these names on the service screen and waits for the slots. */
    static Spinner slotsFor(ScheduleSelectServiceActivity select, String type, String service) {
        Spinner types = (Spinner) select.findViewById(R.id.serviceType);
        // indexOf finds the entry by its text, so the order of the spinner entries does not matter
        // to the callers.
        pick(types, entries(types).indexOf(type));
        Spinner services = (Spinner) select.findViewById(R.id.services);
        pick(services, entries(services).indexOf(service));
        Spinner slots = (Spinner) select.findViewById(R.id.timeSlot);
        // The slot spinner fills only after a request, so the test waits for an adapter with at
        // least one entry.
        await("the time slots", () -> slots.getAdapter() != null && slots.getAdapter().getCount() > 0);
        return slots;
    }

    /** Taps the first available hour of the grid once the stylist's booked times are in. */
    static ScheduleSelectServiceActivity firstFreeHour(TimeSlotScheduleActivity hours) {
        // Waits until the progress indicator is down so the booked hours are marked before the
        // scan.
        await("the stylist's booked times", () -> !Util.getInstance().isProgress());
        int free = 8;
        while (!available(hours, free)) free++;
        hour(hours, free).findViewById(R.id.maint).performClick();
        return go(hours, ScheduleSelectServiceActivity.class);
    }

    static void addOrder(String email, String stylist, String service, String start, String end) {
        // The JSON is built by concatenation, so the arguments must not contain quotes.
        JsonObject r = post("{\"operation\":\"AddOrder\",\"user_id\":\"" + BackendStub.userIdFor(email) + "\",\"stylist\":\"" + stylist
                + "\",\"type\":\"2\",\"service\":\"" + service + "\",\"start_date_time\":\"" + start + "\",\"end_date_time\":\"" + end
                + "\",\"payment_mode\":\"1\",\"temp_city\":\"7\",\"temp_state\":\"3\"}");
        // Stops the test at once if the backend refuses the order.
        assertEquals("success", r.get("status").getAsString());
    }

    @Test
    public void allStylistsAreFilteredByTypeAndService() {
        IntantStylistListingActivity list = scheduleListing(newUser(), R.id.browsestylist);
        // Before any filter, all three hair stylists are listed.
        assertEquals(Arrays.asList("Sam Stylist", "Rita Reyes", "Lee Long"), names(list, R.id.instantstylistlist));
        Spinner types = (Spinner) list.findViewById(R.id.typeSpinner);
        // Index 2 of the type spinner is Cut, and its service spinner then offers the placeholder
        // and two cuts.
        assertEquals("Cut", pick(types, 2));
        Spinner services = (Spinner) list.findViewById(R.id.serviceSpinner);
        assertEquals(Arrays.asList("Select Service", "Men's cut", "Women's cut"), entries(services));
        assertEquals("Women's cut", pick(services, 2));
        // settle lets the filtered request finish before the names are read.
        settle();
        assertEquals(Arrays.asList("Sam Stylist", "Rita Reyes"), names(list, R.id.instantstylistlist));
        // Each stylist shows its own price for the same service: 40 for the first row, and 45 once
        // the search leaves only the second stylist.
        assertEquals("Women's cut 45 min $40", service(list, 0));
        type(list, R.id.searchStylist, "rit");
        assertEquals("Women's cut 45 min $45", service(list, 0));
        StylistDetailActivity detail = details(list, "Rita Reyes");
        // The details screen learns through its "type" extra that it was opened for a schedule
        // booking.
        assertEquals("schedule", detail.getIntent().getStringExtra("type"));
    }

    @Test
    public void favouriteStylistIsBookedThroughCalendarHoursAndSlots() {
        // Stylist 40 is made a favourite of the shared account first, so the favourites listing
        // has a row to open.
        addFavourite(ANN, "40");
        IntantStylistListingActivity list = scheduleListing(ANN, R.id.selectservices);
        assertEquals("My Favorite Stylists", text(list, R.id.listingtypeheading));
        StylistDetailActivity detail = details(list, "Sam Stylist");
        pay(detail, R.id.cash_layout);
        ScheduleCalendarActivity calendar = go(detail, ScheduleCalendarActivity.class);
        LocalDate today = LocalDate.now(), day = today.plusDays(1);
        // Yesterday lies in this month's grid only when today is not the 1st, and tapping a past
        // day must start nothing.
        if (today.getDayOfMonth() > 1) {
            tapDay(calendar, today.minusDays(1));
            frames();
            assertNull(shadowOf(calendar).getNextStartedActivity());
        }
        tapDay(calendar, day);
        TimeSlotScheduleActivity hours = go(calendar, TimeSlotScheduleActivity.class);
        // The hours screen shows the month as its short English name in capitals, such as "JAN".
        assertEquals(day.getMonth().getDisplayName(TextStyle.SHORT, Locale.US).toUpperCase(Locale.US), text(hours, R.id.selectedmonth));
        ScheduleSelectServiceActivity select = firstFreeHour(hours);
        // The date extra is matched for its weekday, short month, two-digit day and four-digit
        // year, and the regex leaves the part between day and year open.
        assertTrue(select.getIntent().getStringExtra("date").matches(String.format(Locale.US, "%ta %<tb %<td .* %<tY", java.sql.Date.valueOf(day))));

        // With nothing chosen, pressing ok names the first missing field: the type first, then the
        // service once a type is set.
        click(select, R.id.ok);
        assertEquals("Please select a type to proceed further!", toast());
        Spinner types = (Spinner) select.findViewById(R.id.serviceType);
        assertEquals(new HashSet<>(Arrays.asList("Select Type", "Cut", "Colour")), new HashSet<>(entries(types)));
        pick(types, entries(types).indexOf("Cut"));
        click(select, R.id.ok);
        assertEquals("Please select a service to proceed further!", toast());
        Spinner slots = slotsFor(select, "Cut", "Women's cut");
        // A slot entry reads like "8:30 AM 9:00 AM". Split on spaces, it is rebuilt as "8:30
        // AM-9:00 AM", the form the held-slot line uses.
        String[] times = entries(slots).get(0).split(" ");
        String slot = times[0] + " " + times[1] + "-" + times[2] + " " + times[3];
        click(select, R.id.ok);
        ListView chosen = (ListView) select.findViewById(R.id.selectedServices);
        await("the held slot", () -> chosen.getAdapter().getCount() == 1);
        // The held entry joins the slot, the type and the service with newlines.
        assertEquals(slot + "\nCut\nWomen's cut", ((TextView) chosen.getAdapter().getView(0, null, chosen)
                .findViewById(R.id.selecteditemdescription)).getText().toString());
        click(select, R.id.book);
        BookingConfirmationActivity done = go(select, BookingConfirmationActivity.class);
        assertTrue(text(done, R.id.serviceslist).contains("Women's cut"));
        JsonObject order = InstantBookingTest.newestOrder("5");
        assertEquals("Schedule", order.get("Type").getAsString());
        assertEquals("Sam Stylist", order.get("Stylist").getAsString());
        // The stored start time begins with the day in ISO form, which is the form
        // LocalDate.toString gives.
        assertTrue(order.get("Start Date Time").getAsString().startsWith(day.toString()));
        click(done, R.id.bookanother);
        // Book another leads back to the stylist listing.
        assertEquals(IntantStylistListingActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hoursFollowTheChosenDayAndHeldSlotsAreReleased() {
        String email = newUser();
        // monthEnd is the last day of next month, so the day after it falls on a later page and
        // the week list has to cross a month boundary.
        LocalDate today = LocalDate.now(), monthEnd = today.plusMonths(1).withDayOfMonth(today.plusMonths(1).lengthOfMonth());
        // Stylist 43 is booked at 10:00 on monthEnd and at 8:00 on the following day, and the hour
        // checks below look for exactly these two bookings.
        addOrder(email, "43", "101", monthEnd + " 10:00:00", monthEnd + " 10:30:00");
        addOrder(email, "43", "101", monthEnd.plusDays(1) + " 08:00:00", monthEnd.plusDays(1) + " 08:30:00");
        IntantStylistListingActivity list = scheduleListing(email, R.id.browsestylist);
        // Searching "lee" leaves the one stylist that the seeded orders use.
        type(list, R.id.searchStylist, "lee");
        StylistDetailActivity detail = details(list, "Lee Long");
        // A card is added before paying by card so that the tap opens the calendar instead of the
        // card screen.
        addCard(email);
        pay(detail, R.id.creditcard_layout);
        ScheduleCalendarActivity calendar = go(detail, ScheduleCalendarActivity.class);

        tapDay(calendar, monthEnd);
        TimeSlotScheduleActivity hours = go(calendar, TimeSlotScheduleActivity.class);
        assertEquals(monthEnd.getMonth().getDisplayName(TextStyle.SHORT, Locale.US).toUpperCase(Locale.US), text(hours, R.id.selectedmonth));
        assertEquals(String.valueOf(monthEnd.getYear()), text(hours, R.id.selectedyear));
        await("the 10 o'clock booking", () -> !available(hours, 10));
        assertTrue(available(hours, 9));
        ListView week = (ListView) hours.findViewById(R.id.weekdatelist);
        // Week row 1 is the day after the tapped one. Its bookings replace the earlier day's, so 8
        // becomes taken and 10 is free again, and the month and year labels follow the new day.
        week.performItemClick(week.getChildAt(1), 1, 0);
        await("the next day's 8 o'clock booking", () -> !available(hours, 8));
        LocalDate nextDay = monthEnd.plusDays(1);
        assertEquals(nextDay.getMonth().getDisplayName(TextStyle.SHORT, Locale.US).toUpperCase(Locale.US), text(hours, R.id.selectedmonth));
        assertEquals(String.valueOf(nextDay.getYear()), text(hours, R.id.selectedyear));
        assertTrue(available(hours, 10));

        hour(hours, 9).findViewById(R.id.maint).performClick();
        ScheduleSelectServiceActivity select = go(hours, ScheduleSelectServiceActivity.class);
        Spinner types = (Spinner) select.findViewById(R.id.serviceType);
        pick(types, entries(types).indexOf("Cut"));
        // This stylist offers only Men's cut under Cut, and for hour 9 the first slot runs from
        // 8:30 to 9:00.
        assertEquals(Arrays.asList("Select Service", "Men's cut"), entries((Spinner) select.findViewById(R.id.services)));
        assertEquals("8:30 AM 9:00 AM", entries(slotsFor(select, "Cut", "Men's cut")).get(0));
        click(select, R.id.ok);
        ListView held = (ListView) select.findViewById(R.id.selectedServices);
        await("the hold", () -> held.getAdapter() != null && held.getAdapter().getCount() == 1);
        // Confirming the slot places one hold for stylist 43. Cancelling and accepting the dialog
        // removes that hold and closes the screen.
        assertEquals(1, holdsOf("43"));
        click(select, R.id.cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Reservation cancelled");
        assertEquals(0, holdsOf("43"));
        assertTrue(select.isFinishing());

        // The same day number next month has no 8 o'clock booking, because the seeded 8:00 order
        // sits on the day after monthEnd.
        tapDay(calendar, today.plusMonths(1));
        TimeSlotScheduleActivity sameDay = go(calendar, TimeSlotScheduleActivity.class);
        await("the stylist's booked times", () -> !Util.getInstance().isProgress());
        assertTrue(available(sameDay, 8));

        // The hour is read both before and after today's grid opens. Each hour from 8 to 21 must
        // be free exactly when it is later than one of those readings, which tolerates the clock
        // crossing an hour during the test.
        int before = LocalTime.now().getHour();
        tapDay(calendar, today);
        TimeSlotScheduleActivity now = go(calendar, TimeSlotScheduleActivity.class);
        await("the stylist's booked times", () -> !Util.getInstance().isProgress());
        for (int h = 8; h <= 21; h++) {
            boolean open = available(now, h);
            assertTrue("hour " + h, open == h > before || open == h > LocalTime.now().getHour());
        }
    }

    @Test
    public void myFavouritesBookTheTappedStylistsServices() {
        String email = newUser();
        addFavourite(email, "40");
        addFavourite(email, "42");
        HomeActivity home = signIn(email);
        // The hair category is tapped first so that the favourites screen works from a hair
        // search.
        row(home, R.id.homelist, HAIR).findViewById(R.id.mainView).performClick();
        shadowOf(home).clearNextStartedActivities();   // the When screen is left for My favourites
        MyFavoritesActivity favourites = menu(home, 2, MyFavoritesActivity.class);
        ExpandableListView groups = (ExpandableListView) favourites.findViewById(R.id.myfavoriteslist);
        await("the favourites", () -> groups.getExpandableListAdapter() != null && !Util.getInstance().isProgress());
        groups.expandGroup(1);   // Dee does no hair, so the Hair search behind this screen lacks her
        // Tapping group 1's first child, a stylist with no hair services, leaves the filtered list
        // empty.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        assertTrue(BookingDetails.getObject().getFiltered().isEmpty());
        // Cleared so that the next lookup finds the details screen started by the second tap only.
        shadowOf(favourites).clearNextStartedActivities();
        groups.expandGroup(0);
        // Group 0's first child is stylist 40, whose id the details screen must receive.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        StylistDetailActivity detail = go(favourites, StylistDetailActivity.class);
        assertEquals("40", detail.getIntent().getStringExtra("STYLISTID"));
        pay(detail, R.id.cash_layout);
        ScheduleCalendarActivity calendar = go(detail, ScheduleCalendarActivity.class);
        tapDay(calendar, LocalDate.now().plusDays(2));
        ScheduleSelectServiceActivity select = firstFreeHour(go(calendar, TimeSlotScheduleActivity.class));
        assertEquals(new HashSet<>(Arrays.asList("Select Type", "Cut", "Colour")), new HashSet<>(entries((Spinner) select.findViewById(R.id.serviceType))));
        slotsFor(select, "Cut", "Women's cut");
        click(select, R.id.ok);
        ListView chosen = (ListView) select.findViewById(R.id.selectedServices);
        await("the held slot", () -> chosen.getAdapter() != null && chosen.getAdapter().getCount() == 1);
        click(select, R.id.book);
        BookingConfirmationActivity done = go(select, BookingConfirmationActivity.class);
        click(done, R.id.bookanother);   // no listing behind this booking
        // With no listing behind the booking, book another opens the all-stylists listing, which
        // leaves out the account's favourites.
        IntantStylistListingActivity list = listing(done);
        assertEquals("All Stylists", text(list, R.id.listingtypeheading));
        assertEquals(Arrays.asList("Rita Reyes", "Lee Long"), names(list, R.id.instantstylistlist));   // Sam is a favourite
    }

    /** A service with no free slot, then a booking the stylist can no longer take: the screen stays usable. */
    @Test
    public void slotlessServiceAndRefusedBookingLeaveTheScreenUsable() {
        String email = newUser();
        LocalDate day = LocalDate.now().plusDays(5);
        // A reservation from 8:00 to 21:00 on that day takes every hour of stylist 41 for the
        // service. Its node id is kept so that it can be cancelled later.
        String hold = post("{\"operation\":\"ReserveTimeslotByStylist\",\"stylist_id\":\"41\",\"start_time\":\"" + day
                + " 08:00:00\",\"end_time\":\"" + day + " 21:00:00\"}").get("reserved_timeslot_nid").getAsString();
        StylistDetailActivity detail = details(scheduleListing(email, R.id.browsestylist), "Rita Reyes");
        pay(detail, R.id.cash_layout);
        ScheduleCalendarActivity calendar = go(detail, ScheduleCalendarActivity.class);
        tapDay(calendar, day);
        ScheduleSelectServiceActivity select = firstFreeHour(go(calendar, TimeSlotScheduleActivity.class));
        Spinner types = (Spinner) select.findViewById(R.id.serviceType), services = (Spinner) select.findViewById(R.id.services);
        pick(types, entries(types).indexOf("Cut"));
        pick(services, entries(services).indexOf("Women's cut"));
        // The test waits for an adapter rather than for entries, since the slot list is expected
        // to be empty.
        await("the empty slot list", () -> ((Spinner) select.findViewById(R.id.timeSlot)).getAdapter() != null);
        click(select, R.id.ok);
        assertEquals("Please select a time slot to proceed further!", toast());

        // Cancelling the reservation frees the day. Moving the type back to the placeholder makes
        // the next pick a real change, so the slots are requested again.
        post("{\"operation\":\"CancelReservedTimeslot\",\"reserved_timeslot_nid\":\"" + hold + "\"}");
        pick(types, 0);
        slotsFor(select, "Cut", "Women's cut");
        click(select, R.id.ok);
        ListView chosen = (ListView) select.findViewById(R.id.selectedServices);
        await("the held slot", () -> chosen.getAdapter().getCount() == 1);
        // An order for stylist 41 at 8:00 is added after the slot is held. The booking is then
        // refused with a toast, the dialog closes and the book button stays clickable.
        addOrder(email, "41", "100", day + " 08:00:00", day + " 08:45:00");
        click(select, R.id.book);
        awaitToast("The stylist is already booked at that time");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(select.findViewById(R.id.book).isClickable());
    }

    /** A page restored after the process was killed takes taps (#64); cells keep their days (#15); grey days do nothing. */
    @Test
    public void restoredCalendarPagesShowAndTakeTheirDays() {
        // The first activity is fully set up and its state is saved, then the static pager adapter
        // is nulled. The second build therefore restores from the bundle with no static state
        // left.
        ActivityController<ScheduleCalendarActivity> killed = Robolectric.buildActivity(ScheduleCalendarActivity.class).setup();
        ((Wixstar) killed.get().getApplication()).setColorHint("#4a90e2");   // as a category sets it
        frames();
        Bundle saved = new Bundle();
        killed.saveInstanceState(saved);
        CalendarFragment.pagerAdapter = null;   // static state dies with the process
        ScheduleCalendarActivity calendar = Robolectric.buildActivity(ScheduleCalendarActivity.class).setup(saved).get();
        // next is the first day of the month after this one.
        LocalDate today = LocalDate.now(), next = today.withDayOfMonth(1).plusMonths(1);
        tapDay(calendar, today);
        // The started intent carries the tapped month and day as int extras.
        Intent hours = shadowOf(calendar).getNextStartedActivity();
        assertEquals(today.getMonthValue(), hours.getIntExtra("Month", 0));
        assertEquals(today.getDayOfMonth(), hours.getIntExtra("Date", 0));
        GridView grid = tapDay(calendar, next);
        // The intent started by the tap on next is taken off the queue, so the final null check
        // sees only what the grey cell starts.
        shadowOf(calendar).getNextStartedActivity();
        View last = grid.getAdapter().getView(41, null, grid);
        // Cell 41 is the last cell of the grid. Weeks start on Sunday, so the 1st sits at index
        // dayOfWeek % 7, where Sunday's 7 becomes 0, and cell 41 lies 41 minus that offset days
        // after the 1st. For a month starting on a Wednesday the offset is 3, so cell 41 is 38
        // days after the 1st.
        assertEquals(String.valueOf(next.plusDays(41 - next.getDayOfWeek().getValue() % 7).getDayOfMonth()),
                ((TextView) last.findViewById(R.id.day)).getText().toString());
        grid.performItemClick(grid.getChildAt(41), 41, 0);   // a day of the month after
        // A cell from the following month starts no activity.
        assertNull(shadowOf(calendar).getNextStartedActivity());
    }

    static int holdsOf(String stylist) {
        int n = 0;
        // Counts the holds table rows for that stylist id across all users.
        for (JsonObject h : BackendStub.rows("holds")) if (h.get("stylist_id").getAsString().equals(stylist)) n++;
        return n;
    }
}
