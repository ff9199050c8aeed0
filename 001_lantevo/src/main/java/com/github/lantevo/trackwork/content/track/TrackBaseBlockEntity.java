/*
 * Holds the shared server-side state of track-like kinetic block entities that ride on Sable
 * sub-levels. On each server tick it checks whether Sable reports a sub-level containing this
 * position and compares that with the stored assembled flag; on a change it saves and syncs, and
 * it resets the sub-level's suspension adjustments when the block has just joined one. A detracked
 * flag blocks rotation through the belt in both isCustomConnection and propagateRotationTo, and
 * reaches clients through a sync payload. Protected hooks give default physics values that any
 * subclass may override, and every Sable physics tick is handed to SableTrackNetworkController.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.core.ABConfigs;
import com.github.lantevo.trackwork.network.ABTrackSyncPayloads;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class TrackBaseBlockEntity extends KineticBlockEntity implements BlockEntitySubLevelActor, ITrackPointProvider {
    /**
     * One ForceTotal per block entity, created with it and visible to the whole package rather
     * than private.
     */
    final ForceTotal sable$forceTotal = new ForceTotal();
    /**
     * True while the server last saw a Sable sub-level containing this position; clients only get
     * it through the synced tag, because tick returns early on the client.
     */
    private boolean assembled;
    /**
     * When true the belt is thrown: carriesBeltTo refuses every link, so no rotation passes
     * through this segment.
     */
    private boolean detracked;

    protected TrackBaseBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        // Sub-level membership is decided only on the server; clients keep whatever assembled
        // value last arrived through read.
        if (this.level == null || this.level.isClientSide) {
            return;
        }
        boolean hostPresent = hasContainingSubLevel(this.level, this.getBlockPos());
        // Acting only on a change keeps setChanged and sendData from running every tick; a block
        // that stays inside a sub-level for many ticks causes one sync, at the tick it joins.
        if (hostPresent != this.assembled) {
            this.assembled = hostPresent;
            if (hostPresent) {
                // The reset runs only on joining a sub-level; leaving one just clears the flag.
                resetSuspensionControllerForContainingSubLevel(this.level, this.getBlockPos());
            }
            this.setChanged();
            this.sendData();
        }
    }

    /**
     * Cached from the last server tick, so it can trail Sable's containment by a tick; on the
     * client it is the last synced value.
     */
    public boolean isAssembledLike() {
        return this.assembled;
    }

    public boolean isDetracked() {
        return this.detracked;
    }

    /**
     * A call with the current value returns at once, so a no-op sends no packet and touches no
     * kinetics.
     */
    public void setDetracked(boolean detracked) {
        if (this.detracked == detracked) {
            return;
        }
        this.detracked = detracked;
        // Throwing the belt takes the block out of its kinetic network and drops its speed source
        // before it is attached again; putting the belt back on only reattaches.
        if (detracked) {
            this.detachKinetics();
            this.removeSource();
        }
        this.attachKinetics();
        this.setChanged();
        // Clients learn of the change twice, through the block entity data packet and through the
        // dedicated detracked payload.
        if (this.level != null && !this.level.isClientSide) {
            this.sendData();
            ABTrackSyncPayloads.syncTrackDetracked(this);
        }
    }

    /**
     * Client entry for the sync payload: it sets the flag alone, without the kinetic refresh, save
     * or resend that setDetracked does on the server.
     */
    public void applyClientDetrackedState(boolean detracked) {
        this.detracked = detracked;
    }

    // Along the belt the segments and wheels turn together; a thrown belt carries nothing.
    @Override
    public boolean isCustomConnection(KineticBlockEntity other, BlockState state, BlockState otherState) {
        // Only face neighbours count: the offset must have Manhattan length 1, so (1,0,0)
        // qualifies and the diagonal (1,1,0), with length 2, does not.
        BlockPos diff = other.getBlockPos().subtract(this.getBlockPos());
        return diff.distManhattan(BlockPos.ZERO) == 1 && this.carriesBeltTo(other, state, otherState, diff);
    }

    @Override
    public float propagateRotationTo(KineticBlockEntity target, BlockState stateFrom, BlockState stateTo, BlockPos diff,
                                     boolean connectedViaAxes, boolean connectedViaCogs) {
        // A refused link returns 0, so no speed passes; otherwise the ratio comes from
        // TrackBaseBlock.getRotationSpeedModifier.
        return this.carriesBeltTo(target, stateFrom, stateTo, diff) ? TrackBaseBlock.getRotationSpeedModifier(this, target) : 0.0F;
    }

    /**
     * This segment blocks the link when it is detracked, and so does a neighbouring track segment
     * or wheel that reports detracked; any other neighbour only needs the block-state check.
     * Direction.getNearest turns the offset into a face, e.g. (0,0,-1) gives NORTH, before
     * canTrackConnectTo compares the two states.
     */
    private boolean carriesBeltTo(KineticBlockEntity other, BlockState state, BlockState otherState, BlockPos diff) {
        return !this.detracked
                && !(other instanceof TrackBaseBlockEntity track && track.isDetracked())
                && !(other instanceof WheelBlockEntity wheel && wheel.isDetracked())
                && TrackBaseBlock.canTrackConnectTo(state, otherState, Direction.getNearest(diff.getX(), diff.getY(), diff.getZ()));
    }

    protected boolean requiresAssemblyForSablePhysics() {
        return false;
    }

    /**
     * A non-null result from Sable's helper means some sub-level holds this position; null means
     * the block sits in the plain world.
     */
    public static boolean hasContainingSubLevel(Level level, BlockPos pos) {
        return Sable.HELPER.getContaining(level, pos) != null;
    }

    public static void resetSuspensionControllerForContainingSubLevel(Level level, BlockPos pos) {
        // Only a ServerSubLevel is reset; a null result or any other container fails the
        // instanceof and nothing happens.
        if (Sable.HELPER.getContaining(level, pos) instanceof ServerSubLevel subLevel) {
            SubLevelSuspensionController.resetAdjustments(subLevel);
        }
    }

    /**
     * Returns null on the client, with no level, or outside a server sub-level; otherwise it
     * samples the controller at this position with the given travel and controller type.
     */
    public static @Nullable SubLevelSuspensionController.Sample getControllerSample(
            Level level, BlockPos pos, float travel, SubLevelSuspensionController.ControllerType type) {
        if (level == null || level.isClientSide || !(Sable.HELPER.getContaining(level, pos) instanceof ServerSubLevel subLevel)) {
            return null;
        }
        return SubLevelSuspensionController.sample(subLevel, pos, travel, type);
    }

    /**
     * Same guards as getControllerSample, but reads the runtime cache's stored sample for this
     * position instead of sampling anew.
     */
    public static @Nullable SableTrackRuntimeCache.SuspensionSample getRuntimeSuspensionSample(Level level, BlockPos pos) {
        if (level == null || level.isClientSide || !(Sable.HELPER.getContaining(level, pos) instanceof ServerSubLevel subLevel)) {
            return null;
        }
        return SableTrackRuntimeCache.getSuspensionSample(subLevel, pos);
    }

    public static String formatTooltipValue(float value) {
        // Locale.ROOT keeps a dot as the decimal mark whatever the player's locale, so 42.857
        // becomes "42.86".
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Adds nothing when there is no runtime sample. For the effective travel it prefers the
     * controller sample stored with the runtime sample, then a fresh controller sample, then the
     * raw travel argument.
     */
    public static void addSuspensionCompressionTooltip(List<Component> tooltip, Level level, BlockPos pos, float travel,
                                                       SubLevelSuspensionController.ControllerType type) {
        SableTrackRuntimeCache.SuspensionSample sample = getRuntimeSuspensionSample(level, pos);
        if (sample == null) {
            return;
        }
        SubLevelSuspensionController.Sample controllerSample = sample.controllerSample() != null
                ? sample.controllerSample() : getControllerSample(level, pos, travel, type);
        float effectiveTravel = controllerSample != null ? controllerSample.effectiveSuspensionTravel() : travel;
        // Compression is one minus current length over travel, clamped to 0..1, and the 0.1 floor
        // keeps a zero travel from dividing by zero. Length 0.3 with travel 1.2 gives 1 - 0.25 =
        // 0.75, shown as "75.00"; a length beyond the travel clamps to 0.
        float compression = Mth.clamp(1.0F - sample.suspensionLength() / Math.max(0.1F, effectiveTravel), 0.0F, 1.0F);
        tooltip.add(Component.translatable("tooltip.lantevo.track_compression", formatTooltipValue(compression * 100.0F))
                .withStyle(ChatFormatting.GRAY));
    }

    /**
     * Each default physics hook from here down returns a fixed value or a server config value, and
     * each can be overridden by a subclass.
     */
    protected float getTotalRideHeightOffsetForPhysics() {
        return 0.0F;
    }

    protected Direction.Axis getSableDriveAxis() {
        // Reads the block's AXIS property, so every block using this entity must carry that
        // property.
        return this.getBlockState().getValue(TrackBaseBlock.AXIS);
    }

    protected float getSableAxialOffset() {
        return 0.0F;
    }

    protected float getSableTractionScale() {
        // Read from the server config on every call, so a changed value takes effect without
        // recreating the block entity.
        return ABConfigs.SERVER.suspensionPhysics.trackTractionScale.get().floatValue();
    }

    protected float getSableSuspensionTravel() {
        return ABConfigs.SERVER.blockTuning.suspensionTrackSuspensionTravel.get().floatValue();
    }

    protected float getSableSuspensionStiffness() {
        return 1.0F;
    }

    protected float getSableDrivenRpm() {
        // Derived from the current kinetic speed and getWheelRadius through
        // SableTrackPhysicsHelper.drivenRpm.
        return (float) SableTrackPhysicsHelper.drivenRpm(this.getSpeed(), this.getWheelRadius());
    }

    protected boolean isSableFreeSpin() {
        return false;
    }

    protected SubLevelSuspensionController.ControllerType getSuspensionControllerType() {
        return SubLevelSuspensionController.ControllerType.TRACK;
    }

    @Override
    public Vec3 getTrackPointSlope(float partialTicks) {
        // Flat by default: a zero slope whatever the partial tick.
        return Vec3.ZERO;
    }

    // The point type of the next belt segment along the connection axis, if there is one.
    @Override
    public PointType getNextPoint() {
        if (this.level == null) {
            return PointType.NONE;
        }
        // Looks only toward the positive end of the connection axis; an X-axis belt checks the
        // block at x+1, and the negative neighbour is never consulted here.
        Direction next = Direction.get(Direction.AxisDirection.POSITIVE, TrackBaseBlock.getConnectionAxis(this.getBlockState()));
        BlockEntity neighbour = this.level.getBlockEntity(this.getBlockPos().relative(next));
        // A missing block entity, or one that provides no track points, gives NONE.
        return neighbour instanceof ITrackPointProvider provider ? provider.getTrackPointType() : PointType.NONE;
    }

    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        // Every Sable physics step hands all force work to the network controller, passing this
        // entity, its sub-level, the rigid body handle and the step length.
        SableTrackNetworkController.applyTrackNetworkForces(this, subLevel, handle, timeStep);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        // The two own keys go in before the superclass data; read uses the same keys, and a tag
        // without them reads as false for both.
        tag.putBoolean("TrackAssembled", this.assembled);
        tag.putBoolean("Detracked", this.detracked);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        this.assembled = tag.getBoolean("TrackAssembled");
        this.detracked = tag.getBoolean("Detracked");
        super.read(tag, registries, clientPacket);
    }
}
