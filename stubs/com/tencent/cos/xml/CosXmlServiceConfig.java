// Stand-in of the Tencent COS SDK and its cloud (not served by any registry): only what this project
// calls. The bucket is a local folder, <files dir>/cos/<bucket>/, and an upload copies the file there.
package com.tencent.cos.xml;

/** Where the service is reached: the bucket's region. */
public class CosXmlServiceConfig {
    public final String region;

    private CosXmlServiceConfig(String region) {
        this.region = region;
    }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(region);
        }
    }
}
