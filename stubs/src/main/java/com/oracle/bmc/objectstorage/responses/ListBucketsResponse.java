/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.responses;

import java.util.List;

import com.oracle.bmc.objectstorage.model.BucketSummary;

/** The buckets a listing found. */
public class ListBucketsResponse {
    private final List<BucketSummary> items;

    public ListBucketsResponse(List<BucketSummary> items) {
        this.items = items;
    }

    public List<BucketSummary> getItems() {
        return items;
    }
}
