/* Stand-in for the replication host's framework: only what the event handler calls. */
package oracle.goldengate.handler.filewriter;

import java.io.File;

public final class FWFileUtils {
    private FWFileUtils() {
    }

    /** The local path of the file writer's file, the suffix appended when not null. */
    public static String buildPath(String dir, String name, String suffix) {
        return new File(dir, suffix == null ? name : name + suffix).getPath();
    }
}
