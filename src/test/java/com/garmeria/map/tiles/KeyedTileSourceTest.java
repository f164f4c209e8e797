/*
 * Checks that KeyedTileSource builds a tile URL from x, y, z, the key and an MD5 signature, and
 * that the tile server accepts only that exact signed URL.
 */
package com.garmeria.map.tiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import com.garmeria.host.HostRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;

@RunWith(HostRunner.class)
public class KeyedTileSourceTest {

    /**
     * Opens a plain HTTP connection and returns only the status code; the body is never read.
     */
    private static int status(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        return connection.getResponseCode();
    }

    /** The tile server serves a keyed tile only when its r signature is the one the source computes. */
    @Test
    public void tileServerAnswersOnlyARightSignature() throws Exception {
        KeyedTileSource source = new KeyedTileSource(RuntimeEnvironment.getApplication(), new int[]{271},
                "http://tileserver3.example:8005/MapTile.ashx", 12, 22, 256);
        String url = source.getTileURLString(new MapTile(13, 5262, 3197));

        // The r value is the MD5 that Md5Util gives for the two literal strings joined. The test
        // also pins the parameter order x, y, z, Key, r.
        assertEquals("http://tileserver3.example:8005/MapTile.ashx?x=5262&y=3197&z=13&Key=271&r="
                + com.garmeria.util.Md5Util.md5("8472" + "0123456789abcdef"), url);
        assertEquals(200, status(url));
        // Putting 0 in front of the signature and moving y by one both break the match, so each
        // must get 403.
        assertEquals(403, status(url.replace("&r=", "&r=0")));
        assertEquals(403, status(url.replace("y=3197", "y=3198")));
    }
}
