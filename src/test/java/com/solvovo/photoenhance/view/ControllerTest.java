/*
 * Checks that the application class Controller makes one Tracker per TrackerType and caches it.
 * Repeated getTracker calls for a type return the same object, and the two types give different
 * trackers. Hits sent through the global tracker carry the tracking id read from its
 * configuration.
 */
package com.solvovo.photoenhance.view;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    @Test
    public void getTrackerMakesEachTypeOnceFromItsConfiguration() {
        // Robolectric builds the application class named in the manifest, which makes this cast
        // hold.
        Controller app = (Controller) RuntimeEnvironment.getApplication();
        Tracker global = app.getTracker(Controller.TrackerType.GLOBAL_TRACKER);
        assertSame(global, app.getTracker(Controller.TrackerType.GLOBAL_TRACKER));
        assertSame(app.getTracker(Controller.TrackerType.APP_TRACKER),
                app.getTracker(Controller.TrackerType.APP_TRACKER));
        assertNotSame(global, app.getTracker(Controller.TrackerType.APP_TRACKER));

        // The screen-view hit is logged under the Tracker tag together with the tracker's own
        // parameters, including its tracking id.
        global.send(new HitBuilders.c().build());
        // The global tracker's id comes from res/xml/global_tracker.xml.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("UA-00000000-1"));
    }
}
