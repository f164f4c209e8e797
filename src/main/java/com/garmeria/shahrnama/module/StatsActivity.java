/*
 * Displays request, blocked-request, user and Android-download statistics fetched from a JSON
 * reporting service. On creation a background task logs in to obtain a forms-authentication
 * cookie. Then the four all-time totals and the four counts for the selected day are requested.
 * Each fetch runs as an AsyncTask on a shared thread pool and writes its response body, or an
 * asterisk on failure, into its TextView. The prev/next buttons move the date by one day and stay
 * disabled until all four daily fetches for that date have finished.
 */
package com.garmeria.shahrnama.module;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garmeria.map.MapActivity;
import com.garmeria.util.CityBounds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class StatsActivity extends Activity {

    /**
     * Set by login on a background thread and read by every later fetch. It stays null if login
     * fails, which makes loadTotals and shiftDate skip all network requests.
     */
    private Cookie authCookie = null;
    private Date selectedDate = new Date();
    /**
     * Ten threads let the eight statistic requests run concurrently rather than queue on
     * AsyncTask's default serial executor. The pool is shut down in onDestroy.
     */
    private Executor executor = Executors.newFixedThreadPool(10);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shiftDate(1);
            }
        });

        findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shiftDate(-1);
            }
        });

        findViewById(R.id.blocked_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent blockedMapIntent = new Intent(StatsActivity.this, MapActivity.class);
                blockedMapIntent.putExtra("com.garmeria.map.EXTRA_ZOOM", 10);
                blockedMapIntent.putExtra("com.garmeria.map.EXTRA_LAT", CityBounds.center(CityBounds.tehran)[0]);
                blockedMapIntent.putExtra("com.garmeria.map.EXTRA_LNG", CityBounds.center(CityBounds.tehran)[1]);

                startActivity(blockedMapIntent);
            }
        });

        // Login must finish before any fetch, because every request carries its cookie.
        // onPostExecute runs on the UI thread, then loads the totals and the current day with a
        // shift of 0.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                login();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                loadTotals();
                shiftDate(0);
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ExecutorService) executor).shutdown();
    }

    /**
     * Runs off the UI thread. Clearing the cookie first means any failure leaves it null,
     * including a network error, an HTTP error status rejected by BasicResponseHandler, or a
     * response without the cookie.
     */
    private void login() {
        authCookie = null;
        try {
            final JSONObject loginData = new JSONObject();
            loginData.put("userName", "stats-user@example");
            loginData.put("password", "PASSWORD_PLACEHOLDER");

            final HttpPost loginPost = new HttpPost("https://reports.example/reports/Authentication.svc/json/Logon");
            loginPost.setHeader("Content-Type", "application/json; charset=utf-8");
            loginPost.setHeader("Accept", "application/json, text/javascript, */*");
            loginPost.setEntity(new StringEntity(loginData.toString()));

            final DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.execute(loginPost, new BasicResponseHandler());
            loginPost.setEntity(null);

            // Keep the forms-authentication cookie for the report requests
            for (Cookie cookie : httpClient.getCookieStore().getCookies()) {
                if (cookie.getName().equals(".ASPXFORMSAUTH")) {
                    authCookie = cookie;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the daily fetches still outstanding. It is only decremented in onPostExecute on the
     * UI thread, and the date buttons are re-enabled when it reaches zero.
     */
    private volatile int pendingCount;

    /**
     * The response body goes into viewId's TextView. data, when non-null, is posted as the JSON
     * body. enablesDateButtons marks the fetch as one of the four daily requests tracked by
     * pendingCount.
     */
    private void fetchStatistic(final int viewId, final String operation, final String data, final boolean enablesDateButtons) {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                ((TextView) findViewById(viewId)).setText("...");
            }

            @Override
            protected String doInBackground(Void... params) {

                try {
                    final HttpPost post = new HttpPost("https://reports.example/reports/ShahrnamaReports.svc/json/" + operation);

                    post.setHeader("Accept", "application/json, text/javascript, */*");
                    if (data != null) {
                        post.setHeader("Content-Type", "application/json; charset=utf-8");
                        post.setEntity(new StringEntity(data));
                    }

                    final DefaultHttpClient httpClient = new DefaultHttpClient();
                    // Each request builds a fresh client, so the login cookie has to be copied
                    // into its cookie store for the request to be authenticated.
                    httpClient.getCookieStore().addCookie(authCookie);

                    return httpClient.execute(post, new BasicResponseHandler());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                ((TextView) findViewById(viewId)).setText(result == null ? "*" : result);
                // Totals pass false and never touch the counter. A failed daily fetch still counts
                // down, so errors do not keep the buttons disabled.
                if (enablesDateButtons && --pendingCount == 0) {
                    findViewById(R.id.next).setEnabled(true);
                    findViewById(R.id.prev).setEnabled(true);
                }
            }

        }.executeOnExecutor(executor);
    }

    private void fetchTotal(final int viewId, final String operation) {
        fetchStatistic(viewId, operation, null, false);
    }

    /**
     * Without an auth cookie nothing is requested and the total views keep their layout text.
     */
    private void loadTotals() {
        if (authCookie == null) return;

        fetchTotal(R.id.total_requests, "GetTotalRequestsCount");
        fetchTotal(R.id.total_blocked, "GetTotalBlockedRequestsCount");
        fetchTotal(R.id.total_users, "GetTotalUsersCount");
        fetchTotal(R.id.total_android, "GetTotalAndroidDownloadsCount");
    }

    /**
     * Shifts the selected date by the given number of days, where 0 just reloads. It disables both
     * date buttons and issues the four daily requests. Without a cookie the date still changes but
     * the buttons stay disabled.
     */
    private void shiftDate(int days) {
        findViewById(R.id.next).setEnabled(false);
        findViewById(R.id.prev).setEnabled(false);

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        // Calendar.add carries across month and year boundaries, so the first of a month minus one
        // day gives the last day of the previous month.
        calendar.add(Calendar.DATE, days);
        selectedDate = calendar.getTime();

        ((TextView) findViewById(R.id.date)).setText(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(selectedDate));

        if (authCookie == null) return;

        final JSONObject requestData = new JSONObject();
        try {
            // The date is sent as a "/Date(milliseconds)/" string, so epoch millisecond 1000
            // becomes /Date(1000)/.
            requestData.put("datetime", "/Date(" + selectedDate.getTime() + ")/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The counter is set before any of the four fetches starts, so no completion can reach
        // zero early. It must equal the number of fetchStatistic calls below.
        pendingCount = 4;
        fetchStatistic(R.id.requests, "GetRequestsCount", requestData.toString(), true);
        fetchStatistic(R.id.blocked, "GetBlockedRequestsCount", requestData.toString(), true);
        fetchStatistic(R.id.users, "GetUsersCount", requestData.toString(), true);
        fetchStatistic(R.id.android, "GetAndroidDownloadsCount", requestData.toString(), true);
    }
}
