// Stand-in of the uni-app runtime (not served by any registry): only what this project calls.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

/** One page: its context, and the way its modules and components send events to it. */
public class UniSDKInstance {

    /** What the host (the page) does with an event; ref is null for a global event. */
    public interface EventListener {
        void onEvent(String ref, String type, Map<String, Object> params);
    }

    private final Context context;
    private final EventListener listener;

    public UniSDKInstance(Context context, EventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        // Hands the event to the constructor's listener with a null ref, not to the page's script
        // as the runtime does.
        listener.onEvent(null, eventName, params);
    }

    public void fireEvent(String ref, String type, Map<String, Object> params) {
        listener.onEvent(ref, type, params);
    }
}
