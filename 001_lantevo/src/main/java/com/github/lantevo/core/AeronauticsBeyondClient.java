/*
 * Client-only entry point for the same mod id, constructed by NeoForge only on the physical
 * client, where it starts client setup.
 */
package com.github.lantevo.core;

import com.github.lantevo.trackwork.client.ABClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(value = AeronauticsBeyond.MOD_ID, dist = Dist.CLIENT)
public final class AeronauticsBeyondClient {

    public AeronauticsBeyondClient(IEventBus modEventBus, ModContainer modContainer) {
        ABClient.init();
    }
}
