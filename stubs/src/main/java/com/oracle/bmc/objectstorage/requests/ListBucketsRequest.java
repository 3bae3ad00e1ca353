/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.requests;

/** Lists the buckets of a namespace created in a compartment. */
public class ListBucketsRequest {
    private String namespaceName;
    private String compartmentId;

    public static Builder builder() {
        return new Builder();
    }

    public String getNamespaceName() {
        return namespaceName;
    }

    public String getCompartmentId() {
        return compartmentId;
    }

    public static class Builder {
        private final ListBucketsRequest request = new ListBucketsRequest();

        public Builder namespaceName(String namespaceName) {
            request.namespaceName = namespaceName;
            return this;
        }

        public Builder compartmentId(String compartmentId) {
            request.compartmentId = compartmentId;
            return this;
        }

        public ListBucketsRequest build() {
            return request;
        }
    }
}
