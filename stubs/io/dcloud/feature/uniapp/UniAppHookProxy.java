// Stand-in of the uni-app runtime (not served by any registry): only what this project calls.
package io.dcloud.feature.uniapp;

import android.app.Application;

/** The hook the runtime calls when the application (or a sub-process) starts. */
public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
