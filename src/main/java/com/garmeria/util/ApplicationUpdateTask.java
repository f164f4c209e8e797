/*
 * Checks a server for a newer build of the running app, downloads its APK to external storage and
 * hands it to the system installer, all as an AsyncTask. The background step fetches a one-line
 * version record and compares it with the installed version code. When the server version is newer
 * it downloads the file, optionally checks an MD5 hash, and starts the install activity. Progress
 * and errors travel through publishProgress as coded string pairs that showProgress renders on the
 * UI thread. Fields set during the background step, such as mandatory and newVersion, are read
 * again in onPostExecute and onCancelled to choose between calling the listener and sending the
 * user to the home screen.
 */
package com.garmeria.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

@SuppressWarnings("unchecked")
public class ApplicationUpdateTask extends AsyncTask<Void, String, Boolean> {

    @SuppressLint("StaticFieldLeak")
    private Context context;
    @SuppressLint("StaticFieldLeak")
    private ProgressBar progressBar;
    private AlertDialog dialog;
    private String baseUrl;
    private String checkPath;
    private String filePrefix;
    private String fileName;
    private String query;
    private String downloadDir;
    /**
     * Installed version code, or -1 when the package manager lookup fails, so any server version
     * above -1 starts a download.
     */
    private int currentVersion;
    /**
     * Version from the server record; it stays 0 when the record is missing or too short, and that
     * 0 is what the listener then receives.
     */
    private int newVersion;
    /**
     * Set from the third token of the record; it makes the progress dialog non-cancelable and, on
     * failure or cancellation, sends the user to the home screen.
     */
    private boolean mandatory;
    /**
     * Upper-cased fourth token of the record, or null when absent, in which case installApk skips
     * the hash comparison.
     */
    private String expectedHash;
    private UpdateListener listener;

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public interface UpdateListener {
        void onUpdate(int oldVersion, int newVersion);
    }

    public ApplicationUpdateTask(Context c, String baseUrl, String checkPath, String filePrefix) {
        context = c;
        this.baseUrl = baseUrl;
        this.checkPath = checkPath;
        this.filePrefix = filePrefix;
        currentVersion = getVersionCode();
        // Appended only to the APK download URL, not to the version check request.
        query = "?id=" + AppInfo.getInstallation(c) + "&ver=" + currentVersion;
        // downloadApk and installApk both build the APK path from this directory and fileName, so
        // the two must agree.
        downloadDir = Environment.getExternalStorageDirectory() + "/download/";
    }

    @Override
    protected void onPreExecute() {
        if (context != null) {
            // The dialog is built here but shown only by showProgress on the first non-error
            // progress message, so a check that finds no update never shows it.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            dialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage("").setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling the dialog cancels the task, which leads to onCancelled instead
                    // of onPostExecute.
                    ApplicationUpdateTask.this.cancel(true);
                }
            }).create();
            dialog.setView(progressBar);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return checkUpdate(params);
    }

    protected Boolean checkUpdate(Void... params) {

        boolean updateIsOk = false;
        // First line of the response: version, file name, [mandatory flag], [MD5 hash]
        String info[] = fetchVersionInfo(baseUrl, checkPath);
        // A missing record or a one-token record counts as success, so the listener still runs,
        // with newVersion 0.
        if (info != null && info.length >= 2) {
            try {
                newVersion = Integer.parseInt(info[0]);
                String shortName = info[1];
                // A non-numeric version or flag token throws into the catch below, giving an error
                // toast and a false result.
                mandatory = info.length > 2 && Integer.parseInt(info[2]) == 1;
                expectedHash = info.length > 3 ? info[3].toUpperCase() : null;

                // Example: the record "12 app 1" with filePrefix "shop" gives newVersion 12,
                // mandatory true and fileName "shop-app.apk"; with an empty prefix it would be
                // "app.apk".
                fileName = (!TextUtils.isEmpty(filePrefix) ? (filePrefix + "-") : "") + shortName + ".apk";

                if (currentVersion < newVersion) {
                    updateIsOk = downloadApk();
                } else {
                    // Already up to date: the result is success unless the server marks the update
                    // mandatory, in which case onPostExecute sends the user home.
                    updateIsOk = !mandatory;
                }
            } catch (Exception e) {
                publishProgress("-1", "خطا در فایل بروزرسانی");
            }
        } else {
            updateIsOk = true;
        }
        return updateIsOk;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // True covers three cases: no usable record, already current and not mandatory, or an
        // install intent that was started.
        if (result) {
            try {
                if (listener != null) {
                    listener.onUpdate(currentVersion, newVersion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mandatory) {
                goHome();
            }
        }
    }

    @Override
    protected void onCancelled() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mandatory) {
            goHome();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showProgress(values);
    }

    protected void showProgress(String... values) {
        // The first value is a code: "-1" shows the second value as a toast, "0" sets it as the
        // dialog message, and "1" parses it as the progress bar percentage.
        if ("-1".equals(values[0])) {
            if (context != null) {
                Toast.makeText(context, values[1], Toast.LENGTH_SHORT).show();
            }
        } else {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                    // Cancelability is decided only at this point, after mandatory has been read
                    // from the record.
                    dialog.setCancelable(!mandatory);
                }
                if ("0".equals(values[0])) {
                    dialog.setMessage(values[1]);
                }
                if ("1".equals(values[0])) {
                    progressBar.setProgress(Integer.parseInt(values[1]));
                    Log.v("ApplicationUpdateTask", values[1]);
                }
            }
        }
    }

    @Nullable
    private static String[] fetchVersionInfo(String baseUrl, String checkPath) {
        String response = HttpUtil.request(baseUrl + checkPath, HttpUtil.HttpMethod.Get);
        if (!TextUtils.isEmpty(response)) {
            // Only the first CRLF-terminated line is used, and its space-separated tokens become
            // the record; for example "12 app 1" gives three tokens.
            String firstLine = response.split("\r\n")[0];
            if (firstLine != null && firstLine.length() > 0) {
                return firstLine.split(" ");
            }
        }
        return null;
    }

    private boolean downloadApk() {
        try {
            File directory = new File(downloadDir);
            // Creates the download directory when it is missing, and gives up with an error toast
            // if that fails.
            if (!directory.exists() && !directory.mkdirs()) {
                publishProgress("-1", "خطا در مسیر ذخیره سازی فایل بروزرسانی");
                return false;
            }

            File apkFile = new File(directory, fileName);
            FileOutputStream fileOutput = new FileOutputStream(apkFile);

            publishProgress("0", "در حال دریافت نسخه جدید" + "\r\n\r\n" + fileName);
            // The APK is requested from the base URL plus the file name plus the id and version
            // query.
            URL url = new URL(baseUrl + fileName + query);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                publishProgress("-1", "خطا در مسیر دریافت فایل بروزرسانی");
                return false;
            }
            int length = urlConnection.getContentLength();
            InputStream inputStream = urlConnection.getInputStream();

            byte[] buffer = new byte[1024 * 100];
            int byteCount;
            long total = 0;
            while ((byteCount = inputStream.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, byteCount);
                total += byteCount;
                // Percent of Content-Length received so far; with a length of 500000, after 102400
                // bytes this sends "20", since 20.48 is truncated.
                publishProgress("1", String.valueOf((int) ((total * 100.0) / length)));
            }

            fileOutput.close();
            inputStream.close();

            // The install step runs only after both streams are closed, so the hash is computed
            // over the complete file.
            return installApk();

        } catch (Exception e) {
            e.getMessage();
            publishProgress("-1", "خطا در دریافت نسخه جدید" + "\r\n" + fileName);
            return false;
        }
    }

    private boolean installApk() {
        String filePath = downloadDir + fileName;
        // Install goes ahead when there is a context and either no hash was sent or the file's
        // upper-case MD5 hex equals it; fileMd5 returns null on read errors, which never matches.
        if (context != null && (TextUtils.isEmpty(expectedHash) || expectedHash.toUpperCase().equals(fileMd5(filePath)))) {
            publishProgress("0", "در حال نصب نسخه جدید");
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            // NEW_TASK is required here because the context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        publishProgress("-1", "خطا در دریافت فایل بروزرسانی");
        return false;
    }

    private void goHome() {
        if (context != null) {
            Toast.makeText(context, "00", Toast.LENGTH_SHORT).show();
            // Opens the launcher home screen, moving the app to the background after a failed or
            // cancelled mandatory update.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMain);
        }
    }

    private int getVersionCode() {
        int versionCode = -1;
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Nullable
    private static String fileMd5(String filePath) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // Reads in 1 KB chunks until read returns -1; only positive counts are fed to the
            // digest.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @NonNull
    private static String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        for (byte aByte : bytes) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: 0x0A
            // becomes "10a" and then "0a". The result is upper-cased to match expectedHash.
            buffer.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
        }
        return buffer.toString().toUpperCase();
    }
}
