/*
 * A wheel block entity that rides on a Sable sub-level and works as a steerable, suspended,
 * optionally driven wheel in a Create kinetic network. On the server, each tick runs assembly
 * detection, redstone steering, controller sampling and suspension-travel sampling, in that order.
 * Clients are updated through block entity data and a custom wheel payload whenever a value moves
 * past its threshold. The client tick only smooths the received travel and advances a free-spin
 * angle. Settings such as offsets, stiffness and steering are copied to at most one paired wheel,
 * found along the facing direction. Physics forces are handed to the wheel network controller from
 * the Sable physics tick.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.core.ABConfigs;
import com.github.lantevo.trackwork.network.ABTrackSyncPayloads;
import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Implementing BlockEntitySubLevelActor is what lets Sable call sable$physicsTick on this block
 * entity while it is on a sub-level.
 */
public class WheelBlockEntity extends KineticBlockEntity implements BlockEntitySubLevelActor {
    /**
     * Stress at the smallest radius; calculateStressApplied scales it up for wheels larger than
     * half a block.
     */
    private static final float BASE_STRESS = 0.2F;
    /**
     * Stiffness is kept as a whole multiple of STIFFNESS_STEP between these bounds, both for
     * player edits and for controller samples.
     */
    private static final float MIN_STIFFNESS = 1.0F;
    private static final float MAX_STIFFNESS = 16.0F;
    private static final float STIFFNESS_STEP = 1.0F;
    /**
     * Fraction of the remaining gap the client closes per tick when the server target is above the
     * current travel; REBOUND_ALPHA is used when it is below. For example, a gap of 0.3 moves
     * travel by about 0.2, and a gap of -0.3 moves it by about -0.118.
     */
    private static final float COMPRESS_ALPHA = 0.667F;
    private static final float REBOUND_ALPHA = 0.394F;
    /**
     * Steering must change by more than this within one server tick before the tick resends data.
     */
    private static final float STEERING_SYNC_THRESHOLD = 0.12F;
    private static final float LINKED_STEERING_SYNC_THRESHOLD = 0.05F;

    private boolean detracked;
    private boolean assembled;
    /**
     * Starts true so the first server tick that finds a containing sub-level assembles the wheel.
     */
    private boolean assembleNextTick = true;
    private float horizontalOffset = 0.0F;
    private float axialOffset = 0.0F;
    private float rideHeightOffset = 0.0F;
    /**
     * Ride height offset taken from the suspension controller sample; it is added to the manual
     * rideHeightOffset in getTotalRideHeightOffset.
     */
    private float controllerRideHeightOffset = 0.0F;
    private float suspensionStiffness = MIN_STIFFNESS;
    /**
     * Steering from this wheel's own redstone or from setSteeringValue, in the range -1..1.
     */
    private float steeringValue = 0.0F;
    /**
     * Steering pushed from the paired wheel. getSteeringValue uses whichever of the two has the
     * larger magnitude.
     */
    private float linkedSteeringValue = 0.0F;
    /**
     * Free-spin rotation in degrees, accumulated only on the client.
     */
    private float previousFreeWheelAngle;
    /**
     * Used by isVisuallyGrounded. The factories and read may replace this value, but physics reads
     * its travel from getConfiguredSuspensionTravel instead.
     */
    private float suspensionTravel = 1.5F;
    private float wheelTravel = 0.0F;
    private float previousWheelTravel = 0.0F;
    /**
     * Client-side target received from the server, which wheelTravel approaches each client tick.
     */
    private float serverTargetWheelTravel = 0.0F;
    /**
     * Server-side travel value at the last sync; a change of more than 0.04 from it triggers a
     * resend.
     */
    private float lastSyncedWheelTravel = 0.0F;
    /**
     * Force accumulator handed out through getSableForceTotal.
     */
    private final ForceTotal sable$forceTotal = new ForceTotal();

    public WheelBlockEntity(BlockEntityType<WheelBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // lazyTick runs every 10 ticks and resends data while the wheel is assembled.
        this.setLazyTickRate(10);
    }

    public WheelBlockEntity(BlockPos pos, BlockState state) {
        this(ABBlockEntityTypes.SIMPLE_WHEEL.get(), pos, state);
    }

    /**
     * Each sized factory sets suspensionTravel from its own config entry before the block entity
     * is loaded.
     */
    public static WheelBlockEntity small(BlockEntityType<WheelBlockEntity> type, BlockPos pos, BlockState state) {
        WheelBlockEntity blockEntity = new WheelBlockEntity(type, pos, state);
        blockEntity.suspensionTravel = ABConfigs.SERVER.blockTuning.smallSimpleWheelSuspensionTravel.get().floatValue();
        return blockEntity;
    }

    public static WheelBlockEntity med(BlockEntityType<WheelBlockEntity> type, BlockPos pos, BlockState state) {
        WheelBlockEntity blockEntity = new WheelBlockEntity(type, pos, state);
        blockEntity.suspensionTravel = ABConfigs.SERVER.blockTuning.medSimpleWheelSuspensionTravel.get().floatValue();
        return blockEntity;
    }

    public static WheelBlockEntity large(BlockEntityType<WheelBlockEntity> type, BlockPos pos, BlockState state) {
        WheelBlockEntity blockEntity = new WheelBlockEntity(type, pos, state);
        blockEntity.suspensionTravel = ABConfigs.SERVER.blockTuning.largeSimpleWheelSuspensionTravel.get().floatValue();
        return blockEntity;
    }

    public boolean isAssembledLike() {
        return this.assembled;
    }

    public boolean isAssembled() {
        return this.assembled;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level == null)
            return;

        // The client keeps previousWheelTravel so getWheelTravel can interpolate between ticks,
        // then eases toward the server value.
        if (this.level.isClientSide) {
            this.previousWheelTravel = this.wheelTravel;
            float gap = this.serverTargetWheelTravel - this.wheelTravel;
            // Large jumps snap directly to the server value, small ones are smoothed
            if (gap > 1.2F || gap < -1.2F) {
                this.wheelTravel = this.serverTargetWheelTravel;
            } else {
                // Compression (a positive gap) closes faster than rebound.
                this.wheelTravel += gap * (gap >= 0.0F ? COMPRESS_ALPHA : REBOUND_ALPHA);
            }
            // The angle advances by wheel speed × 0.3 degrees per tick, but only while the wheel
            // is driven above 0.5 or is touching the ground.
            if (this.isAssembledLike() && (Math.abs(this.getSpeed()) > 0.5F || this.isVisuallyGrounded()))
                this.previousFreeWheelAngle = Mth.wrapDegrees(this.previousFreeWheelAngle + this.getWheelSpeed() * 0.3F);
            return;
        }

        // Assembly runs first so that steering and sampling below see this tick's assembled state.
        boolean assembledThisTick = this.updateAssemblyState();
        if (assembledThisTick)
            this.lastSyncedWheelTravel = this.wheelTravel;
        // The effective steering is captured before the update, so that only a change made during
        // this tick counts toward the sync threshold.
        float oldVisibleSteering = this.getSteeringValue();
        this.updateSteeringState();
        this.updateControllerVisuals();
        this.previousWheelTravel = this.wheelTravel;
        // Converts the sampled ride offset back to travel; getVisualRideHeightOffset does the
        // inverse. For example, an offset of 0.25 with radius 0.75 gives a travel of 0.5.
        this.wheelTravel = this.sampleVisualRideHeightOffset() + this.getWheelRadius() - 0.5F;
        boolean steeringChanged = Math.abs(this.getSteeringValue() - oldVisibleSteering) > STEERING_SYNC_THRESHOLD;
        // Both the block entity data and the wheel payload are sent when travel has moved more
        // than 0.04 since the last send, when steering moved more than 0.12, or when the wheel
        // just assembled.
        if (Math.abs(this.wheelTravel - this.lastSyncedWheelTravel) > 0.04F
                || steeringChanged || assembledThisTick) {
            this.sendData();
            this.lastSyncedWheelTravel = this.wheelTravel;
            ABTrackSyncPayloads.syncWheelVisual(this);
        }

        // Entities are pushed only while mounted and assembled. The reach is 0.75 plus any
        // positive downward offset plus half the radius: with an offset of 0.25 and a radius of
        // 0.5, that is 1.25.
        if (!this.detracked && this.isAssembledLike())
            TrackInteractionHelper.pushEntities(this.level, this.getBlockPos(), Vec3.atCenterOf(this.getBlockPos()),
                    this.getWheelSpeed(), 0.75F + Math.max(0.0F, this.getPointDownwardOffset(1.0F)) + this.getWheelRadius() * 0.5F);
    }

    /**
     * Server-only and assembled-only. The target is the strongest neighbouring redstone signal
     * scaled to 0..1, negated when the facing points along a negative axis. Lerping at 0.5 halves
     * the remaining distance each tick: with full signal, steering goes 0.5, 0.75, 0.875 and so
     * on. A powered wheel drops any linked steering so its own signal wins, then hands its
     * steering to the pair if the pair is unpowered; otherwise it clears the pair's linked value.
     */
    private void updateSteeringState() {
        if (this.level == null) return;
        if (this.level.isClientSide || !this.assembled)
            return;

        Direction facing = this.getBlockState().getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
        int bestSignal = this.level.getBestNeighborSignal(this.getBlockPos());
        float targetSteeringValue = (bestSignal / 15.0F) * (facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0F : -1.0F);
        this.steeringValue = Mth.lerp(0.5F, this.steeringValue, targetSteeringValue);
        if (bestSignal > 0)
            this.linkedSteeringValue = 0.0F;

        this.forLinkedWheel(linkedWheel -> {
            int linkedSignal = this.level.getBestNeighborSignal(linkedWheel.getBlockPos());
            if (linkedSignal == 0)
                linkedWheel.setLinkedSteeringValue(this.steeringValue);
            else if (Math.abs(linkedWheel.linkedSteeringValue) > 0.0001F)
                linkedWheel.setLinkedSteeringValue(0.0F);
        });
    }

    /**
     * The cast throws ClassCastException if the block is not a SizedTrackPointBlock.
     */
    private SizedTrackPointBlock getSizedBlock() {
        return (SizedTrackPointBlock) this.getBlockState().getBlock();
    }

    /**
     * Scans along the facing direction from 1 to wheelPairDistance + 1 blocks and applies the
     * action only to the first wheel found, so at most one pair is touched. With a config value of
     * 2, distances 1, 2 and 3 are checked.
     */
    private void forLinkedWheel(Consumer<WheelBlockEntity> action) {
        if (this.level == null)
            return;

        Direction positive = this.getBlockState().getValue(HorizontalKineticBlock.HORIZONTAL_FACING);

        for (int distance = 1; distance <= ABConfigs.SERVER.wheelPairDistance.get() + 1; distance++) {
            WheelBlockEntity linked = this.findLinkedWheel(distance, positive);
            if (linked != null) {
                action.accept(linked);
                return;
            }
        }
    }

    private WheelBlockEntity findLinkedWheel(int distance, Direction positive) {
        return this.getWheelAt(this.getBlockPos().relative(positive, distance));
    }

    /**
     * Returns null when there is no level or when the position holds anything other than a wheel.
     */
    private WheelBlockEntity getWheelAt(BlockPos pos) {
        if (this.level == null)
            return null;
        if (this.level.getBlockEntity(pos) instanceof WheelBlockEntity wheel)
            return wheel;
        return null;
    }

    public float getHorizontalOffset() {
        return this.horizontalOffset;
    }

    /**
     * Snaps to eighths and clamps to ±0.4: 0.33 becomes round(2.64)/8 = 0.375, while 0.5 is
     * clamped to 0.4. The pair is written directly, not through this setter, so propagation cannot
     * recurse back.
     */
    public void setHorizontalOffset(float horizontalOffset) {
        float rounded = Mth.clamp(Math.round(horizontalOffset * 8.0F) / 8.0F, -0.4F, 0.4F);
        // An unchanged value returns here, which skips both the sync and the pair update.
        if (this.horizontalOffset == rounded)
            return;

        this.horizontalOffset = rounded;
        this.forLinkedWheel(linkedWheel -> {
            if (linkedWheel.horizontalOffset != rounded) {
                linkedWheel.horizontalOffset = rounded;
                linkedWheel.syncSettings();
            }
        });
        this.syncSettings();
    }

    /**
     * Projects the horizontal part of the hit onto the steered forward direction, so the offset
     * follows the current steering angle.
     */
    public void setHorizontalOffsetFromHit(Vec3 localHit) {
        Vec3 forward = this.getSteeringForwardVector();
        this.setHorizontalOffset((float) forward.dot(new Vec3(localHit.x, 0.0, localHit.z)));
    }

    public float getAxialOffset() {
        return this.axialOffset;
    }

    public void setAxialOffset(float axialOffset) {
        // Uses the same eighth-step rounding and ±0.4 clamp as the horizontal offset.
        float rounded = Mth.clamp(Math.round(axialOffset * 8.0F) / 8.0F, -0.4F, 0.4F);
        if (this.axialOffset == rounded)
            return;

        this.axialOffset = rounded;
        // The paired wheel faces the other way, so its axial offset is mirrored
        this.forLinkedWheel(linkedWheel -> {
            float mirrored = -rounded;
            if (linkedWheel.axialOffset != mirrored) {
                linkedWheel.axialOffset = mirrored;
                linkedWheel.syncSettings();
            }
        });
        this.syncSettings();
    }

    /**
     * Takes the hit coordinate along the axis the wheel faces.
     */
    public void setAxialOffsetFromHit(Vec3 localHit) {
        Direction.Axis wheelAxis = this.getBlockState().getValue(HorizontalKineticBlock.HORIZONTAL_FACING).getAxis();
        this.setAxialOffset((float)(wheelAxis == Direction.Axis.X ? localHit.x : localHit.z));
    }

    /**
     * A click on a face along the wheel's facing axis sets the horizontal offset; any other face
     * sets the axial offset.
     */
    public void setOffsetFromHit(Vec3 localHit, Direction clickedFace) {
        Direction.Axis wheelAxis = this.getBlockState().getValue(HorizontalKineticBlock.HORIZONTAL_FACING).getAxis();
        if (clickedFace.getAxis() == wheelAxis)
            this.setHorizontalOffsetFromHit(localHit);
        else
            this.setAxialOffsetFromHit(localHit);
    }

    public float getRideHeightOffset() {
        return this.rideHeightOffset;
    }

    public float getTotalRideHeightOffset() {
        return this.rideHeightOffset + this.controllerRideHeightOffset;
    }

    public float getManualRideHeightOffset() {
        return this.rideHeightOffset;
    }

    /**
     * The inverse of the travel formula in tick, read from interpolated travel, so it changes
     * smoothly between ticks on the client.
     */
    public float getVisualRideHeightOffset(float partialTicks) {
        return this.getWheelTravel(partialTicks) - this.getWheelRadius() + 0.5F;
    }

    public float getWheelTravel(float partialTicks) {
        return Mth.lerp(partialTicks, this.previousWheelTravel, this.wheelTravel);
    }

    public float getSuspensionStiffness() {
        return this.suspensionStiffness;
    }

    /**
     * Rounds to a whole step and clamps to 1..16, so 3.4 becomes 3 and 20 becomes 16. The paired
     * wheel receives the same value.
     */
    public void setSuspensionStiffness(float suspensionStiffness) {
        float rounded = Mth.clamp(Math.round(suspensionStiffness / STIFFNESS_STEP) * STIFFNESS_STEP, MIN_STIFFNESS, MAX_STIFFNESS);
        if (this.suspensionStiffness == rounded)
            return;

        this.suspensionStiffness = rounded;
        this.forLinkedWheel(linkedWheel -> {
            if (linkedWheel.suspensionStiffness != rounded) {
                linkedWheel.suspensionStiffness = rounded;
                linkedWheel.syncSettings();
            }
        });
        this.syncSettings();
    }

    /**
     * At either bound the clamp gives back the current value, so the setter returns early and
     * nothing is synced.
     */
    public void adjustSuspensionStiffness(boolean increase) {
        this.setSuspensionStiffness(this.suspensionStiffness + (increase ? STIFFNESS_STEP : -STIFFNESS_STEP));
    }

    /**
     * Snaps to sixteenths and clamps to -0.25..0.5; 0.1 becomes round(1.6)/16 = 0.125. Unlike the
     * other settings, this one is not copied to the pair.
     */
    public void setRideHeightOffset(float rideHeightOffset) {
        float rounded = Mth.clamp(Math.round(rideHeightOffset * 16.0F) / 16.0F, -0.25F, 0.5F);
        if (this.rideHeightOffset == rounded)
            return;

        this.rideHeightOffset = rounded;
        this.syncSettings();
    }

    public void adjustRideHeightOffset(float delta) {
        this.setRideHeightOffset(this.rideHeightOffset + delta);
    }

    /**
     * Uses a wider range than the manual offset. updateControllerVisuals writes the field directly
     * without this rounding.
     */
    public void setControllerRideHeightOffset(float rideHeightOffset) {
        float rounded = Mth.clamp(Math.round(rideHeightOffset * 16.0F) / 16.0F, -0.5F, 0.75F);
        if (this.controllerRideHeightOffset == rounded)
            return;

        this.controllerRideHeightOffset = rounded;
        this.syncSettings();
    }

    /**
     * Data is resent only on the server, and only when the effective steering moves by more than
     * 0.05, which keeps the per-tick calls from updateSteeringState cheap.
     */
    public void setLinkedSteeringValue(float steeringValue) {
        float old = this.getSteeringValue();
        this.linkedSteeringValue = Mth.clamp(steeringValue, -1.0F, 1.0F);
        if (this.level != null && !this.level.isClientSide
                && Math.abs(this.getSteeringValue() - old) > LINKED_STEERING_SYNC_THRESHOLD) {
            this.sendData();
            ABTrackSyncPayloads.syncWheelVisual(this);
        }
    }

    /**
     * Clears any linked steering so the value given here takes effect, and always syncs when on
     * the server.
     */
    public void setSteeringValue(float steeringValue) {
        this.steeringValue = Mth.clamp(steeringValue, -1.0F, 1.0F);
        this.linkedSteeringValue = 0.0F;
        if (this.level != null && !this.level.isClientSide) {
            this.sendData();
            ABTrackSyncPayloads.syncWheelVisual(this);
        }
    }

    /**
     * The larger magnitude wins and a tie keeps the wheel's own value: linked -0.6 against own 0.4
     * gives -0.6.
     */
    public float getSteeringValue() {
        return Math.abs(this.linkedSteeringValue) > Math.abs(this.steeringValue) ? this.linkedSteeringValue : this.steeringValue;
    }

    /**
     * A full steering value of ±1 maps to ±30 degrees.
     */
    public float getSteeringDegrees() {
        return this.getSteeringValue() * 30.0F;
    }

    /**
     * With zero steering, a wheel facing along X rolls along +Z and a wheel facing along Z rolls
     * along +X. Steering rotates that direction in the horizontal plane.
     */
    private Vec3 getSteeringForwardVector() {
        double radians = Math.toRadians(this.getSteeringDegrees());
        Direction.Axis wheelAxis = this.getBlockState().getValue(HorizontalKineticBlock.HORIZONTAL_FACING).getAxis();
        if (wheelAxis == Direction.Axis.X)
            return new Vec3(Math.sin(radians), 0.0, Math.cos(radians));
        return new Vec3(Math.cos(radians), 0.0, -Math.sin(radians));
    }

    /**
     * Marks the block entity for saving in every case; network sends happen only on the server.
     */
    private void syncSettings() {
        this.setChanged();
        if (this.level != null && !this.level.isClientSide) {
            this.sendData();
            ABTrackSyncPayloads.syncWheelVisual(this);
        }
    }

    public boolean isDetracked() {
        return this.detracked;
    }

    /**
     * Returns true only when the state actually changed. Re-mounting reattaches this block to the
     * kinetic network.
     */
    public boolean setDetrackedFromTrackNetwork(boolean detracked) {
        if (this.detracked == detracked)
            return false;

        this.detracked = detracked;
        this.setChanged();
        if (!detracked)
            this.attachKinetics();
        return true;
    }

    @Override
    public boolean isCustomConnection(KineticBlockEntity other, BlockState state, BlockState otherState) {
        if (this.detracked)
            return false;
        if (other instanceof TrackBaseBlockEntity track && track.isDetracked())
            return false;

        BlockPos diff = other.getBlockPos().subtract(this.getBlockPos());
        if (diff.distManhattan(BlockPos.ZERO) != 1)
            return false;

        Direction directionToTrack = Direction.getNearest(diff.getX(), diff.getY(), diff.getZ());
        return TrackBaseBlock.canTrackConnectTo(otherState, state, directionToTrack.getOpposite());
    }

    @Override
    public float propagateRotationTo(KineticBlockEntity target, BlockState stateFrom, BlockState stateTo, BlockPos diff, boolean connectedViaAxes, boolean connectedViaCogs) {
        if (this.detracked)
            return 0.0F;
        if (target instanceof TrackBaseBlockEntity track && track.isDetracked())
            return 0.0F;

        Direction directionToTrack = Direction.getNearest(diff.getX(), diff.getY(), diff.getZ());
        if (!TrackBaseBlock.canTrackConnectTo(stateTo, stateFrom, directionToTrack.getOpposite()))
            return 0.0F;

        return TrackBaseBlock.getRotationSpeedModifier(this, target);
    }

    /**
     * The sized block's base drop plus the current visual ride offset.
     */
    public float getPointDownwardOffset(float partialTicks) {
        return this.getSizedBlock().getTrackPointDownwardOffset() + this.getVisualRideHeightOffset(partialTicks);
    }

    public boolean isBeltLarge() {
        return this.getSizedBlock().usesLargeTrackBelt();
    }

    public float getPointHorizontalOffset() {
        return this.horizontalOffset;
    }

    public Vec3 getTrackPointSlope(float partialTicks) {
        return Vec3.ZERO;
    }

    @NotNull
    public ITrackPointProvider.PointType getTrackPointType() {
        return ITrackPointProvider.PointType.WRAP;
    }

    @NotNull
    public ITrackPointProvider.PointType getNextPoint() {
        return ITrackPointProvider.PointType.NONE;
    }

    public float getWheelRadius() {
        return this.getSizedBlock().getTrackPointWheelRadius();
    }

    protected Direction.Axis getSableDriveAxis() {
        return this.getBlockState().getValue(HorizontalKineticBlock.HORIZONTAL_FACING).getAxis();
    }

    protected float getSableAxialOffset() {
        return this.axialOffset;
    }

    /**
     * Physics gets only the manual offset; the controller offset is left out of this sum.
     */
    protected float getTotalRideHeightOffsetForPhysics() {
        return this.rideHeightOffset;
    }

    protected float getSableSuspensionStiffness() {
        return this.suspensionStiffness;
    }

    /**
     * Travel comes from the block class through the config, not from the suspensionTravel field.
     */
    protected float getSableSuspensionTravel() {
        return this.getConfiguredSuspensionTravel();
    }

    protected float getSableDrivenRpm() {
        return (float) SableTrackPhysicsHelper.drivenRpm(this.getSpeed(), this.getWheelRadius());
    }

    protected float getSableTractionScale() {
        return ABConfigs.SERVER.suspensionPhysics.wheelTractionScale.get().floatValue();
    }

    public float getWheelSpinSpeed() {
        return this.getWheelSpeed();
    }

    public float getDrivenSpeed() {
        return this.getSpeed();
    }

    /**
     * A driven wheel (not free-spinning, and above 0.01 RPM) reports its kinetic speed. Otherwise
     * the speed is measured from the ground: the sub-level velocity at the wheel is dotted with
     * the steered tangent, which is transformed into world space, then converted to RPM as v × 60
     * / (2π) / radius. For example, 1.0 along the tangent with radius 0.5 gives about 19.1 before
     * rounding. The radius is floored at 0.25, the sign is flipped for Z-axis wheels, and the
     * ground value is used only if it is larger in magnitude than the driven speed.
     */
    public float getWheelSpeed() {
        float drivenSpeed = this.getDrivenSpeed();
        if (!(!this.isSableFreeSpin() && Math.abs(drivenSpeed) > 0.01F)) {
            var velocity = this.getFreeSpinPointVelocity();
            if (velocity == null)
                return drivenSpeed;

            SubLevel subLevel = Sable.HELPER.getContaining(this.level, this.getBlockPos());
            if (subLevel == null)
                return drivenSpeed;

            Direction.Axis axis = this.getSableDriveAxis();
            int sign = axis == Direction.Axis.X ? 1 : -1;
            var tangent = this.getSteeringTangent(axis, 1.0);
            subLevel.logicalPose().transformNormal(tangent);
            // Ground contact speed converted to RPM for the wheel's radius
            double speed = velocity.dot(tangent) * (60.0 / (2.0 * Math.PI)) / Math.max(0.25, this.getWheelRadius());
            float groundSpeed = sign * (float) SableTrackPhysicsHelper.roundTowardZero(speed);
            if (Math.abs(groundSpeed) > Math.abs(drivenSpeed))
                return groundSpeed;
        }
        return drivenSpeed;
    }

    public boolean isFreespin() {
        return this.isSableFreeSpin();
    }

    /**
     * Interpolates within the tick using the same grounded-or-driven rule as the client tick,
     * wrapping into 0..360.
     */
    public float getFreeWheelAngle(float partialTicks) {
        if (this.isVisuallyGrounded() || Math.abs(this.getSpeed()) >= 0.5F)
            return wrapDegrees(this.previousFreeWheelAngle + this.getWheelSpeed() * partialTicks * 0.3F);
        return this.previousFreeWheelAngle;
    }

    /**
     * Counts as grounded when travel is more than 0.01 below the maximum of suspensionTravel +
     * radius − 0.5. With travel 1.5 and radius 0.5, the maximum is 1.5, so the wheel is grounded
     * below 1.49.
     */
    private boolean isVisuallyGrounded() {
        float maxTravel = this.suspensionTravel + this.getWheelRadius() - 0.5F;
        return this.wheelTravel < maxTravel - 0.01F;
    }

    /**
     * Samples the velocity at the bottom centre of the block in sub-level coordinates. Returns
     * null when the wheel is unassembled or has no containing sub-level.
     */
    @Nullable
    private Vector3d getFreeSpinPointVelocity() {
        if (this.level == null || !this.isAssembledLike()) return null;

        SubLevel subLevel = Sable.HELPER.getContaining(this.level, this.getBlockPos());
        if (subLevel == null)
            return null;

        Vector3d localPoint = new Vector3d(this.getBlockPos().getX() + 0.5, this.getBlockPos().getY(), this.getBlockPos().getZ() + 0.5);
        return Sable.HELPER.getVelocity(this.level, subLevel, localPoint, new Vector3d());
    }

    private Vector3d getSteeringTangent(Direction.Axis axis, double length) {
        return SableTrackPhysicsHelper.getForwardVector(axis, new Vector3d())
                .mul(length)
                .rotateY(this.getSteeringValue() * Math.toRadians(30.0));
    }

    /**
     * The second modulo maps negatives into 0..360: -30 gives -30 % 360 = -30, then 330 % 360 =
     * 330.
     */
    private static float wrapDegrees(float angle) {
        return ((angle % 360.0F) + 360.0F) % 360.0F;
    }

    /**
     * The wheel free-spins unless the block in its facing direction is a kinetic block with a
     * shaft pointing back at it. It also free-spins when there is no level.
     */
    protected boolean isSableFreeSpin() {
        if (this.level == null)
            return true;

        Direction facing = this.getBlockState().getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
        BlockPos innerPos = this.getBlockPos().relative(facing);
        BlockState innerState = this.level.getBlockState(innerPos);
        if (!(innerState.getBlock() instanceof KineticBlock kineticBlock))
            return true;

        return !kineticBlock.hasShaftTowards(this.level, innerPos, innerState, facing.getOpposite());
    }

    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        if (!this.canApplySableWheelPhysics()) return;

        SableWheelNetworkController.applyWheelNetworkForces(this, subLevel, handle, timeStep);
    }

    final boolean canApplySableWheelPhysics() {
        return !this.detracked && this.level != null && !this.level.isClientSide
                && this.isAssembledLike() && this.getSableDriveAxis() != Direction.Axis.Y;
    }

    final ForceTotal getSableForceTotal() {
        return this.sable$forceTotal;
    }

    /**
     * Radius measured in half blocks with a floor of 1. A radius of 1.0 gives a factor of 2 and a
     * stress of 0.4.
     */
    private float getStressRadiusFactor() {
        return Math.max(1.0F, this.getWheelRadius() / 0.5F);
    }

    @Override
    public float calculateStressApplied() {
        // An unassembled wheel puts no stress on the network and records that zero as its last
        // applied stress.
        if (!this.isAssembledLike()) {
            this.lastStressApplied = 0.0F;
            return 0.0F;
        }

        float impact = BASE_STRESS * this.getStressRadiusFactor();
        this.lastStressApplied = impact;
        return impact;
    }

    /**
     * Every caller of getSpeed, including physics RPM and entity pushing, sees the speed clamped
     * to the configured track maximum.
     */
    @Override
    public float getSpeed() {
        int maxRpm = ABConfigs.SERVER.maxTrackRPM.get();
        return Mth.clamp(super.getSpeed(), -maxRpm, maxRpm);
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        tooltip.add(Component.translatable("tooltip.lantevo.track_belt_state",
                        Component.translatable(this.detracked
                                ? "tooltip.lantevo.track_belt_state.detracked"
                                : "tooltip.lantevo.track_belt_state.mounted"))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.lantevo.track_ride_height",
                        TrackBaseBlockEntity.formatTooltipValue(this.getTotalRideHeightOffset()))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.lantevo.track_offset",
                        TrackBaseBlockEntity.formatTooltipValue(this.getHorizontalOffset()))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.lantevo.track_axial_offset",
                        TrackBaseBlockEntity.formatTooltipValue(this.getAxialOffset()))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.lantevo.track_stiffness",
                        TrackBaseBlockEntity.formatTooltipValue(this.getSuspensionStiffness()))
                .withStyle(ChatFormatting.GRAY));
        TrackBaseBlockEntity.addSuspensionCompressionTooltip(tooltip, this.level, this.getBlockPos(),
                this.getSableSuspensionTravel(), SubLevelSuspensionController.ControllerType.WHEEL);
        return true;
    }

    /**
     * Resends data every lazy tick while assembled, even when nothing has crossed a threshold.
     */
    @Override
    public void lazyTick() {
        super.lazyTick();
        if (this.level != null && !this.level.isClientSide && this.assembled)
            this.sendData();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putBoolean("Assembled", this.assembled);
        tag.putBoolean("Detracked", this.detracked);
        tag.putFloat("HorizontalOffset", this.horizontalOffset);
        tag.putFloat("AxialOffset", this.axialOffset);
        tag.putFloat("RideHeightOffset", this.rideHeightOffset);
        tag.putFloat("ControllerRideHeightOffset", this.controllerRideHeightOffset);
        tag.putFloat("SuspensionStiffness", this.suspensionStiffness);
        tag.putFloat("SteeringValue", this.steeringValue);
        tag.putFloat("LinkedSteeringValue", this.linkedSteeringValue);
        tag.putFloat("SuspensionTravel", this.suspensionTravel);
        tag.putFloat("WheelTravel", this.wheelTravel);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        this.assembled = tag.getBoolean("Assembled");
        this.assembleNextTick = !this.assembled;
        this.detracked = tag.getBoolean("Detracked");
        this.horizontalOffset = tag.getFloat("HorizontalOffset");
        this.axialOffset = tag.getFloat("AxialOffset");
        this.rideHeightOffset = tag.getFloat("RideHeightOffset");
        this.controllerRideHeightOffset = tag.getFloat("ControllerRideHeightOffset");
        this.suspensionStiffness = tag.contains("SuspensionStiffness")
                ? tag.getFloat("SuspensionStiffness") : MIN_STIFFNESS;
        this.steeringValue = tag.getFloat("SteeringValue");
        this.linkedSteeringValue = tag.getFloat("LinkedSteeringValue");
        // A missing key keeps the travel already set by the factory.
        this.suspensionTravel = tag.contains("SuspensionTravel")
                ? tag.getFloat("SuspensionTravel") : this.suspensionTravel;
        float fallbackWheelTravel = this.getTotalRideHeightOffset() + this.getWheelRadius() - 0.5F;
        // A client packet only moves the target, so the client tick smooths toward it, or snaps
        // when the jump exceeds 1.2. A full load sets every travel field to the same value so
        // there is no interpolation jump and no immediate resync.
        if (clientPacket) {
            this.serverTargetWheelTravel = tag.contains("WheelTravel")
                    ? tag.getFloat("WheelTravel") : fallbackWheelTravel;
        } else {
            this.wheelTravel = tag.contains("WheelTravel")
                    ? tag.getFloat("WheelTravel") : fallbackWheelTravel;
            this.previousWheelTravel = this.wheelTravel;
            this.serverTargetWheelTravel = this.wheelTravel;
            this.lastSyncedWheelTravel = this.wheelTravel;
        }
        super.read(tag, registries, clientPacket);
    }

    /**
     * Without a containing sub-level, the wheel is re-armed and, if it was assembled, disassembled
     * with its steering zeroed, saved and synced. With a host and the flag armed, it assembles,
     * resets the sub-level's suspension controller and returns true, which is the only case that
     * returns true.
     */
    private boolean updateAssemblyState() {
        if (this.level == null || this.level.isClientSide)
            return false;

        boolean hostPresent = TrackBaseBlockEntity.hasContainingSubLevel(this.level, this.getBlockPos());
        if (!hostPresent) {
            this.assembleNextTick = true;
            if (!this.assembled)
                return false;

            this.assembled = false;
            this.linkedSteeringValue = 0.0F;
            this.steeringValue = 0.0F;
            this.setChanged();
            this.sendData();
            return false;
        }

        if (!this.assembled && this.assembleNextTick) {
            this.assembled = true;
            this.assembleNextTick = false;
            TrackBaseBlockEntity.resetSuspensionControllerForContainingSubLevel(this.level, this.getBlockPos());
            this.setChanged();
            this.sendData();
            return true;
        }

        return false;
    }

    /**
     * Picks the config entry by block class, falling back to the generic simple-wheel entry for
     * any other block.
     */
    private float getConfiguredSuspensionTravel() {
        if (this.getBlockState().getBlock() instanceof SmallWheelBlock)
            return ABConfigs.SERVER.blockTuning.smallSimpleWheelSuspensionTravel.get().floatValue();
        if (this.getBlockState().getBlock() instanceof MedWheelBlock)
            return ABConfigs.SERVER.blockTuning.medSimpleWheelSuspensionTravel.get().floatValue();
        if (this.getBlockState().getBlock() instanceof LargeWheelBlock)
            return ABConfigs.SERVER.blockTuning.largeSimpleWheelSuspensionTravel.get().floatValue();
        return ABConfigs.SERVER.blockTuning.simpleWheelSuspensionTravel.get().floatValue();
    }

    /**
     * A null sample leaves both values alone. Otherwise the controller's visual offset and its
     * step-rounded stiffness replace the current values, overriding any player-set stiffness. Data
     * is sent only when something changed.
     */
    private void updateControllerVisuals() {
        SubLevelSuspensionController.Sample sample = TrackBaseBlockEntity.getControllerSample(
                this.level,
                this.getBlockPos(),
                this.getSableSuspensionTravel(),
                SubLevelSuspensionController.ControllerType.WHEEL);
        if (sample == null)
            return;

        float visualOffset = sample.visualRideHeightOffset();
        float roundedStiffness = Mth.clamp(Math.round(sample.stiffness() / STIFFNESS_STEP) * STIFFNESS_STEP, MIN_STIFFNESS,
                MAX_STIFFNESS);
        boolean changed = false;
        if (this.controllerRideHeightOffset != visualOffset) {
            this.controllerRideHeightOffset = visualOffset;
            changed = true;
        }
        if (this.suspensionStiffness != roundedStiffness) {
            this.suspensionStiffness = roundedStiffness;
            changed = true;
        }
        if (changed && this.level != null && !this.level.isClientSide) {
            this.sendData();
            ABTrackSyncPayloads.syncWheelVisual(this);
        }
    }

    /**
     * Sets the target rather than the travel itself so the client tick eases toward it. Linked
     * steering is cleared so getSteeringValue returns the value received here.
     */
    public void applyClientVisualState(float wheelTravel, float steeringValue, float horizontalOffset,
            float axialOffset, boolean detracked) {
        this.serverTargetWheelTravel = wheelTravel;
        this.steeringValue = steeringValue;
        this.linkedSteeringValue = 0.0F;
        this.horizontalOffset = horizontalOffset;
        this.axialOffset = axialOffset;
        this.detracked = detracked;
    }

    /**
     * On the client or when unassembled, this returns the configured total offset. Otherwise it
     * prefers the runtime cache sample, then a direct physics sample on a server sub-level, and
     * converts the travel to an offset by subtracting radius − 0.5, which tick adds back.
     */
    private float sampleVisualRideHeightOffset() {
        if (this.level == null || this.level.isClientSide || !this.isAssembledLike())
            return this.getTotalRideHeightOffset();

        SableTrackRuntimeCache.SuspensionSample runtimeSample = TrackBaseBlockEntity.getRuntimeSuspensionSample(this.level, this.getBlockPos());
        if (runtimeSample != null) {
            return runtimeSample.wheelTravel() - this.getWheelRadius() + 0.5F;
        }

        SubLevel subLevel = Sable.HELPER.getContaining(this.level, this.getBlockPos());
        if (!(subLevel instanceof ServerSubLevel serverSubLevel))
            return this.getTotalRideHeightOffset();

        float wheelTravel = SableTrackPhysicsHelper.sampleWheelTravel(
                this.level,
                serverSubLevel,
                this.getBlockPos(),
                this.getSableDriveAxis(),
                this.getPointHorizontalOffset(),
                this.getSableAxialOffset(),
                this.getTotalRideHeightOffsetForPhysics(),
                this.getWheelRadius(),
                this.getSableSuspensionTravel(),
                this.getSteeringValue(),
                SubLevelSuspensionController.ControllerType.WHEEL);
        return wheelTravel - this.getWheelRadius() + 0.5F;
    }

}
