/*
 * Builds a black frame holding the video surface, a title and two buttons, and drives one
 * TXVodPlayer through a small state machine. playWithModel loads a video and sets state INIT; the
 * SDK's begin, end and negative events then move it to PLAYING or END, and onPause, onResume,
 * stopPlay and onPlay step it by hand. Every SDK event goes first to the IVodPlayerListener, and
 * state changes are then reported to the callback. The display mode is tracked apart from the play
 * state, and switchPlayMode fires the callback's full-screen and float hooks on each change.
 */
package com.lannedex.vod.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannedex.vod.VodInstance;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * On-demand player view: the video surface, the title, a back button (leaves full screen) and a
 * picture-in-picture button. It owns the SDK player and reports its events to the callback and
 * the listener.
 */
public class VodPlayerView extends FrameLayout {

    String TAG = "zhibao:VOD:VIEW";

    public interface OnVodPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onPlaying();

        void onPlayPause();

        void onPlayEnd();

        void onError(int errorCode);

        void onShowCacheListClick();
    }

    private final TextView mTitleView;
    private final Button mBackButton;
    private final Button mPipButton;
    private final TXVodPlayer mVodPlayer;
    private OnVodPlayerViewCallback mCallback;
    /**
     * Player events call both the callback and this listener without checks, so both must be set
     * before the first play.
     */
    private IVodPlayerListener mVodPlayerListener;
    /** The video loaded last; null until one is played. */
    private TXPlayerAuthBuilder mAuthBuilder;
    /**
     * These three are read only inside playWithModel, so a change applies to the next video, not
     * the one already playing.
     */
    private boolean mIsAutoPlay = true;
    private boolean mLoop = false;
    private double mStartTime = 0;
    private VodPlayerDef.PlayerMode mCurrentPlayMode = VodPlayerDef.PlayerMode.WINDOW;
    private VodPlayerDef.PlayerState mCurrentPlayState = VodPlayerDef.PlayerState.INIT;

    public VodPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // The surface is added first. FrameLayout draws its children in order, so the title and
        // buttons sit on top of the video.
        TXCloudVideoView videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mBackButton = new Button(context);
        mBackButton.setText("返回");
        // From FULLSCREEN this reports onStopFullScreenPlay; in WINDOW it does nothing.
        mBackButton.setOnClickListener(v -> switchPlayMode(VodPlayerDef.PlayerMode.WINDOW));
        addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mPipButton = new Button(context);
        mPipButton.setText("小窗");
        mPipButton.setOnClickListener(v -> {
            if (PlayerGlobalConfig.getInstance().enablePIP) {
                switchPlayMode(VodPlayerDef.PlayerMode.FLOAT);
            }
        });
        addView(mPipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        mVodPlayer = new TXVodPlayer(context);
        mVodPlayer.setPlayerView(videoView);
        mVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                // The listener gets every event, including those that change no state.
                mVodPlayerListener.onVodPlayEvent(player, event, param);
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    mCurrentPlayState = VodPlayerDef.PlayerState.PLAYING;
                    mCallback.onPlaying();
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    mCurrentPlayState = VodPlayerDef.PlayerState.END;
                    mCallback.onPlayEnd();
                } else if (event < 0) {
                    // Any negative event counts as an error and sets state END, so a later onPlay
                    // loads the video again from its start.
                    mCurrentPlayState = VodPlayerDef.PlayerState.END;
                    mCallback.onError(event);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
                mVodPlayerListener.onVodNetStatus(player, status);
            }
        });
    }

    public void setPlayerViewCallback(OnVodPlayerViewCallback callback) {
        mCallback = callback;
    }

    public void setVodPlayerListener(IVodPlayerListener listener) {
        mVodPlayerListener = listener;
    }

    public void showPIPIV(boolean show) {
        mPipButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showOrHideBackBtn(boolean show) {
        mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsAutoPlay(boolean isAutoPlay) {
        mIsAutoPlay = isAutoPlay;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    /** Where the next video starts, in seconds. */
    public void setStartTime(double startTime) {
        mStartTime = startTime;
    }

    /**
     * Plays the model only while the SDK's licence is valid; otherwise reports VOD_PLAY_FAIL and
     * plays nothing.
     */
    public void playWithModelNeedLicence(VodPlayerModel model) {
        if (!VodInstance.isLicenceValid()) {
            Log.d(TAG, "playWithModelNeedLicence -- licence not valid");
            mCallback.onError(VodPlayerCode.VOD_PLAY_FAIL);
            return;
        }
        playWithModel(model);
    }

    public void playWithModel(VodPlayerModel model) {
        // model.videoId is read without a check, so it must be set.
        Log.d(TAG, "playWithModel -- " + model.appId + " " + model.videoId.fileId);
        mTitleView.setText(model.title);
        // A fresh builder is made per call and kept, so onPlay can start this same video again.
        mAuthBuilder = new TXPlayerAuthBuilder();
        mAuthBuilder.setAppId(model.appId);
        mAuthBuilder.setFileId(model.videoId.fileId);
        mAuthBuilder.setSign(model.videoId.pSign);
        PlayerGlobalConfig config = PlayerGlobalConfig.getInstance();
        mVodPlayer.setMute(config.mute);
        mVodPlayer.setMirror(config.mirror);
        mVodPlayer.setLoop(mLoop);
        mVodPlayer.setStartTime((float) mStartTime);
        // Autoplay needs both the view flag and PLAY_ACTION_AUTO_PLAY. For example, flag true with
        // playAction 1 only prepares the video.
        mVodPlayer.setAutoPlay(mIsAutoPlay && model.playAction == VodPlayerModel.PLAY_ACTION_AUTO_PLAY);
        // The state stays INIT until the SDK's begin event, so onPause and onResume do nothing
        // before then.
        mCurrentPlayState = VodPlayerDef.PlayerState.INIT;
        mVodPlayer.startVodPlay(mAuthBuilder);
    }

    /** Resumes a paused video; a video not started, ended or stopped plays again from its start. */
    public void onPlay() {
        if (mCurrentPlayState == VodPlayerDef.PlayerState.PAUSE) {
            onResume();
        } else if (mAuthBuilder != null && mCurrentPlayState != VodPlayerDef.PlayerState.PLAYING) {
            // Forced on, so a video loaded as prepare-only does start when the page asks to play.
            mVodPlayer.setAutoPlay(true);
            mVodPlayer.startVodPlay(mAuthBuilder);
        }
    }

    public void onPause() {
        // Only a PLAYING video pauses, so a second call reports no second onPlayPause.
        if (mCurrentPlayState == VodPlayerDef.PlayerState.PLAYING) {
            mVodPlayer.pause();
            mCurrentPlayState = VodPlayerDef.PlayerState.PAUSE;
            mCallback.onPlayPause();
        }
    }

    public void onResume() {
        // Only the PAUSE state resumes. Resuming reports onPlaying here, without waiting for an
        // SDK event.
        if (mCurrentPlayState == VodPlayerDef.PlayerState.PAUSE) {
            mVodPlayer.resume();
            mCurrentPlayState = VodPlayerDef.PlayerState.PLAYING;
            mCallback.onPlaying();
        }
    }

    public void stopPlay() {
        // No callback fires, and the builder is kept, so onPlay starts the video again.
        mVodPlayer.stopPlay(true);
        mCurrentPlayState = VodPlayerDef.PlayerState.END;
    }

    public void onSeekTo(int seconds) {
        // The play state is left as it is, so a paused video stays paused at the new position.
        mVodPlayer.seek(seconds);
    }

    public void switchPlayMode(VodPlayerDef.PlayerMode playMode) {
        VodPlayerDef.PlayerMode previous = mCurrentPlayMode;
        // Repeating the current mode fires nothing. For example, WINDOW to FULLSCREEN fires
        // onStartFullScreenPlay; FULLSCREEN to FLOAT fires onStopFullScreenPlay and then
        // onStartFloatWindowPlay; FLOAT to WINDOW fires nothing.
        if (playMode == previous) {
            return;
        }
        mCurrentPlayMode = playMode;
        if (playMode == VodPlayerDef.PlayerMode.FULLSCREEN) {
            mCallback.onStartFullScreenPlay();
        } else if (previous == VodPlayerDef.PlayerMode.FULLSCREEN) {
            mCallback.onStopFullScreenPlay();
        }
        if (playMode == VodPlayerDef.PlayerMode.FLOAT) {
            mCallback.onStartFloatWindowPlay();
        }
    }

    /** Stops the video and forgets it; the view is back in window mode. */
    public void resetPlayer() {
        mVodPlayer.stopPlay(true);
        mAuthBuilder = null;
        mCurrentPlayState = VodPlayerDef.PlayerState.INIT;
        // The mode is set directly, so a full-screen view gets no onStopFullScreenPlay.
        mCurrentPlayMode = VodPlayerDef.PlayerMode.WINDOW;
    }

    public void destroy() {
        mVodPlayer.stopPlay(true);
        // With the listener removed, no later SDK event reaches the callback or the listener.
        mVodPlayer.setVodListener(null);
    }
}
