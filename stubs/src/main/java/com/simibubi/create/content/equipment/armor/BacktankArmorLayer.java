// Stand-in for Create's BacktankArmorLayer: draws the worn backtank (its block model and cogs, facing south) on the
// wearer's back; rendering is not rebuilt, so the buffers keep what is drawn.
package com.simibubi.create.content.equipment.armor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.state.BlockState;

public class BacktankArmorLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    public BacktankArmorLayer(final RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    /** Nothing for a sleeping entity, one wearing no backtank, or a model that is not humanoid. */
    @Override
    public void render(final PoseStack poseStack, final MultiBufferSource buffer, final int light, final T entity, final float limbSwing,
                       final float limbSwingAmount, final float partialTick, final float ageInTicks, final float netHeadYaw,
                       final float headPitch) {
        if (entity.getPose() == Pose.SLEEPING) {
            return;
        }
        final BacktankItem item = BacktankItem.getWornBy(entity);
        if (item == null || !(getParentModel() instanceof HumanoidModel<?> model)) {
            return;
        }
        final VertexConsumer vertices = buffer.getBuffer(Sheets.cutoutBlockSheet());
        final BlockState state = item.getBlock().defaultBlockState().setValue(BacktankBlock.HORIZONTAL_FACING, Direction.SOUTH);

        poseStack.pushPose();
        model.body.translateAndRotate(poseStack);
        poseStack.translate(-0.5F, 0.625F, 1.0F);
        poseStack.scale(1.0F, -1.0F, -1.0F);
        CachedBuffers.block(state).light(light).renderInto(poseStack, vertices);
        CachedBuffers.partial(BacktankRenderer.getCogsModel(state), state).light(light).renderInto(poseStack, vertices);
        poseStack.popPose();
    }
}
