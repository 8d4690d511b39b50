// Stand-in of the Tencent player SDK (not served by any registry; a renderer is not rebuilt): only what
// this project calls.
package com.tencent.rtmp;

/** Told what the licence service answered; result 0 means the licence is valid. */
public abstract class TXLiveBaseListener {
    public void onLicenceLoaded(int result, String reason) {
    }
}
