// Stand-in of the Tencent COS SDK and its cloud (not served by any registry): only what this project
// calls. The bucket is a local folder, <files dir>/cos/<bucket>/, and an upload copies the file there.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * One upload. Its listener is told the outcome once, also when the upload ended before the
 * listener was set; outcomes of all tasks are told one at a time.
 */
public class COSXMLUploadTask {
    private static final Object DELIVERY = new Object();

    private final CosXmlRequest request;
    private CosXmlResultListener listener;
    private boolean done;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLUploadTask(CosXmlRequest request) {
        this.request = request;
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        this.listener = listener;
        deliver();
    }

    synchronized void finish(CosXmlResult result, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        this.result = result;
        this.clientException = clientException;
        this.serviceException = serviceException;
        done = true;
        deliver();
    }

    private void deliver() {
        if (!done || listener == null) {
            return;
        }
        CosXmlResultListener told = listener;
        listener = null;
        synchronized (DELIVERY) {
            if (result != null) {
                told.onSuccess(request, result);
            } else {
                told.onFail(request, clientException, serviceException);
            }
        }
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String accessUrl;
    }
}
