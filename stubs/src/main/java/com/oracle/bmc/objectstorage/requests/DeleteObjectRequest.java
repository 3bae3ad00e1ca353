/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.requests;

/** Removes an object. */
public class DeleteObjectRequest extends ObjectRequest {
    public static Builder<DeleteObjectRequest> builder() {
        return new Builder<>(new DeleteObjectRequest());
    }
}
