/*
 * Keeps an MQTT connection for the signed-in user, driven by command intents that the service also
 * sends to itself. start() packs the cookie, the user, the client topic and an offline-status
 * payload into a "connect" intent. Each onStartCommand reloads config and re-reads the cookie and
 * user before handleCommand dispatches the command. connect registers the offline payload as the
 * retained last will on the client topic. Once connected, publishConnectedStatus sends a "publish"
 * intent with the online payload back through startService and broadcasts connection events.
 * Incoming messages and lost connections become package-local broadcasts whose action is built
 * from the server URL, app name and client id.
 */
package com.garmeria.esupcommon.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garmeria.esupcommon.AppConfig;
import com.garmeria.esupcommon.GsonFactory;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.models.User;
import com.garmeria.util.AppInfo;
import com.garmeria.util.HttpUtil;

import java.nio.charset.Charset;

import org.apache.http.cookie.Cookie;
import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttTraceHandler;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class PushService extends Service {

    protected MqttAndroidClient mqttClient;
    protected Cookie cookie;
    protected User user;

    public PushService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Config is loaded before any command runs because getServerUrl and getTopicRoot read
        // their values from AppConfig.
        AppConfig.load(this);
        if (intent != null) {
            // The cookie and user are overwritten on every command. Intents made by buildIntent
            // always carry both, so this state follows the latest command.
            cookie = HttpUtil.parseCookie(intent.getStringExtra("com.garmeria.esup.EXTRA_COOKIE"));
            user = GsonFactory.createGson().fromJson(intent.getStringExtra("com.garmeria.esup.EXTRA_USER"), User.class);
            handleCommand(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void start(Context context, Cookie cookie, User user) {
        Intent intent = buildIntent(context, cookie, user);
        intent.putExtra("command", "connect");
        // For app name "App", uuid "u1" and device id "d9", the app client id is "App_u1_d9" and
        // the topic becomes root + "Clients/App/u1/d9". Every underscore is replaced, including
        // any inside the parts.
        intent.putExtra("topic", getClientTopic(context, user));
        // The payload marks connected=false. connect turns it into the last will, so the broker
        // publishes it if the client drops without disconnecting.
        intent.putExtra("message", buildPayload(context, false, user));
        context.startService(intent);
    }

    protected void handleCommand(Intent intent) {
        String command = intent.getStringExtra("command");
        if ("connect".equals(command)) {
            connect(intent.getStringExtra("topic"), intent.getStringExtra("message"));
        } else if ("disconnect".equals(command)) {
            disconnect();
        } else if ("publish".equals(command)) {
            // Publish defaults to QoS 2 and subscribe to QoS 0 when the intent has no "qos" extra.
            publish(intent.getStringExtra("topic"), intent.getStringExtra("message"), intent.getIntExtra("qos", 2));
        } else if ("subscribe".equals(command)) {
            subscribe(intent.getStringExtra("topic"), intent.getIntExtra("qos", 0));
        }
    }

    protected void connect(String topic, String message) {
        // A new client is built only when none exists or the current one is not connected, which
        // is released first. Otherwise only the online status is published again.
        if (mqttClient == null || !mqttClient.isConnected()) {
            disconnect();
            MqttConnectOptions options = new MqttConnectOptions();
            options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
            options.setAutomaticReconnect(true);
            // With a clean session, the broker keeps no subscriptions or queued messages from an
            // earlier session of this client id.
            options.setCleanSession(true);
            options.setUserName("android");
            // The will is published retained at QoS 2. The topic stays the same while the payload
            // differs from the online status, so the retained value flips between online and
            // offline.
            options.setWill(topic, message.getBytes(), 2, true);
            // The MQTT client id is the same value the topic is built from, e.g. "App_u1_d9".
            mqttClient = new MqttAndroidClient(this, getServerUrl(), getAppClientId(this, user));
            MqttCallback callback = new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    // Unlike publishConnectedStatus, this "connection_changed" broadcast carries
                    // no "connected" extra.
                    Intent intent = new Intent(getPushAction(PushService.this, user));
                    intent.putExtra("event", "connection_changed");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    broadcastMessage(topic, message);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            };
            MqttTraceHandler traceHandler = new MqttTraceHandler() {
                @Override
                public void traceDebug(String source, String message) {
                    Log.v("Tracking", source + " " + message);
                }

                @Override
                public void traceError(String source, String message) {
                    Log.w("Tracking", source + " " + message);
                }

                @Override
                public void traceException(String source, String message, Exception e) {
                    e.printStackTrace();
                }
            };
            mqttClient.setCallback(callback);
            mqttClient.setTraceCallback(traceHandler);
            mqttClient.setTraceEnabled(true);
            try {
                // connect is asynchronous. The online status is published only from onSuccess,
                // after the broker has accepted the connection.
                mqttClient.connect(options, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        publishConnectedStatus();
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        if (exception != null)
                            exception.printStackTrace();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // An already connected client just republishes the online status and rebroadcasts the
            // connection events.
            publishConnectedStatus();
        }
    }

    protected void disconnect() {
        if (mqttClient != null) {
            try {
                if (mqttClient.isConnected())
                    mqttClient.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // unregisterResources releases the client's link to the Paho Android service. It
                // is attempted even if the disconnect above failed.
                mqttClient.unregisterResources();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The service has dropped the disconnected client, which cannot be asked isConnected
            // again, so later commands find no client.
            mqttClient = null;
        }
    }

    protected void publish(String topic, String message, int qos) {
        // When no client is connected, the publish is dropped without an error.
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                // Messages are always retained, so a new subscriber to the topic receives the
                // latest status straight away.
                mqttClient.publish(topic, message.getBytes(), qos, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void subscribe(String topic, int qos) {
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                mqttClient.subscribe(topic, qos);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void publishConnectedStatus() {
        // This goes through startService rather than calling publish directly, so onStartCommand
        // reloads cookie and user and handleCommand performs the "publish".
        Intent intent = buildIntent(this, cookie, user);
        intent.putExtra("command", "publish");
        intent.putExtra("topic", getClientTopic(this, user));
        intent.putExtra("message", buildPayload(this, true, user));
        intent.putExtra("qos", 2);
        startService(intent);
        Intent connectionIntent = new Intent(getPushAction(this, user));
        connectionIntent.putExtra("event", "connection");
        connectionIntent.setPackage(getPackageName());
        sendBroadcast(connectionIntent);
        Intent connectionChangedIntent = new Intent(getPushAction(this, user));
        connectionChangedIntent.putExtra("event", "connection_changed");
        // The flag is read at broadcast time, so it reflects the client's state right now.
        connectionChangedIntent.putExtra("connected", mqttClient != null && mqttClient.isConnected());
        connectionChangedIntent.setPackage(getPackageName());
        sendBroadcast(connectionChangedIntent);
    }

    protected void broadcastMessage(String topic, MqttMessage message) {
        Intent intent = new Intent(getPushAction(this, user));
        intent.putExtra("event", "message_arrived");
        intent.putExtra("topic", topic);
        // The payload bytes are decoded as UTF-8, while outgoing payloads use getBytes() with the
        // platform default charset.
        intent.putExtra("message", new String(message.getPayload(), Charset.forName("UTF-8")));
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    @NonNull
    public static String getClientId(Context context, User user) {
        // For uuid "u1" and device id "d9", the result is "u1_d9".
        return user.getUuid() + "_" + Utils.getDeviceId(context, false);
    }

    @NonNull
    public static String getClientTopic(Context context, User user) {
        return getTopicRoot() + "Clients/" + getAppClientId(context, user).replace("_", "/");
    }

    public static String getServerUrl() {
        return AppConfig.getConfigValue("setting.push.server");
    }

    public static String getTopicRoot() {
        return AppConfig.getConfigValue("setting.push.topic.root");
    }

    @NonNull
    public static String getPushAction(Context context, User user) {
        // Receivers must build the same string to match this action, e.g. "com.garmeria.push|" +
        // server + "|App|u1_d9".
        return "com.garmeria.push|" + getServerUrl() + "|" + AppInfo.getMetaData(context, "setting.app.name") + "|" + getClientId(context, user);
    }

    @NonNull
    public static String getAppClientId(Context context, User user) {
        return AppInfo.getMetaData(context, "setting.app.name") + "_" + getClientId(context, user);
    }

    public static Intent buildIntent(Context context, Cookie cookie, User user) {
        Intent result = new Intent(context, PushService.class);
        result.putExtra("com.garmeria.esup.EXTRA_COOKIE", HttpUtil.toCookieHeader(cookie));
        result.putExtra("com.garmeria.esup.EXTRA_USER", GsonFactory.createGson().toJson(user));
        return result;
    }

    @Nullable
    public static String buildPayload(Context context, boolean connected, User user) {
        try {
            JSONObject result = new JSONObject();
            result.putOpt("connected", connected);
            result.put("version_name", AppInfo.getVersionName(context));
            result.put("version_code", AppInfo.getVersionCode(context));
            result.put("installation", AppInfo.getInstallation(context));
            result.put("package", context.getPackageName());
            result.put("user_name", user.getMobile());
            result.put("user_id", user.getUuid());
            result.put("device_id", Utils.getDeviceId(context, false));
            return result.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
