/*
 * Hosts the city map screen: it routes launch and later intents, switches tile layers per city,
 * keeps one panorama marker, opens panoramas, and fills the side drawer with search, account,
 * saved-feature and tourism fragments. initMap and onNewIntent both go through routeIntent. The
 * first call runs initialize, which sets the content view, drawer, map fragment and release city.
 * Every later call dispatches the intent by its action. The shared state is the selected city,
 * currentMap, panoMarker and the overlays. switchMap replaces currentMap, and showPanoMarker
 * replaces panoMarker and rebuilds the options menu, whose visible items depend on city and
 * userEmail.
 */
package com.garmeria.shahrnama.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmeria.map.MapActivity;
import com.garmeria.map.MapConfig;
import com.garmeria.map.tiles.GoogleTileSource;
import com.garmeria.map.tiles.KeyedTileSource;
import com.garmeria.map.tiles.LayerTileSource;
import com.garmeria.map.tiles.TehranTileSource;
import com.garmeria.panorama.PanoActivity;
import com.garmeria.util.AppInfo;
import com.garmeria.util.ApplicationUpdateTask;
import com.garmeria.util.CityBounds;
import com.garmeria.util.GeoConverter;
import com.samsung.android.sdk.look.Slook;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailSubWindow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.TilesOverlay;

/**
 * Besides being the map activity, it receives callbacks from the login, feature-set, feature and
 * search fragments, and each callback ends in a marker update or a menu rebuild.
 */
public class MainActivity extends MapActivity implements LoginFragment.LoginListener, FeatureSetFragment.OnFeatureSetSelectedListener, FeaturesFragment.OnFeatureSelectedListener, SearchFragment.OnSearchResultListener {

    /**
     * Read from the manifest metadata key "release.name" in initialize. selectReleaseCity switches
     * on it, and a Java string switch on null throws NullPointerException, so it must be set
     * before that call.
     */
    private String releaseName = null;

    /**
     * Starts as Unknown and is changed only by selectCity. It decides which layer items the menu
     * shows, the search provider and bounds, the preview image in the marker's info window, and
     * the extra passed to HelpActivity.
     */
    private CityBounds.City city = CityBounds.City.Unknown;
    /**
     * Assigned in initialize; back handling, marker placement and every drawer fragment depend on
     * it, so they need initialize to have run.
     */
    private DrawerLayout drawerLayout;
    /**
     * Registered as the drawer listener and fed every options item, so the home/up button opens
     * and closes the drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Set once initialize() has finished. The first intent is handled once the map has been laid
     * out; later intents go straight to handleIntent().
     */
    private boolean initialized = false;
    /**
     * True from the moment requestLocation registers the listener until its first fix arrives;
     * while true, requestLocation returns early and onDestroy unregisters the listener.
     */
    private boolean locating = false;
    /**
     * Kept in a field so onDestroy can pass the same instance to removeUpdates.
     */
    private LocationListener locationListener;
    /**
     * Set true only by the Ramsar layer menu item and false by the two Google layer items.
     * switchMap adds the extra Ramsar keyed overlay only while it is true, so choosing Ramsar
     * through selectCity shows it only if the flag is already set.
     */
    private boolean showRamsarOverlay = false;

    /**
     * Null while signed out. saveLocation and showFeatures send the user to the account drawer
     * instead of acting, and the two admin menu items are shown only for exact matches.
     */
    private String userEmail;
    /**
     * Created on first use by showAccount and then reused, so the login state it holds stays with
     * the activity.
     */
    private LoginFragment accountFragment;
    /**
     * Created once with a title argument; showTehranTourism reuses it each time.
     */
    private FeatureSetFragment tourismFragment;
    /**
     * Replaced with a new instance on each search. The action bar search button only reopens the
     * last one and does nothing before the first search.
     */
    private SearchFragment searchFragment;

    /**
     * The single panorama marker; showPanoMarker removes the old one before adding a new one.
     * shareLocation and saveLocation read its position and title, so they expect a marker to
     * exist.
     */
    private Marker panoMarker;
    /**
     * Shared by the Tehran tourism layer, which fills it from the bundled CSV, and by
     * onFeatureSetSelected, which clears and refills it. switchMap detaches it from the map on
     * every layer change.
     */
    private FolderOverlay tourismOverlay;
    /**
     * Holds the extra Ramsar tile overlay so the Google layer items can remove it even after
     * currentMap has been replaced.
     */
    private TilesOverlay ramsarTilesOverlay = null;

    /**
     * The layer last chosen by switchMap. It stays null until an id with a branch there is
     * handled. The Google layers copy its longitude and latitude.
     */
    private MapConfig currentMap = null;

    /**
     * Runs the base map setup and then routes the current intent. On the first call that means
     * initialize; the intent itself is handled later, once the map fragment reports its layout.
     */
    @Override
    protected void initMap() {
        super.initMap();
        routeIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        routeIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            double longitude = intent.getDoubleExtra("com.garmeria.panorama.EXTRA_LNG", Double.NaN);
            double latitude = intent.getDoubleExtra("com.garmeria.panorama.EXTRA_LAT", Double.NaN);
            String layerSetId = intent.getStringExtra("com.garmeria.panorama.EXTRA_LAYER_SET");

            centerOnLocation(longitude, latitude);

            if (layerSetId != null) {
                Intent panoIntent = new Intent(this, PanoActivity.class);
                panoIntent.putExtra("com.garmeria.panorama.EXTRA_LNG", longitude);
                panoIntent.putExtra("com.garmeria.panorama.EXTRA_LAT", latitude);
                panoIntent.putExtra("com.garmeria.panorama.EXTRA_LAYER_SET", layerSetId);
                startActivityForResult(panoIntent, 1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupCocktail();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // getSystemService may return null, in which case the search view is left unconfigured
        // rather than failing.
        if (searchManager != null) {
            SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Tapping the search icon puts the last SearchFragment back into the drawer so earlier
            // results reappear. Before any search, searchFragment is null and nothing happens.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (searchFragment != null) {
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container_drawer, searchFragment)
                                .commit();
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
        }

        // Show supported layers
        switch (city) {
            case Mashhad:
                menu.findItem(R.id.action_map_mashhad).setVisible(true);
                menu.findItem(R.id.action_map_mashhad_tourism).setVisible(true);
                break;
            case Tehran:
                // Of all the cities, only Tehran gets the search action, matching
                // showSearchResults, which has Tehran-specific bounds and a provider.
                menu.findItem(R.id.action_search).setVisible(true);
                menu.findItem(R.id.action_map_tehran).setVisible(true);
                break;
            case Ramsar:
                menu.findItem(R.id.action_map_ramsar).setVisible(true);
                break;
            case Qazvin:
                menu.findItem(R.id.action_map_qazvin).setVisible(true);
                break;
            case Yasouj:
                menu.findItem(R.id.action_map_yasouj).setVisible(true);
                break;
            case Esfahan:
                menu.findItem(R.id.action_map_esfahan).setVisible(true);
                break;
            case Shahrood:
                menu.findItem(R.id.action_map_shahrood).setVisible(true);
                break;
            case Khoramabad:
                menu.findItem(R.id.action_map_khoramabad).setVisible(true);
                break;
            case Yazd:
                menu.findItem(R.id.action_map_yazd).setVisible(true);
                break;
            case Qom:
                menu.findItem(R.id.action_map_qom).setVisible(true);
                break;
            case Kashan:
                menu.findItem(R.id.action_map_kashan).setVisible(true);
                break;
            case Tabriz:
                menu.findItem(R.id.action_map_tabriz).setVisible(true);
                break;
            case Dogonbadan:
                menu.findItem(R.id.action_map_dogonbadan).setVisible(true);
                break;
            case Gorgan:
                menu.findItem(R.id.action_map_gorgan).setVisible(true);
                break;
        }

        // Each admin item needs an exact, case-sensitive match of the signed-in address against
        // one fixed account.
        if (userEmail != null) {
            // Show admin menu items for admin users
            if (userEmail.equals("stats.admin@corp.example")) {
                menu.findItem(R.id.action_stats).setVisible(true);
            }
            if (userEmail.equals("city.admin@corp.example")) {
                menu.findItem(R.id.action_city).setVisible(true);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        drawerToggle.onOptionsItemSelected(item);

        int id = item.getItemId();

        if (id == R.id.action_share) {
            shareLocation();
        } else if (id == R.id.action_save) {
            saveLocation();
        } else if (id == R.id.action_mylocation) {
            requestLocation(true);
        }
        // Select map layer
        else if (id == R.id.action_map_home) {
            // This is the only layer item that passes reset true. switchMap has no branch for this
            // id, so currentMap stays as it is and the view jumps back to that map's stored center
            // and zoom.
            switchMap(id, true);
        } else if (id == R.id.action_map_mashhad) {
            // With reset false the new layer keeps the current zoom and center, so changing the
            // basemap does not move the view.
            switchMap(id, false);
        } else if (id == R.id.action_map_mashhad_tourism) {
            switchMap(id, false);
        } else if (id == R.id.action_map_tehran) {
            switchMap(id, false);
        } else if (id == R.id.action_map_tehran_tourism) {
            showTehranTourism();
        } else if (id == R.id.action_map_ramsar) {
            // The flag must be set before switchMap, because the Ramsar branch reads it to decide
            // whether to add the extra keyed overlay.
            showRamsarOverlay = true;
            switchMap(id, false);
        } else if (id == R.id.action_map_qazvin){
            switchMap(id, false);
        }else if (id == R.id.action_map_yasouj){
            switchMap(id, false);
        }else if (id == R.id.action_map_esfahan){
            switchMap(id, false);
        }else if (id == R.id.action_map_shahrood){
            switchMap(id, false);
        }else if (id == R.id.action_map_khoramabad){
            switchMap(id, false);
        }else if (id == R.id.action_map_yazd){
            switchMap(id, false);
        }else if (id == R.id.action_map_qom){
            switchMap(id, false);
        }else if (id == R.id.action_map_kashan){
            switchMap(id, false);
        }else if (id == R.id.action_map_tabriz){
            switchMap(id, false);
        }else if (id == R.id.action_map_dogonbadan){
            switchMap(id, false);
        }else if (id == R.id.action_map_gorgan){
            switchMap(id, false);
        }else if (id == R.id.action_map_google_map) {
            // The Google basemaps drop the Ramsar overlay and clear the flag, so a later Ramsar
            // selection through selectCity will not bring it back.
            showRamsarOverlay = false;
            removeTileOverlay(ramsarTilesOverlay);
            switchMap(id, false);
        } else if (id == R.id.action_map_google_earth) {
            showRamsarOverlay = false;
            removeTileOverlay(ramsarTilesOverlay);
            switchMap(id, false);
        }
        // Account, features and city selection
        else if (id == R.id.action_account) {
            showAccount();
        } else if (id == R.id.action_features) {
            showFeatures();
        } else if (id == R.id.action_city_mashhad) {
            // City items go through selectCity, which records the city and resets the view to that
            // city's default center and zoom.
            selectCity(id);
        } else if (id == R.id.action_city_tehran) {
            selectCity(id);
        } else if (id == R.id.action_city_qazvin) {
            selectCity(id);
        } else if (id == R.id.action_city_yasouj) {
            selectCity(id);
        }
        else if (id == R.id.action_city_esfahan) {
            selectCity(id);
        }
        else if (id == R.id.action_city_ramsar) {
            selectCity(id);
        }
        else if (id == R.id.action_city_shahrood){
            selectCity(id);
        }
        else if (id == R.id.action_city_khoramabad){
            selectCity(id);
        }
        else if (id == R.id.action_city_qom){
            selectCity(id);
        }
        else if (id == R.id.action_city_yazd){
            selectCity(id);
        }
        else if (id == R.id.action_city_kashan){
            selectCity(id);
        }
        else if (id == R.id.action_city_tabriz){
            selectCity(id);
        }
        else if (id == R.id.action_city_dogonbadan){
            selectCity(id);
        }
        else if (id == R.id.action_city_gorgan){
            selectCity(id);
        }

        else if (id == R.id.action_stats) {
            // Reachable only when the admin menu item is visible, which needs the matching
            // signed-in email.
            openStats();
        } else if (id == R.id.action_help) {
            openHelp();
        } else if (id == R.id.action_about) {
            showAbout();
        }

        return true;
    }

    @Override
    public void onSignedIn(String email, LoginFragment.LoginProvider loginProvider) {
        userEmail = email;
        invalidateOptionsMenu();
    }

    @Override
    public void onSignedOut() {
        // Clearing the email brings back the sign-in redirect in saveLocation and showFeatures and
        // hides the admin items on the next menu build.
        userEmail = null;
        invalidateOptionsMenu();
    }

    @Override
    public void onResultSelected(double lng, double lat, String title) {
        showPanoMarker(lng, lat, title);
    }

    @Override
    public void onFeatureSelected(Feature feature) {
        showPanoMarker(feature.getLongitude(), feature.getLatitude(), feature.getName());
    }

    @Override
    public void onFeatureSetSelected(FeatureSet featureSet) {
        // Clear previous markers
        if (tourismOverlay == null) {
            tourismOverlay = new FolderOverlay();
        }
        for (Iterator iterator = tourismOverlay.getItems().iterator(); iterator.hasNext();) {
            ((Marker) iterator.next()).closeInfoWindow();
        }
        tourismOverlay.getItems().clear();

        // Add a marker for each feature in this set
        for (Feature feature : featureSet.getFeatures()) {
            Marker marker = new Marker(mapView);
            marker.setPosition(new GeoPoint(feature.getLatitude(), feature.getLongitude()));
            marker.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_marker_tehran));
            marker.setInfoWindow(new MarkerInfoWindow(mapView, feature.getName(), R.raw.thumb_tehran));
            tourismOverlay.add(marker);
        }

        if (!mapView.getOverlays().contains(tourismOverlay)) {
            mapView.getOverlays().add(tourismOverlay);
        }
        mapView.postInvalidate();

        // Center on first marker and show all info windows
        if (tourismOverlay.getItems().size() > 0) {
            // Markers are stored as Overlay items, so a cast is needed to read the position. The
            // animation only happens when the set has at least one feature.
            mapController.animateTo(((Marker) tourismOverlay.getItems().get(0)).getPosition());
        }
        for (Iterator iterator = tourismOverlay.getItems().iterator(); iterator.hasNext();) {
            ((Marker) iterator.next()).showInfoWindow();
        }
    }

    @Override
    protected void onLongPress(double longitude, double latitude) {
        super.onLongPress(longitude, latitude);
        centerOnLocation(longitude, latitude);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A listener still waiting for its first fix goes with the screen.
        if (locating) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    /**
     * initialized is set at the end of initialize, so only the first call from initMap lands in
     * the first branch. Later intents skip setup and are dispatched directly.
     */
    private void routeIntent() {
        if (!initialized) {
            initialize();
        } else {
            handleIntent();
        }
    }

    /**
     * A null or empty action returns early. Any action other than send, view or search is ignored,
     * so MAIN launch intents do nothing here.
     */
    private void handleIntent() {
        String intentAction = getIntent().getAction();
        if (TextUtils.isEmpty(intentAction)) {
            return;
        }

        switch (intentAction) {
            case Intent.ACTION_SEND:
                handleSendText();
                break;
            case Intent.ACTION_VIEW:
                handleViewUri();
                break;
            case Intent.ACTION_SEARCH:
                showSearchResults();
                break;
        }
    }

    private void showSearchResults() {
        // Only Tehran and Mashhad get a provider and fixed city bounds. For any other city the
        // provider stays null and the bounds come from the visible map. CityBounds entries are
        // passed in osmdroid's north, east, south, west order, so index 0 is used as north, 3 as
        // east, 2 as south and 1 as west.
        SearchFragment.SearchProvider searchProvider = null;
        BoundingBox boundingBox = mapView.getBoundingBox();

        if (city == CityBounds.City.Tehran) {
            searchProvider = SearchFragment.SearchProvider.Tehran;
            boundingBox = new BoundingBox(
                    CityBounds.tehran[0],
                    CityBounds.tehran[3],
                    CityBounds.tehran[2],
                    CityBounds.tehran[1]);
        } else if (city == CityBounds.City.Mashhad) {
            searchProvider = SearchFragment.SearchProvider.Mashhad;
            boundingBox = new BoundingBox(
                    CityBounds.mashhad[0],
                    CityBounds.mashhad[3],
                    CityBounds.mashhad[2],
                    CityBounds.mashhad[1]);
        }

        // Convert bounding box corners to projected coordinates
        double[] southWest = new double[2];
        // GeoConverter writes the projected pair for each corner into the two-element array.
        // Indices 0 and 1 are then used as x and y.
        GeoConverter.convert(boundingBox.getLatSouth(), boundingBox.getLonWest(), southWest);
        double[] northEast = new double[2];
        GeoConverter.convert(boundingBox.getLatNorth(), boundingBox.getLonEast(), northEast);

        // The int cast truncates toward zero before formatting. A projected x of 538912.84 is sent
        // as "538912", so the extents are whole units.
        String xmin = String.valueOf((int) southWest[0]);
        String ymin = String.valueOf((int) southWest[1]);
        String xmax = String.valueOf((int) northEast[0]);
        String ymax = String.valueOf((int) northEast[1]);

        Bundle args = new Bundle();
        // SearchFragment reads the query, the provider and the four projected extents from these
        // arguments, so the keys here must match what it expects.
        args.putString(SearchManager.QUERY, getIntent().getStringExtra(SearchManager.QUERY));
        args.putSerializable("EXTRA_PROVIDER", searchProvider);
        args.putString("EXTRA_LEFT", xmin);
        args.putString("EXTRA_BOTTOM", ymin);
        args.putString("EXTRA_RIGHT", xmax);
        args.putString("EXTRA_TOP", ymax);

        // A fresh fragment per search carries the new arguments. The search button handler in
        // onCreateOptionsMenu reopens this instance later.
        searchFragment = new SearchFragment();
        searchFragment.setArguments(args);

        getFragmentManager().beginTransaction().replace(R.id.container_drawer, searchFragment).commit();
        drawerLayout.openDrawer(Gravity.START);
    }

    private void handleViewUri() {
        // Only links whose text contains one of the two map path forms are parsed. Any other view
        // URI, or a missing one, is ignored.
        Uri mapUri = getIntent().getData();
        if (mapUri == null) {
            return;
        }
        if (mapUri.toString().contains("://maps.google.com/maps") ||
                mapUri.toString().contains("://gle.com/maps")) {
            parseMapUri(mapUri);
        }
    }

    private void handleSendText() {
        // Shared text is acted on only when it contains a short map link. Other shared text is
        // ignored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String text = extras.getString(Intent.EXTRA_TEXT);
            if (text != null && text.contains("://goo.gl/maps/")) {
                resolveShortLink(text);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void resolveShortLink(final String text) {
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                String[] values = null;
                try {
                    // Split by line break
                    String[] lines = text.split("\\r?\\n");
                    // The last line is a short map URL
                    if (lines.length > 1) {
                        // Fetch map URL
                        double[] latlng = MapActivity.fetchLatLng(lines[lines.length - 1]);
                        if (latlng != null) {
                            // First line is title
                            values = new String[]{
                                    String.valueOf(latlng[0]),
                                    String.valueOf(latlng[1]),
                                    lines[0]
                            };
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return values;
            }

            @Override
            protected void onPostExecute(String[] result) {
                if (result != null) {
                    double lat = Double.parseDouble(result[0]);
                    double lng = Double.parseDouble(result[1]);
                    showPanoMarker(lng, lat, result[2]);
                    openPanorama(lng, lat);
                }
            }
        }.execute();
    }

    /**
     * Reads the q parameter as latitude, then longitude, with optional parentheses, the same form
     * shareLocation writes. For example, "(35.7,51.3)" gives group 1 "35.7" and group 2 "51.3".
     * Group 1 is greedy, so "a,b,c" splits as "a,b" and "c". A value that fails to parse as a
     * number is caught and the link is ignored. A missing q also does nothing.
     */
    private void parseMapUri(Uri mapUri) {
        String query = mapUri.getQueryParameter("q");
        if (query != null) {
            Matcher matcher = Pattern.compile("\\(?(.+),([^)]*)\\)?").matcher(query);
            if (matcher.find()) {
                if (matcher.groupCount() == 2) {
                    try {
                        double lat = Double.parseDouble(matcher.group(1));
                        double lng = Double.parseDouble(matcher.group(2));
                        showPanoMarker(lng, lat, null);
                        openPanorama(lng, lat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * setContentView must come before setupCocktail and the findViewById calls. The first intent is
     * handled when the map is laid out, after the city is selected there again, so search bounds
     * and the provider reflect that city and the city's reset does not undo its result.
     */
    private void initialize() {
        // Starts the update check before any layout is set; a failure only shows a toast and does
        // not stop setup.
        checkForUpdates();
        releaseName = AppInfo.getMetaData(this, "release.name");

        setContentView(R.layout.activity_main);
        setupCocktail();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // No toolbar is passed, so the toggle works through the activity's own action bar and its
        // home button.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The fragment receives the base class's mapView. Its layout callback is what finally
        // handles the first intent.
        MapFragment mapFragment = new MapFragment();
        mapFragment.setMapView(mapView);
        mapFragment.setListener(new MapFragment.MapLayoutListener() {
            @Override
            public void onLayoutReady() {
                // The release city is applied again once the map has been laid out, so its default
                // center and zoom apply to the sized view. The location request passes false, so
                // startup never opens the settings prompt. The first intent is handled after both,
                // so neither undoes its marker or search results.
                selectReleaseCity();
                requestLocation(false);
                handleIntent();
            }
        });

        getFragmentManager().beginTransaction()
                .replace(R.id.container_content, mapFragment)
                .commit();

        // Selecting the release city here gives the map a tile source and city immediately.
        // onLayoutReady repeats it once the view has a size.
        selectReleaseCity();

        // Set last so that any routeIntent call made during setup would still go through
        // initialize and not handle the intent early.
        initialized = true;
    }

    /**
     * Has no logic of its own: the marker, the animation, drawer closing and menu refresh all come
     * from showPanoMarker.
     */
    private void centerOnLocation(double longitude, double latitude) {
        showPanoMarker(longitude, latitude, null);
    }

    /**
     * Returns only when both coordinates are NaN; one NaN value still goes on to animate and place
     * a marker. The old marker's info window is closed before removal so it does not stay on
     * screen. The preview is the Tehran thumbnail when the city is Tehran and the generic preview
     * otherwise. The drawer is then closed and the menu rebuilt, which is how city changes reach
     * onCreateOptionsMenu.
     */
    private void showPanoMarker(double longitude, double latitude, String title) {
        if (Double.isNaN(longitude) && Double.isNaN(latitude)) {
            return;
        }

        mapController.animateTo(new GeoPoint(latitude, longitude));

        // Remove pano marker
        if (panoMarker != null) {
            panoMarker.closeInfoWindow();
            removeMarker(panoMarker);
        }

        // Add new marker
        panoMarker = addMarker(longitude, latitude);
        panoMarker.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_marker_pano));

        int previewResId = R.raw.preview;
        if (city == CityBounds.City.Tehran) {
            previewResId = R.raw.thumb_tehran;
        }

        panoMarker.setInfoWindow(new MarkerInfoWindow(mapView, title, previewResId));
        panoMarker.showInfoWindow();

        drawerLayout.closeDrawer(Gravity.START);

        invalidateOptionsMenu();
    }

    private void openPanorama(double lng, double lat) {
        // Uses request code 1, so onActivityResult recenters the map when the panorama returns. No
        // layer set is sent on this first launch.
        Intent intent = new Intent(this, PanoActivity.class);
        intent.putExtra("com.garmeria.panorama.EXTRA_LNG", lng);
        intent.putExtra("com.garmeria.panorama.EXTRA_LAT", lat);
        startActivityForResult(intent, 1);
    }

    /**
     * Each line of the bundled CSV is longitude, latitude, name. For example, "51.38, 35.69,
     * Museum" becomes a marker at latitude 35.69 and longitude 51.38. Lines that do not split into
     * exactly three fields are skipped, including names that contain a comma. Only IOException is
     * caught; the markers read so far are returned.
     */
    private List<Overlay> loadTourismMarkers() {
        ArrayList<Overlay> overlays = new ArrayList<>();
        InputStream inputStream = getResources().openRawResource(R.raw.tehran_tourism_csv);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String[] values = line.trim().split(",");
                if (values.length != 3) {
                    continue;
                }

                Marker marker = new Marker(mapView);
                double longitude = Double.parseDouble(values[0].trim());
                double latitude = Double.parseDouble(values[1].trim());
                marker.setPosition(new GeoPoint(latitude, longitude));
                marker.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_marker_tehran));
                marker.setInfoWindow(new MarkerInfoWindow(mapView, values[2], R.raw.thumb_tehran));
                overlays.add(marker);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return overlays;
    }

    /**
     * city is assigned before switchMap because the marker placed by switchMap picks its preview
     * from city, and the menu rebuilt afterwards reads it too. Every branch passes reset true, so
     * the view jumps to the city's default center and zoom. An id with no branch changes nothing.
     */
    private void selectCity(int id) {
        if (id == R.id.action_city_mashhad) {
            city = CityBounds.City.Mashhad;
            switchMap(R.id.action_map_mashhad_tourism, true);
        } else if (id == R.id.action_city_tehran) {
            city = CityBounds.City.Tehran;
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                // 0xFF440000 is a fully opaque dark red. Only Tehran restyles the action bar, and
                // no other branch changes it back.
                actionBar.setBackgroundDrawable(new ColorDrawable(0xFF440000));
                actionBar.setIcon(R.drawable.logo_tehran_app);
            }
            switchMap(R.id.action_map_tehran, true);
        }
        else if (id == R.id.action_city_ramsar) {
            city = CityBounds.City.Ramsar;
            switchMap(R.id.action_map_ramsar, true);
        }
        else if (id == R.id.action_city_qazvin){
            city = CityBounds.City.Qazvin;
            switchMap(R.id.action_map_qazvin, true);
        }
        else if (id == R.id.action_city_yasouj){
            city = CityBounds.City.Yasouj;
            switchMap(R.id.action_map_yasouj, true);
        }
        else if (id == R.id.action_city_esfahan){
            city = CityBounds.City.Esfahan;
            switchMap(R.id.action_map_esfahan, true);
        }
        else if (id == R.id.action_city_shahrood){
            city = CityBounds.City.Shahrood;
            switchMap(R.id.action_map_shahrood, true);
        }
        else if (id == R.id.action_city_khoramabad){
            city = CityBounds.City.Khoramabad;
            switchMap(R.id.action_map_khoramabad, true);
        }
        else if (id == R.id.action_city_yazd){
            city = CityBounds.City.Yazd;
            switchMap(R.id.action_map_yazd, true);
        }
        else if (id == R.id.action_city_qom){
            city = CityBounds.City.Qom;
            switchMap(R.id.action_map_qom, true);
        }
        else if (id == R.id.action_city_kashan){
            city = CityBounds.City.Kashan;
            switchMap(R.id.action_map_kashan, true);
        }
        else if (id == R.id.action_city_tabriz){
            city = CityBounds.City.Tabriz;
            switchMap(R.id.action_map_tabriz, true);
        }
        else if (id == R.id.action_city_dogonbadan){
            city = CityBounds.City.Dogonbadan;
            switchMap(R.id.action_map_dogonbadan, true);
        }
        else if (id == R.id.action_city_gorgan){
            city = CityBounds.City.Gorgan;
            switchMap(R.id.action_map_gorgan, true);
        }

    }

    /**
     * Runs in three steps. First it detaches the current map's extra overlay and the tourism
     * overlay. Then it builds a new MapConfig for the id. Finally it applies the tile source,
     * scroll limit, zoom and center. An id with no branch keeps the old currentMap, already
     * stripped of its overlay, and re-applies it. With reset true the configured zoom and center
     * are used and the marker moves there; with false the current view is kept.
     */
    private void switchMap(int id, boolean reset) {
        if (currentMap != null) {
            if (currentMap.overlay != null && mapView.getOverlays().contains(currentMap.overlay)) {
                mapView.getOverlays().remove(currentMap.overlay);
                // Clearing the field means the overlay is not removed twice; the Ramsar branch
                // sets it again when it adds one.
                currentMap.overlay = null;
            }
        }
        if (tourismOverlay != null && mapView.getOverlays().contains(tourismOverlay)) {
            mapView.getOverlays().remove(tourismOverlay);
        }

        // Centers are [latitude, longitude]; each MapConfig below takes index 1 first because its
        // first argument is longitude, as the Google branches show. Tehran uses fixed coordinates,
        // and the others take the center of their CityBounds entry. All of them are computed on
        // every call, whichever branch runs.
        double[] tehranCenter = {35.700701, 51.337470};
        double[] mashhadCenter = CityBounds.center(CityBounds.mashhad);
        double[] qazvinCenter = CityBounds.center(CityBounds.qazvin);
        double[] yasoujCenter = CityBounds.center(CityBounds.yasouj);
        double[] esfahanCenter = CityBounds.center(CityBounds.esfahan);
        double[] ramsarCenter = CityBounds.center(CityBounds.ramsar);
        double[] yazdCenter = CityBounds.center(CityBounds.yazd);
        double[] qomCenter = CityBounds.center(CityBounds.qom);
        double[] shahroodCenter = CityBounds.center(CityBounds.shahrood);
        double[] khoramabadCenter = CityBounds.center(CityBounds.khoramabad);
        double[] kashanCenter = CityBounds.center(CityBounds.kashan);
        double[] tabrizCenter = CityBounds.center(CityBounds.tabriz);
        double[] dogonbadanCenter = CityBounds.center(CityBounds.dogonbadan);
        double[] gorganCenter = CityBounds.center(CityBounds.gorgan);
        if (id == R.id.action_map_google_map) {
            // The Google layers reuse the previous map's stored center, or 0,0 when there is none,
            // at zoom 12. Since they are selected with reset false, the visible view stays where
            // it was.
            double lng = currentMap != null ? currentMap.longitude : 0;
            double lat = currentMap != null ? currentMap.latitude : 0;
            currentMap = new MapConfig(lng, lat, 12, new GoogleTileSource(GoogleTileSource.GoogleMapType.GoogleMap));

        } else if (id == R.id.action_map_google_earth) {
            double lng = currentMap != null ? currentMap.longitude : 0;
            double lat = currentMap != null ? currentMap.latitude : 0;
            currentMap = new MapConfig(lng, lat, 12, new GoogleTileSource(GoogleTileSource.GoogleMapType.GoogleEarth));

        } else if (id == R.id.action_map_mashhad) {
            currentMap = new MapConfig(mashhadCenter[1], mashhadCenter[0], 12, new KeyedTileSource(this, new int[]{10078}, "https://tileserver1.example:446/MapTileEngine/MapTile.ashx", 8, 20, 256));
        } else if (id == R.id.action_map_mashhad_tourism) {
            // The Mashhad tourism layer also limits scrolling to the Mashhad bounds, given in the
            // same north, east, south, west order as in showSearchResults.
            currentMap = new MapConfig(mashhadCenter[1], mashhadCenter[0], 12, new KeyedTileSource(this, new int[]{10075}, "https://tileserver1.example:446/MapTileEngine/MapTile.ashx", 8, 20, 256), null,
                    new BoundingBox(
                            CityBounds.mashhad[0],
                            CityBounds.mashhad[3],
                            CityBounds.mashhad[2],
                            CityBounds.mashhad[1]));
        } else if (id == R.id.action_map_tehran) {
            currentMap = new MapConfig(tehranCenter[1], tehranCenter[0], 12, new TehranTileSource(TehranTileSource.TehranMapType.TehranMobile), null, null);
        } else if (id == R.id.action_map_tehran_tourism) {
            if (tourismOverlay == null) {
                tourismOverlay = new FolderOverlay();
                List<Overlay> overlays = loadTourismMarkers();
                for (Iterator<Overlay> iterator = overlays.iterator(); iterator.hasNext(); ) {
                    tourismOverlay.add(iterator.next());
                }
            }
            // The overlay was removed at the top of this method, so it is added back here for this
            // layer.
            if (!mapView.getOverlays().contains(tourismOverlay)) {
                mapView.getOverlays().add(tourismOverlay);
            }
            currentMap = new MapConfig(tehranCenter[1], tehranCenter[0], 12, new TehranTileSource(TehranTileSource.TehranMapType.TehranMobile), null, null);

        } else if (id == R.id.action_map_qazvin){
            // These cities share one LayerTileSource type, each with its own base URL, and open at
            // zoom 13, one step closer than the Mashhad, Tehran and Google layers.
            currentMap = new MapConfig(qazvinCenter[1], qazvinCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://203.0.113.10:9000/Map/TileServer/TileProvider.ashx";
                }
            });
        }
        else if (id == R.id.action_map_yasouj){
            currentMap = new MapConfig(yasoujCenter[1], yasoujCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://203.0.113.20:1008/TileProvider.ashx";
                }
            });
        }
        else if (id == R.id.action_map_esfahan){
            currentMap = new MapConfig(esfahanCenter[1], esfahanCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://tileserver2.example/TileServer/TileProvider.ashx";
                }
            });

        }
        else if (id == R.id.action_map_ramsar) {
            currentMap = new MapConfig(ramsarCenter[1], ramsarCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://tileserver3.example:8007/TileProvider.ashx";
                }
            });
            // The overlay is stored twice: in currentMap.overlay so the next switchMap detaches
            // it, and in ramsarTilesOverlay so the Google layer items can remove it.
            if (showRamsarOverlay) {
                currentMap.overlay = ramsarTilesOverlay = addTileOverlay(new KeyedTileSource(this, new int[]{271}, "http://tileserver3.example:8005/MapTile.ashx", 12, 22, 256));
            }
        }

        else if (id == R.id.action_map_shahrood){
            currentMap = new MapConfig(shahroodCenter[1], shahroodCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://tileserver4.example/TileServer/TileProvider.ashx";
                }
            });

        }
        else if (id == R.id.action_map_khoramabad){
            currentMap = new MapConfig(khoramabadCenter[1], khoramabadCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://tileserver5.example:4003/TileProvider.ashx";
                }
            });

        }
        else if (id == R.id.action_map_yazd){
            currentMap = new MapConfig(yazdCenter[1], yazdCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://tileserver6.example:2007/TileProvider.ashx";
                }
            });

        }
        else if (id == R.id.action_map_qom){
            currentMap = new MapConfig(qomCenter[1], qomCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://tileserver7.example/TileServer/TileProvider.ashx";
                }
            });

        }
        else if (id == R.id.action_map_kashan){
            currentMap = new MapConfig(kashanCenter[1], kashanCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://tileserver8.example:2007/TileProvider.ashx";
                }
            });

        }
        else if (id == R.id.action_map_tabriz){
            currentMap = new MapConfig(tabrizCenter[1], tabrizCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://tileserver9.example:1053/TileProvider.ashx";
                }
            });

        }
        else if (id == R.id.action_map_dogonbadan){
            currentMap = new MapConfig(dogonbadanCenter[1], dogonbadanCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://tileserver10.example/Map/TileProvider/TileProvider.ashx";
                }
            });

        }
        else if (id == R.id.action_map_gorgan){
            currentMap = new MapConfig(gorganCenter[1], gorganCenter[0], 13, new LayerTileSource(LayerTileSource.LayerType.GoogleMap) {
                @Override
                public String getBaseUrl() {
                    return "http://tileserver11.example:8007/TileServer/TileProvider.ashx";
                }
            });

        }


        // currentMap is null here only when no layer was ever chosen and the id matched no branch;
        // then nothing is applied.
        if (currentMap != null) {
            mapView.setTileSource(currentMap.tileSource);
            // A null bounding box, as most layers have, is passed through as well, so a city's
            // scroll limit does not carry over to the next layer.
            mapView.setScrollableAreaLimitDouble(currentMap.boundingBox);
            mapController.setZoom(reset ? currentMap.zoomLevel : mapView.getZoomLevel());
            mapController.setCenter(reset ? new GeoPoint(currentMap.latitude, currentMap.longitude) : mapView.getMapCenter());

            if (reset) {
                centerOnLocation(currentMap.longitude, currentMap.latitude);
                // Opens the info window again on the marker that centerOnLocation just placed at
                // the layer's default center.
                panoMarker.showInfoWindow();
            }

            mapView.postInvalidate();
        }
    }

    /**
     * Detaching and re-attaching inside one transaction makes the reused fragment rebuild its view
     * each time it is shown.
     */
    private void showTehranTourism() {
        // Create on first load
        if (tourismFragment == null) {
            tourismFragment = new FeatureSetFragment();
            Bundle args = new Bundle();
            args.putString("ARG_TITLE", getString(R.string.action_map_tehran_tourism));
            tourismFragment.setArguments(args);
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.container_drawer, tourismFragment)
                .detach(tourismFragment)
                .attach(tourismFragment)
                .commit();
        drawerLayout.openDrawer(Gravity.START);
    }

    private void shareLocation() {
        // Reads the marker's position up front; the chooser's click handler captures these final
        // values.
        final double lat = panoMarker.getPosition().getLatitude();
        final double lng = panoMarker.getPosition().getLongitude();

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.CENTER;
            window.setAttributes(windowParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.view_chooser_dialog);
        dialog.setCancelable(true);

        final PackageManager packageManager = getPackageManager();

        // Query package manager for geo intents
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The 0,0 geo URI is used only to find apps that handle geo links; the real coordinates go
        // into the intent built when an app is picked.
        intent.setData(Uri.parse("geo:" + 0 + "," + 0));
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

        // Query package manager for share intents
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        activities.addAll(packageManager.queryIntentActivities(intent, 0));

        // Exclude this app from the shortlist
        for (int i = activities.size() - 1; i >= 0; i--) {
            ResolveInfo resolveInfo = activities.get(i);
            if (resolveInfo.activityInfo.packageName.equals(getPackageName())) {
                activities.remove(i);
            }
        }

        // Remove duplicates
        for (int i = activities.size() - 1; i >= 0; i--) {
            ResolveInfo currentInfo = activities.get(i);
            for (int j = i - 1; j >= 0; j--) {
                ResolveInfo previousInfo = activities.get(j);
                if (currentInfo.activityInfo.packageName.equals(previousInfo.activityInfo.packageName)) {
                    activities.remove(i);
                    break;
                }
            }
        }

        // Sort by name
        Collections.sort(activities, new ResolveInfo.DisplayNameComparator(packageManager));

        GridView grid = (GridView) dialog.findViewById(R.id.grid1);
        grid.setAdapter(new AppChooserAdapter(this, activities));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppChooserAdapter adapter = (AppChooserAdapter) parent.getAdapter();
                if (adapter == null) {
                    return;
                }

                ResolveInfo info = adapter.getItem(position);
                if (info != null) {
                    ActivityInfo activityInfo = info.activityInfo;

                    // Locale.US keeps a dot as the decimal separator. For latitude 35.7 and
                    // longitude 51.3 this gives "geo:35.700000,51.300000" and a maps link with
                    // q=(35.700000,51.300000), which parseMapUri can read back.
                    String geoUri = String.format(Locale.US, "geo:%.6f,%.6f", lat, lng);

                    String mapUri = String.format(Locale.US, "%s?f=q&q=(%.6f,%.6f)", "http://maps.google.com/maps", lat, lng);

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setData(Uri.parse(geoUri));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mapUri);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "اشتراک از شهرنما");
                    sendIntent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));

                    // The maps app gets a view intent with the coordinates repeated as a query,
                    // "geo:35.700000,51.300000?q=35.700000,51.300000" in the example above,
                    // instead of a text share.
                    if (activityInfo.packageName.equals("com.google.android.apps.maps")) {
                        sendIntent.setAction(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse(String.format(Locale.US, "%s?q=%.6f,%.6f", geoUri, lat, lng)));
                    }

                    startActivity(sendIntent);
                }

                // The dialog is dismissed after any tap, even one with no app behind it.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void saveLocation() {
        // Saving needs a signed-in user; otherwise the account drawer opens and nothing is stored.
        if (userEmail == null) {
            showAccount();
        } else {
            GeoPoint geoPoint = panoMarker.getPosition();
            // The title comes from the marker's info window and is null for markers placed from
            // links, long presses or location. It is stored as an empty string then, and the
            // fourth feature field is also stored empty.
            String title = ((MarkerInfoWindow) panoMarker.getInfoWindow()).title;

            FeatureDatabase database = new FeatureDatabase(this);
            Feature feature = new Feature(geoPoint.getLongitude(), geoPoint.getLatitude(), title == null ? "" : title, "");
            database.insertFeature(feature);
            showFeatures();
        }
    }

    private void openStats() {
        startActivity(new Intent(this, StatsActivity.class));
    }

    private void openHelp() {
        Intent intent = new Intent(this, HelpActivity.class);
        // The city enum is sent as a Serializable extra, so HelpActivity receives the constant
        // itself, possibly Unknown.
        intent.putExtra("ARG_CITY", city);
        startActivity(intent);
    }

    private void showAbout() {
        // If the package lookup fails, the version falls back to 1. The text reads as the app
        // name, a space and the version code, such as "Shahrnama 42".
        Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.view_about_dialog);

        int versionCode = 1;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView aboutTextView = (TextView) dialog.findViewById(R.id.about_version);
        aboutTextView.setText(String.format(Locale.US, "%s %d",
                getResources().getString(R.string.app_name),
                versionCode));

        dialog.show();
    }

    private void showAccount() {
        // Created once and reused, so the drawer shows the same login fragment every time.
        if (accountFragment == null) {
            accountFragment = new LoginFragment();
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.container_drawer, accountFragment)
                .commit();
        drawerLayout.openDrawer(Gravity.START);
    }

    private void showFeatures() {
        // A signed-out user is sent to sign in first. A new FeaturesFragment is created on each
        // call rather than reused.
        if (userEmail == null) {
            showAccount();
        } else {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_drawer, new FeaturesFragment())
                    .commit();
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Returns quietly without fine location permission, since no permission request is made here,
     * and also when an update is already pending. The last known fix, GPS before network, centers
     * the map at once. A single fresh update is then requested from GPS if enabled, else from the
     * network. The listener removes itself after the first fix. The settings dialog appears only
     * when promptSettings is true and neither provider is enabled.
     */
    private void requestLocation(boolean promptSettings) {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (locating) {
            return;
        }

        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }

        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (gpsLocation != null) {
            centerOnLocation(gpsLocation.getLongitude(), gpsLocation.getLatitude());
        } else if (networkLocation != null) {
            centerOnLocation(networkLocation.getLongitude(), networkLocation.getLatitude());
        }

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The listener unregisters on its first call, so one request produces one
                // recenter. Clearing locating afterwards allows the next request.
                locationManager.removeUpdates(this);
                if (location != null) {
                    centerOnLocation(location.getLongitude(), location.getLatitude());
                }
                locating = false;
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
        };

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locating = true;
            // A minimum time and distance of zero take the first available fix; the listener then
            // unregisters, so these values do not cause a stream of updates.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locating = true;
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        } else if (promptSettings) {
            new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar)
                    .setMessage("Please enable a location service provider.")
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .show();
        }
    }

    /**
     * Sets up the Samsung edge panel. NoClassDefFoundError from initialize means the SDK classes
     * are not available, and setup stops. Any other exception is logged and ignored. The panel is
     * filled only in portrait; in other orientations a null content view clears it. Its buttons
     * call the same methods as the menu. Home calls switchMap(0, true), which matches no branch
     * and so resets to the current map's default center and zoom.
     */
    @SuppressWarnings("deprecation")
    private void setupCocktail() {
        try {
            Slook slook = new Slook();
            try {
                slook.initialize(this);
            } catch (NoClassDefFoundError err) {
                err.printStackTrace();
                return;
            }

            // Samsung edge (cocktail) feature
            if (slook.isFeatureEnabled(Slook.COCKTAIL_PANEL)) {
                Window window = SlookCocktailSubWindow.getSubWindow(this);
                // The no-title feature must be requested before the sub content view is set below.
                if (!window.hasFeature(Window.FEATURE_NO_TITLE)) {
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                }

                // Show only in portrait
                int orientation = getResources().getConfiguration().orientation;
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    SlookCocktailSubWindow.setSubContentView(this, null);
                } else {
                    SlookCocktailSubWindow.setSubContentView(this, R.layout.cocktail_view);

                    window.findViewById(R.id.cocktail_save).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveLocation();
                        }
                    });
                    window.findViewById(R.id.cocktail_mylocation).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestLocation(true);
                        }
                    });
                    window.findViewById(R.id.cocktail_home).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switchMap(0, true);
                        }
                    });
                    window.findViewById(R.id.cocktail_account).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAccount();
                        }
                    });
                    window.findViewById(R.id.cocktail_features).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showFeatures();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the manifest release name to a city. An unmatched name leaves city Unknown and no layer
     * chosen, so currentMap stays null and the menu shows no city layers.
     */
    public void selectReleaseCity() {
        switch (releaseName){
            case "MyTehranView":
                selectCity(R.id.action_city_tehran);
                break;
            case "ShahrnamaMashhad":
                selectCity(R.id.action_city_mashhad);
                break;
            case "ShahrnamaQazvin":
                selectCity(R.id.action_city_qazvin);
                break;
            case "ShahrnamaYasouj":
                selectCity(R.id.action_city_yasouj);
                break;
            case "ShahrnamaEsfahan":
                selectCity(R.id.action_city_esfahan);
                break;
            case "ShahrnamaRamsar":
                selectCity(R.id.action_city_ramsar);
                break;
            case "ShahrnamaShahrood":
                selectCity(R.id.action_city_shahrood);
                break;
            case "ShahrnamaKhoramabad":
                selectCity(R.id.action_city_khoramabad);
                break;
            case "ShahrnamaQom":
                selectCity(R.id.action_city_qom);
                break;
            case "ShahrnamaYazd":
                selectCity(R.id.action_city_yazd);
                break;
            case "ShahrnamaKashan":
                selectCity(R.id.action_city_kashan);
                break;
            case "ShahrnamaTabriz":
                selectCity(R.id.action_city_tabriz);
                break;
            case "ShahrnamaDogonbadan":
                selectCity(R.id.action_city_dogonbadan);
                break;
            case "ShahrnamaGorgan":
                selectCity(R.id.action_city_gorgan);
                break;
        }
    }

    /**
     * Reads the three update settings from the manifest metadata and starts ApplicationUpdateTask.
     * Any exception is caught, including a missing metadata bundle, and then a short toast
     * reporting an update error is shown and startup continues.
     */
    public void checkForUpdates() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            ApplicationUpdateTask task = new ApplicationUpdateTask(
                    this,
                    bundle.getString("setting.update.repositoryurl"),
                    bundle.getString("setting.update.repositoryfile"),
                    bundle.getString("setting.update.appname"));
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "خطای بروزرسانی", Toast.LENGTH_SHORT).show();
        }
    }

}
