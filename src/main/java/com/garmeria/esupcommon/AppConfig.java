/*
 * Holds process-wide settings and lookup caches in static fields. load reads the bundled
 * config.json asset into a string, and getConfig and getConfigValue parse that string on each
 * call, so they return null until load has succeeded. loadItems and loadEntries call load, then
 * answer from a per-name cache or start a fetch task whose non-null result is cached and passed to
 * the listener.
 */
package com.garmeria.esupcommon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garmeria.esupcommon.models.NumberedLabel;
import com.garmeria.esupcommon.models.NumberedText;
import com.garmeria.esupcommon.tasks.EnumFetchTask;
import com.garmeria.esupcommon.tasks.GetCITask;
import com.garmeria.util.HttpUtil;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public final class AppConfig {

    protected static String ID_FILE_NAME = "id.txt";
    protected static String CONFIG_FILE_NAME = "config.json";
    /**
     * Raw asset text; stays null after a failed read, so the next load call tries again.
     */
    private static String configJson;
    private static HashMap<String, NumberedLabel[]> itemsCache = new HashMap<>();
    private static HashMap<String, NumberedText[]> entriesCache = new HashMap<>();

    /**
     * Reads the shipped settings from the assets once; later calls keep what was read.
     */
    public static void load(Context context) {
        if (configJson == null) {
            try {
                configJson = HttpUtil.readStream(context.getAssets().open(CONFIG_FILE_NAME));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A cached enumName is answered at once; otherwise the listener is called from the task's
     * onResult, possibly with null, and a null result is not cached, so the next call fetches
     * again.
     */
    @SuppressLint("StaticFieldLeak")
    public static void loadItems(Context context, Cookie cookie, String enumName, EntriesListener listener) {
        load(context);
        if (itemsCache.containsKey(enumName)) {
            listener.onResult(itemsCache.get(enumName));
        } else {
            new EnumFetchTask(context, cookie, enumName) {
                @Override
                protected void onResult(NumberedLabel[] entries) {
                    super.onResult(entries);
                    // Two overlapping calls for one name both fetch; the first non-null result is
                    // stored and the later one only reaches its own listener.
                    if (entries != null && !itemsCache.containsKey(enumName)) {
                        itemsCache.put(enumName, entries);
                    }
                    listener.onResult(entries);
                }
            }.execute();
        }
    }

    /**
     * Same flow as loadItems, but with GetCITask and the entries cache, answering an
     * ItemsListener.
     */
    @SuppressLint("StaticFieldLeak")
    public static void loadEntries(Context context, Cookie cookie, String ciName, ItemsListener listener) {
        load(context);
        if (entriesCache.containsKey(ciName)) {
            listener.onResult(entriesCache.get(ciName));
        } else {
            new GetCITask(context, cookie, ciName) {
                @Override
                protected void onResult(NumberedText[] entries) {
                    super.onResult(entries);
                    if (entries != null && !entriesCache.containsKey(ciName)) {
                        entriesCache.put(ciName, entries);
                    }
                    listener.onResult(entries);
                }
            }.execute();
        }
    }

    /**
     * The root object holds the settings as a JSON string under GetConfigResult, so that string is
     * parsed a second time; a missing key or bad JSON is caught and yields null.
     */
    @Nullable
    public static JSONObject getConfig() {
        JSONObject result = null;
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject rootObject = new JSONObject(configJson);
                String resultObject = rootObject.getString("GetConfigResult");
                if (!TextUtils.isEmpty(resultObject)) {
                    result = new JSONObject(resultObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Nullable
    public static String getConfigValue(String key) {
        String result = null;
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject config = getConfig();
                if (config != null && config.has(key)) {
                    result = config.get(key).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Receives the NumberedLabel arrays from loadItems; ItemsListener below receives the
     * NumberedText arrays from loadEntries.
     */
    public interface EntriesListener {
        void onResult(NumberedLabel[] entries);
    }

    public interface ItemsListener {
        void onResult(NumberedText[] entries);
    }

}
