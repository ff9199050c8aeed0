/*
 * Mixin on Sable's Rapier physics pipeline that records, in SubLevelConnectionGraph and keyed by
 * unique id, each new constraint whose two bodies are both server sub-levels.
 */
package com.github.lantevo.trackwork.mixin.sub_level_connections;

import com.github.lantevo.trackwork.content.track.SubLevelConnectionGraph;

import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.physics.impl.rapier.constraint.RapierConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Two sub-levels joined by a constraint count as one vehicle for the track controllers.
@Mixin(value = RapierPhysicsPipeline.class, remap = false)
public abstract class RapierPhysicsPipelineMixin {
     /**
      * Runs at RETURN, after the pipeline has made the constraint; the returned handle is not
      * read. A pair where either body is not a ServerSubLevel is skipped, and a second constraint
      * between the same pair registers it again.
      */
     @Inject(method = "addConstraint", at = @At("RETURN"))
     private void aeroNoHorizon$addConstraint(PhysicsPipelineBody body1, PhysicsPipelineBody body2,
                                              GenericConstraintConfiguration configuration,
                                              CallbackInfoReturnable<RapierConstraintHandle> cir) {
          if (body1 instanceof ServerSubLevel subLevel1 && body2 instanceof ServerSubLevel subLevel2) {
               SubLevelConnectionGraph.registerConnection(subLevel1.getUniqueId(), subLevel2.getUniqueId());
          }
     }
}
