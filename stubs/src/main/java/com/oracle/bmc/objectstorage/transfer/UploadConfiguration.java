/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.transfer;

/** How files are uploaded. Splitting into parts is not rebuilt: the flags are not read and a file goes in one request. */
public class UploadConfiguration {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder allowMultipartUploads(boolean allow) {
            return this;
        }

        public Builder allowParallelUploads(boolean allow) {
            return this;
        }

        public UploadConfiguration build() {
            return new UploadConfiguration();
        }
    }
}
