/*
 * Mixin on Sable's server sub-level container that prunes a sub-level's id from
 * SubLevelConnectionGraph when it is removed.
 */
package com.github.lantevo.trackwork.mixin.sub_level_connections;

import com.github.lantevo.trackwork.content.track.SubLevelConnectionGraph;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// A sub-level that leaves its level leaves the track controllers' connection graph.
@Mixin(value = ServerSubLevelContainer.class, remap = false)
public abstract class ServerSubLevelContainerMixin {
     /**
      * HEAD runs before the removal itself, so the sub-level still answers getUniqueId when its id
      * is pruned.
      */
     @Inject(method = "removeSubLevel", at = @At("HEAD"))
     private void aeroNoHorizon$removeSubLevel(ServerSubLevel subLevel, CallbackInfo ci) {
          SubLevelConnectionGraph.prune(subLevel.getUniqueId());
     }
}
