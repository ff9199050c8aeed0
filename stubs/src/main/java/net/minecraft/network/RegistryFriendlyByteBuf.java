// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer play payloads are written to.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(final ByteBuf source) {
        super(source);
    }

    /** The registries are for codecs of registry-backed values; the stand-in codecs need none. */
    public RegistryFriendlyByteBuf(final ByteBuf source, final RegistryAccess registryAccess) {
        this(source);
    }
}
