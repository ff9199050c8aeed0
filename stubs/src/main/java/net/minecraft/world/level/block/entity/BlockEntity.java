// Stand-in for Minecraft's BlockEntity: data kept at a block position of a level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState blockState) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(final Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(final BlockState blockState) {
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    /** The block entity's own data as a chunk saves it (without its id and position). */
    public final CompoundTag saveWithoutMetadata(final HolderLookup.Provider registries) {
        final CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    /** Takes the data a save gave, as a chunk load does. */
    public final void loadWithComponents(final CompoundTag tag, final HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
    }

    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
    }

    /** Tells the level this block entity's data changed (so its chunk gets saved). */
    public void setChanged() {
        if (level != null) {
            level.blockEntityChanged(worldPosition);
        }
    }

    /** The packet that brings this block entity's data to clients when its block is sent; none unless the block entity gives one. */
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return null;
    }

    /** The data clients get of this block entity; none by default. */
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** NeoForge: on a client, the update packet the server sent for this block entity arrived. */
    public void onDataPacket(final ClientboundBlockEntityDataPacket packet, final HolderLookup.Provider registries) {
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }
}
