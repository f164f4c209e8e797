/*
 * Starts LocationService the way a host app would, with a "start" command, and checks that each
 * fix from either the GPS or the network provider is broadcast again under the
 * com.garmeria.location action with the Location in its "location" extra. Without the
 * fine-location permission no updates are requested, and destroying the service removes its
 * listeners.
 */
package com.garmeria.esupcommon.services;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.garmeria.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "start" command as a host app sends it, and the fixes the app then hears about. */
@RunWith(HostRunner.class)
public class LocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system LocationManager, used both to feed fixes and to see which listeners the
     * service registered.
     */
    private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    private ServiceController<LocationService> start() {
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        // Calls onStartCommand directly after create, with flags 0 and start id 1, instead of
        // going through startService.
        service.get().onStartCommand(new Intent(app, LocationService.class).putExtra("command", "start"), 0, 1);
        return service;
    }

    private static Location fix(String provider, double lat, double lng) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Stamps each fix with the current elapsed realtime.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void startBroadcastsEachGpsAndNetworkFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The network provider is enabled by hand; the test expects updates from it as well as
        // from GPS.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        List<Location> heard = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getParcelableExtra("location"));
            }
        }, new IntentFilter("com.garmeria.location"));
        ServiceController<LocationService> service = start();
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 35.6999, 51.3420));
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 36.2870, 59.6157));
        // Idling the main looper delivers the broadcasts sent for both fixes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertEquals(35.6999, heard.get(0).getLatitude(), 1e-9);
        // Fixes are heard in the order they were simulated: GPS first, network second.
        assertEquals(LocationManager.NETWORK_PROVIDER, heard.get(1).getProvider());

        service.destroy(); // no more updates
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutThePermissionNothingIsRequested() {
        // No permission is granted here, so starting registers no listener.
        start();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
