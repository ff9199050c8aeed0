/*
 * Drives a sized track wheel that animates a free-wheel angle on the client and, on the server,
 * pushes nearby entities and feeds its wheel, suspension and drive settings to the physics layer.
 * Each tick first runs the base tick, then branches on client or server. Speed reads as zero
 * unless the block is assembled, so the wheel animation, the entity push and the driven rpm all
 * stop with it. The physics tick hands off to SablePhysEntityTrackController only when
 * canApplySablePhysTrackPhysics passes.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.core.ABConfigs;
import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class PhysEntityTrackBlockEntity extends TrackBaseBlockEntity {
    /**
     * Stress impact for a wheel of radius 0.5 or less; larger wheels scale it up through
     * getStressRadiusFactor.
     */
    private static final float BASE_STRESS = 0.35F;
    /**
     * Angle in degrees at the start of the current client tick, kept wrapped by Mth.wrapDegrees;
     * getFreeWheelAngle interpolates forward from it.
     */
    private float previousFreeWheelAngle;

    public PhysEntityTrackBlockEntity(BlockEntityType<PhysEntityTrackBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public PhysEntityTrackBlockEntity(BlockPos pos, BlockState state) {
        this(ABBlockEntityTypes.PHYS_TRACK.get(), pos, state);
    }

    /**
     * The med and large factories build the same entity; size differences come from the block it
     * sits in, read through getSizedBlock.
     */
    public static PhysEntityTrackBlockEntity med(BlockEntityType<PhysEntityTrackBlockEntity> type, BlockPos pos, BlockState state) {
        return new PhysEntityTrackBlockEntity(type, pos, state);
    }

    public static PhysEntityTrackBlockEntity large(BlockEntityType<PhysEntityTrackBlockEntity> type, BlockPos pos, BlockState state) {
        return new PhysEntityTrackBlockEntity(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level == null) {
            return;
        }
        if (this.level.isClientSide()) {
            if (this.isAssembledLike()) {
                // Advances 0.3 degrees per unit of wheel speed each tick, e.g. speed 32 turns the
                // wheel 9.6 degrees per tick.
                this.previousFreeWheelAngle = Mth.wrapDegrees(this.previousFreeWheelAngle + this.getWheelSpeed() * 0.3F);
            }
            return;
        }
        if (!this.isDetracked() && this.isAssembledLike()) {
            // Push reach is 0.75 plus the downward offset clamped at zero plus half the radius:
            // radius 1.0 gives 0.75 + 0.5 + 0.5 = 1.75, radius 0.5 gives 1.0.
            TrackInteractionHelper.pushEntities(
                    this.level,
                    this.getBlockPos(),
                    Vec3.atCenterOf(this.getBlockPos()),
                    this.getSpeed(),
                    0.75F + Math.max(0.0F, this.getPointDownwardOffset(1.0F)) + this.getWheelRadius() * 0.5F
            );
        }
    }

    /**
     * Throws ClassCastException if the block state's block is not a SizedTrackPointBlock.
     */
    private SizedTrackPointBlock getSizedBlock() {
        return (SizedTrackPointBlock) this.getBlockState().getBlock();
    }

    private float getStressRadiusFactor() {
        // Radius over 0.5, floored at 1: radius 0.25 gives 1, radius 1.0 gives 2, so stress goes
        // from 0.35 to 0.7.
        return Math.max(1.0F, this.getWheelRadius() / 0.5F);
    }

    public float calculateStressApplied() {
        float impact = BASE_STRESS * this.getStressRadiusFactor();
        // Also records the value in lastStressApplied.
        this.lastStressApplied = impact;
        return impact;
    }

    @Override
    public boolean isBeltLarge() {
        // Strictly greater, so a radius of exactly 0.75 still counts as not large.
        return this.getWheelRadius() > 0.75F;
    }

    @Override
    @NotNull
    public PointType getTrackPointType() {
        return PointType.WRAP;
    }

    @Override
    public float getPointDownwardOffset(float partialTicks) {
        // Negative for radii below 0.5; the push reach in tick clamps that at zero.
        return this.getWheelRadius() - 0.5F;
    }

    @Override
    public float getPointHorizontalOffset() {
        return 0.0F;
    }

    @Override
    public float getWheelRadius() {
        return this.getSizedBlock().getTrackPointWheelRadius();
    }

    @Override
    protected float getTotalRideHeightOffsetForPhysics() {
        // The controller snapshots this as the node's ride-height offset.
        return 0.0F;
    }

    @Override
    protected Direction.Axis getSableDriveAxis() {
        return this.getBlockState().getValue(TrackBaseBlock.AXIS);
    }

    @Override
    protected float getSableTractionScale() {
        return ABConfigs.SERVER.suspensionPhysics.physTrackTractionScale.get().floatValue();
    }

    @Override
    protected float getSableSuspensionTravel() {
        return this.getConfiguredSuspensionTravel();
    }

    @Override
    protected float getSableSuspensionStiffness() {
        return 1.0F;
    }

    @Override
    protected float getSableDrivenRpm() {
        return this.getSpeed();
    }

    @Override
    public float getSpeed() {
        // Returns zero while not assembled, which also zeroes getSableDrivenRpm and getWheelSpeed.
        return this.isAssembledLike() ? super.getSpeed() : 0.0F;
    }

    public float getWheelSpeed() {
        float shaftSpeed = this.getSpeed();
        // Treats speeds within 0.01 of zero as stopped so the animation does not creep.
        if (Math.abs(shaftSpeed) <= 0.01F) {
            return 0.0F;
        }
        return shaftSpeed;
    }

    public float getFreeWheelAngle(float partialTicks) {
        // Uses the same 0.3 degrees per speed unit as tick, scaled by partialTicks, so at
        // partialTicks 1.0 it matches the next stored angle.
        return Mth.wrapDegrees(this.previousFreeWheelAngle + this.getWheelSpeed() * partialTicks * 0.3F);
    }

    @Override
    protected SubLevelSuspensionController.ControllerType getSuspensionControllerType() {
        return SubLevelSuspensionController.ControllerType.PHYS_TRACK;
    }

    @Override
    protected boolean requiresAssemblyForSablePhysics() {
        return true;
    }

    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        if (!this.canApplySablePhysTrackPhysics()) {
            return;
        }

        SablePhysEntityTrackController.applyPhysTrackForces(this, subLevel, handle, timeStep);
    }

    /**
     * All must hold: tracked, server side, assembled, and a horizontal drive axis; a Y-axis wheel
     * gets no physics forces.
     */
    final boolean canApplySablePhysTrackPhysics() {
        return !this.isDetracked()
                && this.level != null
                && !this.level.isClientSide()
                && this.isAssembledLike()
                && this.getSableDriveAxis() != Direction.Axis.Y;
    }

    private float getConfiguredSuspensionTravel() {
        // Size subclasses are checked first; any other block falls back to the base phys-track
        // travel setting.
        if (this.getBlockState().getBlock() instanceof MedPhysEntityTrackBlock) {
            return ABConfigs.SERVER.blockTuning.medPhysTrackSuspensionTravel.get().floatValue();
        }
        if (this.getBlockState().getBlock() instanceof LargePhysEntityTrackBlock) {
            return ABConfigs.SERVER.blockTuning.largePhysTrackSuspensionTravel.get().floatValue();
        }
        return ABConfigs.SERVER.blockTuning.physTrackSuspensionTravel.get().floatValue();
    }
}
