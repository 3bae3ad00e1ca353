/*
 * Tests the OCI event handler end to end against a local object store server. Each test builds a
 * handler through its setters, calls init, and then passes execute an upstream EventState that
 * points at a file written under the temp folder. The test then checks the server's folder and the
 * downstream properties. Before each test a fresh ObjectStoreServer starts on a free port, and its
 * address reaches the client through the oci.objectstorage.endpoint system property. The handler
 * field holds the last handler built so that stopStore can destroy it, and one test also runs a
 * tinyproxy process to route requests through an authenticated proxy.
 */
package oracle.goldengate.eventhandler.objectstore.oci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import oracle.goldengate.datasource.DsConfiguration;
import oracle.goldengate.datasource.GGDataSource.Status;
import oracle.goldengate.datasource.eventhandler.EventState;
import oracle.goldengate.datasource.mapping.OperationCountInfo;
import oracle.goldengate.datasource.meta.TableName;
import oracle.goldengate.util.ConfigException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.ObjectStoreServer;

/** Drives the handler as the host does, against the object-store stand-in, and looks at the store's folder. */
class OCIEventHandlerTest {
    /**
     * The namespace the server answers with and the handler is given; the proxy test also looks
     * for it in the logged PUT path.
     */
    private static final String NAMESPACE = "test-namespace";

    /**
     * JUnit gives each test a fresh directory holding the store folder, the config file, the local
     * data files and the proxy files.
     */
    @TempDir
    Path temp;
    /**
     * Folder the server keeps buckets in: an object is checked at store/<bucket>/<object name>,
     * and bucket metadata is read from store/<bucket>.properties.
     */
    private Path store;
    private ObjectStoreServer server;
    private Path configFile;
    /**
     * Last handler built by the helpers. stopStore destroys it unless a test sets it to null,
     * which tests do when init is expected to fail or when they call destroy themselves.
     */
    private OCIEventHandler handler;

    @BeforeEach
    void startStore() throws IOException {
        store = temp.resolve("store");
        // Port 0 lets the server take a free port, which getPort reads back for the endpoint
        // address.
        server = new ObjectStoreServer(0, NAMESPACE, store);
        // The stub client reads its base address from this property when setRegion runs, so the
        // property must be set before any handler's init.
        System.setProperty("oci.objectstorage.endpoint", "http://127.0.0.1:" + server.getPort());
        // Two profiles with DEFAULT second, so looking up DEFAULT must find a header that is not
        // the first one.
        configFile = Files.writeString(temp.resolve("config"), "[OTHER]\nuser=a\n[DEFAULT]\nuser=b\nregion=r\n");
    }

    @AfterEach
    void stopStore() {
        // Destroying the handler before stopping the server lets destroy reach the store while the
        // server still answers.
        if (handler != null) {
            handler.destroy();
        }
        server.stop();
        // Cleared so this test's server address does not carry over into the next test.
        System.clearProperty("oci.objectstorage.endpoint");
    }

    /** Each required setting, by the words that name it when it is missing. */
    private Map<String, Consumer<OCIEventHandler>> requiredSettings() {
        // LinkedHashMap keeps insertion order, so the missing-setting test checks the settings in
        // this order. Each key is also the text that init's error message must contain.
        Map<String, Consumer<OCIEventHandler>> required = new LinkedHashMap<>();
        required.put("configFilePath", s -> s.setConfigFilePath(configFile.toString()));
        required.put("Profile", s -> s.setProfile("DEFAULT"));
        required.put("namespace", s -> s.setNamespace(NAMESPACE));
        required.put("CompartmentID", s -> s.setCompartmentID("ocid1.compartment.test"));
        required.put("region", s -> s.setRegion("us-test-1"));
        required.put("path in OCI", s -> s.setPathMappingTemplate("${schemaName}/${tableName}"));
        required.put("bucketMapper", s -> s.setbucketMappingTemplate("bucket-${schemaName}"));
        return required;
    }

    /** A handler with every required setting but the one left out, changed by the given settings. */
    private OCIEventHandler handler(String leftOut, Consumer<OCIEventHandler> settings) {
        // Stored in the field before any setting runs, so stopStore can destroy it even if a later
        // assertion fails.
        handler = new OCIEventHandler();
        requiredSettings().forEach((name, setting) -> {
            // name is never null, so a null leftOut matches no name and every required setting is
            // applied.
            if (!name.equals(leftOut)) {
                setting.accept(handler);
            }
        });
        // Extra settings run last, so they can override a required one, as the config-file and
        // profile tests do.
        settings.accept(handler);
        return handler;
    }

    private OCIEventHandler handler(Consumer<OCIEventHandler> settings) {
        return handler(null, settings);
    }

    private OCIEventHandler started(Consumer<OCIEventHandler> settings) {
        OCIEventHandler started = handler(settings);
        assertEquals(Status.OK, started.init(new DsConfiguration()));
        return started;
    }

    /** The upstream state the file writer hands on for a local file it finished. */
    private EventState fileWritten(String name, String content, String... extra) throws IOException {
        // createDirectories does nothing when the folder already exists, so one test can write
        // several files here.
        Path dir = Files.createDirectories(temp.resolve("local"));
        Files.writeString(dir.resolve(name), content);
        Properties properties = new Properties();
        properties.setProperty("fw.datafiledir", dir.toString());
        properties.setProperty("fw.datafilename", name);
        // extra is read as key, value pairs: the pairs ("fw.suffix", ".json") set fw.suffix to
        // .json.
        for (int i = 0; i < extra.length; i += 2) {
            properties.setProperty(extra[i], extra[i + 1]);
        }
        // The operation count is the number of lines in content, so "a\nb\nc\n" gives 3, the
        // figure destroyReportsTheOperationsProcessed expects in the log.
        return new EventState(new TableName("DB.T1"), new OperationCountInfo(content.lines().count()), properties);
    }

    private Properties storeMetadata(String bucket) throws IOException {
        Properties metadata = new Properties();
        // Reads the properties file that the store server keeps beside the bucket's folder.
        try (var in = Files.newInputStream(store.resolve(bucket + ".properties"))) {
            metadata.load(in);
        }
        return metadata;
    }

    @Test
    void uploadPutsTheFileInTheBucketAtPathSeparatorAndNameWithItsContentHeaders() throws IOException {
        OCIEventHandler h = started(s -> {
            s.setContentType("application/json");
            s.setContentLanguage("de");
            s.setContentEncoding("identity");
        });
        EventState upStream = fileWritten("t1_1.json", "{\"a\":1}\n{\"a\":2}\n");
        EventState downStream = new EventState();

        assertEquals(Status.OK, h.execute(upStream, downStream));

        // The object name is the path template DB/T1, the "/" separator and the local name. The
        // bucket comes from bucket-${schemaName} with schema DB.
        assertEquals("{\"a\":1}\n{\"a\":2}\n", Files.readString(store.resolve("bucket-DB/DB/T1/t1_1.json")));
        Properties metadata = storeMetadata("bucket-DB");
        assertEquals("ocid1.compartment.test", metadata.getProperty("compartmentId"));
        // Each metadata key is the object name followed by the header name.
        assertEquals("application/json", metadata.getProperty("DB/T1/t1_1.json.Content-Type"));
        assertEquals("de", metadata.getProperty("DB/T1/t1_1.json.Content-Language"));
        assertEquals("identity", metadata.getProperty("DB/T1/t1_1.json.Content-Encoding"));
        Properties out = downStream.getProperties();
        // The downstream properties point at the object in the store rather than at the local
        // file.
        assertEquals("DB/T1", out.getProperty("fw.datafiledir"));
        assertEquals("t1_1.json", out.getProperty("fw.datafilename"));
        assertEquals("OCI", out.getProperty("fw.location"));
        assertEquals("bucket-DB", out.getProperty("oci.bucket"));
        assertEquals("true", out.getProperty("eh.success"));
        assertEquals("us-test-1", out.getProperty("oci.region"));
        assertEquals(NAMESPACE, out.getProperty("oci.bucket.namespace"));
        // The upstream state keeps its local folder after execute.
        assertEquals(temp.resolve("local").toString(), upStream.getProperties().getProperty("fw.datafiledir"));

        // The bucket now exists: a second file goes into it as well.
        assertEquals(Status.OK, h.execute(fileWritten("t1_2.json", "x\n"), new EventState()));
        assertTrue(Files.exists(store.resolve("bucket-DB/DB/T1/t1_2.json")));
    }

    @Test
    void fileNameTemplateAndSeparatorNameTheObject() throws IOException {
        OCIEventHandler h = started(s -> {
            s.setFileNameMappingTemplate("${tableName}.data");
            s.setObjectPrefixSeparator("-");
        });
        EventState downStream = new EventState();

        assertEquals(Status.OK, h.execute(fileWritten("t1_1.json", "x\n"), downStream));

        // With separator "-", the object name is DB/T1 + "-" + T1.data. The store keeps this as
        // file T1-T1.data inside folder DB.
        assertEquals("x\n", Files.readString(store.resolve("bucket-DB/DB/T1-T1.data")));
        assertEquals("T1.data", downStream.getProperties().getProperty("fw.datafilename"));
        assertEquals("-", downStream.getProperties().getProperty("oci.object.prefix.separator"));
    }

    @Test
    void suffixIsReadFromTheLocalNameButLeftOutOfTheObjectName() throws IOException {
        OCIEventHandler h = started(s -> { });
        Files.createDirectories(temp.resolve("local"));
        Files.writeString(temp.resolve("local/t1_1.json"), "local\n");
        EventState downStream = new EventState();

        // The local name is t1_1 plus the suffix .json, so the handler must upload t1_1.json
        // ("local") and not the t1_1 file that fileWritten wrote ("other").
        assertEquals(Status.OK, h.execute(fileWritten("t1_1", "other\n", "fw.suffix", ".json"), downStream));

        assertEquals("local\n", Files.readString(store.resolve("bucket-DB/DB/T1/t1_1")));
        assertNull(downStream.getProperties().getProperty("fw.suffix"));
    }

    @Test
    void fileNotOnTheLocalFileSystemIsAbendWithNothingUploaded() throws IOException {
        OCIEventHandler h = started(s -> { });
        EventState downStream = new EventState();

        // fw.location HDFS marks the file as not on the local file system, which execute answers
        // with ABEND.
        assertEquals(Status.ABEND, h.execute(fileWritten("t1_1.json", "x\n", "fw.location", "HDFS"), downStream));

        assertFalse(Files.exists(store.resolve("bucket-DB/DB/T1/t1_1.json")));
        assertNull(downStream.getProperties().getProperty("eh.success"));
    }

    @Test
    void initRejectsEachMissingRequiredSettingByName() {
        for (String missing : requiredSettings().keySet()) {
            OCIEventHandler h = handler(missing, s -> { });
            // Cleared so that stopStore does not call destroy on a handler whose init threw.
            handler = null;
            ConfigException e = assertThrows(ConfigException.class, () -> h.init(new DsConfiguration()), missing);
            // The message must contain the key from requiredSettings, for example "path in OCI".
            assertTrue(e.getMessage().contains(missing), e.getMessage());
        }
    }

    @Test
    void unreadableConfigFileOrMissingProfileIsAbend() {
        assertEquals(Status.ABEND, handler(s -> s.setConfigFilePath(temp.resolve("none").toString()))
                .init(new DsConfiguration()));
        // The second handler replaces the first in the field, and the field is then cleared, so
        // stopStore destroys neither.
        assertEquals(Status.ABEND, handler(s -> s.setProfile("ABSENT")).init(new DsConfiguration()));
        handler = null;
    }

    @Test
    void noStoreAtTheEndpointIsAConfigException() {
        // With the server stopped, every request init sends to the endpoint fails to connect.
        server.stop();
        OCIEventHandler h = handler(s -> { });
        handler = null;
        assertThrows(ConfigException.class, () -> h.init(new DsConfiguration()));
    }

    @Test
    void finalizeDeleteRemovesTheObjectAndNoneKeepsIt() throws IOException {
        // No separator set: "/" is used for the object name and for the delete.
        OCIEventHandler deleting = started(s -> {
            s.setFinalizeAction("DELETE");
            s.setObjectPrefixSeparator(null);
        });
        EventState upStream = fileWritten("t1_1.json", "x\n");
        EventState downStream = new EventState();
        assertEquals(Status.OK, deleting.execute(upStream, downStream));
        assertTrue(Files.exists(store.resolve("bucket-DB/DB/T1/t1_1.json")));
        assertEquals("/", downStream.getProperties().getProperty("oci.object.prefix.separator"));

        // The DELETE action takes effect only in successCallback; execute left the object in
        // place.
        assertEquals(Status.OK, deleting.successCallback(upStream, downStream));
        assertFalse(Files.exists(store.resolve("bucket-DB/DB/T1/t1_1.json")));
        deleting.destroy();

        OCIEventHandler keeping = started(s -> s.setFinalizeAction("none"));
        upStream = fileWritten("t1_2.json", "x\n");
        downStream = new EventState();
        assertEquals(Status.OK, keeping.execute(upStream, downStream));
        assertEquals(Status.OK, keeping.successCallback(upStream, downStream));
        assertTrue(Files.exists(store.resolve("bucket-DB/DB/T1/t1_2.json")));
    }

    @Test
    void finalizeActionsOtherThanNoneAndDeleteAreRejected() {
        // Each rejected action must appear in square brackets in the exception message.
        for (String action : List.of("move", "rename", "move-rename", "archive")) {
            ConfigException e = assertThrows(ConfigException.class,
                    () -> new OCIEventHandler().setFinalizeAction(action), action);
            assertTrue(e.getMessage().contains("[" + action + "]"), e.getMessage());
        }
    }

    @Test
    void failureCallbackRemovesAnUploadedObjectOnly() throws IOException {
        OCIEventHandler h = started(s -> { });
        EventState upStream = fileWritten("t1_1.json", "x\n");
        EventState downStream = new EventState();
        assertEquals(Status.OK, h.execute(upStream, downStream));

        h.failureCallback(upStream, downStream);
        assertFalse(Files.exists(store.resolve("bucket-DB/DB/T1/t1_1.json")));

        // A file that execute did not upload leaves the object of the same name in place.
        assertEquals(Status.OK, h.execute(fileWritten("t1_1.json", "x\n"), new EventState()));
        EventState notUploaded = new EventState();
        assertEquals(Status.ABEND, h.execute(fileWritten("t1_1.json", "x\n", "fw.location", "HDFS"), notUploaded));
        // notUploaded holds what the failed execute wrote, and with it failureCallback must leave
        // the object alone.
        h.failureCallback(upStream, notUploaded);
        assertTrue(Files.exists(store.resolve("bucket-DB/DB/T1/t1_1.json")));
    }

    @Test
    void destroyReportsTheOperationsProcessed() throws IOException {
        OCIEventHandler h = started(s -> s.setReportThroughput(true));
        assertEquals(Status.OK, h.execute(fileWritten("t1_1.json", "a\nb\nc\n"), new EventState()));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // destroy's report is captured from System.err. The finally block restores the stream so
        // that a failure does not leave it replaced.
        System.setErr(new PrintStream(log, true));
        try {
            h.destroy();
        } finally {
            System.setErr(err);
        }
        handler = null;
        assertTrue(log.toString().contains("[3] operations processed"), log.toString());
    }

    @Test
    void uploadGoesThroughTheProxyAndAWrongPasswordFailsInit() throws Exception {
        int port;
        // Binding port 0 and closing the socket finds a free port for tinyproxy to listen on.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path proxyLog = temp.resolve("tinyproxy.log");
        // BasicAuth makes the proxy demand the tester credentials, and LogLevel Info makes it log
        // each request line that the asserts below read.
        Path proxyConfig = Files.writeString(temp.resolve("tinyproxy.conf"), "Port " + port + "\nListen 127.0.0.1\n"
                + "Timeout 30\nLogFile \"" + proxyLog + "\"\nLogLevel Info\nMaxClients 10\nAllow 127.0.0.1\n"
                + "BasicAuth tester s3cret\n");
        // -d keeps tinyproxy in the foreground, so proxy.destroy in the finally block ends it.
        Process proxy = new ProcessBuilder("tinyproxy", "-d", "-c", proxyConfig.toString())
                .redirectErrorStream(true).redirectOutput(temp.resolve("tinyproxy.out").toFile()).start();
        try {
            waitForPort(port);
            Consumer<OCIEventHandler> viaProxy = s -> {
                s.setProxyServer("127.0.0.1");
                s.setProxyPort(String.valueOf(port));
                s.setProxyProtocol("HTTP");
                s.setProxyUsername("tester");
            };
            OCIEventHandler h = started(viaProxy.andThen(s -> s.setProxyPassword("s3cret")));
            assertEquals(Status.OK, h.execute(fileWritten("t1_1.json", "x\n"), new EventState()));
            assertTrue(Files.exists(store.resolve("bucket-DB/DB/T1/t1_1.json")));
            String log = Files.readString(proxyLog);
            // The logged namespace lookup and object PUT show that both requests went through the
            // proxy.
            assertTrue(log.contains("GET http://127.0.0.1:" + server.getPort() + "/n "), log);
            assertTrue(log.contains("PUT http://127.0.0.1:" + server.getPort() + "/n/" + NAMESPACE + "/b/bucket-DB/o/"), log);
            h.destroy();

            OCIEventHandler wrong = handler(viaProxy.andThen(s -> s.setProxyPassword("wrong")));
            handler = null;
            // The proxy refuses the wrong password, and init reports this as a ConfigException.
            assertThrows(ConfigException.class, () -> wrong.init(new DsConfiguration()));
        } finally {
            proxy.destroy();
        }
    }

    @Test
    void proxyProtocolOtherThanHttpOrHttpsIsRejected() {
        // Only HTTP and HTTPS are accepted, and the setter rejects any other protocol at once.
        assertThrows(ConfigException.class, () -> new OCIEventHandler().setProxyProtocol("socks"));
    }

    private static void waitForPort(int port) throws InterruptedException {
        // Tries up to 100 times, 100 ms apart, for about 10 seconds in all, before failing the
        // test.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("tinyproxy did not listen on port " + port);
    }
}
