// Stand-in for the report-bus library (com.eltator.reportbus): the bus settings.
package com.eltator.reportbus;

import com.eltator.reportbus.util.UrlConfig;

public class BusDriver {
    boolean debug;
    boolean skipMemoryCache;
    boolean skipSession;
    UrlConfig urlConfig;

    public static class Builder {
        private final BusDriver driver = new BusDriver();

        public Builder setDebug(boolean debug) {
            driver.debug = debug;
            return this;
        }

        public Builder skipMemoryCache(boolean skip) {
            driver.skipMemoryCache = skip;
            return this;
        }

        public Builder setSkipSession(boolean skip) {
            driver.skipSession = skip;
            return this;
        }

        public Builder setUrlConfig(UrlConfig urlConfig) {
            driver.urlConfig = urlConfig;
            return this;
        }

        public BusDriver build() {
            return driver;
        }
    }
}
