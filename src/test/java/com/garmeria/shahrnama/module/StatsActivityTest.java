/*
 * Checks the stats screen's total and per-day counters, its previous and next day buttons, and the
 * link to the blocked-requests map. The first test reads today's request count, makes one request
 * of its own, then goes back a day and forward again and expects today's count to have grown. The
 * second clears the activity's authCookie field and expects the day, its counters and the prev
 * button to stay as they were.
 */
package com.garmeria.shahrnama.module;

import android.widget.TextView;

import com.garmeria.host.Host;
import com.garmeria.map.MapActivity;
import com.garmeria.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.garmeria.host.HostRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The stats screen, signed in at the reports stub, which counts its own request log. */
@RunWith(HostRunner.class)
public class StatsActivityTest {
    /**
     * The four per-day counters that change when the day does.
     */
    private static final int[] DAY = {R.id.requests, R.id.blocked, R.id.users, R.id.android};

    private static String text(int id) {
        return ((TextView) Host.findById(id)).getText().toString();
    }

    private static void tap(int id) {
        Host.findById(id).performClick();
    }

    @Test
    public void showsTheCountsOfTheLogMovesTheDayAndOpensTheBlockedMap() {
        Host.start(StatsActivity.class, null);
        for (int id : new int[]{R.id.total_requests, R.id.total_blocked, R.id.total_users, R.id.total_android,
                R.id.requests, R.id.blocked, R.id.users, R.id.android}) {
            // Every counter must show digits only, with no separators or other text.
            assertTrue(text(id).matches("\\d+"));
        }
        long today = Long.parseLong(text(R.id.requests));
        // One extra request made now must raise today's request count once the day is loaded
        // again.
        HttpUtil.request("http://services.example/ProfileManager/AccountProvider.svc/json/authenticate?accountname=a&password=b",
                HttpUtil.HttpMethod.Get);

        tap(R.id.prev);
        // Next is expected to be disabled right after the tap and enabled again only after
        // settling.
        assertFalse(Host.findById(R.id.next).isEnabled());
        Host.settle();
        assertTrue(Host.findById(R.id.next).isEnabled());
        // Yesterday is taken as now minus 86,400,000 ms, formatted with Locale.US so the digits
        // are Latin.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L)),
                text(R.id.date));
        tap(R.id.next);
        Host.settle();
        assertTrue(Long.parseLong(text(R.id.requests)) > today);

        tap(R.id.blocked_map);
        Host.settle();
        assertSame(MapActivity.class, Host.top().getClass());
        // The map must open centred within 0.05 degrees of 35.67, 51.35.
        assertEquals(35.67, Host.map().getMapCenter().getLatitude(), 0.05);
        assertEquals(51.35, Host.map().getMapCenter().getLongitude(), 0.05);
    }

    @Test
    public void withoutTheCookieTheDayIsNotFetched() {
        StatsActivity activity = Host.start(StatsActivity.class, null);
        // Setting the private authCookie to null after start leaves the screen open but without
        // its sign-in cookie.
        ReflectionHelpers.setField(activity, "authCookie", null);
        String[] before = new String[DAY.length];
        for (int i = 0; i < DAY.length; i++) {
            before[i] = text(DAY[i]);
        }
        tap(R.id.prev);
        Host.settle();
        for (int i = 0; i < DAY.length; i++) {
            assertEquals(before[i], text(DAY[i]));
        }
        // Without the cookie, none of the four counters change and prev ends up disabled.
        assertFalse(Host.findById(R.id.prev).isEnabled());
    }
}
