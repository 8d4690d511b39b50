/*
 * Drives ToolsModule through the RuntimeDemo command runner under Robolectric and checks the lines
 * it records in rt.out, either the last one or the whole list in call order. Each test first sets
 * the shadowed system state (granted permissions, the notification switch, audio outputs, file
 * system stats, download status), then runs module commands and broadcasts through rt.exec. A
 * security manager turns System.exit into an exception, so restart can be checked without ending
 * the test JVM.
 */
package com.lannedex.zhibao.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Environment;
import android.provider.Settings;

import com.lannedex.zhibao.RuntimeDemo;

import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ToolsModuleTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own RuntimeDemo
     * and its own output list.
     */
    private final RuntimeDemo rt = new RuntimeDemo();
    private Application app;

    @Before
    public void start() {
        rt.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Throws IndexOutOfBoundsException while rt.out is still empty, so call it only after an exec
     * that writes a line.
     */
    private String last() {
        return rt.out.get(rt.out.size() - 1);
    }

    @Test
    public void checkPermissionNeedsEveryPermissionOfTheType() throws Exception {
        rt.exec("ToolsModule.checkPermission \"camera\"");
        assertEquals("return ToolsModule.checkPermission: false", last());
        // Granting ACCESS_FINE_LOCATION here is not enough for "location": that check still fails
        // until ACCESS_COARSE_LOCATION is also granted, so a type passes only when all of its
        // permissions are held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        rt.exec("ToolsModule.checkPermission \"camera\"");
        assertEquals("return ToolsModule.checkPermission: true", last());
        rt.exec("ToolsModule.checkPermission \"location\"");
        assertEquals("return ToolsModule.checkPermission: false", last());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        rt.exec("ToolsModule.checkPermission \"location\"");
        assertEquals("return ToolsModule.checkPermission: true", last());
        rt.exec("ToolsModule.checkPermission \"memo\"");
        assertEquals("return ToolsModule.checkPermission: false", last());
        // An unrecognised type is answered true, unlike "memo" above.
        rt.exec("ToolsModule.checkPermission \"unknown\"");
        assertEquals("return ToolsModule.checkPermission: true", last());
    }

    @Test
    public void notificationsFollowTheSwitch() throws Exception {
        rt.exec("ToolsModule.isNotificationEnabled");
        rt.exec("ToolsModule.checkPermission \"push\"");
        // Notifications are on by default in Robolectric, and switching them off turns both
        // isNotificationEnabled and the "push" check to false, which gives the expected true,
        // true, false, false.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        rt.exec("ToolsModule.isNotificationEnabled");
        rt.exec("ToolsModule.checkPermission \"push\"");
        assertEquals("[return ToolsModule.isNotificationEnabled: true, return ToolsModule.checkPermission: true, "
                + "return ToolsModule.isNotificationEnabled: false, return ToolsModule.checkPermission: false]", rt.out.toString());
    }

    @Test
    public void headsetOutputsAndPlugEvents() throws Exception {
        rt.exec("ToolsModule.isHeadset");
        // isHeadset answers false until an output device is set, and a single wired-headphones
        // output is enough for true.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()));
        rt.exec("ToolsModule.isHeadset");
        rt.exec("ToolsModule.onHeadset");
        // Of the three broadcasts sent while listening, the expected list holds only two events,
        // true then false, and the plug broadcast after offHeadset adds nothing.
        rt.exec("broadcast android.intent.action.HEADSET_PLUG {\"state\":0}");
        rt.exec("broadcast android.intent.action.HEADSET_PLUG {\"state\":1}");
        rt.exec("broadcast android.media.AUDIO_BECOMING_NOISY");
        rt.exec("ToolsModule.offHeadset");
        rt.exec("broadcast android.intent.action.HEADSET_PLUG {\"state\":1}");
        assertEquals("[return ToolsModule.isHeadset: false, return ToolsModule.isHeadset: true, callback ToolsModule.onHeadset: null, "
                + "event headset: {\"connected\":true}, event headset: {\"connected\":false}]", rt.out.toString());
    }

    @Test
    public void spaceIsFreeMegabytesOfTheDataDirectory() throws Exception {
        // The stats are 500000 total, 260000 free and 250000 available blocks at ShadowStatFs's
        // 4096-byte block size. 250000 × 4096 = 1,024,000,000 bytes, and that divided by 1,000,000
        // is the expected 1024.0, so space counts available blocks, not free ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 500000, 260000, 250000);
        rt.exec("ToolsModule.space");
        assertEquals("return ToolsModule.space: 1024.0", last());
    }

    @Test
    public void gotoPermissionSettingStartsTheAppsDetails() throws Exception {
        rt.exec("ToolsModule.gotoPermissionSetting");
        // The recorded line is the Intent's URI form: data package:com.lannedex.zhibao, and
        // launchFlags 0x10000000, which is FLAG_ACTIVITY_NEW_TASK.
        assertEquals("started: package:com.lannedex.zhibao#Intent;action=" + Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                + ";launchFlags=0x10000000;end", last());
    }

    @Test
    public void restartStartsTheLauncherThenEndsTheProcess() throws Exception {
        // Runs once with the "flag" argument and once with none; both must start the launcher and
        // exit with status 0.
        for (String type : new String[] {"\"flag\"", ""}) {
            // Installed for each pass and removed in finally. Setting a security manager at run
            // time works only on a JVM that still allows it.
            System.setSecurityManager(new SecurityManager() {
                // Left empty so every other check passes; otherwise checks would go to the access
                // policy and could refuse the runner's own actions.
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    // Runtime.exit calls checkExit first, so throwing here keeps the JVM alive and
                    // carries the status into the message.
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                rt.exec("ToolsModule.restart " + type);
                fail("the process went on");
            } catch (InvocationTargetException e) {
                assertEquals("exit 0", e.getCause().getMessage());
            } finally {
                System.setSecurityManager(null);
            }
            // The launcher must have been started before the exit call. getNextStartedActivity
            // also consumes the intent, so the second pass sees only its own.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals("io.dcloud.PandoraEntry", intent.getComponent().getClassName());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    @Test
    public void downloadFileAnswersThePathOnCompletion() throws Exception {
        // ShadowDownloadManager numbers requests from 0, so a.txt is download 0 and b.txt is
        // download 1, matching getRequest(0) and getRequest(1) and the ids in the broadcasts
        // below.
        rt.exec("ToolsModule.downloadFile {\"filePath\":\"http://127.0.0.1:8000/a.txt\",\"fileName\":\"a.txt\"}");
        rt.exec("ToolsModule.downloadFile {\"filePath\":\"http://127.0.0.1:8000/b.txt\",\"fileName\":\"b.txt\"}");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(dm).getRequestCount());
        shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(shadowOf(dm).getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        // A completion broadcast that carries no download id answers no download.
        rt.exec("broadcast " + DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        assertTrue(rt.out.isEmpty());
        // each completion answers only its own download, once, and a failed one with null
        rt.exec("broadcast " + DownloadManager.ACTION_DOWNLOAD_COMPLETE + " {\"extra_download_id\":1L}");
        // The successful download answers with Download/zhibao/ plus its file name. The second
        // broadcast for id 0 adds nothing.
        rt.exec("broadcast " + DownloadManager.ACTION_DOWNLOAD_COMPLETE + " {\"extra_download_id\":0L}");
        rt.exec("broadcast " + DownloadManager.ACTION_DOWNLOAD_COMPLETE + " {\"extra_download_id\":0L}");
        assertEquals("[callback ToolsModule.downloadFile: null, callback ToolsModule.downloadFile: \"Download/zhibao/a.txt\"]", rt.out.toString());

        // Cleared so the next assertion sees only the two rejected calls.
        rt.out.clear();
        // A file name containing "../" and a missing file name are both answered null at once, and
        // the request count below shows that neither reaches DownloadManager.
        rt.exec("ToolsModule.downloadFile {\"filePath\":\"http://127.0.0.1:8000/x\",\"fileName\":\"../x\"}");
        rt.exec("ToolsModule.downloadFile {\"filePath\":\"http://127.0.0.1:8000/x\"}");
        assertEquals("[callback ToolsModule.downloadFile: null, callback ToolsModule.downloadFile: null]", rt.out.toString());
        assertEquals(2, shadowOf(dm).getRequestCount());
    }
}
