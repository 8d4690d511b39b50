package com.lannedex.vod.player;

import android.os.Bundle;

import com.tencent.rtmp.TXVodPlayer;

/**
 * Receives player callbacks; the component acts only on on-demand play events and leaves the other
 * three empty.
 */
public interface IVodPlayerListener {
    /**
     * 点播播放事件通知
     *
     * @param player 点播对象
     * @param event 事件id
     * @param param 参数包
     */
    void onVodPlayEvent(TXVodPlayer player, int event, Bundle param);

    /**
     * 点播播放器网络类通知
     *
     * @param player 点播对象
     * @param status 状态参数包
     */
    void onVodNetStatus(TXVodPlayer player, Bundle status);

    /**
     * 直播播放事件通知
     *
     * @param event 事件id
     * @param param 参数包
     */
    void onLivePlayEvent(int event, Bundle param);

    /**
     * 直播播放器网络类通知
     *
     * @param status 状态参数包
     */
    void onLiveNetStatus(Bundle status);
}
