// Stand-in for NeoForge's PacketDistributor: sends payloads through the host's network (encoded, then decoded, then handled).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import standin.host.Network;

/**
 * Has only three of NeoForge's send methods; its sendToAllPlayers, sendToPlayersInDimension,
 * sendToPlayersNear and entity-tracking variants are absent here.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(final CustomPacketPayload payload, final CustomPacketPayload... payloads) {
        Network.toServer(payload);
        for (final CustomPacketPayload more : payloads) {
            Network.toServer(more);
        }
    }

    public static void sendToPlayer(final ServerPlayer player, final CustomPacketPayload payload, final CustomPacketPayload... payloads) {
        Network.toClient(player, payload);
        for (final CustomPacketPayload more : payloads) {
            Network.toClient(player, more);
        }
    }

    /** Every player in the level watches every chunk of the stand-in server. */
    public static void sendToPlayersTrackingChunk(final ServerLevel level, final ChunkPos chunk, final CustomPacketPayload payload,
            final CustomPacketPayload... payloads) {
        for (final ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.level() == level) {
                sendToPlayer(player, payload, payloads);
            }
        }
    }
}
