/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.http;

import java.net.http.HttpClient;

/** Customizes the HTTP client that an object storage client is built with. */
public interface ClientConfigurator {
    void customizeBuilder(HttpClient.Builder builder);
}
