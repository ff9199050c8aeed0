// Stand-in for Catnip's SpriteShifter: hands out one SpriteShiftEntry per (original, target) texture pair.
package net.createmod.catnip.render;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class SpriteShifter {
    private static final Map<String, SpriteShiftEntry> ENTRY_CACHE = new LinkedHashMap<>();

    private SpriteShifter() {
    }

    public static synchronized SpriteShiftEntry get(final ResourceLocation originalLocation, final ResourceLocation targetLocation) {
        return ENTRY_CACHE.computeIfAbsent(originalLocation + "->" + targetLocation, key -> {
            final SpriteShiftEntry entry = new SpriteShiftEntry();
            entry.set(originalLocation, targetLocation);
            return entry;
        });
    }
}
