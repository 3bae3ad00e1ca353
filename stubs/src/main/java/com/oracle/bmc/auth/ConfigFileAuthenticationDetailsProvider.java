/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.auth;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/** Reads one profile of an INI style config file: [PROFILE] headers and key=value lines. */
public class ConfigFileAuthenticationDetailsProvider implements AuthenticationDetailsProvider {
    /** The profile's values; nothing reads them, as no request is signed. */
    private final Map<String, String> values = new HashMap<>();

    public ConfigFileAuthenticationDetailsProvider(String configFilePath, String profile) throws IOException {
        if (configFilePath.startsWith("~")) {
            configFilePath = System.getProperty("user.home") + configFilePath.substring(1);
        }
        String section = null;
        boolean found = false;
        for (String line : Files.readAllLines(Path.of(configFilePath))) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
                found |= section.equals(profile);
            } else if (profile.equals(section) && line.contains("=") && !line.startsWith("#")) {
                values.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
            }
        }
        if (!found) {
            throw new IOException("The profile [" + profile + "] is not in the config file [" + configFilePath + "].");
        }
    }
}
