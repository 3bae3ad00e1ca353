/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.requests;

/** Stores an object with its content type, language and encoding. */
public class PutObjectRequest extends ObjectRequest {
    /**
     * Unlike the SDK's request, this one carries no body, length or other headers; UploadManager
     * supplies the bytes from its file.
     */
    private String contentType;
    private String contentLanguage;
    private String contentEncoding;

    public static Builder builder() {
        return new Builder();
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentLanguage() {
        return contentLanguage;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public static class Builder {
        private final PutObjectRequest request = new PutObjectRequest();

        public Builder namespaceName(String namespaceName) {
            request.namespaceName = namespaceName;
            return this;
        }

        public Builder bucketName(String bucketName) {
            request.bucketName = bucketName;
            return this;
        }

        public Builder objectName(String objectName) {
            request.objectName = objectName;
            return this;
        }

        public Builder contentType(String contentType) {
            request.contentType = contentType;
            return this;
        }

        public Builder contentLanguage(String contentLanguage) {
            request.contentLanguage = contentLanguage;
            return this;
        }

        public Builder contentEncoding(String contentEncoding) {
            request.contentEncoding = contentEncoding;
            return this;
        }

        public PutObjectRequest build() {
            return request;
        }
    }
}
