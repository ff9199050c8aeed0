// Stand-in for Minecraft's Entity: something in a level with a position, a motion and a 0.6 x 1.8 box; its
// tick sees whether it is in lava; it keeps its pose, fire ticks and NeoForge's persistent data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import dev.ryanhcode.sable.sublevel.entity.SubLevelEntityCollision;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final int id = ENTITY_COUNTER.incrementAndGet();
    @Nullable
    private RemovalReason removalReason;
    private Level level;
    protected final RandomSource random = RandomSource.create();
    public boolean noPhysics;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private Vec3 deltaMovement = new Vec3(0.0, 0.0, 0.0);
    private boolean shiftKeyDown;
    private final List<Entity> passengers = new ArrayList<>();
    private final float bbWidth = 0.6F;
    private final float bbHeight = 1.8F;
    /** Pitch and yaw in degrees; 0 and 0 look level towards +z (south). */
    private float xRot;
    private float yRot;
    private Pose pose = Pose.STANDING;
    private boolean firstTick = true;
    private boolean inLava;
    private int remainingFireTicks;
    private boolean fireImmune;
    @Nullable
    private CompoundTag persistentData;

    protected Entity(final Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(final double x, final double y, final double z) {
        this.position = new Vec3(x, y, z);
    }

    /** The squared distance from the feet position to the point. */
    public double distanceToSqr(final double x, final double y, final double z) {
        final double dx = position.x - x;
        final double dy = position.y - y;
        final double dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The eyes: above the feet at 0.85 of the box's height. */
    public Vec3 getEyePosition() {
        return new Vec3(position.x, position.y + bbHeight * 0.85, position.z);
    }

    /** The unit vector the entity looks along. */
    public Vec3 getLookAngle() {
        final double pitch = Math.toRadians(xRot);
        final double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    /** The box around the feet position: bbWidth wide, bbHeight high. */
    public AABB getBoundingBox() {
        final double half = bbWidth / 2.0;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + bbHeight, position.z + half);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    /** Moves by the movement as far as Sable lets it (the blocks of sub-levels stop it; the level's own blocks are not collided with here). */
    public void move(final MoverType type, final Vec3 movement) {
        final Vec3 allowed = SubLevelEntityCollision.collide(this, movement);
        setPos(position.x + allowed.x, position.y + allowed.y, position.z + allowed.z);
    }

    public void push(final double x, final double y, final double z) {
        this.deltaMovement = new Vec3(deltaMovement.x + x, deltaMovement.y + y, deltaMovement.z + z);
    }

    /** One game tick of the entity (the level ticks the entities it holds). */
    public void tick() {
        baseTick();
    }

    /** Sees whether the box is in lava (any lava block inside it); the first tick counts as not in lava, as in the game. */
    public void baseTick() {
        final AABB box = getBoundingBox().deflate(0.001);
        boolean lava = false;
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX) && !lava; x++) {
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY) && !lava; y++) {
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ) && !lava; z++) {
                    lava = level.getBlockState(new BlockPos(x, y, z)).is(Blocks.LAVA);
                }
            }
        }
        inLava = lava;
        firstTick = false;
    }

    /** Whether the last tick found the entity in lava. */
    public boolean isInLava() {
        return !firstTick && inLava;
    }

    public void setRemainingFireTicks(final int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    /** Whether fire and lava do not hurt the entity. */
    public boolean fireImmune() {
        return fireImmune;
    }

    /**
     * Stand-in helper: makes fireImmune() answer this. In the game the entity type says it, and Create's netherite diving
     * gear answers true through a mixin on fireImmune(); Create's NetheriteDivingHandler stand-in calls this instead.
     */
    public void setFireImmune(final boolean fireImmune) {
        this.fireImmune = fireImmune;
    }

    public Pose getPose() {
        return pose;
    }

    /** NeoForge: data mods keep on the entity, made on first use. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** Only living entities take damage. */
    public boolean hurt(final DamageSource source, final float amount) {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(final boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public int getId() {
        return id;
    }

    /** Whether the entity left its level; the level then neither ticks nor finds it. */
    public boolean isRemoved() {
        return removalReason != null;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(final RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    /** The entity left behind by a move to another dimension goes. */
    protected void removeAfterChangingDimensions() {
        removalReason = RemovalReason.CHANGED_DIMENSION;
    }

    /** Drops the stack as an item entity at the feet (server side, a stack that is not empty). */
    @Nullable
    public ItemEntity spawnAtLocation(final ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) {
            return null;
        }
        final ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    public enum RemovalReason {
        DISCARDED,
        CHANGED_DIMENSION
    }
}
