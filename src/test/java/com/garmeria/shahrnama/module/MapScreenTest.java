/*
 * Runs the map screen's features end to end through MainActivity: the layer and city menus,
 * tourism sets, long-press markers, saved places, sharing, my location, incoming links, about and
 * help, and the edge panel buttons. The static helpers start the screen, sign in through the
 * account form, and click views or list rows followed by a settle. Others read the map's source
 * name, centre, marker and tile overlays, and MapScreenRulesTest reuses several of them.
 * showsCentreTile turns the map centre into tile coordinates and polls the tile provider, so a
 * test can tell whether the current source's server answered.
 */
package com.garmeria.shahrnama.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmeria.host.Host;
import com.garmeria.map.CustomTilesOverlay;
import com.garmeria.panorama.PanoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import com.garmeria.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen's jobs, one test each, run as a user would against the stand-in servers. */
@RunWith(HostRunner.class)
public class MapScreenTest {

    static MainActivity start(Intent intent) {
        // A null intent starts the screen with no incoming link.
        return Host.start(MainActivity.class, intent);
    }

    static void signIn(String email, String password) {
        // Opens the account panel through the menu first, because the email, password and sign_in
        // views exist only once it is shown.
        assertTrue(Host.select(R.id.action_account));
        ((TextView) Host.findById(R.id.email)).setText(email);
        ((TextView) Host.findById(R.id.password)).setText(password);
        Host.findById(R.id.sign_in).performClick();
        Host.settle();
    }

    static void click(View view) {
        view.performClick();
        Host.settle();
    }

    /** Clicks the shown row with this text through its list. */
    static void clickRow(String text) {
        View row = Host.findByText(text);
        // Walks up from the text view to the AdapterView's direct child, because performItemClick
        // needs the row view and its position.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Host.settle();
    }

    static Marker panoMarker() {
        // Keeps the last Marker in overlay order; the result is null if the map has none.
        Marker marker = null;
        for (Overlay overlay : Host.map().getOverlays()) {
            marker = overlay instanceof Marker ? (Marker) overlay : marker;
        }
        return marker;
    }

    static int tileOverlays() {
        int count = 0;
        for (Overlay overlay : Host.map().getOverlays()) {
            // Counts only CustomTilesOverlay instances, which the Ramsar map layer adds.
            count += overlay instanceof CustomTilesOverlay ? 1 : 0;
        }
        return count;
    }

    /** Whether the map shows the tile at its centre, loaded from the current source's server. */
    static boolean showsCentreTile() {
        MapView map = Host.map();
        // Projects the centre to pixel coordinates at the current zoom, then to tile x and y. For
        // example, a pixel at (1347000, 818500) with 256 pixel tiles falls in tile (5261, 3197).
        Point pixel = TileSystem.LatLongToPixelXY(map.getMapCenter().getLatitude(),
                map.getMapCenter().getLongitude(), map.getZoomLevel(), null);
        Point xy = TileSystem.PixelXYToTileXY(pixel.x, pixel.y, null);
        MapTile tile = new MapTile(map.getZoomLevel(), xy.x, xy.y);
        // Settles up to five times while the provider has no bitmap for that tile, because a tile
        // arrives only after pending work runs.
        for (int i = 0; i < 5 && map.getTileProvider().getMapTile(tile) == null; i++) {
            Host.settle();
        }
        return map.getTileProvider().getMapTile(tile) != null;
    }

    static String source() {
        return Host.map().getTileProvider().getTileSource().name();
    }

    static void assertCentre(double latitude, double longitude) {
        // Both coordinates are compared within 0.001 degrees.
        assertEquals(latitude, Host.map().getMapCenter().getLatitude(), 0.001);
        assertEquals(longitude, Host.map().getMapCenter().getLongitude(), 0.001);
    }

    @Test
    public void layerItemsSetTheirSourcesAndTheRamsarOverlay() {
        start(null);
        assertTrue(showsCentreTile());
        assertTrue(Host.select(R.id.action_map_google_map));
        assertEquals("GoogleMap", source());
        assertTrue(showsCentreTile());
        // Before signing in, the Ramsar map item cannot be selected.
        assertFalse(Host.select(R.id.action_map_ramsar));

        // As a city admin, choosing the Ramsar city alone adds no overlay; the Ramsar map then
        // sets SafaGoogleMap and adds one overlay.
        signIn("city.admin@corp.example", "city123");
        assertTrue(Host.select(R.id.action_city_ramsar));
        assertEquals(0, tileOverlays());
        assertTrue(Host.select(R.id.action_map_ramsar));
        assertEquals("SafaGoogleMap", source());
        assertEquals(1, tileOverlays());
        assertTrue(showsCentreTile());
        // With Ramsar as the city, the Tehran map item cannot be selected, and switching to Google
        // Earth drops the overlay.
        assertFalse(Host.select(R.id.action_map_tehran));
        assertTrue(Host.select(R.id.action_map_google_earth));
        assertEquals("GoogleEarth", source());
        assertEquals(0, tileOverlays());
    }

    @Test
    public void theQazvinBuildShowsItsLayerFromTheServerNamedByAddress() {
        // The release.name metadata picks the Qazvin build, which starts on SafaGoogleMap at
        // 36.285,50.005.
        Host.setMetaData("release.name", "ShahrnamaQazvin");
        start(null);
        assertEquals("SafaGoogleMap", source());
        assertCentre(36.285, 50.005);
        assertTrue(showsCentreTile());
    }

    @Test
    public void adminsSeeTheirMenusAndCitiesMoveTheMap() {
        MainActivity activity = start(null);
        // City items need an admin sign-in, and a city admin still cannot open stats.
        assertFalse(Host.select(R.id.action_city_mashhad));
        signIn("city.admin@corp.example", "city123");
        assertFalse(Host.select(R.id.action_stats));
        assertTrue(Host.select(R.id.action_city_mashhad));
        assertEquals("com_garmeria_shahrnama_10075", source());
        assertCentre(36.315, 59.57);
        assertEquals(36.315, panoMarker().getPosition().getLatitude(), 0.001);
        assertTrue(showsCentreTile());
        assertTrue(Host.select(R.id.action_map_mashhad_tourism));

        // The action bar is painted green first, so the 0xFF440000 pixel read two rows above its
        // bottom after selecting Tehran can only come from the city change.
        activity.getActionBar().setBackgroundDrawable(new ColorDrawable(0xFF00FF00));
        assertTrue(Host.select(R.id.action_city_tehran));
        assertEquals("TehranMobile", source());
        assertCentre(35.7007, 51.3375);
        // The action bar container is looked up by its framework id name.
        View actionBar = activity.findViewById(activity.getResources().getIdentifier("action_bar_container", "id", "android"));
        Bitmap bar = Bitmap.createBitmap(actionBar.getWidth(), actionBar.getHeight(), Bitmap.Config.ARGB_8888);
        actionBar.draw(new Canvas(bar));
        assertEquals(0xFF440000, bar.getPixel(bar.getWidth() / 2, bar.getHeight() - 2));

        // Signing out hides the city items, and only the stats admin can open StatsActivity.
        click(Host.findById(R.id.sign_out));
        assertFalse(Host.select(R.id.action_city_tehran));
        signIn("stats.admin@corp.example", "stats123");
        assertTrue(Host.select(R.id.action_stats));
        assertSame(StatsActivity.class, Host.top().getClass());
    }

    @Test
    public void tourismSetsPutTheirMarkersOnTheMap() {
        start(null);
        assertTrue(Host.select(R.id.action_map_tehran_tourism));
        ListView sets = (ListView) Host.findById(R.id.list);
        // Four sets are listed, and the second one is Parks.
        assertEquals(4, sets.getAdapter().getCount());
        assertEquals("Parks", ((FeatureSet) sets.getAdapter().getItem(1)).getName());

        clickRow("Parks");
        // The last FolderOverlay holds the tourism markers. Parks gives three, each with its info
        // window open, and the map centres on the set.
        FolderOverlay tourism = null;
        for (Overlay overlay : Host.map().getOverlays()) {
            tourism = overlay instanceof FolderOverlay ? (FolderOverlay) overlay : tourism;
        }
        assertEquals(3, tourism.getItems().size());
        for (Overlay marker : tourism.getItems()) {
            assertTrue(((Marker) marker).isInfoWindowShown());
        }
        assertNotNull(Host.findByText("Jamshidieh Park"));
        assertCentre(35.7127, 51.3945);
    }

    @Test
    public void aLongPressPlacesTheMarkerWhoseImageOpensThePanorama() {
        start(null);
        // A long press places the marker within 0.0002 degrees of the point and opens its info
        // window. The bubble image then starts PanoActivity with the marker's coordinates as
        // extras.
        Host.longPress(35.6999, 51.3421);
        Marker marker = panoMarker();
        assertEquals(35.6999, marker.getPosition().getLatitude(), 0.0002);
        assertEquals(51.3421, marker.getPosition().getLongitude(), 0.0002);
        assertTrue(marker.isInfoWindowShown());

        click(Host.findById(R.id.bubble_image));
        assertSame(PanoActivity.class, Host.top().getClass());
        Intent intent = Host.top().getIntent();
        assertEquals(51.3421, intent.getDoubleExtra("com.garmeria.panorama.EXTRA_LNG", 0), 0.0002);
        assertEquals(35.6999, intent.getDoubleExtra("com.garmeria.panorama.EXTRA_LAT", 0), 0.0002);
    }

    @Test
    public void savedPlacesAreStoredShownRenamedAndDeleted() {
        start(null);
        // Saving while signed out shows the sign-in form instead.
        assertTrue(Host.select(R.id.action_save));
        assertNotNull(Host.findByText("Sign in"));
        signIn("user.one@example.com", "user123");
        Host.longPress(35.71, 51.36);
        assertTrue(Host.select(R.id.action_save));
        ListView list = (ListView) Host.findById(R.id.features);
        assertEquals(1, list.getAdapter().getCount());
        String row = ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString();
        // A new row's default name is longitude then latitude, as the pattern with 51.3 first and
        // 35.7 second requires.
        assertTrue(row, row.matches("51\\.3\\d+ 35\\.7\\d+"));

        // The marker is moved away first, so choosing the saved row can be seen moving it back to
        // 35.71.
        Host.longPress(35.68, 51.42);
        assertTrue(Host.select(R.id.action_features));
        clickRow(row);
        assertEquals(35.71, panoMarker().getPosition().getLatitude(), 0.0002);
        assertTrue(Host.select(R.id.action_features));
        list = (ListView) Host.findById(R.id.features);

        // The row's context menu offers Rename and Delete; each change is checked both in the list
        // and in FeatureDatabase.
        list.showContextMenuForChild(list.getChildAt(0));
        Host.settle();
        clickRow("Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) rename.findViewById(android.R.id.custom)).getChildAt(0)).setText("Park view");
        click(rename.findViewById(android.R.id.button1));
        assertNotNull(Host.findByText("Park view"));
        assertEquals("Park view", new FeatureDatabase(Host.top()).getAllFeatures().get(0).getName());

        list.showContextMenuForChild(list.getChildAt(0));
        Host.settle();
        clickRow("Delete");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new FeatureDatabase(Host.top()).getAllFeatures().isEmpty());
    }

    @Test
    public void shareListsOtherAppsOnceAndSendsTheMarkersPlace() {
        start(null);
        // The chooser grid lists three apps, each once, in this order.
        assertTrue(Host.select(R.id.action_share));
        AdapterView<?> grid = (AdapterView<?>) Host.findById(R.id.grid1);
        List<String> apps = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            apps.add(((android.content.pm.ResolveInfo) grid.getAdapter().getItem(i))
                    .loadLabel(Host.top().getPackageManager()).toString());
        }
        assertEquals("[Chat, Maps, Navigator]", apps.toString());

        clickRow("Maps");
        Intent view = Host.external.get(0).intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Maps gets ACTION_VIEW with a geo URI at the marker's place to six decimals, and the
        // query repeats the same point.
        assertEquals("geo:35.700701,51.337470?q=35.700701,51.337470", view.getDataString());
        assertEquals("com.google.android.apps.maps", view.getComponent().getPackageName());

        assertTrue(Host.select(R.id.action_share));
        clickRow("Chat");
        // Each outside launch is appended to Host.external, so the second share is at index 1.
        // Chat gets ACTION_SEND with the geo data and a maps.google.com link as text.
        Intent send = Host.external.get(1).intent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("geo:35.700701,51.337470", send.getDataString());
        assertEquals("http://maps.google.com/maps?f=q&q=(35.700701,51.337470)", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myLocationShowsTheLastFixThenTheFirstUpdate() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.LOCATION_SERVICE);
        // The last known GPS location centres the screen at start, and the first simulated update
        // moves the centre.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(35.72, 51.40));
        start(null);
        assertCentre(35.72, 51.40);
        shadowOf(manager).simulateLocation(fix(35.73, 51.41));
        Host.settle();
        assertCentre(35.73, 51.41);

        // After a long press elsewhere, my location recentres on the latest known location, and a
        // further update moves both the centre and the marker.
        Host.longPress(35.70, 51.34);
        assertTrue(Host.select(R.id.action_mylocation));
        assertCentre(35.73, 51.41);
        shadowOf(manager).simulateLocation(fix(35.74, 51.42));
        Host.settle();
        assertCentre(35.74, 51.42);
        assertEquals(35.74, panoMarker().getPosition().getLatitude(), 0.0001);
    }

    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void mapLinksAndSharedShortLinksPlaceTheMarkerAndOpenThePanorama() {
        // A coordinate link at start opens the panorama with that longitude.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=35.6999,51.3421")));
        assertSame(PanoActivity.class, Host.top().getClass());
        assertEquals(51.3421, Host.top().getIntent().getDoubleExtra("com.garmeria.panorama.EXTRA_LNG", 0), 0.0001);
        Host.back();

        // Shared plain text made of a name line and a short link moves the marker to longitude
        // 51.3753 and shows the name.
        Host.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Milad Tower\nhttps://goo.gl/maps/milad"));
        assertEquals(51.3753, panoMarker().getPosition().getLongitude(), 0.0001);
        assertNotNull(Host.findByText("Milad Tower"));
    }

    @Test
    public void aboutHelpAndBack() {
        MainActivity activity = start(null);
        assertTrue(Host.select(R.id.action_about));
        // The about dialog's text is found, then dismissed so it does not cover the next steps.
        assertNotNull(Host.findByText("Shahrnama 1"));
        ShadowDialog.getLatestDialog().dismiss();

        assertTrue(Host.select(R.id.action_help));
        assertSame(HelpActivity.class, Host.top().getClass());
        android.webkit.WebView page = (android.webkit.WebView) Host.findById(R.id.webview);
        // In Tehran, help loads the tehran index page.
        assertEquals("file:///android_asset/help/tehran/index.html", shadowOf(page).getLastLoadedUrl());
        Host.back();

        // The features item opens the drawer; the first back closes it without finishing, and the
        // second finishes the activity.
        assertTrue(Host.select(R.id.action_features));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        Host.back();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        Host.back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void edgePanelButtonsAndRotation() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.LOCATION_SERVICE);
        // Both providers are off, so the edge panel's my-location button shows the enable-provider
        // message.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start(null);
        click(Host.findById(R.id.cocktail_mylocation));
        assertNotNull(Host.findByText("Please enable a location service provider."));
        ShadowDialog.getLatestDialog().dismiss();
        Host.longPress(35.71, 51.36);
        click(Host.findById(R.id.cocktail_home));
        assertCentre(35.7007, 51.3375);
        // Save, features and account each show the sign-in form while signed out, and back closes
        // each one before the next.
        click(Host.findById(R.id.cocktail_save));
        assertNotNull(Host.findByText("Sign in"));
        Host.back();
        click(Host.findById(R.id.cocktail_features));
        assertNotNull(Host.findByText("Sign in"));
        Host.back();
        click(Host.findById(R.id.cocktail_account));
        assertNotNull(Host.findByText("Sign in"));

        // The edge panel buttons exist only in portrait: landscape has no cocktail_save, and
        // rotating back restores it.
        Host.rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertNull(Host.findById(R.id.cocktail_save));
        Host.rotate(Configuration.ORIENTATION_PORTRAIT);
        assertNotNull(Host.findById(R.id.cocktail_save));
    }
}
