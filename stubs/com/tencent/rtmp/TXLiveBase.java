// Stand-in of the Tencent player SDK (not served by any registry; a renderer is not rebuilt): only what
// this project calls.
// Its licence service always refuses: no URL or key makes it accept.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TXLiveBase {
    public static final int LICENCE_REFUSED = -1;

    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private static TXLiveBaseListener listener;
    static boolean consoleEnabled;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    /** Whether the SDK writes its events to the log. */
    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setListener(TXLiveBaseListener baseListener) {
        listener = baseListener;
    }

    /** Asks the licence service; its answer comes later on the main thread. */
    public void setLicence(Context context, String url, String key) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onLicenceLoaded(LICENCE_REFUSED, "licence refused: " + url);
            }
        });
    }
}
