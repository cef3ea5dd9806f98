// Stand-in for the WeBank SDKs' HTTP client (com.webank.mbank.wehttp2), which no registry serves.
// No request leaves the device: every request answers a network failure.
package com.webank.mbank.wehttp2;

public class WeLog {
    public enum Level { NONE, HEADERS, BODY }

    public interface Logger {
        void log(String message);
    }

    public static class Builder {
        Level level = Level.NONE;
        Logger logger;

        public Builder setLevel(Level level) { this.level = level; return this; }
        public Builder setPrettyLog(boolean pretty) { return this; }
        public Builder setCutLongStr(boolean cut) { return this; }
        public Builder setLogger(Logger logger) { this.logger = logger; return this; }
        public Builder setLogWithTag(boolean withTag) { return this; }
    }
}
