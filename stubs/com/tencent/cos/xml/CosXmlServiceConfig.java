// Stand-in of the Tencent COS SDK and its cloud (not served by any registry): only what this project
// calls. The bucket is a local folder, <files dir>/cos/<bucket>/, and an upload copies the file there.
package com.tencent.cos.xml;

/** Where the service is reached; the local bucket has no region, so it holds nothing. */
public class CosXmlServiceConfig {
    public static class Builder {
        public Builder setRegion(String region) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
