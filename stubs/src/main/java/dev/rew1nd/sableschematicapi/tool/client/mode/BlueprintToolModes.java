// Stand-in for Sable Schematic API's BlueprintToolModes: an ordered registry of tool pages keyed by id.
package dev.rew1nd.sableschematicapi.tool.client.mode;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class BlueprintToolModes {
    private static final Map<ResourceLocation, BlueprintToolMode> MODES = new LinkedHashMap<>();
    private static boolean defaultsRegistered;

    private BlueprintToolModes() {
    }

    /** Marks the library's own pages as registered; those pages are not stood in, so none is added. */
    public static synchronized void registerDefaults() {
        defaultsRegistered = true;
    }

    /** The page registered under the id, or null. */
    public static synchronized BlueprintToolMode get(final ResourceLocation id) {
        return MODES.get(id);
    }

    /** Adds a page; a second page with an id already taken is refused. */
    public static synchronized void register(final BlueprintToolMode mode) {
        final ResourceLocation id = mode.id();
        if (MODES.containsKey(id)) {
            throw new IllegalArgumentException("Blueprint tool mode already registered: " + id);
        }
        MODES.put(id, mode);
    }
}
