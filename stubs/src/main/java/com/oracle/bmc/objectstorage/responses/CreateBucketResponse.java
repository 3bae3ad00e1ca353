/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.responses;

import com.oracle.bmc.objectstorage.model.BucketSummary;

/** The bucket that was created. */
public class CreateBucketResponse {
    private final BucketSummary bucket;

    public CreateBucketResponse(BucketSummary bucket) {
        this.bucket = bucket;
    }

    public BucketSummary getBucket() {
        return bucket;
    }
}
