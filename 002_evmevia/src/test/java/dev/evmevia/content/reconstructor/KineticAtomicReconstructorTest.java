/*
 * Tests the kinetic atomic reconstructor on a host started when the class loads. It covers item
 * and block laser recipes, putting a lens in and taking it out by use, and the renderer. EAST, a
 * reconstructor facing east, is placed at each site, and the targets go in the block east of it.
 * MOTOR goes west of a site to turn it, and sites without it serve as the still controls. The two
 * recipe tests tick 102 times for the 100-tick charge. The renderer test places the block on the
 * client level and reads back the item draw that the renderer records.
 */
package dev.evmevia.content.reconstructor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;

import de.ellpeck.actuallyadditions.mod.blocks.ActuallyBlocks;

import dev.evmevia.EvmeVia;
import dev.evmevia.registry.ACBlockEntities;
import dev.evmevia.registry.ACBlocks;
import dev.evmevia.registry.ACItems;
import dev.evmevia.registry.ACPartialModels;

import java.util.List;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class KineticAtomicReconstructorTest {
    /**
     * Static, so the host starts once for the class and its tests share one server and client.
     */
    private static final Launcher.Host HOST = Launcher.start(Dist.CLIENT);
    /**
     * Facing east, the reconstructor's front and its laser target are the block east of it.
     */
    private static final BlockState EAST = ACBlocks.KINETIC_ATOMIC_RECONSTRUCTOR.getDefaultState()
            .setValue(KineticAtomicReconstructorBlock.FACING, Direction.EAST);
    /** A creative motor facing east, turning at 16 rpm what is east of it. */
    private static final BlockState MOTOR = AllBlocks.CREATIVE_MOTOR.get().defaultBlockState()
            .setValue(CreativeMotorBlock.FACING, Direction.EAST);

    /**
     * Actually Additions items are looked up by path in the item registry.
     */
    private static Item aa(final String name) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("actuallyadditions", name));
    }

    @Test
    void aTurningReconstructorConvertsTheItemsInFrontByActuallyAdditionsLaserRecipe() {
        final ServerLevel level = HOST.server().overworld();
        // The two sites are 10 blocks apart on z, and only the turning one gets a motor.
        final BlockPos turning = new BlockPos(0, 100, -1200);
        final BlockPos still = new BlockPos(0, 100, -1210);
        level.setBlockAndUpdate(turning.relative(Direction.WEST), MOTOR);
        for (final BlockPos pos : List.of(turning, still)) {
            level.setBlockAndUpdate(pos, EAST);
            // x + 1.5 and z + 0.5 centre the stack of two basic coils in the block in front, at
            // floor height.
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 1.5, pos.getY(), pos.getZ() + 0.5, new ItemStack(aa("basic_coil"), 2)));
        }

        // The motor's 16 rpm charges a shot in 100 ticks.
        for (int tick = 0; tick < 102; tick++) {
            level.tick();
        }
        // The box is the single block in front; getFirst takes whatever item entity is there after
        // the shot.
        final ItemStack converted = level.getEntitiesOfClass(ItemEntity.class, new AABB(turning.relative(Direction.EAST))).getFirst().getItem();
        assertSame(aa("advanced_coil"), converted.getItem());
        // The count stays 2, so the whole stack was converted, not one item.
        assertEquals(2, converted.getCount());
        // Without rotation the coils in front of the still reconstructor are left as they were.
        assertSame(aa("basic_coil"), level.getEntitiesOfClass(ItemEntity.class, new AABB(still.relative(Direction.EAST))).getFirst().getItem().getItem());
    }

    @Test
    void aTurningReconstructorTurnsTheBlockInFrontIntoItsLaserRecipesResultAndLeavesABlockWithoutOne() {
        final ServerLevel level = HOST.server().overworld();
        final BlockPos redstone = new BlockPos(0, 100, -1250);
        final BlockPos stone = new BlockPos(0, 100, -1260);
        final BlockPos still = new BlockPos(0, 100, -1270);
        for (final BlockPos pos : List.of(redstone, stone, still)) {
            // Comparing by reference works because the list holds these same BlockPos objects.
            if (pos != still) {
                level.setBlockAndUpdate(pos.relative(Direction.WEST), MOTOR);
            }
            level.setBlockAndUpdate(pos, EAST);
            // Stone goes in front of the stone site, and a redstone block goes in front of the
            // other two.
            level.setBlockAndUpdate(pos.relative(Direction.EAST),
                    (pos == stone ? Blocks.STONE : Blocks.REDSTONE_BLOCK).defaultBlockState());
        }

        for (int tick = 0; tick < 102; tick++) {
            level.tick();
        }
        // The redstone block became a restonia crystal block.
        assertTrue(level.getBlockState(redstone.relative(Direction.EAST)).is(ActuallyBlocks.RESTONIA_CRYSTAL.get()));
        // Stone has no laser recipe, so it is left in place.
        assertTrue(level.getBlockState(stone.relative(Direction.EAST)).is(Blocks.STONE));
        // The unturned reconstructor never fired.
        assertTrue(level.getBlockState(still.relative(Direction.EAST)).is(Blocks.REDSTONE_BLOCK));
    }

    @Test
    void usingItWithALensPutsTheLensInAndWithAnEmptyHandTakesItOut() {
        final ServerLevel level = HOST.server().overworld();
        final BlockPos pos = new BlockPos(0, 100, -1230);
        // No motor is placed, since putting in and taking out a lens does not need rotation.
        level.setBlockAndUpdate(pos, EAST);
        final KineticAtomicReconstructorBlockEntity reconstructor = (KineticAtomicReconstructorBlockEntity) level.getBlockEntity(pos);
        final BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        final ItemStack lenses = new ItemStack(aa("lens"), 2);

        // A kinek crystal is not a lens, so the use falls through to the block's default
        // interaction.
        assertSame(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION, level.getBlockState(pos)
                .useItemOn(new ItemStack(ACItems.KINEK_CRYSTAL.get()), level, HOST.localPlayer(), InteractionHand.MAIN_HAND, hit));
        assertSame(ItemInteractionResult.SUCCESS, level.getBlockState(pos).useItemOn(lenses, level, HOST.localPlayer(), InteractionHand.MAIN_HAND, hit));
        // Only one of the two lenses is taken; the rest stays in the held stack.
        assertEquals(1, lenses.getCount());
        // The lens goes into slot 0 of the lens inventory.
        assertSame(aa("lens"), reconstructor.getLensInventory().getStackInSlot(0).getItem());

        // The hand is emptied first so the lens taken out has somewhere to go.
        HOST.localPlayer().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertSame(ItemInteractionResult.SUCCESS, level.getBlockState(pos)
                .useItemOn(ItemStack.EMPTY, level, HOST.localPlayer(), InteractionHand.MAIN_HAND, hit));
        // With an empty hand, the use moves the lens from the block to the player's main hand and
        // empties slot 0.
        assertSame(aa("lens"), HOST.localPlayer().getItemInHand(InteractionHand.MAIN_HAND).getItem());
        assertTrue(reconstructor.getLensInventory().getStackInSlot(0).isEmpty());
    }

    @Test
    void theRendererDrawsTheShaftAndTheLensOnTheFrontFace() {
        // The renderer runs against the client level, so the block is placed there directly.
        final Level client = Minecraft.getInstance().level;
        final BlockPos pos = new BlockPos(0, 100, -1220);
        client.setBlockAndUpdate(pos, EAST);
        final KineticAtomicReconstructorBlockEntity reconstructor = (KineticAtomicReconstructorBlockEntity) client.getBlockEntity(pos);
        final ItemStack lens = new ItemStack(aa("lens"));
        // The lens is set in slot 0 directly instead of by using it on the block.
        reconstructor.getLensInventory().setStackInSlot(0, lens);

        // The shaft buffer is cached per model and state, so the draw count is read before
        // rendering.
        final int shaftDraws = CachedBuffers.partialFacing(ACPartialModels.KINETIC_RECONSTRUCTOR_SHAFT, EAST).drawn().size();
        // Renders once with partial tick 0, no buffer source, light 15 and no overlay.
        EvmeVia.registrate().getBlockEntityRenderer(ACBlockEntities.KINETIC_ATOMIC_RECONSTRUCTOR)
                .apply(new BlockEntityRendererProvider.Context()).render(reconstructor, 0.0F, new PoseStack(), type -> null, 15, 0);

        assertEquals(shaftDraws + 1, CachedBuffers.partialFacing(ACPartialModels.KINETIC_RECONSTRUCTOR_SHAFT, EAST).drawn().size());
        final ItemRenderer.Drawn drawn = Minecraft.getInstance().getItemRenderer().drawn().getLast();
        // The recorded draw holds the very lens stack placed in the slot.
        assertSame(lens, drawn.stack());
        assertSame(ItemDisplayContext.FIXED, drawn.displayContext());
        // Transforming the origin by the recorded pose gives where the item's centre was drawn.
        final Vector3f centre = drawn.pose().transformPosition(new Vector3f());
        // 1.0625 is 1 + 1/16: a sixteenth beyond the east face of the block, in block-local units.
        assertEquals(1.0625F, centre.x, 1.0e-5F);
        // y and z of 0.5 centre the lens on that face.
        assertEquals(0.5F, centre.y, 1.0e-5F);
        assertEquals(0.5F, centre.z, 1.0e-5F);
    }
}
