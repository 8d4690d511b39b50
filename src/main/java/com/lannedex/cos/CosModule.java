/*
 * Checks the page's upload options, builds a COS client from the given region and short-lived
 * credentials, and passes the file list to Promise.all with the bucket name. The file list is
 * first turned into UploadFile objects. The answer is a map with an error flag and, on success, a
 * files entry holding what Promise.all returned. The callback gets it exactly once, whether the
 * options were refused, the upload ran or an exception was caught.
 */
package com.lannedex.cos;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannedex.cos.model.UploadFile;
import com.lannedex.cos.tools.Promise;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a list of local files to a COS bucket and answers each file's key and access URL.
 */
public class CosModule extends UniModule {

    String TAG = "zhibao:COS";

    @UniJSMethod(uiThread = false)
    public void upload(JSONObject options, UniJSCallback callback) {
        Log.d(TAG, "upload--" + options);
        Map<String, Object> data = new HashMap<>();
        try {
            JSONArray files = null == options ? null : options.getJSONArray("files");
            // Any of these answers {"error":true} without building a client: a null options
            // object, a missing or empty files array, or a null or empty bucket.
            if (null == files || files.isEmpty() || TextUtils.isEmpty(options.getString("bucket"))) {
                data.put("error", true);
            } else {
                CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                        .setRegion(options.getString("region"))
                        .builder();
                // 临时密钥有效期 300 秒
                ShortTimeCredentialProvider credentialProvider = new ShortTimeCredentialProvider(
                        options.getString("secretId"), options.getString("secretKey"), 300);
                CosXmlSimpleService cosXmlService = new CosXmlSimpleService(mUniSDKInstance.getContext(), serviceConfig, credentialProvider);
                // Each call builds its own service and transfer manager, and nothing is kept
                // between uploads.
                TransferManager transferManager = new TransferManager(cosXmlService, new TransferConfig.Builder().build());
                // A file that fails to upload is left out of the answer.
                data.put("files", Promise.all(transferManager, files.toJavaList(UploadFile.class), options.getString("bucket")));
                data.put("error", false);
            }
        } catch (Exception e) {
            // String.valueOf stops a null exception message from reaching Log.e. The answer then
            // carries only the error flag.
            Log.e(TAG, String.valueOf(e.getMessage()));
            data.put("error", true);
        }
        if (null != callback) {
            callback.invoke(data);
        }
    }
}
