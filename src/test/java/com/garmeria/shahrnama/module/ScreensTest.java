/*
 * Opens five screens (panorama, stats, help, map and messages), each with the extras its callers
 * put in the intent. Each test then checks that the activity that came up is of the requested
 * class and is not already finishing.
 */
package com.garmeria.shahrnama.module;

import android.app.Activity;
import android.content.Intent;

import com.garmeria.esupcommon.activities.MessagesActivity;
import com.garmeria.host.Host;
import com.garmeria.map.MapActivity;
import com.garmeria.panorama.PanoActivity;
import com.garmeria.util.CityBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.garmeria.host.HostRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Every screen besides the map screen opens, as the app or its host opens it, without failing. */
@RunWith(HostRunner.class)
public class ScreensTest {

    /**
     * Permissions are granted first, so a missing grant cannot be what closes the screen. The
     * class check catches a start that ends on some other activity, and isFinishing catches a
     * screen that calls finish while starting.
     */
    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        Host.grantPermissions();
        Activity activity = Host.start(screen, intent);
        assertSame(screen, activity.getClass());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void panoramaOpensAtAPoint() {
        // Both coordinates go in as doubles, so the screen only sees them if it reads them as
        // doubles; other getters give their defaults.
        assertOpens(PanoActivity.class, new Intent()
                .putExtra("com.garmeria.panorama.EXTRA_LNG", 51.3420)
                .putExtra("com.garmeria.panorama.EXTRA_LAT", 35.6999));
    }

    @Test
    public void statsOpens() {
        // A null intent: the stats screen must open with no extras at all.
        assertOpens(StatsActivity.class, null);
    }

    @Test
    public void helpOpensForACity() {
        assertOpens(HelpActivity.class, new Intent().putExtra("ARG_CITY", CityBounds.City.Tehran));
    }

    @Test
    public void mapOpensAtTheExtrasPlace() {
        // Zoom goes in as an int and the coordinates as doubles; reading either with another type
        // would return the default instead.
        assertOpens(MapActivity.class, new Intent()
                .putExtra("com.garmeria.map.EXTRA_ZOOM", 10)
                .putExtra("com.garmeria.map.EXTRA_LAT", 35.675)
                .putExtra("com.garmeria.map.EXTRA_LNG", 51.35));
    }

    @Test
    public void messagesOpenWithTheHostsExtras() {
        // All three extras are strings: a cookie, a user as a JSON object and the permissions as
        // an empty JSON array.
        assertOpens(MessagesActivity.class, new Intent()
                .putExtra("com.garmeria.esup.EXTRA_COOKIE", ".ASPXAUTH=none; domain=esup.example")
                .putExtra("com.garmeria.esup.EXTRA_USER",
                        "{\"FirstName\":\"Ali\",\"LastName\":\"Rezaei\",\"Mobile\":\"09121234567\",\"Uuid\":\"0b8f7c2e-1a11-4c51-9b0e-5d2f8a6e1001\"}")
                .putExtra("com.garmeria.esup.EXTRA_PERMISSIONS", "[]"));
    }
}
