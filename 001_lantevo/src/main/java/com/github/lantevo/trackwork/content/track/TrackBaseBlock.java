/*
 * Base for track segments. The axle AXIS, and for an upright axle a flag, fix the axis the belt
 * runs along, and canTrackConnectTo decides which neighbours join the belt. When the server config
 * allows it, removing a segment marks the tracks and wheels TrackNetworkHelper collects as
 * detracked; placing a segment marks them attached again. Shafts meet both ends of the axle, and
 * speed passed between belt members is scaled by the ratio of their wheel radii.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.core.ABConfigs;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class TrackBaseBlock<T extends TrackBaseBlockEntity> extends RotatedPillarKineticBlock implements IBE<T> {
    public static final Property<TrackPart> PART = EnumProperty.create("part", TrackPart.class);
    /**
     * Read only when AXIS is Y: true puts the belt along X, false along Z.
     */
    public static final BooleanProperty CONNECTED_ALONG_FIRST_COORDINATE = BooleanProperty.create("connected_along_first_coordinate");

    protected TrackBaseBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // With the default axle on X, a new block connects along Z.
        registerDefaultState(defaultBlockState()
                .setValue(AXIS, Direction.Axis.X)
                .setValue(PART, TrackPart.none)
                .setValue(CONNECTED_ALONG_FIRST_COORDINATE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(PART, CONNECTED_ALONG_FIRST_COORDINATE));
    }

    // Taking a segment out throws the belt it held: the tracks and wheels joined to it come off.
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The block check skips state changes that keep this same block, so only a real removal
        // throws the belt. The server config can turn throwing off entirely.
        if (!state.is(newState.getBlock()) && ABConfigs.SERVER.enableTrackThrow.get()) {
            // Both neighbours along the belt are tried, and each one that connects starts its own
            // collection walk.
            for (Direction.AxisDirection side : Direction.AxisDirection.values()) {
                Direction direction = Direction.get(side, getConnectionAxis(state));
                BlockPos neighbour = pos.relative(direction);
                // The check uses the removed state passed in, which still carries this segment's
                // axis and flag.
                if (canTrackConnectTo(state, level.getBlockState(neighbour), direction)) {
                    setBeltDetracked(level, neighbour, true);
                }
            }
        }
        // The parent call comes after the neighbour scan.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // A segment put in joins the belt again, which is mounted once more.
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a new block reattaches the belt, not a state change of a segment already there.
        // Unlike removal, this ignores the throw config, and the walk starts at this segment
        // itself.
        if (!state.is(oldState.getBlock())) {
            setBeltDetracked(level, pos, false);
        }
    }

    private static void setBeltDetracked(Level level, BlockPos start, boolean detracked) {
        // Tracks are set directly; each wheel sends an update to clients only when
        // setDetrackedFromTrackNetwork returns true.
        for (TrackBaseBlockEntity track : TrackNetworkHelper.collectConnectedTracks(level, start)) {
            track.setDetracked(detracked);
        }
        for (WheelBlockEntity wheel : TrackNetworkHelper.collectConnectedWheels(level, start)) {
            if (wheel.setDetrackedFromTrackNetwork(detracked)) {
                wheel.sendData();
            }
        }
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis() == state.getValue(AXIS);
    }

    // The belt runs across the axle: along the other horizontal axis, or for an upright axle along X or Z as the flag says.
    public static Direction.Axis getConnectionAxis(BlockState state) {
        // AXIS Z gives X; AXIS Y with the flag false gives Z.
        return switch (state.getValue(AXIS)) {
            case X -> Direction.Axis.Z;
            case Z -> Direction.Axis.X;
            case Y -> state.getValue(CONNECTED_ALONG_FIRST_COORDINATE) ? Direction.Axis.X : Direction.Axis.Z;
        };
    }

    // A track joins the next segment of its belt, or a wheel turning on the same axle axis, along its connection axis.
    public static boolean canTrackConnectTo(BlockState ownState, BlockState otherState, Direction directionToOther) {
        // A neighbour off the connection axis never joins, so for an X-axle segment the blocks
        // above, below, east and west are all rejected.
        if (!(ownState.getBlock() instanceof TrackBaseBlock) || directionToOther.getAxis() != getConnectionAxis(ownState)) {
            return false;
        }
        Direction.Axis axle = ownState.getValue(AXIS);
        if (otherState.getBlock() instanceof TrackBaseBlock) {
            // Another segment joins only with the same axle and the same belt direction, so two
            // upright segments with different flags do not connect.
            return otherState.getValue(AXIS) == axle && getConnectionAxis(otherState) == getConnectionAxis(ownState);
        }
        if (otherState.getBlock() instanceof WheelBlock) {
            // A wheel is matched by the axis of its horizontal facing, so a wheel facing EAST or
            // WEST joins a belt whose axle is on X.
            return otherState.getValue(HorizontalKineticBlock.HORIZONTAL_FACING).getAxis() == axle;
        }
        if (otherState.getBlock() instanceof OleoWheelBlock) {
            return otherState.getValue(OleoWheelBlock.AXLE_FACING).getAxis() == axle;
        }
        return false;
    }

    // Parts of one belt share its surface speed, so the angular speed scales with the wheel radii.
    public static float getRotationSpeedModifier(KineticBlockEntity from, KineticBlockEntity to) {
        // From a radius of 1.0 to one of 0.5 the factor is 2.0, so the smaller wheel turns twice
        // as fast.
        return wheelRadius(from) / wheelRadius(to);
    }

    private static float wheelRadius(KineticBlockEntity blockEntity) {
        if (blockEntity instanceof ITrackPointProvider provider) {
            // Radii below 0.25 are raised to 0.25, which keeps the division finite when a radius
            // is zero. The interface is checked first, so an entity that is both kinds takes this
            // branch.
            return Math.max(0.25F, provider.getWheelRadius());
        }
        if (blockEntity instanceof WheelBlockEntity wheel) {
            return Math.max(0.25F, wheel.getWheelRadius());
        }
        // Any other kinetic block counts as radius 0.5, so the factor between two such blocks is
        // 1.
        return 0.5F;
    }
}
