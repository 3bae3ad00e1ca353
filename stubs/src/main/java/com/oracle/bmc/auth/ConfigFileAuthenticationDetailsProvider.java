/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.auth;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Checks that an INI style config file has a [PROFILE] header; its values are not read, as no request is signed. */
public class ConfigFileAuthenticationDetailsProvider implements AuthenticationDetailsProvider {
    public ConfigFileAuthenticationDetailsProvider(String configFilePath, String profile) throws IOException {
        if (configFilePath.startsWith("~")) {
            configFilePath = System.getProperty("user.home") + configFilePath.substring(1);
        }
        boolean found = false;
        for (String line : Files.readAllLines(Path.of(configFilePath))) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                found |= line.substring(1, line.length() - 1).trim().equals(profile);
            }
        }
        if (!found) {
            throw new IOException("The profile [" + profile + "] is not in the config file [" + configFilePath + "].");
        }
    }
}
