/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.model;

/** A failed request, a failed connection included; the service code is never null. */
public class BmcException extends RuntimeException {
    private final String serviceCode;

    public BmcException(String serviceCode, String message, Throwable cause) {
        super(message, cause);
        this.serviceCode = serviceCode;
    }

    /** The error code the store answered, such as BucketAlreadyExists or BucketNotFound. */
    public String getServiceCode() {
        return serviceCode;
    }
}
