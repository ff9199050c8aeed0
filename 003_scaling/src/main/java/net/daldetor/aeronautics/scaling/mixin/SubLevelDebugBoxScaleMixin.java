/*
 * Makes the sub-level plot debug box follow the structure's scale. Calls to
 * LevelRenderer.renderLineBox are recognized as that box only by their color. For those calls, the
 * pose stack is scaled uniformly by DebugBoxScale.current before the box is drawn, and every other
 * line box passes through unchanged. A single info log records the first time scaling takes
 * effect.
 */
package net.daldetor.aeronautics.scaling.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.renderer.LevelRenderer;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.scale.DebugBoxScale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LevelRenderer.class, remap = true)
public abstract class SubLevelDebugBoxScaleMixin {
    /**
     * Color that identifies the plot box. The match uses exact float equality, so any other box
     * drawn in this exact color is scaled as well.
     */
    private static final float SABLE_PLOT_RED = 0.9f;
    private static final float SABLE_PLOT_GREEN = 0.5f;
    private static final float SABLE_PLOT_BLUE = 0.5f;
    private static final float SABLE_PLOT_ALPHA = 1.0f;

    /**
     * Shared across render calls; compareAndSet lets exactly one call write the log line.
     */
    private static final AtomicBoolean LOGGED_ONCE = new AtomicBoolean(false);

    @Inject(method = "renderLineBox(" +
            "Lcom/mojang/blaze3d/vertex/PoseStack;" +
            "Lcom/mojang/blaze3d/vertex/VertexConsumer;" +
            "DDDDDD" +
            "FFFF)V",
            at = @At("HEAD"))
    private static void sableAeronauticsScaling$scaleSubLevelPlotBox(final PoseStack poseStack,
                                                                     final VertexConsumer consumer,
                                                                     final double minX,
                                                                     final double minY,
                                                                     final double minZ,
                                                                     final double maxX,
                                                                     final double maxY,
                                                                     final double maxZ,
                                                                     final float red,
                                                                     final float green,
                                                                     final float blue,
                                                                     final float alpha,
                                                                     final CallbackInfo callback) {
        if (red != SABLE_PLOT_RED ||
                green != SABLE_PLOT_GREEN ||
                blue != SABLE_PLOT_BLUE ||
                alpha != SABLE_PLOT_ALPHA) {
            return;
        }

        final double scale = DebugBoxScale.current();
        // A scale of 1.0 skips both the scaling and the log. For example, a scale of 0.5 draws
        // each corner at half its distance from the pose stack's current origin.
        if (scale == 1.0) {
            return;
        }

        // Applied at HEAD, so the box's min and max coordinates are multiplied by the scale when
        // its vertices are transformed.
        poseStack.scale((float) scale, (float) scale, (float) scale);
        if (LOGGED_ONCE.compareAndSet(false, true)) {
            SableAeronauticsScaling.LOGGER.info(
                    "[SableAeronauticsScaling] Debug bounding box now scales with the structure (current scale {}).",
                    scale);
        }
    }
}
