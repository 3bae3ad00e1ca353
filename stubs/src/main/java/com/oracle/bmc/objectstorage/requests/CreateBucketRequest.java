/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.requests;

import com.oracle.bmc.objectstorage.model.CreateBucketDetails;

/** Creates a bucket in a namespace. */
public class CreateBucketRequest {
    private String namespaceName;
    private CreateBucketDetails createBucketDetails;

    public static Builder builder() {
        return new Builder();
    }

    public String getNamespaceName() {
        return namespaceName;
    }

    public CreateBucketDetails getCreateBucketDetails() {
        return createBucketDetails;
    }

    public static class Builder {
        private final CreateBucketRequest request = new CreateBucketRequest();

        public Builder namespaceName(String namespaceName) {
            request.namespaceName = namespaceName;
            return this;
        }

        public Builder createBucketDetails(CreateBucketDetails createBucketDetails) {
            request.createBucketDetails = createBucketDetails;
            return this;
        }

        public CreateBucketRequest build() {
            return request;
        }
    }
}
