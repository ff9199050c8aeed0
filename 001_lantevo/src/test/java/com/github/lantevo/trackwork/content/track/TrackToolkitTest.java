/*
 * Tests the track toolkit item and the per-sub-level suspension controller state that it edits.
 * Each test builds a SubLevelScene and places suspension blocks in it. It then drives the item
 * through the two helpers at the end: toolkit makes a stack preset to one tool, and click fires
 * the item's block-use hook at a chosen point and face. Assertions read the controller state, the
 * block entities' offsets and the action-bar messages sent to the player. All tests share one
 * static player, so a test that changes the player's flags must restore them before it ends.
 */
package com.github.lantevo.trackwork.content.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lantevo.trackwork.registry.ABBlocks;
import com.github.lantevo.trackwork.registry.ABItems;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelSerializer;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TrackToolkitTest {
    /**
     * One host player serves every test, so shift and build flags set on it carry into later tests
     * unless they are reset.
     */
    private static final ServerPlayer PLAYER = SubLevelScene.HOST.localPlayer();

    @Test
    void usingTheToolkitInTheAirCyclesItsToolAndDropsTheLegacyKey() {
        final ItemStack stack = new ItemStack(ABItems.TRACK_TOOL_KIT.get());
        final CompoundTag legacy = new CompoundTag();
        legacy.putString("ToolMode", "offset");
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(legacy));
        // The old string key is still read as a tool before any use migrates it.
        assertEquals(TrackToolkitItem.Tool.OFFSET, TrackToolkitItem.getStoredTool(stack));

        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Calling use directly, in the air with no block, cycles the stored tool. It does not pass
        // through the game's cooldown check, so the second call below still cycles although a
        // cooldown was just set.
        stack.getItem().use(SubLevelScene.LEVEL, PLAYER, InteractionHand.MAIN_HAND);
        assertEquals(TrackToolkitItem.Tool.STIFFNESS, TrackToolkitItem.getStoredTool(stack));
        // Cycling writes the new tool and removes the legacy key from the custom data.
        assertFalse(stack.get(DataComponents.CUSTOM_DATA).copyTag().contains("ToolMode"));
        assertTrue(PLAYER.getCooldowns().isOnCooldown(stack.getItem()));
        stack.getItem().use(SubLevelScene.LEVEL, PLAYER, InteractionHand.MAIN_HAND);
        // From STIFFNESS the next use returns to OFFSET.
        assertEquals(TrackToolkitItem.Tool.OFFSET, TrackToolkitItem.getStoredTool(stack));
    }

    @Test
    void theStiffnessToolStepsTheSubLevelsTrackStiffnessWithinItsRange() {
        final SubLevelScene scene = new SubLevelScene(1.0);
        final SuspensionTrackBlockEntity track = scene.place(0, 0, 0, ABBlocks.SUSPENSION_TRACK.getDefaultState(), SuspensionTrackBlockEntity.class);
        scene.step();
        final ItemStack toolkit = toolkit(TrackToolkitItem.Tool.STIFFNESS);

        // Track stiffness starts at 1.0, so one plain click raises it one step to 2.0 and reports
        // the new value to two decimals on the action bar.
        assertEquals(InteractionResult.SUCCESS, click(toolkit, track.getBlockPos(), Direction.UP, Vec3.atCenterOf(track.getBlockPos())));
        assertEquals(2.0F, SubLevelSuspensionController.getState(scene.subLevel).trackStiffness());
        assertEquals("Suspension stiffness: 2.00", PLAYER.actionBarMessages().getLast().getString());
        // Twenty more steps would reach 22, so the value stops at the top of its range, 16.
        for (int i = 0; i < 20; i++) {
            click(toolkit, track.getBlockPos(), Direction.UP, Vec3.atCenterOf(track.getBlockPos()));
        }
        assertEquals(16.0F, SubLevelSuspensionController.getState(scene.subLevel).trackStiffness());
        // Shift lowers the value by the same one step, from 16 to 15, and the flag is cleared at
        // once because the player is shared.
        PLAYER.setShiftKeyDown(true);
        click(toolkit, track.getBlockPos(), Direction.UP, Vec3.atCenterOf(track.getBlockPos()));
        PLAYER.setShiftKeyDown(false);
        assertEquals(15.0F, SubLevelSuspensionController.getState(scene.subLevel).trackStiffness());
        // Only track stiffness moves, and wheel stiffness keeps its starting 1.0.
        assertEquals(1.0F, SubLevelSuspensionController.getState(scene.subLevel).wheelStiffness());
    }

    @Test
    void theOffsetToolSetsOffsetsFromTheClickPoint() {
        final SubLevelScene scene = new SubLevelScene(1.0);
        final SuspensionTrackBlockEntity track = scene.place(0, 0, 0, ABBlocks.SUSPENSION_TRACK.getDefaultState(), SuspensionTrackBlockEntity.class);
        final OleoWheelBlockEntity oleo = scene.place(3, 0, 0, ABBlocks.OLEO_WHEEL.getDefaultState(), OleoWheelBlockEntity.class);
        scene.step();
        final ItemStack toolkit = toolkit(TrackToolkitItem.Tool.OFFSET);

        // The track's belt runs along z: the click's z from the centre, in eighths.
        assertEquals(InteractionResult.SUCCESS, click(toolkit, track.getBlockPos(), Direction.UP,
                Vec3.atCenterOf(track.getBlockPos()).add(0.3, 0.5, 0.3)));
        // In the click above, 0.3 along z is 2.4 eighths, and the expected offset is 2/8 = 0.25.
        // The +0.5 on y puts the point on the top face that was hit.
        assertEquals(0.25F, track.getHorizontalOffset());
        // The oleo's axle faces north: a click on a face across the axle sets the axial offset, along z.
        click(toolkit, oleo.getBlockPos(), Direction.EAST, Vec3.atCenterOf(oleo.getBlockPos()).add(0.5, 0.0, -0.2));
        // Here -0.2 along z is -1.6 eighths, and the expected offset is -2/8 = -0.25. The +0.5 on
        // x puts the point on the east face that was hit.
        assertEquals(-0.25F, oleo.getPointAxialOffset());
    }

    @Test
    void aPlayerWhoMayNotBuildChangesNothing() {
        final SubLevelScene scene = new SubLevelScene(1.0);
        final SuspensionTrackBlockEntity track = scene.place(0, 0, 0, ABBlocks.SUSPENSION_TRACK.getDefaultState(), SuspensionTrackBlockEntity.class);
        scene.step();
        // The finally block restores build rights even if the assertion throws, so later tests get
        // a player who may build.
        PLAYER.getAbilities().mayBuild = false;
        try {
            // Without build rights the result is PASS, unlike the FAIL for the loose block below,
            // and the stiffness stays at its starting 1.0.
            assertEquals(InteractionResult.PASS, click(toolkit(TrackToolkitItem.Tool.STIFFNESS), track.getBlockPos(), Direction.UP,
                    Vec3.atCenterOf(track.getBlockPos())));
        } finally {
            PLAYER.getAbilities().mayBuild = true;
        }
        assertEquals(1.0F, SubLevelSuspensionController.getState(scene.subLevel).trackStiffness());
        // A block that is not part of an assembled vehicle fails.
        final BlockPos loose = new BlockPos(0, 120, 0);
        // The block is set directly in the level rather than through scene.place.
        SubLevelScene.LEVEL.setBlockAndUpdate(loose, ABBlocks.SUSPENSION_TRACK.getDefaultState());
        assertEquals(InteractionResult.FAIL, click(toolkit(TrackToolkitItem.Tool.STIFFNESS), loose, Direction.UP, Vec3.atCenterOf(loose)));
    }

    @Test
    void aTurningAdjusterTiltsTheSuspensionSample() {
        final SubLevelScene scene = new SubLevelScene(1.0);
        final TrackAdjusterBlockEntity adjuster = scene.place(0, 1, 0,
                ABBlocks.TRACK_LEVEL_CONTROLLER.getDefaultState().setValue(TrackAdjusterBlock.AXIS, Direction.Axis.X), TrackAdjusterBlockEntity.class);
        scene.step();
        adjuster.setSpeed(64.0F);
        scene.step();
        // A speed of 64 gives a tilt of 64 / 4000 = 0.016 about x after one step.
        assertEquals(64.0F / 4000.0F, SubLevelSuspensionController.getState(scene.subLevel).tiltX(), 1.0e-6F);

        // These are two points two blocks either side of scene.plot along z.
        final BlockPos front = scene.plot.offset(0, 0, 2);
        final BlockPos back = scene.plot.offset(0, 0, -2);
        final SubLevelSuspensionController.ControllerType type = SubLevelSuspensionController.ControllerType.TRACK;
        // The positive x tilt scales the springs up in front at +z and down behind at -z.
        assertTrue(SubLevelSuspensionController.sample(scene.subLevel, front, 1.5F, type).springScale() > 1.0F);
        assertTrue(SubLevelSuspensionController.sample(scene.subLevel, back, 1.5F, type).springScale() < 1.0F);
    }

    @Test
    void theControllerStateSurvivesASaveAndLoadAndMigratesTheLegacyKey() {
        final SubLevelScene scene = new SubLevelScene(1.0);
        // Non-default tilt and wheel stiffness make the round trip below compare something other
        // than defaults.
        SubLevelSuspensionController.applyAdjustment(scene.subLevel, Direction.Axis.Z, 400.0F);
        SubLevelSuspensionController.adjustStiffness(scene.subLevel, SubLevelSuspensionController.ControllerType.WHEEL, 3.0F);
        final CompoundTag saved = SubLevelSerializer.toData(scene.subLevel);
        // A fresh id keeps the loaded copy distinct from the scene's sub-level, which is still in
        // the level.
        saved.putString("uuid", UUID.randomUUID().toString());
        final ServerSubLevel loaded = SubLevelSerializer.fullyLoad(SubLevelScene.LEVEL, SubLevelSerializer.fromData(saved));
        // The whole controller state must come back equal to what was saved.
        assertEquals(SubLevelSuspensionController.getState(scene.subLevel), SubLevelSuspensionController.getState(loaded));

        final ServerSubLevel legacy = new SubLevelScene(1.0).subLevel;
        final CompoundTag old = new CompoundTag();
        // Legacy data sits under the old key in the sub-level's user data tag.
        old.putFloat("TiltX", 0.5F);
        old.putFloat("TrackStiffness", 4.0F);
        final CompoundTag userData = new CompoundTag();
        userData.put("AeroBeyondTrackController", old);
        legacy.setUserDataTag(userData);
        // Reading the state migrates it: the old tilt is dropped to 0, the stiffness is kept, and
        // the data moves from the old key to the new one.
        final SubLevelSuspensionController.State migrated = SubLevelSuspensionController.getState(legacy);
        assertEquals(0.0F, migrated.tiltX());
        assertEquals(4.0F, migrated.trackStiffness());
        assertFalse(legacy.getUserDataTag().contains("AeroBeyondTrackController"));
        assertTrue(legacy.getUserDataTag().contains("AeroNoHorizonTrackController"));
        // The loaded copy is removed from the shared level's container so it does not stay around
        // for other tests.
        SubLevelContainer.getContainer(SubLevelScene.LEVEL).removeSubLevel(loaded);
    }

    /**
     * The tool is stored by enum ordinal under the Tool key, so reordering the Tool constants
     * would change which tool these stacks select.
     */
    private static ItemStack toolkit(final TrackToolkitItem.Tool tool) {
        final CompoundTag tag = new CompoundTag();
        tag.putInt("Tool", tool.ordinal());
        final ItemStack stack = new ItemStack(ABItems.TRACK_TOOL_KIT.get());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /**
     * Builds a hit on the given face at the given point and calls the item's onItemUseFirst hook,
     * which runs before any block interaction, then returns its result.
     */
    private static InteractionResult click(final ItemStack stack, final BlockPos pos, final Direction face, final Vec3 location) {
        final UseOnContext context = new UseOnContext(SubLevelScene.LEVEL, PLAYER, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(location, face, pos, false));
        return stack.getItem().onItemUseFirst(stack, context);
    }
}
