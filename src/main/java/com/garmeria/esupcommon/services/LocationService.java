/*
 * Starts location updates when a "start" command arrives and fine-location permission is granted,
 * listening to whichever of the GPS and network providers are enabled at that moment. Each new fix
 * is rebroadcast to receivers inside this app's package. The LocationManager is set up at most
 * once per service instance, because a non-null manager blocks further setup. The shared listener
 * stores the latest fix in lastLocation and calls broadcastLocation, and onDestroy removes that
 * listener.
 */
package com.garmeria.esupcommon.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class LocationService extends Service {

    protected LocationManager locationManager;
    protected LocationChangeListener locationListener = new LocationChangeListener();
    protected Location gpsLocation;
    protected Location networkLocation;
    protected Location lastLocation;

    public LocationService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All four conditions must hold. Once locationManager is set, a repeated "start" does
        // nothing, so updates are registered only once. If permission is missing, the manager
        // stays null and a later "start" can try again.
        if (intent != null && "start".equals(intent.getStringExtra("command")) && locationManager == null && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (locationManager != null) {
                // getProviders(true) returns only the providers enabled now. A provider enabled
                // later is never requested by this service instance.
                List<String> providers = locationManager.getProviders(true);
                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    // Updates come at most every 3000 ms and 1 m of movement. GPS and network
                    // share one listener, so lastLocation holds whichever fix arrived last.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 1, locationListener);
                    // The last known fix may be null, for example when the provider has never
                    // produced a fix.
                    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 1, locationListener);
                    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // The manager is non-null only if setup ran, and that is the only case in which the
            // listener was registered.
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients talk to the service only through start intents and
        // broadcasts.
        return null;
    }

    class LocationChangeListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            broadcastLocation();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    protected void broadcastLocation() {
        if (lastLocation != null) {
            Intent intent = new Intent("com.garmeria.location");
            intent.putExtra("event", "location_changed");
            intent.putExtra("location", lastLocation);
            // Limiting the broadcast to this package keeps the location from reaching other apps'
            // receivers.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }
}
