/*
 * Carries a relay's chosen mode and requested stress from the settings screen to the server, which
 * applies them to the block entity at the given position. The codec writes the position, the flag
 * and the stress as a var-int and reads them back in that order. register installs the
 * server-bound handler, which checks distance and block entity type before changing anything.
 */
package dev.evmevia.content.stress;

import dev.evmevia.EvmeVia;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StressRelaySettingsPacket(BlockPos pos, boolean receiver, int receivedStress) implements CustomPacketPayload {
    public static final Type<StressRelaySettingsPacket> TYPE = new Type<>(EvmeVia.asResource("stress_relay_settings"));
    public static final StreamCodec<RegistryFriendlyByteBuf, StressRelaySettingsPacket> CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeBlockPos(packet.pos);
                buffer.writeBoolean(packet.receiver);
                // The decoder below must read the fields in exactly this order.
                buffer.writeVarInt(packet.receivedStress);
            },
            buffer -> new StressRelaySettingsPacket(buffer.readBlockPos(), buffer.readBoolean(), buffer.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Registered under version string "1" and only for client-to-server play traffic.
        event.registrar("1").playToServer(TYPE, CODEC, (StressRelaySettingsPacket packet, IPayloadContext context) -> {
            Player player = context.player();
            // Ignore players further than 8 blocks from the relay
            if (player.distanceToSqr(packet.pos.getX() + 0.5, packet.pos.getY() + 0.5, packet.pos.getZ() + 0.5) > 64.0) return;
            BlockEntity blockEntity = player.level().getBlockEntity(packet.pos);
            // Positions holding any other block entity, or none, are ignored.
            if (blockEntity instanceof StressRelayBlockEntity relay) {
                relay.setReceiverMode(packet.receiver);
                // Clamped here as well because the value comes from the client: any negative or
                // oversized number ends up between 0 and the relay's maximum.
                relay.setRequestedStress(Mth.clamp(packet.receivedStress, 0, relay.maxReceivedStress()));
            }
        });
    }
}
