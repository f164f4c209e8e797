/*
 * Picks a panorama server setup from a coordinate, shows a small preview on a spherical panorama,
 * and then builds a 2048x1024 image that tiles are painted into. The constructor resolves config
 * by testing the point against a list of city bounding boxes. Callers must set info before
 * loadPreview, whose background task scales the download to previewBitmap, calls loadImage(true)
 * to show it, and then notifies the listener. loadImage(false) allocates fullBitmap and seeds it
 * by stretching the preview, after which each drawTile call paints one tile and re-sets the image.
 * The released flag, set by release and cleared by loadImage, gates drawTile.
 */
package com.garmeria.panorama;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.panoramagl.PLITexture;
import com.panoramagl.PLImage;
import com.panoramagl.PLSpherical2Panorama;
import com.panoramagl.hotspots.PLHotspot;
import com.garmeria.util.CityBounds;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Panorama {
    /**
     * One logger shared by every instance, used for the preview position trace.
     */
    protected static final Logger logger = LoggerFactory.getLogger(Panorama.class);

    public Panorama prev, next;
    public PLHotspot prevHotspot, nextHotspot;
    /**
     * Null when the coordinate lies outside every bounding box checked in createConfig.
     */
    public PanoConfig config;
    /**
     * Must be set before loadPreview, which returns at once while it is null; its id goes into
     * each request URL.
     */
    public PanoFeature info;
    public PLSpherical2Panorama panorama;
    public PreviewListener listener;
    /**
     * 256x128 scaled preview, set only by loadPreview and recycled and cleared by release(true).
     */
    public Bitmap previewBitmap;
    /**
     * 2048x1024 target for tiles, null until loadImage(false) and again after release.
     */
    public Bitmap fullBitmap;
    /**
     * Reset to zero by every loadImage call; this class never increments it.
     */
    public int tilesLoaded;
    public boolean released = false;

    public interface PreviewListener {
        void onPreviewLoaded(Panorama panorama);
    }

    // bounds are {max latitude, min longitude, min latitude, max longitude}
    public static boolean isInBounds(double lon, double lat, double[] bounds) {
        // All four edges are inclusive. With bounds {36, 50, 35, 51}, the point lon 50.5, lat 35.5
        // passes, lon 51.1 fails, and a point exactly on lat 36 passes.
        return lat <= bounds[0] && lon >= bounds[1] &&
                lat >= bounds[2] && lon <= bounds[3];
    }

    /**
     * Boxes are tested in the order written and the first match wins, so a point inside two
     * overlapping boxes gets the earlier city. A non-null type is passed on as given, with no
     * check that it is a key of layers; a null type falls back to that city's default key. Outside
     * every box the result is null.
     */
    protected static PanoConfig createConfig(double lon, double lat, String type) {
        PanoConfig config = null;
        // A fresh map per call, filled only by the branch that matches.
        HashMap<String, int[]> layers = new HashMap<>();
        if (isInBounds(lon, lat, CityBounds.tehran)) {
            layers.put("1392", new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
                    13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25});
            layers.put("1394", new int[] { 201, 202, 203, 204, 205, 206, 207, 208,
                    209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 219, 220,
                    221, 222, 223, 224, 225});
            config = new PanoConfig(
                    "http://alpha.example/GisProxy_/PanoService/",
                    "http://alpha.example/PanoServer2/", layers,
                    type == null ? "1392" : type);
        } else if (isInBounds(lon, lat, CityBounds.mashhad)) {
            layers.put("1392", new int[] { 661 });
            layers.put("1391", new int[] { 1990 });
            layers.put("1390", new int[] { 4 });
            config = new PanoConfig("http://bravo.example:8104/PanoService/",
                    "http://bravo.example:8105/", layers,
                    type == null ? "1392" : type);
        } else if (isInBounds(lon, lat, CityBounds.qazvin)) {
            layers.put("1392", new int[] { 1,2,3 });
            config = new PanoConfig("http://203.0.113.10/GisProxy/PanoService/",
                    "http://203.0.113.10/PanoServer2/", layers,
                    type == null ? "1392" : type);
        } else if (isInBounds(lon, lat, CityBounds.yasouj)) {
            layers.put("1393", new int[] { 1 });
            config = new PanoConfig("http://203.0.113.20/gisproxy/panoservice/",
                    "http://203.0.113.20/PanoServer2/", layers,
                    type == null ? "1393" : type);
        } else if (isInBounds(lon, lat, CityBounds.esfahan)) {
            layers.put("1394", new int[] { 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15 });
            config = new PanoConfig("http://charlie.example/GisProxy/PanoService/",
                    "http://charlie.example/PanoServer2/", layers,
                    type == null ? "1394" : type);
        } else if (isInBounds(lon, lat, CityBounds.shahrood)) {
            layers.put("1394", new int[] { 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15 });
            config = new PanoConfig("http://delta.example/GisProxy/panoservice/",
                    "http://delta.example/panoserver2/", layers,
                    type == null ? "1394" : type);
        } else if (isInBounds(lon, lat, CityBounds.qom)) {
            layers.put("1394", new int[] { 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15 });
            config = new PanoConfig("http://echo.example/GisProxy/PanoService/",
                    "http://echo.example/PanoServer/", layers,
                    type == null ? "1394" : type);
        } else if (isInBounds(lon, lat, CityBounds.yazd)) {
            layers.put("1394", new int[] { 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15 });
            config = new PanoConfig("http://10.144.43.120:8080/gisproxy/panoservice/",
                    "http://10.144.43.120:8080/PanoServer2/", layers,
                    type == null ? "1394" : type);
        } else if (isInBounds(lon, lat, CityBounds.kashan)) {
            layers.put("1394", new int[] { 1,2,3,4,5,6 });
            config = new PanoConfig("http://foxtrot.example/GisProxy/PanoService/",
                    "http://foxtrot.example/Panoserver/", layers,
                    type == null ? "1394" : type);
        } else if (isInBounds(lon, lat, CityBounds.ramsar)) {
            // The only other box with two keys besides the ones above; its default is the first
            // key put, not the older one.
            layers.put("1396", new int[] { 101, 102 });
            layers.put("1392", new int[] { 1 });
            config = new PanoConfig("http://golf.example:1014/GisProxy/PanoService/",
                    "http://golf.example:1014/panoserver2/", layers,
                    type == null ? "1396" : type);
        } else if (isInBounds(lon, lat, CityBounds.khoramabad)) {
            layers.put("1395", new int[] { 1,2,3 });
            config = new PanoConfig("http://hotel.example/GisProxy/PanoService/",
                    "http://hotel.example/PanoServer2/", layers,
                    type == null ? "1395" : type);
        } else if (isInBounds(lon, lat, CityBounds.tabriz)) {
            layers.put("1393", new int[] { 1,2,3,4,5,6,7,8,9,10,11 });
            config = new PanoConfig("http://india.example/GisProxy/PanoService/",
                    "http://india.example/PanoServer2/", layers,
                    type == null ? "1393" : type);
        } else if (isInBounds(lon, lat, CityBounds.dogonbadan)) {
            layers.put("1396", new int[] { 1,2 });
            config = new PanoConfig("http://juliet.example/GisProxy/PanoService/",
                    "http://juliet.example/Panoserver2/", layers,
                    type == null ? "1396" : type);
        } else if (isInBounds(lon, lat, CityBounds.gorgan)) {
            layers.put("1392", new int[] { 1 });
            config = new PanoConfig("http://kilo.example/GisProxy/PanoService/",
                    "http://kilo.example/PanoServer2/", layers,
                    type == null ? "1392" : type);
        }

        return config;
    }

    /**
     * config may come back null here; the constructor does not check it.
     */
    public Panorama(PreviewListener listener, double lon, double lat, String type) {
        this.config = createConfig(lon, lat, type);
        this.listener = listener;
        this.panorama = new PLSpherical2Panorama();
        // The starting field of view of 55 lies inside the 40 to 110 range set next.
        this.panorama.getCamera().setFov(55);
        this.panorama.getCamera().setFovRange(40, 110);
    }

    /**
     * The anonymous task keeps a reference to this Panorama until it finishes; the annotation
     * silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadPreview() {
        if (info == null)
            return;

        // Only doInBackground is overridden and it returns null, so everything happens on the
        // worker thread, including loadImage(true) and the listener callback.
        new AsyncTask<Void, Bitmap, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    String url = config.panoServerUrl + "PanoSphereProvider.ashx?cd=" + info.id + "&preview=true";
                    InputStream is = new URL(url).openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // Scaled to 256x128 to keep the same 2:1 ratio as the full 2048x1024 image. If
                    // decodeStream returns null, the scale throws and the catch below swallows it,
                    // so no preview is set and the listener is not called. A preview already
                    // 256x128 comes back as the same bitmap, which must not be recycled.
                    previewBitmap = Bitmap.createScaledBitmap(bitmap, 256, 128, true);
                    // Only the scaled copy is kept; the decoded original is freed once a new
                    // bitmap was made from it.
                    if (previewBitmap != bitmap)
                        bitmap.recycle();
                    // Also clears released and zeroes tilesLoaded before putting the preview on
                    // the panorama.
                    loadImage(true);
                    logger.debug("preview " + info.centerX + " " + info.centerY);
                    if (listener != null) {
                        listener.onPreviewLoaded(Panorama.this);
                    }
                } catch (Exception e) {
                    // Any failure, including a null config or a failed connection, ends here with
                    // no preview and no callback.
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }

    // the 2048x1024 image has one zoom level fewer of rows than of columns
    @NonNull
    protected static Rect tileRect(int x, int y, int z) {
        // Tiles are square at z 2: columns is 4 and rows is 2, so x runs 0 to 3 in 512-pixel
        // columns and y runs 0 to 1 in 512-pixel rows. At z 0 and z 1 rows stays 1, giving the
        // whole image and then two 1024x1024 halves.
        double columns = Math.pow(2, z);
        double rows = Math.pow(2, Math.max(z - 1, 0));
        // At z 2, tile x 3, y 1 gives columns 4 and rows 2, so the rect is 1536,512 to 2048,1024.
        // At z 3 tiles shrink to 256x256.
        return new Rect(
                (int) (x / columns * 2048),
                (int) (y / rows * 1024),
                (int) ((x + 1) / columns * 2048),
                (int) ((y + 1) / rows * 1024));
    }

    /**
     * Scales the whole tile into its slot in fullBitmap; z of -1 means the slot is the entire
     * bitmap, which loadImage uses to stretch the 256x128 preview to 2048x1024. After every draw
     * the panorama gets a new PLImage wrapping fullBitmap, so the view refreshes tile by tile.
     */
    public boolean drawTile(Bitmap tile, int x, int y, int z) {
        if (released) return false;
        try {
            if (tile != null && fullBitmap != null) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // Filtering smooths the scaling, since the tile size need not match its slot.
                paint.setFilterBitmap(true);
                paint.setDither(true);
                // Draws straight into fullBitmap, which is mutable because it came from
                // Bitmap.createBitmap with a width, height and config.
                Canvas canvas = new Canvas(fullBitmap);
                Rect src = new Rect(0, 0, tile.getWidth(), tile.getHeight());
                Rect dst = (z == -1) ?
                        new Rect(0, 0, fullBitmap.getWidth(), fullBitmap.getHeight()) :
                        tileRect(x, y, z);
                canvas.drawBitmap(tile, src, dst, paint);
                if (panorama != null)
                    panorama.setImage(new PLImage(fullBitmap, false));
            }
            // Also returns true when tile or fullBitmap is null, even though nothing was drawn.
            // False means only that the panorama was released or drawing failed.
            return true;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears released and zeroes tilesLoaded on both paths. With preview true it only shows
     * previewBitmap, if there is one.
     */
    public void loadImage(boolean preview) {
        released = false;
        tilesLoaded = 0;
        try {
            if (preview) {
                if (previewBitmap != null && panorama != null)
                    panorama.setImage(new PLImage(previewBitmap, false));
                return;
            }

            // An ARGB_8888 bitmap at 4 bytes per pixel is 2048 × 1024 × 4 = 8,388,608 bytes, so an
            // OutOfMemoryError is caught below and leaves fullBitmap as it was.
            fullBitmap = Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888);
            // With a null previewBitmap, the new bitmap stays blank and the panorama image is not
            // replaced.
            drawTile(previewBitmap, 0, 0, -1);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches free fullBitmap. A full release also frees every texture and the preview and
     * drops the panorama. A partial release keeps them and goes back to showing the preview, but
     * loadImage then clears released again, so later drawTile calls return true without drawing
     * while fullBitmap is null.
     */
    public void release(boolean full) {
        released = true;
        if (full) {
            if (panorama != null) {
                for (int i = 0; i < panorama.texturesLength(); i++) {
                    PLITexture texture = panorama.getTexture(i);
                    if (texture != null)
                        texture.recycle();
                }
            }
            // With panorama null, drawTile and loadImage skip setImage.
            panorama = null;
            if (previewBitmap != null)
                previewBitmap.recycle();
            previewBitmap = null;
        } else {
            loadImage(true);
        }
        if (fullBitmap != null)
            fullBitmap.recycle();
        fullBitmap = null;
    }
}
