// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update data, sent to clients with its block.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ClientboundBlockEntityDataPacket {
    private final BlockEntityType<?> type;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(final BlockEntityType<?> type, final CompoundTag tag) {
        this.type = type;
        this.tag = tag;
    }

    /** The packet of the block entity's update tag, as it is now (a copy, as sent). */
    public static ClientboundBlockEntityDataPacket create(final BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.getType(),
                blockEntity.getUpdateTag(blockEntity.getLevel().registryAccess()).copy());
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public CompoundTag getTag() {
        return tag;
    }
}
