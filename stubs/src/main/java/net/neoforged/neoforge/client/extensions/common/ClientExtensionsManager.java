// Stand-in for NeoForge's ClientExtensionsManager: on a client start, each registered item hands its client extras over.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class ClientExtensionsManager {
    static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new HashMap<>();

    private ClientExtensionsManager() {
    }

    /** Calls each registered item's initializeClient and keeps what it gives. */
    public static void init() {
        for (final Item item : BuiltInRegistries.ITEM) {
            item.initializeClient(extensions -> ITEM_EXTENSIONS.put(item, extensions));
        }
    }
}
