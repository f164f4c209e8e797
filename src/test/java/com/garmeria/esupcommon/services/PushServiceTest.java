package com.garmeria.esupcommon.services;

import android.app.Activity;
import android.content.Intent;

import com.garmeria.esupcommon.activities.MessagesActivity;
import com.garmeria.host.EsupHost;
import com.garmeria.host.Host;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.garmeria.host.HostRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Commands sent to the running service, seen from another MQTT client. */
@RunWith(HostRunner.class)
public class PushServiceTest {

    private static void command(Activity screen, String command, String topic, String message) throws InterruptedException {
        // The intent carries the screen's own sign-in extras (cookie, user, permissions) plus the
        // command, topic and message, which may be null.
        screen.startService(new Intent(screen, PushService.class).putExtras(screen.getIntent())
                .putExtra("command", command).putExtra("topic", topic).putExtra("message", message));
        // Settle delivers the intent to the service. The sleep gives broker round trips time to
        // finish, and the second settle handles what they posted to the main looper.
        Host.settle();
        Thread.sleep(300);
        Host.settle();
    }

    /** The messages screen of a signed-in user, whose resume has started the service. */
    private static Activity openSignedIn() throws Exception {
        // Host.start clears Host's service map, so Host.service afterwards returns the instance
        // created for this screen.
        return Host.start(MessagesActivity.class,
                EsupHost.signIn(RuntimeEnvironment.getApplication(), "reza.karimi@esup.example", "reza123"));
    }

    @Test
    public void commandsWorkWhileConnectedAndAreDroppedAfterDisconnect() throws Exception {
        Activity screen = openSignedIn();
        PushService service = Host.service(PushService.class);
        MqttClient other = new MqttClient("tcp://127.0.0.1:1883", "other-" + UUID.randomUUID(), new MemoryPersistence());
        other.connect();
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        other.subscribe("esup/Test/out", (topic, message) -> heard.add(message.isRetained() + " " + new String(message.getPayload())));
        Thread.sleep(300);
        // Subscribing delivers any retained payload on the topic, so clearing after the wait keeps
        // only this run's messages.
        heard.clear(); // what an earlier run left retained
        // The random suffix means a payload retained by an earlier run can never match.
        String one = "one " + UUID.randomUUID();

        command(screen, "publish", "esup/Test/out", one);
        command(screen, "subscribe", "esup/Test/in", null);
        // The message is sent with QoS 1 and is not retained.
        other.publish("esup/Test/in", "{\"Title\":\"two\"}".getBytes(), 1, false);
        Thread.sleep(300);
        Host.settle();
        // The "false" prefix shows the copy arrived live, because the other client subscribed
        // before the publish.
        assertTrue(heard.contains("false " + one));
        // An arrival is expected as a broadcast with event, topic and message extras; get() throws
        // if none was sent.
        Intent arrived = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "esup/Test/in".equals(b.getStringExtra("topic"))).findFirst().get();
        assertEquals("message_arrived", arrived.getStringExtra("event"));
        assertEquals("{\"Title\":\"two\"}", arrived.getStringExtra("message"));

        command(screen, "disconnect", null, null);
        command(screen, "publish", "esup/Test/out", "three"); // not connected: dropped
        command(screen, "subscribe", "esup/Test/in", null);
        MqttClient late = new MqttClient("tcp://127.0.0.1:1883", "late-" + UUID.randomUUID(), new MemoryPersistence());
        late.connect();
        late.subscribe("esup/Test/out", (topic, message) -> heard.add(message.isRetained() + " " + new String(message.getPayload())));
        // This polls at most 30 times 100 ms, about three seconds, until two entries are heard.
        for (int i = 0; i < 30 && heard.size() < 2; i++) {
            Thread.sleep(100);
        }
        late.disconnect();
        // There is no "three" because the dropped publish never reached the broker. The late
        // client only gets "one" again, as the retained copy.
        assertEquals(Arrays.asList("false " + one, "true " + one), heard); // the publish was retained
        // The restart reuses the cookie and user the service already holds.
        PushService.start(screen, service.cookie, service.user); // connects anew
        Host.settle();
        Thread.sleep(300);
        assertTrue(service.mqttClient.isConnected());
        command(screen, "disconnect", null, null);
        other.disconnect();
    }

    @Test
    public void aConnectBeforeTheLastOneIsThroughLeavesOneClientListening() throws Exception {
        Activity screen = openSignedIn();
        PushService service = Host.service(PushService.class);
        command(screen, "disconnect", null, null);
        // Two starts before the first connect completes; a single broadcast for one publish below
        // shows that only one client ends up subscribed.
        PushService.start(screen, service.cookie, service.user); // two quick resumes
        PushService.start(screen, service.cookie, service.user);
        Host.settle();
        Thread.sleep(300);
        command(screen, "subscribe", "esup/Test/once", null);
        MqttClient other = new MqttClient("tcp://127.0.0.1:1883", "other-" + UUID.randomUUID(), new MemoryPersistence());
        other.connect();
        other.publish("esup/Test/once", "{}".getBytes(), 1, false);
        other.disconnect();
        Thread.sleep(300);
        Host.settle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "esup/Test/once".equals(b.getStringExtra("topic"))).count());
        command(screen, "disconnect", null, null);
    }
}
