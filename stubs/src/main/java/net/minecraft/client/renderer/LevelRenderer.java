// Stand-in for Minecraft's LevelRenderer: draws the level; here only the outline of the aimed block, and line boxes.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.ClientHooks;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class LevelRenderer {
    /** The game's render buffers' buffer source. */
    private final MultiBufferSource bufferSource;
    @Nullable
    private ClientLevel level;

    public LevelRenderer(final MultiBufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public void setLevel(@Nullable final ClientLevel level) {
        this.level = level;
    }

    /** Draws a frame: here the aimed block's outline, unless a highlight listener drew it. */
    public void renderLevel(final DeltaTracker deltaTracker, final boolean renderBlockOutline, final Camera camera,
                            final Matrix4f frustumMatrix, final Matrix4f projectionMatrix) {
        final PoseStack poseStack = new PoseStack();
        final HitResult hit = Minecraft.getInstance().hitResult;
        if (renderBlockOutline && hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK
                && !ClientHooks.onDrawHighlight(this, camera, hit, deltaTracker, poseStack, bufferSource)) {
            final Vec3 cam = camera.getPosition();
            final BlockPos pos = blockHit.getBlockPos();
            // This stub always outlines a full one-block cube, unlike Minecraft, which outlines
            // the shape of the aimed block state.
            renderLineBox(poseStack, bufferSource.getBuffer(RenderType.lines()), pos.getX() - cam.x, pos.getY() - cam.y,
                    pos.getZ() - cam.z, pos.getX() + 1 - cam.x, pos.getY() + 1 - cam.y, pos.getZ() + 1 - cam.z, 0.0F, 0.0F, 0.0F, 0.4F);
        }
    }

    /** The packed light at the position: levels keep no light here, so full sky light and no block light. */
    public static int getLightColor(final BlockGetter level, final BlockPos pos) {
        // In this stub every position gives full sky light and no block light, unlike Minecraft,
        // which reads the level's sky and block light there.
        return 15 << 20;
    }

    /** The box's 12 edges, two line vertices each. */
    public static void renderLineBox(final PoseStack poseStack, final VertexConsumer consumer, final double minX, final double minY,
                                     final double minZ, final double maxX, final double maxY, final double maxZ, final float red,
                                     final float green, final float blue, final float alpha) {
        final PoseStack.Pose pose = poseStack.last();
        final double[] min = {minX, minY, minZ};
        final double[] max = {maxX, maxY, maxZ};
        for (int edge = 0; edge < 12; edge++) {
            final int axis = edge >> 2;
            final double[] from = new double[3];
            for (int i = 0, bit = 0; i < 3; i++) {
                from[i] = i == axis ? min[i] : (edge >> bit++ & 1) == 0 ? min[i] : max[i];
            }
            final double[] to = from.clone();
            to[axis] = max[axis];
            for (final double[] end : new double[][] {from, to}) {
                consumer.addVertex(pose, (float) end[0], (float) end[1], (float) end[2]).setColor(red, green, blue, alpha)
                        .setNormal(pose, axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
            }
        }
    }
}
