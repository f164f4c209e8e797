/*
 * Tests the account panel opened from MainActivity's options menu: email and password sign-in,
 * registration, and the Google and Man sign-in flows. Helpers fill fields by id, press buttons and
 * call Host.settle, so server replies and dialogs are in place before anything is asserted. The
 * observed outputs are which form is visible, the field error texts, the latest AlertDialog and
 * whether the stats menu item shows. Every test starts with openAccount, and startRegistration
 * builds on it by answering yes to the offer dialog.
 */
package com.garmeria.shahrnama.module;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garmeria.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.garmeria.host.HostRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account panel of the map screen, against the account, Google and Man stubs. */
@RunWith(HostRunner.class)
public class LoginFragmentTest {
    /**
     * Set by openAccount. statsItemShown and the offline case read its options menu and system
     * services, so openAccount must run first.
     */
    private MainActivity activity;

    private void openAccount() {
        activity = Host.start(MainActivity.class, null);
        // Selects the account item the way the framework would, through onMenuItemSelected with
        // the options panel feature.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
                shadowOf(activity).getOptionsMenu().findItem(R.id.action_account));
        Host.settle();
    }

    private static TextView field(int id) {
        return (TextView) Host.findById(id);
    }

    private static String error(int id) {
        // Null means no error is set on the field; otherwise the error's text is returned.
        return field(id).getError() == null ? null : field(id).getError().toString();
    }

    private static void tap(int id) {
        Host.findById(id).performClick();
        Host.settle();
    }

    private static void signIn(String email, String password) {
        field(R.id.email).setText(email);
        field(R.id.password).setText(password);
        tap(R.id.sign_in);
    }

    private static boolean shown(int id) {
        return Host.findById(id).getVisibility() == View.VISIBLE;
    }

    private static String signedInAs() {
        // The user_id text counts only while user_form is visible; otherwise the user is taken as
        // signed out and null is returned.
        return shown(R.id.user_form) ? field(R.id.user_id).getText().toString() : null;
    }

    private boolean statsItemShown() {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.action_stats).isVisible();
    }

    /** Signs in with an address the stub does not know and answers yes to registering it. */
    private void startRegistration(String address) {
        openAccount();
        signIn(address, "abc123");
        // The positive button of the latest dialog accepts the registration offer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    private static void register(String password, String repeat) {
        field(R.id.registration_password).setText(password);
        field(R.id.registration_password_repeat).setText(repeat);
        tap(R.id.registration_send);
    }

    @Test
    public void storedAccountSignsInAndSigningOutReturnsToTheForm() {
        openAccount();
        // This account also makes the stats item visible, and signing out hides it again.
        signIn("stats.admin@corp.example", "stats123");
        assertEquals("stats.admin@corp.example", signedInAs());
        assertTrue(statsItemShown());

        tap(R.id.sign_out);
        assertTrue(shown(R.id.login_form));
        assertFalse(statsItemShown());
    }

    @Test
    public void badInputIsMarkedBeforeAnyRequest() {
        openAccount();
        // Empty input gets the required-field error on both fields.
        signIn("", "");
        assertEquals("This field is required", error(R.id.email));
        assertEquals("This field is required", error(R.id.password));

        // An address with no dot after the @ is invalid, and two characters are too short for a
        // password.
        signIn("someone@example", "ab");
        assertEquals("Invalid email address", error(R.id.email));
        assertEquals("Password is too short", error(R.id.password));

        signIn("someone.example.com", "abc123");
        assertEquals("Invalid email address", error(R.id.email));
        assertNull(error(R.id.password));
        // an unknown address that reached the stub would have brought the registration offer
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shown(R.id.login_form));
    }

    @Test
    public void wrongPasswordIsMarkedAndAnUnknownAddressIsOfferedRegistration() {
        openAccount();
        // Differs from the stored password only in its last digit.
        signIn("user.one@example.com", "user124");
        assertEquals("Incorrect password", error(R.id.password));
        assertNull(signedInAs());

        signIn("nobody@example.org", "abc123");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No account has this address. Register it?", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(shown(R.id.registration_form));
        assertEquals("nobody@example.org", field(R.id.registration_email).getText().toString());
    }

    @Test
    public void registrationStoresTheAccountAndSignsIn() {
        // The current time in the address makes it new on each run, so registration never meets an
        // existing account.
        String address = "new." + System.currentTimeMillis() + "@example.org";
        startRegistration(address);
        register("a&b c#1", "a&b c#1"); // the sign-in that follows carries it in its query
        assertEquals("Registration succeeded", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(address, signedInAs());
    }

    @Test
    public void registrationMistakes() {
        startRegistration("other." + System.currentTimeMillis() + "@example.org");
        register("abc123", "abc124");
        assertEquals("Passwords do not match", error(R.id.registration_password_repeat));
        assertTrue(shown(R.id.registration_form));

        // An address that already has an account makes registration fail and returns to the login
        // form.
        field(R.id.registration_email).setText("user.one@example.com");
        register("abc123", "abc123");
        assertEquals("Registration failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shown(R.id.login_form));
    }

    private static void pickGoogleAccount(int resultCode, String account) {
        tap(R.id.sign_in_google);
        // answerExternal feeds the account picker's result code back, with the picked account name
        // as an extra.
        Host.answerExternal(resultCode, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
    }

    @Test
    public void googleAccountIsVerifiedAndSignsIn() {
        openAccount();
        pickGoogleAccount(Activity.RESULT_OK, "tester.one@gmail.com");
        assertEquals("tester.one@gmail.com", signedInAs());
    }

    @Test
    public void refusedOrCancelledGoogleAccountStaysSignedOut() {
        openAccount();
        pickGoogleAccount(Activity.RESULT_OK, "stranger@gmail.com");
        assertTrue(shown(R.id.login_form));

        pickGoogleAccount(Activity.RESULT_CANCELED, null);
        assertTrue(shown(R.id.login_form));

        // With no active network the picked account cannot be verified, so the login form stays.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pickGoogleAccount(Activity.RESULT_OK, "tester.one@gmail.com"); // offline: nothing to verify with
        assertTrue(shown(R.id.login_form));
    }

    @Test
    public void manSignInGoesThroughItsPageAndSignsIn() throws Exception {
        openAccount();
        tap(R.id.sign_in_man);
        // browse submits the sign-in page with these form fields.
        Host.browse("username=reza", "password=reza123");
        assertEquals("reza@manmail.ir", signedInAs());
    }

    @Test
    public void rejectedManTokenOrPageErrorReturnsToTheForm() throws Exception {
        openAccount();
        tap(R.id.sign_in_man);
        Host.browse("username=reza", "password=wrong");
        assertTrue(shown(R.id.login_form));

        tap(R.id.sign_in_man);
        WebView page = (WebView) Host.findById(R.id.webview);
        // A host lookup error reported to the page's WebViewClient must return to the login form
        // and also close the popup window holding the page.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "unreachable",
                shadowOf(page).getLastLoadedUrl());
        Host.settle();
        assertTrue(shown(R.id.login_form));
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }
}
