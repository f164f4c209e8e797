/*
 * Checks MainActivity's plain start with no intent: the TehranMobile tile source, a centre near
 * latitude 35.7007, and an options menu that a signed-out user sees with the Tehran map and search
 * items shown and the Mashhad, city and stats items hidden.
 */
package com.garmeria.shahrnama.module;

import android.view.Menu;

import com.garmeria.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import com.garmeria.host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheTehranMapWithTheTehranMenu() {
        MainActivity activity = Host.start(MainActivity.class, null);

        MapView map = Host.map();
        assertEquals("TehranMobile", map.getTileProvider().getTileSource().name());
        assertEquals(35.7007, map.getMapCenter().getLatitude(), 0.001);

        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_map_tehran).isVisible());
        assertTrue(menu.findItem(R.id.action_search).isVisible());
        assertFalse(menu.findItem(R.id.action_map_mashhad).isVisible());
        assertFalse(menu.findItem(R.id.action_city).isVisible());
        assertFalse(menu.findItem(R.id.action_stats).isVisible());
    }
}
