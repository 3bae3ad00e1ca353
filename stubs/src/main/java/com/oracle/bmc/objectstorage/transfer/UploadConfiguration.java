/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.transfer;

/** How files are uploaded. Splitting into parts is not rebuilt: the flags are kept and a file goes in one request. */
public class UploadConfiguration {
    private boolean allowMultipartUploads;
    private boolean allowParallelUploads;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final UploadConfiguration configuration = new UploadConfiguration();

        public Builder allowMultipartUploads(boolean allow) {
            configuration.allowMultipartUploads = allow;
            return this;
        }

        public Builder allowParallelUploads(boolean allow) {
            configuration.allowParallelUploads = allow;
            return this;
        }

        public UploadConfiguration build() {
            return configuration;
        }
    }
}
