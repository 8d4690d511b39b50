// Stand-in of the uni-app runtime (not served by any registry): only what this project calls.
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

public class WXJsonUtils {
    public static String fromObjectToJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
