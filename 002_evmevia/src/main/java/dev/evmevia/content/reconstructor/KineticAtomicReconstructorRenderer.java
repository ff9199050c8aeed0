/*
 * Renders the kinetic atomic reconstructor. It draws the shaft through Create's rotating buffer
 * only when the level lacks Flywheel visualization support. Then, if slot 0 of the lens inventory
 * holds an item, it draws that item as a half-size flat model on the face the block points out of.
 * The lens transform is built inside one pushed pose: centre on the block, turn local up toward
 * FACING, step out past the face, lay the item flat, then scale it.
 */
package dev.evmevia.content.reconstructor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import dev.evmevia.registry.ACPartialModels;
import dev.engine_room.flywheel.api.visualization.VisualizationManager;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class KineticAtomicReconstructorRenderer
        extends KineticBlockEntityRenderer<KineticAtomicReconstructorBlockEntity> {
    /**
     * Taken once from the provider context and used to draw the lens item.
     */
    private final ItemRenderer itemRenderer;

    public KineticAtomicReconstructorRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
        itemRenderer = context.getItemRenderer();
    }

    @Override
    protected void renderSafe(
            KineticAtomicReconstructorBlockEntity reconstructor,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            int overlay
    ) {
        // When the level supports visualization, the shaft is not drawn here.
        if (!VisualizationManager.supportsVisualization(reconstructor.getLevel())) {
            renderRotatingBuffer(
                    reconstructor,
                    getRotatedModel(reconstructor, reconstructor.getBlockState()),
                    poseStack,
                    buffer.getBuffer(RenderType.solid()),
                    light
            );
        }

        ItemStack lens = reconstructor.getLensInventory().getStackInSlot(0);
        // With an empty lens slot only the shaft is drawn.
        if (lens.isEmpty()) {
            return;
        }

        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        Direction facing = reconstructor.getBlockState().getValue(KineticAtomicReconstructorBlock.FACING);
        // Each rotation maps local +Y onto FACING; UP needs no rotation.
        switch (facing) {
            case DOWN -> poseStack.mulPose(Axis.XP.rotationDegrees(180));
            case NORTH -> poseStack.mulPose(Axis.XP.rotationDegrees(-90));
            case SOUTH -> poseStack.mulPose(Axis.XP.rotationDegrees(90));
            case EAST -> poseStack.mulPose(Axis.ZP.rotationDegrees(-90));
            case WEST -> poseStack.mulPose(Axis.ZP.rotationDegrees(90));
            default -> {
            }
        }
        // 0.5625 is half a block out to the face plus 1/16 more, so the lens sits just outside the
        // surface.
        poseStack.translate(0, 0.5625, 0);
        poseStack.mulPose(Axis.XP.rotationDegrees(-90));
        poseStack.scale(0.5f, 0.5f, 0.5f);

        // Light is sampled from the position in front of the face, where the lens is drawn.
        int faceLight = LevelRenderer.getLightColor(
                reconstructor.getLevel(),
                reconstructor.getBlockPos().relative(facing)
        );
        // The block position, packed as a long and cast to int, serves as the render seed.
        itemRenderer.renderStatic(
                lens,
                ItemDisplayContext.FIXED,
                faceLight,
                overlay,
                poseStack,
                buffer,
                reconstructor.getLevel(),
                (int) reconstructor.getBlockPos().asLong()
        );

        poseStack.popPose();
    }

    @Override
    protected SuperByteBuffer getRotatedModel(KineticAtomicReconstructorBlockEntity reconstructor, BlockState state) {
        return CachedBuffers.partialFacing(ACPartialModels.KINETIC_RECONSTRUCTOR_SHAFT, state);
    }
}
