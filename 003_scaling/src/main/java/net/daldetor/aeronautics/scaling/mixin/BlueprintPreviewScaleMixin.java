package net.daldetor.aeronautics.scaling.mixin;

import dev.rew1nd.sableschematicapi.blueprint.SableBlueprint;
import dev.rew1nd.sableschematicapi.tool.client.preview.stored.BlueprintToolStoredPreviewEntry;
import dev.rew1nd.sableschematicapi.tool.client.preview.stored.BlueprintToolStoredPreviewRenderer;
import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.List;

import net.daldetor.aeronautics.scaling.scale.BlueprintScaleSupport;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the tool-screen blueprint preview show the craft at its saved size.
 *
 * <p>Right after {@code createEntries} has built the preview entries, each entry whose sub-level data
 * carries a scale preset (in {@code extraData()}) and whose pose is still at the default scale of 1
 * gets that preset as its pose scale. Best-effort: any failure is caught and the entries are left
 * untouched.
 *
 * <p>{@code require = 0}: a missing target method is tolerated.
 */
@Mixin(value = BlueprintToolStoredPreviewRenderer.class, remap = false)
public abstract class BlueprintPreviewScaleMixin {

    @Inject(
            method = "createEntries",
            at = @At("RETURN"),
            require = 0)
    private static void scaleui$useSavedScale(
            List<SableBlueprint.SubLevelData> subLevels,
            CallbackInfoReturnable<List<BlueprintToolStoredPreviewEntry>> cir) {
        // Best-effort: on any failure, including a null return list, entries rescaled before the
        // failure keep their new scale and the rest stay as built.
        try {
            // Poses are changed in place, so the list createEntries returns is the one the caller
            // receives.
            var entries = cir.getReturnValue();
            for (var entry : entries) {
                // An entry missing data or pose is skipped on its own instead of aborting the
                // whole list.
                if (entry == null || entry.data() == null || entry.pose() == null) continue;
                Double preset = BlueprintScaleSupport.read(entry.data().extraData());
                if (preset == null) continue;
                Pose3d pose = entry.pose();
                // Only fill in the scale createEntries left at the default of 1; never override
                // a scale already set on this pose. rotation()/position() untouched.
                if (Math.abs(pose.scale().x() - 1.0) < 1.0e-9) {
                    // The preset is applied uniformly. For example, a preset of 2.0 gives a pose
                    // scale of (2, 2, 2).
                    pose.scale().set(preset, preset, preset);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
