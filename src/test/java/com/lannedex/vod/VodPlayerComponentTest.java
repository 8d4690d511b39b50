/*
 * Exercises the VodPlayer component through RuntimeDemo. It advances the main looper's clock by
 * hand, checks the exact fire lines printed, then clears them. In this runtime a played video
 * lasts 10 s and reports timeupdate once a second.
 */
package com.lannedex.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannedex.vod.player.VodPlayerModel;
import com.lannedex.vod.player.VodPlayerView;
import com.lannedex.vod.player.model.PlayerVideoId;
import com.lannedex.zhibao.RuntimeDemo;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodPlayerComponentTest {
    private final RuntimeDemo rt = new RuntimeDemo();

    @Before
    public void start() {
        rt.start();
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void assertOut(String... lines) {
        assertEquals(Arrays.asList(lines), rt.out);
        rt.out.clear();
    }

    @Test
    public void optionsStopAtTheRefusedLicenceOrBadOptions() throws Exception {
        rt.exec("VodPlayer.options {\"appId\":\"1400000001\",\"fileId\":\"f1\",\"psign\":\"p1\",\"autoplay\":true}");
        idle(3);
        assertOut("fire VodPlayer error: {\"detail\":{\"code\":40001,\"errMsg\":40001}}");
        // An empty fileId is rejected at once, with no clock advance.
        rt.exec("VodPlayer.options {\"fileId\":\"\",\"psign\":\"p1\",\"appId\":\"1400000001\"}");
        assertOut("fire VodPlayer error: {\"detail\":{\"errMsg\":\"参数错误\"}}");
    }

    @Test
    public void playBehindTheLicenceCheck() throws Exception {
        VodPlayerModel model = new VodPlayerModel();
        model.appId = 1400000001;
        model.videoId = new PlayerVideoId();
        model.videoId.fileId = "f1";
        model.videoId.pSign = "p1";
        // playWithModel skips the licence check that playWithModelNeedLicence makes, so the video
        // plays here.
        VodPlayerView view = ((VodPlayerComponent) rt.target("VodPlayer")).getHostView();
        view.setStartTime(1.5);
        view.playWithModel(model);
        idle(0);
        assertOut("fire VodPlayer play: {}", "fire VodPlayer playing: {}");
        idle(2);
        // A start time of 1.5 plus one and two seconds gives 2.5 and 3.5.
        assertOut("fire VodPlayer timeupdate: {\"detail\":{\"currentTime\":2.5,\"duration\":10.0}}",
                "fire VodPlayer timeupdate: {\"detail\":{\"currentTime\":3.5,\"duration\":10.0}}");
        rt.exec("VodPlayer.pause");
        // No timeupdate is printed during the three paused seconds.
        idle(3);
        rt.exec("VodPlayer.seek 8");
        rt.exec("VodPlayer.resume");
        assertOut("fire VodPlayer pause: {}", "fire VodPlayer playing: {}");
        idle(2);
        // Seeking to 8 and playing one second gives 9.0; the 10-second end follows and fires
        // ended.
        assertOut("fire VodPlayer timeupdate: {\"detail\":{\"currentTime\":9.0,\"duration\":10.0}}", "fire VodPlayer ended: {}");
        // After the end, play loads the video again and reports play and playing.
        rt.exec("VodPlayer.play");
        assertOut("fire VodPlayer play: {}", "fire VodPlayer playing: {}");
        rt.exec("VodPlayer.stop");
        idle(2);
        // Once stopped, two seconds pass with no event at all.
        assertTrue(rt.out.isEmpty());
    }

    @Test
    public void fullScreenRequestExitAndDestroy() throws Exception {
        rt.exec("VodPlayer.requestFullScreen");
        rt.exec("VodPlayer.exitFullScreen");
        assertOut("fire VodPlayer fullscreenchange: {\"detail\":{\"fullScreen\":true,\"direction\":\"horizontal\"}}",
                "fire VodPlayer fullscreenchange: {\"detail\":{\"fullScreen\":false,\"direction\":\"vertical\"}}");
        rt.exec("VodPlayer.requestFullScreen");
        rt.out.clear();
        // Destroying while in full screen fires the exit event.
        rt.exec("destroy");
        assertOut("fire VodPlayer fullscreenchange: {\"detail\":{\"fullScreen\":false,\"direction\":\"vertical\"}}");
    }
}
