/*
 * Integer playback error codes, grouped by their leading digit: zero for success, 1xxxx network,
 * 2xxxx bad source, 4xxxx on-demand playback failures.
 */
package com.lannedex.vod.player;

/**
 * 常量管理器
 */
public class VodPlayerCode {
    /***********************视频播放相关错误码**********************/
    public static final int OK = 0;                 //没有错误
    public static final int NET_ERROR = 10001;      //网络错误
    //视频数据源不正确引起的错误码
    public static final int PLAY_URL_EMPTY = 20001;
    public static final int VOD_PLAY_FAIL = 40001;
    public static final int VOD_REQUEST_FILE_ID_FAIL = 40002;
}
