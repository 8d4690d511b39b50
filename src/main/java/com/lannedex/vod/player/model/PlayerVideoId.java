/*
 * Both fields go unchanged into the player's auth builder.
 */
package com.lannedex.vod.player.model;

/**
 * 点播视频标识：文件 ID 与播放签名
 */
public class PlayerVideoId {
    public String fileId;
    public String pSign;
}
