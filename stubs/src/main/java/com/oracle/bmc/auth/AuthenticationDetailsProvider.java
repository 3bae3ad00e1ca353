/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.auth;

/** The credentials a client is built with. Request signing is not rebuilt. */
public interface AuthenticationDetailsProvider {
}
