// Stand-in of the uni-app runtime (not served by any registry): only what this project calls.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** Base of a native module; the runtime sets mUniSDKInstance after creating it. */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
