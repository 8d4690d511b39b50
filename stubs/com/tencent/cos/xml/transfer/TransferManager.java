// Stand-in of the Tencent COS SDK and its cloud (not served by any registry): only what this project
// calls. The bucket is a local folder, <files dir>/cos/<bucket>/, and an upload copies the file there.
package com.tencent.cos.xml.transfer;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts uploads; each copies its file into the bucket's folder off the caller's thread. */
public class TransferManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final CosXmlSimpleService service;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
    }

    /**
     * The uploadId argument is not used here. In the COS SDK it names an earlier multipart upload
     * to resume, while this stub always copies the whole file again.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(new CosXmlRequest());
        File target = new File(service.context.getFilesDir(), "cos/" + bucket + "/" + cosPath);
        EXECUTOR.execute(() -> {
            if (TextUtils.isEmpty(service.credentialProvider.secretId) || TextUtils.isEmpty(service.credentialProvider.secretKey)) {
                task.finish(null, null, new CosXmlServiceException("AccessDenied: no credentials"));
                return;
            }
            try {
                target.getParentFile().mkdirs();
                Files.copy(new File(srcPath).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                COSXMLUploadTask.COSXMLUploadTaskResult result = new COSXMLUploadTask.COSXMLUploadTaskResult();
                result.accessUrl = Uri.fromFile(target).toString();
                task.finish(result, null, null);
            } catch (IOException | RuntimeException e) {
                task.finish(null, new CosXmlClientException("cannot read " + srcPath + ": " + e), null);
            }
        });
        return task;
    }
}
