/*
 * Backs a read-only ContentProvider that turns one query call into a GET request to a city place
 * service and returns that page of matches as a four-column MatrixCursor. Subclasses change only
 * getServiceUrl, which query reads to build its request. Insert, update, delete and getType do
 * nothing.
 */
package com.garmeria.shahrnama.module.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garmeria.util.HttpUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the city's place service one page at a time. selectionArgs are, in order: the query,
 * the page from 1, then left, bottom, right and top in Web Mercator metres. The cursor's extras
 * hold "resultsCount", the total number of matches.
 */
public class TehranSearchProvider extends ContentProvider {

    /**
     * Column order must match the Object[] built in query: row index, caption, longitude,
     * latitude.
     */
    public static final String[] COLUMNS = {"_id", "caption", "longitude", "latitude"};

    /**
     * Overridden to point the same query at another city's service, as MashhadSearchProvider does.
     */
    protected String getServiceUrl() {
        return "http://search.example/Tehran/SearchService.svc/json/Search";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        int resultsCount = 0;
        // A null selectionArgs or an empty query skips the request and yields an empty cursor with
        // resultsCount 0; otherwise all six arguments must be present or indexing fails.
        if (selectionArgs != null && !TextUtils.isEmpty(selectionArgs[0])) {
            // Only the query text is URL-encoded; page and bounds go in as given, so they should
            // already be plain numbers.
            String url = String.format(Locale.US, "%s?q=%s&page=%s&left=%s&bottom=%s&right=%s&top=%s",
                    getServiceUrl(), Uri.encode(selectionArgs[0]), selectionArgs[1],
                    selectionArgs[2], selectionArgs[3], selectionArgs[4], selectionArgs[5]);
            // A null response is treated like a search with no results.
            JSONObject response = HttpUtil.requestJson(url, HttpUtil.HttpMethod.Get, null, false);
            if (response != null) {
                resultsCount = response.optInt("ResultsCount");
                JSONArray results = response.optJSONArray("Results");
                for (int i = 0; results != null && i < results.length(); i++) {
                    JSONObject result = results.optJSONObject(i);
                    // _id is the row count before this row is added, so ids run 0, 1, 2 within
                    // each page and start again on the next page; a missing coordinate becomes
                    // NaN.
                    cursor.addRow(new Object[]{cursor.getCount(), result.optString("Caption"),
                            result.optDouble("Longitude"), result.optDouble("Latitude")});
                }
            }
        }
        // The total is set even when it is zero, so callers can read resultsCount from every
        // returned cursor.
        Bundle extras = new Bundle();
        extras.putInt("resultsCount", resultsCount);
        cursor.setExtras(extras);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
