/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.requests;

/** Reads an object. */
public class GetObjectRequest extends ObjectRequest {
    public static Builder<GetObjectRequest> builder() {
        return new Builder<>(new GetObjectRequest());
    }
}
