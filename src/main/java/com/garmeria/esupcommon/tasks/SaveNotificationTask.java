/*
 * Saves one ChatMessage on the server in the background and returns the UUID the server sends
 * back, which callers store as the message's device id. saveNotification serializes the message
 * with Gson, wraps it under "notification" and posts it to the configured notifications base plus
 * "SaveNotification". The listener is called on the main thread once per run, through
 * deliverResult or deliverCancelled. A null id covers an empty reply, a missing or blank id, an id
 * that does not parse, an exception, or a cancel before the post finished.
 */
package com.garmeria.esupcommon.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.garmeria.esupcommon.AppConfig;
import com.garmeria.esupcommon.GsonFactory;
import com.garmeria.esupcommon.models.messaging.ChatMessage;
import com.garmeria.util.HttpUtil;

import java.util.UUID;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class SaveNotificationTask extends AsyncTask<Void, Void, UUID> {

    private Cookie cookie;
    private ChatMessage notification;
    private SaveListener listener;

    public SaveNotificationTask(Cookie cookie, ChatMessage notification, SaveListener listener) {
        this.cookie = cookie;
        this.notification = notification;
        this.listener = listener;
    }

    @Override
    protected UUID doInBackground(Void... voids) {
        return saveNotification(voids);
    }

    @Override
    protected void onPostExecute(UUID result) {
        deliverResult(result);
    }

    @Override
    protected void onCancelled(UUID result) {
        deliverCancelled(result);
    }

    protected UUID saveNotification(Void... voids) {

        String url = AppConfig.getConfigValue("setting.root.notifications") + "SaveNotification";
        Log.d("SaveNotificationTask", url);

        try {

            String notificationJson = GsonFactory.createGson().toJson(notification);
            JSONObject body = new JSONObject();
            // The Gson output is parsed back into a JSONObject so it nests as an object rather
            // than as a quoted string.
            body.put("notification", new JSONObject(notificationJson));

            String responseValue = HttpUtil.postWithCookie(url, body.toString(), cookie);
            if (!TextUtils.isEmpty(responseValue)) {

                JSONObject responseObj = new JSONObject(responseValue);
                // optString returns an empty string when the key is missing, and the check below
                // catches that.
                String uuidValue = responseObj.optString("SaveNotificationResult");

                if (!TextUtils.isEmpty(uuidValue))
                    return UUID.fromString(uuidValue);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    protected void deliverResult(UUID result) {
        super.onPostExecute(result);

        if (listener != null)
            listener.onResult(result);
    }

    // the listener is notified on cancellation as well
    protected void deliverCancelled(UUID result) {
        // After cancel() the result is whatever doInBackground returned, so a saved id can still
        // reach the listener.
        super.onCancelled(result);

        if (listener != null)
            listener.onResult(result);
    }

    public interface SaveListener {
        void onResult(UUID deviceId);
    }
}
