/*
 * Downloads one tile of a panorama in the background and hands it back on the main thread. The
 * panorama's config and info must be non-null before execute, since the request URL is built from
 * them. A failed fetch calls onTileError on the worker thread, and onTileLoaded then still runs
 * with a null bitmap.
 */
package com.garmeria.panorama;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TileLoader extends AsyncTask<Void, Bitmap, Bitmap> {
    private static final Logger logger = LoggerFactory.getLogger(TileLoader.class);

    public interface TileListener {
        void onTileLoaded(Panorama panorama, int tileX, int tileY, int tileZ, Bitmap bitmap);
        void onTileError(boolean finish, String message);
    }

    private Panorama panorama;
    private int tileX, tileY, tileZ;
    private TileListener listener;

    public TileLoader(Panorama panorama, TileListener listener, int tileX, int tileY, int tileZ) {
        this.panorama = panorama;
        this.listener = listener;
        this.tileX = tileX;
        this.tileY = tileY;
        this.tileZ = tileZ;
    }

    protected Bitmap fetchTile(Void... params) {
        logger.debug("TileStart " + tileX + " " + tileY + " " + tileZ);
        InputStream is = null;
        Bitmap bitmap = null;
        // x, y and z are the same tile coordinates that Panorama.tileRect maps to pixels.
        String url = panorama.config.panoServerUrl + "PanoSphereProvider.ashx?cd=" + panorama.info.id
                + "&x=" + tileX + "&y=" + tileY + "&z=" + tileZ;
        try {
            URLConnection con = new URL(url).openConnection();
            // A timeout throws inside the try, leaving bitmap null.
            con.setConnectTimeout(10000);
            con.setReadTimeout(20000);
            is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            logger.debug("TileEnd " + tileX + " " + tileY + " " + tileZ);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bitmap == null) {
            // Called on the worker thread and always reports finish as false. onPostExecute
            // still follows with a null bitmap.
            listener.onTileError(false, String.format(Locale.US,
                    "TileError %d %d %d",
                    tileX, tileY, tileZ));
        }

        return bitmap;
    }

    protected void notifyListener(Bitmap bitmap) {
        listener.onTileLoaded(panorama, tileX, tileY, tileZ, bitmap);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return fetchTile(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        notifyListener(result);
    }
}
