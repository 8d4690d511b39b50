/*
 * Registers a licence listener and then asks the SDK to load the licence. The listener's verdict
 * lands in a static flag that VodPlayerView.playWithModelNeedLicence reads before every play.
 * Console logging follows AppSettings.isDebug.
 */
package com.lannedex.vod;

import android.app.Application;
import android.util.Log;

import com.lannedex.global.AppSettings;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

/**
 * Sets up the player SDK once when the app starts and keeps what its licence service answered.
 */
public class VodInstance {

    static String TAG = "zhibao:VOD";
    /** Licence settings of the player SDK; they ship empty. */
    static final String LICENCE_URL = "";
    static final String LICENCE_KEY = "";
    /**
     * Stays false until the listener reports, so a play requested before the licence answer is
     * refused.
     */
    private static boolean licenceValid = false;

    public static void init(Application application) {
        Log.d(TAG, "init--");
        // 调试模式下打开 SDK 控制台日志
        TXLiveBase.setConsoleEnabled(AppSettings.isDebug);
        TXLiveBase.setListener(new TXLiveBaseListener() {
            @Override
            public void onLicenceLoaded(int result, String reason) {
                Log.d(TAG, "onLicenceLoaded -> " + result + " " + reason);
                // Only result 0 counts as valid, and any later report overwrites the flag.
                licenceValid = result == 0;
            }
        });
        TXLiveBase.getInstance().setLicence(application, LICENCE_URL, LICENCE_KEY);
    }

    public static boolean isLicenceValid() {
        return licenceValid;
    }
}
