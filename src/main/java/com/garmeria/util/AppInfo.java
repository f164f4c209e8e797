package com.garmeria.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Reads the application's manifest meta-data, its own version and the installation id.
 */
public class AppInfo {

    private static final String INSTALLATION_FILE = "id.txt";

    /**
     * Returns the application meta-data value of the key as text, or null when it is absent.
     */
    @Nullable
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the installation id: a random UUID made on the first call and kept in a file in the
     * app's files dir, so it stays the same until the app's data is cleared.
     */
    @Nullable
    public static synchronized String getInstallation(Context context) {
        File file = new File(context.getFilesDir(), INSTALLATION_FILE);
        try {
            if (!file.exists()) {
                FileOutputStream output = new FileOutputStream(file);
                output.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                output.close();
            }
            FileInputStream input = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = input.read(bytes);
            input.close();
            return new String(bytes, 0, Math.max(read, 0), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    @Nullable
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
