/*
 * Runs a sign-in screen with four panels: login form, registration form, progress indicator and
 * signed-in user panel. setState shows exactly one of them, chosen by the current LoginState. The
 * sign-in routes are email and password against the account service, the Google account picker
 * plus a token check, and the Man browser flow. Each route first moves to Busy, does its network
 * work in an AsyncTask, and ends either in setSignedIn, which shows the user panel and tells the
 * LoginListener, or back in SignedOut. Registration posts the form and, on success, chains into
 * the same authentication task used by the login form.
 */
package com.garmeria.shahrnama.module;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.garmeria.shahrnama.module.ResourceIds.LayoutIds;
import com.garmeria.shahrnama.module.ResourceIds.StringIds;
import com.garmeria.shahrnama.module.ResourceIds.ViewIds;
import com.garmeria.util.HttpUtil;
import com.garmeria.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A fragment displaying login form to let user authenticate.
 */
public class LoginFragment extends Fragment {
    /**
     * Set from the hosting activity on attach and cleared on detach. It stays null if the activity
     * does not implement LoginListener, and both notification methods check for that.
     */
    protected LoginListener listener;
    /**
     * Cached across view re-creation, so onCreateView can return the same view tree instead of
     * inflating a new one.
     */
    protected View rootView;
    protected View progressView, loginForm, registrationForm, userForm;
    protected TextView userIdView;
    protected EditText emailField, passwordField, registrationEmail, registrationPassword, registrationPasswordRepeat,
            registrationFirstName, registrationLastName, registrationMobilePhone;
    /**
     * The last state applied. onResume applies it again so the visible panel matches after the
     * fragment returns.
     */
    protected LoginState state;
    /**
     * The Google account picked in the chooser and read by verifyGoogleAccount. signOut clears it.
     */
    protected String accountName;
    protected LoginProvider provider;

    /**
     * The possible states of user about being logged in.
     */
    public enum LoginState {
        /**
         * Each value maps to exactly one visible panel in setState.
         */
        SignedOut, Busy, SignedIn, Registration
    }

    /**
     * The possible providers through which user is signed in.
     */
    public enum LoginProvider {
        /**
         * AuthenticateTask reports Safa, verifyGoogleAccount reports Google, and the ManLoginTask
         * flow reports Man, each through onSignedIn.
         */
        Safa, Google, Man
    }

    /**
     * Any {@code Activity} containing {@code LoginFragment} needs to implement
     * this interface to get updated about user authentication state.
     */
    public interface LoginListener {
        /**
         * Called after user has signed in.
         *
         * @param accountName Account name of signed in user.
         * @param provider Provider through which the sign in is done.
         */
        void onSignedIn(String accountName, LoginProvider provider);

        /** Called after user has signed out. */
        void onSignedOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // On re-creation the cached view may still be attached to the old container. It is
        // detached first, because a view that already has a parent cannot be added to another.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) viewGroup.removeView(rootView);
            return rootView;
        }

        rootView = inflater.inflate(LayoutIds.fragment_account, container, false);
        progressView = rootView.findViewById(ViewIds.progress);
        userForm = rootView.findViewById(ViewIds.user_form);
        userIdView = (TextView)rootView.findViewById(ViewIds.user_id);

        loginForm = rootView.findViewById(ViewIds.login_form);
        emailField = (EditText)rootView.findViewById(ViewIds.email);
        passwordField = (EditText)rootView.findViewById(ViewIds.password);
        // Any editor action on the password field, such as the keyboard's done key, submits the
        // login. Returning true consumes the event.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                attemptLogin();
                return true;
            }
        });

        rootView.findViewById(ViewIds.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        registrationForm = rootView.findViewById(ViewIds.registration_form);
        registrationEmail = (EditText)rootView.findViewById(ViewIds.registration_email);
        registrationPassword = (EditText)rootView.findViewById(ViewIds.registration_password);
        registrationPasswordRepeat = (EditText)rootView.findViewById(ViewIds.registration_password_repeat);
        registrationFirstName = (EditText)rootView.findViewById(ViewIds.registration_first_name);
        registrationLastName = (EditText)rootView.findViewById(ViewIds.registration_last_name);
        registrationMobilePhone = (EditText)rootView.findViewById(ViewIds.registration_mobile_phone);
        // The mobile phone is the last registration field, so an editor action there submits the
        // form.
        registrationMobilePhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                attemptRegistration();
                return true;
            }
        });

        rootView.findViewById(ViewIds.registration_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegistration();
            }
        });

        rootView.findViewById(ViewIds.sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signOut();
            }
        });

        rootView.findViewById(ViewIds.sign_in_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInWithGoogle();
            }
        });

        rootView.findViewById(ViewIds.sign_in_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Busy is shown before the signature check, and ManLoginTask starts only when
                // getAppSignature returns a value.
                setState(LoginState.Busy);
                if (getAppSignature() != null)
                    new ManLoginTask().execute((Void) null);
            }
        });

        // A fresh inflation always starts in SignedOut. The cached-view branch above returns early
        // and keeps the earlier state.
        setState(LoginState.SignedOut);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Reads getActivity rather than the argument. A ClassCastException from an activity
            // without LoginListener is caught here, and listener keeps its earlier value.
            listener = (LoginListener)getActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that tasks finishing after detach find no listener to notify.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the saved state again, which also empties the password field and resets which
        // panel is visible.
        setState(state);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as the user cancelling the picker or the consent screen,
        // returns to SignedOut.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GOOGLE_PICK_ACCOUNT_REQUEST) {
                // The name is stored before verifyGoogleAccount runs because that method reads the
                // field. The name is also copied into the email field.
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                verifyGoogleAccount();
                emailField.setText(accountName);
            } else if (requestCode == GOOGLE_VERIFY_ACCOUNT_REQUEST) {
                // Reached after the consent screen launched on UserRecoverableAuthException.
                // Verification retries with the accountName stored earlier.
                verifyGoogleAccount();
            }
        } else
            setState(LoginState.SignedOut);
    }

    /**
     * Authenticates through the account manager service.
     * As side-effects, can either call {@link LoginFragment#setSignedIn(String, LoginFragment.LoginProvider)}
     * or {@link LoginFragment#setState(LoginFragment.LoginState)}.
     */
    public void attemptLogin() {
        // Errors from the previous attempt are cleared so only current problems show.
        emailField.setError(null);
        passwordField.setError(null);
        String accountName = emailField.getText().toString();
        String password = passwordField.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // The password is checked before the email, so when both fail, the email assignment runs
        // last and takes focus. Example: an empty email with password "ab" flags both fields and
        // focuses the email field.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(StringIds.fragment_login_error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (!isValidPassword(password)) {
            passwordField.setError(getString(StringIds.fragment_login_error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        if (TextUtils.isEmpty(accountName)) {
            emailField.setError(getString(StringIds.fragment_login_error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!isValidEmail(accountName)) {
            emailField.setError(getString(StringIds.fragment_login_error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            setState(LoginState.Busy);
            // AuthenticateTask leaves Busy in onPostExecute for results 1, 0 and -1.
            new AuthenticateTask(accountName, password).execute();
        }
    }

    /**
     * Registers user through the account manager service.
     * As side-effects, can either call {@link LoginFragment#setState(LoginFragment.LoginState)}
     * or invokes {@link LoginFragment.AuthenticateTask}.
     */
    public void attemptRegistration() {
        // Only the three fields that get validated have their errors reset. First name, last name
        // and mobile phone are sent without checks.
        registrationEmail.setError(null);
        registrationPassword.setError(null);
        registrationPasswordRepeat.setError(null);
        String accountName = registrationEmail.getText().toString();
        String password = registrationPassword.getText().toString();
        String repeat = registrationPasswordRepeat.getText().toString();
        String firstName = registrationFirstName.getText().toString();
        String lastName = registrationLastName.getText().toString();
        String mobilePhone = registrationMobilePhone.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // Checks run from the bottom field up (repeat, password, email), so the topmost failing
        // field ends up focused. Example: a mismatched repeat plus an empty email flags both
        // fields and focuses the email field.
        if (TextUtils.isEmpty(repeat)) {
            registrationPasswordRepeat.setError(getString(StringIds.fragment_login_error_field_required));
            focusView = registrationPasswordRepeat;
            cancel = true;
        } else if (!isValidPassword(repeat)) {
            registrationPasswordRepeat.setError(getString(StringIds.fragment_login_error_invalid_password));
            focusView = registrationPasswordRepeat;
            cancel = true;
        } else if (!repeat.equals(password)) {
            registrationPasswordRepeat.setError(getString(StringIds.fragment_login_error_passwords_mismatch));
            focusView = registrationPasswordRepeat;
            cancel = true;
        }
        if (TextUtils.isEmpty(password)) {
            registrationPassword.setError(getString(StringIds.fragment_login_error_field_required));
            focusView = registrationPassword;
            cancel = true;
        } else if (!isValidPassword(password)) {
            registrationPassword.setError(getString(StringIds.fragment_login_error_invalid_password));
            focusView = registrationPassword;
            cancel = true;
        }

        if (TextUtils.isEmpty(accountName)) {
            registrationEmail.setError(getString(StringIds.fragment_login_error_field_required));
            focusView = registrationEmail;
            cancel = true;
        } else if (!isValidEmail(accountName)) {
            registrationEmail.setError(getString(StringIds.fragment_login_error_invalid_email));
            focusView = registrationEmail;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            setState(LoginState.Busy);
            // RegisterTask starts AuthenticateTask with the same credentials when the service
            // answers 1.
            new RegisterTask(accountName, password, firstName, lastName, mobilePhone).execute();
        }
    }

    /**
     * Signs the user out. Can call {@link LoginFragment#setState(LoginFragment.LoginState)}
     * and {@link LoginFragment#notifySignedOut()} as side effects to update the state.
     */
    public void signOut() {
        // Only local fields and the UI change here. No request is sent to any service.
        accountName = null;
        provider = null;
        setState(LoginState.SignedOut);
        notifySignedOut();
    }

    /**
     * Computes, logs and returns the Base64 encoded SHA digest of the {@code Application}'s signature.
     *
     * @return The {@code Application}'s signature digest, or {@code null} on failure.
     */
    protected String getAppSignature() {
        PackageInfo info;
        try {
            // Any failure returns null, for example a missing package or an empty signatures
            // array.
            info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA");
            // Only the first signing certificate is hashed. The "SHA" algorithm name resolves to
            // SHA-1 in standard providers.
            md.update(info.signatures[0].toByteArray());
            // Base64.DEFAULT adds line breaks, which are stripped so the 20-byte digest becomes
            // one 28-character line.
            String signature = Base64.encodeToString(md.digest(), Base64.DEFAULT).replaceAll("\\n", "");
            Log.i(getActivity().getPackageName(), signature);
            return signature;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks whether is the email address valid or not.
     *
     * @param email Email address.
     * @return Whether is the email address valid or not.
     */
    protected boolean isValidEmail(String email) {
        // Only requires an "@" and a "." anywhere, in any order. For example, "a.b@c" passes and
        // "a@b" fails.
        return email.contains("@") && email.contains(".");
    }

    /**
     * Checks whether is the password valid or not.
     *
     * @param password Password.
     * @return Whether is the password valid or not.
     */
    protected boolean isValidPassword(String password) {
        // Only the length is checked: three or more characters. "abc" passes and "ab" fails.
        return password.length() >= 3;
    }

    /**
     * Sets current state of user about being signed in.
     *
     * @param st User state.
     */
    protected void setState(LoginState st) {
        // Every call clears the password field, including the one from onResume. All four panels
        // are hidden before the switch shows the one for the new state.
        state = st;
        passwordField.setText("");
        progressView.setVisibility(View.GONE);
        loginForm.setVisibility(View.GONE);
        userForm.setVisibility(View.GONE);
        registrationForm.setVisibility(View.GONE);

        switch (state) {
            case SignedOut: loginForm.setVisibility(View.VISIBLE); break;
            case Busy: progressView.setVisibility(View.VISIBLE); break;
            case SignedIn: userForm.setVisibility(View.VISIBLE); break;
            case Registration: registrationForm.setVisibility(View.VISIBLE); break;
        }
    }

    /** Task for handling registration requests to the account manager service. */
    @SuppressLint("StaticFieldLeak")
    public class RegisterTask extends AsyncTask<String, Void, Integer> {
        private final String registerPath;
        String email, password, firstName, lastName, mobilePhone;

        RegisterTask(String email, String password, String firstName, String lastName, String mobilePhone) {
            // Appended to the service base URL in doInBackground.
            this.registerPath = "/json/register";
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.mobilePhone = mobilePhone;
        }

        private void showMessage(String message) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setNeutralButton(StringIds.fragment_login_ok, null)
                    .show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Starts at 0, so any network, JSON or number-parsing failure reads as a failed
            // registration.
            Integer data = 0;
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put("AccountName", email);
                requestJson.put("Password", password);
                requestJson.put("FirstName", firstName);
                requestJson.put("LastName", lastName);
                requestJson.put("MobilePhone", mobilePhone);

                String response = HttpUtil.request("https://services.example/ProfileManager/AccountProvider.svc" + registerPath,
                        HttpUtil.HttpMethod.Post, requestJson.toString());
                // The service answers with a bare integer. Only 1 is treated as success, and every
                // other value, including the default 0, counts as failure.
                data = Integer.parseInt(response);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(Integer data) {
            // On success, authentication runs while the success dialog is shown, and
            // AuthenticateTask then moves the UI out of Busy. On failure, the login form returns
            // with an error dialog.
            if (data == 1) {
                new AuthenticateTask(email, password).execute();
                showMessage(getResources().getString(StringIds.fragment_login_message_registration_success));
            } else {
                setState(LoginState.SignedOut);
                showMessage(getResources().getString(StringIds.fragment_login_error_registration_failed));
            }
        }
    }

    /** Task for handling authentications through the account manager service. */
    @SuppressLint("StaticFieldLeak")
    public class AuthenticateTask extends AsyncTask<Void, Void, Integer> {
        private final String path;
        private final String accountName;
        private final String password;

        AuthenticateTask(String accountName, String password) {
            // A format template with two %s placeholders, filled with the URL-encoded account name
            // and password.
            this.path = "/json/authenticate?accountname=%s&password=%s";
            this.accountName = accountName;
            this.password = password;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // 0 also stands for any failure, so a network error shows up as an incorrect password.
            Integer data = 0;
            try {
                // Locale.US keeps formatting independent of the device locale. Uri.encode escapes
                // characters that would split the query, so "a&b" becomes "a%26b".
                String url = String.format(Locale.US, "https://services.example/ProfileManager/AccountProvider.svc" + path, Uri.encode(accountName), Uri.encode(password));
                String response = HttpUtil.request(url, HttpUtil.HttpMethod.Get);
                data = Integer.parseInt(response);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(Integer data) {
            // Handles three results: 1 signs in with Safa, 0 marks the password as incorrect, and
            // -1 asks whether to register. Any other value changes nothing here.
            if (data == 1) {
                setSignedIn(accountName, LoginProvider.Safa);
            } else if (data == 0) {
                setState(LoginState.SignedOut);
                passwordField.setError(getString(StringIds.fragment_login_error_incorrect_password));
            } else if (data == -1) {
                // The registration email is prefilled, so choosing yes opens a form that already
                // holds the address.
                registrationEmail.setText(accountName);
                setState(LoginState.SignedOut);
                new AlertDialog.Builder(getActivity())
                        .setMessage(StringIds.fragment_login_message_register_account)
                        .setPositiveButton(StringIds.fragment_login_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setState(LoginState.Registration);
                            }
                        })
                        .setNegativeButton(StringIds.fragment_login_no, null)
                        .show();
            }
        }
    }

    /** Task for handling sign in requests through Man's email service. */
    @SuppressLint("StaticFieldLeak")
    public class ManLoginTask extends AsyncTask<Void, Void, String> {
        /**
         * Client credentials and base URL shared by the login-key request and the access-token
         * request inside onPostExecute.
         */
        private String clientId = "123", clientSecret = "123";
        private String baseUrl = "https://account.manmail.ir/api/client";

        @Override
        protected String doInBackground(Void... params) {
            // An empty string tells onPostExecute the flow failed, which then returns to
            // SignedOut.
            String loginKey = "";
            try {
                // The timestamp comes from the server, not the device clock. It is then both
                // hashed and sent as "time".
                String timeResponse = HttpUtil.request(baseUrl + "/getCurrentTime", HttpUtil.HttpMethod.Get);
                long time = new JSONObject(timeResponse).getLong("timestamp");

                JSONObject requestJson = new JSONObject();
                requestJson.put("clientId", clientId);
                // The hash is the uppercase hex SHA-256 of clientSecret followed by the decimal
                // timestamp.
                requestJson.put("hash", toHex(sha256(clientSecret + time)));
                requestJson.put("time", Long.toString(time));

                JSONObject loginKeyResponse = HttpUtil.requestJson(baseUrl + "/loginKey", HttpUtil.HttpMethod.Put, requestJson.toString());
                loginKey = loginKeyResponse.getString("loginKey");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return loginKey;
        }

        /**
         * Returns null if SHA-256 is unavailable. toHex then throws on null, and the catch in
         * doInBackground turns that into an empty loginKey. getBytes uses the platform default
         * charset, which is UTF-8 on Android.
         */
        private byte[] sha256(String text) {
            MessageDigest shaDigest = null;
            try {
                shaDigest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            byte[] shaByte = null;
            if (shaDigest != null) {
                shaDigest.reset();
                shaByte = shaDigest.digest(text.getBytes());
            }
            return shaByte;
        }

        private String toHex(byte[] bytes) {
            BigInteger bi = new BigInteger(1, bytes);
            // The width is twice the byte count, padded with zeros, so leading zero bytes survive.
            // A 32-byte digest gives 64 digits, and the single byte 0x0A gives "0A", not "A".
            return String.format("%0" + (bytes.length << 1) + "X", bi);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected void onPostExecute(String loginKey) {
            super.onPostExecute(loginKey);
            // An empty key from any failed step ends the flow before any popup is created.
            if (TextUtils.isEmpty(loginKey)) {
                setState(LoginState.SignedOut);
                return;
            }

            final String url = "https://account.manmail.ir/oauth2/index.xhtml?permission_token=" + loginKey + "&permission=1";
            View contentView = getActivity().getLayoutInflater().inflate(LayoutIds.view_account_popup, null);
            // A full-screen popup. Making it and its content focusable lets the web page take
            // keyboard input.
            final PopupWindow popup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            contentView.setFocusable(true);
            popup.setFocusable(true);
            // The cancel button, load errors and a rejected redirect all dismiss the popup and
            // return to SignedOut.
            contentView.findViewById(ViewIds.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    setState(LoginState.SignedOut);
                }
            });

            WebView webView = (WebView)contentView.findViewById(ViewIds.webview);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    popup.dismiss();
                    setState(LoginState.SignedOut);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    // A URL containing refresh_token ends the web flow. "refresh_token=reject"
                    // means declined, and any other such URL carries the username and token to
                    // exchange.
                    if (url.contains("refresh_token")) {
                        popup.dismiss();
                        if (url.contains("refresh_token=reject"))
                            setState(LoginState.SignedOut);
                        else {
                            new AsyncTask<Void, Void, String>() {
                                String username;

                                @Override
                                protected String doInBackground(Void... params) {
                                    String accessToken = null;
                                    try {
                                        // Parsing goes by position. The username runs from just
                                        // after "username=" to the first "&", and the refresh
                                        // token is everything after "refresh_token=". Example:
                                        // "cb?username=ali&refresh_token=xyz" gives "ali" and
                                        // "xyz". A URL without these parts throws, and the catch
                                        // leaves accessToken null.
                                        username = url.substring(url.indexOf("username") + 9, url.indexOf("&"));
                                        String refreshToken = url.substring(url.indexOf("refresh_token") + 14);

                                        JSONObject requestJson = new JSONObject();
                                        requestJson.put("clientId", clientId);
                                        requestJson.put("refreshToken", refreshToken);
                                        requestJson.put("username", username);
                                        JSONObject accessTokenResponse = HttpUtil.requestJson(baseUrl + "/getAccessToken", HttpUtil.HttpMethod.Put, requestJson.toString());
                                        accessToken = accessTokenResponse.getString("accessToken");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return accessToken;
                                }

                                @Override
                                protected void onPostExecute(String accessToken) {
                                    // A null or empty token returns to SignedOut. Otherwise the
                                    // account name is the parsed username plus the fixed domain
                                    // suffix.
                                    if (accessToken == null || accessToken.length() == 0)
                                        setState(LoginState.SignedOut);
                                    else
                                        setSignedIn(username + "@manmail.ir", LoginProvider.Man);
                                }
                            }.execute((Void) null);
                        }
                    } else
                        view.loadUrl(url);
                    // Any other URL is loaded in the same WebView. Returning true stops the
                    // default handling for every URL.
                    return true;
                }
            });
            // JavaScript and automatic window opening are enabled before the first page load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.loadUrl(url);
            // Centred over the fragment's root view once the first load has started.
            popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Request codes that tell the picker result apart from the consent-screen result in
     * onActivityResult.
     */
    private static final int GOOGLE_PICK_ACCOUNT_REQUEST = 1000;
    private static final int GOOGLE_VERIFY_ACCOUNT_REQUEST = 1001;

    /** Requests to sign in via Google service. */
    private void signInWithGoogle() {
        setState(LoginState.Busy);

        // Restricts the picker to accounts of type "com.google".
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                new String[]{"com.google"}, false, null, null, null, null);

        startActivityForResult(intent, GOOGLE_PICK_ACCOUNT_REQUEST);
    }

    /** Verifies the Google signed in account via Google's API. */
    @SuppressLint("StaticFieldLeak")
    private void verifyGoogleAccount() {
        // Runs only with a chosen account and an available network. Otherwise it goes straight to
        // SignedOut.
        if (accountName != null && NetworkUtil.isNetworkAvailable(getActivity()))
        new AsyncTask<Void, Void, Boolean>() {
            String errorMessage;

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean isVerified = false;
                String token = null;

                try {
                    // Requests a token for the profile scope. When consent is needed, the
                    // exception's intent is launched with GOOGLE_VERIFY_ACCOUNT_REQUEST and token
                    // stays null, so this pass returns false. onActivityResult calls this method
                    // again after approval.
                    token = GoogleAuthUtil.getToken(getActivity(), accountName, "oauth2:https://www.googleapis.com/auth/userinfo.profile");
                } catch (UserRecoverableAuthException e) {
                    try {
                        startActivityForResult(e.getIntent(), GOOGLE_VERIFY_ACCOUNT_REQUEST);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only errors that can't be recovered set errorMessage, which onPostExecute
                    // shows as a toast.
                    errorMessage = e.getMessage();
                }

                try {
                    if (token == null)
                        return isVerified;
                    // The token is checked by fetching the user info. A response with a non-empty
                    // "id" counts as verified.
                    URL url = new URL("https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + token);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();

                    int sc = con.getResponseCode();
                    // On 401 the cached token is invalidated, so a later getToken fetches a new
                    // one. Every other status leaves isVerified false.
                    if (sc == HttpURLConnection.HTTP_OK) {
                        InputStream ins = con.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();

                        byte[] buffer = new byte[2048];
                        int l;
                        // Reads the body in 2048-byte chunks until read returns -1.
                        while (true) {
                            l = ins.read(buffer, 0, buffer.length);
                            if (l < 0)
                                break;
                            bos.write(buffer, 0, l);
                        }
                        ins.close();
                        String responseText = new String(bos.toByteArray(), "UTF-8");

                        JSONObject json = new JSONObject(responseText);
                        if (json.getString("id").length() > 0)
                            isVerified = true;
                    } else if (sc == HttpURLConnection.HTTP_UNAUTHORIZED)
                        GoogleAuthUtil.invalidateToken(getActivity(), token);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return isVerified;
            }

            @Override
            protected void onPostExecute(Boolean isVerified) {
                // An unverified account returns to SignedOut, with a toast only when errorMessage
                // was set.
                if (isVerified)
                    setSignedIn(accountName, LoginProvider.Google);
                else {
                    setState(LoginState.SignedOut);
                    if (!TextUtils.isEmpty(errorMessage))
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
        else
            setState(LoginState.SignedOut);
    }

    /**
     * Sets signed in user of the {@code Application} with the specified account name and provider.
     * It will also call {@link LoginFragment#setState(LoginFragment.LoginState)}
     * to update state of the {@code Application} and notify the {@link LoginFragment.LoginListener}.
     *
     * @param accountName The signed in user's account name.
     * @param provider The provider through which the sign in is done.
     */
    protected void setSignedIn(String accountName, LoginProvider provider) {
        // Shows the name, switches to the user panel, then notifies the listener if one is
        // attached.
        userIdView.setText(accountName);
        setState(LoginState.SignedIn);

        if (listener != null)
            listener.onSignedIn(accountName, provider);
    }

    /** Notifies the {@link LoginFragment.LoginListener} about user sign out. */
    protected void notifySignedOut() {
        // Skipped when the fragment is detached, since listener is null then.
        if (listener != null)
            listener.onSignedOut();
    }

}
