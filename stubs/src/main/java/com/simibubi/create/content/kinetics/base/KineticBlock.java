// Stand-in for Create's KineticBlock: the base of blocks that rotate.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public abstract class KineticBlock extends Block implements IRotate {
    public KineticBlock(final Properties properties) {
        super(properties);
    }

    /** Same block turning around the same axis: the rotation network need not be rebuilt. */
    public boolean areStatesKineticallyEquivalent(final BlockState oldState, final BlockState newState) {
        if (oldState.getBlock() != newState.getBlock()) {
            return false;
        }
        return getRotationAxis(newState) == getRotationAxis(oldState);
    }
}
