// Stand-in of the Tencent player SDK (not served by any registry; a renderer is not rebuilt): only what
// this project calls.
// It decodes and draws nothing: a started video is a stand-in media of MEDIA_DURATION_MS whose play
// clock runs on the main looper and is reported as the SDK's events.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    public static final long MEDIA_DURATION_MS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private ITXVodPlayListener listener;
    private boolean autoPlay = true;
    private boolean loop;
    private float startTime;
    private boolean loaded;
    private boolean playing;
    /** Play position when the clock last started or stopped, and the uptime it started at. */
    private long positionMs;
    private long startedAt;

    public TXVodPlayer(Context context) {
    }

    /** Nothing is drawn on the view, and mute and mirror change no sound or picture. */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Where the next started video begins, in seconds. */
    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setMute(boolean mute) {
    }

    public void setMirror(boolean mirror) {
    }

    public int startVodPlay(TXPlayerAuthBuilder auth) {
        stopPlay(true);
        if (auth.appId <= 0 || TextUtils.isEmpty(auth.fileId)) {
            report(TXLiveConstants.PLAY_ERR_GET_PLAYINFO_FAIL, new Bundle());
            return -1;
        }
        loaded = true;
        positionMs = Math.min((long) (startTime * 1000), MEDIA_DURATION_MS);
        report(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
        if (autoPlay) {
            begin();
        }
        return 0;
    }

    public void pause() {
        if (playing) {
            positionMs = position();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (loaded && !playing) {
            run();
        }
    }

    public void seek(int seconds) {
        positionMs = Math.max(0, Math.min(seconds * 1000L, MEDIA_DURATION_MS));
        startedAt = SystemClock.uptimeMillis();
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        playing = false;
        positionMs = 0;
        return 0;
    }

    private long position() {
        return positionMs + (playing ? SystemClock.uptimeMillis() - startedAt : 0);
    }

    private void begin() {
        report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        run();
    }

    private void run() {
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, 1000);
    }

    /** Once a second while playing: progress, or the end (and, when looping, a new begin). */
    private void tick() {
        long position = position();
        if (position >= MEDIA_DURATION_MS) {
            pause();
            positionMs = 0;
            report(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            if (loop) {
                begin();
            }
            return;
        }
        Bundle param = new Bundle();
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) position);
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) MEDIA_DURATION_MS);
        report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
        handler.postDelayed(tick, 1000);
    }

    private void report(int event, Bundle param) {
        if (TXLiveBase.consoleEnabled) {
            Log.d("TXVodPlayer", "event " + event + " " + param);
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onPlayEvent(this, event, param);
            }
        });
    }
}
