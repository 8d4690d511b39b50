// Stand-in of the Tencent player SDK (not served by any registry; a renderer is not rebuilt): only what
// this project calls.
package com.tencent.rtmp;

/** Event ids the player reports, and the keys of their parameters. */
public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    /** The video's play info could not be had: no app id or file id. */
    public static final int PLAY_ERR_GET_PLAYINFO_FAIL = -2306;
    public static final String EVT_PLAY_PROGRESS_MS = "EVT_PLAY_PROGRESS_MS";
    public static final String EVT_PLAY_DURATION_MS = "EVT_PLAY_DURATION_MS";
}
