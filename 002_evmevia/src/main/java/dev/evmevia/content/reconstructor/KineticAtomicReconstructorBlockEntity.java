/*
 * Turns Create rotation into shots of an atomic reconstructor. Each server tick adds the absolute
 * speed to a charge. Once the charge reaches the shot threshold, it resets and fire converts the
 * block in front, plus the item entities in that block's space, using recipes found by
 * NativeReconstructionAdapter. setLens fills the one-slot lens inventory, marks the block changed
 * and sends data. write and read carry that slot under the "Lens" key.
 */
package dev.evmevia.content.reconstructor;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import de.ellpeck.actuallyadditions.mod.util.ItemStackHandlerAA;

import dev.evmevia.recipe.reconstructing.NativeReconstructionAdapter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

// Actually Additions' atomic reconstructor driven by rotation instead of FE: turning charges each shot, which converts
// the block in front and the items lying there by AA's laser recipes. The lens is held and drawn.
public class KineticAtomicReconstructorBlockEntity extends KineticBlockEntity {
    // Rpm-ticks per shot: one shot every 100 ticks at 16 rpm, sooner the faster it turns.
    private static final float CHARGE_PER_SHOT = 1600;

    /**
     * One slot. Its contents reach saves and clients through write and read.
     */
    private final ItemStackHandlerAA lensInventory = new ItemStackHandlerAA(1);
    /**
     * Rpm-ticks gathered since the last shot. write does not store it, so it starts from zero
     * after a reload.
     */
    private float charge;

    public KineticAtomicReconstructorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ItemStackHandlerAA getLensInventory() {
        return lensInventory;
    }

    /**
     * setChanged gets the chunk saved, and sendData pushes the new lens to clients so they can
     * draw it.
     */
    public void setLens(ItemStack lens) {
        lensInventory.setStackInSlot(0, lens);
        setChanged();
        sendData();
    }

    @Override
    public void tick() {
        super.tick();
        // Charging and firing happen on the server only.
        if (level == null || level.isClientSide) {
            return;
        }
        // The direction of rotation does not matter. At -32 rpm, 32 is added each tick, so 1600 is
        // reached after 50 ticks.
        charge += Math.abs(getSpeed());
        if (charge >= CHARGE_PER_SHOT) {
            // The charge is reset to zero, not reduced by the threshold, so any excess is dropped.
            // At 256 rpm the charge goes 1536, then 1792, fires, and the extra 192 is lost.
            charge = 0;
            fire();
        }
    }

    private void fire() {
        // The target is the neighbour on the FACING side of this block's state.
        BlockPos target = worldPosition.relative(getBlockState().getValue(KineticAtomicReconstructorBlock.FACING));
        // The target block is looked up as an item stack. Only a recipe whose result is a
        // BlockItem replaces it, with the result block's default state, so item-only results leave
        // the block as it is.
        NativeReconstructionAdapter.find(level, new ItemStack(level.getBlockState(target).getBlock()))
                .map(recipe -> recipe.value().getResultItem(level.registryAccess()).getItem())
                .filter(BlockItem.class::isInstance)
                .ifPresent(result -> level.setBlockAndUpdate(target, ((BlockItem) result).getBlock().defaultBlockState()));
        // Each item entity inside the target block's cube whose stack matches a recipe is removed.
        // It is replaced at the same spot by the result multiplied by the stack size, so 3 inputs
        // with a 2-count result give 6.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, new AABB(target))) {
            NativeReconstructionAdapter.find(level, item.getItem()).ifPresent(recipe -> {
                ItemStack result = recipe.value().getResultItem(level.registryAccess());
                item.discard();
                level.addFreshEntity(new ItemEntity(level, item.getX(), item.getY(), item.getZ(),
                        result.copyWithCount(result.getCount() * item.getItem().getCount())));
            });
        }
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        // The lens is written for saves and for client packets alike, so clients can draw it.
        compound.put("Lens", lensInventory.serializeNBT(registries));
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        // compound.getCompound returns an empty tag when the key is absent.
        lensInventory.deserializeNBT(registries, compound.getCompound("Lens"));
    }
}
