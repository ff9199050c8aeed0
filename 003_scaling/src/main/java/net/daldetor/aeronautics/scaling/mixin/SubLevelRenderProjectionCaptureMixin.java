package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.render.dispatcher.VanillaSubLevelRenderDispatcher;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.daldetor.aeronautics.scaling.scale.SectionCulling;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the projection matrix passed to the vanilla sub-level renderer's section layer pass and
 * hands it, with the frame's view, to {@link SectionCulling}. {@code require = 0}: a missing capture point is skipped instead
 * of crashing. Client-only.
 */
@Mixin(value = VanillaSubLevelRenderDispatcher.class, remap = false)
public abstract class SubLevelRenderProjectionCaptureMixin {

    /**
     * Runs at HEAD, so the culling state is set before any section of this layer is drawn. It runs
     * again on every call to renderSectionLayer, not once per frame.
     */
    @Inject(method = "renderSectionLayer(Ljava/lang/Iterable;Lnet/minecraft/client/renderer/RenderType;Lnet/minecraft/client/renderer/ShaderInstance;DDDLorg/joml/Matrix4f;Lorg/joml/Matrix4f;F)V",
            at = @At("HEAD"), require = 0)
    private void sableAeronauticsScaling$captureProjection(Iterable<ClientSubLevel> subLevels, RenderType layer, ShaderInstance shader,
            double camX, double camY, double camZ, Matrix4f modelView, Matrix4f projection, float partialTick, CallbackInfo callback) {
        // The projection is handed over before the frustum is prepared from the model-view matrix
        // and camera position. Keep this order when changing either call.
        SectionCulling.captureProjection(projection);
        SectionCulling.prepareFrustum(modelView, camX, camY, camZ);
    }
}
