/*
 * Drives CosModule.upload through RuntimeDemo the way the page would. It writes source files into
 * the app's cache directory and parses the single callback line that gets printed. In this runtime
 * the access URL of an uploaded file is a file URL, and the test compares that file's contents
 * with the source.
 */
package com.lannedex.cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannedex.zhibao.RuntimeDemo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CosModuleTest {
    private final RuntimeDemo rt = new RuntimeDemo();

    @Test
    public void uploadAnswersKeysAndUrlsOfTheStoredCopies() throws Exception {
        rt.start();
        File a = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
        File b = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.bin");
        Files.write(a.toPath(), "hello".getBytes());
        Files.write(b.toPath(), new byte[] {0, 1, 2});
        // The third entry points at a file that was never written, so only two of the three files
        // are expected back.
        rt.exec("CosModule.upload {\"region\":\"ap-guangzhou\",\"bucket\":\"b-1\",\"secretId\":\"id\",\"secretKey\":\"key\",\"files\":["
                + "{\"fileKey\":\"x/a.txt\",\"filePath\":\"" + a + "\"},{\"fileKey\":\"b.bin\",\"filePath\":\"" + b + "\"},"
                + "{\"fileKey\":\"c\",\"filePath\":\"" + new File(a.getParent(), "none") + "\"}]}");

        JSONObject answer = JSON.parseObject(rt.out.get(0).substring("callback CosModule.upload: ".length()));
        assertEquals(false, answer.get("error"));
        JSONArray files = answer.getJSONArray("files");
        assertEquals(2, files.size());
        // The test does not assume an order for the answered files; each one finds its source
        // through its key.
        for (int i = 0; i < 2; i++) {
            JSONObject file = files.getJSONObject(i);
            File source = "x/a.txt".equals(file.getString("fileKey")) ? a : b;
            Uri url = Uri.parse(file.getString("accessUrl"));
            assertEquals("file", url.getScheme());
            // Checks byte-for-byte equality, including the binary file holding 0, 1, 2.
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(url.getPath()).toPath()));
        }
    }

    /**
     * Sends 150 files with no region given. The 60-second timeout bounds the whole batch, and
     * every file must be answered.
     */
    @Test(timeout = 60000)
    public void uploadOfManyFilesAnswersEachOne() throws Exception {
        rt.start();
        JSONArray files = new JSONArray();
        for (int i = 0; i < 150; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".txt");
            Files.write(file.toPath(), String.valueOf(i).getBytes());
            files.add(new JSONObject().fluentPut("fileKey", file.getName()).fluentPut("filePath", file.getPath()));
        }
        rt.exec("CosModule.upload " + new JSONObject().fluentPut("bucket", "b-1").fluentPut("secretId", "id")
                .fluentPut("secretKey", "key").fluentPut("files", files));

        JSONObject answer = JSON.parseObject(rt.out.get(0).substring("callback CosModule.upload: ".length()));
        assertEquals(150, answer.getJSONArray("files").size());
    }

    @Test
    public void uploadWithoutFilesOrBucketIsAnError() throws Exception {
        rt.start();
        // Three refusals: no keys at all, a bucket with an empty files list, and files without a
        // bucket. Each prints only the error flag, with no files key.
        rt.exec("CosModule.upload {}");
        rt.exec("CosModule.upload {\"bucket\":\"b-1\",\"files\":[]}");
        rt.exec("CosModule.upload {\"files\":[{\"fileKey\":\"a\",\"filePath\":\"/a\"}]}");
        assertEquals("[callback CosModule.upload: {\"error\":true}, callback CosModule.upload: {\"error\":true}, "
                + "callback CosModule.upload: {\"error\":true}]", rt.out.toString());
    }
}
