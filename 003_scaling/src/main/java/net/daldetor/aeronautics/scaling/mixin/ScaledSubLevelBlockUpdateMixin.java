/*
 * Runs after every block change in a server-side chunk. It finds the sub-level that contains the
 * changed position and, if that is a server sub-level that has not been removed, asks
 * ScaleEngineBridge to mark its collider dirty. The plugin applies this only when the scaling
 * engine mod is loaded.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.daldetor.aeronautics.scaling.scale.ScaleEngineBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LevelChunk.class, remap = true)
public abstract class ScaledSubLevelBlockUpdateMixin {
    @Inject(method = "setBlockState",
            at = @At("RETURN"),
            remap = true)
    private void sableAeronauticsScaling$markScaledColliderDirty(final BlockPos pos,
                                                                 final BlockState state,
                                                                 final boolean isMoving,
                                                                 final CallbackInfoReturnable<BlockState> callback) {
        final LevelChunk chunk = (LevelChunk) (Object) this;
        // Chunks of client levels return early.
        if (!(chunk.getLevel() instanceof final ServerLevel level)) {
            return;
        }

        // This runs on every return, including when setBlockState returns null because the state
        // did not change.
        try {
            final SubLevel subLevel = Sable.HELPER.getContaining(level, pos);
            if (subLevel instanceof final ServerSubLevel serverSubLevel &&
                    !serverSubLevel.isRemoved()) {
                ScaleEngineBridge.markColliderDirty(serverSubLevel);
            }
        } catch (final Throwable ignored) {
        }
    }
}
