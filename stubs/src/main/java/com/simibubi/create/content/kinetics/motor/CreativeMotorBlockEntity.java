// Stand-in for Create's CreativeMotorBlockEntity: generates the speed a placed motor is set to (16 rpm) with a fixed capacity per rpm.
package com.simibubi.create.content.kinetics.motor;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CreativeMotorBlockEntity extends GeneratingKineticBlockEntity {
    /** The speed a placed motor is set to (nothing here changes it). */
    public static final int DEFAULT_SPEED = 16;
    /** Stress capacity per rpm, Create's configured default for the creative motor. */
    public static final float CAPACITY = 16384;

    public CreativeMotorBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    @Override
    public float getGeneratedSpeed() {
        return DEFAULT_SPEED;
    }

    @Override
    public float calculateAddedStressCapacity() {
        lastCapacityProvided = CAPACITY;
        return CAPACITY;
    }
}
