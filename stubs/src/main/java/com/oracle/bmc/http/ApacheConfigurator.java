/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.http;

import java.net.http.HttpClient;
import java.util.List;

/** Applies each of its decorators to the client. */
public class ApacheConfigurator implements ClientConfigurator {
    private final List<ApacheProxyConfigDecorator> decorators;

    public ApacheConfigurator(List<ApacheProxyConfigDecorator> decorators) {
        this.decorators = decorators;
    }

    @Override
    public void customizeBuilder(HttpClient.Builder builder) {
        decorators.forEach(decorator -> decorator.customizeBuilder(builder));
    }
}
