/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.responses;

/** Receives the outcome of an asynchronous request. */
public interface AsyncHandler<IN, OUT> {
    void onSuccess(IN request, OUT response);

    void onError(IN request, Throwable error);
}
