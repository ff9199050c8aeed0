/*
 * Runs the press: the block's hand use calls insert and takeResult, tick turns rotation into
 * pressing progress, and write and read save the three-slot inventory and send it to clients. The
 * recipe list is read again from the level's recipe manager each time, so both insertion and
 * pressing follow the current coffee-making recipes.
 */
package dev.evmevia.content.coffee;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import de.ellpeck.actuallyadditions.mod.util.ItemStackHandlerAA;

import dev.evmevia.recipe.coffee.CoffeeMakingRecipe;
import dev.evmevia.recipe.coffee.CoffeePressRecipeInput;
import dev.evmevia.registry.ACRecipeTypes;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Holds a coffee (slot 0), an ingredient (slot 1) and what it made (slot 2). While it turns and slot 2 is empty, it
// presses the coffee-making recipe of the two into slot 2, using up one of each.
public class CoffeePressBlockEntity extends KineticBlockEntity {
    // Rpm-ticks per press: 100 ticks at 16 rpm.
    private static final float WORK_PER_PRESS = 1600;

    /**
     * Slots 0 and 1 hold the coffee and the ingredient, and slot 2 holds the result.
     */
    private final ItemStackHandlerAA inventory = new ItemStackHandlerAA(3);
    /**
     * Absolute speed added up toward WORK_PER_PRESS. It is reset after each press and whenever no
     * recipe matches.
     */
    private float progress;

    public CoffeePressBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ItemStackHandlerAA getInventory() {
        return inventory;
    }

    // Puts one of the stack in the empty input slot of the part (coffee or ingredient) it is in a recipe; gives whether one went in.
    public boolean insert(ItemStack stack) {
        // Slot 0 is tried before slot 1, so an item that could be either part fills the coffee
        // slot first. A filled slot is skipped even when it holds the same item.
        for (int slot = 0; slot < 2; slot++) {
            boolean coffee = slot == 0;
            if (inventory.getStackInSlot(slot).isEmpty() && recipes().anyMatch(r -> (coffee ? r.coffee() : r.ingredient()).test(stack))) {
                // One item goes in and one leaves the given stack, which is the player's held
                // stack when the block calls this.
                inventory.setStackInSlot(slot, stack.copyWithCount(1));
                stack.shrink(1);
                setChanged();
                sendData();
                return true;
            }
        }
        return false;
    }

    private Stream<CoffeeMakingRecipe> recipes() {
        return level.getRecipeManager().getAllRecipesFor(ACRecipeTypes.COFFEE_MAKING.getType()).stream().map(RecipeHolder::value);
    }

    public ItemStack takeResult() {
        ItemStack result = inventory.getStackInSlot(2);
        inventory.setStackInSlot(2, ItemStack.EMPTY);
        setChanged();
        sendData();
        return result;
    }

    @Override
    public void tick() {
        super.tick();
        // Standing still or a full result slot pauses pressing without resetting progress, and
        // only the server presses.
        if (level == null || level.isClientSide || getSpeed() == 0 || !inventory.getStackInSlot(2).isEmpty()) {
            return;
        }
        CoffeePressRecipeInput input = new CoffeePressRecipeInput(inventory.getStackInSlot(0), inventory.getStackInSlot(1));
        Optional<CoffeeMakingRecipe> recipe = recipes().filter(r -> r.matches(input, level)).findFirst();
        if (recipe.isEmpty()) {
            // With no matching recipe, for example after an input is taken out, progress starts
            // over.
            progress = 0;
            return;
        }
        // The direction of turn does not matter. At 16 rpm a press takes 100 ticks, and at 64 rpm
        // it takes 25. At 48 rpm progress jumps from 1584 to 1632, and the extra 32 is dropped by
        // the reset.
        progress += Math.abs(getSpeed());
        if (progress >= WORK_PER_PRESS) {
            progress = 0;
            // The result is copied so the recipe's own stack is not handed out, and then each
            // input is reduced by one.
            inventory.setStackInSlot(2, recipe.get().result().copy());
            input.coffee().shrink(1);
            input.ingredient().shrink(1);
            setChanged();
            sendData();
        }
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        compound.put("Inventory", inventory.serializeNBT(registries));
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        inventory.deserializeNBT(registries, compound.getCompound("Inventory"));
    }
}
