/*
 * Before each test, starts an in-memory Moquette broker on a free local port, with anonymous
 * access and no persistence. It then drives MqttClientModule through RuntimeDemo and waits for the
 * events its client delivers on other threads. After each test, destroy reaches every created
 * target's onActivityDestroy before the broker stops.
 */
package com.lannedex.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannedex.zhibao.RuntimeDemo;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.net.ServerSocket;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MqttClientModuleTest {
    private final RuntimeDemo rt = new RuntimeDemo();
    private final Server broker = new Server();
    private String init;

    @Before
    public void start() throws Exception {
        int port;
        // Binding port 0 lets the system choose a free port, and the socket closes before the
        // broker binds that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        broker.startServer(new MemoryConfig(config));
        rt.start();
        init = "MqttClientModule.initClient {\"host\":\"127.0.0.1\",\"port\":" + port + ",\"username\":\"u\",\"password\":\"p\"}";
    }

    @After
    public void stop() throws Exception {
        rt.exec("destroy");
        broker.stopServer();
    }

    /** Waits up to 10 s until the line was printed n times. */
    private void await(String line, int n) throws InterruptedException {
        // Polls every 50 ms, at most 200 times, so it gives up after about 10 s. The final assert
        // demands exactly n matches, so an extra line also fails.
        for (int i = 0; i < 200 && rt.out.stream().filter(line::equals).count() < n; i++) {
            Thread.sleep(50);
        }
        assertEquals(rt.out.toString(), n, rt.out.stream().filter(line::equals).count());
    }

    private void connect() throws Exception {
        rt.exec(init);
        // Waits for the init callback and then for the first connect event.
        await("callback MqttClientModule.initClient: {\"error\":false}", 1);
        await("event mqtt_connect: {}", 1);
    }

    @Test
    public void publishedMessageArrivesWithTopicAndMessage() throws Exception {
        // Called before initClient, so the first printed line must report connected false.
        rt.exec("MqttClientModule.connected");
        connect();
        rt.exec("MqttClientModule.subscribe {\"topic\":\"t/1\"}");
        rt.exec("MqttClientModule.publish {\"topic\":\"t/1\",\"payload\":\"hello\"}");
        await("event mqtt_on_massage: {\"topic\":\"t/1\",\"message\":\"hello\"}", 1);
        rt.exec("MqttClientModule.connected");
        assertEquals("return MqttClientModule.connected: {\"connected\":false}", rt.out.get(0));
        assertEquals("return MqttClientModule.connected: {\"connected\":true}", rt.out.get(rt.out.size() - 1));
    }

    @Test
    public void unsubscribedTopicSendsNoMore() throws Exception {
        connect();
        rt.exec("MqttClientModule.subscribe {\"topic\":\"t/1\"}");
        rt.exec("MqttClientModule.subscribe {\"topic\":\"t/2\"}");
        // t/2 stays subscribed, so its message shows the broker delivered after the unsubscribe.
        // By then nothing for t/1 may have been printed.
        rt.exec("MqttClientModule.unsubscribe {\"topic\":\"t/1\"}");
        rt.exec("MqttClientModule.publish {\"topic\":\"t/1\",\"payload\":\"a\"}");
        rt.exec("MqttClientModule.publish {\"topic\":\"t/2\",\"payload\":\"b\"}");
        await("event mqtt_on_massage: {\"topic\":\"t/2\",\"message\":\"b\"}", 1);
        assertFalse(rt.out.toString(), rt.out.toString().contains("t/1"));
    }

    @Test
    public void disconnectThenReconnect() throws Exception {
        connect();
        rt.exec("MqttClientModule.disconnect");
        await("event mqtt_disconnect: {}", 1);
        rt.exec("MqttClientModule.connected");
        assertEquals("return MqttClientModule.connected: {\"connected\":false}", rt.out.get(rt.out.size() - 1));
        rt.exec("MqttClientModule.reconnect {\"username\":\"u\",\"password\":\"p\"}");
        // The count is 2 because the first connect event came from connect() and the second from
        // reconnect.
        await("event mqtt_connect: {}", 2);
        rt.exec("MqttClientModule.connected");
        assertEquals("return MqttClientModule.connected: {\"connected\":true}", rt.out.get(rt.out.size() - 1));
    }

    @Test
    public void initClientNeedsHostAndPort() throws Exception {
        // A host without a port, and no options at all, both answer with the error flag and start
        // no connection, so no event line is printed.
        rt.exec("MqttClientModule.initClient {\"host\":\"127.0.0.1\"}");
        rt.exec("MqttClientModule.initClient");
        assertEquals("[callback MqttClientModule.initClient: {\"error\":true}, callback MqttClientModule.initClient: {\"error\":true}]",
                rt.out.toString());
        assertTrue(rt.out.stream().noneMatch(line -> line.startsWith("event")));
    }
}
