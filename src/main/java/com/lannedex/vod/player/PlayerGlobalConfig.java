/*
 * One shared, mutable instance. playWithModel reads mute and mirror when a video starts, and the
 * picture-in-picture button reads enablePIP on each click, so a change applies from then on.
 */
package com.lannedex.vod.player;

/**
 * Settings shared by every player view; a view applies them when it plays.
 */
public class PlayerGlobalConfig {
    private static final PlayerGlobalConfig INSTANCE = new PlayerGlobalConfig();

    public boolean enablePIP = false;   //允许画中画
    public boolean mirror = false;      //镜像
    public boolean mute = false;        //静音

    public static PlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
