// Stand-in for Create's SmartBlockEntity: a synced block entity with behaviours, a first-tick initialize() and a lazy tick.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends SyncedBlockEntity {
    private final List<BlockEntityBehaviour> behaviours = new ArrayList<>();
    private boolean initialized;
    private int lazyTickRate;
    private int lazyTickCounter;

    public SmartBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
        setLazyTickRate(10);
        addBehaviours(behaviours);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    /** Run by SmartBlockEntityTicker every tick: initialize() once, lazyTick() every lazyTickRate ticks, then the behaviours. */
    public void tick() {
        if (!initialized && getLevel() != null) {
            initialize();
            initialized = true;
        }
        if (lazyTickCounter-- <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
        }
        behaviours.forEach(BlockEntityBehaviour::tick);
    }

    public void initialize() {
        behaviours.forEach(BlockEntityBehaviour::initialize);
        lazyTick();
    }

    public void lazyTick() {
    }

    public void setLazyTickRate(final int slowTickRate) {
        this.lazyTickRate = slowTickRate;
        this.lazyTickCounter = slowTickRate;
    }

    /** A chunk saves and loads the block entity through write and read, not as a client packet. */
    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        read(tag, registries, false);
    }

    /** What clients get: the data written as a client packet (Create's writeClient). */
    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        final CompoundTag tag = new CompoundTag();
        write(tag, registries, true);
        return tag;
    }

    /** On a client: the sent data is read as a client packet (Create's readClient). */
    @Override
    public void onDataPacket(final ClientboundBlockEntityDataPacket packet, final HolderLookup.Provider registries) {
        read(packet.getTag(), registries, true);
    }

    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        behaviours.forEach(behaviour -> behaviour.write(tag, registries, clientPacket));
    }

    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        behaviours.forEach(behaviour -> behaviour.read(tag, registries, clientPacket));
    }

    /** The level removes this block entity when its block is replaced: remove() runs once then. */
    @Override
    public void setRemoved() {
        final boolean wasRemoved = isRemoved();
        super.setRemoved();
        if (!wasRemoved) {
            behaviours.forEach(BlockEntityBehaviour::unload);
            remove();
        }
    }

    /** The block entity is gone for good (its block was replaced). */
    public void remove() {
    }
}
