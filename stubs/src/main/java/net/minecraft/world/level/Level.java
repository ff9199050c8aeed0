// Stand-in for Minecraft's Level: a world, client or server side; blocks, block entities and entities kept in maps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelReader {
    private static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "dimension"));
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

    /** A sound played in the level (sounds are not rebuilt; they are kept for tests to read). */
    public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {
    }

    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int MAX_BUILD_HEIGHT = 320;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Integer> signals = new HashMap<>();
    private final List<BlockPos> sentBlockUpdates = new ArrayList<>();
    private final Set<BlockPos> changedBlockEntities = new LinkedHashSet<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private long gameTime;

    protected Level(final boolean clientSide) {
        this.isClientSide = clientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.SERVER;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** The holder of the registered value under the key, from this level's registries; throws when there is none. */
    public <T> Holder<T> holderOrThrow(final ResourceKey<T> key) {
        return registryAccess().<T>registryOrThrow(ResourceKey.createRegistryKey(key.registry())).getHolderOrThrow(key);
    }

    /** The recipes this side knows. */
    public abstract RecipeManager getRecipeManager();

    // ---- blocks and block entities

    @Override
    public BlockState getBlockState(final BlockPos pos) {
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(final BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Every chunk of the stand-in level is loaded: a position is loaded when it lies within the build height (-64 to 319). */
    public boolean isLoaded(final BlockPos pos) {
        return pos.getY() >= MIN_BUILD_HEIGHT && pos.getY() < MAX_BUILD_HEIGHT;
    }

    /** The chunk column at chunk x, z; every chunk is loaded here. */
    public LevelChunk getChunk(final int chunkX, final int chunkZ) {
        return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ), key -> new LevelChunk(this, key.x, key.z));
    }

    public LevelChunk getChunkAt(final BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** The index of the section at section y in a chunk, counted from the bottom of the world. */
    public int getSectionIndexFromSectionY(final int sectionY) {
        return sectionY - (MIN_BUILD_HEIGHT >> 4);
    }

    public boolean setBlockAndUpdate(final BlockPos pos, final BlockState state) {
        return setBlock(pos, state, 3);
    }

    /**
     * Puts the state at pos through its chunk. The block entity is kept while the block stays the same, removed when the block changes,
     * and made (newBlockEntity) when the new block is an EntityBlock. Flag 1 tells the neighbours, flag 2 sends the change.
     */
    public boolean setBlock(final BlockPos pos, final BlockState state, final int flags) {
        final BlockPos key = pos.immutable();
        final BlockState old = getChunkAt(key).setBlockState(key, state, false);
        if (old == null) {
            return false;
        }
        if (!isClientSide) {
            old.onRemove(this, key, state, false);
        }
        BlockEntity blockEntity = blockEntities.get(key);
        if (blockEntity != null && (!old.is(state.getBlock()) || !(state.getBlock() instanceof EntityBlock))) {
            blockEntities.remove(key);
            blockEntity.setRemoved();
            blockEntity = null;
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            if (blockEntity == null) {
                blockEntity = entityBlock.newBlockEntity(key, state);
                if (blockEntity != null) {
                    blockEntity.setLevel(this);
                    blockEntities.put(key, blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if (!isClientSide) {
            state.onPlace(this, key, old, false);
        }
        if ((flags & 2) != 0) {
            sendBlockUpdated(key, old, state, flags);
        }
        if ((flags & 1) != 0) {
            for (final Direction direction : Direction.values()) {
                final BlockPos neighbor = key.relative(direction);
                getBlockState(neighbor).handleNeighborChanged(this, neighbor, state.getBlock(), key, false);
            }
        }
        return true;
    }

    public boolean removeBlock(final BlockPos pos, final boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Sends the block at pos to clients (a server level does); here it is recorded. */
    public void sendBlockUpdated(final BlockPos pos, final BlockState oldState, final BlockState newState, final int flags) {
        sentBlockUpdates.add(pos.immutable());
    }

    /** Marks the chunk of a block entity unsaved; here it is only recorded. */
    public void blockEntityChanged(final BlockPos pos) {
        changedBlockEntities.add(pos.immutable());
    }

    /**
     * Advances the game time, drops the removed entities, ticks every other entity (between a cancellable EntityTickEvent.Pre
     * and an EntityTickEvent.Post on the game bus), then runs the ticker of every block entity whose block gives one.
     */
    public void tick() {
        gameTime++;
        entities.removeIf(Entity::isRemoved);
        for (final Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && !NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        }
        for (final BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            final BlockState state = getBlockState(blockEntity.getBlockPos());
            if (!blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock entityBlock) {
                tickBlockEntity(entityBlock, state, blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(final EntityBlock block, final BlockState state, final T blockEntity) {
        final BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    // ---- redstone: the power each position gives off, as a test sets it

    /** Stand-in helper: sets the redstone power (0..15) the block at pos gives off in every direction. */
    public void setSignal(final BlockPos pos, final int power) {
        if (power <= 0) {
            signals.remove(pos.immutable());
        } else {
            signals.put(pos.immutable(), Math.min(power, 15));
        }
    }

    /** The power the block at pos gives off towards {@code direction}. */
    public int getSignal(final BlockPos pos, final Direction direction) {
        return signals.getOrDefault(pos, 0);
    }

    /** The strongest power pos receives from its six neighbours. */
    public int getBestNeighborSignal(final BlockPos pos) {
        int best = 0;
        for (final Direction direction : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(direction), direction));
        }
        return best;
    }

    // ---- entities

    public boolean addFreshEntity(final Entity entity) {
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(final Class<T> entityClass, final AABB area) {
        return getEntitiesOfClass(entityClass, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(final Class<T> entityClass, final AABB area, final Predicate<? super T> filter) {
        final List<T> found = new ArrayList<>();
        for (final Entity entity : entities) {
            if (entityClass.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area)) {
                final T cast = entityClass.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    // ---- sounds

    public void playSound(@Nullable final Player player, final double x, final double y, final double z, final SoundEvent sound,
                          final SoundSource source, final float volume, final float pitch) {
        playedSounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    /** A level event (2005: bone meal's particles) shows effects to players; they are not rebuilt. */
    public void levelEvent(final int type, final BlockPos pos, final int data) {
    }

    // ---- ray casts


    /**
     * Marches the ray cell by cell and stops at the first non-air block, taken as a full cube.
     * A ray that starts inside a block hits it at once (inside = true), as in the game.
     */
    public BlockHitResult clip(final ClipContext context) {
        final Vec3 from = context.getFrom();
        final Vec3 to = context.getTo();
        final double dx = to.x - from.x;
        final double dy = to.y - from.y;
        final double dz = to.z - from.z;
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        if (dx * dx + dy * dy + dz * dz < 1.0E-7) {
            return BlockHitResult.miss(to, Direction.getNearest(dx, dy, dz), BlockPos.containing(to.x, to.y, to.z));
        }
        if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
            final Vec3 inside = new Vec3(from.x + dx * 0.001, from.y + dy * 0.001, from.z + dz * 0.001);
            return new BlockHitResult(inside, Direction.getNearest(dx, dy, dz).getOpposite(), new BlockPos(x, y, z), true);
        }
        final int stepX = (int) Math.signum(dx);
        final int stepY = (int) Math.signum(dy);
        final int stepZ = (int) Math.signum(dz);
        // t (0..1 along the ray) of the next cell boundary on each axis, and the t between boundaries.
        final double deltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        final double deltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        final double deltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double nextX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double nextY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double nextZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        while (true) {
            final double t;
            final Direction face;
            if (nextX <= nextY && nextX <= nextZ) {
                t = nextX;
                x += stepX;
                nextX += deltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (nextY <= nextZ) {
                t = nextY;
                y += stepY;
                nextY += deltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = nextZ;
                z += stepZ;
                nextZ += deltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) {
                return BlockHitResult.miss(to, Direction.getNearest(dx, dy, dz), BlockPos.containing(to.x, to.y, to.z));
            }
            final BlockPos cell = new BlockPos(x, y, z);
            if (!getBlockState(cell).isAir()) {
                return new BlockHitResult(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t), face, cell, false);
            }
        }
    }
}
