/*
 * Plain bean for the player component's options. fastjson calls the setters for the keys the page
 * sends, so a missing text key stays null. It only carries the values; nothing in this class
 * checks or converts them.
 */
package com.lannedex.vod.model;

/**
 * The VodPlayer component's options prop, filled by fastjson; absent flags are false.
 */
public class VodPlayerOptions {
    /**
     * Kept as text, as the page sends it (for example "1400000001"), whereas VodPlayerModel.appId
     * is an int.
     */
    private String appId;
    private String fileId;
    private String psign;
    private String cover;
    private String title;
    /**
     * Also kept as text, not as a number; nothing here parses it.
     */
    private String initialTime;
    private boolean autoplay;
    private boolean loop;
    private boolean muted;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getPsign() {
        return psign;
    }

    public void setPsign(String psign) {
        this.psign = psign;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInitialTime() {
        return initialTime;
    }

    public void setInitialTime(String initialTime) {
        this.initialTime = initialTime;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public boolean getLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
