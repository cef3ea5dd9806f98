// Stand-in for the WeBank SDKs' HTTP client (com.webank.mbank.wehttp2), which no registry serves.
// No request leaves the device: every request answers a network failure.
package com.webank.mbank.wehttp2;

public class WeOkHttp {
    private final Config config = new Config();

    public Config config() { return config; }

    public static class Config {
        String baseUrl;
        WeLog.Builder log;

        public Config timeout(long connect, long read, long write) { return this; }
        public Config log(WeLog.Builder log) { this.log = log; return this; }
        public Config cookieMemory() { return this; }
        public Config baseUrl(String baseUrl) { this.baseUrl = baseUrl; return this; }
    }
}
