/*
 * Drives the main screen's search drawer through search intents, taps and options-menu picks,
 * reading its phrase label, result list and more button by id. One test starts with a query, pages
 * through all of its results, places a marker by tapping a row, and checks that the drawer comes
 * back unchanged after a trip to the account screen. The other switches city, searches with and
 * without matches, and finally picks a city where the search shows no phrase view at all. Each
 * action is followed by Host.settle before anything is read.
 */
package com.garmeria.shahrnama.module;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.garmeria.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import com.garmeria.host.HostRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class SearchFragmentTest {

    /**
     * Sends the query as an ACTION_SEARCH intent carrying SearchManager.QUERY, the form a system
     * search request takes.
     */
    private static void search(String query) {
        Host.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    private static String phrase() {
        return ((TextView) Host.findById(R.id.search_phrase)).getText().toString();
    }

    private static ListView results() {
        return (ListView) Host.findById(R.id.search_results);
    }

    private static void tap(View view) {
        view.performClick();
        Host.settle();
    }

    /**
     * Going through onMenuItemSelected with the options-panel feature routes the pick to the
     * activity's onOptionsItemSelected, as a tap in the options menu would.
     */
    private static void select(MainActivity activity, int id) {
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(id);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        Host.settle();
    }

    /** Every page merged into the list is still open, down to the first. */
    private static void assertOpen(Cursor cursor) throws ReflectiveOperationException {
        assertFalse(cursor.isClosed());
        if (cursor instanceof MergeCursor) {
            // MergeCursor keeps its parts in the private field mCursors, read here by reflection.
            // The recursion also covers parts that are themselves merges, so a page closed after
            // the next one is merged in fails the check.
            Field pages = MergeCursor.class.getDeclaredField("mCursors");
            pages.setAccessible(true);
            for (Cursor page : (Cursor[]) pages.get(cursor)) {
                assertOpen(page);
            }
        }
    }

    @Test
    public void tehranSearchFromTheStartPagesUntilAnEmptyPagePlacesTheMarkerAndShowsAgainFromTheSearchView() throws Exception {
        MainActivity activity = Host.start(MainActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "a"));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The bracketed number is the total match count, 14, while the list holds only the first 5
        // rows.
        assertEquals("a (14)", phrase());
        assertEquals(5, results().getCount());
        // With pages of 5, the taps give 10, then 14, then an empty page. After that the more
        // button is hidden.
        for (int i = 0; i < 3; i++) {
            tap(Host.findById(R.id.search_more));
        }
        assertEquals(14, results().getCount());
        assertEquals(View.GONE, Host.findById(R.id.search_more).getVisibility());
        assertOpen(((SimpleCursorAdapter) results().getAdapter()).getCursor());

        // Clicks position 6. The last Marker among the map overlays is taken as the one placed,
        // and its title and position must be those of the tapped row.
        results().performItemClick(null, 6, 6);
        Host.settle();
        Marker marker = null;
        for (Overlay overlay : Host.map().getOverlays()) {
            marker = overlay instanceof Marker ? (Marker) overlay : marker;
        }
        assertEquals("Milad Tower", ((MarkerInfoWindow) marker.getInfoWindow()).title);
        assertEquals(35.7448, marker.getPosition().getLatitude(), 1e-6);
        assertEquals(51.3753, marker.getPosition().getLongitude(), 1e-6);

        // A trip to the account screen and back, then tapping Search, must restore the same phrase
        // and all 14 rows, not only the first page.
        select(activity, R.id.action_account);
        Host.back();
        tap(Host.findByText("Search"));
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("a (14)", phrase());
        assertEquals(14, results().getCount());
    }

    @Test
    public void mashhadAsksItsOwnServiceNoMatchCountsZeroAndOtherCitiesSearchNothing() {
        // No intent, so no search runs until a city is picked and a query is sent.
        MainActivity activity = Host.start(MainActivity.class, null);
        select(activity, R.id.action_city_mashhad);
        search("Park");
        assertEquals("Park (3)", phrase());
        assertEquals(3, results().getCount());
        assertEquals("Kooh Sangi Park", ((TextView) results().getChildAt(0).findViewById(R.id.search_result_name)).getText());

        // A query without matches still shows a count of 0 and hides the more button.
        search("Xyzzy");
        assertEquals("Xyzzy (0)", phrase());
        assertEquals(0, results().getCount());
        assertEquals(View.GONE, Host.findById(R.id.search_more).getVisibility());

        select(activity, R.id.action_city_esfahan);
        // After switching to Esfahan, a search is expected to leave no search phrase view on
        // screen.
        search("Azadi");
        assertNull(Host.findById(R.id.search_phrase));
    }
}
