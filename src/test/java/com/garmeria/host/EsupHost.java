package com.garmeria.host;

import android.content.Context;
import android.content.Intent;

import com.garmeria.esupcommon.activities.MessagesActivity;
import com.garmeria.util.HttpUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The esupcommon library's example (README): a host app's part. It signs in at the security service
 * for the session cookie, the user and the permissions, and hands them to MessagesActivity as extras.
 * `./start --esup USER:PASSWORD` runs it.
 */
public final class EsupHost {

    private EsupHost() {
    }

    /** The intent that opens the messages screen for this user; a refused sign-in throws. */
    public static Intent signIn(Context context, String userName, String password) throws IOException {
        HttpURLConnection login = (HttpURLConnection)
                new URL("http://esup.example/SecurityService.svc/json/Login").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = login.getOutputStream()) {
            out.write(("{\"userName\":" + JSONObject.quote(userName) + ",\"password\":"
                    + JSONObject.quote(password) + "}").getBytes(StandardCharsets.UTF_8));
        }
        if (login.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("sign-in refused for " + userName + " (HTTP " + login.getResponseCode() + ")");
        }
        try {
            // {"LoginResult":{"User":{...},"Permissions":[...]}}, already in the library's Gson form
            JSONObject result = new JSONObject(HttpUtil.readStream(login.getInputStream())).getJSONObject("LoginResult");
            return new Intent(context, MessagesActivity.class)
                    // ".ASPXAUTH=...; domain=esup.example; path=/", which HttpUtil.parseCookie reads
                    .putExtra("com.garmeria.esup.EXTRA_COOKIE", login.getHeaderField("Set-Cookie"))
                    .putExtra("com.garmeria.esup.EXTRA_USER", result.getJSONObject("User").toString())
                    .putExtra("com.garmeria.esup.EXTRA_PERMISSIONS", result.getJSONArray("Permissions").toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
