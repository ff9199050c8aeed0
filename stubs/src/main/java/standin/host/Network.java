// Host stand-in: the connection between the local client and the server; payloads go through their StreamCodec both ways.
package standin.host;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jetbrains.annotations.Nullable;

public final class Network {
    public enum Direction { TO_SERVER, TO_CLIENT }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }

    private static final Map<Direction, Map<ResourceLocation, Registration<?>>> REGISTERED = new EnumMap<>(Direction.class);
    private static final Map<ServerPlayer, List<CustomPacketPayload>> RECEIVED = new LinkedHashMap<>();
    private static ServerPlayer localPlayer;

    private Network() {
    }

    public static <T extends CustomPacketPayload> void register(final CustomPacketPayload.Type<T> type,
            final StreamCodec<? super RegistryFriendlyByteBuf, T> codec, final IPayloadHandler<T> handler, final Direction direction) {
        REGISTERED.computeIfAbsent(direction, d -> new LinkedHashMap<>()).put(type.id(), new Registration<>(codec, handler));
    }

    public static Set<ResourceLocation> registeredIds(final Direction direction) {
        return REGISTERED.getOrDefault(direction, Map.of()).keySet();
    }

    /** The server-side player of this game's client; what the client sends arrives from it. */
    public static void setLocalPlayer(final ServerPlayer player) {
        localPlayer = player;
    }

    public static void toServer(final CustomPacketPayload payload) {
        if (localPlayer == null) {
            throw new IllegalStateException("No client is connected to send " + payload.type().id());
        }
        deliver(Direction.TO_SERVER, payload, localPlayer);
    }

    /**
     * The client receives it: the payload is kept for the player, and on a game client its client handler runs for the
     * client's own player.
     */
    public static void toClient(final ServerPlayer player, final CustomPacketPayload payload) {
        final CustomPacketPayload decoded = deliver(Direction.TO_CLIENT, payload,
                FMLEnvironment.dist == Dist.CLIENT ? Minecraft.getInstance().player : null);
        RECEIVED.computeIfAbsent(player, p -> new ArrayList<>()).add(decoded);
    }

    /**
     * A block the player's client is sent: on a game client, the local player's level takes the block as the server has it,
     * then the block entity there of the packet's type reads the packet's data.
     */
    public static void blockChanged(final ServerPlayer player, final BlockPos pos, final BlockState state,
            @Nullable final ClientboundBlockEntityDataPacket data) {
        if (player != localPlayer || FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        final ClientLevel level = Minecraft.getInstance().level;
        level.setBlock(pos, state, 19);
        final BlockEntity blockEntity = data == null ? null : level.getBlockEntity(pos);
        if (blockEntity != null && blockEntity.getType() == data.getType()) {
            blockEntity.onDataPacket(data, level.registryAccess());
        }
    }

    /** A slot of the player's changed: on a game client, the local player's slot takes the stack as it was sent (saved and read back). */
    public static void slotChanged(final ServerPlayer player, final EquipmentSlot slot, final ItemStack stack) {
        if (player == localPlayer && FMLEnvironment.dist == Dist.CLIENT) {
            final ClientLevel level = Minecraft.getInstance().level;
            Minecraft.getInstance().player.setItemSlot(slot,
                    ItemStack.parseOptional(level.registryAccess(), (CompoundTag) stack.saveOptional(level.registryAccess())));
        }
    }

    /** What the player's client received, in order. */
    public static List<CustomPacketPayload> received(final ServerPlayer player) {
        return RECEIVED.getOrDefault(player, List.of());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T deliver(final Direction direction, final T payload, final Player handledFor) {
        final Registration<T> registration = (Registration<T>) REGISTERED.getOrDefault(direction, Map.of()).get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for " + direction);
        }
        final RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, payload);
        final T decoded = registration.codec().decode(buffer);
        if (handledFor != null) {
            final IPayloadContext context = () -> handledFor;
            registration.handler().handle(decoded, context);
        }
        return decoded;
    }
}
