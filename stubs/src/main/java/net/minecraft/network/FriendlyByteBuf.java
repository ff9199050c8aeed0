// Stand-in for Minecraft's FriendlyByteBuf: a real Netty buffer with Minecraft's wire helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

import java.util.UUID;

import net.minecraft.core.BlockPos;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    /**
     * The duplicate shares the source's bytes but keeps its own reader and writer indices.
     * Minecraft's FriendlyByteBuf hands each call to the source, so there the source's indices
     * move.
     */
    public FriendlyByteBuf(final ByteBuf source) {
        super(source);
    }

    @Override
    public FriendlyByteBuf writeBoolean(final boolean value) {
        super.writeBoolean(value);
        return this;
    }

    @Override
    public FriendlyByteBuf writeDouble(final double value) {
        super.writeDouble(value);
        return this;
    }

    /** A block position as its packed long. */
    public BlockPos readBlockPos() {
        return BlockPos.of(super.readLong());
    }

    public FriendlyByteBuf writeBlockPos(final BlockPos pos) {
        super.writeLong(pos.asLong());
        return this;
    }

    public UUID readUUID() {
        return new UUID(super.readLong(), super.readLong());
    }

    public FriendlyByteBuf writeUUID(final UUID id) {
        super.writeLong(id.getMostSignificantBits());
        super.writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte next;
        do {
            next = super.readByte();
            value |= (next & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((next & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            super.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        super.writeByte(value);
        return this;
    }
}
