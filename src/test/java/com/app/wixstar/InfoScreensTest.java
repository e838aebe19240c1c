/*
 * Drives the service-details, help, terms and privacy screens and checks that what they list
 * matches the expected rows. The service test runs one click sequence on two activity classes that
 * share the R.id.list layout. Tapping the second header expands that category's services, and
 * tapping it again collapses the list back to three headers. The check helper waits for each
 * ListView's adapter before it reads the count and the first row, because reading earlier would
 * find no adapter.
 */
package com.app.wixstar;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static com.app.wixstar.HomeTest.rowTexts;
import static org.junit.Assert.assertEquals;

/** Service details, help, terms and privacy policy, from the synced tables and the stand-in. */
public class InfoScreensTest extends AppTestBase {

    @Test
    public void serviceDetailsOpenCategoriesOntoTheirServices() {
        next(start(SplashActivity.class), VideoIntroActivity.class);
        List<String> headers = Arrays.asList("HAIR", "NAIL", "MAKEUP");
        // Both activity classes are expected to show the same list, so one loop checks each of
        // them against identical expectations.
        for (Class<? extends Activity> screen : Arrays.asList(ViewServiceDetailsActivity.class, testList.class)) {
            RecyclerView list = (RecyclerView) start(screen).findViewById(R.id.list);
            assertEquals(headers, rowTexts(list, R.id.headertext));
            // Child 1 is the NAIL header. Clicking it expands three service rows beneath it, whose
            // names, costs and first description are read next.
            list.getChildAt(1).performClick();
            assertEquals(Arrays.asList("Classic manicure", "Gel manicure", "Spa pedicure"), rowTexts(list, R.id.servicename));
            assertEquals(Arrays.asList("30", "45", "50"), rowTexts(list, R.id.servicecost));
            assertEquals("Shape, cuticles and polish.", rowTexts(list, R.id.servicedescription).get(0));
            // Clicking the same header again collapses it, and a child count of 3 confirms that
            // only the headers remain.
            list.getChildAt(1).performClick();
            assertEquals(headers, rowTexts(list, R.id.headertext));
            assertEquals(3, list.getChildCount());
        }
    }

    @Test
    public void helpTermsAndPrivacyListTitlesAndAnswers() {
        check(start(HelpActivity.class), R.id.helplist, "How do I book a stylist?",
                "Pick a category, choose Instant or Schedule, then pick a stylist and a time.", 2);
        check(start(TermsAndConditionActivity.class), R.id.termsandconditonslist, "Bookings",
                "A booking is a request until the stylist confirms it.", 2);
        PrivacyPolicy privacy = start(PrivacyPolicy.class);
        assertEquals("Privacy Policy", text(privacy, R.id.title));
        check(privacy, R.id.termsandconditonslist, "Your data",
                "We keep your name, contact details and bookings to run the service.", 1);
    }

    /**
     * The count is the adapter's total, while the title and answer come from the first row only,
     * so later rows are not compared.
     */
    private static void check(Activity screen, int listId, String title, String answer, int count) {
        ListView list = (ListView) screen.findViewById(listId);
        waitUntil(screen.getClass().getSimpleName() + " texts", () -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getCount());
        assertEquals(title, rowTexts(list, R.id.title).get(0));
        assertEquals(answer, rowTexts(list, R.id.description).get(0));
    }
}
