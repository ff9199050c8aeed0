package net.daldetor.aeronautics.scaling.mixin;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintSaveSession;
import dev.rew1nd.sableschematicapi.api.blueprint.SubLevelSaveFrame;
import dev.rew1nd.sableschematicapi.blueprint.SableBlueprint;
import dev.rew1nd.sableschematicapi.blueprint.SableBlueprintExporter;

import net.daldetor.aeronautics.scaling.scale.BlueprintScaleSupport;

import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records a scale preset into a blueprint the moment a sub-level is saved.
 *
 * <p>After {@code saveSubLevel} has produced the {@link SableBlueprint.SubLevelData} for a frame, the
 * scale of the frame's source sub-level is written onto that data via
 * {@link BlueprintScaleSupport#presetFromSource}, so later placements can restore it.
 *
 * <p>{@code require = 0}: a missing target method is tolerated.
 */
@Mixin(value = SableBlueprintExporter.class, remap = false)
public abstract class BlueprintScaleSaveMixin {

    /**
     * Injected at RETURN because the SubLevelData only exists once saveSubLevel has built it.
     */
    @Inject(
            method = "saveSubLevel",
            at = @At("RETURN"),
            require = 0)
    private static void scaleui$recordPreset(
            BlueprintSaveSession session,
            SubLevelSaveFrame frame,
            Vector3dc anchorPosition,
            CallbackInfoReturnable<SableBlueprint.SubLevelData> cir) {
        // A null frame has no source sub-level to read a scale from.
        if (frame == null) return;
        // Writes onto the returned SubLevelData itself; the return value is not replaced. There is
        // no try/catch here, unlike the other hooks.
        BlueprintScaleSupport.presetFromSource(frame.subLevel(), cir.getReturnValue());
    }
}
