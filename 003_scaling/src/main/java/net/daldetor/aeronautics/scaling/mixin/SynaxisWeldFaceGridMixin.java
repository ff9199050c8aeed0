/*
 * Takes over Synaxis's weld face snapping and face grid while SynaxisWeldCompat reports its
 * subdivision active. Each hook runs at the head of a static WeldFaceSnapper method and, when
 * active, returns SynaxisWeldCompat's result with the same arguments, cancelling the original.
 * When inactive, both fall through untouched.
 */
package net.daldetor.aeronautics.scaling.mixin;

import com.verr1.synaxis.compat.sableblueprint.weld.WeldFaceSnapper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.daldetor.aeronautics.scaling.compat.SynaxisWeldCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces Synaxis's weld face snapping and face grid with the subdivided ones from
 * {@code SynaxisWeldCompat} while its subdivision is active.
 */
@Mixin(value = WeldFaceSnapper.class, remap = false)
public abstract class SynaxisWeldFaceGridMixin {

    /**
     * Cancellable, so setting a return value skips Synaxis's own snap entirely. require = 0 leaves
     * snapping as it was if the method is not found.
     */
    @Inject(
            method = "snap",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private static void sableAeronauticsScaling$scaledSnap(
            BlockPos blockPos, Direction face, Vec3 hitLocation,
            CallbackInfoReturnable<WeldFaceSnapper.FaceSnap> cir
    ) {
        // Checked on every call, so switching the subdivision off returns to Synaxis's snapping
        // without a restart.
        if (SynaxisWeldCompat.subdivisionActive()) {
            cir.setReturnValue(SynaxisWeldCompat.snap(blockPos, face, hitLocation));
        }
    }

    /**
     * The grid is swapped under the same condition as the snap, so the grid points shown match the
     * positions a snap can produce.
     */
    @Inject(
            method = "grid",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private static void sableAeronauticsScaling$scaledGrid(
            BlockPos blockPos, Direction face, CallbackInfoReturnable<List<WeldFaceSnapper.FaceSnap>> cir
    ) {
        if (SynaxisWeldCompat.subdivisionActive()) {
            cir.setReturnValue(SynaxisWeldCompat.grid(blockPos, face));
        }
    }
}
