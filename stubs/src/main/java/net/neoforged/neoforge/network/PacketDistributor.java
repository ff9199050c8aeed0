// Stand-in for NeoForge's PacketDistributor: sends payloads through the host's network (encoded, then decoded, then handled).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.host.Network;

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
}
