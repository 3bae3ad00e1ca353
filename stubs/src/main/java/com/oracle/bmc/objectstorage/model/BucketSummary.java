/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.model;

/** A bucket's name and the compartment it was created in. */
public class BucketSummary {
    private final String name;
    private final String compartmentId;

    public BucketSummary(String name, String compartmentId) {
        this.name = name;
        this.compartmentId = compartmentId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Bucket(name=" + name + ", compartmentId=" + compartmentId + ")";
    }
}
