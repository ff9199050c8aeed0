// Stand-in for NeoForge's PayloadRegistrar: records each payload type with its codec and handler in the host's network.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import standin.host.Network;

public final class PayloadRegistrar {
    /**
     * Kept but not passed to the host's network, so no version is checked, unlike NeoForge, which
     * matches it with the other side.
     */
    private final String version;

    public PayloadRegistrar(final String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(final CustomPacketPayload.Type<T> type,
            final StreamCodec<? super RegistryFriendlyByteBuf, T> codec, final IPayloadHandler<T> handler) {
        Network.register(type, codec, handler, Network.Direction.TO_SERVER);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(final CustomPacketPayload.Type<T> type,
            final StreamCodec<? super RegistryFriendlyByteBuf, T> codec, final IPayloadHandler<T> handler) {
        Network.register(type, codec, handler, Network.Direction.TO_CLIENT);
        return this;
    }

}
