/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.transfer;

import java.io.File;

import com.oracle.bmc.objectstorage.ObjectStorage;
import com.oracle.bmc.objectstorage.requests.PutObjectRequest;

/** Uploads a local file as the object that a PutObjectRequest names. */
public class UploadManager {
    private final ObjectStorage client;

    /** The configuration is not read: every file goes in one request. */
    public UploadManager(ObjectStorage client, UploadConfiguration configuration) {
        this.client = client;
    }

    public UploadResponse upload(UploadRequest request) {
        return new UploadResponse(client.putObject(request.putObjectRequest, request.file.toPath(), request.allowOverwrite));
    }

    /** A file and the object to store it as. */
    public static class UploadRequest {
        private final File file;
        private final boolean allowOverwrite;
        private final PutObjectRequest putObjectRequest;

        private UploadRequest(File file, boolean allowOverwrite, PutObjectRequest putObjectRequest) {
            this.file = file;
            this.allowOverwrite = allowOverwrite;
            this.putObjectRequest = putObjectRequest;
        }

        public static Builder builder(File file) {
            return new Builder(file);
        }

        public static class Builder {
            private final File file;
            private boolean allowOverwrite;

            private Builder(File file) {
                this.file = file;
            }

            public Builder allowOverwrite(boolean allowOverwrite) {
                this.allowOverwrite = allowOverwrite;
                return this;
            }

            public UploadRequest build(PutObjectRequest putObjectRequest) {
                return new UploadRequest(file, allowOverwrite, putObjectRequest);
            }
        }
    }

    /** The store's answer to an upload. */
    public static class UploadResponse {
        private final String opcRequestId;

        private UploadResponse(String opcRequestId) {
            this.opcRequestId = opcRequestId;
        }

        public String getOpcRequestId() {
            return opcRequestId;
        }
    }
}
