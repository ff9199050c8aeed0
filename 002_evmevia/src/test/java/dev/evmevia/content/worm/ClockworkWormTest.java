/*
 * Tests the clockwork worm, first by running named game tests from ClockworkWormGameTests. It then
 * places a worm from a two-item stack charged with 100 FE and ticks until the energy runs out.
 * Afterwards it checks that the worm entity is gone and that it dropped as a single worm item with
 * no energy left. Finally it checks that the client bound ClockworkWormRenderer for the worm
 * entity.
 */
package dev.evmevia.content.worm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evmevia.gametest.ClockworkWormGameTests;
import dev.evmevia.registry.ACEntities;
import dev.evmevia.registry.ACItems;

import java.util.List;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.host.GameTests;
import standin.host.Launcher;

class ClockworkWormTest {
    @ParameterizedTest
    @ValueSource(strings = {"wormHydratesFiveByFiveArea", "blueprintCraftReturnsDamagedSword", "wormCraftReturnsBlueprint",
            "wormDropsUnchargedAfterStoredEnergyRunsOut"})
    void clockworkWormGameTest(final String name) {
        // Passes only if the named game test reports success.
        assertTrue(GameTests.run(ClockworkWormGameTests.class, name));
    }

    @Test
    void placedWormWithLittleEnergyDropsAsAnEmptyWorm() {
        final ServerLevel level = Launcher.start(Dist.CLIENT).server().overworld();
        final BlockPos soil = new BlockPos(0, 100, -1100);
        level.setBlockAndUpdate(soil, Blocks.DIRT.defaultBlockState());
        final ItemStack worms = new ItemStack(ACItems.CLOCKWORK_WORM.get(), 2);
        // The 100 FE is set on the stack before it is placed.
        ClockworkWormItem.setEnergy(worms, 100);
        // Used with no player, on the top face of the dirt block.
        worms.useOn(new UseOnContext(level, null, InteractionHand.MAIN_HAND, worms,
                new BlockHitResult(Vec3.atCenterOf(soil), Direction.UP, soil, false)));
        // The box reaches two blocks around the soil, wide enough for the worm and its drop.
        final AABB around = new AABB(soil).inflate(2.0);
        // Placing takes one worm from the stack of two and spawns one entity.
        assertEquals(1, worms.getCount());
        assertEquals(1, level.getEntitiesOfClass(ClockworkWormEntity.class, around).size());

        // 50 FE a tick: two ticks spend the 100 FE.
        level.tick();
        level.tick();
        assertTrue(level.getEntitiesOfClass(ClockworkWormEntity.class, around).isEmpty());
        final List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, around);
        // Exactly one item is dropped.
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(ACItems.CLOCKWORK_WORM.get()));
        // The dropped worm holds 0 FE, so it comes back uncharged.
        assertEquals(0, ClockworkWormItem.getEnergy(drops.get(0).getItem()));
        // The client bound the worm's renderer.
        assertInstanceOf(ClockworkWormRenderer.class,
                EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context()).get(ACEntities.CLOCKWORK_WORM.get()));
    }
}
