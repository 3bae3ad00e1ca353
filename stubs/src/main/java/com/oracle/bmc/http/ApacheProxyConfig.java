/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.http;

/** A proxy's URI and its optional credentials. */
public class ApacheProxyConfig {
    final String uri;
    final String username;
    final String password;

    private ApacheProxyConfig(ApacheProxyConfigBuilder builder) {
        uri = builder.uri;
        username = builder.username;
        password = builder.password;
    }

    public static ApacheProxyConfigBuilder builder() {
        return new ApacheProxyConfigBuilder();
    }

    public static class ApacheProxyConfigBuilder {
        private String uri;
        private String username;
        private String password;

        public ApacheProxyConfigBuilder uri(String uri) {
            this.uri = uri;
            return this;
        }

        public ApacheProxyConfigBuilder username(String username) {
            this.username = username;
            return this;
        }

        public ApacheProxyConfigBuilder password(String password) {
            this.password = password;
            return this;
        }

        public ApacheProxyConfig build() {
            return new ApacheProxyConfig(this);
        }
    }
}
