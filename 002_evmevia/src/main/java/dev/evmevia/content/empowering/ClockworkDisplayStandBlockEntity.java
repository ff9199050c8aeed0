/*
 * Kinetic block entity holding one item stack, which is saved under "Item" and synced to clients
 * each time it is replaced, and applying a fixed stress impact from EmpoweringKinetics.
 */
package dev.evmevia.content.empowering;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Holds one modifier for a mechanical empowering stand STAND_DISTANCE blocks away.
public class ClockworkDisplayStandBlockEntity extends KineticBlockEntity {
    /**
     * Starts empty; an empty stack is saved through saveOptional and parses back as empty.
     */
    private ItemStack item = ItemStack.EMPTY;

    public ClockworkDisplayStandBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * Stores the given stack as passed, then marks the entity dirty and syncs, so every call sends
     * a packet, even when the stack is unchanged.
     */
    public void setItem(ItemStack item) {
        this.item = item;
        setChanged();
        sendData();
    }

    @Override
    public float calculateStressApplied() {
        // Sets lastStressApplied as well as returning it, so both always hold the same constant.
        lastStressApplied = EmpoweringKinetics.DISPLAY_STRESS_IMPACT;
        return lastStressApplied;
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        compound.put("Item", item.saveOptional(registries));
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        // A missing Item key reads as an empty compound and so gives an empty stack.
        item = ItemStack.parseOptional(registries, compound.getCompound("Item"));
    }
}
