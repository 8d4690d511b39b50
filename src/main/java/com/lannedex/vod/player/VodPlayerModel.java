/*
 * Plain holder that playWithModel reads once. videoId must be set before playing, and any
 * playAction other than 0 turns autoplay off.
 */
package com.lannedex.vod.player;

import com.lannedex.vod.player.model.PlayerVideoId;

/**
 * What the view plays: the video, its cover and title, and whether it starts at once.
 */
public class VodPlayerModel {
    public static final int PLAY_ACTION_AUTO_PLAY = 0;      //直接播放；1 仅准备资源，不启动播放

    public int appId;
    public PlayerVideoId videoId;
    public String coverPictureUrl;
    public String title;
    public int playAction = PLAY_ACTION_AUTO_PLAY;
}
