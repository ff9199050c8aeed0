package dev.evmevia.content.empowering;

import de.ellpeck.actuallyadditions.mod.crafting.ActuallyRecipes;
import de.ellpeck.actuallyadditions.mod.crafting.EmpowererRecipe;

import dev.evmevia.registry.ACBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Actually Additions' Empowerer driven by rotation: while it turns with a display stand STAND_DISTANCE blocks away in each
// horizontal direction, it works on the empowerer recipe of its item and theirs, taking the recipe's time at BASELINE_RPM
// (faster or slower in proportion), then puts the result on itself and uses up one modifier from each display stand.
public class MechanicalEmpoweringStandBlockEntity extends ClockworkDisplayStandBlockEntity {
    private float progress;

    public MechanicalEmpoweringStandBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public float calculateStressApplied() {
        lastStressApplied = EmpoweringKinetics.CENTRAL_STRESS_IMPACT;
        return lastStressApplied;
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) {
            return;
        }
        List<ClockworkDisplayStandBlockEntity> stands = displayStands();
        Optional<EmpowererRecipe> recipe = getSpeed() == 0 || stands.size() < 4 ? Optional.empty() : level.getRecipeManager()
                .getAllRecipesFor(ActuallyRecipes.Types.EMPOWERING.get()).stream()
                .map(RecipeHolder::value)
                .filter(r -> r.matches(getItem(), stands.get(0).getItem(), stands.get(1).getItem(), stands.get(2).getItem(), stands.get(3).getItem()))
                .findFirst();
        if (recipe.isEmpty()) {
            progress = 0;
            return;
        }
        progress += Math.abs(getSpeed()) / EmpoweringKinetics.BASELINE_RPM;
        if (progress >= recipe.get().getTime()) {
            progress = 0;
            setItem(recipe.get().getResultItem(level.registryAccess()).copy());
            for (ClockworkDisplayStandBlockEntity stand : stands) {
                stand.setItem(stand.getItem().copyWithCount(stand.getItem().getCount() - 1));
            }
        }
    }

    private List<ClockworkDisplayStandBlockEntity> displayStands() {
        List<ClockworkDisplayStandBlockEntity> stands = new ArrayList<>();
        for (Direction direction : List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
            BlockPos pos = worldPosition.relative(direction, EmpoweringKinetics.STAND_DISTANCE);
            if (level.getBlockState(pos).is(ACBlocks.CLOCKWORK_DISPLAY_STAND.get())
                    && level.getBlockEntity(pos) instanceof ClockworkDisplayStandBlockEntity stand) {
                stands.add(stand);
            }
        }
        return stands;
    }
}
