// Stand-in of the uni-app runtime (not served by any registry): only what this project calls.
package io.dcloud.feature.uniapp.bridge;

/** The page's callback handed to a module method. */
public interface UniJSCallback {
    /**
     * Only invoke here; the uni-app callback also has invokeAndKeepAlive.
     */
    void invoke(Object data);
}
