package net.daldetor.aeronautics.scaling.mixin;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintPlaceSession;
import dev.rew1nd.sableschematicapi.blueprint.SableBlueprint;
import dev.rew1nd.sableschematicapi.blueprint.SableBlueprintIncrementalPlacer;

import net.minecraft.server.level.ServerLevel;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.network.ScaleNetwork;
import net.daldetor.aeronautics.scaling.scale.BlueprintScaleSupport;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Re-applies a blueprint's recorded scale presets onto the sub-levels placed step by step, as {@link BlueprintPlaceScaleMixin}
 * does for a placement made at once.
 *
 * <p>After each step the sub-level just placed is handed, with its blueprint entry, to {@link BlueprintScaleSupport#applyToPlaced};
 * once the last one is placed, a single scale snapshot is broadcast if any of them was rescaled. Any failure is caught and logged,
 * so the placement is left untouched.
 */
@Mixin(value = SableBlueprintIncrementalPlacer.class, remap = false)
public abstract class BlueprintIncrementalPlaceScaleMixin {

    @Shadow
    @Final
    private SableBlueprint blueprint;

    @Shadow
    @Final
    private BlueprintPlaceSession session;

    @Shadow
    private int placed;

    @Unique
    private boolean scaleui$applied;

    @Inject(method = "step", at = @At("RETURN"), require = 0)
    private void scaleui$applyPreset(CallbackInfoReturnable<Boolean> cir) {
        try {
            if (this.placed > 0) {
                SableBlueprint.SubLevelData sample = this.blueprint.subLevels().get(this.placed - 1);
                this.scaleui$applied |= BlueprintScaleSupport.applyToPlaced(this.session.placedSubLevel(sample.id()), sample);
            }
            if (cir.getReturnValueZ() && this.scaleui$applied) {
                this.scaleui$applied = false;
                ServerLevel level = this.session.level();
                if (level != null && level.getServer() != null) {
                    ScaleNetwork.broadcastSnapshot(level.getServer());
                }
            }
        } catch (Throwable t) {
            SableAeronauticsScaling.LOGGER.warn(
                    "[SableAeronauticsScaling] Could not apply a blueprint scale preset during step-by-step placement;", t);
        }
    }
}
