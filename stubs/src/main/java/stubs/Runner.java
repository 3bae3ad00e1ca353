/*
 * Stand-in for the replication host's part in running an event handler, and no more: it loads
 * the handler and its settings from a properties file, hands it each data file as the host's file
 * writer hands on a finished file, and shuts it down.
 *
 * Usage: Runner PROPERTIES-FILE TABLE-NAME DATA-FILE...
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

import oracle.goldengate.datasource.DsConfiguration;
import oracle.goldengate.datasource.GGDataSource.Status;
import oracle.goldengate.datasource.eventhandler.EventHandler;
import oracle.goldengate.datasource.eventhandler.EventState;
import oracle.goldengate.datasource.mapping.OperationCountInfo;
import oracle.goldengate.datasource.meta.TableName;
import oracle.goldengate.util.ConfigException;

public class Runner {
    private static final String PREFIX = "gg.eventhandler.";

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("Usage: Runner PROPERTIES-FILE TABLE-NAME DATA-FILE...");
            System.exit(2);
        }
        EventHandler handler;
        try {
            handler = load(Path.of(args[0]));
            Status status = handler.init(new DsConfiguration());
            if (status != Status.OK) {
                throw new ConfigException("The event handler's init returned " + status + ".");
            }
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            System.err.println("The event handler could not be started: " + cause.getMessage());
            System.exit(1);
            return;
        }
        boolean failed = false;
        for (int i = 2; i < args.length; i++) {
            Path file = Path.of(args[i]).toAbsolutePath();
            Properties properties = new Properties();
            properties.setProperty("fw.datafiledir", file.getParent().toString());
            properties.setProperty("fw.datafilename", file.getFileName().toString());
            long lines;
            // The operation count is the data file's line count, where the host counts the
            // operations it wrote into the file.
            try (Stream<String> stream = Files.lines(file)) {
                lines = stream.count();
            }
            EventState upStream = new EventState(new TableName(args[1]), new OperationCountInfo(lines), properties);
            EventState downStream = new EventState();
            Status status = handler.execute(upStream, downStream);
            if (status == Status.OK) {
                handler.successCallback(upStream, downStream);
            } else {
                handler.failureCallback(upStream, downStream);
                failed = true;
            }
            System.out.println(file + ": " + status + " " + downStream.getProperties());
        }
        handler.destroy();
        System.exit(failed ? 1 : 0);
    }

    /** Creates the handler that gg.eventhandler.NAME.type names and calls its setters for gg.eventhandler.NAME.SETTING. */
    private static EventHandler load(Path propertiesFile) throws IOException, ReflectiveOperationException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(propertiesFile)) {
            properties.load(in);
        }
        // Only one handler is loaded, the first NAME.type key the property set yields, and no
        // child handler is chained after it, while the host can run several handlers and chain
        // them.
        String typeKey = properties.stringPropertyNames().stream()
                .filter(key -> key.startsWith(PREFIX) && key.endsWith(".type"))
                .findFirst()
                .orElseThrow(() -> new ConfigException("No " + PREFIX + "NAME.type in " + propertiesFile + "."));
        String prefix = typeKey.substring(0, typeKey.length() - "type".length());
        EventHandler handler = (EventHandler) Class.forName(properties.getProperty(typeKey).trim())
                .getDeclaredConstructor().newInstance();
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(prefix) && !key.equals(typeKey)) {
                set(handler, key.substring(prefix.length()), properties.getProperty(key).trim());
            }
        }
        return handler;
    }

    private static void set(EventHandler handler, String setting, String value) throws ReflectiveOperationException {
        for (Method method : handler.getClass().getMethods()) {
            if (method.getName().equalsIgnoreCase("set" + setting) && method.getParameterCount() == 1) {
                Class<?> type = method.getParameterTypes()[0];
                method.invoke(handler, type == boolean.class ? (Object) Boolean.parseBoolean(value) : value);
                return;
            }
        }
        throw new ConfigException("The event handler has no setting [" + setting + "].");
    }
}
