// Stand-in for the WeBank SDKs' analytics start parameters.
package com.webank.simple.wbanalytics;

public class WBSimpleStartParam {
    public static class Builder {
        /**
         * This builder drops every argument, and build() returns an object that holds none of
         * them, whereas a real builder keeps its settings for the service start.
         */
        public Builder(String appKey, String userKey, String url) { }
        public Builder setAppType(String type) { return this; }
        public Builder setUserId(String userId) { return this; }
        public Builder setVersion(String version) { return this; }
        public Builder setEnableService(boolean enable) { return this; }
        public Builder setLogEnable(boolean enable) { return this; }
        public WBSimpleStartParam build() { return new WBSimpleStartParam(); }
    }
}
