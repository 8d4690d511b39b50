package com.lannedex.vod.player;

public class VodPlayerDef {
    /**
     * 屏幕模式
     */
    public enum Orientation {
        LANDSCAPE,      //横屏
        PORTRAIT        //竖屏
    }

    /**
     * 播放器模式
     */
    public enum PlayerMode {
        /**
         * The component only switches between WINDOW and FULLSCREEN; it never requests FLOAT, and
         * picture-in-picture is turned off.
         */
        WINDOW,         //小画面模式
        FULLSCREEN,     //大画面模式
        FLOAT           //悬浮播放模式
    }

    /**
     * 播放器类型
     */
    public enum PlayerType {
        VOD,            //点播
        LIVE,           //直播
        LIVE_SHIFT
    }

    /**
     * 播放器状态
     */
    public enum PlayerState {
        INIT,       //初始化，如切换视频时
        PLAYING,    //正在播放
        PAUSE,      //暂停
        LOADING,    //视频加载loading
        END,
    }
}
