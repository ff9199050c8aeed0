// Stand-in for Sable's Sable: the mod's id, its namespace helper and the shared sub-level helper.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.SubLevelHelper;

import net.minecraft.resources.ResourceLocation;

public final class Sable {
    public static final String MOD_ID = "sable";
    public static final SubLevelHelper HELPER = new SubLevelHelper();

    private Sable() {
    }

    public static ResourceLocation sablePath(final String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
