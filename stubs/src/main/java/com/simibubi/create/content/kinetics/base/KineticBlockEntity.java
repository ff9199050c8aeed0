// Stand-in for Create's KineticBlockEntity: a block entity that turns at a speed taken from its source, in a network that sums stress and capacity.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.RotationPropagator;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class KineticBlockEntity extends SmartBlockEntity {
    @Nullable
    public Long network;
    @Nullable
    public BlockPos source;
    public boolean networkDirty;
    public boolean updateSpeed = true;

    protected float speed;
    protected float capacity;
    protected float stress;
    protected int networkSize;
    protected boolean overStressed;
    protected float lastStressApplied;
    protected float lastCapacityProvided;

    public KineticBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(final List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void initialize() {
        if (level != null && !level.isClientSide) {
            // A generator (getGeneratedSpeed() != 0) starts its own network, as Create's GeneratingKineticBlockEntity.
            if (isSource() && !hasNetwork()) {
                speed = getGeneratedSpeed();
                setNetwork(createNetworkId());
                RotationPropagator.handleAdded(level, worldPosition, this);
            } else if (hasNetwork()) {
                // Create seeds a new network from the saved capacity, stress and size and adds
                // this block silently with its saved values; add() here asks the block for fresh
                // values and marks it for a network update.
                getOrCreateNetwork().add(this);
            }
        }
        super.initialize();
    }

    @Override
    public void tick() {
        // Create's tick also runs a periodic validation that drops a source that is gone or no
        // longer connected; this stub has no such check.
        if (level != null && !level.isClientSide && needsSpeedUpdate()) {
            attachKinetics();
        }
        super.tick();
        if (level != null && !level.isClientSide && networkDirty) {
            networkDirty = false;
            if (hasNetwork()) {
                getOrCreateNetwork().updateNetwork();
            }
        }
    }

    /** Stress may change with the block's state: the network sums it again on the next tick. */
    @Override
    public void lazyTick() {
        super.lazyTick();
        if (level != null && !level.isClientSide && hasNetwork()) {
            networkDirty = true;
        }
    }

    // ---- speed

    public float getGeneratedSpeed() {
        return 0;
    }

    public boolean isSource() {
        return getGeneratedSpeed() != 0;
    }

    public float getSpeed() {
        return overStressed ? 0 : getTheoreticalSpeed();
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public void setSpeed(final float speed) {
        this.speed = speed;
    }

    public void onSpeedChanged(final float previousSpeed) {
        setChanged();
    }

    public boolean needsSpeedUpdate() {
        return updateSpeed;
    }

    public boolean hasSource() {
        return source != null;
    }

    public void setSource(final BlockPos source) {
        this.source = source;
        if (level == null || level.isClientSide) {
            return;
        }
        if (level.getBlockEntity(source) instanceof KineticBlockEntity sourceBE) {
            setNetwork(sourceBE.network);
        } else {
            removeSource();
        }
    }

    public void removeSource() {
        final float previousSpeed = getSpeed();
        speed = 0;
        source = null;
        setNetwork(null);
        onSpeedChanged(previousSpeed);
    }

    /** Joins this speed to the neighbours it connects to (and they to it). */
    public void attachKinetics() {
        updateSpeed = false;
        RotationPropagator.handleAdded(level, worldPosition, this);
    }

    public void detachKinetics() {
        RotationPropagator.handleRemoved(level, worldPosition, this);
    }

    /** Create's hooks for blocks that pass rotation in their own way; none by default. */
    public boolean isCustomConnection(final KineticBlockEntity other, final BlockState state, final BlockState otherState) {
        return false;
    }

    public float propagateRotationTo(final KineticBlockEntity target, final BlockState stateFrom, final BlockState stateTo, final BlockPos diff,
                                     final boolean connectedViaAxes, final boolean connectedViaCogs) {
        return 0;
    }

    // ---- network and stress

    public boolean hasNetwork() {
        return network != null;
    }

    public Long createNetworkId() {
        return worldPosition.asLong();
    }

    public void setNetwork(@Nullable final Long networkIn) {
        if (java.util.Objects.equals(network, networkIn)) {
            return;
        }
        if (network != null && level != null) {
            getOrCreateNetwork().remove(this);
        }
        network = networkIn;
        setChanged();
        if (networkIn != null && level != null) {
            getOrCreateNetwork().add(this);
        }
    }

    public KineticNetwork getOrCreateNetwork() {
        return KineticNetwork.getOrCreate(level, network);
    }

    /** No stress values are registered here (Create reads them per block from its config): 0 unless overridden. */
    public float calculateStressApplied() {
        lastStressApplied = 0;
        return 0;
    }

    public float calculateAddedStressCapacity() {
        lastCapacityProvided = 0;
        return 0;
    }

    public void updateFromNetwork(final float maxStress, final float currentStress, final int networkSize) {
        networkDirty = false;
        this.capacity = maxStress;
        this.stress = currentStress;
        this.networkSize = networkSize;
        // Create counts a block as overstressed only while its stress setting is enabled; this
        // stub compares the two numbers alone.
        final boolean overStressed = maxStress < currentStress;
        setChanged();
        if (overStressed != this.overStressed) {
            final float previousSpeed = getSpeed();
            this.overStressed = overStressed;
            onSpeedChanged(previousSpeed);
            sendData();
        }
    }

    /** Create's goggle lines: the stress this block puts on its network at the current speed. */
    public boolean addToGoggleTooltip(final List<Component> tooltip, final boolean isPlayerSneaking) {
        final float stressAtBase = calculateStressApplied();
        if (stressAtBase == 0) {
            return false;
        }
        tooltip.add(Component.translatable("create.gui.goggles.kinetic_stats"));
        tooltip.add(Component.translatable("create.tooltip.stressImpact").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal(String.format(Locale.ROOT, " %.1fsu", stressAtBase * Math.abs(getTheoreticalSpeed())))
                .withStyle(ChatFormatting.AQUA));
        return true;
    }

    // ---- lifecycle and data

    @Override
    public void remove() {
        if (level != null && !level.isClientSide) {
            if (hasNetwork()) {
                getOrCreateNetwork().remove(this);
            }
            detachKinetics();
        }
        super.remove();
    }

    @Override
    protected void write(final CompoundTag compound, final HolderLookup.Provider registries, final boolean clientPacket) {
        compound.putFloat("Speed", speed);
        if (needsSpeedUpdate()) {
            compound.putBoolean("NeedsSpeedUpdate", true);
        }
        if (hasSource()) {
            compound.putLong("Source", source.asLong()); // Create writes an int array; a packed long holds the same
        }
        if (hasNetwork()) {
            final CompoundTag networkTag = new CompoundTag();
            networkTag.putLong("Id", network);
            networkTag.putFloat("Stress", stress);
            networkTag.putFloat("Capacity", capacity);
            networkTag.putInt("Size", networkSize);
            if (lastStressApplied != 0) {
                networkTag.putFloat("AddedStress", lastStressApplied);
            }
            if (lastCapacityProvided != 0) {
                networkTag.putFloat("AddedCapacity", lastCapacityProvided);
            }
            compound.put("Network", networkTag);
        }
        super.write(compound, registries, clientPacket);
    }

    @Override
    protected void read(final CompoundTag compound, final HolderLookup.Provider registries, final boolean clientPacket) {
        speed = compound.getFloat("Speed");
        updateSpeed = compound.getBoolean("NeedsSpeedUpdate");
        source = compound.contains("Source") ? BlockPos.of(compound.getLong("Source")) : null;
        network = null;
        stress = capacity = lastStressApplied = lastCapacityProvided = 0;
        networkSize = 0;
        overStressed = false;
        if (compound.contains("Network")) {
            final CompoundTag networkTag = compound.getCompound("Network");
            network = networkTag.getLong("Id");
            stress = networkTag.getFloat("Stress");
            capacity = networkTag.getFloat("Capacity");
            networkSize = networkTag.getInt("Size");
            lastStressApplied = networkTag.getFloat("AddedStress");
            lastCapacityProvided = networkTag.getFloat("AddedCapacity");
            // Create also plays an overstress effect when a client packet flips this flag on a
            // turning block; this stub has no effects.
            overStressed = capacity < stress;
        }
        super.read(compound, registries, clientPacket);
    }

    /** Create's way to change a kinetic block's state: the rotation is detached first unless it stays equivalent. */
    public static void switchToBlockState(final Level level, final BlockPos pos, final BlockState state) {
        if (level.isClientSide) {
            return;
        }
        final BlockEntity blockEntity = level.getBlockEntity(pos);
        final BlockState currentState = level.getBlockState(pos);
        if (currentState.equals(state)) {
            return;
        }
        if (blockEntity instanceof KineticBlockEntity kinetic && state.getBlock() instanceof KineticBlock block
                && !block.areStatesKineticallyEquivalent(currentState, state)) {
            if (kinetic.hasNetwork()) {
                kinetic.getOrCreateNetwork().remove(kinetic);
            }
            kinetic.detachKinetics();
            kinetic.removeSource();
            // Create instead flags a generating block entity to reactivate its source; here a
            // block switched this way attaches to its neighbours again on its next server tick
            // through needsSpeedUpdate.
            kinetic.updateSpeed = true;
        }
        level.setBlock(pos, state, 3);
    }
}
