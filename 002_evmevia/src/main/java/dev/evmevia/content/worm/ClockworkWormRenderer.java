/*
 * Client-only renderer that draws the clockwork worm as its item orbiting the entity's position,
 * and registers itself on the mod event bus. Each frame lifts the item 0.75 blocks and rotates it
 * about the vertical axis by wall-clock time. It then pushes the item 0.4 blocks out along the
 * rotated axis, so the item circles the entity.
 */
package dev.evmevia.content.worm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.evmevia.registry.ACEntities;
import dev.evmevia.registry.ACItems;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "evmevia", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClockworkWormRenderer extends EntityRenderer<ClockworkWormEntity> {
    /**
     * One stack per renderer, reused on every frame.
     */
    private final ItemStack icon = new ItemStack(ACItems.CLOCKWORK_WORM.get());

    public ClockworkWormRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ACEntities.CLOCKWORK_WORM.get(), ClockworkWormRenderer::new);
    }

    @Override
    public void render(ClockworkWormEntity entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.translate(0.0, 0.75, 0.0);
        // The angle comes from Util.getMillis(), not partialTicks: one degree per 70 ms, so a full
        // turn takes 25.2 seconds and all worms turn in step.
        poseStack.mulPose(Axis.YP.rotationDegrees(-(float) (Util.getMillis() / 70.0 % 360.0)));
        poseStack.translate(0.0, 0.0, 0.4);
        // The entity id is passed as the seed for the item model.
        Minecraft.getInstance().getItemRenderer().renderStatic(this.icon, ItemDisplayContext.FIXED, packedLight, OverlayTexture.NO_OVERLAY, poseStack, buffer, entity.level(), entity.getId());
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(ClockworkWormEntity entity) {
        // render never calls this; it only fills the method that EntityRenderer requires.
        return InventoryMenu.BLOCK_ATLAS;
    }
}
