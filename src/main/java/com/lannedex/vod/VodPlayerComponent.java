/*
 * Exposes a Tencent on-demand video player to uni-app pages as a component whose host view is a
 * VodPlayerView. initComponentHostView builds the view and registers two listeners that turn
 * player and view events into page events, each payload wrapped under a "detail" key by
 * createParamsMap. The "options" prop fills the shared VodPlayerModel and starts loading through
 * initPlayerModel, while the JS methods forward directly to the host view. Activity pause and
 * destroy are relayed to the view, and destroy also clears the component's state.
 */
package com.lannedex.vod;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lannedex.vod.model.VodPlayerOptions;
import com.lannedex.vod.player.IVodPlayerListener;
import com.lannedex.vod.player.PlayerGlobalConfig;
import com.lannedex.vod.player.VodPlayerDef;
import com.lannedex.vod.player.VodPlayerModel;
import com.lannedex.vod.player.VodPlayerView;
import com.lannedex.vod.player.model.PlayerVideoId;
import com.taobao.weex.utils.WXJsonUtils;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.HashMap;
import java.util.Map;

public class VodPlayerComponent extends UniComponent<VodPlayerView> {
    /**
     * Log tag used by every log call in this component.
     */
    String TAG = "zhibao:VOD:PLAYER";
    private VodPlayerOptions options;
    /**
     * Created once in the constructor and refilled by each initPlayerModel call, so the same
     * instance is handed to the view every time; it is set to null in onActivityDestroy.
     */
    private VodPlayerModel model;
    /**
     * Updated only by the view's fullscreen callbacks, so onActivityDestroy can tell whether the
     * page still believes the player is fullscreen.
     */
    private Boolean mFullScreen = false;

    public VodPlayerComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance,parent,basicComponentData);
        model = new VodPlayerModel();
        // videoId must exist before initPlayerModel runs, because that method writes fileId and
        // pSign straight into it.
        model.videoId = new PlayerVideoId();
        Log.d(TAG,"VodPlayerComponent");
    }

    @Override
    protected VodPlayerView initComponentHostView(Context context) {
        Log.d(TAG, WXJsonUtils.fromObjectToJSONString(getStyles()));
        // These shared settings are written before the view is constructed, turning off
        // picture-in-picture and mirroring for every player that reads this config.
        PlayerGlobalConfig.getInstance().enablePIP = false;
        PlayerGlobalConfig.getInstance().mirror =  false;
        VodPlayerView view = new VodPlayerView(context);
        view.showPIPIV(false);
        view.showOrHideBackBtn(false);
        view.setPlayerViewCallback(new VodPlayerView.OnVodPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {
                Log.d(TAG,"onStartFullScreenPlay");
                // The back button is visible only while fullscreen and is hidden again on exit.
                view.showOrHideBackBtn(true);
                mFullScreen = true;
                Map<String, Object> detail = new HashMap<>();
                detail.put("fullScreen", mFullScreen);
                detail.put("direction", "horizontal");
                // The page receives {"detail": {"fullScreen": true, "direction": "horizontal"}}.
                fireEvent("fullscreenchange",createParamsMap(detail));
            }

            @Override
            public void onStopFullScreenPlay() {
                Log.d(TAG,"onStopFullScreenPlay");
                view.showOrHideBackBtn(false);
                mFullScreen = false;
                Map<String, Object> detail = new HashMap<>();
                detail.put("fullScreen", mFullScreen);
                detail.put("direction", "vertical");
                fireEvent("fullscreenchange",createParamsMap(detail));
            }

            @Override
            public void onClickFloatCloseBtn() {
                Log.d(TAG,"onClickFloatCloseBtn");
            }

            @Override
            public void onClickSmallReturnBtn() {
                Log.d(TAG,"onClickSmallReturnBtn");
            }

            @Override
            public void onStartFloatWindowPlay() {
                Log.d(TAG,"onStartFloatWindowPlay");
            }

            @Override
            public void onPlaying() {
                Log.d(TAG,"onPlaying");
                fireEvent("playing",new HashMap<String, Object>());
            }

            @Override
            public void onPlayPause() {
                Log.d(TAG,"onPlayPause");
                fireEvent("pause",new HashMap<String, Object>());
            }

            @Override
            public void onPlayEnd() {
                Log.d(TAG,"onPlayEnd");
                fireEvent("ended",new HashMap<String, Object>());
            }

            @Override
            public void onError(int errorCode) {
                Log.d(TAG,"onError -> "+errorCode );
                Map<String, Object> detail = new HashMap<>();
                detail.put("code", errorCode);
                // Both keys carry the same numeric code, because no message text is available
                // here.
                detail.put("errMsg", errorCode);
                fireEvent("error",createParamsMap(detail));
            }

            @Override
            public void onShowCacheListClick() {
                Log.d(TAG,"onShowCacheListClick");
            }
        });
        view.setVodPlayerListener(new IVodPlayerListener() {
            @Override
            public void onVodPlayEvent(TXVodPlayer player, int event, Bundle param) {
                // Progress events arrive repeatedly during playback, so they are left out of the
                // log.
                if (event != TXLiveConstants.PLAY_EVT_PLAY_PROGRESS)
                    Log.d(TAG,"onVodPlayEvent -> "+ event);
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    fireEvent("play",new HashMap<String, Object>());
                }
                if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    // The SDK reports progress and duration as whole milliseconds.
                    int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
                    int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
                    Map<String, Object> detail = new HashMap<>();
                    // Converts milliseconds to seconds rounded to six decimals, for example 12345
                    // ms becomes 12.345.
                    detail.put("currentTime", Math.round(progress / 1000d * 1000000d) / 1000000d);
                    detail.put("duration", Math.round(duration / 1000d * 1000000d) / 1000000d);
                    fireEvent("timeupdate",createParamsMap(detail));
                }
            }

            @Override
            public void onLivePlayEvent(int event, Bundle param) {
            }

            @Override
            public void onVodNetStatus(TXVodPlayer player, Bundle status) {
            }
            @Override
            public void onLiveNetStatus(Bundle status) {
            }
        });
        Log.d(TAG,"initComponentHostView");
        return view;
    }

    private void initPlayerModel() {
        // If the file id, psign or app id is missing, the page gets an "error" event and nothing
        // is handed to the view, so no playback starts.
        if(TextUtils.isEmpty(options.getFileId()) || TextUtils.isEmpty(options.getPsign()) || TextUtils.isEmpty(options.getAppId())) {
            Map<String, Object> detail = new HashMap<>();
            detail.put("errMsg","参数错误");
            fireEvent("error",createParamsMap(detail));
            return;
        }
        // appId arrives as a string and is parsed to an integer for the model.
        model.appId = Integer.valueOf(options.getAppId());
        model.videoId.fileId = options.getFileId();
        model.videoId.pSign = options.getPsign();
        if (options != null && !TextUtils.isEmpty(options.getCover())) {
            model.coverPictureUrl = options.getCover();
        }
        if (options != null && !TextUtils.isEmpty(options.getTitle())) {
            model.title = options.getTitle();
        }

        // Autoplay and loop are passed to the view directly, in addition to the play action stored
        // in the model below.
        getHostView().setIsAutoPlay(options.getAutoplay());
        getHostView().setLoop(options.getLoop());
        if (options.getAutoplay()) {
            // 直接播放
            model.playAction = VodPlayerModel.PLAY_ACTION_AUTO_PLAY;
        } else {
            // 仅准备资源，不启动播放
            model.playAction = 1;
        }

        // initialTime is a string parsed as a double and must be set before the model is handed to
        // the view.
        if (options != null && !TextUtils.isEmpty(options.getInitialTime())) {
            getHostView().setStartTime(Double.valueOf(options.getInitialTime()));
        }
        // Starts loading the video described by the model, either playing it or only preparing it,
        // depending on playAction.
        getHostView().playWithModelNeedLicence(model);
    }

    @UniComponentProp(name = "options")
    public void setOptions(JSONObject options){
        Log.d(TAG,"setOptions => "+options);
        if (options != null) {
            // Each new value replaces the previous options and runs initPlayerModel again, which
            // reloads the video.
            this.options = options.toJavaObject(VodPlayerOptions.class);
            // Mute goes into the shared player config before the model is loaded.
            PlayerGlobalConfig.getInstance().mute = this.options.getMuted();
            initPlayerModel();
        }
    }

    @UniJSMethod
    public void play() {
        getHostView().onPlay();
    }
    @UniJSMethod
    public void pause() {
        getHostView().onPause();
    }
    @UniJSMethod
    public void resume() {
        getHostView().onResume();
    }
    @UniJSMethod
    public void stop() {
        getHostView().stopPlay();
    }

    @UniJSMethod
    public void seek(Integer timeInSeconds) {
        getHostView().onSeekTo(timeInSeconds);
    }
    @UniJSMethod
    public void requestFullScreen() {
        // The fullscreenchange event is fired from the view's onStartFullScreenPlay callback, not
        // from this method.
        getHostView().switchPlayMode(VodPlayerDef.PlayerMode.FULLSCREEN);
    }
    @UniJSMethod
    public void exitFullScreen() {
        getHostView().switchPlayMode(VodPlayerDef.PlayerMode.WINDOW);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // If the page last saw fullscreen, a closing event is sent so its state returns to
        // vertical before the view is torn down.
        if (mFullScreen) {
            Map<String, Object> detail = new HashMap<>();
            detail.put("fullScreen", false);
            detail.put("direction", "vertical");
            fireEvent("fullscreenchange",createParamsMap(detail));
        }
        // The player is reset before the view is destroyed.
        getHostView().resetPlayer();
        getHostView().destroy();
        // Clears the state so that no options, model or fullscreen flag remain after the activity
        // is destroyed.
        this.options = null;
        this.model = null;
        this.mFullScreen = false;
        Log.d(TAG,"onActivityDestroy");
    }
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Pauses playback whenever the hosting activity pauses.
        getHostView().onPause();
    }

    /**
     * Every event with data uses this shape, for example {"detail": {"currentTime": 1.5,
     * "duration": 60.0}}.
     */
    private Map<String, Object> createParamsMap(Map<String, Object> detail){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("detail",detail);
        return paramsMap;
    }
}
