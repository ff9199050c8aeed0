/*
 * Replaces the backtank armor layer's drawing when the worn backtank is an
 * ElectricNetheriteBacktankItem. The original render is cancelled and four pieces are drawn
 * instead: the body, right arm and left arm chestplate partials, then the tank block on the back.
 * Each piece pushes the pose, attaches to its HumanoidModel part, offsets and mirrors, renders and
 * pops, so no transform carries into the next piece. With any other backtank, or none, the
 * original render runs untouched.
 */
package dev.evmevia.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.equipment.armor.BacktankArmorLayer;
import com.simibubi.create.content.equipment.armor.BacktankBlock;
import com.simibubi.create.content.equipment.armor.BacktankItem;

import dev.evmevia.content.diving.ElectricNetheriteBacktankItem;
import dev.evmevia.registry.ACPartialModels;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BacktankArmorLayer.class, remap = false)
public abstract class ElectricBacktankArmorLayerMixin<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    protected ElectricBacktankArmorLayerMixin(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/LivingEntity;FFFFFF)V",
            at = @At("HEAD"),
            cancellable = true)
    private void evmevia$renderElectricModels(PoseStack poseStack, MultiBufferSource buffer, int light, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (!(BacktankItem.getWornBy(entity) instanceof ElectricNetheriteBacktankItem electric)) {
            return;
        }

        // Cancelled before the sleeping and model checks, so a sleeping wearer or a non-humanoid
        // parent model gets nothing drawn, not the original layer.
        ci.cancel();
        if (entity.getPose() == Pose.SLEEPING || !(this.getParentModel() instanceof HumanoidModel<?> model)) {
            return;
        }

        // Chestplate partials use the block atlas through a cutout, no-cull entity type; the tank
        // block uses the cutout block sheet.
        VertexConsumer armorVertices = buffer.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        VertexConsumer tankVertices = buffer.getBuffer(Sheets.cutoutBlockSheet());
        // The tank is fixed to face south, and this same state is also handed to the three
        // chestplate partials.
        BlockState tankState = electric.getBlock().defaultBlockState()
                .setValue(BacktankBlock.HORIZONTAL_FACING, Direction.SOUTH);

        poseStack.pushPose();
        model.body.translateAndRotate(poseStack);
        // An x of -0.5 centres the one-block-wide model on the body. The scale flips y and z from
        // block orientation into the model part's space.
        poseStack.translate(-0.5F, 1.5F, 0.5625F);
        poseStack.scale(1.0F, -1.0F, -1.0F);
        CachedBuffers.partial(ACPartialModels.ELECTRIC_CHESTPLATE_BODY, tankState)
                .disableDiffuse()
                .light(light)
                .renderInto(poseStack, armorVertices);
        poseStack.popPose();

        poseStack.pushPose();
        model.rightArm.translateAndRotate(poseStack);
        // Right arm x -0.1875 spans -0.1875 to 0.8125, and left arm x -0.8125 spans -0.8125 to
        // 0.1875. The two partials are therefore mirror images about their arm pivots.
        poseStack.translate(-0.1875F, 1.375F, 0.5625F);
        poseStack.scale(1.0F, -1.0F, -1.0F);
        CachedBuffers.partial(ACPartialModels.ELECTRIC_CHESTPLATE_RIGHT_ARM, tankState)
                .disableDiffuse()
                .light(light)
                .renderInto(poseStack, armorVertices);
        poseStack.popPose();

        poseStack.pushPose();
        model.leftArm.translateAndRotate(poseStack);
        poseStack.translate(-0.8125F, 1.375F, 0.5625F);
        poseStack.scale(1.0F, -1.0F, -1.0F);
        CachedBuffers.partial(ACPartialModels.ELECTRIC_CHESTPLATE_LEFT_ARM, tankState)
                .disableDiffuse()
                .light(light)
                .renderInto(poseStack, armorVertices);
        poseStack.popPose();

        poseStack.pushPose();
        model.body.translateAndRotate(poseStack);
        // z of 1.0 rather than the chestplate's 0.5625 puts the tank block further out along z
        // from the body.
        poseStack.translate(-0.5F, 0.625F, 1.0F);
        poseStack.scale(1.0F, -1.0F, -1.0F);
        CachedBuffers.block(tankState)
                .disableDiffuse()
                .light(light)
                .renderInto(poseStack, tankVertices);
        poseStack.popPose();
    }
}
