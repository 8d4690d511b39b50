// Stand-in of the uni-app runtime (not served by any registry): only what this project calls.
package com.taobao.weex.common;

/** Thrown when a module or component cannot be registered. */
public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
