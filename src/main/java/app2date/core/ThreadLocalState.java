/*
 * Holds the website id and name for the current worker thread, so helpers can publish progress
 * events without extra parameters; unset values read as null.
 */
package app2date.core;

import java.util.UUID;

public class ThreadLocalState {

    final private static ThreadLocal<UUID> uuid = new ThreadLocal<UUID>();
    final private static ThreadLocal<String> name = new ThreadLocal<String>();

    public static UUID getUuid() {
        return uuid.get();
    }

    public static void setUuid(UUID suuid) {
        uuid.set(suuid);
    }

    public static String getName() {
        return name.get();
    }

    public static void setName(String sname) {
        name.set(sname);
    }
}
