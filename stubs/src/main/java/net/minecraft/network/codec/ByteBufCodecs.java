// Stand-in for Minecraft's ByteBufCodecs: codecs of plain values on a Netty buffer, in Minecraft's wire format.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.function.BiConsumer;
import java.util.function.Function;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Float> FLOAT = of(ByteBuf::writeFloat, ByteBuf::readFloat);

    private ByteBufCodecs() {
    }

    private static <V> StreamCodec<ByteBuf, V> of(final BiConsumer<ByteBuf, V> encoder, final Function<ByteBuf, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(final ByteBuf buffer) {
                return decoder.apply(buffer);
            }

            @Override
            public void encode(final ByteBuf buffer, final V value) {
                encoder.accept(buffer, value);
            }
        };
    }
}
