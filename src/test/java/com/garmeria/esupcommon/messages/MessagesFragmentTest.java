/*
 * Exercises the messages screen end to end: each test signs in through EsupHost, starts
 * MessagesActivity with the signed-in intent and reaches the public (global) and private tabs
 * through its first fragment. Sending, paging and the new-message dialog are driven by clicks
 * followed by Host.settle, which runs the pending work; live messages come from a second MQTT
 * client publishing to a local broker. After each test the push service is told to disconnect, so
 * one test's connection does not carry into the next.
 */
package com.garmeria.esupcommon.messages;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmeria.esupcommon.AppResources;
import com.garmeria.esupcommon.activities.MessagesActivity;
import com.garmeria.esupcommon.models.User;
import com.garmeria.esupcommon.models.UserRegistration;
import com.garmeria.esupcommon.services.PushService;
import com.garmeria.esupcommon.tasks.SearchUsersPagingTask;
import com.garmeria.host.EsupHost;
import com.garmeria.host.Host;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.garmeria.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages screen as a host app opens it (EsupHost), against the esup stub and mosquitto. */
@RunWith(HostRunner.class)
public class MessagesFragmentTest {
    /**
     * User ids that appear in MQTT topics: ALI is the sender of pushed messages and MARYAM the
     * receiver whose private and client-status topics are used.
     */
    private static final String ALI = "0b8f7c2e-1a11-4c51-9b0e-5d2f8a6e1001";
    private static final String MARYAM = "0b8f7c2e-1a11-4c51-9b0e-5d2f8a6e1004";

    /**
     * Assumes the MessagesFragment is the first fragment the activity holds once started.
     */
    private MessagesFragment open(String user, String password) throws Exception {
        Host.start(MessagesActivity.class, EsupHost.signIn(RuntimeEnvironment.getApplication(), user, password));
        return (MessagesFragment) ((FragmentActivity) Host.top()).getSupportFragmentManager().getFragments().get(0);
    }

    @After
    public void disconnect() {
        Activity screen = Host.top();
        // Sends the disconnect command with the screen's intent extras, the same signed-in extras
        // the screen was started with.
        screen.startService(new Intent(screen, PushService.class).putExtras(screen.getIntent()).putExtra("command", "disconnect"));
        Host.settle();
    }

    /**
     * Reads a TextView of one row; the row must be laid out, since an off-screen position has no
     * view holder and this then throws.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void click(int id) {
        Host.findById(id).performClick();
        Host.settle();
    }

    @Test
    public void publicTabPagesToTheOldestAndSendsATypedMessage() throws Exception {
        PublicMessagesFragment global = open("ali.rezaei@esup.example", "ali123").globalFragment;
        RecyclerView list = global.recycler;
        assertEquals(50, list.getAdapter().getItemCount());
        // Each scroll to the end asks for the next older page; the loop ends when the fragment
        // marks allLoaded.
        while (!global.allLoaded) { // scrolled to the end, the next older page comes
            list.scrollBy(0, 1000000);
            Host.settle();
        }
        int all = list.getAdapter().getItemCount();
        assertTrue(all >= 60);
        // The last row is the oldest message once every page is in.
        assertEquals("City notice number 1", text(list, all - 1, AppResources.Ids.message));

        click(AppResources.Ids.send); // nothing typed: nothing sent
        assertEquals(all, list.getAdapter().getItemCount());
        // A random suffix keeps the text unique, so the row checked below must be the one just
        // sent.
        String typed = "Water cut on Azadi St " + UUID.randomUUID();
        global.messageInput.setText(typed);
        click(AppResources.Ids.send);
        // The sent message is inserted at position 0, above the older ones, and shows the sender's
        // name with the phone number.
        assertEquals(all + 1, list.getAdapter().getItemCount());
        assertEquals(typed, text(list, 0, AppResources.Ids.message));
        assertEquals("Ali Rezaei (09121234567)", text(list, 0, AppResources.Ids.user));
        // A successful send clears the input; the refused cases below keep it.
        assertEquals("", global.messageInput.getText().toString());
    }

    @Test
    public void publicSendNeedsThePermission() throws Exception {
        // Sara is refused the public send: an error toast, no new row, and the typed text left in
        // place.
        PublicMessagesFragment global = open("sara.ahmadi@esup.example", "sara123").globalFragment;
        global.messageInput.setText("Hello all");
        click(AppResources.Ids.send);
        assertEquals("عدم دسترسی", ShadowToast.getTextOfLatestToast());
        assertEquals(50, global.recycler.getAdapter().getItemCount());
        assertEquals("Hello all", global.messageInput.getText().toString());
    }

    @Test
    public void aRefusedSessionShowsErrorsAndKeepsTheText() throws Exception {
        Intent signedIn = EsupHost.signIn(RuntimeEnvironment.getApplication(), "ali.rezaei@esup.example", "ali123");
        // Replaces the cookie extra with an expired one, so both loading and sending are refused
        // by the stub.
        Host.start(MessagesActivity.class, signedIn.putExtra("com.garmeria.esup.EXTRA_COOKIE", ".ASPXAUTH=expired; domain=esup.example"));
        assertTrue(ShadowToast.showedToast("خطا در دریافت پیام ها"));
        PublicMessagesFragment global = ((MessagesFragment) ((FragmentActivity) Host.top()).getSupportFragmentManager().getFragments().get(0)).globalFragment;
        global.messageInput.setText("Hello all");
        click(AppResources.Ids.send);
        assertEquals("خطا در ارسال پیام", ShadowToast.getTextOfLatestToast());
        // Loading failed, so the public list stays empty.
        assertEquals(0, global.recycler.getAdapter().getItemCount());
        assertEquals("Hello all", global.messageInput.getText().toString());
    }

    @Test
    public void privateTabSendsToAPickedUserAndNamesTheReceiver() throws Exception {
        // Sara's private tab starts with at least four messages from the stub.
        PrivateMessagesFragment mine = open("sara.ahmadi@esup.example", "sara123").privateFragment;
        RecyclerView list = mine.recycler;
        int before = list.getAdapter().getItemCount();
        assertTrue(before >= 4);

        // Opens the new-message dialog, whose message and receiver fields are then looked up by
        // id.
        mine.newButton.performClick();
        Host.settle();
        String typed = "Meeting at ten " + UUID.randomUUID();
        ((TextView) Host.findById(AppResources.Ids.message)).setText(typed);
        AutoCompleteTextView receiver = (AutoCompleteTextView) Host.findById(AppResources.Ids.receiver);
        receiver.requestFocus();
        receiver.setText("ali");
        Host.settle();
        // Only a receiver picked from the suggestions counts; typed text alone gives an
        // invalid-user toast.
        click(AppResources.Ids.submit); // typed, not picked
        assertEquals("کاربر نامعتبر", ShadowToast.getTextOfLatestToast());
        // Clicking the suggestion row selects Ali as receiver, so the next submit sends and closes
        // the dialog.
        View suggestion = Host.findByText("Ali Rezaei (09121234567)");
        ((ListView) suggestion.getParent()).performItemClick(suggestion, 0, 0);
        click(AppResources.Ids.submit);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before + 1, list.getAdapter().getItemCount());
        assertEquals(typed, text(list, 0, AppResources.Ids.message));
        assertEquals("Ali Rezaei (09121234567)", text(list, 0, AppResources.Ids.user));
        // A fresh view holder bound to row 0 must show the name at once, which proves the
        // receiver's name was kept from the first bind.
        RecyclerView.ViewHolder again = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(again, 0); // the name is cached: no lookup, no uuid shown
        assertEquals("Ali Rezaei (09121234567)", ((TextView) again.itemView.findViewById(AppResources.Ids.user)).getText());

        mine.newButton.performClick();
        Host.settle();
        // Cancel closes the dialog without adding a row.
        click(AppResources.Ids.cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void theUserSearchTaskHandsItsPageToItsListener() throws Exception {
        MessagesFragment screen = open("sara.ahmadi@esup.example", "sara123");
        UserRegistration filter = new UserRegistration();
        filter.setEmail("ali");
        List<List<User>> found = new ArrayList<>();
        // Runs the search task directly with the session cookie, an email filter of ali and the
        // arguments 0 and 10; its listener receives a list of users.
        new SearchUsersPagingTask(screen.cookie, filter, 0, 10, found::add).execute();
        Host.settle();
        assertEquals("Ali Rezaei (09121234567)", found.get(0).get(0).getDisplayName());
    }

    @Test
    public void aTurnedScreenKeepsOneMessagesFragmentWhoseTabsShowLiveMessages() throws Exception {
        open("maryam.hosseini@esup.example", "maryam123");
        // Turning the screen recreates the activity; the fragment list is filtered because it can
        // hold other fragment types.
        Host.rotate(Configuration.ORIENTATION_LANDSCAPE);
        List<Fragment> shown = new ArrayList<>(((FragmentActivity) Host.top()).getSupportFragmentManager().getFragments());
        shown.removeIf(fragment -> !(fragment instanceof MessagesFragment));
        assertEquals(1, shown.size());
        MessagesFragment screen = (MessagesFragment) shown.get(0);
        int global = screen.globalFragment.recycler.getAdapter().getItemCount();
        // A second client on the local broker plays another device; a QoS 1 publish to the global
        // topic must reach the recreated fragment.
        MqttClient other = new MqttClient("tcp://127.0.0.1:1883", "other-" + UUID.randomUUID(), new MemoryPersistence());
        other.connect();
        other.publish("esup/Messages/Global", pushed("Live after turning", "esup/Messages/Global"), 1, false);
        other.disconnect();
        Host.settle();
        assertEquals(global + 1, screen.globalFragment.recycler.getAdapter().getItemCount());
    }

    private static byte[] pushed(String text, String topic) throws Exception {
        // Times use the /Date(milliseconds)/ form, both for the sent time and for the schedule.
        String now = "/Date(" + System.currentTimeMillis() + ")/";
        // The schedule is nested as a JSON string under the ScheduledMessage property, with Status
        // set to the topic.
        JSONObject scheduled = new JSONObject().put("Id", UUID.randomUUID()).put("ScheduledAt", now).put("Status", topic);
        return new JSONObject().put("SentAt", now).put("UserName", "other client").put("UserId", ALI)
                .put("DeviceId", UUID.randomUUID()).put("Properties", new JSONArray()
                        .put(new JSONObject().put("Key", "message").put("Value", text))
                        .put(new JSONObject().put("Key", "ScheduledMessage").put("Value", scheduled.toString())))
                .toString().getBytes("UTF-8");
    }

    @Test
    public void pushConnectsAndShowsMessagesFromAnotherClient() throws Exception {
        MessagesFragment screen = open("maryam.hosseini@esup.example", "maryam123");
        // A connected push client tints the indicator with opaque green, 0xff00ff00.
        assertEquals(new PorterDuffColorFilter(0xff00ff00, PorterDuff.Mode.SRC_ATOP), screen.indicator.getColorFilter());
        // Leaving and coming back must not register the push receiver a second time, checked below
        // by counting receivers for the push action.
        Host.top().startActivity(new Intent(Host.top(), Activity.class)); // away and back
        Host.settle();
        Host.back();
        String action = PushService.getPushAction(screen.getContext(), screen.user);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.getIntentFilter().hasAction(action)).count());
        MqttClient other = new MqttClient("tcp://127.0.0.1:1883", "other-" + UUID.randomUUID(), new MemoryPersistence());
        other.connect();
        List<String> status = Collections.synchronizedList(new ArrayList<>());
        // Listens on Maryam's client-status topics to catch the connection report the push service
        // publishes.
        other.subscribe("esup/Clients/Shahrnama/" + MARYAM + "/#", (topic, message) -> status.add(new String(message.getPayload())));
        int global = screen.globalFragment.recycler.getAdapter().getItemCount();
        int mine = screen.privateFragment.recycler.getAdapter().getItemCount();
        other.publish("esup/Messages/Global", pushed("Live to all", "esup/Messages/Global"), 1, false);
        // Topic built from Maryam's id, then Ali's; a message here must reach Maryam's private
        // tab.
        String privateTopic = "esup/Messages/Private/" + MARYAM + "/" + ALI;
        other.publish(privateTopic, pushed("Live to Maryam", privateTopic), 1, false);
        other.disconnect();
        Host.settle();
        // The first status payload must report connected as true.
        assertTrue(status.get(0).contains("\"connected\":true"));
        assertEquals(global + 1, screen.globalFragment.recycler.getAdapter().getItemCount());
        assertEquals(mine + 1, screen.privateFragment.recycler.getAdapter().getItemCount());
        for (MessageListFragment tab : new MessageListFragment[] {screen.globalFragment, screen.privateFragment}) {
            // Clicking each floating button scrolls its list up, so row 0 has a view holder when
            // text() reads it after the loop.
            assertEquals(View.VISIBLE, tab.fab.getVisibility()); // a new message above: the button scrolls up
            tab.fab.performClick();
            Host.settle();
        }
        assertEquals("Live to all", text(screen.globalFragment.recycler, 0, AppResources.Ids.message));
        assertEquals("Live to Maryam", text(screen.privateFragment.recycler, 0, AppResources.Ids.message));
    }
}
