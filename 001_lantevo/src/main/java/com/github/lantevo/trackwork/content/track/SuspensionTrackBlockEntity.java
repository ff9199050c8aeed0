/*
 * Simulates one suspension track point whose wheel moves up and down, and keeps its settings and
 * wheel position in step between server and client. On the server, tick settles assembly against
 * the containing sub-level and pulls controller values. It then samples wheel travel and pushes
 * nearby entities, resending state once travel drifts more than 0.04 from the last sent value. On
 * the client, tick eases wheel travel toward the target the server sent and advances a
 * free-spinning wheel angle. Player-facing setters round and clamp each value, then mark the
 * entity changed and sync it from the server.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.core.ABConfigs;
import com.github.lantevo.trackwork.network.ABTrackSyncPayloads;
import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;

import dev.ryanhcode.sable.Sable;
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
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SuspensionTrackBlockEntity extends TrackBaseBlockEntity {
    /**
     * Stress before scaling, multiplied in calculateStressApplied by the wheel-radius factor and
     * the variant factor.
     */
    private static final float BASE_STRESS = 0.28F;
    private static final float MIN_STIFFNESS = 1.0F;
    private static final float MAX_STIFFNESS = 16.0F;
    private static final float STIFFNESS_STEP = 1.0F;
    /**
     * Fraction of the remaining gap the client closes each tick: 0.667 when the target is at or
     * above the current travel, 0.394 when it is below, so the wheel drops faster than it rises
     * back.
     */
    private static final float COMPRESS_ALPHA = 0.667F;
    private static final float REBOUND_ALPHA = 0.394F;

    private boolean assembled;
    /**
     * Starts true so the first server tick that finds a containing sub-level assembles the track;
     * read re-derives it from the saved Assembled flag.
     */
    private boolean assembleNextTick = true;
    private float horizontalOffset;
    private float rideHeightOffset;
    /**
     * Written every server tick by updateControllerVisuals from the controller sample, and also by
     * setControllerRideHeightOffset; added to rideHeightOffset for the total ride height.
     */
    private float controllerRideHeightOffset;
    private float suspensionStiffness = MIN_STIFFNESS;
    /**
     * Default travel of 1.5, replaced by a server config value in the med and large factories and
     * restored from NBT in read.
     */
    private float suspensionTravel = 1.5F;
    private float wheelTravel;
    private float previousWheelTravel;
    /**
     * Client-side target that tick eases wheelTravel toward; set from client packets in read and
     * from applyClientVisualState.
     */
    private float serverTargetWheelTravel;
    /**
     * Server-side copy of the wheel travel last sent, compared in tick to decide whether a resync
     * is due.
     */
    private float lastSyncedWheelTravel;
    /**
     * Accumulated wheel spin in degrees, kept wrapped by Mth.wrapDegrees.
     */
    private float previousFreeWheelAngle;

    public SuspensionTrackBlockEntity(BlockEntityType<SuspensionTrackBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public SuspensionTrackBlockEntity(BlockPos pos, BlockState state) {
        this(ABBlockEntityTypes.SUSPENSION_TRACK.get(), pos, state);
    }

    /**
     * Factory for the medium block; builds a normal entity, then takes suspension travel from
     * server config.
     */
    public static SuspensionTrackBlockEntity med(BlockEntityType<SuspensionTrackBlockEntity> type, BlockPos pos, BlockState state) {
        SuspensionTrackBlockEntity blockEntity = new SuspensionTrackBlockEntity(type, pos, state);
        blockEntity.suspensionTravel = ABConfigs.SERVER.blockTuning.medSuspensionTrackSuspensionTravel.get().floatValue();
        return blockEntity;
    }

    public static SuspensionTrackBlockEntity large(BlockEntityType<SuspensionTrackBlockEntity> type, BlockPos pos, BlockState state) {
        SuspensionTrackBlockEntity blockEntity = new SuspensionTrackBlockEntity(type, pos, state);
        blockEntity.suspensionTravel = ABConfigs.SERVER.blockTuning.largeSuspensionTrackSuspensionTravel.get().floatValue();
        return blockEntity;
    }

    @Override
    public boolean isAssembledLike() {
        return this.assembled;
    }

    public boolean isAssembled() {
        return this.assembled;
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level == null) {
            return;
        }

        if (this.level.isClientSide) {
            this.previousWheelTravel = this.wheelTravel;
            // A gap larger than 1.2 in either direction snaps straight to the target; smaller gaps
            // are eased. Example: gap 0.3 moves 0.3 × 0.667 ≈ 0.2 this tick.
            float gap = this.serverTargetWheelTravel - this.wheelTravel;
            if (gap > 1.2F || gap < -1.2F) {
                this.wheelTravel = this.serverTargetWheelTravel;
            } else {
                this.wheelTravel += gap * (gap >= 0.0F ? COMPRESS_ALPHA : REBOUND_ALPHA);
            }
            // The wheel turns only while assembled and either driven faster than 0.5 or touching
            // ground; a lifted, idle wheel keeps its angle.
            if (this.isAssembledLike() && (Math.abs(this.getSpeed()) > 0.5F || this.isVisuallyGrounded())) {
                this.previousFreeWheelAngle = Mth.wrapDegrees(this.previousFreeWheelAngle + this.getWheelSpeed() * 0.3F);
            }
            return;
        }

        // Runs before sampling so a track that just assembled reports physics-based travel this
        // tick, and the true result forces a sync below.
        boolean assembledThisTick = this.updateAssemblyState();
        if (assembledThisTick) {
            this.lastSyncedWheelTravel = this.wheelTravel;
        }

        this.updateControllerVisuals();
        this.previousWheelTravel = this.wheelTravel;
        // Stores travel as ride height offset + radius − 0.5, the inverse of
        // getVisualRideHeightOffset. Example: offset 0.25 with radius 0.5 gives travel 0.25.
        this.wheelTravel = this.sampleVisualRideHeightOffset() + this.getWheelRadius() - 0.5F;
        // Resends only when travel moved more than 0.04 from the last sent value, or on the tick
        // the track assembled.
        if (Math.abs(this.wheelTravel - this.lastSyncedWheelTravel) > 0.04F || assembledThisTick) {
            this.sendData();
            this.lastSyncedWheelTravel = this.wheelTravel;
            ABTrackSyncPayloads.syncSuspensionTrackVisual(this);
        }

        if (!this.isDetracked() && this.isAssembledLike()) {
            // Push reach is 0.75 plus any downward wheel travel plus half the wheel radius.
            // Example: travel 0.25 and radius 0.5 give 1.25.
            TrackInteractionHelper.pushEntities(
                    this.level,
                    this.getBlockPos(),
                    Vec3.atCenterOf(this.getBlockPos()),
                    this.getSpeed(),
                    0.75F + Math.max(0.0F, this.getPointDownwardOffset(1.0F)) + this.getWheelRadius() * 0.5F);
        }
    }

    private SuspensionTrackBlock.TrackVariant getVariant() {
        return this.getBlockState().getValue(SuspensionTrackBlock.VARIANT);
    }

    private SizedTrackPointBlock getSizedBlock() {
        return (SizedTrackPointBlock) this.getBlockState().getBlock();
    }

    public float getHorizontalOffset() {
        return this.horizontalOffset;
    }

    public void setHorizontalOffset(float horizontalOffset) {
        // Snaps to eighths of a block within ±0.5. Example: 0.3 → round(2.4) = 2 → 0.25.
        float rounded = Mth.clamp(Math.round(horizontalOffset * 8.0F) / 8.0F, -0.5F, 0.5F);
        // An unchanged value returns early, so repeated calls send no packets.
        if (this.horizontalOffset == rounded) {
            return;
        }
        this.horizontalOffset = rounded;
        this.syncSettings();
    }

    public void setHorizontalOffsetFromHit(Vec3 localHit) {
        Direction.Axis connectionAxis = TrackBaseBlock.getConnectionAxis(this.getBlockState());
        // Takes the hit coordinate along the track's connection axis as the new offset.
        this.setHorizontalOffset((float) connectionAxis.choose(localHit.x, localHit.y, localHit.z));
    }

    public float getRideHeightOffset() {
        return this.rideHeightOffset;
    }

    /**
     * Manual ride height plus the offset the controller supplies; shown in the tooltip and used
     * for the fallback travel in read.
     */
    public float getTotalRideHeightOffset() {
        return this.rideHeightOffset + this.controllerRideHeightOffset;
    }

    public float getManualRideHeightOffset() {
        return this.rideHeightOffset;
    }

    /**
     * Turns interpolated travel back into a ride height offset using the same radius − 0.5 shift
     * the server uses.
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

    public void setSuspensionStiffness(float suspensionStiffness) {
        // Rounds to whole steps of 1 and clamps to 1–16; decreasing at 1 or increasing at 16
        // changes nothing.
        float rounded = Mth.clamp(Math.round(suspensionStiffness / STIFFNESS_STEP) * STIFFNESS_STEP, MIN_STIFFNESS, MAX_STIFFNESS);
        if (this.suspensionStiffness == rounded) {
            return;
        }
        this.suspensionStiffness = rounded;
        this.syncSettings();
    }

    public void adjustSuspensionStiffness(boolean increase) {
        this.setSuspensionStiffness(this.suspensionStiffness + (increase ? STIFFNESS_STEP : -STIFFNESS_STEP));
    }

    public void setRideHeightOffset(float rideHeightOffset) {
        // Snaps to sixteenths within −0.25 to 0.5. Example: 0.1 → round(1.6) = 2 → 0.125.
        float rounded = Mth.clamp(Math.round(rideHeightOffset * 16.0F) / 16.0F, -0.25F, 0.5F);
        if (this.rideHeightOffset == rounded) {
            return;
        }
        this.rideHeightOffset = rounded;
        this.syncSettings();
    }

    public void adjustRideHeightOffset(float delta) {
        this.setRideHeightOffset(this.rideHeightOffset + delta);
    }

    public void setControllerRideHeightOffset(float rideHeightOffset) {
        // Same sixteenth rounding as the manual offset, with the wider range −0.5 to 0.75.
        float rounded = Mth.clamp(Math.round(rideHeightOffset * 16.0F) / 16.0F, -0.5F, 0.75F);
        if (this.controllerRideHeightOffset == rounded) {
            return;
        }
        this.controllerRideHeightOffset = rounded;
        this.syncSettings();
    }

    /**
     * Marks the entity changed on both sides; only the server sends the block data and the visual
     * payload.
     */
    private void syncSettings() {
        this.setChanged();
        if (this.level != null && !this.level.isClientSide) {
            this.sendData();
            ABTrackSyncPayloads.syncSuspensionTrackVisual(this);
        }
    }

    @Override
    public float getPointDownwardOffset(float partialTicks) {
        return this.getWheelTravel(partialTicks);
    }

    @Override
    public boolean isBeltLarge() {
        // The belt counts as large once wheel radius passes 0.75.
        return this.getWheelRadius() > 0.75F;
    }

    @Override
    public float getPointHorizontalOffset() {
        return this.horizontalOffset;
    }

    @Override
    public ITrackPointProvider.PointType getTrackPointType() {
        return ITrackPointProvider.PointType.GROUND;
    }

    @Override
    public float getWheelRadius() {
        return this.getSizedBlock().getTrackPointWheelRadius();
    }

    @Override
    protected float getTotalRideHeightOffsetForPhysics() {
        // Physics gets only the manual offset, not the controller offset.
        return this.rideHeightOffset;
    }

    @Override
    protected Direction.Axis getSableDriveAxis() {
        return this.getBlockState().getValue(TrackBaseBlock.AXIS);
    }

    @Override
    protected float getSableSuspensionStiffness() {
        return this.suspensionStiffness;
    }

    @Override
    protected float getSableSuspensionTravel() {
        return this.getConfiguredSuspensionTravel();
    }

    @Override
    protected float getSableTractionScale() {
        return ABConfigs.SERVER.suspensionPhysics.trackTractionScale.get().floatValue();
    }

    private float getStressRadiusFactor() {
        // Radius relative to 0.5, never below 1. Example: radius 1.0 gives 2, so stress is 0.28 ×
        // 2 = 0.56.
        return Math.max(1.0F, this.getWheelRadius() / 0.5F);
    }

    private float getVariantStressFactor() {
        return 1.0F;
    }

    public float calculateStressApplied() {
        float impact = BASE_STRESS * this.getStressRadiusFactor() * this.getVariantStressFactor();
        this.lastStressApplied = impact;
        return impact;
    }

    @Override
    public float getSpeed() {
        // An unassembled track reports zero speed, which stops wheel spin on the client and the
        // speed passed to entity pushing.
        return this.isAssembledLike() ? super.getSpeed() : 0.0F;
    }

    public float getWheelSpeed() {
        float shaftSpeed = this.getSpeed();
        // Speeds of 0.01 or less count as stopped, so tiny values add no rotation.
        if (Math.abs(shaftSpeed) <= 0.01F) {
            return 0.0F;
        }
        return shaftSpeed;
    }

    public float getFreeWheelAngle(float partialTicks) {
        // The angle is frozen when the wheel is off the ground and nearly still, matching the
        // condition tick uses to advance it.
        if (!this.isVisuallyGrounded() && Math.abs(this.getSpeed()) < 0.5F) {
            return this.previousFreeWheelAngle;
        }
        // Adds a partial tick of rotation with the same 0.3 factor tick uses, so rendering between
        // ticks stays smooth.
        return Mth.wrapDegrees(this.previousFreeWheelAngle + this.getWheelSpeed() * partialTicks * 0.3F);
    }

    private boolean isVisuallyGrounded() {
        // Full extension is configured travel + radius − 0.5; the wheel counts as grounded while
        // travel is more than 0.01 below it. Example: travel 1.5 and radius 0.5 give 1.5, so
        // grounded below 1.49.
        float maxTravel = this.getConfiguredSuspensionTravel() + this.getWheelRadius() - 0.5F;
        return this.wheelTravel < maxTravel - 0.01F;
    }

    @Override
    protected boolean requiresAssemblyForSablePhysics() {
        return true;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        tooltip.add(Component.translatable("tooltip.lantevo.track_variant",
                Component.translatable("tooltip.lantevo.track_variant." + this.getVariant().getSerializedName()))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.lantevo.track_ride_height", formatTooltipValue(this.getTotalRideHeightOffset()))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.lantevo.track_offset", formatTooltipValue(this.getHorizontalOffset()))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.lantevo.track_stiffness", formatTooltipValue(this.getSuspensionStiffness()))
                .withStyle(ChatFormatting.GRAY));
        addSuspensionCompressionTooltip(tooltip, this.level, this.getBlockPos(), this.getSableSuspensionTravel(),
                SubLevelSuspensionController.ControllerType.TRACK);
        return true;
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        // While assembled, the server resends full block data on each lazy tick as well as on
        // travel changes.
        if (this.level != null && !this.level.isClientSide && this.assembled) {
            this.sendData();
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putBoolean("Assembled", this.assembled);
        tag.putFloat("HorizontalOffset", this.horizontalOffset);
        tag.putFloat("RideHeightOffset", this.rideHeightOffset);
        tag.putFloat("ControllerRideHeightOffset", this.controllerRideHeightOffset);
        tag.putFloat("SuspensionStiffness", this.suspensionStiffness);
        tag.putFloat("SuspensionTravel", this.suspensionTravel);
        tag.putFloat("WheelTravel", this.wheelTravel);
        // Own fields are written before the superclass adds its data to the same tag.
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        this.assembled = tag.getBoolean("Assembled");
        // A saved unassembled state rearms assembly for the next tick that has a host.
        this.assembleNextTick = !this.assembled;
        this.horizontalOffset = tag.getFloat("HorizontalOffset");
        this.rideHeightOffset = tag.getFloat("RideHeightOffset");
        this.controllerRideHeightOffset = tag.getFloat("ControllerRideHeightOffset");
        // Missing keys fall back to the minimum stiffness and the travel already set by the
        // factory.
        this.suspensionStiffness = tag.contains("SuspensionStiffness") ? tag.getFloat("SuspensionStiffness") : MIN_STIFFNESS;
        this.suspensionTravel = tag.contains("SuspensionTravel") ? tag.getFloat("SuspensionTravel") : this.suspensionTravel;
        // Travel implied by the total ride height, used when the tag has no WheelTravel key.
        float fallbackWheelTravel = this.getTotalRideHeightOffset() + this.getWheelRadius() - 0.5F;
        // Client packets change only the target, so tick eases toward it instead of jumping; a
        // full load sets every travel field equal so nothing animates.
        if (clientPacket) {
            this.serverTargetWheelTravel = tag.contains("WheelTravel") ? tag.getFloat("WheelTravel") : fallbackWheelTravel;
        } else {
            this.wheelTravel = tag.contains("WheelTravel") ? tag.getFloat("WheelTravel") : fallbackWheelTravel;
            this.previousWheelTravel = this.wheelTravel;
            this.serverTargetWheelTravel = this.wheelTravel;
            this.lastSyncedWheelTravel = this.wheelTravel;
        }
        super.read(tag, registries, clientPacket);
    }

    /**
     * Returns true only on the tick the track becomes assembled; leaving the sub-level or staying
     * assembled returns false.
     */
    private boolean updateAssemblyState() {
        if (this.level == null || this.level.isClientSide) {
            return false;
        }

        boolean hostPresent = TrackBaseBlockEntity.hasContainingSubLevel(this.level, this.getBlockPos());
        // Without a host, the track drops assembly if needed and rearms assembleNextTick for when
        // a host is found again.
        if (!hostPresent) {
            this.assembleNextTick = true;
            if (!this.assembled) {
                return false;
            }
            this.assembled = false;
            this.setChanged();
            this.sendData();
            return false;
        }

        if (!this.assembled && this.assembleNextTick) {
            this.assembled = true;
            this.assembleNextTick = false;
            // Assembling resets the suspension controller of the containing sub-level before the
            // new state is saved and sent.
            TrackBaseBlockEntity.resetSuspensionControllerForContainingSubLevel(this.level, this.getBlockPos());
            this.setChanged();
            this.sendData();
            return true;
        }

        return false;
    }

    private float getConfiguredSuspensionTravel() {
        // Travel comes from server config chosen by block class: medium, then large, otherwise the
        // base suspension track value.
        if (this.getBlockState().getBlock() instanceof MedSuspensionTrackBlock) {
            return ABConfigs.SERVER.blockTuning.medSuspensionTrackSuspensionTravel.get().floatValue();
        }
        if (this.getBlockState().getBlock() instanceof LargeSuspensionTrackBlock) {
            return ABConfigs.SERVER.blockTuning.largeSuspensionTrackSuspensionTravel.get().floatValue();
        }
        return ABConfigs.SERVER.blockTuning.suspensionTrackSuspensionTravel.get().floatValue();
    }

    private void updateControllerVisuals() {
        // A null sample leaves both controller-driven fields as they were.
        SubLevelSuspensionController.Sample sample = this.getControllerSample(this.level, this.getBlockPos(), this.getSableSuspensionTravel(), SubLevelSuspensionController.ControllerType.TRACK);
        if (sample == null) {
            return;
        }

        float visualOffset = sample.visualRideHeightOffset();
        // Controller stiffness is rounded and clamped the same way as the setter; these writes
        // skip setChanged and send only on change.
        float roundedStiffness = Mth.clamp(Math.round(sample.stiffness() / STIFFNESS_STEP) * STIFFNESS_STEP, MIN_STIFFNESS, MAX_STIFFNESS);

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
            ABTrackSyncPayloads.syncSuspensionTrackVisual(this);
        }
    }

    /**
     * Network entry point on the client: wheel travel becomes the easing target, while horizontal
     * offset is applied at once.
     */
    public void applyClientVisualState(float wheelTravel, float horizontalOffset) {
        this.serverTargetWheelTravel = wheelTravel;
        this.horizontalOffset = horizontalOffset;
    }

    /**
     * Tries the runtime cache first, then a direct physics sample in a server sub-level, otherwise
     * falls back to the total ride height.
     */
    private float sampleVisualRideHeightOffset() {
        if (this.level == null || this.level.isClientSide || !this.isAssembledLike()) {
            return this.getTotalRideHeightOffset();
        }
        SableTrackRuntimeCache.SuspensionSample runtimeSample = getRuntimeSuspensionSample(this.level, this.getBlockPos());
        if (runtimeSample != null) {
            // Turns sampled travel into an offset; tick adds radius − 0.5 back, so the stored
            // travel equals the sampled one.
            return runtimeSample.wheelTravel() - this.getWheelRadius() + 0.5F;
        }

        SubLevel subLevel = Sable.HELPER.getContaining(this.level, this.getBlockPos());
        if (!(subLevel instanceof ServerSubLevel serverSubLevel)) {
            return this.getTotalRideHeightOffset();
        }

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
                0.0,
                SubLevelSuspensionController.ControllerType.TRACK);
        return wheelTravel - this.getWheelRadius() + 0.5F;
    }

}
