/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.stream.Collectors;

import com.oracle.bmc.Region;
import com.oracle.bmc.auth.AuthenticationDetailsProvider;
import com.oracle.bmc.http.ClientConfigurator;
import com.oracle.bmc.model.BmcException;
import com.oracle.bmc.objectstorage.model.BucketSummary;
import com.oracle.bmc.objectstorage.model.CreateBucketDetails;
import com.oracle.bmc.objectstorage.requests.CreateBucketRequest;
import com.oracle.bmc.objectstorage.requests.DeleteObjectRequest;
import com.oracle.bmc.objectstorage.requests.GetNamespaceRequest;
import com.oracle.bmc.objectstorage.requests.GetObjectRequest;
import com.oracle.bmc.objectstorage.requests.ListBucketsRequest;
import com.oracle.bmc.objectstorage.requests.ObjectRequest;
import com.oracle.bmc.objectstorage.requests.PutObjectRequest;
import com.oracle.bmc.objectstorage.responses.CreateBucketResponse;
import com.oracle.bmc.objectstorage.responses.ListBucketsResponse;

/**
 * Talks HTTP to the object store at the base URL that the system property
 * oci.objectstorage.endpoint names (for example http://127.0.0.1:8080).
 */
public class ObjectStorageClient implements ObjectStorage {
    public static final String ENDPOINT_PROPERTY = "oci.objectstorage.endpoint";

    private final HttpClient http;
    private String endpoint;

    private ObjectStorageClient(HttpClient http) {
        this.http = http;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private ClientConfigurator configurator;

        public Builder clientConfigurator(ClientConfigurator configurator) {
            this.configurator = configurator;
            return this;
        }

        /** Request signing is not rebuilt, so the provider is not read. */
        public ObjectStorageClient build(AuthenticationDetailsProvider provider) {
            // The provider is ignored and no request is signed in this stub, unlike the SDK
            // client, which signs each request with the provider's key.
            HttpClient.Builder builder = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1);
            if (configurator != null) {
                configurator.customizeBuilder(builder);
            }
            return new ObjectStorageClient(builder.build());
        }
    }

    /** Points the client at the store; the region id is not part of the address. */
    @Override
    public void setRegion(Region region) {
        // The region is ignored in this stub, and the address comes from a system property, while
        // the SDK client derives its endpoint from the region.
        String base = System.getProperty(ENDPOINT_PROPERTY);
        if (base == null || base.isEmpty()) {
            throw new IllegalStateException("The object store address is not set: give -D" + ENDPOINT_PROPERTY + "=http://HOST:PORT.");
        }
        endpoint = base.replaceAll("/+$", "");
    }

    @Override
    public String getNamespace(GetNamespaceRequest request) {
        return text(send("GET", "/n", HttpRequest.newBuilder()));
    }

    @Override
    public ListBucketsResponse listBuckets(ListBucketsRequest request) {
        String names = text(send("GET", "/n/" + encode(request.getNamespaceName()) + "/b?compartmentId="
                + encode(request.getCompartmentId()), HttpRequest.newBuilder()));
        return new ListBucketsResponse(names.lines()
                .map(name -> new BucketSummary(name, request.getCompartmentId()))
                .collect(Collectors.toList()));
    }

    @Override
    public CreateBucketResponse createBucket(CreateBucketRequest request) {
        CreateBucketDetails details = request.getCreateBucketDetails();
        send("POST", "/n/" + encode(request.getNamespaceName()) + "/b?name=" + encode(details.getName())
                + "&compartmentId=" + encode(details.getCompartmentId()), HttpRequest.newBuilder());
        return new CreateBucketResponse(new BucketSummary(details.getName(), details.getCompartmentId()));
    }

    @Override
    public byte[] getObject(GetObjectRequest request) {
        // Returns the raw bytes in this stub, where the SDK returns a GetObjectResponse holding a
        // stream.
        return send("GET", objectPath(request), HttpRequest.newBuilder()).body();
    }

    @Override
    public void deleteObject(DeleteObjectRequest request) {
        send("DELETE", objectPath(request), HttpRequest.newBuilder());
    }

    /**
     * Takes the file and an overwrite flag as arguments and returns only the request id in this
     * stub, unlike the SDK, where the body is part of the request and a PutObjectResponse is
     * returned.
     */
    @Override
    public String putObject(PutObjectRequest request, Path file, boolean allowOverwrite) {
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        try {
            builder.PUT(HttpRequest.BodyPublishers.ofFile(file));
        } catch (IOException e) {
            throw new BmcException("FileNotReadable", "The file [" + file + "] cannot be read.", e);
        }
        if (!allowOverwrite) {
            builder.header("If-None-Match", "*");
        }
        header(builder, "Content-Type", request.getContentType());
        header(builder, "Content-Language", request.getContentLanguage());
        header(builder, "Content-Encoding", request.getContentEncoding());
        return send("PUT", objectPath(request), builder).headers().firstValue("opc-request-id").orElse(null);
    }

    /** Java 17's HTTP client holds nothing that needs closing. */
    @Override
    public void close() {
    }

    private static void header(HttpRequest.Builder builder, String name, String value) {
        if (value != null) {
            builder.header(name, value);
        }
    }

    private static String objectPath(ObjectRequest request) {
        return "/n/" + encode(request.getNamespaceName()) + "/b/" + encode(request.getBucketName())
                + "/o/" + encode(request.getObjectName());
    }

    private static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String text(HttpResponse<byte[]> response) {
        return new String(response.body(), StandardCharsets.UTF_8);
    }

    /** Sends the request; a failed connection or an answer other than 2xx is a BmcException. */
    private HttpResponse<byte[]> send(String method, String path, HttpRequest.Builder builder) {
        if (!method.equals("PUT")) {
            builder.method(method, HttpRequest.BodyPublishers.noBody());
        }
        HttpResponse<byte[]> response;
        try {
            response = http.send(builder.uri(URI.create(endpoint + path)).build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (IOException e) {
            throw new BmcException("ConnectionFailed", "The request to [" + endpoint + path + "] failed: " + e, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new BmcException("Interrupted", "The request to [" + endpoint + path + "] was interrupted.", e);
        }
        if (response.statusCode() / 100 != 2) {
            String code = response.headers().firstValue("opc-error-code").orElse("HTTP" + response.statusCode());
            throw new BmcException(code, method + " " + path + " answered " + response.statusCode() + " " + code
                    + ": " + text(response), null);
        }
        return response;
    }
}
