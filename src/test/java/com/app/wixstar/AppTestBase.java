package com.app.wixstar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the backend stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @BeforeClass
    public static void startBackend() {
        // @BeforeClass runs once for each test class, before any of that class's tests.
        BackendStub.startOnce();
    }

    /** An installed app is signed; the splash screen logs its signature's hash. */
    @Before
    public void signPackage() {
        // The package info is edited in place through the shadow package manager, so code that
        // asks the package manager for this package's signatures gets exactly one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
    }

    /** Runs the main looper until the condition holds; replies arrive on background threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 20 s of wall-clock time, polled every 20 ms. That allows roughly 1000
        // rounds before the wait fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling runs every message already posted to the main looper, including results
            // handed over from background threads. The condition is checked afterwards, so work
            // posted in this round counts.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again instead of being dropped, and polling continues
                // until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // fail throws an AssertionError that names what was awaited.
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen to start another activity and starts that one, checking its class. */
    protected static <T extends Activity> T next(final Activity from, Class<T> screen) {
        // A one-element array lets the lambda hand back the intent it found, since captured locals
        // must be effectively final.
        final Intent[] started = new Intent[1];
        waitUntil(screen.getSimpleName() + " to be started", () ->
                (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fully qualified class names are compared, so a wrong target fails here before anything
        // is started.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return start(screen, started[0]);
    }

    protected static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        // Throws ClassCastException if the view found is not a TextView.
        return ((TextView) view).getText().toString();
    }

    protected static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String expected) {
        // expected.equals is used, so a null latest toast just keeps the wait going.
        waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
