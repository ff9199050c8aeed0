/*
 * Draws the drill item in three layers: the base model, a 2x2 indicator made of tiny quads, and a
 * head part that spins. The indicator is full-bright and takes its colours from the powered
 * palette while the stack holds any energy. The head spins only while the local player holds the
 * same item in the main hand, has the attack key down, and has energy in that held stack. The spin
 * angle and last render time are instance fields, so every stack drawn by one renderer shares a
 * single angle.
 */
package dev.evmevia.compat.create_sa;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModel;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ElectricPortableDrillRenderer extends CustomRenderedItemModelRenderer {
    private static final PartialModel HEAD = PartialModel.of(ResourceLocation.parse("evmevia:item/electric_portable_drill_head"));
    private static final RenderType LIGHT_PIXEL = RenderType.entityTranslucent(ResourceLocation.parse("evmevia:textures/item/electric_portable_drill/light_pixel.png"));
    private static final int[] POWERED_COLORS = {0xFFFBDC7D, 0xFFEEC168, 0xFFFFEB8C, 0xFFFBDC7D};
    private static final int[] UNPOWERED_COLORS = {0xFF332F29, 0xFF2D2925, 0xFF38352E, 0xFF332F29};

    private float angle;
    /**
     * NaN marks that no frame has been drawn yet, so the first frame sets the clock without
     * rotating.
     */
    private float lastRenderTime = Float.NaN;

    @Override
    protected void render(
        ItemStack stack,
        CustomRenderedItemModel model,
        PartialItemModelRenderer renderer,
        ItemDisplayContext context,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int light,
        int overlay
    ) {
        renderer.render(model.getOriginalModel(), light);
        renderIndicator(stack, poseStack, buffer, light, overlay);

        Minecraft minecraft = Minecraft.getInstance();
        float now = AnimationTickHolder.getRenderTime();
        ItemStack held = minecraft.player == null ? ItemStack.EMPTY : minecraft.player.getMainHandItem();
        boolean mining = held.is(stack.getItem())
            && minecraft.options.keyAttack.isDown()
            && ElectricPortableDrillItem.getEnergy(held) > 0;
        if (mining && !Float.isNaN(lastRenderTime)) {
            // The elapsed render time is clamped to 0..1 and turned into 24 degrees per unit in
            // the negative direction. For example, 0.5 elapsed subtracts 12 degrees, and a long
            // pause or backwards clock moves the head at most 24 degrees. The modulo keeps the
            // angle within one turn.
            angle = (angle - Math.min(1.0F, Math.max(0.0F, now - lastRenderTime)) * 24.0F) % 360.0F;
        }
        // The time is recorded even when not mining, so the head doesn't jump forward when mining
        // resumes.
        lastRenderTime = now;

        poseStack.pushPose();
        // Translating up 1/16, rotating, then translating back spins the head around an axis
        // through y = 1/16 instead of the origin.
        poseStack.translate(0.0D, 0.0625D, 0.0D);
        poseStack.mulPose(Axis.ZP.rotationDegrees(angle));
        poseStack.translate(0.0D, -0.0625D, 0.0D);
        renderer.render(HEAD.get(), light);
        poseStack.popPose();
    }

    private static void renderIndicator(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        boolean powered = ElectricPortableDrillItem.getEnergy(stack) > 0;
        int packedLight = powered ? LightTexture.FULL_BRIGHT : light;
        int[] colors = powered ? POWERED_COLORS : UNPOWERED_COLORS;
        VertexConsumer vertices = buffer.getBuffer(LIGHT_PIXEL);
        PoseStack.Pose pose = poseStack.last();

        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) {
                // Coordinates are in model pixels shifted by 8 to centre them, then divided by 16.
                // Column 0 starts at -0.015625 and column 1 at 0, and each quad is 0.015625 wide,
                // a quarter pixel; rows start at -0.0625 and -0.046875.
                double x0 = (7.75D + column * 0.25D - 8.0D) / 16.0D;
                double x1 = x0 + 0.015625D;
                double z0 = (7.0D + row * 0.25D - 8.0D) / 16.0D;
                double z1 = z0 + 0.015625D;
                // Each palette holds exactly four colours, one per quad in row-major order.
                int color = colors[row * 2 + column];

                float y = 0.18812501F;
                addIndicatorVertex(vertices, pose, x0, y, z0, color, overlay, packedLight);
                addIndicatorVertex(vertices, pose, x0, y, z1, color, overlay, packedLight);
                addIndicatorVertex(vertices, pose, x1, y, z1, color, overlay, packedLight);
                addIndicatorVertex(vertices, pose, x1, y, z0, color, overlay, packedLight);
            }
        }
    }

    private static void addIndicatorVertex(
        VertexConsumer vertices,
        PoseStack.Pose pose,
        double x,
        float y,
        double z,
        int color,
        int overlay,
        int light
    ) {
        // The UV is fixed at the texture's centre, so every vertex samples the same texel and the
        // quad's colour comes from the vertex colour; the normal points up, matching the flat
        // horizontal quad.
        vertices.addVertex(pose, (float) x, y, (float) z)
            .setColor(color)
            .setUv(0.5F, 0.5F)
            .setOverlay(overlay)
            .setLight(light)
            .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
