/*
 * Checks the client renderer wiring. Registrate must hand out the expected renderer class for a
 * sample of block entity types, and the track tool kit item must have its custom item renderer. A
 * wheel at full steering must be drawn turned about the vertical axis. The wheel test places a
 * wheel on the client level and pushes a visual state into it directly. It renders once and reads
 * back the last transform recorded for the cached partial model.
 */
package com.github.lantevo.trackwork.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.github.lantevo.core.AeronauticsBeyond;
import com.github.lantevo.trackwork.client.render.HornBlockEntityRenderer;
import com.github.lantevo.trackwork.client.render.OleoWheelBlockEntityRenderer;
import com.github.lantevo.trackwork.client.render.PhysEntityTrackBlockEntityRenderer;
import com.github.lantevo.trackwork.client.render.SuspensionTrackBlockEntityRenderer;
import com.github.lantevo.trackwork.client.render.TrackAdjusterRenderer;
import com.github.lantevo.trackwork.client.render.TrackToolkitItemRenderer;
import com.github.lantevo.trackwork.client.render.WheelBlockEntityRenderer;
import com.github.lantevo.trackwork.content.track.WheelBlockEntity;
import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;
import com.github.lantevo.trackwork.registry.ABBlocks;
import com.github.lantevo.trackwork.registry.ABItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.tterrag.registrate.util.entry.BlockEntityEntry;

import java.util.Map;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class RenderersTest {
    /**
     * One context, built once and handed to every renderer factory in these tests.
     */
    private static final BlockEntityRendererProvider.Context CONTEXT = new BlockEntityRendererProvider.Context();

    @Test
    void eachBlockEntityTypeBindsItsRenderer() {
        Launcher.start(Dist.CLIENT);
        // One size or kind per renderer class is sampled rather than every registered type; order
        // in Map.of does not matter because each pair is checked on its own.
        final Map<BlockEntityEntry<?>, Class<?>> bound = Map.of(
                ABBlockEntityTypes.LARGE_SUSPENSION_TRACK, SuspensionTrackBlockEntityRenderer.class,
                ABBlockEntityTypes.MED_PHYS_TRACK, PhysEntityTrackBlockEntityRenderer.class,
                ABBlockEntityTypes.SMALL_SIMPLE_WHEEL, WheelBlockEntityRenderer.class,
                ABBlockEntityTypes.OLEO_WHEEL, OleoWheelBlockEntityRenderer.class,
                ABBlockEntityTypes.HORN, HornBlockEntityRenderer.class,
                ABBlockEntityTypes.TRACK_LEVEL_CONTROLLER, TrackAdjusterRenderer.class);
        // getBlockEntityRenderer returns a factory; applying it to the context builds the renderer
        // whose class is checked.
        bound.forEach((type, renderer) ->
                assertInstanceOf(renderer, AeronauticsBeyond.registrate().getBlockEntityRenderer(type).apply(CONTEXT)));
    }

    @Test
    void theTrackToolkitBindsItsItemRenderer() {
        Launcher.start(Dist.CLIENT);
        assertInstanceOf(TrackToolkitItemRenderer.class, IClientItemExtensions.of(ABItems.TRACK_TOOL_KIT.get()).getCustomRenderer());
    }

    @SuppressWarnings("unchecked")
    @Test
    void aSteeredWheelIsDrawnTurnedAboutTheVertical() {
        Launcher.start(Dist.CLIENT);
        final Level client = Minecraft.getInstance().level;
        final BlockPos pos = new BlockPos(9, 80, 9);
        // East facing matters: the partial model is looked up below by this same state and facing.
        final BlockState state = ABBlocks.SIMPLE_WHEEL.getDefaultState().setValue(HorizontalKineticBlock.HORIZONTAL_FACING, Direction.EAST);
        client.setBlockAndUpdate(pos, state);
        final WheelBlockEntity wheel = (WheelBlockEntity) client.getBlockEntity(pos);
        // The 1.0 passed second is the full steering that the 30-degree check below expects; the
        // other arguments are zero or false.
        wheel.applyClientVisualState(0.0F, 1.0F, 0.0F, 0.0F, false);

        final BlockEntityRenderer<WheelBlockEntity> renderer = (BlockEntityRenderer<WheelBlockEntity>)
                AeronauticsBeyond.registrate().getBlockEntityRenderer(ABBlockEntityTypes.SIMPLE_WHEEL).apply(CONTEXT);
        // Partial tick 0, a buffer source that returns null, light 15 and overlay 0; the transform
        // applied is read back from the cached buffer afterwards.
        renderer.render(wheel, 0.0F, new PoseStack(), type -> null, 15, 0);

        // A point one block out along x from the wheel's centre is turned by the 30 degrees of full steering.
        final Vector3f point = CachedBuffers.partialFacing(ABPartialModels.SIMPLE_WHEEL, state, Direction.EAST).drawn().getLast()
                .transform().transformPosition(new Vector3f(1.5F, 0.5F, 0.5F)).sub(0.5F, 0.5F, 0.5F);
        // atan2 of z over x gives the turn within the horizontal plane. An unturned wheel gives 0
        // and full steering gives 30, and the abs accepts either turning direction.
        assertEquals(30.0, Math.toDegrees(Math.abs(Math.atan2(point.z, point.x))), 1.0e-3);
        // The point must stay at the centre's height, so the turn has no tilt.
        assertEquals(0.0F, point.y, 1.0e-5F);
    }
}
