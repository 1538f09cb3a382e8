// Stand-in for Tencent COS (cloud object storage), which is not served here: CosXmlService puts
// each object as a file under a local bucket folder, <files dir>/cos/<bucket>/<path>.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    public static class Builder {
        /**
         * This stub ignores the app id and region, while COS builds each request's host from them.
         */
        public Builder setAppidAndRegion(String appid, String region) {
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
