package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.daldetor.aeronautics.scaling.scale.FallbackConstraints;
import net.daldetor.aeronautics.scaling.scale.FallbackMass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Where Sable's pipeline hands a structure's mass data to Rapier, uploads it through {@link FallbackMass} instead:
 * mass and inertia scaled by the structure's pose scale (ratio-limited for constrained structures).
 */
@Mixin(value = RapierPhysicsPipeline.class, remap = false)
public abstract class FallbackStatsPipelineMixin {

    @Redirect(
            method = "onStatsChanged",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/physics/impl/rapier/Rapier3D;setMassPropertiesFrom(JILdev/ryanhcode/sable/api/physics/mass/MassData;)V"
            )
    )
    private void sableAeronauticsScaling$uploadScaledMass(final long sceneHandle, final int bodyId, final MassData massData,
                                                          final ServerSubLevel subLevel) {
        FallbackMass.upload(sceneHandle, bodyId, massData, subLevel.logicalPose().scale(), FallbackConstraints.isConstrained(subLevel));
    }
}
