// Stand-in of the Tencent player SDK (not served by any registry; a renderer is not rebuilt): only what
// this project calls.
package com.tencent.rtmp;

/** Names an on-demand video: app id, file id and its play signature. */
public class TXPlayerAuthBuilder {
    int appId;
    String fileId;
    String sign;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
