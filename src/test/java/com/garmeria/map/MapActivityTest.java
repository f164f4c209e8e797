/*
 * Checks MapActivity through the host runner in three ways: opening it from the stats screen's
 * blocked-map button, starting it with and without location permissions, and turning short links
 * into coordinates. Host.start launches a screen and Host.settle lets pending work finish.
 * Host.top and Host.map then read the front screen and its map view.
 */
package com.garmeria.map;

import android.app.Activity;
import android.content.Intent;

import com.garmeria.host.Host;
import com.garmeria.shahrnama.module.R;
import com.garmeria.shahrnama.module.StatsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.garmeria.host.HostRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class MapActivityTest {

    @Test
    public void theBlockedMapButtonOpensTheMapAtTheExtrasPlace() {
        Host.start(StatsActivity.class, null);
        Host.findById(R.id.blocked_map).performClick();
        Host.settle();
        assertSame(MapActivity.class, Host.top().getClass());
        assertEquals(35.675, Host.map().getMapCenter().getLatitude(), 0.001);
        assertEquals(51.35, Host.map().getMapCenter().getLongitude(), 0.001);
        assertEquals(11, Host.map().getZoomLevel()); // the extras' 10, held at the map's least zoom
    }

    @Test
    public void itRestartsOnceThePermissionsAreGrantedAndClosesWhenDenied() {
        // allowPermissions is a static flag on Host, so it is restored in finally. Leaving it
        // false would make the second half of this test, and later tests, see denied permissions.
        Host.allowPermissions = false;
        try {
            Activity denied = Host.start(MapActivity.class, null);
            assertTrue(denied.isFinishing());
            assertNull(Host.map());
        } finally {
            Host.allowPermissions = true;
        }

        Intent intent = new Intent().putExtra("com.garmeria.map.EXTRA_ZOOM", 15);
        MapActivity restarted = Host.start(MapActivity.class, intent);
        // The relaunch must carry FLAG_ACTIVITY_NO_ANIMATION; it is tested with a bit mask because
        // other flags may be set alongside it.
        assertTrue((restarted.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertEquals(15, Host.map().getZoomLevel());
    }

    @Test
    public void shortLinksAreFollowedAcrossSchemesToTheirPlace() {
        assertArrayEquals(new double[] {35.6797, 51.4200}, MapActivity.fetchLatLng("http://goo.gl/maps/golestan"), 1e-9);
        // A short link that leads nowhere gives null instead of coordinates. The first case is
        // followed over http, this one over https.
        assertNull(MapActivity.fetchLatLng("https://goo.gl/maps/nowhere"));
    }
}
