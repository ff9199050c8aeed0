/*
 * Defines a suspension track block whose block state carries an axis, a track part, a connection
 * flag and a visual variant, and whose block entity is a SuspensionTrackBlockEntity. Using a
 * wrench on it, through either the item-use path or the wrench hook, flips the variant between
 * blank and wheel on the server. Each instance also reports a fixed wheel radius and downward
 * offset as a track point, both chosen through the constructor.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

public class SuspensionTrackBlock extends TrackBaseBlock<SuspensionTrackBlockEntity> implements SizedTrackPointBlock {
    /**
     * The variant is stored in the block state, so changing it goes through setBlockAndUpdate and
     * is saved with the world.
     */
    public static final Property<TrackVariant> VARIANT = EnumProperty.create("variant", TrackVariant.class);

    private final float baseWheelRadius;
    private final float baseDownwardOffset;

    public SuspensionTrackBlock(BlockBehaviour.Properties properties) {
        // Plain blocks use a half-block wheel radius and no downward offset; subclasses pass their
        // own values through the protected constructor.
        this(properties, 0.5f, 0.0f);
    }

    protected SuspensionTrackBlock(BlockBehaviour.Properties properties, float baseWheelRadius, float baseDownwardOffset) {
        super(properties);
        this.baseWheelRadius = baseWheelRadius;
        this.baseDownwardOffset = baseDownwardOffset;
        // New placements start along X, with no track part, unconnected, and showing the wheel
        // variant.
        registerDefaultState(defaultBlockState()
                .setValue(AXIS, Direction.Axis.X)
                .setValue(TrackBaseBlock.PART, TrackPart.none)
                .setValue(CONNECTED_ALONG_FIRST_COORDINATE, false)
                .setValue(VARIANT, TrackVariant.wheel));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(VARIANT));
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Returning false means no face of this block offers a shaft connection.
        return false;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (!AllItems.WRENCH.isIn(stack)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (level.isClientSide) {
            // The client reports success without changing anything; the server makes the state
            // change, and setBlockAndUpdate sends it to clients.
            return ItemInteractionResult.SUCCESS;
        }

        // Only blank maps to wheel; wheel, wheel_roller and roller all switch to blank, so this
        // toggle never produces the roller variants.
        TrackVariant next = state.getValue(VARIANT) == TrackVariant.blank ? TrackVariant.wheel : TrackVariant.blank;
        level.setBlockAndUpdate(pos, state.setValue(VARIANT, next));
        IWrenchable.playRotateSound(level, pos);
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // This is the same toggle as useItemOn but without a client-side check; other tools fall
        // back to the parent's wrench handling.
        if (context.getItemInHand().is(AllItems.WRENCH.get())) {
            TrackVariant next = state.getValue(VARIANT) == TrackVariant.blank ? TrackVariant.wheel : TrackVariant.blank;
            context.getLevel().setBlockAndUpdate(context.getClickedPos(), state.setValue(VARIANT, next));
            IWrenchable.playRotateSound(context.getLevel(), context.getClickedPos());
            return InteractionResult.SUCCESS;
        }
        return super.onWrenched(state, context);
    }

    @Override
    public Class<SuspensionTrackBlockEntity> getBlockEntityClass() {
        return SuspensionTrackBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends SuspensionTrackBlockEntity> getBlockEntityType() {
        return ABBlockEntityTypes.SUSPENSION_TRACK.get();
    }

    @Override
    public float getTrackPointWheelRadius() {
        return baseWheelRadius;
    }

    @Override
    public float getTrackPointDownwardOffset() {
        return baseDownwardOffset;
    }

    public enum TrackVariant implements StringRepresentable {
        wheel,
        wheel_roller,
        roller,
        blank;

        @Override
        public @NotNull String getSerializedName() {
            // name() is used directly, so the lower-case constant names are the exact strings
            // stored in block-state data, and renaming one changes how saved states are read.
            return name();
        }
    }
}
