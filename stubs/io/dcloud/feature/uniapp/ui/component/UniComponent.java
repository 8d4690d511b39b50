// Stand-in of the uni-app runtime (not served by any registry): only what this project calls.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

/** Base of a native component: the runtime creates its host view, then sets props and calls methods. */
public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;
    private final AbsComponentData data;
    private T hostView;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        this.instance = instance;
        this.data = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    /** Called by the runtime once, before any prop is set. */
    public void createView() {
        hostView = initComponentHostView(instance.getContext());
    }

    public T getHostView() {
        return hostView;
    }

    public Map<String, Object> getStyles() {
        return data.styles;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        instance.fireEvent(data.ref, type, params);
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
