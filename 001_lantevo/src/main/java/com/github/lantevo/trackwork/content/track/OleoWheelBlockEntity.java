/*
 * Runs a wheel on a spring strut that rides on a Sable physics sub-level. The server samples how
 * far the wheel hangs below its block each tick and pushes the value out only when it moves
 * enough. The client eases its own copy toward that value and spins a wheel angle for rendering.
 * Steering comes from redstone on both axle sides. Track code reads the wheel through the track
 * point methods, and during physics steps force application is handed to
 * SableOleoNetworkController. A stowed strut, meaning one not facing down, turns off steering,
 * driven speed, rotation transfer and physics.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.core.ABConfigs;
import com.github.lantevo.trackwork.network.ABTrackSyncPayloads;
import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.tterrag.registrate.builders.BlockEntityBuilder;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3d;

public class OleoWheelBlockEntity extends KineticBlockEntity implements BlockEntitySubLevelActor, ITrackPointProvider {
    /**
     * Stiffness is kept to whole steps within [1, 16], both when set directly and when adopted
     * from the controller.
     */
    private static final float MIN_STIFFNESS = 1.0f;
    private static final float MAX_STIFFNESS = 16.0f;
    private static final float STIFFNESS_STEP = 1.0f;
    /**
     * Client easing factors per tick: a positive gap (target below the current travel) closes
     * 66.7% of the distance, a negative one 39.4%. For example, from 0.2 toward 0.5 the gap is
     * 0.3, giving 0.2 + 0.2001 = 0.4001.
     */
    private static final float COMPRESS_ALPHA = 0.667f;
    private static final float REBOUND_ALPHA = 0.394f;

    private float wheelTravel;
    private float previousWheelTravel;
    /**
     * Client-side target from a client packet in read or from applyClientVisualState; tick eases
     * wheelTravel toward it rather than jumping.
     */
    private float serverTargetWheelTravel;
    /**
     * Server-side value last sent out, so that a resync happens only after travel drifts more than
     * 0.04 from it.
     */
    private float lastSyncedWheelTravel;
    private float horizontalOffset;
    private float axialOffset;
    private float controllerRideHeightOffset;
    private float steeringValue;
    private float suspensionStiffness = MIN_STIFFNESS;
    /**
     * Wheel angle in degrees, held in [0, 360) as of the last tick; getFreeWheelAngle extrapolates
     * forward from it.
     */
    private float previousFreeWheelAngle;
    private float wheelRadius = 0.5f;
    private float suspensionTravel = 1.5f;
    /**
     * Force accumulator handed to physics code through getSableForceTotal.
     */
    private final ForceTotal sable$forceTotal = new ForceTotal();

    public OleoWheelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        this.setLazyTickRate(10);
    }

    public OleoWheelBlockEntity(BlockPos pos, BlockState state) {
        super(ABBlockEntityTypes.OLEO_WHEEL.get(), pos, state);
    }

    public static BlockEntityBuilder.BlockEntityFactory<OleoWheelBlockEntity> factory(float wheelRadius,
                                                                                      float suspensionTravel) {
        // The created entity takes the given wheel radius, while its suspension travel is read
        // from the server config when the entity is constructed.
        return (type, pos, state) -> {
            OleoWheelBlockEntity blockEntity = new OleoWheelBlockEntity(type, pos, state);
            blockEntity.wheelRadius = wheelRadius;
            blockEntity.suspensionTravel = ABConfigs.SERVER.blockTuning.oleoWheelSuspensionTravel.get().floatValue();
            return blockEntity;
        };
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) { }

    @Override
    public void tick() {
        super.tick();
        if (level == null) return;

        updateSteering(level, getBlockState());

        // Client: move the rendered travel toward the server target.
        if (level.isClientSide) {
            this.previousWheelTravel = this.wheelTravel;
            float gap = this.serverTargetWheelTravel - this.wheelTravel;
            // Gaps larger than 1.2 blocks in either direction snap straight to the target instead
            // of easing.
            if (gap > 1.2f || gap < -1.2f) {
                this.wheelTravel = this.serverTargetWheelTravel;
            } else {
                this.wheelTravel += gap * (gap >= 0f ? COMPRESS_ALPHA : REBOUND_ALPHA);
            }

            // Advances the angle by speed × 0.3 degrees per tick, wrapped into [0, 360); for
            // example, 350 + 20 gives 10.
            if (!this.isStowed() && (this.isFreespin() || this.isVisuallyGrounded())) {
                this.previousFreeWheelAngle = wrapDegrees(this.previousFreeWheelAngle + this.getWheelSpeed() * 0.3f);
            }
        } else {
            // Server: adopt the controller's ride height and stiffness first, so that any fallback
            // in sampleVisualWheelTravel already uses the new ride height.
            updateControllerVisuals();

            this.previousWheelTravel = this.wheelTravel;
            this.wheelTravel = sampleVisualWheelTravel();
            // Sends both the block entity data and the custom visual payload, then records the
            // sent value as the new baseline.
            if (Math.abs(this.wheelTravel - lastSyncedWheelTravel) > 0.04f) {
                this.sendData();
                lastSyncedWheelTravel = this.wheelTravel;
                ABTrackSyncPayloads.syncOleoWheelVisual(this);
            }

            // Entities are pushed only when the block sits inside a sub-level; the radius is 0.75
            // + half the wheel radius, e.g. 1.0 for radius 0.5.
            if (!this.isStowed() && TrackBaseBlockEntity.hasContainingSubLevel(level, this.getBlockPos())) {
                TrackInteractionHelper.pushEntities(level, this.getBlockPos(), Vec3.atCenterOf(this.getBlockPos()),
                        this.getWheelSpeed(), 0.75f + this.getWheelRadius() * 0.5f);
            }
        }
    }

    /**
     * The signal difference over 15 gives a target in [-1, 1], negated for axles facing a negative
     * direction. Lerping by 0.5 covers half the remaining distance each tick, so from 0 toward 1
     * it goes 0.5, 0.75, 0.875. Stowing resets the value at once.
     */
    private void updateSteering(Level level, BlockState state) {
        if (this.isStowed()) {
            this.steeringValue = 0.0f;
            return;
        }
        Direction axleFacing = state.getValue(OleoWheelBlock.AXLE_FACING);
        int positive = level.getSignal(this.worldPosition.relative(axleFacing), axleFacing);
        int negative = level.getSignal(this.worldPosition.relative(axleFacing.getOpposite()), axleFacing.getOpposite());
        float target = (positive - negative) / 15.0f
                * (axleFacing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0f : -1.0f);
        this.steeringValue = Mth.lerp(0.5f, this.steeringValue, target);
    }

    /**
     * A click on a face along the axle axis sets the horizontal offset; a click on any other face
     * sets the axial offset.
     */
    public void setOffsetFromHit(Vec3 localHit, Direction clickedFace) {
        Direction.Axis axis = this.getBlockState().getValue(OleoWheelBlock.AXLE_FACING).getAxis();
        if (clickedFace.getAxis() == axis) {
            this.setHorizontalOffset(localHit);
        } else {
            this.setAxialOffset(localHit);
        }
    }

    public void setHorizontalOffset(Vec3 localHit) {
        Direction.Axis axis = this.getBlockState().getValue(OleoWheelBlock.AXLE_FACING).getAxis();
        // For an X axle the horizontal offset uses hit z. The value snaps to eighths and is
        // clamped to ±0.4, so 0.33 becomes 0.375 and 0.45 rounds to 0.5, then clamps to 0.4.
        double factor = axis == Direction.Axis.X ? localHit.z : localHit.x;
        this.horizontalOffset = Mth.clamp(Math.round((float) factor * 8.0f) / 8.0f, -0.4f, 0.4f);
        this.sync();
    }

    public void setAxialOffset(Vec3 localHit) {
        Direction.Axis axis = this.getBlockState().getValue(OleoWheelBlock.AXLE_FACING).getAxis();
        // Uses the coordinate along the axle, with the same eighth snapping and ±0.4 clamp as the
        // horizontal offset.
        double factor = axis == Direction.Axis.X ? localHit.x : localHit.z;
        this.axialOffset = Mth.clamp(Math.round((float) factor * 8.0f) / 8.0f, -0.4f, 0.4f);
        this.sync();
    }

    public void setSuspensionStiffness(float stiffness) {
        // With a step of 1, 3.6 becomes 4, 0 becomes 1 and 20 becomes 16.
        this.suspensionStiffness =
                Mth.clamp(Math.round(stiffness / STIFFNESS_STEP) * STIFFNESS_STEP, MIN_STIFFNESS, MAX_STIFFNESS);
        this.sync();
    }

    public float getSuspensionStiffness() {
        return this.suspensionStiffness;
    }

    public float getWheelTravel(float partialTicks) {
        // Interpolated between the last two ticks for rendering.
        return Mth.lerp(partialTicks, previousWheelTravel, wheelTravel);
    }

    public float getRideHeightOffset() {
        return controllerRideHeightOffset;
    }

    public void setControllerRideHeightOffset(float rideHeightOffset) {
        // Snaps to sixteenths within [-0.5, 0.75], so 0.3 becomes round(4.8) / 16 = 0.3125. An
        // unchanged value returns early and sends nothing.
        float rounded = Mth.clamp(Math.round(rideHeightOffset * 16.0f) / 16.0f, -0.5f, 0.75f);
        if (this.controllerRideHeightOffset == rounded) {
            return;
        }
        this.controllerRideHeightOffset = rounded;
        this.sync();
    }

    public float getPointAxialOffset() {
        return this.axialOffset;
    }

    public float getSteeringValue() {
        return this.steeringValue;
    }

    public void setSteeringValue(float steeringValue) {
        // The value is not synced here, and the next tick's updateSteering lerps it toward the
        // redstone target.
        this.steeringValue = Mth.clamp(steeringValue, -1.0f, 1.0f);
    }

    public float getFreeWheelAngle(float partialTicks) {
        // The angle stays frozen when stowed, or when freespinning and off the ground; otherwise
        // it is extrapolated by partial ticks at the same 0.3 rate used in tick.
        if (this.isStowed() || (!this.isVisuallyGrounded() && this.isFreespin())) {
            return this.previousFreeWheelAngle;
        }
        return wrapDegrees(this.previousFreeWheelAngle + this.getWheelSpeed() * partialTicks * 0.3f);
    }

    public boolean isStowed() {
        // Any strut facing other than down counts as stowed.
        return this.getBlockState().getValue(OleoWheelBlock.STRUT_FACING) != Direction.DOWN;
    }

    private boolean isVisuallyGrounded() {
        // The wheel counts as grounded while its travel is short of its full extension. With
        // travel 1.5 and radius 0.5 the limit is 1.5, so it is grounded below 1.49.
        float maxTravel = this.suspensionTravel + this.getWheelRadius() - 0.5f;
        return this.wheelTravel < maxTravel - 0.01f;
    }

    public boolean isFreespin() {
        // The wheel is freespin unless the block on the axle side is a kinetic block with a shaft
        // facing back toward this wheel.
        if (level == null || this.isStowed()) {
            return true;
        }
        Direction axleDir = this.getBlockState().getValue(OleoWheelBlock.AXLE_FACING);
        BlockPos innerPos = this.getBlockPos().relative(axleDir);
        BlockState innerState = level.getBlockState(innerPos);
        return !(innerState.getBlock() instanceof KineticBlock kineticBlock)
                || !kineticBlock.hasShaftTowards(level, innerPos, innerState, axleDir.getOpposite());
    }

    /**
     * Checks in order: stowed gives 0; a driven wheel turning faster than 0.01 returns its kinetic
     * speed. Otherwise the RPM comes from the sub-level's velocity at the block's bottom center,
     * projected onto the steered forward direction in world space. At 1 block/s with radius 0.5
     * that is about 19.1 RPM. The sign is flipped for Z axles.
     */
    public float getWheelSpeed() {
        if (this.isStowed()) {
            return 0.0f;
        }
        if (!this.isFreespin() && Math.abs(this.getSpeed()) > 0.01f) {
            return this.getSpeed();
        }
        if (this.level == null || !TrackBaseBlockEntity.hasContainingSubLevel(this.level, this.getBlockPos())) {
            return 0.0f;
        }

        SubLevel subLevel = Sable.HELPER.getContaining(this.level, this.getBlockPos());
        if (subLevel == null) {
            return 0.0f;
        }

        Direction.Axis axis = this.getBlockState().getValue(OleoWheelBlock.AXLE_FACING).getAxis();
        Vector3d velocity = Sable.HELPER.getVelocity(this.level, subLevel,
                new Vector3d(this.getBlockPos().getX() + 0.5, this.getBlockPos().getY(), this.getBlockPos().getZ() + 0.5),
                new Vector3d());
        Vector3d tangent = this.getTangentVecWithSteering(axis, 1.0);
        // The tangent is built in sub-level space, so the pose rotates it into world space before
        // taking the dot product with the world velocity.
        subLevel.logicalPose().transformNormal(tangent);
        int sign = axis == Direction.Axis.X ? 1 : -1;
        // 60 / (2 * PI): converts surface speed over radius into RPM
        double speed = velocity.dot(tangent) * 9.549296585513721 / this.getWheelRadius();
        return sign * (float) SableTrackPhysicsHelper.roundTowardZero(speed);
    }

    public Vector3d getTangentVecWithSteering(Direction.Axis axis, double length) {
        // Full steering of ±1 turns the forward vector by ±30 degrees about Y.
        return SableTrackPhysicsHelper.getForwardVector(axis, new Vector3d())
                .mul(length)
                .rotateY(this.getSteeringValue() * Math.toRadians(30));
    }

    private void sync() {
        // Marks the entity dirty on both sides; only the server sends the block update (flags 3)
        // and the visual payload.
        this.setChanged();
        if (this.level != null && !this.level.isClientSide) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
            ABTrackSyncPayloads.syncOleoWheelVisual(this);
        }
    }

    @Override
    public float getPointDownwardOffset(float partialTicks) {
        return this.getWheelTravel(partialTicks);
    }

    @Override
    public boolean isBeltLarge() {
        return false;
    }

    @Override
    public float getPointHorizontalOffset() {
        return this.horizontalOffset;
    }

    @Override
    public Vec3 getTrackPointSlope(float partialTicks) {
        return Vec3.ZERO;
    }

    @NotNull
    @Override
    public PointType getTrackPointType() {
        return PointType.WRAP;
    }

    @NotNull
    @Override
    public PointType getNextPoint() {
        return PointType.NONE;
    }

    @Override
    public float getWheelRadius() {
        return this.wheelRadius;
    }

    Direction.Axis getSableDriveAxis() {
        return this.getBlockState().getValue(OleoWheelBlock.AXLE_FACING).getAxis();
    }

    float getSableSuspensionTravel() {
        // Reads the config on every call rather than the stored suspensionTravel field.
        return ABConfigs.SERVER.blockTuning.oleoWheelSuspensionTravel.get().floatValue();
    }

    float getSableSuspensionStiffness() {
        return this.suspensionStiffness;
    }

    float getSableTractionScale() {
        return ABConfigs.SERVER.suspensionPhysics.oleoTractionScale.get().floatValue();
    }

    float getSableDrivenRpm() {
        return (float) SableTrackPhysicsHelper.drivenRpm(this.getSpeed(), this.getWheelRadius());
    }

    @Override
    public float getSpeed() {
        // Clamped to the configured maximum, which also bounds getWheelSpeed and
        // getSableDrivenRpm.
        int maxRpm = ABConfigs.SERVER.maxTrackRPM.get();
        return Mth.clamp(super.getSpeed(), -maxRpm, maxRpm);
    }

    @Override
    public float propagateRotationTo(KineticBlockEntity target, BlockState stateFrom, BlockState stateTo,
                                     BlockPos diff, boolean connectedViaAxes, boolean connectedViaCogs) {
        // Rotation is passed on only when the strut is lowered, the target track is not detracked
        // and the track shape connects toward this wheel.
        if (this.isStowed()) {
            return 0.0f;
        }
        if (target instanceof TrackBaseBlockEntity track && track.isDetracked()) {
            return 0.0f;
        }
        Direction directionToTrack = Direction.getNearest(diff.getX(), diff.getY(), diff.getZ());
        if (!TrackBaseBlock.canTrackConnectTo(stateTo, stateFrom, directionToTrack.getOpposite())) {
            return 0.0f;
        }
        return TrackBaseBlock.getRotationSpeedModifier(this, target);
    }

    /**
     * Physics runs only on the server, for a lowered wheel inside a sub-level whose axle is not
     * vertical.
     */
    final boolean canApplySableOleoPhysics() {
        return this.level != null
                && !this.level.isClientSide
                && !this.isStowed()
                && TrackBaseBlockEntity.hasContainingSubLevel(this.level, this.getBlockPos())
                && this.getSableDriveAxis() != Direction.Axis.Y;
    }

    final ForceTotal getSableForceTotal() {
        return sable$forceTotal;
    }

    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        // Called each physics step; the checks are repeated because stowing or leaving the
        // sub-level can happen between steps.
        if (!canApplySableOleoPhysics()) {
            return;
        }
        SableOleoNetworkController.applyOleoNetworkForces(this, subLevel, handle, timeStep);
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // Appends offset, stiffness, ride height and compression lines; returning true shows the
        // tooltip.
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        tooltip.add(Component.translatable("tooltip.lantevo.track_offset",
                        TrackBaseBlockEntity.formatTooltipValue(this.horizontalOffset))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.lantevo.track_axial_offset",
                        TrackBaseBlockEntity.formatTooltipValue(this.axialOffset))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.lantevo.track_stiffness",
                        TrackBaseBlockEntity.formatTooltipValue(this.suspensionStiffness))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.lantevo.track_ride_height",
                        TrackBaseBlockEntity.formatTooltipValue(this.controllerRideHeightOffset))
                .withStyle(ChatFormatting.GRAY));
        TrackBaseBlockEntity.addSuspensionCompressionTooltip(tooltip, this.level, this.getBlockPos(),
                getSableSuspensionTravel(), SubLevelSuspensionController.ControllerType.OLEO);
        return true;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putFloat("HorizontalOffset", this.horizontalOffset);
        tag.putFloat("AxialOffset", this.axialOffset);
        tag.putFloat("ControllerRideHeightOffset", this.controllerRideHeightOffset);
        tag.putFloat("SteeringValue", this.steeringValue);
        tag.putFloat("SuspensionStiffness", this.suspensionStiffness);
        tag.putFloat("WheelRadius", this.wheelRadius);
        tag.putFloat("SuspensionTravel", this.suspensionTravel);
        tag.putFloat("WheelTravel", this.wheelTravel);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        this.horizontalOffset = tag.getFloat("HorizontalOffset");
        this.axialOffset = tag.getFloat("AxialOffset");
        this.controllerRideHeightOffset = tag.getFloat("ControllerRideHeightOffset");
        this.steeringValue = tag.getFloat("SteeringValue");
        // A missing stiffness falls back to the minimum, while a missing radius or travel keeps
        // the value already held.
        this.suspensionStiffness = tag.contains("SuspensionStiffness") ? tag.getFloat("SuspensionStiffness") : MIN_STIFFNESS;
        this.wheelRadius = tag.contains("WheelRadius") ? tag.getFloat("WheelRadius") : this.wheelRadius;
        this.suspensionTravel = tag.contains("SuspensionTravel")
                ? tag.getFloat("SuspensionTravel")
                : this.suspensionTravel;
        // Computed after the fields above are loaded, so the fallback uses the freshly read ride
        // height and radius.
        float fallbackWheelTravel = this.getTargetWheelTravel();
        // A client packet only moves the easing target. A full load sets all four travel fields
        // together, so nothing eases or resyncs right after loading.
        if (clientPacket) {
            this.serverTargetWheelTravel = tag.contains("WheelTravel")
                    ? tag.getFloat("WheelTravel")
                    : fallbackWheelTravel;
        } else {
            this.wheelTravel = tag.contains("WheelTravel")
                    ? tag.getFloat("WheelTravel")
                    : fallbackWheelTravel;
            this.previousWheelTravel = this.wheelTravel;
            this.serverTargetWheelTravel = this.wheelTravel;
            this.lastSyncedWheelTravel = this.wheelTravel;
        }
        super.read(tag, registries, clientPacket);
    }

    /**
     * The ride height is copied as the controller gives it, and stiffness is rounded like the
     * setter; only a change is sent out.
     */
    private void updateControllerVisuals() {
        var sample = TrackBaseBlockEntity.getControllerSample(this.level, this.getBlockPos(),
                this.suspensionTravel, SubLevelSuspensionController.ControllerType.OLEO);
        if (sample == null) {
            return;
        }

        float visualOffset = sample.visualRideHeightOffset();
        float roundedStiffness = Mth.clamp(Math.round(sample.stiffness() / STIFFNESS_STEP) * STIFFNESS_STEP,
                MIN_STIFFNESS, MAX_STIFFNESS);
        boolean changed = false;

        if (this.controllerRideHeightOffset != visualOffset) {
            this.controllerRideHeightOffset = visualOffset;
            changed = true;
        }
        if (this.suspensionStiffness != roundedStiffness) {
            this.suspensionStiffness = roundedStiffness;
            changed = true;
        }

        if (changed && level != null && !level.isClientSide) {
            this.sendData();
            ABTrackSyncPayloads.syncOleoWheelVisual(this);
        }
    }

    /**
     * Sets the target instead of the travel itself, so tick still eases toward the received value.
     */
    public void applyClientVisualState(float wheelTravel, float steeringValue, float horizontalOffset,
                                       float axialOffset) {
        this.serverTargetWheelTravel = wheelTravel;
        this.steeringValue = steeringValue;
        this.horizontalOffset = horizontalOffset;
        this.axialOffset = axialOffset;
    }

    private float getTargetWheelTravel() {
        // Stowed wheels rest at full suspension travel; otherwise travel is radius minus ride
        // height, e.g. 0.5 − 0.25 = 0.25.
        if (this.isStowed()) {
            return this.suspensionTravel;
        }
        return this.getWheelRadius() - this.controllerRideHeightOffset;
    }

    private float sampleVisualWheelTravel() {
        // Sources in priority order: the target travel when stowed, on the client or outside a
        // sub-level; then the cached runtime sample; then a fresh sample from the server
        // sub-level; and finally the target again.
        if (this.isStowed() || this.level == null || this.level.isClientSide
                || !TrackBaseBlockEntity.hasContainingSubLevel(this.level, this.getBlockPos())) {
            return this.getTargetWheelTravel();
        }
        SableTrackRuntimeCache.SuspensionSample runtimeSample =
                TrackBaseBlockEntity.getRuntimeSuspensionSample(this.level, this.getBlockPos());
        if (runtimeSample != null) {
            return runtimeSample.wheelTravel();
        }

        SubLevel subLevel = Sable.HELPER.getContaining(this.level, this.getBlockPos());
        if (!(subLevel instanceof ServerSubLevel serverSubLevel)) {
            return this.getTargetWheelTravel();
        }
        return SableTrackPhysicsHelper.sampleWheelTravel(this.level, serverSubLevel, this.getBlockPos(),
                this.getBlockState().getValue(OleoWheelBlock.AXLE_FACING).getAxis(),
                this.horizontalOffset, this.axialOffset, 0.0, this.wheelRadius, this.suspensionTravel,
                this.steeringValue, SubLevelSuspensionController.ControllerType.OLEO);
    }

    private static float wrapDegrees(float angle) {
        // Java's % keeps the sign of the dividend, so 360 is added before a second modulo; for
        // example, −30 gives 330.
        return (angle % 360.0f + 360.0f) % 360.0f;
    }

}
