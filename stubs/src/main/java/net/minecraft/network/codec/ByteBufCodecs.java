// Stand-in for Minecraft's ByteBufCodecs: codecs of plain values on a Netty buffer, in Minecraft's wire format.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Float> FLOAT = of(ByteBuf::writeFloat, ByteBuf::readFloat);

    private ByteBufCodecs() {
    }

    /** A collection: its size (a VarInt), then each element. */
    public static <B extends FriendlyByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(final IntFunction<C> factory,
            final StreamCodec<? super B, V> codec) {
        // B must be a FriendlyByteBuf here for its VarInt methods, where the game's collection
        // accepts any ByteBuf.
        return StreamCodec.of((buffer, values) -> {
            buffer.writeVarInt(values.size());
            values.forEach(value -> codec.encode(buffer, value));
        }, buffer -> {
            final int size = buffer.readVarInt();
            final C values = factory.apply(size);
            for (int i = 0; i < size; i++) {
                values.add(codec.decode(buffer));
            }
            return values;
        });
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
