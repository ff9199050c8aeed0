/*
 * Draws one layer of a scaled sub-level in place of Sable's draw. An unscaled pose returns at once
 * and Sable draws as usual. A scaled one cancels the stock draw, then may skip drawing entirely
 * (shadow pass, frustum, distant or tiny translucent). Otherwise it uploads sky light, model-view
 * and chunk-offset uniforms, draws the layer's buffer and zeroes the offset uniform again.
 */
package net.daldetor.aeronautics.scaling.mixin;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexBuffer;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.render.vanilla.VanillaSingleSubLevelRenderData;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.daldetor.aeronautics.scaling.ScaleConfig;
import net.daldetor.aeronautics.scaling.scale.IrisShadowPass;
import net.daldetor.aeronautics.scaling.scale.RenderLod;
import net.daldetor.aeronautics.scaling.scale.SectionCulling;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scaled drawing for Sable's single-buffer render data, as {@link VanillaChunkedSubLevelRenderDataScaleMixin} does for the chunked
 * one: when the render pose is scaled, Sable's draw is cancelled and the buffer is drawn here with MODEL_VIEW = modelView·R·S and
 * CHUNK_OFFSET = origin − rotation point + S⁻¹R⁻¹(position − camera). Nothing is drawn in Iris's shadow pass, with the structure
 * out of view, or on the translucent layer of a distant or tiny structure.
 */
@Mixin(value = VanillaSingleSubLevelRenderData.class, remap = false)
public abstract class VanillaSingleSubLevelRenderDataScaleMixin {

    /**
     * The buffer's local origin; the chunk offset adds it back so vertices stored relative to it
     * land at their plot positions.
     */
    @Shadow
    @Final
    private Vector3d origin;

    @Shadow
    @Final
    private ClientSubLevel subLevel;

    @Shadow
    public abstract VertexBuffer getBuffer(RenderType layer);

    @Inject(method = "renderSingleSubLevel", at = @At("HEAD"), cancellable = true)
    private void sableAeronauticsScaling$renderScaled(final RenderType layer, final ShaderInstance shader, final Matrix4f modelView,
                                                      final double camX, final double camY, final double camZ,
                                                      final CallbackInfo callback) {
        final Pose3dc pose = this.subLevel.renderPose();
        final Vector3dc scale = pose.scale();
        // An exact comparison: a scale that has drifted slightly from 1 still takes the scaled
        // path, whose transform then matches the stock one.
        if (scale.x() == 1.0 && scale.y() == 1.0 && scale.z() == 1.0) {
            return;
        }
        // Cancelled before the skip checks, so each early return below draws nothing instead of
        // falling back to an unscaled draw.
        callback.cancel();
        if (IrisShadowPass.shouldSkip(pose, camX, camY, camZ)) {
            return;
        }
        final SectionCulling.Bounds box = SectionCulling.structureBounds(this.subLevel, pose);
        // Culling happens only when prepareFrustum reports a usable frustum and the structure's
        // box is valid; otherwise the draw goes ahead.
        if (SectionCulling.prepareFrustum(modelView, camX, camY, camZ) && box.valid
                && !SectionCulling.boxVisible(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ)) {
            return;
        }
        // With a 64-block distance, a box whose nearest point is 50 blocks off in x and 40 in y
        // gives 2500 + 1600 = 4100 > 4096, so it counts as distant.
        final boolean distant = box.valid && RenderLod.tier(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ, camX, camY, camZ) == 1;
        // Uses the smallest axis: with a threshold of 0.25, a scale of (0.2, 1, 1) counts as tiny.
        // Either condition skips only the translucent layer; solid layers are still drawn.
        final boolean tiny = ScaleConfig.blockEntityLevelOfDetail()
                && Math.min(scale.x(), Math.min(scale.y(), scale.z())) < ScaleConfig.blockEntityLodScale();
        if (layer == RenderType.translucent() && (distant || tiny)) {
            return;
        }

        final Uniform skyLightScale = shader.getUniform("SableSkyLightScale");
        if (skyLightScale != null) {
            // Divides by 15, so a sky light level of 0 to 15 is sent to the shader as 0 to 1.
            skyLightScale.set(this.subLevel.getLatestSkyLightScale() / 15.0f);
            skyLightScale.upload();
        }
        if (shader.MODEL_VIEW_MATRIX != null) {
            // In modelView·R·S a vertex is scaled first, then rotated, then given the view
            // transform.
            shader.MODEL_VIEW_MATRIX.set(new Matrix4f(modelView).rotate(new Quaternionf().set(pose.orientation()))
                    .scale((float) scale.x(), (float) scale.y(), (float) scale.z()));
            shader.MODEL_VIEW_MATRIX.upload();
        }
        final Uniform chunkOffset = shader.CHUNK_OFFSET;
        // Chosen so that modelView·R·S·(v + offset) = modelView·(position − camera + R·S·(v +
        // origin − rotationPoint)). Example: scale 2, no rotation, position − camera = (10, 0, 0),
        // rotation point (5, 0, 0), origin 0 gives offset (0, 0, 0), so a vertex at the rotation
        // point lands on the pose position.
        final Vector3d offset = pose.orientation().transformInverse(new Vector3d(pose.position()).sub(camX, camY, camZ))
                .div(scale).sub(pose.rotationPoint()).add(this.origin);
        if (chunkOffset != null) {
            chunkOffset.set((float) offset.x, (float) offset.y, (float) offset.z);
            chunkOffset.upload();
        }
        final VertexBuffer buffer = this.getBuffer(layer);
        buffer.bind();
        buffer.draw();
        // The offset is zeroed after the draw so the shader does not keep this structure's offset;
        // it is set here but not uploaded.
        if (chunkOffset != null) {
            chunkOffset.set(0.0f, 0.0f, 0.0f);
        }
    }
}
