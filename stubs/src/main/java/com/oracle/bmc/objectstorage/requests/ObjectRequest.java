/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.requests;

/** A request that names one object: its namespace, bucket and object name. */
public abstract class ObjectRequest {
    String namespaceName;
    String bucketName;
    String objectName;

    public String getNamespaceName() {
        return namespaceName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectName() {
        return objectName;
    }

    public static class Builder<T extends ObjectRequest> {
        private final T request;

        Builder(T request) {
            this.request = request;
        }

        public Builder<T> namespaceName(String namespaceName) {
            request.namespaceName = namespaceName;
            return this;
        }

        public Builder<T> bucketName(String bucketName) {
            request.bucketName = bucketName;
            return this;
        }

        public Builder<T> objectName(String objectName) {
            request.objectName = objectName;
            return this;
        }

        public T build() {
            return request;
        }
    }
}
