/*
 * Stand-in for Google Play services' sign-in (not available here). The token it hands out is
 * "ya29." followed by the account name in URL-safe Base64; the userinfo service (stubs/server)
 * decides whether that account is known.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException {
        if (TextUtils.isEmpty(accountName)) {
            throw new IOException("No account");
        }
        return "ya29." + Base64.encodeToString(accountName.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * The stand-in keeps no token cache, so there is nothing to drop.
     */
    public static void invalidateToken(Context context, String token) {
    }
}
