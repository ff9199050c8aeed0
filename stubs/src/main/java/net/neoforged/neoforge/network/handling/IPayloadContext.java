// Stand-in for NeoForge's IPayloadContext: the side and player a payload arrived for.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The host runs work on its single game thread, so queued work runs at once. */
    default CompletableFuture<Void> enqueueWork(final Runnable work) {
        return CompletableFuture.runAsync(work, Runnable::run);
    }

    /** On the server, the player that sent the payload; on the client, the local player. */
    Player player();
}
