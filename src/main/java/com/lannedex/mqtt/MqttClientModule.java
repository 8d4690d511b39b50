/*
 * Exposes an MQTT 3 client to the JavaScript side as module methods and reports connection changes
 * and incoming messages back as global events. initClient must run first, because it builds the
 * single async client and, when credentials are given, connects it. Until the client reports
 * itself connected, publish, subscribe and unsubscribe silently do nothing. The isConnected flag
 * is written by the lifecycle listeners and by the completion of connect, which may run on library
 * threads. initClient reads it to decide whether to disconnect before connecting again. Event
 * names are MQTT.PREFIX plus a constant, such as mqtt_on_massage.
 */
package com.lannedex.mqtt;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hivemq.client.mqtt.MqttClient;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedListener;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedListener;
import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MqttClientModule extends UniModule {

    String TAG = "zhibao:MQTT";
    private Mqtt3AsyncClient client;
    /**
     * connected() reports true if either this flag or the library's own state says connected.
     */
    private Boolean isConnected = false;

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (null != client) {
            client.disconnect();
            isConnected = false;
        }
    }

    @UniJSMethod(uiThread = true)
    public void initClient(JSONObject config, UniJSCallback callback) {
        Log.d(TAG, "initClient--" + config);
        Map<String, Object> data = new HashMap<>();
        if (null == config) {
            data.put("error", true);
        } else {
            if (config.containsKey("host") && config.containsKey("port")) {
                try {
                    // Built only once. On later calls host, port and clientId are ignored and the
                    // existing client is reused; only the credentials are applied.
                    if (null == client) {
                        String uuid = UUID.randomUUID().toString();
                        // An absent or empty clientId falls back to a random UUID, so the client
                        // gets a fresh identity unless one is supplied.
                        String clientIdentifier = config.containsKey("clientId")
                                && !TextUtils.isEmpty(config.getString("clientId"))
                                ? config.getString("clientId") : uuid;
                        client = MqttClient.builder()
                                .useMqttVersion3()
                                .identifier(clientIdentifier)
                                .serverHost(config.getString("host"))
                                .serverPort(config.getInteger("port"))
                                .addConnectedListener(new MqttClientConnectedListener() {
                                    @Override
                                    public void onConnected(MqttClientConnectedContext context) {
                                        Log.d(TAG, "onConnected");
                                        isConnected = true;
                                        // Fires mqtt_connect with an empty map to JavaScript.
                                        mUniSDKInstance.fireGlobalEventCallback(MQTT.PREFIX + MQTT.CONNECT, new HashMap<>());
                                    }
                                })
                                .addDisconnectedListener(new MqttClientDisconnectedListener() {
                                    @Override
                                    public void onDisconnected(MqttClientDisconnectedContext context) {
                                        Log.d(TAG, "onDisconnected");
                                        isConnected = false;
                                        mUniSDKInstance.fireGlobalEventCallback(MQTT.PREFIX + MQTT.DISCONNECT, new HashMap<>());
                                    }
                                })
                                .buildAsync();
                    }
                    // Without both username and password no connect is attempted, yet error is
                    // still reported as false.
                    if (config.containsKey("username") && config.containsKey("password")) {
                        if (isConnected) {
                            // When already connected, disconnects first and reconnects with the
                            // new credentials once that finishes. whenComplete runs even if the
                            // disconnect failed.
                            client.disconnect().whenComplete((v, e) -> connect(config.getString("username"), config.getString("password")));
                        } else {
                            connect(config.getString("username"), config.getString("password"));
                        }
                    }
                    data.put("error", false);
                } catch (Exception e) {
                    data.put("error", true);
                }
            } else {
                data.put("error", true);
            }
        }
        if (null != callback) {
            callback.invoke(data);
        }
    }

    @UniJSMethod(uiThread = false)
    public void publish(JSONObject config) {
        Log.d(TAG, "publish--" + config);
        if (null == config) {
            return;
        }
        if (null == client || !client.getState().isConnected()) {
            return;
        }
        if (config.containsKey("topic") && config.containsKey("payload")) {
            client.publishWith()
                    .topic(config.getString("topic"))
                    .payload(config.getString("payload").getBytes())
                    .qos(MqttQos.AT_LEAST_ONCE)
                    .send()
                    .whenComplete((publish, e) -> {
                        if (e != null) {
                            Log.e(TAG, e.getMessage());
                        } else {
                            Log.d(TAG, "MQTT Publish " + config.getString("topic") + " Success");
                        }
                    });
        }
    }

    @UniJSMethod(uiThread = false)
    public void subscribe(JSONObject config) {
        Log.d(TAG, "subscribe--" + config);
        // Checks the library's connection state, not isConnected.
        if (null == client || !client.getState().isConnected()) {
            Log.w(TAG, "subscribe not found client");
            return;
        }
        if (config.containsKey("topic")) {
            client.subscribeWith()
                    .topicFilter(config.getString("topic"))
                    .callback(publish -> {
                        Map<String, Object> data = new HashMap<>();
                        data.put("topic", publish.getTopic().toString());
                        data.put("message", new String(publish.getPayloadAsBytes()));
                        Log.d(TAG, JSON.toJSONString(data));
                        mUniSDKInstance.fireGlobalEventCallback(MQTT.PREFIX + MQTT.ON_MESSAGE, data);
                    })
                    .send()
                    .whenComplete((ack, e) -> {
                        if (e != null) {
                            Log.e(TAG, e.getMessage());
                        } else {
                            Log.d(TAG, "MQTT Subscribe " + config.getString("topic") + " Success");
                        }
                    });
        } else {
            Log.w(TAG, "subscribe missing parameter");
        }
    }

    @UniJSMethod(uiThread = false)
    public void unsubscribe(JSONObject config) {
        Log.d(TAG, "unsubscribe--" + config);
        if (null == client || !client.getState().isConnected()) {
            Log.w(TAG, "unsubscribe not found client");
            return;
        }
        if (config.containsKey("topic")) {
            client.unsubscribeWith()
                    .topicFilter(config.getString("topic"))
                    .send()
                    .whenComplete((v, e) -> {
                        if (e != null) {
                            Log.e(TAG, e.getMessage());
                        } else {
                            Log.d(TAG, "MQTT Un Subscribe " + config.getString("topic") + " Success");
                        }
                    });
        } else {
            Log.w(TAG, "unsubscribe missing parameter");
        }
    }

    @UniJSMethod(uiThread = false)
    public void disconnect() {
        Log.d(TAG, "disconnect--");
        if (null != client) {
            client.disconnect();
        }
    }

    @UniJSMethod(uiThread = false)
    public void reconnect(JSONObject config) {
        Log.d(TAG, "reconnect--" + config);
        if (null == client) {
            Log.w(TAG, "disconnect not found client");
            return;
        }
        if (null != config && config.containsKey("username") && config.containsKey("password")) {
            if (client.getState().isConnected()) {
                client.disconnect().whenComplete((v, e) -> connect(config.getString("username"), config.getString("password")));
            } else {
                connect(config.getString("username"), config.getString("password"));
            }
        } else {
            Log.w(TAG, "disconnect missing parameter");
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONObject connected(UniJSCallback callback) {
        Log.d(TAG, "connected--");
        JSONObject data = new JSONObject();
        // True when the client exists and either the library state or isConnected says connected.
        // With no client it is false even if isConnected was left true.
        data.put("connected", null != client && (client.getState().isConnected() || isConnected));
        return data;
    }

    /**
     * Sends a CONNECT with username and password auth and returns at once. The outcome only
     * updates isConnected and the log, while the connected listener fires mqtt_connect. Does
     * nothing before initClient has built the client.
     */
    private void connect(String username, String password) {
        Log.d(TAG, "connect--");
        if (null == client) {
            return;
        }
        client.connectWith()
                .simpleAuth()
                .username(username)
                .password(password.getBytes())
                .applySimpleAuth()
                .send()
                .whenComplete((connAck, e) -> {
                    if (e != null) {
                        isConnected = false;
                        Log.e(TAG, e.getMessage());
                    } else {
                        isConnected = true;
                        Log.d(TAG, "Connect Success");
                    }
                });
    }
}
