/*
 * Checks edge rules of the map screen using MapScreenTest's helpers: how many Ramsar overlays
 * there are, which menu items move the view, which incoming links place the marker, and the
 * location prompt and listener lifecycle. City-admin tests call onSignedIn directly and then
 * Host.settle instead of going through the account form. Host.select returns whether a menu item
 * could be chosen, and each choice is asserted before its effect is checked.
 */
package com.garmeria.shahrnama.module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.garmeria.host.Host;
import com.garmeria.panorama.PanoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.Marker;
import com.garmeria.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import static com.garmeria.shahrnama.module.MapScreenTest.assertCentre;
import static com.garmeria.shahrnama.module.MapScreenTest.click;
import static com.garmeria.shahrnama.module.MapScreenTest.panoMarker;
import static com.garmeria.shahrnama.module.MapScreenTest.start;
import static com.garmeria.shahrnama.module.MapScreenTest.tileOverlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the map screen's jobs rest on. */
@RunWith(HostRunner.class)
public class MapScreenRulesTest {

    @Test
    public void theRamsarOverlayNeverStacksAndLeavesWithItsLayer() {
        MainActivity activity = start(null);
        // Calling onSignedIn with provider Safa skips the form; settle lets the menu update before
        // city items are selected.
        activity.onSignedIn("city.admin@corp.example", LoginFragment.LoginProvider.Safa);
        Host.settle();
        assertTrue(Host.select(R.id.action_city_ramsar));
        assertTrue(Host.select(R.id.action_map_ramsar));
        // Selecting the Ramsar map a second time must still leave one overlay.
        assertTrue(Host.select(R.id.action_map_ramsar));
        assertEquals(1, tileOverlays());
        assertTrue(Host.select(R.id.action_city_tehran));
        // Switching the city to Tehran removes the overlay along with its layer.
        assertEquals(0, tileOverlays());
    }

    @Test
    public void onlyHomeResetsTheView() {
        start(null);
        Host.longPress(35.75, 51.42);
        // Moves the view away from the home view, 35.7007,51.3375 at zoom 12.
        Host.map().getController().setZoom(14);
        // Choosing the Tehran layer keeps the long-pressed centre and zoom 14; only home restores
        // the home view.
        assertTrue(Host.select(R.id.action_map_tehran));
        assertCentre(35.75, 51.42);
        assertEquals(14, Host.map().getZoomLevel());
        assertTrue(Host.select(R.id.action_map_home));
        assertCentre(35.7007, 51.3375);
        assertEquals(12, Host.map().getZoomLevel());
    }

    @Test
    public void otherLinksTextsAndBadQueriesPlaceNothing() {
        start(null);
        Marker marker = panoMarker();
        // None of these four inputs may replace the marker object or bring another screen to the
        // front.
        Host.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/maps?q=35.75,51.42")));
        Host.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=Azadi,Tower")));
        Host.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Azadi Tower\nhttp://example.com/maps/azadi"));
        Host.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://goo.gl/maps/azadi"));
        assertSame(marker, panoMarker());
        assertSame(MainActivity.class, Host.top().getClass());

        // A bracketed coordinate pair over https is accepted and opens the panorama; after going
        // back, the marker sits at that latitude.
        Host.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?q=(35.6999,51.3421)")));
        assertSame(PanoActivity.class, Host.top().getClass());
        Host.back();
        assertEquals(35.6999, panoMarker().getPosition().getLatitude(), 0.0001);
    }

    @Test
    public void aStartingLinkWithNoPanoramaNearKeepsTheMapAndMarkerAtItsPoint() {
        // No panorama lies near this point, so the starting link leaves MainActivity in front,
        // with the map centre and the marker at the linked point.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=35.7575,51.4100")));
        assertSame(MainActivity.class, Host.top().getClass());
        assertCentre(35.7575, 51.4100);
        assertEquals(35.7575, panoMarker().getPosition().getLatitude(), 1e-6);
        assertEquals(51.4100, panoMarker().getPosition().getLongitude(), 1e-6);
    }

    @Test
    public void myLocationAsksForAProviderAndNeedsThePermission() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.LOCATION_SERVICE);
        // With both providers off, my location shows a prompt whose positive button opens the
        // location source settings.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start(null);
        assertTrue(Host.select(R.id.action_mylocation));
        Dialog prompt = ShadowDialog.getLatestDialog();
        click(prompt.findViewById(android.R.id.button1));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.external.get(0).intent.getAction());

        // Once the permission is denied, selecting my location again opens no new dialog, so the
        // latest dialog is still the earlier prompt.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(Host.select(R.id.action_mylocation));
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLocationRequestStillWaitingForAFixEndsWithTheScreen() {
        start(null);
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.LOCATION_SERVICE));
        // Starting the screen registers one location listener, and closing the screen with back
        // must remove it.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        Host.back();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void helpOutsideTehranIsTheGeneralPage() {
        MainActivity activity = start(null);
        activity.onSignedIn("city.admin@corp.example", LoginFragment.LoginProvider.Safa);
        Host.settle();
        // Mashhad is not Tehran, so help loads the general index page instead of the tehran one.
        assertTrue(Host.select(R.id.action_city_mashhad));
        assertTrue(Host.select(R.id.action_help));
        android.webkit.WebView page = (android.webkit.WebView) Host.findById(R.id.webview);
        assertEquals("file:///android_asset/help/index.html", shadowOf(page).getLastLoadedUrl());
    }
}
