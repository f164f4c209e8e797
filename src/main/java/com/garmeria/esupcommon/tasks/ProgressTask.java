/*
 * Base for background tasks that block the screen with a progress dialog while they run and report
 * a null result as an error toast. Subclasses supply getMessage for the dialog text,
 * getErrorMessage for the toast and onResult to receive the value. onPreExecute creates and shows
 * the dialog before the background work starts, and onPostExecute dismisses it, shows the toast if
 * the result is null, then calls onResult.
 */
package com.garmeria.esupcommon.tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.cookie.Cookie;

public abstract class ProgressTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    @SuppressLint("StaticFieldLeak")
    protected Context context;
    protected Cookie cookie;

    private ProgressDialog progressDialog;

    protected ProgressTask(Context context, Cookie cookie) {
        this.context = context;
        this.cookie = cookie;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        // The user cannot back out of the dialog while the task runs.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getMessage());
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Result result) {

        progressDialog.dismiss();

        // Null is the failure signal; onResult still runs with null after the toast.
        if (result == null)
            Toast.makeText(context, getErrorMessage(), Toast.LENGTH_SHORT).show();

        onResult(result);
    }

    protected abstract void onResult(Result result);

    protected abstract String getMessage();
    protected abstract String getErrorMessage();
}
