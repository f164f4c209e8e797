/*
 * Tests the panorama viewer by opening it as a map link would, then reading pixels from the drawn
 * window, the text colours of layer labels, result intents and toasts. openFromMap goes through
 * MainActivity with a maps.google.com query, so every panorama here is picked by the map screen's
 * lookup near the given point. seen draws the whole decor view into a bitmap and samples it at
 * fractions of width and height, so tile placement and arrows are checked without knowing the
 * screen size. poolThreads is snapshotted before and after opening, so the test can require the
 * tile pools' threads to end.
 */
package com.garmeria.panorama;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.garmeria.host.Host;
import com.garmeria.shahrnama.module.MainActivity;
import com.garmeria.shahrnama.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import com.garmeria.host.HostRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class PanoActivityTest {

    private static final String EXTRA_LNG = "com.garmeria.panorama.EXTRA_LNG";

    /** Opens the panorama as the map screen does for a shared map link to lat,lng. */
    private static Activity openFromMap(String latLng) {
        // Whatever Host.start returns is ignored, because Host.top gives the screen that ended up
        // in front: the panorama, or MainActivity when opening fails.
        Host.start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + latLng)));
        return Host.top();
    }

    /** The colour the screen shows at a fraction of its width and height. */
    private static int seen(double fx, double fy) {
        View decor = Host.top().getWindow().getDecorView();
        // A fresh ARGB_8888 bitmap the size of the decor view. For example, fx 0.375 on a 1000
        // pixel wide view samples column 375.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        return screen.getPixel((int) (fx * screen.getWidth()), (int) (fy * screen.getHeight()));
    }

    private static int textColour(String text) {
        return ((TextView) Host.findByText(text)).getCurrentTextColor();
    }

    /** The threads of the plain pools the app made (Executors' "pool-N-thread-M"). */
    private static Set<Thread> poolThreads() {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Keeps only threads named like the Executors default factory's, pool-N-thread-M; the main
        // thread and any others are dropped.
        threads.removeIf(thread -> !thread.getName().matches("pool-\\d+-thread-\\d+"));
        return threads;
    }

    @Test
    public void drawsTheTilesWalksToTheNeighbourAheadAndReopensInAnotherLayer() throws InterruptedException {
        // Taken before the panorama opens, so pool threads left over from earlier work are
        // excluded from the join check below.
        Set<Thread> before = poolThreads();
        Activity pano = openFromMap("35.6999,51.3420");
        // level 2 tiles (x, y) fill (200, 30 + 50x, 60 + 120y), in four columns and two rows
        assertEquals(Color.rgb(200, 80, 180), seen(0.375, 0.625));
        assertEquals(Color.rgb(200, 180, 60), seen(0.875, 0.125));
        // Remembered so that, after walking to the neighbour, the test can show this area changed.
        int band = seen(0.375, 0.75);
        // both arrows show once their neighbours' previews load: ahead at 0 degrees, behind at 180
        int arrow = BitmapFactory.decodeResource(pano.getResources(), R.raw.arrow).getPixel(32, 40);
        // Rows are measured from the middle: 20 degrees down is 20/180 of the height, so 0.5 +
        // 0.111. The arrow behind sits at the left edge, x 0.005, and 25 degrees down.
        assertEquals(arrow, seen(0.5, 0.5 + 20.0 / 180));
        assertEquals(arrow, seen(0.005, 0.5 + 25.0 / 180));
        assertEquals(Color.GREEN, textColour("1392/05"));
        assertNotEquals(Color.GREEN, textColour("1394/07"));
        Set<Thread> tileThreads = poolThreads(); // the levels' pools end with their tiles
        tileThreads.removeAll(before);
        // Each new pool thread gets up to five seconds to end; one still alive fails the test.
        for (Thread thread : tileThreads) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }

        // the arrow ahead (horizontal angle 0, 20 degrees down) leads 10 m east, to tehran-1-02
        View decor = pano.getWindow().getDecorView();
        Host.touch(decor.getWidth() / 2f, decor.getHeight() * (0.5f + 20f / 180));
        // The result intent carries the neighbour's longitude, 0.0001106 degrees east of 51.3420.
        assertEquals(51.3421106, shadowOf(pano).getResultIntent().getDoubleExtra(EXTRA_LNG, 0), 1e-7);
        assertEquals(Color.rgb(200, 80, 180), seen(0.375, 0.625));
        assertNotEquals(band, seen(0.375, 0.75));

        // Tapping the other layer's label restarts PanoActivity with EXTRA_LAYER_SET 1394 at the
        // neighbour's point, and that label turns green.
        Host.findByText("1394/07").performClick();
        Host.settle();
        Activity reopened = Host.top();
        assertEquals(PanoActivity.class, reopened.getClass());
        assertEquals("1394", reopened.getIntent().getStringExtra("com.garmeria.panorama.EXTRA_LAYER_SET"));
        assertEquals(51.3421106, reopened.getIntent().getDoubleExtra(EXTRA_LNG, 0), 1e-7);
        assertEquals(Color.GREEN, textColour("1394/07"));
    }

    @Test
    public void leavingMovesTheMapMarkerToThePanoramasCentre() {
        openFromMap("35.69995,51.34205");
        Host.back();
        // Keeps the last Marker in overlay order.
        Marker marker = null;
        for (Overlay overlay : Host.map().getOverlays()) {
            marker = overlay instanceof Marker ? (Marker) overlay : marker;
        }
        // The marker lands on the panorama's own point, not on the link's point 35.69995,51.34205.
        assertEquals(35.6999, marker.getPosition().getLatitude(), 1e-7);
        assertEquals(51.3420, marker.getPosition().getLongitude(), 1e-7);
    }

    @Test
    public void noPanoramaNearAPointOutsideEveryCityAndAMissingBaseTileFinishWithTheirError() {
        // Each row pairs a link point with the toast text expected. Null stands for the error_tile
        // string, which is read from the front screen after opening.
        String[][] cases = {
                {"35.7448,51.3753", "خطای دریافت اطلاعات"},
                {"48.8566,2.3522", "خطای دریافت اطلاعات"},
                {"35.6999,51.342776", null}, // tehran-1-08, whose level 0 tile is missing
        };
        for (String[] c : cases) {
            Activity front = openFromMap(c[0]);
            // On each failure the panorama closes and MainActivity stays in front.
            assertSame(MainActivity.class, front.getClass());
            assertEquals(c[1] != null ? c[1] : front.getString(R.string.error_tile), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aPreviewAlreadyOfItsSizeIsKept() {
        // A Panorama built with only the coordinates and its feature info set by hand, so
        // loadPreview runs on its own.
        Panorama slot = new Panorama(null, 51.3420, 35.6999, null);
        slot.info = new PanoFeature("tehran-1-01", 51.3420, 35.6999, 0, "");
        slot.loadPreview();
        Host.settle();
        // loadPreview must not recycle a preview that already has the size it needs.
        assertFalse(slot.previewBitmap.isRecycled());
    }

    @Test
    public void tilesOfEachLevelHaveTheirPlaceInTheImage() {
        // The arguments are x, y and level over a 2048 by 1024 image. Level 1 uses 1024 pixel
        // tiles, so x=1 covers 1024..2048. Level 2 uses 512 pixel tiles, so (3, 1) covers
        // 1536..2048 by 512..1024, and its four columns by two rows give 8 tiles.
        assertEquals(new Rect(0, 0, 2048, 1024), Panorama.tileRect(0, 0, 0));
        assertEquals(new Rect(1024, 0, 2048, 1024), Panorama.tileRect(1, 0, 1));
        assertEquals(new Rect(1536, 512, 2048, 1024), Panorama.tileRect(3, 1, 2));
        assertEquals(8, PanoActivity.tileCountForLevel(2));
    }
}
