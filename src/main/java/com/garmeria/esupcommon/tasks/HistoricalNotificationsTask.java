/*
 * Loads one page of past notifications in a topic in the background and hands the list to a
 * HistoryListener on the main thread. fetchNotifications posts the topic, the before date and
 * count to the configured notifications base plus "GetHistoricalNotificationsInTopic" and maps the
 * result array to ChatMessage objects with Gson. An empty reply, a missing array or any exception
 * gives null. The listener is called once per run, from either onPostExecute or onCancelled, so a
 * null list can mean failure or cancellation.
 */
package com.garmeria.esupcommon.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.garmeria.esupcommon.AppConfig;
import com.garmeria.esupcommon.GsonFactory;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.models.messaging.ChatMessage;
import com.garmeria.util.HttpUtil;

import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoricalNotificationsTask extends AsyncTask<Void, Void, List<ChatMessage>> {

    protected Cookie cookie;
    private HistoryListener listener;

    private String topic;
    private Date before;
    /**
     * The number of messages asked for, sent as "count".
     */
    private int count;

    public HistoricalNotificationsTask(String topic, Date before, int count, Cookie cookie,
                                       HistoryListener listener) {

        this.topic = topic;
        this.before = before;
        this.count = count;
        this.cookie = cookie;
        this.listener = listener;
    }

    @Override
    protected List<ChatMessage> doInBackground(Void... voids) {
        return fetchNotifications(voids);
    }

    @Override
    protected void onPostExecute(List<ChatMessage> result) {
        deliverResult(result);
    }

    @Override
    protected void onCancelled(List<ChatMessage> result) {
        deliverCancelled(result);
    }

    /**
     * Runs on the worker thread; the post blocks until the reply string is returned.
     */
    protected List<ChatMessage> fetchNotifications(Void... voids) {

        String url = AppConfig.getConfigValue("setting.root.notifications")
                + "GetHistoricalNotificationsInTopic";
        Log.d("GetNtsInTopicTask", url);

        try {

            JSONObject body = new JSONObject();
            body.put("topic", topic);
            // Messages older than before are asked for: it is sent under the key "to", formatted by
            // Utils.formatDate.
            body.put("to", Utils.formatDate(before));
            body.put("count", count);

            String responseValue = HttpUtil.postWithCookie(url, body.toString(), cookie);

            // An empty reply skips parsing and falls through to null.
            if (!TextUtils.isEmpty(responseValue)) {

                JSONObject responseObj = new JSONObject(responseValue);
                // optJSONArray gives null when the key is missing or is not an array, which is
                // also treated as no result.
                JSONArray resultArray = responseObj.optJSONArray("GetHistoricalNotificationsInTopicResult");

                if (resultArray != null) {

                    return GsonFactory.createGson().fromJson(resultArray.toString(),
                            new TypeToken<List<ChatMessage>>() {}.getType());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    protected void deliverResult(List<ChatMessage> result) {
        super.onPostExecute(result);

        if (listener != null)
            listener.onResult(result);
    }

    // the listener is notified on cancellation as well
    protected void deliverCancelled(List<ChatMessage> result) {
        // After cancel() the result is whatever doInBackground returned, or null if it never
        // finished, so a listener can still get a full list.
        super.onCancelled(result);

        if (listener != null)
            listener.onResult(result);
    }

    public interface HistoryListener {
        void onResult(List<ChatMessage> messages);
    }
}
