// Stand-in for Sable Schematic API's BlueprintServerFiles: the blueprint files players uploaded, kept in memory by uploader and name.
package dev.rew1nd.sableschematicapi.survival;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;

public final class BlueprintServerFiles {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private BlueprintServerFiles() {
    }

    public static void write(final ServerLevel level, final String uploader, final String name, final byte[] data) {
        FILES.put(uploader + "/" + name, data.clone());
    }

    /** The file's bytes, or null when there is none. */
    public static byte[] read(final ServerLevel level, final String uploader, final String name) {
        return FILES.get(uploader + "/" + name);
    }
}
