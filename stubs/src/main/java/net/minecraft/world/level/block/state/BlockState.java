// Stand-in for Minecraft's BlockState: a block with one value per property; equal by value, and passes calls on to the block.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(final Block owner, final Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(final Block block) {
        return owner == block;
    }

    /** Whether the block is in the block tag (as bound when the server loaded its data). */
    public boolean is(final TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(tag);
    }

    /**
     * Only Blocks.AIR counts as air in this stub, whereas Minecraft answers from the block's
     * properties, so cave air and void air are air there too.
     */
    public boolean isAir() {
        return owner == Blocks.AIR;
    }

    /** Whether the block hides what is behind it: an occluding full block (every occluding block is full here). */
    public boolean isSolidRender(final BlockGetter level, final BlockPos pos) {
        return owner.properties.canOcclude;
    }

    /** The block's hardness: how long it takes to break (negative: unbreakable). */
    public float getDestroySpeed(final BlockGetter level, final BlockPos pos) {
        return owner.properties.destroyTime;
    }

    public boolean requiresCorrectToolForDrops() {
        return owner.properties.requiresCorrectToolForDrops;
    }

    public <T extends Comparable<T>> boolean hasProperty(final Property<T> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(final Property<T> property) {
        final Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(final Property<T> property, final V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        final Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return owner.getStateDefinition().getState(changed);
    }

    public ItemInteractionResult useItemOn(final ItemStack stack, final Level level, final Player player, final InteractionHand hand,
                                           final BlockHitResult hitResult) {
        return owner.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public InteractionResult useWithoutItem(final Level level, final Player player, final BlockHitResult hitResult) {
        return owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public VoxelShape getCollisionShape(final BlockGetter level, final BlockPos pos, final CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(final BlockGetter level, final BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public void onPlace(final Level level, final BlockPos pos, final BlockState oldState, final boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(final Level level, final BlockPos pos, final BlockState newState, final boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public void handleNeighborChanged(final Level level, final BlockPos pos, final Block neighborBlock, final BlockPos neighborPos,
                                      final boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    public void randomTick(final ServerLevel level, final BlockPos pos, final RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    /**
     * Two states here are equal when they have the same block and equal values, while Minecraft
     * leaves equals to identity and relies on each state existing once; the two agree for states
     * taken from StateDefinition.getState, which hands out one instance per value map.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof BlockState other && owner == other.owner && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(owner) + values.hashCode();
    }

    @Override
    public String toString() {
        return "Block{" + owner + "}" + (values.isEmpty() ? "" : values.toString());
    }
}
