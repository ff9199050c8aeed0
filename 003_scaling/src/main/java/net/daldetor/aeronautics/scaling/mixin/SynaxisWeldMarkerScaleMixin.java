/*
 * Sizes the weld point markers to the body they sit on. showSelectedPoint is bracketed by a push
 * of the selected body's marker scale at its head and a clear at its return. Fixed marker sizes
 * and line widths in the three drawing methods are multiplied by SynaxisWeldCompat.markerScale().
 * This mixin pushes nothing for showHoverPoint or the preview lambda, so those use whatever
 * markerScale() reports when they run.
 */
package net.daldetor.aeronautics.scaling.mixin;

import com.verr1.synaxis.compat.sableblueprint.weld.WeldSelectionPoint;
import com.verr1.synaxis.compat.sableblueprint.weld.client.ClientWeldSelectionController;

import net.daldetor.aeronautics.scaling.compat.SynaxisWeldCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Grows the weld point markers in step with the bodies they sit on.
 *
 * <p>The selected point's body scale is pushed around {@code showSelectedPoint}, and the marker
 * geometry and line width constants are multiplied by {@link SynaxisWeldCompat#markerScale()}.
 */
@Mixin(value = ClientWeldSelectionController.class, remap = false)
public abstract class SynaxisWeldMarkerScaleMixin {

    /**
     * A null point pushes a null body id rather than throwing.
     */
    @Inject(method = "showSelectedPoint", at = @At("HEAD"), require = 0)
    private static void sableAeronauticsScaling$pushSelectedPointScale(
            String key, WeldSelectionPoint point, int color, CallbackInfo ci) {
        SynaxisWeldCompat.pushMarkerScale(point == null ? null : point.bodyId());
    }

    /**
     * Clears the pushed scale so later markers do not keep the selected body's size.
     */
    @Inject(method = "showSelectedPoint", at = @At("RETURN"), require = 0)
    private static void sableAeronauticsScaling$popSelectedPointScale(
            String key, WeldSelectionPoint point, int color, CallbackInfo ci) {
        SynaxisWeldCompat.clearMarkerScale();
    }

    /**
     * Every matching double literal in the listed methods is swapped, including the lambda
     * compiled from renderPreview. Example: at a marker scale of 2, the 0.075 size becomes 0.15.
     */
    @ModifyConstant(
            method = {"showSelectedPoint", "showHoverPoint", "lambda$renderPreview$0"},
            constant = {@Constant(doubleValue = 0.075), @Constant(doubleValue = 0.045), @Constant(doubleValue = 0.018)},
            require = 0
    )
    private static double sableAeronauticsScaling$scaledMarkerGeometry(double size) {
        return size * SynaxisWeldCompat.markerScale();
    }

    @ModifyConstant(
            method = {"showSelectedPoint", "showHoverPoint", "lambda$renderPreview$0"},
            constant = {@Constant(floatValue = 0.065F), @Constant(floatValue = 0.038F)},
            require = 0
    )
    private static float sableAeronauticsScaling$scaledMarkerWidth(float width) {
        // The product is computed in double and cast back to float. Example: 0.065F at scale 1.5
        // gives about 0.0975.
        return (float) (width * SynaxisWeldCompat.markerScale());
    }
}
