// Stand-in of the uni-app runtime (not served by any registry): only what this project calls.
package io.dcloud.feature.uniapp;

import com.taobao.weex.common.WXException;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the registered modules and components under the names a page calls them by. */
public class UniSDKEngine {
    public static final Map<String, Class<? extends UniModule>> modules = new LinkedHashMap<>();
    public static final Map<String, Class<? extends UniComponent>> components = new LinkedHashMap<>();

    public static boolean registerUniModule(String name, Class<? extends UniModule> moduleClass) throws WXException {
        check(name, moduleClass);
        modules.put(name, moduleClass);
        return true;
    }

    public static boolean registerUniComponent(String name, Class<? extends UniComponent> componentClass) throws WXException {
        check(name, componentClass);
        components.put(name, componentClass);
        return true;
    }

    private static void check(String name, Class<?> type) throws WXException {
        if (name == null || name.isEmpty() || type == null) {
            throw new WXException("cannot register " + name + " as " + type);
        }
    }
}
