// Stand-in for Create's SyncedBlockEntity: a block entity that sends its data to clients with sendData().
package com.simibubi.create.foundation.blockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SyncedBlockEntity extends BlockEntity {
    public SyncedBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        return writeClient(new CompoundTag(), registries);
    }

    /** The client gets the update tag; NeoForge's handleUpdateTag hands it here. */
    public void handleUpdateTag(final CompoundTag tag, final HolderLookup.Provider registries) {
        readClient(tag, registries);
    }

    public void readClient(final CompoundTag tag, final HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    public CompoundTag writeClient(final CompoundTag tag, final HolderLookup.Provider registries) {
        saveAdditional(tag, registries);
        return tag;
    }

    /** Sends this block to the clients (the level records the update). */
    public void sendData() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 2 | 4 | 16);
        }
    }

    public void notifyUpdate() {
        setChanged();
        sendData();
    }
}
