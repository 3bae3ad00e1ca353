/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.requests;

/** Asks for the namespace of the tenancy. */
public class GetNamespaceRequest {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public GetNamespaceRequest build() {
            return new GetNamespaceRequest();
        }
    }
}
