package net.daldetor.aeronautics.scaling.mixin;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintPlaceSession;
import dev.rew1nd.sableschematicapi.blueprint.SableBlueprint;
import dev.rew1nd.sableschematicapi.blueprint.SableBlueprintPlacer;
import dev.rew1nd.sableschematicapi.survival.BlueprintPlacementPlan;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.network.ScaleNetwork;
import net.daldetor.aeronautics.scaling.scale.BlueprintScaleSupport;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Re-applies a blueprint's recorded scale preset onto the placed sub-levels.
 *
 * <p>Runs on the server once {@code finalizePlacement} returns. Each sub-level of the blueprint is
 * handed, together with the sub-level placed for it, to {@link BlueprintScaleSupport#applyToPlaced};
 * if any of them was rescaled, a fresh scale snapshot is broadcast. Any failure is caught and logged,
 * so Sable's placement is left untouched.
 *
 * <p>{@code require = 0}: a missing target method is tolerated.
 */
@Mixin(value = SableBlueprintPlacer.class, remap = false)
public abstract class BlueprintPlaceScaleMixin {

    @Inject(
            method = "finalizePlacement",
            at = @At("RETURN"),
            require = 0)
    private static void scaleui$applyPresets(
            SableBlueprint blueprint, BlueprintPlaceSession session,
            ServerSubLevelContainer container, List<?> placedBlocks, BlueprintPlacementPlan placementPlan,
            CallbackInfoReturnable<Integer> cir) {
        try {
            boolean applied = false;
            for (SableBlueprint.SubLevelData sample : blueprint.subLevels()) {
                // The |= operator never short-circuits, so every sub-level is still handed to
                // applyToPlaced after one has already reported a change; || would skip the rest.
                applied |= BlueprintScaleSupport.applyToPlaced(session.placedSubLevel(sample.id()), sample);
            }
            // The snapshot goes out once, after the loop, and only when at least one sub-level was
            // rescaled. A blueprint without presets sends nothing.
            if (applied) {
                ServerLevel level = session.level();
                // Without a level or server there is nowhere to broadcast. The presets stay
                // applied, but no snapshot is sent.
                if (level != null && level.getServer() != null) {
                    ScaleNetwork.broadcastSnapshot(level.getServer());
                }
            }
        } catch (Throwable t) {
            SableAeronauticsScaling.LOGGER.warn(
                    "[SableAeronauticsScaling] Could not apply blueprint scale presets after placement;", t);
        }
    }
}
