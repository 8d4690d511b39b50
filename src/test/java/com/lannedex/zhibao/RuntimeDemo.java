/*
 * Gives tests and an interactive session one shared harness. start builds the SDK instance and
 * runs AppProxy.onCreate, and exec carries out one command. Every return value, callback, event
 * and started activity passes through line into out and standard output. exec ends each command by
 * draining the main looper and printing started activities, so work posted by a call shows before
 * the next command. Modules and components are created lazily by target, reused, and reached by
 * call through reflection, so start must run before exec or target.
 */
package com.lannedex.zhibao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: plays the uni-app runtime's part under Robolectric. It calls AppProxy.onCreate as the
 * runtime does, then takes one call a line from standard input and prints every return value,
 * callback and event. Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeDemo {
    /** Every printed line, in order. */
    public final List<String> out = new CopyOnWriteArrayList<>();
    /**
     * Holds one target per registered name, in creation order, which is the order pause and
     * destroy visit them.
     */
    private final Map<String, Object> created = new LinkedHashMap<>();
    private Application app;
    private UniSDKInstance instance;

    @Test
    public void run() throws Exception {
        start();
        // restart ends the process, as the runtime's would: show what it started first
        Runtime.getRuntime().addShutdownHook(new Thread(this::printStarted));
        System.out.println("ready: Name.method [json] | VodPlayer.options {json} | wait N | broadcast ACTION [json] | download N | pause | destroy");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input. A failing command prints an error line and the loop goes on.
        for (String line; (line = in.readLine()) != null; ) {
            try {
                exec(line.trim());
            } catch (Exception e) {
                // Reflective calls wrap the method's own exception; unwrapping it prints that
                // exception instead.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                line("error: " + cause);
            }
        }
    }

    public void start() {
        app = RuntimeEnvironment.getApplication();
        // A null ref marks a module event, printed as "event type". Otherwise the component's ref
        // is named, as in "fire VodPlayer play: {}".
        instance = new UniSDKInstance(app, (ref, type, params) ->
                print(null == ref ? "event " + type : "fire " + ref + " " + type, params));
        // the device's data partition: the figures of this machine's disk that holds the app's files
        File disk = app.getFilesDir();
        // Counts are in 4096-byte blocks, so a 64 GiB disk (68719476736 bytes) registers 16777216
        // blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
        new AppProxy().onCreate(app);
        // Runs what onCreate posted to the main thread before the first command.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void exec(String line) throws Exception {
        // Splits off the first word. The rest, trimmed, is null when absent, so
        // "MqttClientModule.connected" passes no JSON.
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1].trim() : null;
        if (words[0].isEmpty()) {
            // A blank line returns before the looper is drained.
            return;
        } else if ("wait".equals(words[0])) {
            // the main looper's clock and the real one both move on
            for (int i = 0; i < Double.parseDouble(rest) * 10; i++) {
                // Each pass moves both clocks 100 ms, ten passes per second, so wait 1.5 runs 15
                // passes.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        } else if ("broadcast".equals(words[0])) {
            String[] action = rest.split(" ", 2);
            Intent intent = new Intent(action[0]);
            // numbers are int extras, or long ones when written with L (1L), as fastjson reads them
            JSONObject extras = action.length > 1 ? JSON.parseObject(action[1]) : new JSONObject();
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                if (e.getValue() instanceof Integer) {
                    intent.putExtra(e.getKey(), (int) (Integer) e.getValue());
                } else if (e.getValue() instanceof Long) {
                    intent.putExtra(e.getKey(), (long) (Long) e.getValue());
                } else if (e.getValue() instanceof Boolean) {
                    intent.putExtra(e.getKey(), (boolean) (Boolean) e.getValue());
                } else {
                    // Any other value becomes a string extra, and an object becomes its JSON text.
                    intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            app.sendBroadcast(intent);
        } else if ("download".equals(words[0])) {
            // plays the download manager: fetches download N to its destination, then broadcasts
            long id = Long.parseLong(rest);
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
            File destination = new File(request.getDestination().getPath());
            destination.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                // A failed fetch still broadcasts completion, with status FAILED for the receiver
                // to read.
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        } else if ("pause".equals(words[0]) || "destroy".equals(words[0])) {
            // Only targets already created receive the pause or destroy call.
            String name = "pause".equals(words[0]) ? "onActivityPause" : "onActivityDestroy";
            for (Object target : created.values()) {
                target.getClass().getMethod(name).invoke(target);
            }
        } else {
            call(words[0], rest);
        }
        // Runs main-thread work without advancing the clock; time moves only through wait or a
        // test's own idling.
        shadowOf(Looper.getMainLooper()).idle();
        printStarted();
    }

    /** The module or component registered under name, created as the runtime creates it on first use. */
    public Object target(String name) throws Exception {
        // A cached target is returned as is, so component state lasts across commands.
        Object target = created.get(name);
        if (null != target) {
            return target;
        }
        if (UniSDKEngine.modules.containsKey(name)) {
            UniModule module = UniSDKEngine.modules.get(name).getDeclaredConstructor().newInstance();
            // A module reads its context from the instance, as CosModule's getContext call does.
            module.mUniSDKInstance = instance;
            target = module;
        } else if (UniSDKEngine.components.containsKey(name)) {
            UniComponent<?> component = UniSDKEngine.components.get(name)
                    .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                    .newInstance(instance, new AbsVContainer(), new AbsComponentData(name, new HashMap<>()));
            // The component gets an empty data map, and its view is created before any prop is
            // set.
            component.createView();
            target = component;
        } else {
            // Any name the engine did not register ends here.
            throw new IllegalArgumentException("not registered: " + name);
        }
        created.put(name, target);
        return target;
    }

    /** Calls Name.method: a @UniJSMethod, or the setter of the @UniComponentProp of that name. */
    private void call(String call, String json) throws Exception {
        String[] names = call.split("\\.", 2);
        Object target = target(names[0]);
        // The first public method that matches wins: a @UniJSMethod with that name, or a method
        // whose @UniComponentProp carries that name, as in VodPlayer.options.
        for (Method method : target.getClass().getMethods()) {
            UniComponentProp prop = method.getAnnotation(UniComponentProp.class);
            if (!(method.isAnnotationPresent(UniJSMethod.class) && method.getName().equals(names[1]))
                    && !(null != prop && prop.name().equals(names[1]))) {
                continue;
            }
            Object[] args = new Object[method.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                if (method.getParameterTypes()[i] == UniJSCallback.class) {
                    // Every callback parameter prints "callback Name.method: data" each time it is
                    // invoked.
                    args[i] = (UniJSCallback) data -> print("callback " + call, data);
                } else if (null != json) {
                    args[i] = JSON.parseObject(json, method.getGenericParameterTypes()[i]);
                    // Clearing json hands it to the first non-callback parameter only. Later
                    // parameters stay null, as do all of them when no JSON was given.
                    json = null;
                }
            }
            Object result = method.invoke(target, args);
            if (method.getReturnType() != void.class) {
                // Only non-void methods print a return line, as in "return
                // MqttClientModule.connected: {...}".
                print("return " + call, result);
            }
            return;
        }
        throw new IllegalArgumentException("no such method: " + call);
    }

    private void printStarted() {
        // Each started intent is taken off the queue, so it is printed only once.
        for (Intent intent; null != (intent = shadowOf(app).getNextStartedActivity()); ) {
            line("started: " + intent.toUri(0));
        }
    }

    private void print(String label, Object data) {
        // fastjson writes null data as null, so a callback with nothing prints "label: null".
        line(label + ": " + JSON.toJSONString(data));
    }

    private void line(String line) {
        // out is a CopyOnWriteArrayList, so tests can read it while client threads append lines.
        out.add(line);
        System.out.println(line);
    }
}
