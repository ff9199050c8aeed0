/*
 * Worm entity that tends a 5 by 5 patch around itself while spending a fixed energy budget, then
 * drops back as a clockwork worm item carrying whatever energy is left. Each server tick checks
 * the energy and the block under the worm, runs the inherited worm logic, sometimes grows crops or
 * tills the outer ring, and subtracts energy. Position changes keep a farmland-watering ticket
 * aligned with the worm, and removal releases it. Energy is saved under its own NBT key so a
 * reloaded worm resumes where it stopped.
 */
package dev.evmevia.content.worm;

import de.ellpeck.actuallyadditions.mod.entity.EntityWorm;
import de.ellpeck.actuallyadditions.mod.misc.apiimpl.farmer.DefaultFarmerBehavior;

import dev.evmevia.registry.ACItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.FarmlandWaterManager;
import net.neoforged.neoforge.common.ticket.AABBTicket;

public class ClockworkWormEntity extends EntityWorm {
    /**
     * New worms start full at the item's capacity, and loaded values are clamped to it.
     */
    private static final int MAX_ENERGY = ClockworkWormItem.CAPACITY;
    /**
     * Energy drained on every server tick, and also the interval in ticks between tending passes.
     */
    private static final int ENERGY_TICK = 50;
    private static final int RADIUS = 2;
    private static final float BASE_GROWTH_CHANCE = 0.05f;
    private static final float EXTRA_GROWTH_CHANCE = 0.05f;

    private int remainingEnergy = MAX_ENERGY;
    private AABBTicket waterTicket;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ClockworkWormEntity(EntityType<? extends ClockworkWormEntity> type, Level level) {
        // The raw EntityType cast lets this subclass's type be handed to the inherited
        // constructor.
        super((EntityType) type, level);
    }

    public int getRemainingEnergy() {
        return this.remainingEnergy;
    }

    public void setRemainingEnergy(int remainingEnergy) {
        // Keeps energy within 0..MAX_ENERGY; a saved -10 becomes 0, for example.
        this.remainingEnergy = Math.clamp(remainingEnergy, 0, MAX_ENERGY);
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        if (this.level().isClientSide) return;

        // Keep the farmland around the worm hydrated
        if (this.waterTicket != null) this.waterTicket.invalidate();
        // The previous ticket is invalidated first so moves leave no stale tickets. The box spans
        // ±2.5 blocks in x and z around the worm and from 1.5 below to 0.5 above, covering the
        // layer under it.
        this.waterTicket = FarmlandWaterManager.addAABBTicket(this.level(), new AABB(
                x - RADIUS - 0.5, y - 1.5, z - RADIUS - 0.5,
                x + RADIUS + 0.5, y + 0.5, z + RADIUS + 0.5));
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Released on removal and on dimension change so the old area stops being kept wet.
        if (this.waterTicket != null) this.waterTicket.invalidate();
        super.remove(reason);
    }

    @Override
    protected void removeAfterChangingDimensions() {
        if (this.waterTicket != null) this.waterTicket.invalidate();
        super.removeAfterChangingDimensions();
    }

    @Override
    public void tick() {
        // Checked before super.tick(): a worm with less than one tick's energy, or whose block
        // fails canWormify, drops itself. Energy 120, for example, becomes 70 after one tick and
        // 20 after the next, and on the third tick the worm drops as an item holding 20.
        if (!this.level().isClientSide && (this.remainingEnergy < ENERGY_TICK || !canWormify(this.level(), this.blockPosition(), this.level().getBlockState(this.blockPosition())))) {
            this.dropAndRemove();
            return;
        }

        super.tick();
        if (this.level().isClientSide || this.isRemoved()) return;

        // Tending runs only when the inherited timer is a multiple of ENERGY_TICK, while energy is
        // drained on every tick.
        if (this.timer % ENERGY_TICK == 0) {
            this.tendExpandedArea();
        }

        this.remainingEnergy -= ENERGY_TICK;
        // Energy that reaches exactly 0 drops the worm at once, with an item holding 0; any other
        // remainder is caught by the check at the start of the next tick.
        if (this.remainingEnergy == 0) this.dropAndRemove();
    }

    private void tendExpandedArea() {
        for (int xOffset = -RADIUS; xOffset <= RADIUS; xOffset++) {
            for (int zOffset = -RADIUS; zOffset <= RADIUS; zOffset++) {
                BlockPos pos = BlockPos.containing(this.getX() + xOffset, this.getY(), this.getZ() + zOffset);
                BlockState state = this.level().getBlockState(pos);
                if (!canWormify(this.level(), pos, state)) continue;

                // On farmland the centre 3 by 3 gets BASE_GROWTH_CHANCE (5%) per pass and the
                // outer ring gets twice EXTRA_GROWTH_CHANCE (10%); other outer-ring blocks are
                // tilled with a 55% chance.
                boolean innerArea = Math.abs(xOffset) <= 1 && Math.abs(zOffset) <= 1;
                if (state.getBlock() instanceof FarmBlock) {
                    if (this.level().random.nextFloat() < (innerArea ? BASE_GROWTH_CHANCE : EXTRA_GROWTH_CHANCE * 2.0f)) {
                        this.boostPlant(pos.above());
                    }
                } else if (!innerArea && this.level().random.nextFloat() >= 0.45f) {
                    DefaultFarmerBehavior.useHoeAt(this.level(), pos);
                }
            }
        }
    }

    private void boostPlant(BlockPos pos) {
        BlockState state = this.level().getBlockState(pos);
        Block block = state.getBlock();
        // Grass is excluded even though it is bonemealable, so the worm ticks only other
        // bonemealable blocks above the farmland.
        if (!(block instanceof BonemealableBlock bonemealable)
                || bonemealable instanceof GrassBlock) return;

        // Growth comes from an extra random tick, not from bonemeal; the level event fires only if
        // that tick changed the state, which the identity check detects because equal block states
        // are shared instances.
        state.randomTick((ServerLevel) this.level(), pos, this.level().random);
        if (this.level().getBlockState(pos) != state) {
            this.level().levelEvent(2005, pos, 0);
        }
    }

    private void dropAndRemove() {
        ItemStack stack = new ItemStack(ACItems.CLOCKWORK_WORM.get());
        // The dropped item carries the energy left at the moment of removal.
        ClockworkWormItem.setEnergy(stack, this.remainingEnergy);
        this.spawnAtLocation(stack);
        this.discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // A missing key loads as full energy.
        this.setRemainingEnergy(compound.contains("ClockworkWormEnergy") ? compound.getInt("ClockworkWormEnergy") : MAX_ENERGY);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putInt("ClockworkWormEnergy", this.remainingEnergy);
    }
}
