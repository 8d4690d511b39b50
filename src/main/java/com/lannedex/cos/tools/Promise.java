/*
 * Uploads a list of files to one COS bucket in parallel and blocks the caller until every upload
 * has reported back, then returns the access URLs of the uploads that succeeded. Each file becomes
 * a task on a shared thread pool, and three latches coordinate the tasks. ready counts tasks that
 * have started, start holds them all back until the caller releases them together, and done counts
 * uploads that finished, failed or threw. The calling thread blocks in all until done reaches
 * zero.
 */
package com.lannedex.cos.tools;

import android.util.Log;

import com.lannedex.cos.model.UploadFile;
import com.lannedex.cos.model.UploadResult;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Promise {

    /**
     * Shared by every call to all. A cached pool starts new threads as needed, so every task in a
     * batch can reach ready.countDown and wait on start at the same time.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();
    
    /**
     * Only a static utility: the private constructor throws, so no instance can be made, even by
     * reflection.
     */
    private Promise() {
        
        throw new AssertionError();
    }

    public static final String TAG = "zhibao:COS:Promise";

    /**
     * Returns one UploadResult per successful upload, in completion order rather than input order.
     * Failed files are only logged and leave no entry, so the list can be shorter than
     * uploadFileList. An empty input gives latches of zero, so all returns an empty list at once.
     */
    public static List<UploadResult> all(final TransferManager transferManager,
            List<UploadFile> uploadFileList,
            final String bucket) throws InterruptedException {
    
        // Synchronized because the listener callbacks add to it from other threads.
        final List<UploadResult> result = Collections.synchronizedList(new ArrayList<>(uploadFileList.size()));
        int length = uploadFileList.size();
        // 计数器，记录处理数量
        final CountDownLatch ready = new CountDownLatch(length);
        CountDownLatch start = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(length);

        for (final UploadFile uploadFile : uploadFileList) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    ready.countDown(); // 计数器-1
                    try {
                        start.await(); // 等待zero，即start-1=0才执行后面的代码
                        // upload only starts the transfer, which finishes later in the listener,
                        // so done is counted there and not when run returns.
                        transferManager.upload(bucket, uploadFile.getFileKey(), uploadFile.getFilePath(), null)
                            .setCosXmlResultListener(new CosXmlResultListener() {
                                @Override
                                public void onSuccess(CosXmlRequest request,
                                        CosXmlResult cosXmlResult) {

                                    // The cast expects the transfer manager to report upload
                                    // results as COSXMLUploadTaskResult, whose accessUrl is stored
                                    // with the file key.
                                    COSXMLUploadTask.COSXMLUploadTaskResult uploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) cosXmlResult;
                                    result.add(new UploadResult(uploadFile.getFileKey(), uploadTaskResult.accessUrl));
                                    done.countDown(); // 计数器-1
                                }

                                @Override
                                public void onFail(CosXmlRequest request,
                                        CosXmlClientException e, CosXmlServiceException e1) {
                                    Log.e(TAG, String.valueOf(e != null ? e.getMessage() : e1.getMessage()));
                                    if (e != null) {
                                        e.printStackTrace();
                                    } else {
                                        e1.printStackTrace();
                                    }
                                    // Counted on failure as well, so a failed file still releases
                                    // its share of done.
                                    done.countDown(); // 计数器-1
                                }
                            });
                    } catch (Exception e) {
                        // Reached if the wait on start is interrupted or upload throws. The
                        // interrupt flag is restored and done is counted, so the caller is not
                        // left waiting for this file.
                        Log.e(TAG, e.getMessage());
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                        done.countDown(); // 计数器-1
                    }
                }
            });
        }
        // Timing starts only after every task is waiting, so the measured time leaves out thread
        // start-up.
        ready.await();// 等待所有任务就绪，一旦start等于0，都放行
        long currentSystemNano = System.nanoTime();// 获取实时纳秒
        start.countDown();// 倒数等于0，所有任务都放行了
        done.await();// 等待所有线程执行完
        long useTime = System.nanoTime() - currentSystemNano;// 总过耗时
        // Converts nanoseconds to milliseconds by integer division, so 2,345,678,901 ns logs 2345.
        Log.d(TAG, String.format("Promise all done, use time millSecond: %s", useTime/1000000));
        return result;
    }

}
