/*
 * Static helpers shared across the app: dp-to-pixel conversion, conversion between Date and the
 * "/Date(millis±hhmm)/" text that GsonFactory reads and writes, a date-and-time display string,
 * and a device identifier taken from manifest metadata or the SIM.
 */
package com.garmeria.esupcommon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.garmeria.util.AppInfo;
import com.garmeria.util.DateConverter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class Utils {

    /**
     * Scales by the display density and truncates, e.g. 10 dp at density 1.5 gives 15 px, and 10
     * dp at 1.75 gives 17 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    @Nullable
    public static java.util.Date parseDate(String text) {
        java.util.Date date = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                String millisecondsText;
                String timeZone = "GMT+00:00";
                if (text.indexOf('(') > -1) {
                    // Microsoft Format /Date(xxxxxxxxxxxxx+xxxx)/
                    text = text.substring(text.indexOf('(') + 1, text.indexOf(')'));
                }
                // The offset's sign is a plus or a minus after the first character, which may be
                // the minus of a time before 1970.
                int signIndex = Math.max(text.indexOf('+'), text.indexOf('-', 1));
                // Without a sign the whole text is the milliseconds, e.g. "-1000" parses as -1000
                // because the search for a minus starts at index 1.
                if (signIndex > -1) {
                    millisecondsText = text.substring(0, signIndex);
                    String offset = text.substring(signIndex + 1);
                    // An offset that is not exactly four digits still cuts the milliseconds at the
                    // sign but leaves the zone at GMT+00:00.
                    if (offset.length() == 4) {
                        timeZone = "GMT" + text.charAt(signIndex) + offset.substring(0, 2) + ":" + offset.substring(2, 4);
                    }
                } else {
                    millisecondsText = text;
                }
                long milliseconds = Long.parseLong(millisecondsText);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                calendar.setTimeInMillis(milliseconds);
                date = calendar.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    @NonNull
    public static String formatDate(Date date) {
        // Writes the milliseconds with no offset, e.g. "/Date(0)/" for the epoch; date must be
        // non-null.
        return "/Date(" + date.getTime() + ")/";
    }

    @NonNull
    public static String formatDateTime(Date dateTime) {
        // Time is printed in 24-hour form in the default time zone and appended after the text of
        // DateConverter.convert.
        SimpleDateFormat sdformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        return DateConverter.convert(dateTime).toString() + " " + sdformat.format(dateTime);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context, boolean useFakeDeviceId) {
        // Returned unchanged when READ_PHONE_STATE is not granted.
        String deviceId = "00000000000000000000";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String fakeDeviceId = AppInfo.getMetaData(context, "setting.debug.device.id");
            if (useFakeDeviceId && !TextUtils.isEmpty(fakeDeviceId)) {
                // The first character of the metadata value is dropped before it is used as the
                // identifier.
                fakeDeviceId = fakeDeviceId.substring(1);
                deviceId = fakeDeviceId;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // getSimSerialNumber can return null, in which case the result is null.
                    deviceId = telephonyManager.getSimSerialNumber();
                }
            }
        }
        return deviceId;
    }

}
