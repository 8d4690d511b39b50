// Stand-in of the Tencent COS SDK and its cloud (not served by any registry): only what this project
// calls. The bucket is a local folder, <files dir>/cos/<bucket>/, and an upload copies the file there.
package com.tencent.qcloud.core.auth;

/** A secret id and key; the local bucket does not let them expire. */
public class ShortTimeCredentialProvider {
    public final String secretId;
    public final String secretKey;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long duration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
    }
}
