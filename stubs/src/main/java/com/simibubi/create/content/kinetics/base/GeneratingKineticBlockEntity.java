// Stand-in for Create's GeneratingKineticBlockEntity: a kinetic block entity that turns by itself at getGeneratedSpeed() and adds stress capacity.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.KineticNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class GeneratingKineticBlockEntity extends KineticBlockEntity {
    public GeneratingKineticBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    /**
     * Takes up getGeneratedSpeed() after it changed: a generator that starts turning opens a network of its own and drives
     * its neighbours, one that stops leaves its network and stops what it drove. While it turns in a network, its capacity
     * and stress are given to the network again.
     */
    public void updateGeneratedRotation() {
        if (level == null || level.isClientSide) {
            return;
        }
        final float generated = getGeneratedSpeed();
        final float previous = speed;
        if (previous != generated) {
            applyNewSpeed(previous, generated);
        }
        if (hasNetwork() && generated != 0) {
            final KineticNetwork network = getOrCreateNetwork();
            network.updateCapacityFor(this, calculateAddedStressCapacity());
            network.updateStressFor(this, calculateStressApplied());
        }
        onSpeedChanged(previous);
        sendData();
    }

    private void applyNewSpeed(final float previous, final float generated) {
        if (generated == 0) {
            if (hasSource()) {
                // Still driven by another source: it only stops adding capacity.
                getOrCreateNetwork().updateCapacityFor(this, 0);
                return;
            }
            detachKinetics();
            setSpeed(0);
            setNetwork(null);
            return;
        }
        if (previous == 0) {
            setSpeed(generated);
            setNetwork(createNetworkId());
            attachKinetics();
            return;
        }
        if (hasSource()) {
            if (Math.abs(previous) >= Math.abs(generated)) {
                // Driven faster than it generates: the driving network keeps its speed.
                return;
            }
            // Faster than the network that drives it: it becomes the source of a network of its own.
            detachKinetics();
            setSpeed(generated);
            source = null;
            setNetwork(createNetworkId());
            attachKinetics();
            return;
        }
        detachKinetics();
        setSpeed(generated);
        attachKinetics();
    }
}
