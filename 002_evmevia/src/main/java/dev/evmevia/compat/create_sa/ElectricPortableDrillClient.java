package dev.evmevia.compat.create_sa;

import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;

import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

// Client side of the drill, kept out of the item so a dedicated server never loads the renderer.
public final class ElectricPortableDrillClient {
    private ElectricPortableDrillClient() {
    }

    public static IClientItemExtensions create(ElectricPortableDrillItem item) {
        return SimpleCustomRenderer.create(item, new ElectricPortableDrillRenderer());
    }
}
