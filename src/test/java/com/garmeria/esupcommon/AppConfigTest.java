/*
 * Drives AppConfig's asynchronous loaders through a signed-in session: each call shows a progress
 * dialog until Host.settle runs the fetch, results reach the callback, a failed fetch passes null
 * and shows a toast, and a successful entry fetch is reused without a second request. Shipped
 * configuration values are read last.
 */
package com.garmeria.esupcommon;

import android.app.Activity;
import android.app.ProgressDialog;

import com.garmeria.esupcommon.models.NumberedLabel;
import com.garmeria.esupcommon.models.NumberedText;
import com.garmeria.host.EsupHost;
import com.garmeria.host.Host;
import com.garmeria.util.HttpUtil;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.garmeria.host.HostRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The shipped settings, and enums and CIs fetched with a progress dialog, cached, or reported. */
@RunWith(HostRunner.class)
public class AppConfigTest {

    /**
     * Only the latest dialog is checked, so it must be the loader's ProgressDialog.
     */
    private static void assertProgressShown(boolean shown) {
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(shown, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fetchesWithProgressCachesResultsAndReportsFailures() throws Exception {
        Activity activity = Host.start(Activity.class, null);
        // The session cookie is the one EsupHost.signIn puts in its intent extra, parsed back into
        // a Cookie.
        Cookie cookie = HttpUtil.parseCookie(EsupHost.signIn(activity, "reza.karimi@esup.example", "reza123")
                .getStringExtra("com.garmeria.esup.EXTRA_COOKIE"));
        List<NumberedLabel[]> labels = new ArrayList<>();
        List<NumberedText[]> texts = new ArrayList<>();

        AppConfig.loadItems(activity, cookie, "EumPriority", labels::add);
        assertProgressShown(true);
        Host.settle();
        assertProgressShown(false);
        // Index 2 of the first delivered array holds High with a count of 3, taken from the stub's
        // data.
        assertEquals("High", labels.get(0)[2].getLabel());
        assertEquals(3, labels.get(0)[2].getCount());

        AppConfig.loadEntries(activity, null, "CI_Unit", texts::add); // no session: refused
        Host.settle();
        assertNull(texts.get(0));
        // The failure toast is the error text, then CRLF, then the key that was asked for.
        assertEquals("خطا در دریافت اطلاعات\r\nCI_Unit", ShadowToast.getTextOfLatestToast());
        AppConfig.loadEntries(activity, cookie, "CI_Unit", texts::add); // the failure was not cached
        assertProgressShown(true);
        Host.settle();
        assertEquals("Roads", texts.get(1)[2].getText());
        // Clears the recorded dialogs so that a null latest dialog below proves no fetch started.
        ShadowDialog.reset();
        AppConfig.loadEntries(activity, cookie, "CI_Unit", texts::add); // cached: at once, no fetch
        // The same array instance is handed out again, so the cache returns the stored array
        // itself.
        assertSame(texts.get(1), texts.get(2));
        assertNull(ShadowDialog.getLatestDialog());

        assertEquals("http://esup.example/CIService.svc/json/", AppConfig.getConfigValue("setting.root.ci"));
        assertNull(AppConfig.getConfigValue("setting.missing"));
    }
}
