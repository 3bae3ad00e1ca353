/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc;

/** A cloud region by its id; any id is taken. */
public final class Region {
    private final String regionId;

    private Region(String regionId) {
        this.regionId = regionId;
    }

    public static Region fromRegionId(String regionId) {
        return new Region(regionId);
    }

    public String getRegionId() {
        return regionId;
    }
}
