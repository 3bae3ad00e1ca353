/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.http;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;

/** Sends every request of the client through the proxy, with basic authentication when a username and password are set. */
public class ApacheProxyConfigDecorator {
    private final ApacheProxyConfig config;

    public ApacheProxyConfigDecorator(ApacheProxyConfig config) {
        this.config = config;
    }

    void customizeBuilder(HttpClient.Builder builder) {
        URI uri = URI.create(config.uri);
        builder.proxy(ProxySelector.of(new InetSocketAddress(uri.getHost(), uri.getPort())));
        if (config.username != null && config.password != null) {
            builder.authenticator(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return getRequestorType() == RequestorType.PROXY
                            ? new PasswordAuthentication(config.username, config.password.toCharArray()) : null;
                }
            });
        }
    }
}
