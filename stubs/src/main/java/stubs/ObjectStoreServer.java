/*
 * Stand-in for the cloud object-store service: keeps buckets as folders and objects as files
 * under one folder, answering the cloud SDK stand-in over plain HTTP on the loopback address.
 *
 *   GET    /n                                   the namespace
 *   GET    /n/{ns}/b?compartmentId=C            the names of the buckets created in C, one a line
 *   POST   /n/{ns}/b?name=B&compartmentId=C     creates bucket B (409 BucketAlreadyExists)
 *   PUT    /n/{ns}/b/{bucket}/o/{object}        stores the body (If-None-Match: * keeps an existing one, 412)
 *   GET    /n/{ns}/b/{bucket}/o/{object}        reads it, with its content type, language and encoding
 *   DELETE /n/{ns}/b/{bucket}/o/{object}        removes it
 *
 * Every answer carries an opc-request-id header; every error carries its code in opc-error-code.
 * A bucket's compartment and its objects' content headers are kept in {folder}/{bucket}.properties.
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ObjectStoreServer {
    /**
     * Only these three headers are kept with an object; the real service also keeps others, such
     * as Content-MD5 and opc-meta-* user metadata, which are dropped here.
     */
    private static final List<String> CONTENT_HEADERS = List.of("Content-Type", "Content-Language", "Content-Encoding");

    private final HttpServer server;
    private final String namespace;
    private final Path folder;

    /** Starts serving the namespace from the folder on the loopback address; port 0 takes a free one. */
    public ObjectStoreServer(int port, String namespace, Path folder) throws IOException {
        this.namespace = namespace;
        this.folder = Files.createDirectories(folder);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/n", this::handle);
        server.start();
    }

    /** Usage: ObjectStoreServer PORT NAMESPACE FOLDER. Prints the port it listens on. */
    public static void main(String[] args) throws IOException {
        ObjectStoreServer store = new ObjectStoreServer(Integer.parseInt(args[0]), args[1], Path.of(args[2]));
        System.out.println("Object store stand-in for namespace [" + args[1] + "] in [" + store.folder.toAbsolutePath()
                + "] listening on port " + store.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static class StoreError extends Exception {
        private final int status;
        private final String code;

        StoreError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /**
     * No request is checked for a signature, while the real service rejects requests that are not
     * signed.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange; InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            exchange.getResponseHeaders().set("opc-request-id", UUID.randomUUID().toString());
            byte[] answer;
            int status = 200;
            try {
                answer = answer(exchange, body);
            } catch (StoreError e) {
                status = e.status;
                exchange.getResponseHeaders().set("opc-error-code", e.code);
                // The error body is the plain message text, where the real service sends a JSON
                // object with code and message.
                answer = e.getMessage().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
    }

    private byte[] answer(HttpExchange exchange, byte[] body) throws IOException, StoreError {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().split("/", 7);
        if (path.length == 2 && method.equals("GET")) {
            // The namespace goes back as bare text, where the real service sends it as a JSON
            // string.
            return namespace.getBytes(StandardCharsets.UTF_8);
        }
        boolean buckets = path.length == 4 && path[3].equals("b");
        if (!buckets && !(path.length == 7 && path[3].equals("b") && path[5].equals("o"))) {
            throw new StoreError(404, "NotFound", "No such resource: " + exchange.getRequestURI().getPath());
        }
        if (!path[2].equals(namespace)) {
            throw new StoreError(404, "NamespaceNotFound", "The namespace [" + path[2] + "] does not exist.");
        }
        if (buckets) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (method.equals("POST")) {
                // Name and compartment come as query parameters here; the real service reads them
                // from a JSON body.
                return createBucket(query.get("name"), query.get("compartmentId"));
            }
            // Bucket names go back as plain lines rather than the JSON bucket summaries the real
            // service lists.
            return listBuckets(query.get("compartmentId"));
        }
        String bucket = path[4];
        Path bucketFolder = folder.resolve(bucket);
        if (!Files.isDirectory(bucketFolder)) {
            throw new StoreError(404, "BucketNotFound", "The bucket [" + bucket + "] does not exist.");
        }
        String object = path[6];
        Path file = bucketFolder.resolve(object);
        Properties metadata = metadata(bucket);
        if (method.equals("PUT")) {
            if (Files.exists(file) && "*".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                throw new StoreError(412, "IfNoneMatchFailed", "The object [" + object + "] exists.");
            }
            Files.createDirectories(file.getParent());
            Files.write(file, body);
            for (String header : CONTENT_HEADERS) {
                String value = exchange.getRequestHeaders().getFirst(header);
                if (value == null) {
                    metadata.remove(object + "." + header);
                } else {
                    metadata.setProperty(object + "." + header, value);
                }
            }
            saveMetadata(bucket, metadata);
            return new byte[0];
        }
        if (!Files.isRegularFile(file)) {
            throw new StoreError(404, "ObjectNotFound", "The object [" + object + "] does not exist in bucket [" + bucket + "].");
        }
        if (method.equals("DELETE")) {
            Files.delete(file);
            CONTENT_HEADERS.forEach(header -> metadata.remove(object + "." + header));
            saveMetadata(bucket, metadata);
            return new byte[0];
        }
        for (String header : CONTENT_HEADERS) {
            String value = metadata.getProperty(object + "." + header);
            if (value != null) {
                exchange.getResponseHeaders().set(header, value);
            }
        }
        return Files.readAllBytes(file);
    }

    private byte[] createBucket(String name, String compartmentId) throws IOException, StoreError {
        if (Files.exists(folder.resolve(name))) {
            throw new StoreError(409, "BucketAlreadyExists", "The bucket [" + name + "] exists.");
        }
        Files.createDirectories(folder.resolve(name));
        Properties metadata = new Properties();
        metadata.setProperty("compartmentId", compartmentId);
        saveMetadata(name, metadata);
        return new byte[0];
    }

    private byte[] listBuckets(String compartmentId) throws IOException {
        StringBuilder names = new StringBuilder();
        try (DirectoryStream<Path> buckets = Files.newDirectoryStream(folder, Files::isDirectory)) {
            for (Path bucket : buckets) {
                String name = bucket.getFileName().toString();
                if (metadata(name).getProperty("compartmentId", "").equals(compartmentId)) {
                    names.append(name).append('\n');
                }
            }
        }
        return names.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Properties metadata(String bucket) throws IOException {
        Properties metadata = new Properties();
        Path file = folder.resolve(bucket + ".properties");
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                metadata.load(in);
            }
        }
        return metadata;
    }

    private void saveMetadata(String bucket, Properties metadata) throws IOException {
        try (OutputStream out = Files.newOutputStream(folder.resolve(bucket + ".properties"))) {
            metadata.store(out, "Object store stand-in: the bucket's compartment and its objects' content headers");
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
