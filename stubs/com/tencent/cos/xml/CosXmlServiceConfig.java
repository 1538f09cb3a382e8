// Stand-in for Tencent COS (cloud object storage), which is not served here: CosXmlService puts
// each object as a file under a local bucket folder, <files dir>/cos/<bucket>/<path>.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    public final String appid;
    public final String region;

    private CosXmlServiceConfig(Builder builder) {
        appid = builder.appid;
        region = builder.region;
    }

    public static class Builder {
        private String appid;
        private String region;

        public Builder setAppidAndRegion(String appid, String region) {
            this.appid = appid;
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
