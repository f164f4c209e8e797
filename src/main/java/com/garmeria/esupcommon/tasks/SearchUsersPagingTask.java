/*
 * Searches users by example on the security service one page at a time, either as an AsyncTask
 * that reports to a SearchListener or through static blocking helpers. searchUsers serializes the
 * UserRegistration filter with Gson under "pUser", adds PageIndex and PageSize, posts to the
 * configured "setting.root.security" base plus "SearchUsersPaging" and maps the "UserList" array
 * to User objects. findUser and findUserById reuse it to fetch a single match. The task path runs
 * searchUsers on the worker thread and calls the listener on both completion and cancellation.
 */
package com.garmeria.esupcommon.tasks;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.garmeria.esupcommon.AppConfig;
import com.garmeria.esupcommon.GsonFactory;
import com.garmeria.esupcommon.models.User;
import com.garmeria.esupcommon.models.UserRegistration;
import com.garmeria.util.HttpUtil;

import java.util.List;
import java.util.UUID;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUsersPagingTask extends AsyncTask<Void, Void, List<User>> {

    private Cookie cookie;
    private UserRegistration filter;
    private int pageIndex;
    private int pageSize;

    private SearchListener listener;

    public SearchUsersPagingTask(Cookie cookie, UserRegistration filter, int pageIndex, int pageSize,
                                 SearchListener listener) {
        this.cookie = cookie;
        this.filter = filter;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    protected List<User> doInBackground(Void... voids) {
        return doSearch(voids);
    }

    @Override
    protected void onPostExecute(List<User> result) {
        deliverResult(result);
    }

    @Override
    protected void onCancelled(List<User> result) {
        deliverCancelled(result);
    }

    protected List<User> doSearch(Void... voids) {
        return searchUsers(cookie, filter, pageIndex, pageSize);
    }

    @Nullable
    public static List<User> searchUsers(Cookie cookie, UserRegistration filter, int pageIndex, int pageSize) {

        String url = AppConfig.getConfigValue("setting.root.security") + "SearchUsersPaging";
        Log.d("SearchUsersPagingTask", url);

        try {

            String filterJson = GsonFactory.createGson().toJson(filter);

            JSONObject body = new JSONObject();
            // Re-parsed from Gson output so the filter nests as a JSON object.
            body.put("pUser", new JSONObject(filterJson));
            body.put("PageIndex", pageIndex);
            body.put("PageSize", pageSize);

            String responseValue = HttpUtil.postWithCookie(url, body.toString(), cookie);

            if (!TextUtils.isEmpty(responseValue)) {

                JSONObject responseObj = new JSONObject(responseValue);
                JSONArray resultArray = responseObj.optJSONArray("UserList");

                if (resultArray != null) {
                    return GsonFactory.createGson().fromJson(resultArray.toString(),
                            new TypeToken<List<User>>() {}.getType());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Nullable
    public static User findUser(Cookie cookie, UserRegistration filter) {

        User user = null;

        // Asks for page index 0 with size 1 and takes its first entry; the result is null both
        // when nothing matches and when the search fails.
        List<User> results = searchUsers(cookie, filter, 0, 1);
        if (results != null && results.size() > 0)
            user = results.get(0);

        return user;
    }

    @Nullable
    public static User findUserById(Cookie cookie, UUID uuid) {
        // A filter with only the uuid set, so the search matches by that id.
        UserRegistration filter = new UserRegistration();
        filter.setUuid(uuid);

        return findUser(cookie, filter);
    }

    protected void deliverResult(List<User> result) {
        super.onPostExecute(result);

        if (listener != null)
            listener.onResult(result);
    }

    // the listener is notified on cancellation as well
    protected void deliverCancelled(List<User> result) {
        // After cancel() the result is whatever doInBackground returned, or null if it never
        // finished.
        super.onCancelled(result);

        if (listener != null)
            listener.onResult(result);
    }

    public interface SearchListener {
        void onResult(List<User> results);
    }
}
